/*
 * A checkable list row that shows a connection's host and name, an icon visible only for secure
 * connections, and a check icon shown only while the row is checked. Child views are found once in
 * onFinishInflate and kept in a holder. setChecked swaps the check image and refreshes the
 * drawable state, so onCreateDrawableState can add the checked state for state-based backgrounds.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdetix.director.DirectorConnection;
import com.galdetix.myhome.R;

public class DirectorListItem extends LinearLayout implements Checkable
{
    /**
     * Merged into the drawable state while the row is checked, so state-list drawables on this row
     * can react to it.
     */
    private static final int[] CHECKED_STATE = new int[]
    { android.R.attr.state_checked };

    private final DirectorListItem$Holder holder = new DirectorListItem$Holder(this);
    private boolean checked;
    private DirectorConnection connection;

    public DirectorListItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked)
    {
        // Only a real change updates the icon and drawable state; the icon view comes from
        // onFinishInflate, so a changing call before inflation finishes would fail on a null view.
        if (this.checked != checked)
        {
            this.checked = checked;
            holder.checkIcon.setImageResource(checked ? R.drawable.btn_check_buttonless_on
                    : R.drawable.btn_check_buttonless_off);

            if (checked)
            {
                holder.checkIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.checkIcon.setVisibility(View.GONE);
            }

            invalidate();
            // Rebuilds the drawable state through onCreateDrawableState so the checked state is
            // added or removed.
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked()
    {
        return checked;
    }

    @Override
    public void toggle()
    {
        setChecked(!checked);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        this.holder.connectedIcon = (ImageView) findViewById(R.id.connected_icon);
        this.holder.location = (TextView) findViewById(R.id.location);
        this.holder.udn = (TextView) findViewById(R.id.udn);
        this.holder.checkIcon = (ImageView) findViewById(R.id.check);

        setChecked(false);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace)
    {
        // One extra slot is requested so CHECKED_STATE fits when it is merged in.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked())
        {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event)
    {
        boolean populated = super.dispatchPopulateAccessibilityEvent(event);
        // The checked flag is set only when the parent views did not already populate the event.
        if (!populated)
        {
            event.setChecked(checked);
        }
        return populated;
    }

    public void setConnection(DirectorConnection directorConnection)
    {
        // Needs a non-null connection and an inflated row; the host goes to the location text, the
        // name to the second text, and the secure icon is then updated.
        this.connection = directorConnection;
        this.holder.location.setText(directorConnection.getHost());
        this.holder.udn.setText(directorConnection.getName());
        refreshConnectedIcon();
    }

    private void refreshConnectedIcon()
    {
        if (connection.isSecure())
        {
            holder.connectedIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.connectedIcon.setVisibility(View.GONE);
        }
    }

    /*synthetic*/ static class AccessConstructorTag
    {
    }
}
