/*
 * A ViewPager that ignores touch while disabled: onTouchEvent and onInterceptTouchEvent both
 * return false without reaching the pager, so swiping stops, and setEnabled switches this on or
 * off.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ToggleViewPager extends ViewPager
{

    public ToggleViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (this.isEnabled())
        {
            return super.onTouchEvent(ev);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (this.isEnabled())
        {
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

}
