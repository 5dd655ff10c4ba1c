package com.dralatix.webservice.module;

import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.webservice.JSONRPCWebService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's calls about an event's languages.
 */
public class LocaleModule {

	/** The current event's locales: {locales: [{locale, name}]}, as Locale.getLocales reads it. */
	public static void getAvailableLocales(JSONRPCWebService ws) {
		try {
			ws.call("getLocaleList", new JSONObject().put("appId", MySnapEvent.getCurrentSnapEventId()));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
