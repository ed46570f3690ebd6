/*
 * Caps this LinearLayout's height at a pixel value read from the maxHeight layout attribute. It
 * does this by rewriting the height measure spec before the normal LinearLayout measuring runs.
 */
package com.fenmetix.opensdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenmetix.opensdk.quicklogin.R;

public class LinearLayoutMaxHeight extends LinearLayout {
    /**
     * Cap in pixels. It stays 0 when the view is built with the one-argument constructor, and a
     * value of 0 or below turns the cap off in onMeasure.
     */
    private int maxHeight;

    public LinearLayoutMaxHeight(Context context) {
        super(context);
    }

    public LinearLayoutMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LinearLayoutMaxHeight);
        // getDimension returns the attribute in pixels as a float. It falls back to 4 when the
        // attribute is absent, and the int cast drops any fraction.
        maxHeight = (int) typedArray.getDimension(R.styleable.LinearLayoutMaxHeight_maxHeight, 4);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            switch (heightMode) {
                case MeasureSpec.EXACTLY:{
                    // EXACTLY keeps its mode but takes the smaller size, so a parent asking for
                    // exactly 500 with maxHeight 300 gets exactly 300.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(heightSize, maxHeight), MeasureSpec.EXACTLY);
                    break;
                }
                case MeasureSpec.AT_MOST:{
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(heightSize, maxHeight), MeasureSpec.AT_MOST);
                    break;
                }
                case MeasureSpec.UNSPECIFIED:{
                    // An unbounded parent gets a bound: UNSPECIFIED becomes AT_MOST maxHeight, so
                    // the children may grow up to the cap but no further.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
