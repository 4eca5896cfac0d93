/*
 * Streams a file as an OkHttp request body and reports to a ProgressListener after each chunk is
 * written; the length is the file's size.
 */
package com.telnono.astoplib.net.beans;

import com.telnono.astoplib.net.callback.ProgressListener;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {
    private BufferedSink bufferedSink;
    private MediaType contentType;
    //进度回调接口
    private ProgressListener progressListener;
    private File file;

    public ProgressRequestBody(MediaType contentType, File file, ProgressListener progressListener){
        this.contentType = contentType;
        this.progressListener = progressListener;
        this.file = file;
    }

    @Override
    public MediaType contentType() {
        return this.contentType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try (Source source = Okio.source(file)) {
            Buffer buf = new Buffer();
            long remaining = contentLength();
            // Each read takes at most 8192 bytes, and the write drains buf so it can be reused.
            // For example, reads of 8192, 8192 and 3616 bytes from a 20000-byte file report 11808,
            // 3616 and 0 remaining, and only the last report passes done as true.
            for (long readCount; (readCount = source.read(buf, 8192)) != -1; ) {
                sink.write(buf, readCount);
                progressListener.onProgress(contentLength(), remaining -= readCount, remaining == 0);
            }
        }catch (Exception e){
            // Read or write failures are printed, not rethrown.
            e.printStackTrace();
        }
    }
}
