package com.galdetix.myhome.widget;

import android.widget.CompoundButton;
import android.widget.ListView;

class CheckableLinearLayout$1 implements CompoundButton.OnCheckedChangeListener
{
  final CheckableLinearLayout layout;

  CheckableLinearLayout$1(CheckableLinearLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // The parent must be a ListView, or the cast throws. Checking a row selects its position in
    // the list.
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
