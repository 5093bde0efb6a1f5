package com.qihoo360.apullsdk.ui.photowall;

import android.content.Context;
import android.util.AttributeSet;

/**
 * DragUpDownLayout whose content can only be dragged down.
 */
public class DragDownLayout extends DragUpDownLayout {

    public DragDownLayout(Context context) {
        super(context);
    }

    public DragDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canDrag(float dy) {
        return dy > 0;
    }
}
