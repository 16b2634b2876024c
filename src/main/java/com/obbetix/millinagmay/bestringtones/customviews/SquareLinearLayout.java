/*
 * Makes a LinearLayout's height follow its width by rewriting the height measure spec before the
 * normal measure pass.
 */
package com.obbetix.millinagmay.bestringtones.customviews;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Linear layout whose height follows its width (square by default)
 */
public class SquareLinearLayout extends LinearLayout {
    /**
     * Both ratios are private and set only here, so the layout is always square.
     */
    private float WIDTH_RATIO = 1.0f;
    private float HEIGHT_RATIO = 1.0f;

    public SquareLinearLayout(Context context) {
        super(context);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec passes through unchanged; the height is forced to EXACTLY width
        // times HEIGHT_RATIO / WIDTH_RATIO, so a width of 300 gives a height of 300 and any height
        // spec from the parent is ignored.
        float width = MeasureSpec.getSize(widthMeasureSpec);
        float height = width * (HEIGHT_RATIO / WIDTH_RATIO);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY));
    }
}
