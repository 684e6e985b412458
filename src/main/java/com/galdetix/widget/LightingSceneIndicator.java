/*
 * Draws a two-image toggle icon that cross-fades from an off image to an on image by blending
 * their alpha. Callers start a run through startFadeIn, reverse, animateOn, animateOff or pulse.
 * These only set the start and target alpha and put the state at START. draw then stamps the start
 * time on the first frame, interpolates alpha on later frames and calls invalidateSelf for the
 * next frame until the target is reached. setSelected and reset jump straight to a final state
 * without animating.
 */
package com.galdetix.widget;

import com.galdetix.myhome.R;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;

public class LightingSceneIndicator extends Drawable
{
	private static final String LOG_TAG = "LightingSceneIndicator";

	private static final int STATE_START = 0;
	private static final int STATE_RUNNING = 1;
	private static final int STATE_IDLE = 2;

	private static final int FADE_DURATION_MS = 800;
	private static final int QUICK_DURATION_MS = 100;
	private static final int REVERSE_DURATION_MS = 1200;

	private final Drawable offDrawable;
	private final Drawable onDrawable;
	private int state = STATE_IDLE;
	/**
	 * Blend level of the on image, 0 to 255; while fading, the off image is drawn at 255 minus
	 * this.
	 */
	private int alpha = 0;
	private boolean selected = false;
	private boolean crossFade = true;
	/**
	 * Set by pulse so that the next final frame starts a fade back out instead of going idle.
	 */
	private boolean reverseOnFinish = false;
	private long startTime;
	private int startAlpha;
	private int targetAlpha;
	private int duration;
	/**
	 * duration is the full length of the run, while animDuration is the length of the leg now
	 * playing, which differs after a mid-run reverse.
	 */
	private int animDuration;
	/**
	 * True while the run heads toward alpha 0.
	 */
	private boolean reversed;

	public LightingSceneIndicator(Resources res)
	{
		offDrawable = res.getDrawable(R.drawable.favorite_off);
		onDrawable = res.getDrawable(R.drawable.favorite_on);
	}

	@Override
	public int getIntrinsicWidth()
	{
		return Math.max(offDrawable.getIntrinsicWidth(), onDrawable.getIntrinsicWidth());
	}

	@Override
	public int getIntrinsicHeight()
	{
		return Math.max(offDrawable.getIntrinsicHeight(), onDrawable.getIntrinsicHeight());
	}

	@Override
	protected void onBoundsChange(Rect rect)
	{
		// Both images share the same bounds so they are painted on top of each other.
		offDrawable.setBounds(rect);
		onDrawable.setBounds(rect);
	}

	public void startFadeIn(int duration)
	{
		startAlpha = 0;
		targetAlpha = 255;
		alpha = 0;
		this.duration = duration;
		animDuration = duration;
		reversed = false;
		state = STATE_START;
		invalidateSelf();		
	}

	public void reset()
	{
		alpha = 0;
		state = STATE_IDLE;
		invalidateSelf();		
	}

	public void reverse(int duration)
	{
		long now = SystemClock.uptimeMillis();
		long dur = now - startTime;

		if (dur > animDuration || state == STATE_IDLE)
		{
			// duration is expired, start a new run up or down
			if (targetAlpha == 0)
			{
				startAlpha = 0;
				targetAlpha = 255;
				alpha = 0;
				reversed = false;
			}
			else
			{
				startAlpha = 255;
				targetAlpha = 0;
				alpha = 255;
				reversed = true;
			}
			this.duration = duration;
			animDuration = duration;
			state = STATE_START;
			invalidateSelf();		
		}
		else
		{
			// duration is not expired, reverse the current run
			reversed = reversed ? false : true;
			startAlpha = alpha;
			targetAlpha = reversed ? 0 : 255;
			// Going back down takes as long as the run took to get here, and going back up takes
			// duration minus the elapsed time. For example, with duration 800 and a fade-in
			// reversed 300 ms after it started, alpha falls from its current value to 0 over 300
			// ms.
			animDuration = reversed ? (int)(now - startTime) : (int)(this.duration - (now - startTime));
			state = STATE_START;	
			invalidateSelf();
		}
	}

	public void pulse()
	{
		reverseOnFinish = true;
		// The 100 ms fade-in ends in a final frame that calls reverse, so the icon flashes on and
		// then fades back to off.
		startFadeIn(QUICK_DURATION_MS);
	}

	public void animateOn()
	{
		if (!selected)
		{
			selected = true;
			// Presetting targetAlpha to 0 makes reverse pick its fade-in branch when the last run
			// has finished; a run still in progress overrides it and just turns around.
			targetAlpha = 0;
			reverse(FADE_DURATION_MS);
		}
	}

	public void animateOff()
	{
		if (selected)
		{
			selected = false;
			targetAlpha = 255;
			reverse(FADE_DURATION_MS);
		}

	}

	public void setSelected(boolean on)
	{
		selected = on;
		alpha = on ? 255 : 0;
		state = STATE_IDLE;
		// Clearing reverseOnFinish cancels the fade-out of a pending pulse.
		reverseOnFinish = false;
		invalidateSelf();
	}

	public boolean isSelected()
	{
		return selected;
	}

	public boolean isAnimating()
	{
		return state != STATE_IDLE;
	}

	@Override
	public void draw(Canvas canvas)
	{
		boolean nextFrame = false;
		switch (state)
		{
		case STATE_START:
			// The clock starts on the first frame actually drawn after the request, so no part of
			// the leg is skipped.
			startTime = SystemClock.uptimeMillis();
			state = STATE_RUNNING;
			nextFrame = true;
			break;

		case STATE_RUNNING:
			if (startTime >= 0)
			{
				long now = SystemClock.uptimeMillis();
				// Fraction of the leg elapsed, clamped to 1 so that the last frame lands exactly
				// on targetAlpha; start 0, target 255 and 400 of 800 ms give alpha 127.
				float dt = (float)(now - startTime) / animDuration;
				boolean done = dt >= 1.0f;
				dt = Math.min(dt, 1.0f);
				alpha = (int)(startAlpha + dt * (targetAlpha - startAlpha));
				nextFrame = !done;
			}
			break;

		default:
			break;
		}
		
		int alphaValue = alpha;
		boolean fade = crossFade;
		if (nextFrame)
		{
			// draw an intermediate frame and request the next one
			Drawable drawable = offDrawable;
			if (fade)
				drawable.setAlpha(255 - alphaValue);
			drawable.draw(canvas);
			if (fade)
				drawable.setAlpha(255);
			if (alphaValue > 0)
			{
				drawable = onDrawable;
				drawable.setAlpha(alphaValue);
				drawable.draw(canvas);
				drawable.setAlpha(255);
			}

			if (nextFrame)
				invalidateSelf();
		}
		else
		{
			// we have reached our final frame
			if (!fade || alphaValue == 0)
				offDrawable.draw(canvas);
			if (alphaValue == 255)
				onDrawable.draw(canvas);
			if (reverseOnFinish)
			{
				// reverse puts the state back at START and invalidates, so drawing carries on into
				// the fade-out.
				reverse(REVERSE_DURATION_MS);
				reverseOnFinish = false;
				Log.d(LOG_TAG, "Reversing animation");
			}
			else
			{
				state = STATE_IDLE;
			}
		}
	}

	@Override
	public void setAlpha(int alpha)
	{
		offDrawable.setAlpha(alpha);
		onDrawable.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		offDrawable.setColorFilter(cf);
		onDrawable.setColorFilter(cf);
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.OPAQUE;
	}
}
