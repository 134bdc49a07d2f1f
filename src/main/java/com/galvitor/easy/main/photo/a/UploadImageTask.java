/*
 * Sends a POST of an image, encoded as JSON, on the AsyncTask background thread and turns the
 * reply into a Result that holds either LaTeX or an error text, never both. onPostExecute then
 * passes that Result to the callback on the main thread. A cancelled task ends in onCancelled
 * instead. The settings and credentials are read through the app context inside doInBackground, at
 * the moment each request is made.
 */
package com.galvitor.easy.main.photo.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galvitor.calculator.Va;
import com.galvitor.easy.MainApp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one cropped formula image to the recognition service (URL "math_pix_url" of the app's
 * settings, credentials "app_id"/"app_key") and hands the recognised LaTeX to the callback. An
 * error answer or a failed request goes to onError, a cancelled task to onCancel.
 */
public class UploadImageTask extends AsyncTask<UploadImageTask.UploadParams, Void, UploadImageTask.Result> {

    /**
     * Timeouts are in milliseconds. A connect or read that runs past them throws, and the catch
     * below turns that into an error Result.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private final UploadCallback callback;

    public UploadImageTask(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Result doInBackground(UploadParams... params) {
        HttpURLConnection conn = null;
        try {
            Context context = MainApp.getAppContext();
            String url = Va.getString(context, "math_pix_url");
            // A missing URL ends the task with an error before any connection is opened.
            if (TextUtils.isEmpty(url)) {
                return Result.error("no recognition url");
            }
            byte[] body = new SingleProcessRequest(params[0].getImage()).toJson().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("app_id", Va.getString(context, "app_id"));
            conn.setRequestProperty("app_key", Va.getString(context, "app_key"));
            // Fixed-length streaming declares the body size up front, so the body is not buffered
            // a second time before sending.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            int code = conn.getResponseCode();
            // For codes of 400 and above the reply is on the error stream, where getInputStream
            // would throw. The error stream may be null, which is read as an empty answer.
            InputStream in = code >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();
            String answer = in == null ? "" : readAll(in);
            // A task cancelled during the request returns null. AsyncTask then calls onCancelled,
            // not onPostExecute, so the null never reaches onPostExecute.
            if (isCancelled()) {
                return null;
            }
            // An empty body becomes an empty object, so both optString calls give "". Example: a
            // 200 reply of {"latex":"x^2"} gives Result.latex("x^2"), while a 200 reply that
            // carries a non-empty "error" still counts as a failure.
            JSONObject json = answer.isEmpty() ? new JSONObject() : new JSONObject(answer);
            String error = json.optString("error");
            if (code != HttpURLConnection.HTTP_OK || !TextUtils.isEmpty(error)) {
                return Result.error("http " + code + ": " + error);
            }
            return Result.latex(json.optString("latex"));
        } catch (Exception e) {
            // Any exception, such as malformed JSON or a network failure, becomes an error text
            // made from the exception's toString.
            return Result.error(String.valueOf(e));
        } finally {
            if (conn != null) {
                // The finally block disconnects on every path that opened a connection, including
                // the early returns.
                conn.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, so the loop stops on any count that is not
        // positive.
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }

    @Override
    protected void onPostExecute(Result result) {
        // result is not null here, because the only null return happens after cancellation, which
        // goes to onCancelled.
        if (result.error != null) {
            callback.onError(result.error);
        } else {
            callback.onSuccess(result.latex);
        }
    }

    @Override
    protected void onCancelled(Result result) {
        callback.onCancel();
    }

    /**
     * Exactly one field is non-null, because the private constructor is reached only through the
     * two factories.
     */
    public static final class Result {
        final String latex;
        final String error;

        private Result(String latex, String error) {
            this.latex = latex;
            this.error = error;
        }

        static Result latex(String latex) {
            return new Result(latex, null);
        }

        static Result error(String error) {
            return new Result(null, error);
        }
    }

    public static class UploadParams {
        private final Bitmap image;

        public UploadParams(Bitmap image) {
            this.image = image;
        }

        public Bitmap getImage() {
            return image;
        }
    }

    public interface UploadCallback {
        void onError(String message);

        void onSuccess(String latex);

        void onCancel();
    }
}
