/*
 * Exports the codes of one code batch as a text file, one PNG QR image per code, or an .xls sheet.
 * Each export method builds a Job and hands it to run. run calls onStart on the caller's thread,
 * performs the Job on a new thread, and posts progress, completion or the error to the main looper
 * through the shared handler, so the ISaveCallback methods other than onStart run on the main
 * thread. Every code is the prefix, the two-digit year and a serial counted up from the batch
 * start. getDir chooses the output folder from that start.
 */
package com.telnono.seedmgmt.tools;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.seedsdk.beans.CodeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 导出一个赋码批次的追溯码：文本、二维码图片、Excel，文件放在 外部存储/top/起始序号/ 下。
 * 在后台线程生成，进度通过ISaveCallback在主线程回调。
 */
public class QRtools {
    /**
     * Width and height in pixels of each QR bitmap; encode fills exactly QR_SIZE * QR_SIZE pixels
     * from the matrix.
     */
    private static final int QR_SIZE = 300;
    /**
     * Bound to the main looper so that runnables posted from worker threads run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static File getDir(String buildCodeStart) {
        // Creates the folder and any missing parents; if that fails, opening a file in it throws,
        // and run turns the exception into onErr.
        File dir = new File(Environment.getExternalStorageDirectory(), "/top/" + buildCodeStart);
        dir.mkdirs();
        return dir;
    }

    private static String code(String codePre, int year, long serial) {
        // This is string concatenation, not arithmetic: prefix "100", year 26 and serial 1000 give
        // "100261000".
        return codePre + year + serial;
    }

    /**
     * 每行一个追溯码，写入codes.txt
     */
    public static void toCreateTxt(final CodeInfo info, final ISaveCallback callback) {
        final String pre = "" + info.getCode_pre();
        // Only the last two digits of the year are kept, so 2026 becomes 26.
        final int year = info.getBuild_year() % 100;
        run(callback, info.getBuild_count(), new Job() {
            @Override
            public void save(Progress progress) throws Exception {
                FileWriter writer = new FileWriter(new File(getDir("" + info.getBuild_code_start()), "codes.txt"));
                try {
                    // Serials run from start to start + count - 1; start 1000 with count 3 writes
                    // codes ending in 1000, 1001 and 1002.
                    for (int i = 0; i < info.getBuild_count(); i++) {
                        writer.write(code(pre, year, info.getBuild_code_start() + i) + "\n");
                        // Every code posts its own onSaving with the number written so far, which
                        // is one main-thread message per code.
                        progress.saved(i + 1);
                    }
                } finally {
                    // Closing in finally releases the file even when a write throws; run still
                    // reports that exception.
                    writer.close();
                }
            }
        });
    }

    /**
     * 每个追溯码一张二维码图片，内容为url加追溯码，文件名为追溯码.png
     */
    public static void toCreateImageQr(final String url, final String codePre, final int year,
                                       final String buildCodeStart, final int count, ISaveCallback callback) {
        run(callback, count, new Job() {
            @Override
            public void save(Progress progress) throws Exception {
                File dir = getDir(buildCodeStart);
                // Here the start arrives as a string and is parsed, so a non-numeric start throws
                // NumberFormatException inside the job and ends as onErr.
                long start = Long.parseLong(buildCodeStart);
                for (int i = 0; i < count; i++) {
                    String code = code(codePre, year, start + i);
                    // The image encodes the url followed by the code; a null url encodes the bare
                    // code.
                    Bitmap bitmap = encode((url == null ? "" : url) + code);
                    // Each file is named after its code, so exporting the same batch again
                    // overwrites the earlier images.
                    FileOutputStream out = new FileOutputStream(new File(dir, code + ".png"));
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        out.close();
                    }
                    // Freeing each bitmap's pixels right after it is saved keeps memory use from
                    // growing with the number of codes.
                    bitmap.recycle();
                    progress.saved(i + 1);
                }
            }
        });
    }

    /**
     * 追溯码写入codes.xls，完成或失败时提示
     */
    public static void toCreateExcel(final CodeInfo info) {
        final String pre = "" + info.getCode_pre();
        final int year = info.getBuild_year() % 100;
        // A fixed callback is used here: start and progress are ignored, and only the finish
        // message or the error text is shown as a toast.
        run(new ISaveCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSaving(int cur, long count) {
            }

            @Override
            public void onFinished() {
                TopNetManager.showToast("生成完成");
            }

            @Override
            public void onErr(String errMsg) {
                TopNetManager.showToast(errMsg);
            }
        }, info.getBuild_count(), new Job() {
            @Override
            public void save(Progress progress) throws Exception {
                WritableWorkbook book = Workbook.createWorkbook(new File(getDir("" + info.getBuild_code_start()), "codes.xls"));
                // The sheet takes the batch name, or "codes" when the batch has none.
                WritableSheet sheet = book.createSheet(info.getCode_batch_name() == null ? "codes" : info.getCode_batch_name(), 0);
                // Row 0 holds the headers, so code i goes on row i + 1, with its 1-based number in
                // column 0.
                sheet.addCell(new Label(0, 0, "序号"));
                sheet.addCell(new Label(1, 0, "追溯码"));
                for (int i = 0; i < info.getBuild_count(); i++) {
                    sheet.addCell(new Label(0, i + 1, "" + (i + 1)));
                    sheet.addCell(new Label(1, i + 1, code(pre, year, info.getBuild_code_start() + i)));
                    progress.saved(i + 1);
                }
                // The cells reach the file only when write is called; close comes after it.
                book.write();
                book.close();
            }
        });
    }

    private static Bitmap encode(String content) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        int[] pixels = new int[QR_SIZE * QR_SIZE];
        for (int y = 0; y < QR_SIZE; y++) {
            for (int x = 0; x < QR_SIZE; x++) {
                // Set modules become opaque black pixels and all others opaque white, stored row
                // by row at index y * QR_SIZE + x.
                pixels[y * QR_SIZE + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
    }

    private interface Job {
        void save(Progress progress) throws Exception;
    }

    private interface Progress {
        void saved(int cur);
    }

    /**
     * The callback must not be null because onStart is called on it directly; total is only passed
     * through to each onSaving.
     */
    private static void run(final ISaveCallback callback, final long total, final Job job) {
        // onStart runs on the calling thread before the worker starts, so it always comes before
        // any posted progress.
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    job.save(new Progress() {
                        @Override
                        public void saved(final int cur) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSaving(cur, total);
                                }
                            });
                        }
                    });
                    // Finishing is posted after all progress posts, so on the main looper
                    // onFinished always follows the last onSaving.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinished();
                        }
                    });
                } catch (final Exception e) {
                    // Any exception from the job, such as a failed open or write, becomes a single
                    // onErr carrying a prefix and the exception message, and onFinished is then
                    // never posted.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onErr("生成失败:" + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
