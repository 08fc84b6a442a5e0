/*
 * Keeps at most one non-cancelable, indeterminate progress dialog per fragment manager, found
 * again by TAG. show adds it only when none is there, and dismiss removes whichever one the tag
 * finds.
 */
package com.lanravo.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ProgressBar;

/**
 * A modal progress dialog: show(fm) puts it up (once), dismiss(fm) takes it down.
 */
public class ProgressModalDialog extends DialogFragment {
    public static final String TAG = "ProgressModalDialog";

    public static void show(FragmentManager fm) {
        // A second show while one is up does nothing. So does a show after state was saved, where
        // committing the dialog would throw.
        if (fm.findFragmentByTag(TAG) != null || fm.isStateSaved()) {
            return;
        }
        ProgressModalDialog dialog = new ProgressModalDialog();
        dialog.setCancelable(false);
        dialog.show(fm, TAG);
    }

    public static void dismiss(FragmentManager fm) {
        Fragment dialog = fm.findFragmentByTag(TAG);
        // The instanceof check also rejects null, so dismissing with no dialog up does nothing.
        // Allowing state loss lets it run after state is saved.
        if (dialog instanceof ProgressModalDialog) {
            ((ProgressModalDialog) dialog).dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        ProgressBar progress = new ProgressBar(getActivity());
        progress.setIndeterminate(true);
        dialog.setContentView(progress);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
