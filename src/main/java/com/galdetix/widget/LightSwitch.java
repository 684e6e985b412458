/*
 * A CompoundButton that draws a switch track and a sliding thumb at its right edge, labelled with
 * on/off text. onMeasure builds the label layouts and derives the switch and thumb widths.
 * onLayout places the track according to vertical gravity and snaps the thumb to the checked
 * state. onDraw paints the track, the thumb and the labels, clipped to the inside of the track. A
 * touch that starts near the thumb becomes a drag after the slop and moves thumbPosition. On
 * release, fling velocity or which half the thumb is in decides the new checked state. Plain taps
 * fall through to CompoundButton's click toggle.
 */
package com.galdetix.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import com.galdetix.myhome.R;

public class LightSwitch extends CompoundButton
{

	private Drawable thumbDrawable;
	private Drawable trackDrawable;
	/**
	 * The widest label plus two switchPadding; computed in onMeasure.
	 */
	private int thumbWidth;

	/**
	 * The track's edges, set by onLayout and read by onDraw and isInSwitchArea.
	 */
	private int trackLeft;
	private int trackRight;

	private int trackTop;
	private int trackBottom;

	/**
	 * Measured switch size; getCompoundPaddingRight also reads the width to keep button text clear
	 * of the switch.
	 */
	private int switchWidth;
	private int switchHeight;

	private int switchPadding;
	private int minSwitchWidth;
	private int minFlingVelocity;

	private CharSequence textOn;
	private CharSequence textOff;
	/**
	 * When true, the label for the other state is also drawn in the part of the track the thumb
	 * leaves uncovered.
	 */
	private boolean splitText;
	private int textPadding;
	private Layout onTextLayout;
	private Layout offTextLayout;
	private ColorStateList textColors;
	private TextPaint textPaint;

	private static final int TOUCH_DOWN = 1;
	private static final int TOUCH_DRAGGING = 2;

	/**
	 * 0 when idle, TOUCH_DOWN after a press inside the switch area, TOUCH_DRAGGING once movement
	 * passes the slop.
	 */
	private int touchMode;
	private int touchSlop;
	private float touchStartX;
	private float touchStartY;

	/**
	 * Pixel offset of the thumb from the track's inner left edge: 0 when unchecked,
	 * getMaxThumbOffset() when checked.
	 */
	private float thumbPosition;
	/**
	 * Obtained once for the view's lifetime and cleared at the end of non-drag gestures.
	 */
	private VelocityTracker velocityTracker = VelocityTracker.obtain();

	private static final int[] CHECKED_STATE_SET = {
			android.R.attr.state_checked
	};

	private static final int TYPEFACE_NONE = 0;
	private static final int TYPEFACE_SANS = 1;
	private static final int TYPEFACE_SERIF = 2;
	private static final int TYPEFACE_MONOSPACE = 3;

	/**
	 * Shared scratch rect that every getPadding call overwrites, so its values hold only until the
	 * next such call.
	 */
	private final Rect paddingRect = new Rect();

	public LightSwitch(Context context)
	{
		this(context, null);
	}

	public LightSwitch(Context context, AttributeSet attrs)
	{
		// default style resource
		this(context, attrs, R.attr.lightSwitchStyle);
	}

	public LightSwitch(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		textPaint.density = getResources().getDisplayMetrics().density;

		// Attributes are read by index: 0 thumb, 1 track, 2 on text, 3 off text, 4 switch padding,
		// 5 text appearance, 6 minimum width, 7 text padding, 8 split text.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LightSwitch, defStyle, 0);

		thumbDrawable = typedArray.getDrawable(0);
		trackDrawable = typedArray.getDrawable(1);
		textOn = typedArray.getText(2);
		textOff = typedArray.getText(3);
		splitText = typedArray.getBoolean(8, false);
		switchPadding = typedArray.getDimensionPixelSize(4, 0);
		minSwitchWidth = typedArray.getDimensionPixelSize(6, 0);
		textPadding = typedArray.getDimensionPixelSize(7, 0);

		int switchTextAppearance = typedArray.getResourceId(5, 0);
		if (switchTextAppearance != 0)
		{
			// Without this call, textColors stays null and onDraw leaves the paint colour as it
			// is.
			setSwitchTextAppearance(context, switchTextAppearance);
		}
		typedArray.recycle();

		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();

		refreshDrawableState();
		// Snaps thumbPosition to the initial state; onLayout recomputes it once the sizes are
		// known.
		setChecked(isChecked());
	}

