package com.telnono.astoplib.net.callback;

/**
 * ProgressRequestBody calls this after each chunk. On the last call remainingBytes is 0 and done
 * is true.
 */
public interface ProgressListener {
    /**
     * 反馈进度时调用， 可根据进度进行UI更新操作
     * @param totalBytes 文件总长度
     * @param remainingBytes 还剩多少
     * @param done 是否完成
     */
    void onProgress(long totalBytes, long remainingBytes, boolean done);
}
