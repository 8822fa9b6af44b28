/*
 * TextView subclass that takes its typeface from the application when it is constructed.
 */
package com.brareza.armanwood.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brareza.armanwood.AppStarter;

/**
 * A TextView in the app's font (AppStarter.getFontLite()).
 */
public class TypefacedTextView extends TextView {

    public TypefacedTextView(Context context) {
        this(context, null);
    }

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The application context must be AppStarter or the cast throws; every instance gets
        // AppStarter's single light font.
        setTypeface(((AppStarter) context.getApplicationContext()).getFontLite());
    }
}
