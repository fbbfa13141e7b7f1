/*
 * Sends one HTTP request per Net object. param gathers URL-encoded pairs, which become the query
 * string for GET or the body for POST. send runs the request on a new thread, wraps the parsed
 * JSON (or null) in a Result, and hands it to the Task on the main thread.
 */
package net.duohuo.core.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP request to the app's API: it runs off the main thread, and its Task gets the Result on
 * the main thread.
 */
public class Net {
    private final String url;
    /**
     * Gathers the pairs as encoded key=value joined by '&'.
     */
    private final StringBuilder params = new StringBuilder();

    private Net(String url) {
        this.url = url;
    }

    public static Net url(String url) {
        return new Net(url);
    }

    /**
     * Example: param("q", "a b") then param("page", 2) builds "q=a+b&page=2". A null value is sent
     * as the text "null".
     */
    public void param(String key, Object value) {
        if (params.length() > 0) {
            params.append('&');
        }
        params.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
    }

    /**
     * Net has no screen to show progress on, so requests run without it whatever is asked.
     */
    public void showProgress(boolean show) {
    }

    public void get(Task<Result> task) {
        send("GET", task);
    }

    public void post(Task<Result> task) {
        send("POST", task);
    }

    /**
     * A new thread per call; the Handler posts back to the main looper whichever thread called.
     */
    private void send(final String method, final Task<Result> task) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = new Result(request(method));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is stored before onResult runs, so getResult already works
                        // inside the callback.
                        task.result = result;
                        task.onResult(result);
                    }
                });
            }
        }).start();
    }

    private com.alibaba.fastjson.JSONObject request(String method) {
        try {
            boolean post = "POST".equals(method);
            // GET adds "?" and the pairs only when there are some; POST keeps the url unchanged
            // and writes the pairs as the body.
            HttpURLConnection connection = (HttpURLConnection) new URL(post || params.length() == 0 ? url
                    : url + "?" + params).openConnection();
            // Ten-second limits on connecting and on each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if (post) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // An error status makes getInputStream throw, so the request yields null.
            try (InputStream in = connection.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // an unreachable server, an error status or a body that is not JSON
            return null;
        }
    }
}
