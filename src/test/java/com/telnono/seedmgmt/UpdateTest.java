package com.telnono.seedmgmt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.telnono.seedmgmt.activity.MainNewActivity;
import com.telnono.seedsdk.manager.UpdateManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class UpdateTest extends AppTest {

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        byte[] apk = new byte[20000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        server.setUpgrade(2, "2.0", "<b>修复问题</b>", apk, 0);
        MainNewActivity main = loginAdmin();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateManager.UpgradeNoticeDlg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("最新版本: 2.0", ((TextView) dialog.findViewById(com.telnono.seedsdk.R.id.upgrade_version)).getText().toString());

        dialog.findViewById(com.telnono.seedsdk.R.id.upgrade_ok).performClick();
        final Intent[] install = new Intent[1];
        await(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File file = new File(Environment.getExternalStorageDirectory(), "tstp2.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noDialogWithoutANewerVersion() throws Exception {
        loginAdmin();
        settle();
        assertTrue(ShadowDialog.getLatestDialog() == null
                || !(ShadowDialog.getLatestDialog() instanceof UpdateManager.UpgradeNoticeDlg));
    }
}
