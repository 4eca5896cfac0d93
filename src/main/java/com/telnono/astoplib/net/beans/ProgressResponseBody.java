/*
 * Wraps an OkHttp response body so every read from its source reports progress to a
 * ProgressListener, while content type and length pass through unchanged.
 */
package com.telnono.astoplib.net.beans;

import com.telnono.astoplib.net.callback.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 读取响应时通过ProgressListener报告剩余字节数
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Created once and cached: a second wrapper would restart the byte count and lose data
        // already buffered by the first.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long read = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long count = super.read(sink, byteCount);
                    read += count != -1 ? count : 0;
                    // Reports total, remaining and a done flag. With 1000 bytes read as 400 and
                    // then 600, remaining goes 600 and then 0, and the final -1 read reports 0
                    // with done true. An unknown length (-1) makes remaining negative.
                    progressListener.onProgress(contentLength(), contentLength() - read, count == -1);
                    return count;
                }
            });
        }
        return bufferedSource;
    }
}
