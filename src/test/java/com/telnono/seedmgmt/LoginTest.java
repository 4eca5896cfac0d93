/*
 * Drives the login screen and the home grid through the AppTest helpers. A successful admin login
 * must fill the grid with the permitted menu entries in a fixed order. Empty fields or a bad
 * password must be refused with a toast and must open no new screen. Hidden taps on the icon
 * switch the server, and that choice is stored in preferences as well as in HttpUrl.type.
 */
package com.telnono.seedmgmt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.telnono.astoplib.utils.PreferenceUtils;
import com.telnono.seedmgmt.activity.LoginActivity;
import com.telnono.seedmgmt.activity.MainNewActivity;
import com.telnono.seedmgmt.bean.NewMenuHelper;
import com.telnono.seedsdk.net.HttpUrl;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

    @Test
    public void loginShowsPermittedEntriesInOrderAndOpensThem() throws Exception {
        MainNewActivity main = loginAdmin();
        GridView grid = main.findViewById(R.id.gv_content);
        // The admin account sees 15 entries, and positions 0 and 14 fix the order at both ends of
        // the grid.
        assertEquals(15, grid.getAdapter().getCount());
        NewMenuHelper.NewMenuItem first = (NewMenuHelper.NewMenuItem) grid.getAdapter().getItem(0);
        assertEquals("二维码管理", first.getMenu_name());
        assertEquals("退货管理", ((NewMenuHelper.NewMenuItem) grid.getAdapter().getItem(14)).getMenu_name());

        // Entry 6 must start InActivity, and the intent must carry the boolean extra menu set to
        // true.
        shadowOf(grid).performItemClick(6);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("com.telnono.seedmgmt.activity.InActivity", opened.getComponent().getClassName());
        assertEquals(true, opened.getBooleanExtra("menu", false));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Each press supplies one more field, so each toast names the next missing piece. The last
        // press uses a known user with a bad password, and it still starts no activity.
        click(login, R.id.bt_login);
        awaitToast("请输入用户名");
        type(login, R.id.ed_user, "admin");
        click(login, R.id.bt_login);
        awaitToast("请输入密码");
        type(login, R.id.ed_passwd, "wrong");
        click(login, R.id.bt_login);
        awaitToast("用户名或密码错误");
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void fiveQuickTapsSwitchTheServerAndFindPasswordOffersACall() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Four taps must not open the switcher yet; only the fifth one does.
        for (int i = 0; i < 4; i++) {
            click(login, R.id.iv_icon);
        }
        assertEquals(null, ShadowDialog.getLatestDialog());
        click(login, R.id.iv_icon);
        AlertDialog switcher = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking row 1 and confirming must store 1 in two places: HttpUrl.type, and the change
        // entry of sharedb.
        switcher.getListView().performItemClick(null, 1, 1);
        clickPositive();
        // The main looper is idled so that work posted by the confirm button has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, HttpUrl.type);
        assertEquals(1, PreferenceUtils.readInt(login, "sharedb", "change", 0));

        click(login, R.id.tv_find);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_find_sure).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(login).getNextStartedActivity().getAction());
    }
}
