/*
 * Runs ApiRequest against a MockWebServer that setUp starts fresh for each test, with ApiClient
 * pointed at it before any request is built. The run helper records every ApiCallback method in
 * the order it is called, and tags any call that arrives off the main looper. The tests check
 * those names for a 2xx reply, a 4xx reply and a refused connection. They also check the request
 * line, the Authorization header and the encoding of form and multipart bodies.
 */
package com.solrivel.driver.network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.common.util.AppPrefs;
import com.solrivel.driver.network.callback.ApiCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * ApiRequest against a local MockWebServer: which ApiCallback names each outcome reaches, and
 * what goes over the wire.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiRequestTest {

    private MockWebServer server;
    private Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        // The base ends in "/api/v2/", so the endpoint "driver/login" resolves to
        // "/api/v2/driver/login", as the request line check expects.
        ApiClient.setBaseUrl(server.url("/api/v2/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void successReachesEverySuccessNameWithTheBody() {
        // Replies are served in queue order, one per request: the first run gets the JSON body and
        // the second gets the 204.
        server.enqueue(new MockResponse().setBody("{\"Ride\":{\"id\":7}}"));
        server.enqueue(new MockResponse().setResponseCode(204));

        // run stops waiting once three names are in. The fourth name is therefore present only
        // because it arrived in the same idle of the main looper as the third.
        assertEquals(Arrays.asList("onStart", "onSuccess", "onSuccess 200 {\"Ride\":{\"id\":7}}",
                "onErrorResponse 200 {\"Ride\":{\"id\":7}}"), run("trip/details"));
        // An empty body still gives a JSONObject.
        assertEquals(Arrays.asList("onStart", "onSuccess", "onSuccess 204 {}", "onErrorResponse 204 {}"),
                run("trip/details"));
    }

    @Test
    public void errorStatusAndUnreachableServerReachEveryFailureName() throws Exception {
        // The test expects the failure names to receive the first element of the error array,
        // "Invalid OTP", together with the status code.
        server.enqueue(new MockResponse().setResponseCode(422).setBody("{\"error\":[\"Invalid OTP\"]}"));
        assertEquals(Arrays.asList("onStart", "onSuccess", "onError 422 Invalid OTP",
                "onFailure 422 Invalid OTP", "onErrorMessage 422 Invalid OTP"), run("driver/verifyphone"));

        // With the server down, the connection fails. The expected code is 0 and the message is
        // the generic string resource.
        server.shutdown();
        String generic = context.getString(com.common.R.string.str_something_went_wrong);
        assertEquals(Arrays.asList("onStart", "onSuccess", "onError 0 " + generic,
                "onFailure 0 " + generic, "onErrorMessage 0 " + generic), run("driver/verifyphone"));
    }

    @Test
    public void sendsAuthHeaderFormFieldsAndMultipartParts() throws Exception {
        // The saved token JSON yields a header of its type, a space and its token: "Bearer abc".
        new AppPrefs(context).saveToken(new JSONObject("{\"type\":\"Bearer\",\"token\":\"abc\"}"));
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));

        HashMap<String, String> params = new HashMap<>();
        params.put("phone_no", "5551234");
        // A null value is expected to go out as an empty field, "device_id=".
        params.put("device_id", null);
        run("driver/login", params, null);
        RecordedRequest form = server.takeRequest();
        assertEquals("POST /api/v2/driver/login HTTP/1.1", form.getRequestLine());
        assertEquals("Bearer abc", form.getHeader("Authorization"));
        // The fields are split on "&" and checked with containsAll, because a HashMap gives no
        // fixed field order.
        List<String> fields = Arrays.asList(form.getBody().readUtf8().split("&"));
        assertTrue(fields.toString(), fields.containsAll(Arrays.asList("phone_no=5551234", "device_id=")));

        // A three-byte temp file. Its part must carry the field name "image" and the file's own
        // name.
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        HashMap<String, File> files = new HashMap<>();
        files.put("image", photo);
        HashMap<String, String> text = new HashMap<>();
        text.put("first_name", "Ana");
        run("driver/register", text, files);
        RecordedRequest multipart = server.takeRequest();
        String body = multipart.getBody().readUtf8();
        assertEquals("Bearer abc", multipart.getHeader("Authorization"));
        assertTrue(body, body.contains("name=\"first_name\"") && body.contains("Ana"));
        assertTrue(body, body.contains("name=\"image\"; filename=\"" + photo.getName() + "\""));
    }

    private List<String> run(String endpoint) {
        return run(endpoint, new HashMap<String, String>(), null);
    }

    /**
     * Sends the request (multipart when files are given) and idles the main looper until a
     * success or failure name has been called, returning every call in order.
     */
    private List<String> run(String endpoint, HashMap<String, String> params, HashMap<String, File> files) {
        final List<String> calls = new ArrayList<>();
        ApiRequest request = new ApiRequest(context, endpoint);
        request.setCallback(new ApiCallback() {
            @Override public void onStart() { add("onStart"); }
            @Override public void onSuccess() { add("onSuccess"); }
            @Override public void onSuccess(int code, JSONObject json) { add("onSuccess " + code + " " + json); }
            @Override public void onErrorResponse(int code, JSONObject json) { add("onErrorResponse " + code + " " + json); }
            @Override public void onError(int code, String message) { add("onError " + code + " " + message); }
            @Override public void onFailure(int code, String message) { add("onFailure " + code + " " + message); }
            @Override public void onErrorMessage(int code, String message) { add("onErrorMessage " + code + " " + message); }

            // Callbacks touch views, so each must come on the main thread.
            private void add(String call) {
                // Off-thread calls are tagged rather than failed, so any mismatch shows up in the
                // list comparison with the name it affects.
                calls.add(Looper.myLooper() == getMainLooper() ? call : call + " off the main thread");
            }
        });
        if (files == null) {
            request.execute(params);
        } else {
            request.executeMultipart(params, files);
        }
        // Polls for at most 10 seconds. Each pass idles the main looper so that posted callbacks
        // run. On timeout the partial list is returned, and the caller's assertion shows which
        // names arrived.
        long deadline = System.currentTimeMillis() + 10000;
        while (calls.size() < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return calls;
    }
}
