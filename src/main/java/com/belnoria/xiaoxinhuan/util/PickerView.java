/*
 * Draws up to five rows around mCurrentSelected, shifted by mMoveLen while a finger drags.
 * onTouchEvent turns the drag into index steps and resets the offset when the finger lifts.
 * setData and setSelected move the index from code, and only a touch release calls the listener.
 */
package com.belnoria.xiaoxinhuan.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scrolling picker: the chosen text sits in the middle with two neighbours above and
 * below. Dragging moves the choice one row per row height; on release the listener gets the text.
 */
public class PickerView extends View {

    /**
     * Must stay odd so there is one middle row. onDraw uses SHOWN_ROWS / 2 = 2 rows on each side.
     */
    private static final int SHOWN_ROWS = 5;

    private List<String> mDataList = new ArrayList<String>();
    /**
     * Index of the middle entry. setData puts it at size/2: 5 items give 2, and an empty list
     * gives 0.
     */
    private int mCurrentSelected;
    private float mLastY;
    /**
     * Drag distance in pixels not yet turned into a row step, positive downward. The touch loops
     * keep it within half a row except at either end.
     */
    private float mMoveLen;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> data) {
        // The caller's list object itself is kept, so later changes to it show at the next draw.
        mDataList = data;
        mCurrentSelected = data.size() / 2;
        invalidate();
    }

    /** Shows the given text as chosen, when the list holds it. */
    public void setSelected(String text) {
        int index = mDataList.indexOf(text);
        if (index >= 0) {
            mCurrentSelected = index;
            invalidate();
        }
    }

    private float rowHeight() {
        // 40dp per row. At density 2 a row is 80px and the wanted height is 400px.
        return 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact or at-most height from the layout override the five-row
        // height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight() * SHOWN_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        // The whole column moves with the finger's pending offset.
        float middle = getHeight() / 2f + mMoveLen;
        for (int offset = -SHOWN_ROWS / 2; offset <= SHOWN_ROWS / 2; offset++) {
            int index = mCurrentSelected + offset;
            // Near either end of the list, rows without an entry are left blank.
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            mPaint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            mPaint.setTextSize(row * (offset == 0 ? 0.5f : 0.4f));
            // Subtracting half of descent+ascent centres the glyphs vertically on the row's line.
            float baseline = middle + offset * row - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mDataList.get(index), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float row = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastY;
                mLastY = event.getY();
                // Dragging down by half a row brings the previous entry to the middle, up the next.
                while (mMoveLen > row / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    // Example: row 80, drag down 50. 50 > 40, so the index drops by one and the
                    // offset becomes -30. The text then sits 30px above centre and keeps following
                    // the finger. At index 0 the loop stops, so the offset can grow past half a
                    // row.
                    mMoveLen -= row;
                }
                while (mMoveLen < -row / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += row;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps the column back onto whole rows at release.
                mMoveLen = 0;
                invalidate();
                // Guards against an empty list, where index 0 does not exist.
                if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                break;
        }
        // Claiming every event keeps the move and up events coming after the down.
        return true;
    }
}
