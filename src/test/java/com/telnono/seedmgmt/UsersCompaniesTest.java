/*
 * Manages users and sub-companies from the Me page and checks the results by logging in, since the
 * size of the home grid shows which permissions the account got. openUsers reaches the user list,
 * which starts with one account, and addUser adds a second account that later steps edit, restrict
 * or delete. The login token belongs to the app, so a test that logs in as another account must
 * log back in as admin before it acts as admin again. The paging tests seed more than one page of
 * rows and pass the page size to pagesOnce.
 */
package com.telnono.seedmgmt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.activity.AboutMeActivity;
import com.telnono.seedmgmt.activity.LoginActivity;
import com.telnono.seedmgmt.activity.companymanage.CompanyAddActivity;
import com.telnono.seedmgmt.activity.companymanage.CompanyDetailActivity;
import com.telnono.seedmgmt.activity.companymanage.CompanyManageActivity;
import com.telnono.seedmgmt.activity.usermanage.AddUserActivity;
import com.telnono.seedmgmt.activity.usermanage.UserManageActivity;
import com.telnono.seedsdk.code.RequestConfigFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UsersCompaniesTest extends AppTest {

    UserManageActivity openUsers() throws Exception {
        AboutMeActivity me = openMe();
        // Row 4 of the Me list opens user management, and at first its only row is the admin
        // account.
        shadowOf((ListView) me.findViewById(R.id.lv_userinfo)).performItemClick(4);
        UserManageActivity users = start(UserManageActivity.class, next(me));
        await(() -> list(users).getAdapter().getCount() == 1);
        return users;
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.lv_content);
    }

    /** Adds user "zhangsan" with password "abcdef" and waits for the reloaded list. */
    static void addUser(UserManageActivity users) throws Exception {
        click(users, R.id.iv_title_file);
        Intent add = shadowOf(users).getNextStartedActivityForResult().intent;
        AddUserActivity form = start(AddUserActivity.class, add);
        type(form, R.id.ed_user, "zhangsan");
        type(form, R.id.ed_pass, "abcdef");
        type(form, R.id.ed_pass_2, "abcdef");
        type(form, R.id.ed_tel, "13912345678");
        click(form, R.id.iv_title_file);
        // The form's result is returned to the list screen, which must reload and show two
        // accounts.
        returnTo(users, add, form);
        assertNotified(list(users));
        await(() -> list(users).getAdapter().getCount() == 2);
    }

    static int grid(Activity main) {
        return ((GridView) main.findViewById(R.id.gv_content)).getAdapter().getCount();
    }

    @Test
    public void addedUserCanLogIn() throws Exception {
        addUser(openUsers());
        // A newly added user gets the full grid of 15 items.
        assertEquals(15, grid(login("zhangsan", "abcdef")));
    }

    @Test
    public void editedPasswordIsTheOneThatLogsIn() throws Exception {
        UserManageActivity users = openUsers();
        addUser(users);
        row(list(users), 0).findViewById(R.id.iv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // Passwords shorter than 6 characters are refused; after that, the phone number 0512-1234
        // is refused and 051212345678 is accepted.
        type(edit, R.id.ed_pass, "abc");
        edit.findViewById(R.id.bt_sure).performClick();
        awaitToast("密码最少为6位");
        type(edit, R.id.ed_pass, "zxcvbn");
        type(edit, R.id.ed_tel, "0512-1234");
        edit.findViewById(R.id.bt_sure).performClick();
        awaitToast("联系方式输入有误");
        type(edit, R.id.ed_tel, "051212345678");
        edit.findViewById(R.id.bt_sure).performClick();
        awaitToast("修改成功");
        // Logging in with the new password shows that the edit was saved.
        login("zhangsan", "zxcvbn");
    }

    @Test
    public void updateUserEditsTheAccountInPlace() throws Exception {
        UserManageActivity users = openUsers();
        addUser(users);
        JsonArray rows = seed("top.tstp.account.query", "pagesize", 30, "pagenum", 1).getAsJsonArray("datalist");
        int id = rows.get(1).getAsJsonObject().get("user_id").getAsInt();   // zhangsan, after admin
        // The one-element array lets the anonymous listener store its answer for the await below.
        String[] answer = new String[1];
        OkHttpUtils.getInstance().post(users, new IResponseListener<String>() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(String errMsg, int code) {
                answer[0] = errMsg;
            }
        }, RequestConfigFactory.updateUser(id, "lisi", "", "13900000000"));
        await(() -> answer[0] != null);
        assertEquals("修改成功", answer[0]);
        rows = seed("top.tstp.account.query", "pagesize", 30, "pagenum", 1).getAsJsonArray("datalist");
        // There are still two accounts, and the second one is renamed, so the account was changed
        // in place rather than added.
        assertEquals(2, rows.size());
        assertEquals("lisi", rows.get(1).getAsJsonObject().get("user_name").getAsString());
    }

    @Test
    public void deletedUserIsGone() throws Exception {
        UserManageActivity users = openUsers();
        addUser(users);
        row(list(users), 0).findViewById(R.id.iv_del).performClick();
        // Once the deletion is confirmed, the list is back to the admin alone, and logging in as
        // the deleted user is refused.
        clickPositive();
        await(() -> list(users).getAdapter().getCount() == 1);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.ed_user, "zhangsan");
        type(login, R.id.ed_passwd, "abcdef");
        click(login, R.id.bt_login);
        awaitToast("用户名或密码错误");
    }

    @Test
    public void savedPermissionsDecideTheHomeGrid() throws Exception {
        UserManageActivity users = openUsers();
        addUser(users);
        row(list(users), 0).findViewById(R.id.iv_power).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 1; i < 9; i++) {
            row(choices, i);   // the item is shown (scrolled to), then tapped: only 二维码管理 stays checked
            choices.performItemClick(null, i, i);
        }
        clickPositive();
        awaitToast("保存成功");
        // With only one permission saved, the new user's grid holds 1 item.
        assertEquals(1, grid(login("zhangsan", "abcdef")));
    }

    static void typeCompany(Activity form, String name, String admin) {
        type(form, R.id.ed_company_name, name);
        type(form, R.id.ed_manager_username, admin);
        type(form, R.id.ed_manager_password, "dealer1");
    }

    @Test
    public void usersLoadEachPageOnce() throws Exception {
        AboutMeActivity me = openMe();
        for (int i = 0; i < 30; i++) {
            // 30 added users plus the admin make 31 rows, one more than the page size of 30.
            seed("top.tstp.account.add", "user_name", "user" + i, "password", "E1DB6F0379E148A24BE84916D1457BD0", "mobile", "13900000000");
        }
        shadowOf((ListView) me.findViewById(R.id.lv_userinfo)).performItemClick(4);
        pagesOnce(list(start(UserManageActivity.class, next(me))), 30);
    }

    @Test
    public void subCompaniesLoadEachPageOnce() throws Exception {
        AboutMeActivity me = openMe();
        for (int i = 0; i < 31; i++) {
            // 31 sub-companies fill one page of 30 and spill onto a second page.
            seed("top.tstp.subcompany.add", "company_type", 3, "company_name", "单位" + i, "area_id", 320102);
        }
        shadowOf((ListView) me.findViewById(R.id.lv_userinfo)).performItemClick(5);
        pagesOnce(list(start(CompanyManageActivity.class, next(me))), 30);
    }

    @Test
    public void subCompanyIsAddedEditedAndDeleted() throws Exception {
        AboutMeActivity me = openMe();
        shadowOf((ListView) me.findViewById(R.id.lv_userinfo)).performItemClick(5);
        CompanyManageActivity companies = start(CompanyManageActivity.class, next(me));
        click(companies, R.id.iv_title_file);
        Intent add = shadowOf(companies).getNextStartedActivityForResult().intent;
        CompanyAddActivity form = start(CompanyAddActivity.class, add);
        typeCompany(form, "城东 A&B+C#1 100%", "dealer");   // read back whole: values are encoded
        click(form, R.id.bt_company_save);
        returnTo(companies, add, form);
        await(() -> list(companies).getAdapter().getCount() == 1);
        assertEquals("城东 A&B+C#1 100%", text(row(list(companies), 0), R.id.tv_company));
        // The dealer account created with the sub-company logs in to a grid of 7 items.
        assertEquals(7, grid(login("dealer", "dealer1")));
        loginAdmin();   // one user at a time: the token is the app's

        shadowOf(list(companies)).performItemClick(0);
        Intent detailIntent = shadowOf(companies).getNextStartedActivityForResult().intent;
        CompanyDetailActivity detail = start(CompanyDetailActivity.class, detailIntent);
        assertEquals("dealer", text(detail, R.id.tv_detail_username));
        click(detail, R.id.bt_detail_edit);
        Intent editIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        CompanyAddActivity edit = start(CompanyAddActivity.class, editIntent);
        type(edit, R.id.ed_company_name, "城西经销部");
        click(edit, R.id.bt_company_save);
        returnTo(detail, editIntent, edit);
        // The edited name shows on the detail screen once the edit form's result is returned to
        // it.
        assertEquals("城西经销部", text(detail, R.id.tv_detail_company_name));

        click(detail, R.id.bt_detail_admin);
        Dialog admin = ShadowDialog.getLatestDialog();
        // The admin password change is checked by logging in as dealer with dealer2.
        type(admin, R.id.ed_pass, "dealer2");
        admin.findViewById(R.id.bt_sure).performClick();
        awaitToast("修改成功");
        login("dealer", "dealer2");
        loginAdmin();

        click(detail, R.id.bt_detail_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_find_sure).performClick();
        awaitToast("删除成功！");
        // The detail screen's OK result makes the company list reload, and the list is now empty.
        shadowOf(companies).receiveResult(detailIntent, Activity.RESULT_OK, null);
        await(() -> list(companies).getAdapter().getCount() == 0);
    }

    @Test
    public void addFormsCheckTheirInput() throws Exception {
        AddUserActivity user = start(AddUserActivity.class);
        // User form rules in order: a name is required, 1a is refused as a name, the two passwords
        // must match, a phone number is required, and 123 is refused.
        checks(user, R.id.iv_title_file, "用户名未输入", R.id.ed_user, "1a", "用户名必须以字母或者下划线或者中文开始的2位以上！",
                R.id.ed_user, "lisi", R.id.ed_pass, "abcdef", "密码输入2次不相同", R.id.ed_pass_2, "abcdef", "联系方式必须输入",
                R.id.ed_tel, "123", "联系方式输入有误");
        CompanyAddActivity company = start(CompanyAddActivity.class);
        // Company form rules in order: a name is required, the phone number 99 is refused, and
        // then an admin user and an admin password are both required.
        checks(company, R.id.bt_company_save, "单位名称不能为空！", R.id.ed_company_name, "某经销部", R.id.ed_telephone, "99",
                "手机号格式有误！", R.id.ed_telephone, "", "管理员用户不能为空！", R.id.ed_manager_username, "boss", "管理员密码不能为空！");
    }
}
