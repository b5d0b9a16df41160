package com.belnoria.xiaoxinhuan.util;

import android.content.Context;
import android.util.AttributeSet;

import com.belnoria.xiaoxinhuan.view.CircleImageView;

/**
 * The round avatar view under the name the util-side screens use; it is view.CircleImageView.
 */
public class CircularImage extends CircleImageView {

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
