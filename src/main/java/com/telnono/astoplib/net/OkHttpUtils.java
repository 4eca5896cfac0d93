/*
 * Sends HTTP requests through one shared OkHttpClient and delivers results through a Handler,
 * whose messages NetDecode turns into IResponseListener callbacks. post, get and downFile call
 * onStart, pick a request builder from the RequestConfig type fields, and all end in doNetAction,
 * which enqueues the call asynchronously. OkHttp's background callbacks never touch the listener
 * directly: they pack the config, listener and result into a HashMap and post it with one of the
 * OKHTTP_ what codes. The Call is returned so the caller can later pass it to cancelRequest.
 */
package com.telnono.astoplib.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.telnono.astoplib.net.beans.ProgressResponseBody;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.net.callback.ProgressListener;
import com.telnono.astoplib.utils.LogUtil;
import com.telnono.astoplib.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {

    /**
     * Map keys shared with NetDecode; both sides must use these same constants to find each value.
     */
    public static final String LISTENER = "handler_listener";
    public static final String DATA = "handler_data";
    public static final String EXCEPTION = "handler_exception";
    public static final String CONFIG = "handler_config";
    public static final String TOTAL = "handler_total";
    public static final String REMAIN = "handler_remaining";
    public static final String DONE = "handler_done";
    /**
     * Message.what codes that NetDecode dispatches on.
     */
    public static final int OKHTTP_SUCCESS = 0;
    public static final int OKHTTP_FAILED = 1;
    public static final int OKHTTP_LOADING = 2;

    public static final MediaType JSON = MediaType
            .parse("application/json; charset=utf-8");
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static OkHttpUtils thiz;
    private OkHttpClient client;
    private Handler handler;

    private OkHttpUtils() {
        if (client == null) {
            // Read and connect timeouts are both 6000 ms; downFile derives its client from this
            // one and inherits them.
            client = new OkHttpClient()
                    .newBuilder()
                    .readTimeout(6000, TimeUnit.MILLISECONDS)
                    .connectTimeout(6000, TimeUnit.MILLISECONDS)
                    .build();
            // A no-argument Handler binds to the Looper of the constructing thread, so the first
            // getInstance call must come from a thread with a Looper, and every listener callback
            // later runs on that thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    NetDecode.decode(msg);
                }
            };
        }
    }

    public static OkHttpUtils getInstance() {
        if (null == thiz) {
            thiz = new OkHttpUtils();
        }
        return thiz;
    }

    /**
     * post request
     *
     * @param listener
     * @param config
     */
    public Call post(Context context, final IResponseListener listener, RequestConfig config) {
        Call call = null;
        // A null config returns null without calling onStart.
        if (null != config) {
            listener.onStart();
            // Chooses the builder from the static RequestConfig.sendType, not from this config's
            // paramsType; any other value, such as HTTP_DOWN, returns null after onStart has run.
            if (RequestConfig.sendType == RequestConfig.HTTP_JSON) {
                call = setJSONHttpRequest(context, listener, config);
            } else if (RequestConfig.sendType == RequestConfig.HTTP_FORM || RequestConfig.sendType == RequestConfig.HTTP_REST) {
                call = setHttpRequest(context, listener, config);
            }
        }
        return call;
    }

    public Call get(Context context, final IResponseListener listener, RequestConfig config) {
        listener.onStart();

        Call call = null;

        // Unlike post, branches on the config's own paramsType, which a constructor copied from
        // sendType when it ran.
        if (config.paramsType == RequestConfig.HTTP_JSON) {
            call = setJSONHttpRequest(context, listener, config);
        } else if (config.paramsType == RequestConfig.HTTP_FORM || config.paramsType == RequestConfig.HTTP_REST) {
            call = setHttpRequest(context, listener, config);
        }
        return call;
    }

    public Call downFile(final Context context, final IResponseListener listener, final RequestConfig config) {
        listener.onStart();

        Call call = null;

        // Only configs built like createDownFileConfig (GET plus HTTP_DOWN) are downloaded; others
        // return null, as does an empty url, both after onStart has already been called.
        if (RequestConfig.HTTP_TYPE_GET == config.httpType && RequestConfig.HTTP_DOWN == config.paramsType) {
            if (StringUtils.isEmpty(config.url)) {
                return call;
            }
            // A network interceptor wraps each response body in ProgressResponseBody, so bytes
            // read while onResponse copies the file produce progress callbacks; each is posted as
            // an OKHTTP_LOADING message, so completion reaches the listener only through a done
            // flag of true.
            OkHttpClient downClient = client.newBuilder().addNetworkInterceptor(new Interceptor() {
                @Override public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), new ProgressListener() {
                                @Override
                                public void onProgress(long totalBytes, long remainingBytes, boolean done) {
                                    HashMap<String, Object> resultMap = new HashMap<String, Object>();
                                    resultMap.put(CONFIG, config);
                                    resultMap.put(LISTENER, listener);
                                    resultMap.put(TOTAL, totalBytes);
                                    resultMap.put(REMAIN, remainingBytes);
                                    resultMap.put(DONE, done);
                                    Message msg = Message.obtain();
                                    msg.obj = resultMap;
                                    msg.what = OKHTTP_LOADING;
                                    handler.sendMessage(msg);
                                }
                            }))
                            .build();
                }
            }).build();
            Request request = new Request.Builder().url(config.url).build();
            call = doNetAction(downClient, context, request, listener, config);
        }
        return call;
    }

    private Call setHttpRequest(Context context, final IResponseListener listener, RequestConfig config) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        @SuppressWarnings("unchecked")
        SimpleArrayMap<String, Object> params = (SimpleArrayMap<String, Object>) config.params;
        // Only a FORM POST sends a multipart body, with every value turned to text by
        // String.valueOf; params must be non-null here because the loop reads its size.
        if (config.paramsType == RequestConfig.HTTP_FORM && config.httpType == RequestConfig.HTTP_TYPE_POST) {
            for (int i = 0; i < params.size(); i++) {
                builder.addFormDataPart(params.keyAt(i), String.valueOf(params.valueAt(i)));
            }
            return doNetAction(client, context, new Request.Builder().url(config.url).post(builder.build()).build(), listener, config);
        }
        // REST and FORM GET instead put the parameters and the user token from the TopNetManager
        // config into the query string of a body-less GET.
        String url = getUrl(config.url, params, TopNetManager.config().getTk());
        Request request = new Request.Builder()
                .url(url)
                .build();
        return doNetAction(client, context, request, listener, config);
    }

    private Call setJSONHttpRequest(Context context, final IResponseListener listener, RequestConfig config) {
        Request request = null;
        // For JSON, params is the ready-made JSON text built by RequestConfig.
        String params = (String) config.params;
        if (config.httpType == RequestConfig.HTTP_TYPE_POST) {
            if (null != params) {
                request = new Request.Builder()
                        .url(config.url)
                        .post(RequestBody.create(JSON, params))
                        .build();
            }
        } else {
            // A GET sends the JSON text unencoded as a single params query value, e.g. url U and
            // text {"a":1} give U?params={"a":1}.
            String url = getUrl(config.url, params);
            request = new Request.Builder()
                    .url(url)
                    .build();
        }
        return doNetAction(client, context, request, listener, config);
    }


    private Call doNetAction(OkHttpClient client, Context context, Request request, final IResponseListener listener, final RequestConfig config) {
        // enqueue returns at once; the callbacks below run on OkHttp's worker threads, which is
        // why results go through handler instead of calling the listener.
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HashMap<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put(CONFIG, config);
                resultMap.put(LISTENER, listener);
                resultMap.put(EXCEPTION, e);

                Message msg = Message.obtain();
                msg.obj = resultMap;
                msg.what = OKHTTP_FAILED;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Download branch: the body streams into the file at the path held in
                // config.params, 2048 bytes at a time, and no OKHTTP_SUCCESS message is posted.
                if (config.paramsType == RequestConfig.HTTP_DOWN) {
                    //down file
                    String destinationPath = (String) config.params;
                    byte[] buffer = new byte[2048];
                    int len = 0;
                    InputStream is = response.body().byteStream();
                    File file = new File(destinationPath);
                    FileOutputStream fos = new FileOutputStream(file);
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                } else {
                    HashMap<String, Object> resultMap = new HashMap<String, Object>();
                    // The whole body is read as text whatever the HTTP status, so any response
                    // that arrives goes down the success path; only transport errors reach
                    // onFailure.
                    String data = response.body().string();
                    LogUtil.info("-------RECV:" + data);
                    resultMap.put(CONFIG, config);
                    resultMap.put(DATA, data);
                    resultMap.put(LISTENER, listener);
                    Message msg = Message.obtain();
                    msg.obj = resultMap;
                    msg.what = OKHTTP_SUCCESS;
                    handler.sendMessage(msg);
                }
            }
        });
        return call;
    }

    private String getUrl(String url, SimpleArrayMap<String, Object> params, String token) {
        // Builds url?k1=v1&k2=v2 with values passed through Uri.encode and keys and token left as
        // given; e.g. params {a=1, b="x y"} and token T give url?a=1&b=x%20y&user_token=T. With
        // null params the token alone becomes ?user_token=T, and an empty token adds nothing.
        StringBuffer buffer = new StringBuffer(url);
        if (null != params) {
            for (int i = 0; i < params.size(); i++) {
                if (0 == i) {
                    buffer.append("?" + params.keyAt(i) + "=" + Uri.encode(String.valueOf(params.valueAt(i))));
                } else {
                    buffer.append("&" + params.keyAt(i) + "=" + Uri.encode(String.valueOf(params.valueAt(i))));
                }
            }
            if (!TextUtils.isEmpty(token)) {
                buffer.append("&user_token=" + token);
            }
        } else {
            if (!TextUtils.isEmpty(token)) {
                buffer.append("?user_token=" + token);
            }

        }
        return buffer.toString();
    }

    private String getUrl(String url, String params) {
        StringBuffer buffer = new StringBuffer(url);
        buffer.append("?params=" + params);
        return buffer.toString();
    }

    public void cancelRequest(Call call) {
        // A null Call, such as one returned when no request was made, is ignored.
        if (call != null) {
            call.cancel();
        }
    }
}
