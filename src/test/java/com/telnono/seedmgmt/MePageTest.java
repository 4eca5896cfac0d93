/*
 * Covers the personal page: its user rows, the scan button that opens a scanned link, and the
 * update check. It also covers the company settings form with its cascading region spinners, the
 * password change and logout. Every test reaches the page through openMe. The company test hands
 * the result of MeSetActivity back itself with receiveResult, because Robolectric does not pass
 * results between started activities.
 */
package com.telnono.seedmgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telnono.astoplib.utils.PreferenceUtils;
import com.telnono.seedmgmt.activity.AboutMeActivity;
import com.telnono.seedmgmt.activity.LoginActivity;
import com.telnono.seedmgmt.activity.MeSetActivity;
import com.telnono.seedmgmt.activity.ModifyPswdActivity;
import com.telnono.seedmgmt.activity.SaoyisaoActivity;
import com.telnono.seedmgmt.bean.BaseArea;

import org.junit.Test;

public class MePageTest extends AppTest {

    static ListView list(Activity me) {
        return me.findViewById(R.id.lv_userinfo);
    }

    /**
     * Reads the content text of one user row. Row 0 holds the user name, row 2 the company and row
     * 3 the phone, as the first test asserts.
     */
    static String row(Activity me, int position) {
        return text(row(list(me), position), R.id.tv_userinfo_content);
    }

    @Test
    public void showsUserRowsScansLinksAndChecksForUpdates() throws Exception {
        AboutMeActivity me = openMe();
        assertEquals("admin", row(me, 0));
        assertEquals("示例种业有限公司", row(me, 2));
        assertEquals("13800000000", row(me, 3));

        click(me, R.id.iv_title_file);
        Intent scan = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals(SaoyisaoActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's answer comes back under the key result. A link must then be opened with
        // ACTION_VIEW, with the same text as its data.
        shadowOf(me).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://127.0.0.1/trace?code=1"));
        Intent view = shadowOf(me).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/trace?code=1", view.getDataString());

        // Row 6 runs the update check, which must report that the app is already the latest
        // version.
        shadowOf(list(me)).performItemClick(6);
        awaitToast("已经是最新版本");

        View recycled = list(me).getAdapter().getView(5, null, list(me));   // 销售去向 hides its content
        // The view of row 5 has its content hidden, and here it is reused for row 0. The test
        // checks that the adapter shows the content again instead of keeping the recycled view's
        // hidden state.
        list(me).getAdapter().getView(0, recycled, list(me));
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.tv_userinfo_content).getVisibility());
        assertEquals("admin", text(recycled, R.id.tv_userinfo_content));
    }

    /**
     * Returns 0 while the spinner has no adapter or no selection, so the await conditions keep
     * polling until the region lists have loaded. After that it returns the area id of the
     * selected entry.
     */
    static int area(Spinner spinner) {
        Object item = spinner.getAdapter() == null ? null : spinner.getSelectedItem();
        return item == null ? 0 : ((BaseArea.Area) item).getAreaId();
    }

    @Test
    public void companySettingsAreSavedAndReadBack() throws Exception {
        AboutMeActivity me = openMe();
        shadowOf(list(me)).performItemClick(2);
        Intent set = next(me);
        MeSetActivity meSet = start(MeSetActivity.class, set);
        Spinner pro = meSet.findViewById(R.id.sp_company_add_pro);
        Spinner city = meSet.findViewById(R.id.sp_company_add_city);
        Spinner county = meSet.findViewById(R.id.sp_company_add_area);
        // The stored region shows first. The wait is on the county, the last spinner in the
        // cascade, so by then province and city are set too.
        await(() -> area(county) == 320506);
        assertEquals(320000, area(pro));
        assertEquals(320500, area(city));

        // Choosing another province reloads both city and county, which fall back to their first
        // entries. Changing the city then reloads only the county.
        pro.setSelection(1);
        await(() -> area(city) == 330100 && area(county) == 330102);
        city.setSelection(1);
        await(() -> area(county) == 330203);
        type(meSet, R.id.tv_company_name, "新名称种业");
        type(meSet, R.id.ed_company_addr, "宁波路1号");
        // A five-digit phone number is refused with a format message. An eleven-digit one then
        // lets the save go through and finish the form with RESULT_OK.
        type(meSet, R.id.ed_telephone, "12345");
        click(meSet, R.id.bt_save);
        awaitToast("手机号格式有误！");
        type(meSet, R.id.ed_telephone, "13912345678");
        click(meSet, R.id.bt_save);
        await(meSet::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(meSet).getResultCode());

        // Once the result is handed back, the page must show the new company name. A second form
        // must read the address and county back from the saved data.
        shadowOf(me).receiveResult(set, Activity.RESULT_OK, shadowOf(meSet).getResultIntent());
        assertEquals("新名称种业", row(me, 2));
        shadowOf(list(me)).performItemClick(2);
        MeSetActivity again = start(MeSetActivity.class, next(me));
        assertEquals("宁波路1号", ((TextView) again.findViewById(R.id.ed_company_addr)).getText().toString());
        Spinner county2 = again.findViewById(R.id.sp_company_add_area);
        await(() -> area(county2) == 330203);
    }

    @Test
    public void passwordChangeIsCheckedAndThenUsedForLogin() throws Exception {
        openMe();
        ModifyPswdActivity modify = start(ModifyPswdActivity.class);
        // The inputs go from an empty form, to a three-character password under the six-character
        // minimum, to a confirmation that differs by one digit. Last come the old password and a
        // matching confirmation, which succeed.
        checks(modify, R.id.bt_pswd_enter, "输入不能为空", R.id.et_password_1, "abc", "密码长度最少6位！",
                R.id.et_password_1, "654321", R.id.et_password_2, "654322", "两次输入不一致！",
                R.id.et_password_old, "123456", R.id.et_password_2, "654321", "修改成功！");

        // After the change, the new password must log in and the old one must be refused.
        login("admin", "654321");
        LoginActivity old = start(LoginActivity.class);
        type(old, R.id.ed_passwd, "123456");
        click(old, R.id.bt_login);
        awaitToast("用户名或密码错误");
    }

    @Test
    public void logoutForgetsThePasswordAndReturnsToLogin() throws Exception {
        AboutMeActivity me = openMe();
        click(me, R.id.bt_logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        assertTrue(me.isFinishing());
        // Logout keeps the stored user name but clears the stored password to an empty string.
        assertEquals("", PreferenceUtils.readString(me, "sharedb", "pass", null));
        assertEquals("admin", PreferenceUtils.readString(me, "sharedb", "user", null));
    }
}
