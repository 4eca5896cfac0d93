/*
 * Stand-in for xUtils 2's HttpUtils (the library is not served by any registry here): only the
 * download that UpdateManager calls. The transfer is real, through OkHttp; callbacks arrive on the
 * main thread as in xUtils.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * GETs url into the file target. autoResume and autoRename are accepted but not acted on: the
     * file is always written whole under target.
     */
    public void download(String url, final String target, boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        // In xUtils 2, download returns an HttpHandler that can cancel the transfer. This one
        // returns nothing, so a started download always runs to its end or failure.
        callBack.onStart();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    fail(callBack, "HTTP " + response.code());
                    response.close();
                    return;
                }
                final long total = response.body().contentLength();
                final File file = new File(target);
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                long current = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    final long loaded = current;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, loaded, false);
                        }
                    });
                }
                out.close();
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<File>(file));
                    }
                });
            }
        });
    }

    private void fail(final RequestCallBack<File> callBack, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(new HttpException(msg), msg);
            }
        });
    }
}
