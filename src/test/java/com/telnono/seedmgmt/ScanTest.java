/*
 * Checks the scanner screen along both input paths: frame builds a camera preview frame that holds
 * a QR code, and scan feeds it through the camera's preview callback and reads back the code the
 * activity finishes with. The typed entry path and QrCodeDecode are then checked directly.
 * StockTest reuses scan to put codes in through the put-in scanner.
 */
package com.telnono.seedmgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telnono.seedmgmt.activity.MySaoYiSaoActivity;
import com.telnono.seedmgmt.bean.QrCodeDecode;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class ScanTest extends AppTest {

    /** A preview frame (NV21) of the current camera size showing a QR code of text. */
    static byte[] frame(Camera camera, String text) throws Exception {
        // The frame must match the preview size that the camera reports, so the QR code is drawn
        // to fill exactly that size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 stores a full-size luminance plane followed by interleaved chroma covering a
        // quarter of the pixels, which is one and a half bytes per pixel; a 640×480 preview needs
        // 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the image is grey scale; the loop then overwrites only the
        // luminance plane.
        Arrays.fill(data, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become black (0) and light ones white (255).
                data[y * size.width + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return data;
    }

    static String scan(Activity activity, String text) throws Exception {
        // The activity's private camera field is read by reflection to reach the shadow that can
        // fire the preview callback.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(frame(camera, text));
        ShadowActivity shadow = shadowOf(activity);
        // A decoded frame must finish the activity with RESULT_OK and the code in the result
        // extra.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getStringExtra("result");
    }

    @Test
    public void returnsTheCodeDecodedFromACameraFrame() throws Exception {
        MySaoYiSaoActivity scanner = start(MySaoYiSaoActivity.class);
        assertEquals("100000001171", scan(scanner, "http://127.0.0.1/trace?code=100000001171"));
    }

    @Test
    public void returnsATypedCodeAndIgnoresAnEmptyOne() {
        MySaoYiSaoActivity scanner = start(MySaoYiSaoActivity.class);
        // After iv_bottom, pressing OK while the field is still empty must not finish the screen.
        click(scanner, R.id.iv_bottom);
        click(scanner, R.id.bt_ok);
        assertFalse(scanner.isFinishing());
        // Spaces around the typed code are trimmed before it is returned.
        type(scanner, R.id.ed_code, " 100000001172 ");
        click(scanner, R.id.bt_ok);
        assertTrue(scanner.isFinishing());
        assertEquals("100000001172", shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void decodesOnlyTheAppsCodes() {
        assertEquals("100000001171", QrCodeDecode.qrdecode("100000001171"));
        // An unrelated URL and a five-digit number both decode to an empty string.
        assertEquals("", QrCodeDecode.qrdecode("http://example.com/page"));
        assertEquals("", QrCodeDecode.qrdecode("12345"));
    }
}