	public void setSwitchTextAppearance(Context context, int resId)
	{
		textColors = getTextColors();

		// the switch text is always drawn at 14dp
		int textSize = (int) (14 * getResources().getDisplayMetrics().density);
		if (textSize != 0 && textSize != textPaint.getTextSize())
		{
			textPaint.setTextSize(textSize);
			requestLayout();
		}

		// Style -1 takes the non-styled branch, which clears fake bold and skew and sets a null
		// typeface.
		applyTypeface(TYPEFACE_NONE, -1);
	}

	private void applyTypeface(int tf, int style)
	{
		Typeface tfSerif;
		switch (tf)
		{
			case TYPEFACE_SANS:
				tfSerif = Typeface.SANS_SERIF;
				break;
			case TYPEFACE_SERIF:
				tfSerif = Typeface.SERIF;
				break;
			case TYPEFACE_MONOSPACE:
				tfSerif = Typeface.MONOSPACE;
				break;
			case TYPEFACE_NONE:
			default:
				tfSerif = null;
				break;
		}
		setSwitchTypeface(tfSerif, style);
	}

	/**
	 * Set the Switch text typeface and style, faking bold and italic where the typeface lacks them.
	 */
	public void setSwitchTypeface(Typeface tf, int style)
	{
		if (style > 0)
		{
			if (tf == null)
			{
				tf = Typeface.defaultFromStyle(style);
			}
			else
			{
				tf = Typeface.create(tf, style);
			}

			setSwitchTypeface(tf);
			// now compute what (if any) algorithmic styling is needed
			int typefaceStyle = tf != null ? tf.getStyle() : 0;
			// Only style bits the typeface lacks are faked: requesting BOLD|ITALIC (3) from a BOLD
			// (1) face gives need 2, so only italic is faked with a -0.25 skew.
			int need = style & ~typefaceStyle;
			textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
			textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
		}
		else
		{
			textPaint.setFakeBoldText(false);
			textPaint.setTextSkewX(0);
			setSwitchTypeface(tf);
		}
	}

	/**
	 * Set the Switch text typeface.
	 */
	public void setSwitchTypeface(Typeface tf)
	{
		// Reference comparison, so passing the same typeface again triggers no relayout.
		if (textPaint.getTypeface() != tf)
		{
			textPaint.setTypeface(tf);
			requestLayout();
			invalidate();
		}
	}

	/**
	 * Returns the text displayed when the button is in the checked state.
	 */
	public CharSequence getTextOn()
	{
		return textOn;
	}

	/**
	 * Sets the text displayed when the button is in the checked state.
	 */
	public void setTextOn(CharSequence textOn)
	{
		this.textOn = textOn;
		// The layout is rebuilt at once so the next measure uses the new text.
		onTextLayout = makeLayout(textOn);
		requestLayout();
	}

	/**
	 * Returns the text displayed when the button is not in the checked state.
	 */
	public CharSequence getTextOff()
	{
		return textOff;
	}

