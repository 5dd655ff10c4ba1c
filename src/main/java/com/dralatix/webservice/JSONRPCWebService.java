package com.dralatix.webservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dralatix.quickstart.configuration.QMSnapApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends JSON-RPC 2.0 calls to the event server by HTTP POST, each on a thread of its own, and
 * hands the answer to its WebServiceCallback on the main thread, after the work it is doing.
 */
public class JSONRPCWebService {

	private static final AtomicInteger sRequestId = new AtomicInteger();

	/** Told how much of an answer has arrived; it may throw to stop the transfer. */
	public interface ProgressListener {
		void onProgress(int percent) throws IOException;
	}

	private final WebServiceCallback mCallback;
	private final Bundle mUserInfo;

	public JSONRPCWebService(WebServiceCallback callback) {
		this(callback, new Bundle());
	}

	/** userInfo is handed back with every answer. */
	public JSONRPCWebService(WebServiceCallback callback, Bundle userInfo) {
		mCallback = callback;
		mUserInfo = userInfo;
	}

	/** The server's address for the calls: the server setting with /rpc. */
	public static String getRpcUrl() {
		return QMSnapApp.getServerUrl() + "/rpc";
	}

	/** Calls the method on the server off the calling thread. */
	public void call(final String method, final JSONObject params) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject result = post(getRpcUrl(), method, params, null);
					main.post(new Runnable() {
						@Override
						public void run() {
							mCallback.webServiceCallbackWithJson(result, mUserInfo);
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							mCallback.webServiceFail(e.getMessage(), mUserInfo);
						}
					});
				}
			}
		}, "JSONRPC " + method).start();
	}

	/**
	 * Calls the method at url on this thread and returns its result. An error answer or a transport
	 * error throws an IOException with its message.
	 */
	public static JSONObject post(String url, String method, JSONObject params, ProgressListener listener)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			JSONObject request = new JSONObject().put("jsonrpc", "2.0").put("id", sRequestId.incrementAndGet())
					.put("method", method).put("params", params);
			OutputStream out = connection.getOutputStream();
			out.write(request.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read, percent = -1;
			while ((read = in.read(buffer)) > 0) {
				body.write(buffer, 0, read);
				if (listener != null && length > 0 && body.size() * 100L / length != percent) {
					percent = (int) (body.size() * 100L / length);
					listener.onProgress(percent);
				}
			}
			in.close();
			JSONObject answer = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
			JSONObject error = answer.optJSONObject("error");
			if (error != null) {
				throw new IOException(error.optString("message"));
			}
			return answer.getJSONObject("result");
		} catch (JSONException e) {
			throw new IOException("Bad answer: " + e.getMessage(), e);
		} finally {
			connection.disconnect();
		}
	}
}
