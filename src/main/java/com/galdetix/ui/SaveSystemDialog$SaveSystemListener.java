package com.galdetix.ui;

/**
 * Callback from SaveSystemDialog, called only from its positive button.
 */
public abstract interface SaveSystemDialog$SaveSystemListener
{
  /**
   * The save operation is allowed.
   */
  public abstract void onSaveConfirmed();
}
