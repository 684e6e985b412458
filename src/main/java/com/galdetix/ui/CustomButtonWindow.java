/*
 * Builds a popup that lists the buttons of a CustomButtonScreen next to a reference view and
 * forwards touches on them as press and release calls. The constructor inflates the given layout,
 * makes the up and down buttons and any outside touch dismiss the popup, and installs
 * dismissHandler. Each show call hides every button and separator, reveals as many as the screen
 * has, then picks which edge button, background and animation to use from the half of the display
 * the reference view sits in. On dismiss the per-button touch listeners are cleared before the
 * caller's listener, stored by the latest show, is notified.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galdetix.director.data.CustomButton;
import com.galdetix.director.data.CustomButtonScreen;

public class CustomButtonWindow
{
	final PopupWindow popup;
	final LinearLayout contentLayout;

	private final Button upButton;
	private final Button downButton;

	private final WindowManager windowManager;
	PopupWindow.OnDismissListener dismissListener;

	private final int[] separatorIds = {
		R.id.separator1, R.id.separator2, R.id.separator3, R.id.separator4, R.id.separator5
	};

	/**
	 * Six slots, so a screen may have at most six buttons; show indexes this array directly by
	 * button position.
	 */
	final int[] buttonIds = {
		R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.finalbutton
	};

	public CustomButtonWindow(Context context, int viewId)
	{
		popup = new PopupWindow(context);
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentLayout = (LinearLayout)layoutInflater.inflate(viewId, null);

		upButton = (Button)contentLayout.findViewById(R.id.up);
		downButton = (Button)contentLayout.findViewById(R.id.down);

		upButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				popup.dismiss();
			}
		});
		downButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				popup.dismiss();
			}
		});

		popup.setContentView(contentLayout);
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);

		popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corner_radius_transparent_4_9_patch));
		// Outside touches reach this interceptor only because outside-touchable is set above; they
		// dismiss the popup and are consumed.
		popup.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean touchConsumed = false;
				if((event.getAction() == MotionEvent.ACTION_OUTSIDE))
				{
					popup.dismiss();
					touchConsumed = true;
				}
				return touchConsumed;
			}
		});

		// dismissHandler is declared below, but as a field initializer it is assigned before this
		// constructor body runs, so it is not null here.
		popup.setOnDismissListener(dismissHandler);
	}

	private final PopupWindow.OnDismissListener dismissHandler = new PopupWindow.OnDismissListener()
	{
		public void onDismiss()
		{
			// Cleanup
			for(int i = 0; i < buttonIds.length; i++)
			{
				// Clears the listeners set by show so no press or release reaches a CustomButton
				// after the popup closes; it runs over all six slots, hidden ones included.
				Button button = (Button)contentLayout.findViewById(buttonIds[i]);
				button.setOnTouchListener(null);
			}

			if(dismissListener != null)
				dismissListener.onDismiss();
		}
	};

	public void show(View refView, CustomButtonScreen screen, PopupWindow.OnDismissListener dismissListener)
	{
		this.dismissListener = dismissListener;

		// A null screen only stores the dismiss listener; nothing is shown.
		if (screen != null)
		{
			View topSeparator = contentLayout.findViewById(R.id.topspace);
			if(topSeparator != null) topSeparator.setVisibility(View.GONE);
			View bottomSeparator = contentLayout.findViewById(R.id.bottomspace);
			if(bottomSeparator != null) bottomSeparator.setVisibility(View.GONE);

			for(int i = 0; i < separatorIds.length; i++)
			{
				View sepv = contentLayout.findViewById(separatorIds[i]);
				sepv.setVisibility(View.GONE);
			}


			for(int i = 0; i < buttonIds.length; i++)
			{
				Button button = (Button)contentLayout.findViewById(buttonIds[i]);
				button.setVisibility(View.GONE);
			}

			// Determine how many buttons to display
			int numberOfButtons = screen.getButtonCount();

			// Both the up and the down button show the screen's name
			upButton.setText(screen.getName());
			downButton.setText(screen.getName());

			// For n buttons, slots 0 to n-1 and separators 0 to n-2 become visible; with 3 buttons
			// that is button1 to button3 plus separator1 and separator2.
			for(int i = 0; i < numberOfButtons; i++)
			{
				final CustomButton button = screen.getButton(i);

				// Add a separator between the buttons
				if(i < (numberOfButtons - 1))
				{
					View separatorLayout = contentLayout.findViewById(separatorIds[i]);
					separatorLayout.setVisibility(View.VISIBLE);
				}

				Button buttonView = (Button)contentLayout.findViewById(buttonIds[i]);
				buttonView.setVisibility(View.VISIBLE);
				buttonView.setText(button.getName());

				// ACTION_DOWN presses and ACTION_UP releases the captured CustomButton; other
				// actions are ignored.
				buttonView.setOnTouchListener(new View.OnTouchListener()
				{
					public boolean onTouch(View theView, MotionEvent motion)
					{
						if(motion.getAction() == MotionEvent.ACTION_DOWN)
						{
							button.press();
						}
						else if(motion.getAction() == MotionEvent.ACTION_UP)
						{
							button.release();
						}
						// Do not consume the event, so the button still handles it
						return false;
					}
				});

			}
			// Determine if the calling view is on the top or bottom half of screen
			int[] location = new int[2];
			refView.getLocationOnScreen(location);

			Rect refBounds = new Rect(location[0], location[1], location[0] + refView.getWidth(),	location[1]	+ refView.getHeight());

			// Check to see if view is on top of bottom half of screen
			boolean isTopScreen = refBounds.top < windowManager.getDefaultDisplay().getHeight() / 2;

			// Check to see if view is on left or right half of screen
			boolean isLeftScreen = refBounds.left < windowManager.getDefaultDisplay().getWidth() / 2;

			// Views on the right half of the screen get the right-side background
			boolean isRightAligned = !isLeftScreen;

			// On a display 800 pixels high, a reference view whose top is at 300 counts as top
			// half because 300 < 400, so the popup starts at the view's top and shows the down
			// button with the bottom spacer.
			if (isTopScreen)
			{
				if (isRightAligned)
				{
					downButton.setBackgroundResource(R.drawable.corner_radius_transparent_3_3_9_patch);	// ('right' button)
				}
				else
				{					
					downButton.setBackgroundResource(R.drawable.corner_radius_transparent_2_3_9_patch);	// ('left' button)
				}

				downButton.setVisibility(View.VISIBLE);
				if(bottomSeparator != null) bottomSeparator.setVisibility(View.VISIBLE);
				upButton.setVisibility(View.GONE);
				popup.setAnimationStyle(R.style.PopupUpAnimation);
			}
			else
			{
				if (isRightAligned)
				{
					upButton.setBackgroundResource(R.drawable.corner_radius_transparent_3_9_patch); // ('right' button)
				}
				else
				{
					upButton.setBackgroundResource(R.drawable.corner_radius_transparent_2_9_patch); // ('left' button)
				}

				upButton.setVisibility(View.VISIBLE);
				downButton.setVisibility(View.GONE);
				if(topSeparator != null) topSeparator.setVisibility(View.VISIBLE);
				popup.setAnimationStyle(R.style.PopupDownAnimation);
			}

			// Measure at most the display size so the measured height is known before showing
			contentLayout.measure(View.MeasureSpec.makeMeasureSpec(windowManager.getDefaultDisplay()
					.getWidth(), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(windowManager.getDefaultDisplay().getHeight(),
							View.MeasureSpec.AT_MOST));

			int height = contentLayout.getMeasuredHeight();
			// Top-half views get the popup aligned to their top; otherwise its bottom edge meets
			// the view's bottom, so a bottom of 700 and a measured height of 250 give yPos 450.
			int yPos = isTopScreen ? refBounds.top : refBounds.bottom - height;

			// The popup takes the reference view's width and the measured height, so the measure
			// call above must come first.
			popup.setWidth(refView.getWidth());
			popup.setHeight(height);
			popup.showAtLocation(refView, Gravity.NO_GRAVITY, refBounds.left, yPos);
		}
	}

}
