/*
 * A list row that is Checkable by passing its check state to a CheckBox child, and that responds
 * to that box's changes inside its parent ListView.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

	private CheckBox checkBox;

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Only direct children are scanned; with several CheckBoxes the last one wins, and with
		// none the row always reads unchecked.
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			
			if (v instanceof CheckBox) {
				checkBox = (CheckBox) v;
				checkBox.setOnCheckedChangeListener(checkListener);
			}
		}
	}

	@Override
	public boolean isChecked() {
		return checkBox != null ? checkBox.isChecked() : false;
	}

	@Override
	public void setChecked(boolean checked) {
		
		if (checkBox != null) {
			checkBox.setChecked(checked);
		}
	}

	@Override
	public void toggle() {
		
		if (checkBox != null) {
			checkBox.toggle();
		}
	}

	private final CompoundButton.OnCheckedChangeListener checkListener = new CheckListener(this);

	private static class CheckListener implements CompoundButton.OnCheckedChangeListener
	{
	  final CheckableLinearLayout layout;

	  CheckListener(CheckableLinearLayout layout)
	  {
	    this.layout = layout;
	  }

	  @Override
	  public void onCheckedChanged(CompoundButton button, boolean isChecked)
	  {
	    // The parent must be a ListView. Checking selects this row; an uncheck is reversed unless
	    // the list exists, allows choices and no longer marks the row checked.
	    ListView listView = (ListView)this.layout.getParent();
	    if ((isChecked) && (listView != null))
	    {
	      listView.setSelection(listView.getPositionForView(this.layout));
	      return;
	    }
	    // an item cannot be unchecked by the user
	    if ((listView == null) || (listView.getChoiceMode() == ListView.CHOICE_MODE_NONE)
	        || (listView.isItemChecked(listView.getPositionForView(this.layout))))
	      button.setChecked(true);
	  }
	}
}
