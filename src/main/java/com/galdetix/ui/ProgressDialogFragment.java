/*
 * Keeps at most one indeterminate progress dialog per FragmentManager, found and dismissed through
 * a fixed tag. show creates a fragment only when none is attached under that tag, so repeat calls
 * keep the first title and message. The title and message travel in the arguments Bundle and are
 * read back in onCreateDialog. The instance is retained across configuration changes.
 */
package com.galdetix.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class ProgressDialogFragment extends DialogFragment {
   private static final String TITLE_KEY = "title";
   private static final String MESSAGE_KEY = "message";
   private static final String TAG = "ProgressDialogFragment";

   public static void show(FragmentManager fm, String title, String message) {
      // Defaults to a cancellable dialog.
      show(fm, title, message, true);
   }

   public static void show(FragmentManager fm, String title, String message, boolean cancellable) {
      Object prev = fm.findFragmentByTag("ProgressDialogFragment");
      if(prev == null) {
         ProgressDialogFragment arguments = new ProgressDialogFragment();
         arguments.setCancelable(cancellable);
         Bundle arg = new Bundle();
         arg.putString("title", title);
         arg.putString("message", message);
         arguments.setArguments(arg);
         arguments.show(fm, "ProgressDialogFragment");
      }
   }

   public static void dismiss(FragmentManager fm) {
      // A null manager, or no dialog under the tag, makes this a no-op.
      if(fm != null) {
         ProgressDialogFragment prev = (ProgressDialogFragment)fm.findFragmentByTag("ProgressDialogFragment");
         if(prev != null) {
            prev.dismiss();
         }
      }
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Bundle arg = this.getArguments();
      // The arguments are always set by show; the dialog is indeterminate.
      return ProgressDialog.show(this.getActivity(), arg.getString("title"), arg.getString("message"), true, false);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setRetainInstance(true);
   }
}
