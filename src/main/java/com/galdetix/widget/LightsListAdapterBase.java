/*
 * Adapts lights into a sectioned list with one section per room, taking its sections from a
 * RoomIndexer filled by the loader. Each row is built from a switch or dimmer layout and wrapped
 * under a header that is shown only on a section's first row. Tapping the row or flipping the
 * switch toggles the light and rebinds the row, and dragging a dimmer sends its level to the light
 * every 250 ms. Through the scroll callbacks, dimmer animations are skipped while the list scrolls
 * and the pinned header is kept in step.
 */
package com.galdetix.widget;

import com.galdetix.myhome.R;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.Light;
import com.galdetix.myhome.widget.PinnedHeaderListView;
import com.galdetix.myhome.widget.PinnedHeaderListView$PinnedHeaderAdapter;

import java.util.List;

public abstract class LightsListAdapterBase<T> extends ArrayAdapter<T>
		implements AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderListView$PinnedHeaderAdapter
{
	private static final String LOG_TAG = "LightsListAdapterBase";

	private final LayoutInflater inflater;
	private final RoomIndexer roomIndexer;
	/**
	 * True during a touch scroll or fling; bindDimmer does not animate while it is set.
	 */
	private boolean isScrolling = false;
	private boolean showSectionHeaders = true;
	/**
	 * Raised around programmatic switch changes so that SwitchListener does not treat them as user
	 * toggles.
	 */
	boolean ignoreCheckChange = false;

	private final CompoundButton.OnCheckedChangeListener switchListener = new SwitchListener(this);

	private final View.OnClickListener clickListener = new ClickListener(this);

	protected static View wrapView(Context context, View view)
	{
		LinearLayout wrapper = new LinearLayout(context);
		// Full width (-1, MATCH_PARENT) and content height (-2, WRAP_CONTENT), with the room
		// header inflated above the row.
		wrapper.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
		wrapper.setOrientation(LinearLayout.VERTICAL);
		View.inflate(context, R.layout.room_section, wrapper);
		wrapper.addView(view);
		return wrapper;
	}

	public LightsListAdapterBase(Context context, RoomIndexer roomIndexer, int resId)
	{
		super(context, resId);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.roomIndexer = roomIndexer;
	}

	public void setShowSectionHeaders(boolean show)
	{
		showSectionHeaders  = show;
	}
	
	public void setItems(List<T> items)
	{
		clear();

		// add them all to the adapter and update the ui
		if (items != null)
		{
			setNotifyOnChange(false);
			for (T item : items)
				add(item);
			setNotifyOnChange(true);
			notifyDataSetChanged();
		}
	}

	protected void updateSectionHeader(View convertView, int position)
	{
		TextView header = (TextView) convertView.findViewById(R.id.section_text);
		int section = getSectionForPosition(position);
		int index = getPositionForSection(section);
		Room room = (Room)roomIndexer.getSections()[section];
		// A row shows its header only at the first position of its room's section: with a room
		// starting at position 3, row 3 shows the title and row 4 hides it.
		if (showSectionHeaders && index == position)
		{
			String title = roomIndexer.getRoomTitle(room.getId());
			header.setText(title);
			header.setVisibility(View.VISIBLE);
		}
		else
		{
			header.setVisibility(View.GONE);
		}
	}
	
	protected View newView(Light item)
	{
		LightsListAdapterBase$ViewHolder holder = new LightsListAdapterBase$ViewHolder();
		View convertView;

		boolean isDimmer = item.isDimmer();
		if (isDimmer)
		{
			// Create the view that will hold a LightDimmer view
			convertView = createDimmerView(holder);
		}
		else
		{
			// Create the view that will hold a LightSwitch view	
			convertView = createSwitchView(holder);
		}

		// this is common to all our lights list, row views must have R.id.row_content element
		holder.row = convertView.findViewById(R.id.row_content);
		holder.label = (TextView)convertView.findViewById(R.id.row_label_text);
		holder.indicator = (ImageView)convertView.findViewById(R.id.light_indicator);

		// Create our holder tag
		convertView.setTag(holder);
		return convertView;
	}

	protected View createSwitchView(LightsListAdapterBase$ViewHolder holder)
	{
		View convertView;
		// Create the view that will hold a LightSwitch view	
		convertView = inflater.inflate(R.layout.list_item_light_switch, null);
		holder.switchView = (LightSwitch)convertView.findViewById(R.id.light_switch);
		holder.dimmer = null;
		return convertView;
	}

	protected View createDimmerView(LightsListAdapterBase$ViewHolder holder)
	{
		View convertView;
		// Create the view that will hold a LightDimmer view
		convertView = inflater.inflate(R.layout.list_item_light_dimmer, null);
		holder.dimmer = (LightDimmer)convertView.findViewById(R.id.light_dimmer);
		holder.switchView = null;
		return convertView;
	}
	
	public void bindView(LightsListAdapterBase$ViewHolder holder)
	{
		// The row holds its holder as its tag so the shared ClickListener can toggle the right
		// light.
		holder.row.setOnClickListener(clickListener);
		holder.row.setTag(holder);
		holder.label.setText(holder.light.getName());
		holder.indicator.setSelected(holder.light.isOn());

		if (holder.light.isDimmer())
		{
			bindDimmer(holder);
		}
		else
		{
			bindSwitch(holder);
		}
	}

	protected void bindSwitch(LightsListAdapterBase$ViewHolder holder)
	{
		// The flag covers setChecked, which can fire the listener left on a recycled switch, and
		// jumpDrawablesToCurrentState drops the switch's transition; the listener is attached only
		// after the state is set.
		ignoreCheckChange = true;
		holder.switchView.setChecked(holder.light.getLevel() > 0);
		holder.switchView.jumpDrawablesToCurrentState();
		holder.switchView.setTag(holder);
		holder.switchView.setOnCheckedChangeListener(switchListener);
		ignoreCheckChange = false;
	}

	protected void bindDimmer(LightsListAdapterBase$ViewHolder holder)
	{
		LightDimmer seekBar = holder.dimmer;
		Light light = holder.light;
		// The dimmer's tag keeps its DimmerViewHolder across binds, so a tag holding the same
		// light marks a rebind of the same row rather than a recycled one; only that case, and
		// only while not scrolling, is animated.
		LightsListAdapterBase$DimmerViewHolder dimmerHolder = (LightsListAdapterBase$DimmerViewHolder) holder.dimmer.getTag();
		boolean animate = dimmerHolder != null && dimmerHolder.light == light && !isScrolling;
		if (dimmerHolder == null)
		{
			dimmerHolder = new LightsListAdapterBase$DimmerViewHolder();
			dimmerHolder.indicator = holder.indicator;
		}
		dimmerHolder.light = light;
		seekBar.setTag(dimmerHolder);

		seekBar.setOnSeekBarChangeListener(dimmerListener);
		
		// The ramp is chosen by direction: a level not below the previous one uses the ramp-up
		// time and a drop uses the ramp-down time, so 20 to 80 ramps up.
		int level = light.getPreviousLevel();
		int value = light.getLevel(); // current value
		Log.d(LOG_TAG, "Should animate light: " + light.getName() + " " + animate);
		if (animate)
		{
			boolean up = level <= value;
			// Given one value, the animator runs from the dimmer's current progress to the new
			// level, and a null interpolator makes it linear.
			dimmerHolder.animator = ObjectAnimator.ofInt(holder.dimmer,
					"progress", new int[] { value }).setDuration(up ? light.getRampUpTime() : light.getRampDownTime());
			dimmerHolder.animator.setInterpolator(null);
			dimmerHolder.animator.start();
		}
		else
		{
			if (dimmerHolder.animator != null)
			{
				// A running animation is cancelled first so it cannot overwrite the level that is
				// set directly below.
				dimmerHolder.animator.cancel();
			}
			holder.dimmer.setProgress(value);
		}
	}

	/**
	 * One listener is shared by all dimmers and holds a single light, so it follows one drag at a
	 * time.
	 */
	private final LightDimmer$OnSeekBarChangeListener dimmerListener = new DimmerListener(this);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		isScrolling = (SCROLL_STATE_TOUCH_SCROLL == scrollState || SCROLL_STATE_FLING == scrollState);
	}

	/**
	 * The list passed in must be a PinnedHeaderListView; it is cast so its header can be redrawn
	 * for the top visible row.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		((PinnedHeaderListView)view).updatePinnedHeader(firstVisibleItem);
	}

	@Override
	public int getPinnedHeaderState(int position)
	{
		if (!showSectionHeaders || getCount() == 0 || position < 0)
		{
			// header gone
			return 0;
		}

		// The header should get pushed up if the top item shown
		// is the last item in its section.
		int section = getSectionForPosition(position);
		// Suppose room one holds positions 0 to 4 and room two starts at 5; position 4 at the top
		// returns 2 and the header is pushed up. For the last room the indexer returns -1, so its
		// header stays at 1.
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1)
		{
			// header pushed up
			return 2;
		}

		// header visible
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha)
	{
		TextView text = (TextView)header;
		int section = getSectionForPosition(position);
		Room room = (Room)getSections()[section];
		String title = roomIndexer.getRoomTitle(room.getId());
		text.setText(title);
	}

	// implementation of SectionIndexer
	@Override
	public Object[] getSections()
	{
		return roomIndexer.getSections();
	}

	@Override
	public int getPositionForSection(int section)
	{
		return roomIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position)
	{
		return roomIndexer.getSectionForPosition(position);
	}

	private static class SwitchListener implements android.widget.CompoundButton.OnCheckedChangeListener
	{
	    final LightsListAdapterBase adapter;

	    @Override
	    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
	    {
	        // A change raised while ignoreCheckChange is set is skipped, and the flag is cleared
	        // either way, so each suppressed callback uses it up.
	        if(!adapter.ignoreCheckChange)
	        {
	            LightsListAdapterBase$ViewHolder viewholder = (LightsListAdapterBase$ViewHolder)compoundbutton.getTag();
	            // The light is toggled rather than set from the switch value, then the row is
	            // rebound so it shows the light's new state.
	            viewholder.light.toggle();
	            adapter.bindView(viewholder);
	        }
	        adapter.ignoreCheckChange = false;
	    }

	    SwitchListener(LightsListAdapterBase adapter)
	    {
	        this.adapter = adapter;
	    }
	}

	private static class ClickListener implements android.view.View.OnClickListener
	{
	    final LightsListAdapterBase adapter;

	    @Override
	    public void onClick(View view)
	    {
	        LightsListAdapterBase$ViewHolder viewholder = (LightsListAdapterBase$ViewHolder)view.getTag();
	        // Raising the flag before the rebind keeps bindSwitch's setChecked from toggling the
	        // light a second time.
	        adapter.ignoreCheckChange = true;
	        viewholder.light.toggle();
	        adapter.bindView(viewholder);
	    }

	    ClickListener(LightsListAdapterBase adapter)
	    {
	        this.adapter = adapter;
	    }
	}

	private static class DimmerListener implements LightDimmer$OnSeekBarChangeListener
	    {

	        Light light;
	        int progress;
	        private ImageView indicator;
	        final LightsListAdapterBase adapter;
	        final Handler handler = new Handler();
	        final Runnable sendProgressTask = new SendProgressTask(this);

	        @Override
	        public void onDragStart(LightDimmer lightdimmer)
	        {
	            LightsListAdapterBase$DimmerViewHolder dimmerviewholder = (LightsListAdapterBase$DimmerViewHolder)lightdimmer.getTag();
	            // The dragged light and its row indicator come from the dimmer's tag, and the
	            // first send is scheduled 250 ms out.
	            light = dimmerviewholder.light;
	            indicator = dimmerviewholder.indicator;
	            handler.postDelayed(sendProgressTask, 250L);
	        }

	        @Override
	        public void onDragStop(LightDimmer lightdimmer)
	        {
	            synchronized(handler)
	            {
	                // Running the task once sends the final level; any repeats still queued find
	                // light cleared here under the same lock and stop.
	                sendProgressTask.run();
	                indicator.setSelected(lightdimmer.getProgress() != 0);
	                indicator = null;
	                light = null;
	            }
	        }

	        @Override
	        public void onProgressChanged(LightDimmer lightdimmer, int i, boolean flag)
	        {
	            // Only changes reported with the flag set update the level to send and the
	            // indicator.
	            if(flag)
	            {
	                progress = i;
	                indicator.setSelected(progress != 0);
	            }
	        }

	        DimmerListener(LightsListAdapterBase adapter)
	        {
	            this.adapter = adapter;
	        }

	        // Sends the dragged level to the light every 250 ms while a light is being dragged
	        private static class SendProgressTask
	            implements Runnable
	        {
	            final DimmerListener listener;

	            @Override
	            public void run()
	            {
	                synchronized(listener.handler)
	                {
	                    // Clearing light in onDragStop is what ends this 250 ms resend loop.
	                    if(listener.light != null)
	                    {
	                        listener.light.setLevel(listener.progress);
	                        listener.handler.postDelayed(listener.sendProgressTask, 250L);
	                    }
	                }
	            }

	            SendProgressTask(DimmerListener listener)
	            {
	                this.listener = listener;
	            }
	        }
	}
}
