package com.dralatix.snap.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMDialogFragment;

/**
 * The snap dialogs: a title and a message with an OK button, a Cancel button when it has a text,
 * and a text field when asked for one. The buttons close the dialog, then tell the listener (so a
 * dialog the listener opens is not closed with this one).
 */
public class SnapErrorDialogFragment extends QMDialogFragment {

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_OK = "ok";
	private static final String ARG_CANCEL = "cancel";
	private static final String ARG_INPUT = "input";

	private OnButtonClickListener mListener;
	private EditText mInput;

	public interface OnButtonClickListener {
		void onOkButtonClick();
		void onCancelButtonClick();
	}

	public static SnapErrorDialogFragment newInstance(String title, String message, String okText, String cancelText, boolean withInput) {
		SnapErrorDialogFragment dialog = new SnapErrorDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_OK, okText);
		args.putString(ARG_CANCEL, cancelText);
		args.putBoolean(ARG_INPUT, withInput);
		dialog.setArguments(args);
		return dialog;
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mListener = listener;
	}

	/** What the user typed in the text field. */
	public String getInputText() {
		return mInput.getText().toString().trim();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View v = inflater.inflate(R.layout.snap_dialog, container, false);
		setTitle(v, args.getString(ARG_TITLE));
		setDefaultBackground(v);
		((TextView) v.findViewById(R.id.messageTextView)).setText(args.getString(ARG_MESSAGE));
		mInput = (EditText) v.findViewById(R.id.inputEditText);
		mInput.setVisibility(args.getBoolean(ARG_INPUT) ? View.VISIBLE : View.GONE);

		Button ok = (Button) v.findViewById(R.id.okButton);
		ok.setText(args.getString(ARG_OK));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (mListener != null) {
					mListener.onOkButtonClick();
				}
			}
		});

		Button cancel = (Button) v.findViewById(R.id.cancelButton);
		cancel.setVisibility(args.getString(ARG_CANCEL) == null ? View.GONE : View.VISIBLE);
		cancel.setText(args.getString(ARG_CANCEL));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (mListener != null) {
					mListener.onCancelButtonClick();
				}
			}
		});
		return v;
	}
}
