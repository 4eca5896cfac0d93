/*
 * Puts codes in and out through the scanner and quantity screens, then follows them through the in
 * and out record screens and the stock row. setUp is called by each test itself, not by JUnit. It
 * logs in, fetches six related codes and adds a sub-company with its own dealer account, which
 * gives the put-out screens three destinations with the sub-company first. putIn and putOut depend
 * on main, which setUp sets. The undo checks expect that deleting an operation puts stock back the
 * way it was.
 */
package com.telnono.seedmgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telnono.seedmgmt.activity.InActivity;
import com.telnono.seedmgmt.activity.InRecordActivity;
import com.telnono.seedmgmt.activity.InResult2Activity;
import com.telnono.seedmgmt.activity.InResultActivity;
import com.telnono.seedmgmt.activity.OutActivity;
import com.telnono.seedmgmt.activity.OutRecordActivity;
import com.telnono.seedmgmt.activity.OutResult2Activity;
import com.telnono.seedmgmt.activity.OutResultActivity;
import com.telnono.seedmgmt.activity.StorageActivity;
import com.telnono.seedmgmt.activity.inlistmanage.InRecord2Activity;
import com.telnono.seedmgmt.activity.inlistmanage.InRecordDetailActivity;
import com.telnono.seedmgmt.activity.outlistmanage.OutRecord2Activity;
import com.telnono.seedmgmt.activity.outlistmanage.OutRecordDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class StockTest extends AppTest {

    Activity main;

    static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * The result screens enable OK only after loading asynchronously, so the helper waits for that
     * before clicking.
     */
    static void ok(Activity a) throws Exception {
        await(() -> a.findViewById(R.id.bt_ok).isEnabled());
        click(a, R.id.bt_ok);
    }

    /** Puts a code in through the put-in scanner, as the grid's 入库操作 does. */
    void putIn(String code) throws Exception {
        InActivity scanner = open(main, 6, InActivity.class);
        // A QR frame that carries the code is fed to the put-in scanner, which then starts the
        // put-in result screen.
        ScanTest.scan(scanner, code);
        InResult2Activity result = start(InResult2Activity.class, shadowOf(scanner).getNextStartedActivity());
        // The result screen is ready once the code's batch, P2-0, is shown.
        await(() -> text(result, R.id.tv_21_).equals("P2-0"));
        ok(result);
        awaitToast("入库成功");
    }

    /** Puts a typed code out to the destination in row `row` of OutResult2Activity's list. */
    void putOut(String code, int row) throws Exception {
        OutActivity scanner = open(main, 9, OutActivity.class);
        // Put-out uses the typed entry path instead of a camera frame.
        click(scanner, R.id.iv_bottom);
        type(scanner, R.id.ed_code, code);
        click(scanner, R.id.bt_ok);
        OutResult2Activity result = start(OutResult2Activity.class, shadowOf(scanner).getNextStartedActivity());
        ListView companies = list(result, R.id.lv_out_company);
        // There are three destinations: the sub-company from setUp at row 0 and two others.
        await(() -> companies.getAdapter().getCount() == 3);
        row(companies, row).findViewById(R.id.cb_company_select).performClick();
        ok(result);
        awaitToast("出库成功");
    }

    List<String> setUp() throws Exception {
        main = loginAdmin();
        List<String> codes = related(2, 0, 6);
        // The out records show this name as the destination.
        seed("top.tstp.subcompany.add", "company_type", 2, "company_name", "城东经销部", "area_id", 320102,
                "user_name", "dealer", "password", "dealer1");
        return codes;
    }

    @Test
    public void scannedCodeIsPutInAndShownInRecordsAndStock() throws Exception {
        List<String> codes = setUp();
        putIn(codes.get(0));

        InRecord2Activity ops = open(main, 7, InRecord2Activity.class);
        await(() -> list(ops, R.id.lv_content).getAdapter().getCount() == 1);
        // Putting in one code gives an operation with a quantity of 1.
        assertEquals("数量:1", text(row(list(ops, R.id.lv_content), 0), R.id.tv_initem_weight));
        shadowOf(list(ops, R.id.lv_content)).performItemClick(0);
        InRecordDetailActivity detail = start(InRecordDetailActivity.class, shadowOf(ops).getNextStartedActivityForResult().intent);
        await(() -> list(detail, R.id.lv_content).getAdapter().getCount() == 1);
        assertEquals(codes.get(0), text(row(list(detail, R.id.lv_content), 0), R.id.tv_12));

        // The line screen lists each code that was put in.
        InRecordActivity lines = open(main, 8, InRecordActivity.class);
        await(() -> list(lines, R.id.lv_inrecord).getAdapter().getCount() == 1);
        assertEquals(codes.get(0), text(row(list(lines, R.id.lv_inrecord), 0), R.id.tv_2));

        StorageActivity stock = open(main, 12, StorageActivity.class);
        await(() -> stockRow(stock).equals("大包:0  小包:1  总包数:1"));

        ListView opList = list(ops, R.id.lv_content);
        // Delete is reached by a long press; calling the listener directly needs no laid-out row,
        // which is why the view argument is null.
        opList.getOnItemLongClickListener().onItemLongClick(opList, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_find_sure).performClick();
        awaitToast("删除成功");
        await(() -> opList.getCount() == 0);
    }

    @Test
    public void codePutOutToASubCompanyLeavesStockAndComesBackWhenUndone() throws Exception {
        List<String> codes = setUp();
        putIn(codes.get(0));
        // Row 0 is the sub-company, so the out line names it as the destination.
        putOut(codes.get(0), 0);

        OutRecordActivity lines = open(main, 11, OutRecordActivity.class);
        await(() -> list(lines, R.id.lv_inrecord).getAdapter().getCount() == 1);
        assertEquals("去向:城东经销部", text(row(list(lines, R.id.lv_inrecord), 0), R.id.tv_3));

        OutRecord2Activity ops = open(main, 10, OutRecord2Activity.class);
        ListView opList = list(ops, R.id.lv_content);
        await(() -> opList.getAdapter().getCount() == 1);
        assertEquals("城东经销部", text(row(opList, 0), R.id.tv_initem_remark));
        shadowOf(opList).performItemClick(0);
        OutRecordDetailActivity detail = start(OutRecordDetailActivity.class, shadowOf(ops).getNextStartedActivityForResult().intent);
        await(() -> list(detail, R.id.lv_content).getAdapter().getCount() == 1);
        assertEquals("城东经销部", text(row(list(detail, R.id.lv_content), 0), R.id.tv_16));

        // The out-records screen shows a shortcut to stock, and after the put-out the stock screen
        // reports no stock.
        View shortcut = ops.findViewById(R.id.iv_title_file);
        assertEquals(View.VISIBLE, shortcut.getVisibility());
        shortcut.performClick();
        StorageActivity stock = start(StorageActivity.class, shadowOf(ops).getNextStartedActivity());
        awaitToast("无库存记录！");

        // Deleting the put-out operation undoes it, so the code is in stock again as 1 small pack.
        opList.getOnItemLongClickListener().onItemLongClick(opList, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_find_sure).performClick();
        awaitToast("删除成功");
        await(() -> opList.getCount() == 0);
        StorageActivity restored = open(main, 12, StorageActivity.class);
        await(() -> stockRow(restored).equals("大包:0  小包:1  总包数:1"));
    }

    @Test
    public void quantityScreensPutInAndOutSeveralCodes() throws Exception {
        List<String> codes = setUp();
        InResultActivity in = start(InResultActivity.class, new Intent().putExtra("code", codes.get(1)));
        await(() -> text(in, R.id.tv_batch_code).equals("P2-0"));
        click(in, R.id.iv_title_file);
        // Putting in 3 from code 1 covers codes 1 to 3.
        type(in, R.id.et_category_num, "3");
        ok(in);
        awaitToast("入库成功");
        StorageActivity stock = open(main, 12, StorageActivity.class);
        await(() -> stockRow(stock).equals("大包:0  小包:3  总包数:3"));

        OutResultActivity out = start(OutResultActivity.class, new Intent().putExtra("code", codes.get(1)));
        ListView companies = list(out, R.id.lv_out_company);
        await(() -> companies.getAdapter().getCount() == 3);
        row(companies, 1).findViewById(R.id.cb_company_select).performClick();   // 个体户
        click(out, R.id.iv_title_file);
        type(out, R.id.et_category_num, "2");
        // Putting out 2 from code 1 leaves 3 − 2 = 1 in stock.
        ok(out);
        awaitToast("出库成功");
        StorageActivity after = open(main, 12, StorageActivity.class);
        await(() -> stockRow(after).equals("大包:0  小包:1  总包数:1"));
    }

    @Test
    public void resultScreensCheckTheirInput() throws Exception {
        List<String> codes = setUp();
        putIn(codes.get(0));
        OutResult2Activity out = start(OutResult2Activity.class, new Intent().putExtra("code", codes.get(0)));
        await(() -> list(out, R.id.lv_out_company).getAdapter().getCount() == 3);
        // OK is refused when no destination is checked.
        ok(out);
        awaitToast("请选择出库去向！");

        InResultActivity in = start(InResultActivity.class, new Intent().putExtra("code", codes.get(2)));
        click(in, R.id.iv_title_file);
        await(() -> in.findViewById(R.id.bt_ok).isEnabled());
        // Pressing OK with no total and then with 99999999999 gives a separate refusal toast for
        // each.
        checks(in, R.id.bt_ok, "请输入入库总量！", R.id.et_category_num, "99999999999", "入库总量有误！");

        OutResultActivity outQ = start(OutResultActivity.class, new Intent().putExtra("code", codes.get(0)));
        click(outQ, R.id.iv_title_file);
        await(() -> outQ.findViewById(R.id.bt_ok).isEnabled());
        checks(outQ, R.id.bt_ok, "请输入出库总量！", R.id.et_category_num, "99999999999", "出库总量有误！");
        // A refused total leaves the put-out screen open.
        assertTrue(!outQ.isFinishing());
    }
}
