package com.dralatix.snap;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.adapter.QMHeaderRowArrayAdapterNew;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.SnapEvent;

import java.util.ArrayList;

/**
 * Rows of snap events: the name, the description (details), the download status with its progress
 * bar, a Download button and an arrow. The progress of a download comes from the status listener:
 * -2 none known, -1 started, else the percentage.
 */
public class SnapEventHeaderAdapter extends QMHeaderRowArrayAdapterNew<Object> {

	private SnapEventStatusListener mStatusListener;
	private View.OnClickListener mDetailsClickListener;
	private boolean mShowProgressText;
	private SnapActionClickCallback mActionCallback;

	private boolean mShowDownloadability = true;
	private boolean mShowArrow = true;
	private boolean mShowDetails = true;

	public interface SnapEventStatusListener {
		int onCheckProgressStatus(String appId);
	}

	public interface SnapActionClickCallback {
		void onActionButtonClick(long rowId);
	}

	/**
	 * @param detailsClickListener told when a row's details are tapped; may be null
	 * @param showProgressText whether the status also gives the percentage as text
	 */
	public SnapEventHeaderAdapter(Context context, int rowLayout, ArrayList<Object> list, boolean displayHeader, Class<?> rowClass,
			SnapEventStatusListener statusListener, View.OnClickListener detailsClickListener, boolean showProgressText,
			SnapActionClickCallback actionCallback) {
		super(context, rowLayout, list, displayHeader, rowClass);
		mStatusListener = statusListener;
		mDetailsClickListener = detailsClickListener;
		mShowProgressText = showProgressText;
		mActionCallback = actionCallback;
	}

	/** Whether rows show the Download button. */
	public void setShowDownloadability(boolean show) {
		mShowDownloadability = show;
	}

	public void setShowArrow(boolean show) {
		mShowArrow = show;
	}

	/** Whether rows show the event's description. */
	public void setShowDetails(boolean show) {
		mShowDetails = show;
	}

	@Override
	protected void bindViews(View row, final int position) {
		SnapEvent event = (SnapEvent) getItem(position);
		((TextView) row.findViewById(R.id.rowTextTop)).setText(event.getString("name"));

		TextView details = (TextView) row.findViewById(R.id.rowTextCenter);
		details.setText(event.getString("description"));
		details.setVisibility(mShowDetails ? View.VISIBLE : View.GONE);
		if (mDetailsClickListener != null) {
			details.setOnClickListener(mDetailsClickListener);
		}

		int progress = mStatusListener.onCheckProgressStatus(event.getAppId());
		ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.rowProgressBar);
		boolean downloading = !event.isAvailable() && !event.failedToDownload();
		String status = getContext().getString(event.isAvailable() ? R.string.SNAP_STATUS_READY
				: downloading ? R.string.SNAP_STATUS_DOWNLOADING : R.string.SNAP_STATUS_FAILED);
		if (downloading && mShowProgressText && progress >= 0) {
			status += " " + progress + "%";
		}
		((TextView) row.findViewById(R.id.rowTextBottom)).setText(status);
		progressBar.setVisibility(downloading && progress != -2 ? View.VISIBLE : View.GONE);
		progressBar.setIndeterminate(progress == -1);
		progressBar.setProgress(Math.max(progress, 0));

		Button action = (Button) row.findViewById(R.id.rowActionButton);
		action.setText(L.getString(getContext(), L.LABEL_DOWNLOAD, R.string.Download));
		action.setVisibility(mShowDownloadability ? View.VISIBLE : View.GONE);
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActionCallback.onActionButtonClick(getItemId(position));
			}
		});
		row.findViewById(R.id.rowImageRight).setVisibility(mShowArrow ? View.VISIBLE : View.GONE);
	}
}
