/*
 * A SeekBar that shows its progress as a percentage: while not pressed, the text is drawn centred
 * on the thumb, and while pressed, a popup above the thumb shows it. onTouchEvent turns touches
 * into progress through updateProgressFromTouch, which sets the one-shot fromUser flag before
 * calling setProgress, so the listener learns whether a change came from a touch. A drag begins
 * only after horizontal movement beyond touchSlop. A tap without a drag still sets progress inside
 * a start/stop pair of drag callbacks. The first update of a gesture that began outside the thumb
 * is rounded to a multiple of five.
 */
package com.galdetix.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdetix.myhome.R;

import java.text.NumberFormat;

public class LightDimmer extends SeekBar
{
	private final static String TAG = "LightDimmer";

	private final Paint textPaint;
	private final NumberFormat percentFormat;
	private Drawable thumbDrawable;
	/**
	 * Added to the computed progress only when the touch lies inside the track; nothing in this
	 * class assigns it, so it is 0 unless code in the same package sets it.
	 */
	float startOffset;
	/**
	 * Set again on every ACTION_DOWN and cleared after the first rounded update, so at most one
	 * update per gesture is rounded.
	 */
	private boolean roundToFive = true;
	private boolean dragging = false;
	private int touchSlop;
	private float touchDownX;
	/**
	 * One-shot flag read by setProgress and reset there, so a programmatic setProgress reports
	 * false.
	 */
	private boolean fromUser = false;

	private LightDimmer$OnSeekBarChangeListener changeListener;

	private TextView popupText;
	private PopupWindow popup;
	private Drawable popupBackground;

	public LightDimmer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Resources res = getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		float density = metrics.density;

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		// 15dp converted to pixels; for example, at density 2 this is 30px.
		textPaint.setTextSize(15 * density);
		textPaint.setColor(0xFFB1B1AF);
		textPaint.setShadowLayer(2, 1.5f, 1.5f, Color.BLACK);

		percentFormat = NumberFormat.getPercentInstance();

		popup = new PopupWindow(context);
		popupBackground = res.getDrawable(R.drawable.lightdimmer_popup);
		popupText = new TextView(context);
		popupText.setFocusable(false);
		popupText.setTextColor(Color.BLACK);
		popupText.setTextSize(15);
		popupText.setGravity(Gravity.CENTER);
		popupText.setPadding(0, 0, 0, 8);
		popup.setBackgroundDrawable(popupBackground);
		popup.setContentView(popupText);

