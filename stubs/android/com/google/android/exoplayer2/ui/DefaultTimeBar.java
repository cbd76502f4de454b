// Stand-in for ExoPlayer 2.x's DefaultTimeBar: a plain View (built from a layout) whose enabled
// state the screens set. It draws no scrubber.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DefaultTimeBar extends View {

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
