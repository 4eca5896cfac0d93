/*
 * Runs a camera preview on the layout's preview_view surface and tries to read a QR code from
 * every preview frame. onResume opens the camera, attaches the surface holder and registers this
 * activity as the frame callback. surfaceCreated attaches the display again when the surface
 * appears after the camera is already open. onPause detaches the callback and releases the camera.
 * The first frame that decodes goes through handleDecode, which returns its text as the result
 * extra and finishes.
 */
package com.google.zxing.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnono.astoplib.R;

import java.io.IOException;

/**
 * 扫码界面：打开摄像头预览，逐帧识别二维码，识别成功后把内容以"result"返回
 */
public class SYSCaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Set on the first successful decode, so frames delivered before finish() takes effect are
     * ignored and only one result is returned.
     */
    private boolean decoded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses may override setContentView() with another layout; initControl runs after it
        // and needs preview_view in that layout for getHolder to work.
        setContentView();
        initControl();
    }

    /**
     * 子类设置自己的布局，布局中需要有preview_view
     */
    protected void setContentView() {
        setContentView(R.layout.activity_item_saoyisao);
    }

    protected void initControl() {
        SurfaceView previewView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = previewView.getHolder();
        surfaceHolder.addCallback(this);
        View backView = findViewById(R.id.iv_title_back);
        // The back button is optional in the layout; without iv_title_back no click listener is
        // set.
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws a RuntimeException when the camera cannot be opened; the catch
            // only logs it, so the screen stays without a preview.
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame reaches this
            // activity for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoded || data == null) {
            return;
        }
        // The frame size is read from the camera's current preview size; the luminance source
        // covers the whole frame (offset 0,0, full width and height) without mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            decoded = true;
            handleDecode(result, null);
        } catch (ReaderException e) {
            // 这一帧没有二维码，等下一帧
        } finally {
            // reset runs after every attempt, success or failure, so each frame starts with a
            // cleared reader.
            reader.reset();
        }
    }

    /**
     * 识别成功：返回"result"并关闭
     */
    public void handleDecode(Result result, Bitmap barcode) {
        Intent intent = new Intent();
        intent.putExtra("result", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // When onResume ran before the surface existed, the display set there had no surface yet;
        // attaching it again and restarting the preview here makes frames visible.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
