/*
 * Wraps a RoomPicker, inflated from room_picker, in a touchable, focusable PopupWindow. The
 * constructor fixes the popup's content and behaviour, show sizes the popup to the picker and
 * places it, and dismiss closes it. getPicker hands the picker to callers so they can fill it or
 * listen to it before showing.
 */
package com.galdetix.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galdetix.myhome.R;
import com.galdetix.myhome.widget.RoomPicker;

public class RoomPickerWindow
{
    private final WindowManager windowManager;
    private final RoomPicker picker;
    private final PopupWindow popupWindow;
    private final int width;

    public RoomPickerWindow(Context context, int width)
    {
        this.width = width;

        popupWindow = new PopupWindow(context);
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        picker = (RoomPicker)inflater.inflate(R.layout.room_picker, null);
        picker.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        popupWindow.setContentView(picker);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Touches outside the popup do not close it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(2130968580);
    }

    public RoomPicker getPicker()
    {
        return picker;
    }

    public void show(View parent)
    {
        final int height = windowManager.getDefaultDisplay().getHeight();

        // The width is forced to the constructor's value and the height is capped at the display
        // height, so a tall picker cannot extend past the screen.
        picker.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height,
            MeasureSpec.AT_MOST));
        popupWindow.setWidth(picker.getMeasuredWidth());
        popupWindow.setHeight(picker.getMeasuredHeight());

        // This top offset puts the popup's bottom edge on the display's bottom: an 800-pixel
        // display and a 300-pixel picker give y = 500, measured from the top-left because the
        // gravity is 0.
        int HIDE_HEIGHT = height - picker.getMeasuredHeight();
        popupWindow.showAtLocation(parent, 0, 0, HIDE_HEIGHT);
    }

    public void dismiss()
    {
        popupWindow.dismiss();
    }
}
