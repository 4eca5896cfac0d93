/*
 * Exercises the code range screens: creating ranges, listing and searching them, deleting an
 * unused one, and paging. It also covers the three exports from the detail screen and the checks
 * of the new range form. The helpers chain screens themselves: they take the intent the list
 * started for a result and start the target activity with it. create also returns the form's
 * result to the list and waits for the reload. Exported files are read back from external storage
 * and checked with ZXing and jxl, so each export is judged by its content.
 */
package com.telnono.seedmgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnono.seedmgmt.activity.MySaoYiSaoActivity;
import com.telnono.seedmgmt.activity.qrmanage.NewCodeActivity;
import com.telnono.seedmgmt.activity.qrmanage.QRDetailActivity;
import com.telnono.seedmgmt.activity.qrmanage.QRManageActivity;
import com.telnono.seedmgmt.bean.QrCodeDecode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import jxl.Workbook;

public class QrCodeTest extends AppTest {

    static ListView list(Activity a) {
        return a.findViewById(R.id.lv_content);
    }

    /**
     * For a fresh login the range list reports that no codes exist. This helper waits for that
     * toast, so later counts start from an empty list.
     */
    QRManageActivity openCodes() throws Exception {
        QRManageActivity manage = open(loginAdmin(), 0, QRManageActivity.class);
        awaitToast("未查到二维码信息");
        return manage;
    }

    /** Creates a range of count codes for 2026 through NewCodeActivity; the list then reloads. */
    static void create(QRManageActivity manage, String name, String count) throws Exception {
        click(manage, R.id.iv_title_file);
        Intent intent = shadowOf(manage).getNextStartedActivityForResult().intent;
        NewCodeActivity form = start(NewCodeActivity.class, intent);
        type(form, R.id.ed_name, name);
        type(form, R.id.ed_count, count);
        ((Spinner) form.findViewById(R.id.sp_year)).setSelection(10);
        click(form, R.id.bt_save);
        // The row count is taken before the result is returned, so the wait below needs exactly
        // one new row from the reload.
        int before = list(manage).getAdapter().getCount();
        returnTo(manage, intent, form);
        await(() -> list(manage).getAdapter().getCount() == before + 1);
    }

