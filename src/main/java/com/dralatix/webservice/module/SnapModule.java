package com.dralatix.webservice.module;

import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.webservice.JSONRPCWebService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's calls about snap events. The answer is an event listing (appId, name,
 * description, pin, isLocked, platforms, locales, contentVersion), or {events: [listings]}.
 */
public class SnapModule {

	/** The event with that PIN. */
	public static void getSnapEventSynopsis(JSONRPCWebService ws, String pin) {
		ws.call("getSnapEventSynopsis", params("pin", pin));
	}

	/** The event a scanned QR code names, by the URL SnapEvent.getSnapEventDownloadUrl made of it. */
	public static void getSnapEventInfo(JSONRPCWebService ws, String downloadUrl) {
		ws.call("getSnapEventInfo", params("url", downloadUrl));
	}

	/** The events whose name or description holds the text. */
	public static void findSnapEvents(JSONRPCWebService ws, String text) {
		ws.call("findSnapEvents", params("text", text));
	}

	private static JSONObject params(String name, String value) {
		try {
			return new JSONObject().put("appKey", QMSnapApp.getAppKey()).put(name, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
