package com.galdetix.ui;

import android.content.DialogInterface;

class SaveSystemDialog$1
  implements DialogInterface.OnClickListener
{
  final SaveSystemDialog dialog;

  SaveSystemDialog$1(SaveSystemDialog dialog)
  {
    this.dialog = dialog;
  }

  /**
   * Forwards the positive button to the listener. With no listener, the click only closes the
   * dialog.
   */
  public void onClick(DialogInterface dialog, int which)
  {
    if (this.dialog.listener != null)
      this.dialog.listener.onSaveConfirmed();
  }
}