	/**
	 * Sets the text displayed when the button is not in the checked state.
	 */
	public void setTextOff(CharSequence textOff)
	{
		this.textOff = textOff;
		offTextLayout = makeLayout(textOff);
		requestLayout();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Draw on and off text
		if (onTextLayout == null)
		{
			// The label layouts are built on first measure and rebuilt when the text changes.
			onTextLayout = makeLayout(textOn);
		}
		if (offTextLayout == null)
		{
			offTextLayout = makeLayout(textOff);
		}

		// Track padding is needed below for the width; it overwrites the shared paddingRect.
		trackDrawable.getPadding(paddingRect);

		int maxTextWidth = Math.max(onTextLayout.getWidth(), offTextLayout.getWidth());

		// With widest label 30, switchPadding 4 and track padding 2 + 2, the width is 60 + 16 + 4
		// = 80 unless minSwitchWidth is larger, and thumbWidth is 38.
		int switchWidth = Math.max(minSwitchWidth, maxTextWidth * 2 + switchPadding * 4 + paddingRect.left + paddingRect.right);
		int switchHeight = trackDrawable.getIntrinsicHeight();

		thumbWidth = maxTextWidth + switchPadding * 2;

		int measuredWidth = switchWidth;
		int measuredHeight = switchHeight;

		switch (widthMode)
		{
			case MeasureSpec.AT_MOST:
				measuredWidth = Math.min(widthSize, switchWidth);
				break;

			case MeasureSpec.UNSPECIFIED:
				break;
		}

		switch (heightMode)
		{
			case MeasureSpec.AT_MOST:
				measuredHeight = Math.min(heightSize, switchHeight);
				break;

			case MeasureSpec.UNSPECIFIED:
				break;
		}

		this.switchWidth = switchWidth;
		this.switchHeight = switchHeight;

		// The fields must be set before this call, because the superclass measure asks
		// getCompoundPaddingRight, which adds switchWidth.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int measuredHeight2 = getMeasuredHeight();
		// The height is never less than the track's intrinsic height.
		if (measuredHeight2 < switchHeight)
		{
			setMeasuredDimension(getMeasuredWidth(), switchHeight);
		}
	}

	@Override
	public void onPopulateAccessibilityEvent(AccessibilityEvent event)
	{
		super.onPopulateAccessibilityEvent(event);

		CharSequence text;
		if (isChecked())
		{
			// Relies on onMeasure having built the layouts; empty labels fall back to the
			// switch_on and switch_off strings.
			text = onTextLayout.getText();
			if (TextUtils.isEmpty(text))
			{
				text = getContext().getString(R.string.switch_on);
			}
		}
		else
		{
			text = offTextLayout.getText();
			if (TextUtils.isEmpty(text))
			{
				text = getContext().getString(R.string.switch_off);
			}
		}
		event.getText().add(text);
	}

