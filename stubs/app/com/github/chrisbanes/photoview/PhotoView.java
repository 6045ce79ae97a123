/*
 * Stand-in for the PhotoView library's view (no registry serves it here). Written from this
 * app's calls only: it is a plain ImageView, without zoom or pan.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The library's constructors also attach a zoom handler and set the MATRIX scale type; these only
 * call the superclass.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
