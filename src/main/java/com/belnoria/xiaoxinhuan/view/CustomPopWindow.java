/*
 * Wraps a focusable PopupWindow sized to its content. The builder only holds the content view, and
 * create passes it to the private constructor, which measures it before the window exists. The
 * show and dismiss methods pass straight through to the PopupWindow.
 */
package com.belnoria.xiaoxinhuan.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup around a content view, built with PopupWindowBuilder. Its size is measured when it is
 * created, so getHeight() can place it before it shows. A touch outside or Back closes it.
 */
public class CustomPopWindow {

    private final PopupWindow popupWindow;

    private CustomPopWindow(View contentView) {
        // UNSPECIFIED on both axes lets the view take its natural size, which getHeight reads;
        // without this measure the height stays 0 until the popup has been laid out.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The last argument makes the popup focusable, so it takes key events such as Back while
        // it shows.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
    }

    public int getHeight() {
        return popupWindow.getContentView().getMeasuredHeight();
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private View contentView;

        public PopupWindowBuilder(Context context) {
        }

        public PopupWindowBuilder setView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * setView must be called first: with no view the constructor's measure call fails on null.
         */
        public CustomPopWindow create() {
            return new CustomPopWindow(contentView);
        }
    }
}
