/*
 * Base class for one HTTP call: it starts HttpService through an intent and turns the result codes
 * the service sends back into WebServiceListener callbacks tagged with requestId. startRequest
 * asks the subclass for the URL (getUrl), an optional body (createPayload) and extra intent
 * settings (configureIntent). It passes the receiver itself so the service can report back.
 * onReceiveResult routes result codes 1, 2 and 3 to onSuccess, onFailure and onFinished.
 * onFinished sends a 200 body to the subclass's onResponse; any other status goes to the
 * listener's onHttpError, along with a sub-code read from the error body.
 */
package com.galdetix.net.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import net.jalvovia.ApiRequest;
import net.jalvovia.HttpService;
import net.jalvovia.RequestException;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Base class for requests run through {@link HttpService}; reports the outcome to a {@link WebServiceListener}.
 */
public abstract class WebService extends ResultReceiver {

    /**
     * JSON key of the object that wraps the error fields in a non-200 body; parseErrorResponse
     * copies code, details, message and subCode out of it.
     */
    private static final String ERROR_RESPONSE = "C4ErrorResponse";

    public static final String CODE = "code";
    public static final String MESSAGE = "message";
    public static final String SUB_CODE = "subCode";
    public static final String DETAILS = "details";

    private static final String TAG = "WebService";

    private final WebServiceListener listener;
    private final String requestId;

    public WebService(WebServiceListener listener, String requestId) {
        // new Handler() binds to the Looper of the constructing thread, so the constructor must
        // run on a thread that has one, and every result callback runs on that thread.
        super(new Handler());

        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // result codes sent back by HttpService
        switch (resultCode) {
            case 1:
                onSuccess(resultData);
                break;

            case 2:
                onFailure(resultData);
                break;

            case 3:
                onFinished(resultData);
                break;

            // Any code other than 1, 2 or 3 is dropped, so the listener gets no callback for it.
            default:
                break;
        }
    }

    public void startRequest(Context context) {
        Intent intent = new Intent(Intent.ACTION_SYNC, null, context, HttpService.class);
        ApiRequest payload = createPayload(context);

        // The receiver is parcelled into the intent; this is how HttpService delivers its result
        // codes to onReceiveResult.
        intent.putExtra("STATUS_RECEIVER", this);

        // The method is 2 when createPayload returns a request and 1 when it returns null, which
        // is the default.
        int method;
        if(payload != null) {
            method = 2;

            try {
                intent.putExtra("HTTP_PAYLOAD", payload.build());
            } catch (RequestException e) {
                Log.e(TAG, "Unable to generate request payload.", e);
                // A payload that can't be built ends the request here: the listener gets onFailure
                // and the service is never started.
                listener.onFailure(requestId);
                return;
            }
        } else {
            method = 1;
        }

        Log.d(TAG, "URL: " + getUrl());
        intent.putExtra("HTTP_URL", getUrl());
        intent.putExtra("METHOD", method);
        intent.putExtra("HandlerType", 0);
        intent.setType("application/json");

        // Runs after all the default extras are set, so a subclass can overwrite any of them.
        configureIntent(intent, context);

        context.startService(intent);
    }

    protected void onFinished(Bundle resultData) {
        Log.d(TAG, "onFinished");

        // Bundle.getInt gives 0 when responseStatus is missing, and 0 takes the error branch
        // below.
        int responseCode = resultData.getInt("responseStatus");
        String response = resultData.getString("responseContent");

        Log.d(TAG, "content: " + response);
        Log.d(TAG, "status: " + responseCode);

        if(responseCode == HttpURLConnection.HTTP_OK) {
            // notify request handlers that the request is successful

            onResponse(response);
        } else {
            // subCode stays 0 when the body is empty, isn't valid JSON, or lacks a subCode. For
            // example, a 500 with an empty body reports onHttpError(requestId, 500, 0).
            int subCode = 0;
            Bundle error = null;
            try {
                if(!TextUtils.isEmpty(response)) {
                    error = parseErrorResponse(response);
                }
            } catch (JSONException e) {
                Log.d(TAG, "JSONException: " + e.getMessage());
                e.printStackTrace();
            }

            if(error != null) {
                subCode = error.getInt(SUB_CODE);
            }

            listener.onHttpError(requestId, responseCode, subCode);
        }
    }

    /**
     * Returns an empty bundle when the wrapper key is absent. It throws JSONException when the
     * body isn't a JSON object, when the wrapper isn't an object, or when code or subCode isn't an
     * int.
     */
    protected Bundle parseErrorResponse(String response) throws JSONException {
        Bundle error = new Bundle();

        // create error
        JSONObject errorObject = new JSONObject(response);

        if(errorObject.has(ERROR_RESPONSE)) {
            JSONObject errorResponse = errorObject.getJSONObject(ERROR_RESPONSE);
            if(errorResponse != null) {
                if(errorResponse.has(CODE)) {
                    error.putInt(CODE, errorResponse.getInt(CODE));
                }

                if(errorResponse.has(DETAILS)) {
                    error.putString(DETAILS, errorResponse.getString(DETAILS));
                }

                if(errorResponse.has(MESSAGE)) {
                    error.putString(MESSAGE, errorResponse.getString(MESSAGE));
                }

                if(errorResponse.has(SUB_CODE)) {
                    error.putInt(SUB_CODE, errorResponse.getInt(SUB_CODE));
                }
            } else {
                Log.d(TAG, "No response");
            }
        } else {
            Log.d(TAG, "No response object found");
        }

        return error;
    }

    protected void configureIntent(Intent intent, Context context) {
        // no extra configuration by default
    }

    protected ApiRequest createPayload(Context context) {
        return null;
    }
    protected abstract void onResponse(String response);
    protected abstract String getUrl();

    /**
     * The result bundle is ignored; only requestId reaches the listener.
     */
    protected void onSuccess(Bundle resultData) {
        listener.onSuccess(requestId);
    }

    protected void onFailure(Bundle result) {
        listener.onFailure(requestId);
    }
}
