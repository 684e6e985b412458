/*
 * Builds a dialog that takes a typed host address and hands it to SystemAddActivity. Callers go
 * through display or displayWithBackdoor, which store a flag in the fragment arguments.
 * onCreateDialog reads the flag back. OK copies the flag onto the activity's isBackdoor field and
 * then calls onHostFound with the entered text, so the activity sees the flag during that call.
 * Cancel opens SaveSystemDialog instead.
 */
package com.galdetix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.galdetix.myhome.R;

public final class SystemAddActivity$AddSystemManuallyDialog extends DialogFragment {
        public static final String TAG = "AddSystemManaullyDialog";
        public static final String IS_BACKDOOR_KEY = "is_backdoor";

        TextView inputField;

        boolean isBackdoor;

        public static void display(FragmentManager fm) {
                displayWithBackdoor(fm, false);
        }

        /**
         * Passing true makes OK set the activity's isBackdoor to true before onHostFound runs;
         * display passes false, so onHostFound only records the address.
         */
        public static void displayWithBackdoor(FragmentManager fm, boolean b) {
                SystemAddActivity$AddSystemManuallyDialog dialog = new SystemAddActivity$AddSystemManuallyDialog();
                Bundle extras = new Bundle();
                extras.putBoolean(IS_BACKDOOR_KEY, b);
                dialog.setArguments(extras);
                dialog.show(fm, TAG);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
                // The cast requires the host to be a SystemAddActivity, because both button
                // listeners write its field and call its methods.
                final SystemAddActivity activity = (SystemAddActivity) getActivity();
                View dialogView = View.inflate(activity,
                                R.layout.fragment_system_add_manual, null);
                inputField = (TextView) dialogView.findViewById(R.id.input_field);
                // The flag comes from the arguments bundle rather than a constructor, so it
                // survives fragment recreation, which uses the no-argument constructor.
                isBackdoor = getArguments().getBoolean(IS_BACKDOOR_KEY);

                AlertDialog.Builder buidler = new AlertDialog.Builder(activity);
                buidler.setView(dialogView);
                buidler.setTitle(R.string.add_system_manually);

                buidler.setIcon(R.drawable.icon_alert);
                buidler.setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                                SaveSystemDialog.showSaveDialog(activity.getSupportFragmentManager(), activity);
                                        }
                                });
                buidler.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                                // Set before onHostFound so that call can read it;
                                                // onHostFound resets the activity's flag to false
                                                // once it has used it.
                                                activity.isBackdoor = isBackdoor;
                                                activity.onHostFound(inputField.getText()
                                                                .toString());
                                        }
                                });

                InputMethodManager imm = (InputMethodManager) activity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Forces the soft keyboard up as the dialog is built, so the address can be typed
                // at once.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                // show() both builds and displays the dialog and returns it.
                return buidler.show();

        }
}
