/*
 * Runs the in-app update from the offer through download and install. offer registers the expected
 * archive info with the package manager, sets the server's upgrade, logs in and waits for the
 * notice dialog. Each test then presses the dialog's OK and checks one outcome: the install
 * intent, the verification toast or the retry state. The downloaded file is apk(), in external
 * storage, and the tests either read it back or expect it to be gone.
 */
package com.telnono.seedmgmt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.seedmgmt.activity.AboutMeActivity;
import com.telnono.seedmgmt.activity.MainNewActivity;
import com.telnono.seedsdk.manager.UpdateManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

public class UpdateTest extends AppTest {

    static File apk() {
        return new File(Environment.getExternalStorageDirectory(), "tstp2.apk");
    }

    /**
     * Offers version 2 as an APK that the package manager reads as this app's package, signed as
     * given (the host here parses no archive itself); the home screen shows its notice dialog.
     */
    MainNewActivity offer(byte[] apk, Signature... signatures) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo archive = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        // When no signatures are given, the archive's signatures are left null; otherwise the
        // given ones replace this app's own.
        archive.signatures = signatures.length == 0 ? null : signatures;
        shadowOf(pm).setPackageArchiveInfo(apk().getPath(), archive);
        server.setUpgrade(2, "2.0", "<b>修复问题</b>", apk, 0);
        MainNewActivity main = loginAdmin();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateManager.UpgradeNoticeDlg);
        return main;
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        byte[] apk = new byte[20000];
        // The counting byte pattern makes a truncated or reordered download fail the byte
        // comparison.
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        MainNewActivity main = offer(apk);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("最新版本: 2.0", ((TextView) dialog.findViewById(com.telnono.seedsdk.R.id.upgrade_version)).getText().toString());

        dialog.findViewById(com.telnono.seedsdk.R.id.upgrade_ok).performClick();
        // Install is an ACTION_VIEW intent with the APK type, and the saved file holds exactly the
        // bytes that were served.
        Intent install = next(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(apk().toPath()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPackageSignedByAnotherKeyIsNotInstalled() throws Exception {
        // A signature that is not this app's must stop the install and remove the downloaded file.
        MainNewActivity main = offer(new byte[20000], new Signature("0102"));
        ShadowDialog.getLatestDialog().findViewById(com.telnono.seedsdk.R.id.upgrade_ok).performClick();
        awaitToast("安装包校验失败");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(apk().exists());
    }

    @Test
    public void aFailedDownloadCanBeTriedAgain() throws Exception {
        offer(new byte[20000]);
        // With the server stopped the download fails, and OK is enabled again so the download can
        // be tried once more.
        server.stop();
        View ok = ShadowDialog.getLatestDialog().findViewById(com.telnono.seedsdk.R.id.upgrade_ok);
        ok.performClick();
        await(ok::isEnabled);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载失败"));
    }

    @Test
    public void updateCheckFromTheMePageSendsTheInstalledVersion() throws Exception {
        server.setUpgrade(1, "1.0", "", new byte[1], 0);   // the version installed
        AboutMeActivity me = openMe();
        // Clearing the static manager makes the check run on a new UpdateManager rather than one
        // kept from login.
        ReflectionHelpers.setStaticField(UpdateManager.class, "manager", null);
        // Row 6 of the Me list starts the update check; the offered version 1 equals the installed
        // one, so the answer is that the app is already the latest version.
        shadowOf((ListView) me.findViewById(R.id.lv_userinfo)).performItemClick(6);
        awaitToast("已经是最新版本");
    }

    @Test
    public void noDialogWithoutANewerVersion() throws Exception {
        loginAdmin();
        // No upgrade is set in this test, so after settling there is either no dialog or a latest
        // dialog that is not the notice.
        settle();
        assertTrue(ShadowDialog.getLatestDialog() == null
                || !(ShadowDialog.getLatestDialog() instanceof UpdateManager.UpgradeNoticeDlg));
    }
}
