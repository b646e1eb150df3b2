/*
 * Shows an alert dialog with one text field plus send and cancel buttons, and hands the field's
 * text to an EmailListener when send is tapped. The send handler is attached only once the dialog
 * is shown, replacing the button's default dismissing behaviour. The listener then decides whether
 * to dismiss or call showInvalidEmailError. Cancel simply dismisses.
 */
package com.jaldano.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.jaldano.R;

public class AddWatchAreaDialog extends DialogFragment {

	/**
	 * Assigned in onCreateDialog, so showInvalidEmailError must only run after the dialog has been
	 * created.
	 */
	private EditText emailField;

	/**
	 * May stay null; send then does nothing and the dialog remains open.
	 */
	private EmailListener listener;

	public static AddWatchAreaDialog newInstance() {
		AddWatchAreaDialog fragment = new AddWatchAreaDialog();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public void setListener(EmailListener listener) {
		this.listener = listener;
	}

	public void showInvalidEmailError() {
		emailField.setError(getString(R.string.error_invalid_email));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(getString(R.string.watch_area_dialog_title));
		builder.setMessage(getString(R.string.watch_area_dialog_message));

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View customView = inflater.inflate(R.layout.dialog_add_watch_area, null);
		emailField = (EditText) customView.findViewById(R.id.watch_area_edit_text);

		builder.setView(customView);

		final DialogInterface.OnClickListener send = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					// Starts empty so the listener always receives a non-null string, even when
					// getText returns null.
					String email = "";
					if (emailField.getText() != null) {
						email = emailField.getText().toString();
					}
					listener.onEmailEntered(email);
				}
			}
		};
		// A null listener here still creates the button; its click handling is replaced in onShow.
		builder.setPositiveButton(R.string.btn_send_mail, null);
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		// The send button keeps the dialog open, so an invalid address stays with its error; the
		// listener dismisses the dialog once it accepts the address.
		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface shown) {
				// getButton only returns the button once the dialog has been shown, which is why
				// this runs in onShow.
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						send.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
		});
		return dialog;
	}

	public interface EmailListener {
		void onEmailEntered(String email);
	}
}
