package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The answer to a web service call. JSONRPCWebService calls it on the main thread, with the Bundle
 * it was given (empty when none).
 */
public interface WebServiceCallback {

	void webServiceResponse(HttpResponse response);

	/** An error answer, a transport error or no connection. */
	void webServiceFail(String errorText, Bundle bundle);

	void webServiceCallback(ArrayList<? extends ActiveRecord> list, Bundle bundle);

	/** The call's result. */
	void webServiceCallbackWithJson(JSONObject json, Bundle bundle);
}
