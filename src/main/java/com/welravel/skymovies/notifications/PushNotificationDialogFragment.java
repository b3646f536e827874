/*
 * Shows a question, built from the dialog_push_notification layout, asking whether to allow push
 * notifications. onCreateDialog finds the yes and no buttons, creates a push service and attaches
 * YesClickListener and NoClickListener. Those listeners read the fragment's package-visible
 * preferences field to store the answer, then call dismiss. Every dismissal that happens while an
 * activity is still attached writes first_run as true.
 */
package com.welravel.skymovies.notifications;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.welravel.skymovies.R;

public class PushNotificationDialogFragment extends DialogFragment {

	private Button noButton;
	PushNotificationService preferences;
	private Button yesButton;

	private void setButtonListeners() {
		yesButton.setOnClickListener(new YesClickListener(this));
		noButton.setOnClickListener(new NoClickListener(this));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		View dialog = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_push_notification, null);

		// Both lookups must come before setButtonListeners, which dereferences these fields.
		yesButton = (Button) dialog.findViewById(R.id.yes_button);
		noButton = (Button) dialog.findViewById(R.id.no_button);

		boolean developmentMode = true;
		// The listeners only store the opt-in flag through this wrapper; nothing in this fragment
		// calls initialise or enablePushNotifications.
		preferences = new UrbanAirshipWrapper(getActivity().getApplication(), developmentMode);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialog);
		builder.setCancelable(false);
		setButtonListeners();

		Dialog dial = builder.create();
		dial.setCanceledOnTouchOutside(false);

		return dial;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// A dialog still open when its activity goes is dismissed after the fragment left it: no
		// activity then, and the question stays open for the next run.
		if (getActivity() != null) {
			// commit writes synchronously, so the flag is stored before onDismiss returns.
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("first_run", true).commit();
		}
	}

}