	private Layout makeLayout(CharSequence text)
	{
		// Width is the ceiling of the desired width, so 37.2px becomes 38 and the label stays on
		// one line.
		return new StaticLayout(text, textPaint, (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
				Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
	}

	private boolean isInSwitchArea(float x, float y)
	{
		thumbDrawable.getPadding(paddingRect);

		// The hit box is the thumb rect widened by touchSlop on the top, bottom and left.
		int top = trackTop - touchSlop;

		int offset = (int) (thumbPosition + 0.5f);

		int left = trackLeft + offset - touchSlop;
		// The slop added here only offsets the one subtracted from left, so the right edge sits at
		// the thumb's right plus its padding.
		int right = left + thumbWidth + paddingRect.left + paddingRect.right + touchSlop;

		int bottom = trackBottom + touchSlop;

		return (x > left) && (x < right) && (y > top) && (y < bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Every event is recorded, so the release velocity reflects the whole gesture.
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				float x = ev.getX();
				float y = ev.getY();
				// A press outside the switch area or while disabled leaves touchMode unchanged and
				// is handled only by the superclass.
				if (isEnabled() && isInSwitchArea(x, y))
				{
					touchMode = TOUCH_DOWN;
					touchStartX = x;
					touchStartY = y;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				switch (touchMode)
				{
					case TOUCH_DOWN:
						final float xUp = ev.getX();
						final float yUp = ev.getY();
						if (Math.abs(xUp - touchStartX) > touchSlop || Math.abs(yUp - touchStartY) > touchSlop)
						{
							touchMode = TOUCH_DRAGGING;
							getParent().requestDisallowInterceptTouchEvent(true);
							// The start point is reset so the thumb does not jump by the slop
							// distance when dragging begins.
							touchStartX = xUp;
							touchStartY = yUp;
							return true;
						}
						break;
					case TOUCH_DRAGGING:
						final float xx = ev.getX();
						// The thumb moves by the delta since the last event, clamped to [0, max].
						// With max 38, position 30 and a +12px move, it stops at 38.
						float newPos = xx - touchStartX + thumbPosition;
						newPos = Math.max(0, Math.min(newPos, getMaxThumbOffset()));
						if (newPos != thumbPosition)
						{
							thumbPosition = newPos;
							touchStartX = xx;
							invalidate();
						}
						return true;
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (touchMode == TOUCH_DRAGGING)
				{
					// Consumed here so the release of a drag is not also treated as a click.
					finishTouch(ev);
					return true;
				}
				// Reached for a tap or an untracked press; the superclass below may toggle the
				// state as a click.
				touchMode = 0;
				velocityTracker.clear();
				break;
		}

		return super.onTouchEvent(ev);
	}

	private void cancelTouch(MotionEvent ev)
	{
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		// Sends the superclass a cancel so CompoundButton drops its pressed state without treating
		// the release as a click.
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void finishTouch(MotionEvent ev)
	{

		touchMode = 0;
		// Only a real release on an enabled view decides a new state; a cancel keeps the current
		// one.
		boolean awc = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
		cancelTouch(ev);

		if (awc)
		{

			// Velocity in pixels per second; a fast fling right checks the switch and a fast fling
			// left unchecks it.
			velocityTracker.computeCurrentVelocity(1000);
			float xvel = velocityTracker.getXVelocity();
			boolean newState;

			if (Math.abs(xvel) > minFlingVelocity)
			{
				newState = xvel > 0;
			}
			else
			{
				// Slow releases go by position: with max offset 38, the threshold is 38 / 2 = 19,
				// so a thumb at 19 or more means checked.
				newState = isThumbOnRight();
			}
			applyChecked(newState);
		}
		else
		{
			// Reapplying the current state snaps the thumb back to its end position.
			applyChecked(isChecked());
		}
	}

	private void applyChecked(boolean newState)
	{
		setChecked(newState);
	}

	private boolean isThumbOnRight()
	{
		// Integer division, so an odd maximum rounds the midpoint down.
		return thumbPosition >= getMaxThumbOffset() / 2;
	}

	@Override
	public void setChecked(boolean checked)
	{
		super.setChecked(checked);
		// Every state change, programmatic or from touch, moves the thumb fully to one end.
		thumbPosition = checked ? getMaxThumbOffset() : 0;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Recomputed here because switchWidth, and so the maximum offset, may have changed during
		// measure.
		thumbPosition = isChecked() ? getMaxThumbOffset() : 0;
		int switchRight = getWidth() - getPaddingRight();
		// The switch sits flush against the right padding, with its width taken from onMeasure.
		int switchLeft = switchRight - switchWidth;
		int switchTop;
		int switchBottom;

		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK)
		{
			default:
			case Gravity.TOP:
				switchTop = getPaddingTop();
				switchBottom = switchTop + switchHeight;
				break;
			case Gravity.CENTER_VERTICAL:
				// Centres the switch in the padded height: padding 4 and 4, height 60 and switch
				// 30 give (4 + 56) / 2 - 15 = 15.
				switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - switchHeight / 2;
				switchBottom = switchTop + switchHeight;
				break;
			case Gravity.BOTTOM:
				switchBottom = getHeight() - getPaddingBottom();
				switchTop = switchBottom - switchHeight;
				break;
		}
		trackLeft = switchLeft;
		trackTop = switchTop;
		trackBottom = switchBottom;
		trackRight = switchRight;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		Rect padding = paddingRect;
		int switchLeft = trackLeft;
		int switchTop = trackTop;
		int switchRight = trackRight;
		int switchBottom = trackBottom;

		trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
		trackDrawable.draw(canvas);

		canvas.save();

		trackDrawable.getPadding(padding);

		int switchInnerLeft = switchLeft + padding.left;
		int switchInnerTop = switchTop + padding.top;
		int switchInnerRight = switchRight - padding.right;
		int switchInnerBottom = switchBottom - padding.bottom;
		// Clips horizontally to the track's inner edges but vertically to the full track, so the
		// thumb cannot draw past the track ends.
		canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

		thumbDrawable.getPadding(padding);

		int offset = (int) (thumbPosition + 0.5f);
		// The thumb drawable extends past thumbWidth by its own padding on each side, then shifts
		// by the rounded position.
		int thumbLeft = switchInnerLeft - padding.left + offset;
		int thumbRight = switchInnerLeft + thumbWidth + padding.right + offset;

		thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
		thumbDrawable.draw(canvas);

		if (textColors != null)
		{
			textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
		}
		textPaint.drawableState = getDrawableState();

		// The label for the side the thumb currently covers is drawn on the thumb; switchText2 is
		// the other state's label.
		Layout switchText = isThumbOnRight() ? onTextLayout : offTextLayout;
		Layout switchText2 = isThumbOnRight() ? offTextLayout : onTextLayout;

		int onTextWidth = switchText.getWidth();
		int onTextRight = thumbRight + (onTextWidth / 2);

		int offTextLeft = thumbLeft - (onTextWidth / 2);
		int offTextRight = thumbRight;

		// Since the plus and minus half widths cancel, this is about (thumbLeft + thumbRight) / 2,
		// the thumb's centre, where the label is centred.
		int halfTagDelta = (onTextRight + offTextLeft) / 2;

		canvas.translate(halfTagDelta - switchText.getWidth() / 2,
				((switchInnerTop + switchInnerBottom) / 2) - switchText.getHeight() / 2);
		switchText.draw(canvas);

		if (splitText)
		{
			canvas.restore();
			canvas.save();
			// The other label is centred in the uncovered gap: left of the thumb when it is on the
			// right, otherwise right of it.
			canvas.translate(isThumbOnRight() ? ((switchInnerLeft + thumbLeft) / 2) - (switchText2.getWidth() / 2)
					: ((offTextRight + switchInnerRight) / 2) - switchText2.getWidth() / 2, ((switchInnerTop + switchInnerBottom) / 2)
					- switchText2.getHeight() / 2);
			switchText2.draw(canvas);

		}
		canvas.restore();
	}

	@Override
	public int getCompoundPaddingRight()
	{
		// Reserves the switch width, plus textPadding when there is button text, so the text ends
		// before the switch.
		int padding = super.getCompoundPaddingRight() + switchWidth;
		if (!TextUtils.isEmpty(getText()))
		{
			padding += textPadding;
		}
		return padding;
	}

	private int getMaxThumbOffset()
	{
		int thumbOffset;
		if (trackDrawable == null)
		{
			thumbOffset = 0;
		}
		else
		{
			trackDrawable.getPadding(paddingRect);
			// The thumb travels the inner track width minus its own width: with the earlier
			// example, 80 - 38 - 4 = 38.
			thumbOffset = switchWidth - thumbWidth - paddingRect.left - paddingRect.right;
		}
		return thumbOffset;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace)
	{
		// One extra slot is reserved so the checked state can be merged in.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked())
		{
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();

		int[] state = getDrawableState();

		if (thumbDrawable != null)
		{
			thumbDrawable.setState(state);
		}

		if (trackDrawable != null)
		{
			trackDrawable.setState(state);
		}

		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who)
	{
		// Accepting both drawables lets their invalidation and animation callbacks reach this
		// view.
		return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
	}

	// Drawables are intentionally not jumped to their current state.
	@Override
	public void jumpDrawablesToCurrentState()
	{
	}
}
