package com.dralatix.snap;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.SnapEvent;
import com.dralatix.snap.dialogfragment.SnapErrorDialogFragment;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Makes the dialogs of My Events and the web service that looks an event up on the server.
 * The dialogs show in the context, a QMActionBarFragmentActivity.
 */
public class SnapFactory {

	private static final String TAG = "SnapFactory";

	private Context mContext;
	private SnapFindEventsFragment.SnapEventDownloadListener mDownloadListener;
	private SnapFactoryGetSnapInfoCallback mInfoCallback;
	private OnFragmentDialogClickListener mDialogListener;

	public interface OnFragmentDialogClickListener {
		void onDialogDismiss(String tag);
	}

	public interface SnapFactoryGetSnapInfoCallback {
		void getInfoDidFinish(SnapEvent event, Bundle userInfo);
		void getInfoDidFailWithMessage(String msg, Bundle userInfo);
	}

	/**
	 * @param downloadListener where the event info's Download and the lock dialog's OK go; null
	 *        means the context, which then implements it
	 */
	public SnapFactory(Context context, SnapFindEventsFragment.SnapEventDownloadListener downloadListener,
			SnapFactoryGetSnapInfoCallback infoCallback, OnFragmentDialogClickListener dialogListener) {
		mContext = context;
		mDownloadListener = downloadListener != null ? downloadListener : (SnapFindEventsFragment.SnapEventDownloadListener) context;
		mInfoCallback = infoCallback;
		mDialogListener = dialogListener;
	}

	/** Asks for a PIN; OK looks the event up (SnapMainFragmentActivity.addEvent). */
	public void showEnterPinDialog() {
		final SnapErrorDialogFragment dialog = newDialog(L.getString(mContext, L.LABEL_SNAP_ENTER_ID, R.string.SNAP_ENTER_PIN_TITLE),
				mContext.getString(R.string.SNAP_ENTER_PIN_MESSAGE), okText(), cancelText(), true);
		dialog.setOnButtonClickListener(new OkListener() {
			@Override
			public void onOkButtonClick() {
				((SnapMainFragmentActivity) mContext).addEvent(dialog.getInputText());
			}
		});
		show(dialog, "pindialog");
	}

	/** The stored event's name and description; Download downloads it. */
	public void showEventInfo(final String appId) {
		SnapEvent event = new SnapEvent(appId);
		SnapErrorDialogFragment dialog = newDialog(event.getString("name"), event.getString("description"),
				L.getString(mContext, L.LABEL_DOWNLOAD, R.string.Download), cancelText(), false);
		event.invalidate();
		dialog.setOnButtonClickListener(new OkListener() {
			@Override
			public void onOkButtonClick() {
				mDownloadListener.downloadSnapEvent(appId, "");
			}
		});
		show(dialog, "infodialog");
	}

	/** Asks for the password of a locked event; OK downloads it with that password. */
	public void showEventLockDialog(final String appKey) {
		final SnapErrorDialogFragment dialog = newDialog(mContext.getString(R.string.SNAP_LOCKED_TITLE),
				L.getString(mContext, L.ALERT_PASSWORD_REQUIRED_MESSAGE, R.string.SNAP_LOCKED_MESSAGE), okText(), cancelText(), true);
		dialog.setOnButtonClickListener(new OkListener() {
			@Override
			public void onOkButtonClick() {
				mDownloadListener.downloadSnapEvent(appKey, dialog.getInputText());
			}
		});
		show(dialog, "lockdialog");
	}

	public void showErrorDialog(String title, String message) {
		show(newDialog(title, message, okText(), null, false), "errordialog");
	}

	/** Delete removes the user's event and its downloaded contents, then tells the dialog listener. */
	public void showDeleteEventDialog(final String appId) {
		SnapErrorDialogFragment dialog = newDialog(mContext.getString(R.string.SNAP_DELETE_TITLE),
				L.getString(mContext, L.ALERT_SNAP_EVENT_DEL_MESSAGE, R.string.SNAP_DELETE_MESSAGE),
				L.getString(mContext, L.BUTTON_DELETE, R.string.SNAP_DELETE), cancelText(), false);
		dialog.setOnButtonClickListener(new OkListener() {
			@Override
			public void onOkButtonClick() {
				MySnapEvent event = new MySnapEvent(appId);
				try {
					event.inactivate();
				} catch (Exception e) {
					Log.e(TAG, "Couldn't remove " + appId, e);
				}
				event.deleteContents();
				event.invalidate();
				mDialogListener.onDialogDismiss("deletedialog");
			}
		});
		show(dialog, "deletedialog");
	}

	public void showCancelDownloadDialog(SnapErrorDialogFragment.OnButtonClickListener listener) {
		SnapErrorDialogFragment dialog = newDialog(mContext.getString(R.string.SNAP_CANCEL_DOWNLOAD_TITLE),
				mContext.getString(R.string.SNAP_CANCEL_DOWNLOAD_MESSAGE), okText(), cancelText(), false);
		dialog.setOnButtonClickListener(listener);
		show(dialog, "canceldialog");
	}

	/**
	 * A web service whose answer, an event's listing, is stored and handed to getInfoDidFinish; a
	 * failure goes to getInfoDidFailWithMessage. Both get the category in their Bundle.
	 */
	public JSONRPCWebService getSnapInfoWebService(String category) {
		Bundle userInfo = new Bundle();
		userInfo.putString("category", category);
		return new JSONRPCWebService(new WebServiceCallback() {

			@Override
			public void webServiceResponse(HttpResponse response) {
			}

			@Override
			public void webServiceFail(String errorText, Bundle bundle) {
				mInfoCallback.getInfoDidFailWithMessage(errorText, bundle);
			}

			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> list, Bundle bundle) {
			}

			@Override
			public void webServiceCallbackWithJson(JSONObject json, Bundle bundle) {
				try {
					mInfoCallback.getInfoDidFinish(SnapEvent.store(json), bundle);
				} catch (JSONException e) {
					mInfoCallback.getInfoDidFailWithMessage(e.getMessage(), bundle);
				}
			}
		}, userInfo);
	}

	private SnapErrorDialogFragment newDialog(String title, String message, String ok, String cancel, boolean withInput) {
		return SnapErrorDialogFragment.newInstance(title, message, ok, cancel, withInput);
	}

	private String okText() {
		return L.getString(mContext, L.BUTTON_OK, R.string.SNAP_OK);
	}

	private String cancelText() {
		return L.getString(mContext, L.BUTTON_CANCEL, R.string.SNAP_CANCEL);
	}

	private void show(DialogFragment dialog, String tag) {
		((QMActionBarFragmentActivity) mContext).launchDialog(dialog, tag);
	}

	/** A listener for dialogs whose Cancel only closes them. */
	private abstract static class OkListener implements SnapErrorDialogFragment.OnButtonClickListener {
		@Override
		public void onCancelButtonClick() {
		}
	}
}
