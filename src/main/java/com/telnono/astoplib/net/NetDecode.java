/*
 * Turns messages posted by OkHttpUtils into calls on the request's IResponseListener, running on
 * the thread whose Looper owns the OkHttpUtils Handler. decode picks a branch by message.what, and
 * each branch unpacks the HashMap in msg.obj using the OkHttpUtils key constants. Success and
 * failure always end with onFinished, while progress updates call it only on the update flagged
 * done. Failure text and code depend on whether the device currently reports a connected network.
 */
package com.telnono.astoplib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.telnono.astoplib.net.beans.DecodeErrResException;
import com.telnono.astoplib.net.beans.DecodeException;
import com.telnono.astoplib.net.callback.IResponseListener;

import java.io.IOException;
import java.util.HashMap;

/**
 * 网络请求返回主线程的函数解析
 */
public class NetDecode {


    public static void decode(Message message) {
        if (message.what == OkHttpUtils.OKHTTP_SUCCESS) {
            decodeSuccess(message);
        } else if (message.what == OkHttpUtils.OKHTTP_FAILED) {
            decodeFailed(message);
        } else if (message.what == OkHttpUtils.OKHTTP_LOADING) {
            decodeLoading(message);
        }
    }

    private static void decodeLoading(Message message) {
        HashMap<String, Object> resultMap = (HashMap<String, Object>) message.obj;
        IResponseListener listener = (IResponseListener) resultMap.get(OkHttpUtils.LISTENER);
        // The sender boxed these values as Long and Boolean, so these casts unbox them.
        long total = (long) resultMap.get(OkHttpUtils.TOTAL);
        long remaining = (long) resultMap.get(OkHttpUtils.REMAIN);
        boolean done = (boolean) resultMap.get(OkHttpUtils.DONE);
        // Fraction already received; e.g. total 1000 and remaining 250 give 0.75.
        float progress = 1.0F * (total - remaining) / total;
        listener.onLoading(progress, total, done);
        if (done) {
            listener.onFinished();
        }
    }

    private static void decodeSuccess(Message message) {
        HashMap<String, Object> resultMap = (HashMap<String, Object>) message.obj;
        IResponseListener listener = (IResponseListener) resultMap.get(OkHttpUtils.LISTENER);
        String data = (String) resultMap.get(OkHttpUtils.DATA);
        try {
            // onSuccess sits inside the same try as parsing, so an exception thrown from it also
            // ends up in onFailed.
            Object ob = listener.parseResponse(data);
            listener.onSuccess(ob);
        } catch (Exception e) {
            if (e instanceof DecodeException) {
                listener.onFailed(((DecodeException) e).getMsg(), ((DecodeException) e).getErrNum());
            } else if (e instanceof DecodeErrResException) {
                listener.onFailed(((DecodeErrResException) e).getObj(), ((DecodeErrResException) e).getErrNum());
                listener.onFailed(e.getMessage(), ((DecodeErrResException) e).getErrNum());
            } else {
                // Any other exception becomes the generic parse-failure text with code -1.
                listener.onFailed("解析错误", -1);
            }
        }
        listener.onFinished();
    }

    private static void decodeFailed(Message message) {
        HashMap<String, Object> resultMap = (HashMap<String, Object>) message.obj;
        IResponseListener listener = (IResponseListener) resultMap.get(OkHttpUtils.LISTENER);
        IOException e = (IOException) resultMap.get(OkHttpUtils.EXCEPTION);
        // Failure codes: -2 carries the IOException message when a network is connected, -3 a
        // fixed hint to check the network when none is.
        if (isNetworkAvailable(TopNetManager.context())) {
            listener.onFailed(e.getMessage(), -2);
        } else {
            listener.onFailed("请检查网络状态", -3);
        }
        listener.onFinished();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // All three checks must pass: an active network exists, it reports connected, and its
            // state is CONNECTED; a missing connectivity service also yields false.
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