		// 8dp in pixels; horizontal movement past this turns a press into a drag.
		touchSlop = (int) (8 * density);
	}

	@Override
	public void setThumb(Drawable thumb)
	{
		// SeekBar's constructor calls setThumb with the styled thumb, so this override captures it
		// during super(); onDraw and isOutsideThumb read its bounds.
		this.thumbDrawable = thumb;
		super.setThumb(thumb);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		Rect thumbBounds = thumbDrawable.getBounds();
		Rect progressBounds = getProgressDrawable().getBounds();
		// Stretches the thumb vertically to the progress drawable's height before the superclass
		// draws it.
		thumbDrawable.setBounds(thumbBounds.left, progressBounds.top, thumbBounds.right, progressBounds.bottom);
		super.onDraw(canvas);

		// Divides by 100, not getMax(), so progress 45 gives 0.45, which formats as 45% in a
		// typical locale.
		float ratio = ((float) getProgress()) / 100f;
		String value = percentFormat.format(ratio);

		int dx = getPaddingLeft();
		int dy = getPaddingTop();
		// Moves the canvas origin to where SeekBar places the thumb, so thumbBounds can be used
		// directly for the text.
		dx -= getThumbOffset();

		canvas.save();
		canvas.translate(dx, dy);

		if (isPressed())
		{
			int location[] = new int[2];
			getLocationInWindow(location);
			// Converts the thumb's left edge to window coordinates and places the popup one thumb
			// height above the view's top.
			dx += location[0] + thumbBounds.left;
			dy = location[1] - thumbBounds.height();

			if (!popup.isShowing())
			{
				popup.showAtLocation(this, Gravity.NO_GRAVITY, dx, dy);
			}
			else
			{
				// Moves an already visible popup and sizes it to the thumb's width and the
				// background's intrinsic height.
				popup.update(dx, dy, thumbBounds.width(), popupBackground.getIntrinsicHeight());
			}
			popupText.setText(value);
		}
		else
		{
			float textHeight = textPaint.descent() - textPaint.ascent();

			float width = thumbBounds.width();
			float height = thumbBounds.height();
			float x = thumbBounds.left;
			float y = thumbBounds.top;

			// centre the percentage text on the thumb
			x += (width - textPaint.measureText(value)) / 2;
			// Subtracting the negative ascent moves y from the thumb top to a baseline. With top
			// 10, height 40, ascent -14 and descent 4, textHeight is 18, so y = 10 + 14 + 11 = 35.
			y -= textPaint.ascent();
			y += (height - textHeight) / 2;

			canvas.drawText(value, x, y, textPaint);
		}

		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
		{
			return false;
		}

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				touchDownX = event.getX();
				// Rounding is used only when the press began on the track rather than on the
				// thumb.
				roundToFive = isOutsideThumb(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging)
				{
					updateProgressFromTouch(event);
				}
				else
				{
					// Until movement passes the slop, moves are ignored and the parent may still
					// claim the gesture.
					if (Math.abs(event.getX() - touchDownX) > touchSlop)
					{
						setPressed(true);
						if (thumbDrawable != null)
						{
							invalidate(thumbDrawable.getBounds());
						}
						startDragging();
						updateProgressFromTouch(event);
						disallowParentIntercept();
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				if (dragging)
				{
					updateProgressFromTouch(event);
					stopDragging();
					setPressed(false);
					popup.dismiss();
				}
				else
				{
					// A tap that never dragged still reports a drag start and stop around its
					// single progress update.
					startDragging();
					updateProgressFromTouch(event);
					stopDragging();
				}
				invalidate();
				break;

			// A cancel changes no progress; it only ends a drag and hides the popup.
			case MotionEvent.ACTION_CANCEL:
				if (dragging)
				{
					stopDragging();
					setPressed(false);
					popup.dismiss();
				}
				invalidate();
				break;
		}

		// Returns true when enabled, so the view receives every later event of the gesture;
		// SeekBar's own touch handling is never called.
		return true;
	}

	@Override
	public synchronized void setProgress(int progress)
	{
		super.setProgress(progress);

		if (changeListener != null)
		{
			// Reports getProgress() rather than the argument, so the listener sees the value after
			// SeekBar clamps it.
			changeListener.onProgressChanged(this, getProgress(), fromUser);
		}
		fromUser = false;
	}

	private boolean isOutsideThumb(MotionEvent event)
	{
		Rect bounds = thumbDrawable.getBounds();
		// Touch coordinates are truncated to ints before the hit test.
		return !bounds.contains((int) event.getX(), (int) event.getY());
	}

	public void setOnSeekBarChangeListener(LightDimmer$OnSeekBarChangeListener l)
	{
		changeListener = l;
	}

	// Prevent the parent from intercepting the touch events once dragging has begun
	private void disallowParentIntercept()
	{
		ViewParent parentView = getParent();
		if (parentView != null)
		{
			parentView.requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * This is called when a drag operation begins.
	 */
	void startDragging()
	{
		dragging = true;
		if (changeListener != null)
		{
			changeListener.onDragStart(this);
		}

	}

	/**
	 * This is called whenever a drag operation ends.
	 */
	void stopDragging()
	{
		dragging = false;
		if (changeListener != null)
		{
			changeListener.onDragStop(this);
		}
	}

	/**
	 * Set the current progress from the horizontal position of a touch. When the touch started outside the thumb,
	 * the progress is rounded to the nearest multiple of five.
	 *
	 * @param event
	 *          the touch event presumably on the LightDimmer control.
	 */
	private void updateProgressFromTouch(MotionEvent event)
	{
		float scale;
		float progress = 0;

		int width = getWidth();
		int left = getPaddingLeft();
		int right = getPaddingRight();

		width = width - left - right;

		int mX = (int) event.getX();
		if (mX < left)
		{
			scale = 0;
		}
		else if (mX > (width + left))
		{
			scale = 1;
		}
		else
		{
			// Maps the touch to a fraction of the track. With width 200 and 10px padding each
			// side, the track is 180px; x = 100 gives 90/180 = 0.5, so 50 at max 100, plus
			// startOffset.
			scale = (mX - left) / (float) width;
			progress = startOffset;
		}

		progress += scale * getMax();
		if (roundToFive)
		{
			// Math.round gives the nearest multiple of five: 47 becomes 9.4, then 9, then 45,
			// while 48 becomes 9.6, then 10, then 50.
			progress = Math.round(progress / 5.0);
			progress = (int) (progress * 5);
			// Cleared so later moves in the same drag follow the finger exactly.
			roundToFive = false;
		}
		fromUser = true;
		setProgress((int) progress);
	}

}
