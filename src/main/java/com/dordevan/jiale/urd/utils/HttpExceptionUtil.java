/*
 * Turns a failed call into a log line and a toast. A non-HTTP failure gets the network message. An
 * HTTP error first gets a message with its status code, such as 500, and then the "message" field
 * of a JSON error body when that field is present. The toast sits 250 pixels above the centre.
 */
package com.dordevan.jiale.urd.utils;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.HttpException;

/**
 * Turns a failed call into a toast: the server's message for an HTTP error, a network message
 * otherwise.
 */
public class HttpExceptionUtil {

    public static void exceptionHandler(Throwable e, Context context) {
        String message = "网络连接失败，请稍后重试";
        if (e instanceof HttpException) {
            message = "服务器错误（" + ((HttpException) e).code() + "）";
            try {
                // Any failure while reading or parsing the body, including a body that is not
                // JSON, is caught and leaves the status-code message in place.
                JsonObject body = new Gson().fromJson(((HttpException) e).response().errorBody().string(), JsonObject.class);
                if (body != null && body.has("message")) {
                    message = body.get("message").getAsString();
                }
            } catch (Exception parseError) {
                LogUtil.e("error body", parseError);
            }
        }
        LogUtil.e(message, e);
        CustomToast.makeText(context, message, Toast.LENGTH_SHORT, 0, -250).show();
    }
}