    @Test
    public void createdRangesAreListedAndFoundByAScannedCode() throws Exception {
        QRManageActivity manage = openCodes();
        create(manage, "第一批", "5");
        create(manage, "第二批", "3");
        // The newest range sits in row 0, and serials continue across ranges. After a range of 5
        // (serials 1 to 5), a range of 3 runs from 6 to 8.
        assertEquals("第二批 (10000000126)", text(row(list(manage), 0), R.id.tv_qr_name));
        assertEquals("6", text(row(list(manage), 0), R.id.tv_start));
        assertEquals("8", text(row(list(manage), 0), R.id.tv_end));

        click(manage, R.id.iv_saoyisao);
        Intent scan = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals(MySaoYiSaoActivity.class.getName(), scan.getComponent().getClassName());
        // A scanned code searches by that code. 100000001263 ends in serial 3, which lies in the
        // first range (1 to 5), so only that range is left in the list.
        shadowOf(manage).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "100000001263"));
        await(() -> list(manage).getAdapter().getCount() == 1);
        assertEquals("第一批 (10000000126)", text(row(list(manage), 0), R.id.tv_qr_name));
    }

    @Test
    public void unusedRangeIsDeleted() throws Exception {
        QRManageActivity manage = openCodes();
        create(manage, "第一批", "5");
        // The delete icon opens a confirmation whose sure button removes the range. The list then
        // reloads empty, and its adapter must have been notified.
        row(list(manage), 0).findViewById(R.id.iv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_find_sure).performClick();
        awaitToast("删除成功");
        awaitToast("未查到二维码信息");
        assertEquals(0, list(manage).getAdapter().getCount());
        assertNotified(list(manage));
    }

    @Test
    public void rangesLoadEachPageOnceAndSearchesKeepToTheLast() throws Exception {
        loginAdmin();
        // 31 ranges exceed the 30 rows per page that pagesOnce is given, so a second page exists.
        for (int i = 0; i < 31; i++) {
            seed("top.tstp.qrcode.add", "code_batch_name", "批" + i, "count", 2, "year", 2026);
        }
        QRManageActivity manage = start(QRManageActivity.class);
        pagesOnce(list(manage), 30);
        // a search for one code, then one for all, before either answers: the last fills the list
        type(manage, R.id.ed_search, "100000001261");
        click(manage, R.id.iv_search);
        type(manage, R.id.ed_search, "");
        click(manage, R.id.iv_search);
        await(() -> list(manage).getAdapter().getCount() >= 30);
        // settle lets any late answer arrive. The list must still hold the 30 rows of the search
        // for all ranges, not the single range from the earlier search.
        settle();
        assertEquals(30, list(manage).getAdapter().getCount());
    }

    /** Opens the range's detail screen and runs one of its three exports. */
    static File export(QRManageActivity manage, int choice) throws Exception {
        // Choice 0 writes one PNG per code, choice 1 writes codes.txt with one code per line, and
        // choice 2 writes codes.xls. All three go into top/1 under external storage, as the test
        // below reads them.
        manage.toDetailActivity(0);
        QRDetailActivity detail = start(QRDetailActivity.class, shadowOf(manage).getNextStartedActivityForResult().intent);
        click(detail, R.id.bt_qr_detail_download);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, choice, choice);
        clickPositive();
        awaitToast("生成完成");
        return new File(Environment.getExternalStorageDirectory(), "top/1");
    }

    /**
     * These are the codes of a three-code range created first: the same prefix followed by serials
     * 1 to 3.
     */
    static final String[] CODES = {"100000001261", "100000001262", "100000001263"};

    @Test
    public void exportsWriteTheCodesOfTheRange() throws Exception {
        QRManageActivity manage = openCodes();
        create(manage, "第一批", "3");
        File dir = export(manage, 1);
        assertEquals(Arrays.asList(CODES), Files.readAllLines(new File(dir, "codes.txt").toPath()));

        export(manage, 2);
        Workbook book = Workbook.getWorkbook(new File(dir, "codes.xls"));
        for (int i = 0; i < CODES.length; i++) {
            // Each code sits in column 1 of the first sheet, starting from row 1.
            assertEquals(CODES[i], book.getSheet(0).getCell(1, i + 1).getContents());
        }

        export(manage, 0);
        for (String code : CODES) {
            BufferedImage image = ImageIO.read(new File(dir, code + ".png"));
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            // a generated image holds nothing but the code: the pure reader finds it whatever the port in its text
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
            // qrdecode takes the code out of the decoded text. It must give back exactly the code
            // the PNG file is named after.
            assertEquals(code, QrCodeDecode.qrdecode(text));
        }
    }

    @Test
    public void newRangeFormChecksItsInput() throws Exception {
        NewCodeActivity form = start(NewCodeActivity.class);
        // A zero count and a count too large for an int are both refused as unreasonable. Only
        // then, with a valid count, is the missing name reported.
        checks(form, R.id.bt_save, "二维码数量未填", R.id.ed_count, "0", "二维码数量不合理", R.id.ed_count, "99999999999", "二维码数量不合理",
                R.id.ed_count, "10", "名称未填");
    }

    @Test
    public void aFailedTextExportSaysSoAndLetsTheScreenGo() throws Exception {
        QRManageActivity manage = openCodes();
        create(manage, "第一批", "3");
        File top = new File(Environment.getExternalStorageDirectory(), "top");
        top.mkdirs();
        // Because a file already holds that path, creating the range's folder fails and the text
        // export cannot be written.
        new File(top, "1").createNewFile();   // a file where the range's folder would go
        manage.toDetailActivity(0);
        QRDetailActivity detail = start(QRDetailActivity.class, shadowOf(manage).getNextStartedActivityForResult().intent);
        click(detail, R.id.bt_qr_detail_download);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        clickPositive();
        // The progress dialog is captured right after confirming, while the export runs. It must
        // be closed once the failure toast has appeared.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("生成失败"));
        assertFalse(progress.isShowing());
    }
}
