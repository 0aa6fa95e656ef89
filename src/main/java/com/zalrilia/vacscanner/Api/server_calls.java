/*
 * Sends form-encoded or JSON POSTs to the base_url string resource and hands each outcome back
 * through callback interfaces. LogIn and SubmitStatusUpdate build the body and pick the content
 * type. post() then runs the HTTP exchange on a new thread and posts the status code and body text
 * to the main looper, where each public method turns them into a typed callback. A status of -1
 * marks a request that threw, and its body is then the exception's message.
 */
package com.zalrilia.vacscanner.Api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zalrilia.vacscanner.Api.Models.ResponseModel;
import com.zalrilia.vacscanner.Api.Models.StatusUpdateModel;
import com.zalrilia.vacscanner.Api.Models.login;
import com.zalrilia.vacscanner.R;
import com.zalrilia.vacscanner.app_controller;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

// The backend client: each call runs on its own thread and answers on the main thread.
public class server_calls {
    private static server_calls instance;
    /**
     * Bound to the main looper so every reply, including one for a failed request, reaches
     * callbacks on the UI thread, where they can touch views and show toasts.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private server_calls() {
    }

    public static server_calls getInstance() {
        if (null == instance) {
            instance = new server_calls();
        }
        return instance;
    }

    public void LogIn(String username, String password, OnLoginResult callBack) {
        // Builds the body as an encoded query string, e.g.
        // grant_type=password&username=worker&password=vaccine123; Uri.Builder percent-encodes
        // reserved characters in the values.
        String form = new Uri.Builder().appendQueryParameter("grant_type", "password")
                .appendQueryParameter("username", username).appendQueryParameter("password", password)
                .build().getEncodedQuery();
        // No Authorization header is sent here, because the token is what this call obtains.
        post("token", "application/x-www-form-urlencoded", form, null, (code, body) -> {
            if (code == HttpURLConnection.HTTP_OK) {
                callBack.onLoggedIn(new Gson().fromJson(body, login.class));
            } else if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
                callBack.onLoginFailed();
            } else {
                callBack.onRequestFailed(code, body);
            }
        });
    }

    public void SubmitStatusUpdate(String authorization, StatusUpdateModel model, OnResponse callBack) {
        // authorization becomes the header value unchanged, so any scheme prefix must already be
        // in it.
        post("api/status", "application/json", new Gson().toJson(model), authorization, (code, body) -> {
            if (code == HttpURLConnection.HTTP_OK) {
                callBack.onSuccess(new Gson().fromJson(body, ResponseModel.class));
            } else {
                // Any status other than 200, including -1, reaches onFailed with the raw body or
                // the exception message.
                callBack.onFailed(code, body);
            }
        });
    }

    private void post(String path, String type, String body, String authorization, Reply reply) {
        // The URL is built before the thread starts, from app_controller's context, so that
        // context must already be set (login_activity sets it in onCreate). The path is appended
        // directly, so base_url needs its trailing slash for "token" to become a separate path
        // segment.
        String url = app_controller.getInstance().context.getString(R.string.base_url) + path;
        new Thread(() -> {
            int code = -1;
            String text;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", type);
                if (authorization != null) {
                    connection.setRequestProperty("Authorization", authorization);
                }
                // Closing the stream ends the request body before getResponseCode sends the
                // request and waits for the reply.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
                code = connection.getResponseCode();
                // HttpURLConnection throws from getInputStream on statuses of 400 and above, so
                // those read the error stream instead, which is null when there is no body.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                // The (?s) flag lets .* cross newlines, so one match with horizon 0 reads the
                // whole body as a single string.
                text = in == null ? null : new Scanner(in, "UTF-8").findWithinHorizon("(?s).*", 0);
            } catch (Exception e) {
                // Any failure, from a bad URL to a timeout or an unreadable body, becomes -1 with
                // the exception's message, which may be null; a status already received is
                // dropped.
                code = -1;
                text = e.getMessage();
            }
            // Copied into effectively final locals, because the lambda posted below cannot capture
            // variables that the try/catch reassigns.
            final int status = code;
            final String answer = text;
            mainHandler.post(() -> reply.onReply(status, answer));
        }).start();
    }

    /**
     * Internal bridge from post() to the public methods: the raw status and body text, before any
     * JSON parsing.
     */
    private interface Reply {
        void onReply(int code, String body);
    }

    public interface OnLoginResult {
        void onLoggedIn(login data);

        void onLoginFailed();

        void onRequestFailed(int errorcode, String response);
    }

    public interface OnResponse {
        void onSuccess(ResponseModel response);

        void onFailed(int errorcode, String Error);
    }
}
