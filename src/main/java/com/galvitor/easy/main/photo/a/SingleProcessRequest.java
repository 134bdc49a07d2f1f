/*
 * Encodes a bitmap once, at construction, as a JPEG data URL and serializes it as JSON with the
 * single key "url".
 */
package com.galvitor.easy.main.photo.a;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleProcessRequest {

    private String dataUrl;

    public SingleProcessRequest(Bitmap bitmap) {
        this.dataUrl = "data:image/jpeg;base64," + encodeBitmap(bitmap);
    }

    private String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        // Base64.DEFAULT wraps its output with line breaks, so the data URL contains newlines;
        // quality 100 above is the highest JPEG setting.
        return android.util.Base64.encodeToString(bos.toByteArray(), android.util.Base64.DEFAULT);
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", dataUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

}
