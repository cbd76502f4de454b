/*
 * A time bar whose enabled state can be overridden: it remembers the last requested enabled value
 * and applies it only while not force-disabled.
 */
package com.ke.utils.exoplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

public class ExtendedTimeBar extends DefaultTimeBar
    {
    private boolean forceDisabled;
    private boolean enabled;

    public ExtendedTimeBar(Context context, AttributeSet attrs)
        {
        super(context, attrs);
        }

    @Override
    public void setEnabled(boolean enabled)
        {
        this.enabled = enabled;
        // The effective state is the request combined with not forced. For example, enabled true
        // with forceDisabled true leaves the bar disabled.
        super.setEnabled(!forceDisabled && enabled);
        }

    public void setForceDisabled(boolean forceDisabled)
        {
        this.forceDisabled = forceDisabled;
        // Re-apply the last requested enabled state under the new forced state.
        setEnabled(enabled);
        }
    }
