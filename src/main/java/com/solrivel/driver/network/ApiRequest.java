package com.solrivel.driver.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.common.R;
import com.common.util.AppPrefs;
import com.common.util.AppUtils;
import com.solrivel.driver.network.callback.ApiCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One POST to the backend: the endpoint is relative to ApiClient's base URL, the fields are
 * sent form-url-encoded (or as multipart parts), with "Authorization: type token" when a token
 * is stored.
 * <p>
 * Every ApiCallback name of a phase is called, on the main thread: started (onStart, onSuccess),
 * then either success, an HTTP 2xx with the body as a JSONObject (onSuccess(int, JSONObject),
 * onErrorResponse), or failure (onError, onFailure, onErrorMessage) with the first message of
 * the body's "error" array, or the generic message when the body has none or the server could
 * not be reached (code 0).
 * <p>
 * ApiRequest shows no loader, dialog or snackbar of its own: callers show their own progress
 * and messages from the callbacks.
 */
public class ApiRequest {

    private static final MediaType TEXT = MediaType.parse("text/plain");

    private final Context context;
    private final String endpoint;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ApiCallback callback = new ApiCallback() {
    };

    // Kept as the callers set them. Off is what ApiRequest always does (no own loader, alerts,
    // cache or dialog), and POST (1) is the only method.
    private boolean showProgress;
    private boolean showAlerts;
    private boolean shouldCache;
    private boolean cancelable = true;
    private int method = 1;
    private View rootView;

    public ApiRequest(Context context, String endpoint) {
        this.context = context;
        this.endpoint = endpoint;
    }

    public void setCallback(ApiCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends the fields as a form POST. A null value is sent as an empty string.
     */
    public void execute(Map<String, String> params) {
        HashMap<String, String> fields = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    fields.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        notifyStarted();
        enqueue(ApiClient.getApiInterface().APICall(endpoint, getHeaders(), fields));
    }

    /**
     * Sets the fields and sends the request, as execute.
     */
    public void setParams(Map<String, String> params) {
        execute(params);
    }

    public void send(Map<String, String> params) {
        execute(params);
    }

    /**
     * Sends each field as a text/plain part and each file as a file part with its name as the
     * filename. Null values are sent empty; null files are left out.
     */
    public void executeMultipart(HashMap<String, String> params, HashMap<String, File> files) {
        HashMap<String, RequestBody> parts = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    parts.put(entry.getKey(), RequestBody.create(TEXT,
                            entry.getValue() == null ? "" : entry.getValue()));
                }
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                if (entry.getKey() != null && file != null) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    parts.put(entry.getKey() + "\"; filename=\"" + file.getName(),
                            RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
                }
            }
        }
        notifyStarted();
        enqueue(ApiClient.getApiInterface().APICallMultipart(endpoint, getHeaders(), parts));
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setShowLoader(boolean showLoader) {
        setShowProgress(showLoader);
    }

    public void setProgressEnabled(boolean progressEnabled) {
        setShowProgress(progressEnabled);
    }

    public void setShowAlerts(boolean showAlerts) {
        this.showAlerts = showAlerts;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * method 1 is POST (Volley's Request.Method.POST); rootView is the screen's root.
     */
    public void setMethod(int method, View rootView) {
        this.method = method;
        this.rootView = rootView;
    }

    public void setRequestOptions(int method, View rootView) {
        setMethod(method, rootView);
    }

    private HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        String authToken = new AppPrefs(context).getAuthToken();
        if (!TextUtils.isEmpty(authToken)) {
            headers.put("Authorization", authToken);
        }
        return headers;
    }

    private void enqueue(Call<ResponseBody> call) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int code = response.code();
                String body = "";
                try {
                    ResponseBody responseBody = response.isSuccessful() ? response.body() : response.errorBody();
                    if (responseBody != null) {
                        body = responseBody.string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyFailure(0, context.getString(R.string.str_something_went_wrong));
                    return;
                }
                JSONObject json;
                try {
                    json = TextUtils.isEmpty(body.trim()) ? new JSONObject() : new JSONObject(body);
                } catch (JSONException e) {
                    json = null;
                }
                if (response.isSuccessful() && json != null) {
                    notifySuccess(code, json);
                } else {
                    // getFirstError falls back to the generic message.
                    notifyFailure(code, AppUtils.getFirstError(context, json == null ? new JSONObject() : json));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                notifyFailure(0, context.getString(R.string.str_something_went_wrong));
            }
        });
    }

    private void notifyStarted() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                callback.onSuccess();
            }
        });
    }

    private void notifySuccess(final int code, final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(code, response);
                callback.onErrorResponse(code, response);
            }
        });
    }

    private void notifyFailure(final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
                callback.onFailure(code, message);
                callback.onErrorMessage(code, message);
            }
        });
    }
}
