/*
 * Drives the returns and abolish screens end to end through Robolectric, using the shared AppTest
 * helpers to log in, seed server state and wait on asynchronous lists and toasts. Most tests first
 * call sold, which fills the main and codes fields, so any test that reads those fields must set
 * them first; seriesIsAbolishedShownAndDeleted and returnedBagIsQuicklyRepacked set them directly
 * instead. A series is entered through series and then expand: the form asks for a scan, the test
 * answers with a code, and then it fills the count dialog. Results are checked on the list
 * screens, on the detail screens and on the stock row, which counts the codes in store.
 */
package com.telnono.seedmgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnono.seedmgmt.activity.StorageActivity;
import com.telnono.seedmgmt.activity.abolishmanage.AbolishDetailActivity;
import com.telnono.seedmgmt.activity.abolishmanage.AbolishMainActivity;
import com.telnono.seedmgmt.activity.abolishmanage.AddAbolishActivity;
import com.telnono.seedmgmt.activity.packetmanage.PacketDetailActivity;
import com.telnono.seedmgmt.activity.packetmanage.PacketRecordActivity;
import com.telnono.seedmgmt.activity.returnmanage.AddRejectActivity;
import com.telnono.seedmgmt.activity.returnmanage.RejectInfoActivity;
import com.telnono.seedmgmt.activity.returnmanage.RejectInfoListActivity;
import com.telnono.seedmgmt.activity.returnmanage.RejectOpManageActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ReturnAbolishTest extends AppTest {

    /**
     * Set by each test, either through sold or directly; codes holds the related codes in order,
     * and every series in these tests starts from one of them.
     */
    Activity main;
    List<String> codes;

    /**
     * The generic findViewById return lets callers receive a ListView without writing a cast.
     */
    static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The first count codes of 12 put in and put out to an individual. */
    void sold(int count) throws Exception {
        main = loginAdmin();
        // Twelve codes are fetched but at most eleven are sold, so the code after the last sold
        // one exists without ever being put in; the marked-codes test relies on this for code 2.
        codes = related(2, 0, 12);
        seed("top.tstp.storage.putin.add", "trace_code_start", codes.get(0), "trace_code_count", count);
        // The put-out uses the same start and count as the put-in, so every code just put in
        // leaves store again, and stock is empty until a return brings codes back.
        seed("top.tstp.storage.putout.add", "trace_code_start", codes.get(0), "trace_code_count", count, "saleto_company_id", 0, "putout_type", 0);
    }

    /** Scans a code into a series form (returns or abolish) and expands it to count codes. */
    static Dialog series(Activity form, String code) {
        click(form, R.id.tv_add_item);
        // The form starts its scanner for a result; answering that intent with the code under the
        // result extra delivers it the way the scanner does (see ScanTest.scan).
        Intent scan = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
        // The count dialog is the latest one shown once the form has handled the scan result.
        return ShadowDialog.getLatestDialog();
    }

    static void expand(Activity form, String code, String count) {
        Dialog dialog = series(form, code);
        ((TextView) dialog.findViewById(R.id.ed_packet_count)).setText(count);
        dialog.findViewById(R.id.bt_ok).performClick();
    }

    /** Opens the first return listed on ops and waits for its count entries. */
    static RejectInfoListActivity entries(RejectOpManageActivity ops, int count) throws Exception {
        ListView opList = list(ops, R.id.lv_return_content);
        // Waiting for exactly one operation keeps the click on row 0 on the return that this test
        // made.
        await(() -> opList.getAdapter().getCount() == 1);
        shadowOf(opList).performItemClick(0);
        RejectInfoListActivity entries = start(RejectInfoListActivity.class, shadowOf(ops).getNextStartedActivity());
        await(() -> list(entries, R.id.lv_content).getAdapter().getCount() == count);
        return entries;
    }

    @Test
    public void putOutCodesAreReturnedListedAndBackInStock() throws Exception {
        sold(2);
        RejectOpManageActivity ops = open(main, 14, RejectOpManageActivity.class);
        click(ops, R.id.iv_title_file);
        AddRejectActivity add = start(AddRejectActivity.class, shadowOf(ops).getNextStartedActivity());
        // Codes 0 and 1 were both put out by sold(2), so together they form a series that can be
        // returned.
        expand(add, codes.get(0), "2");
        click(add, R.id.iv_title_file);
        awaitToast("退货成功");

        // A freshly opened operations screen must list the new return with both of its entries.
        RejectInfoListActivity entries = entries(open(main, 14, RejectOpManageActivity.class), 2);
        ListView entryList = list(entries, R.id.lv_content);
        assertEquals(codes.get(1), text(row(entryList, 1), R.id.tv_1));
        shadowOf(entryList).performItemClick(1);
        RejectInfoActivity one = start(RejectInfoActivity.class, shadowOf(entries).getNextStartedActivity());
        // Only the leading 20 is checked, so any current year passes.
        assertTrue(text(one, R.id.tv_reject_time).startsWith("20"));
        assertEquals("扬两优6号", text(one, R.id.tv_reject_typename));
        assertEquals("P2-0", text(one, R.id.tv_reject_code));

        StorageActivity stock = open(main, 12, StorageActivity.class);
        // Both returned codes are back in stock as small packs, giving 0 large, 2 small and 2 in
        // total.
        await(() -> stockRow(stock).equals("大包:0  小包:2  总包数:2"));
    }

    @Test
    public void deletedReturnsPutTheCodesBackOut() throws Exception {
        sold(3);
        // Codes 0 to 2, the three put out by sold(3), are saved as one return operation without
        // going through the form.
        seed("top.tstp.rejected.op.save", "rejected_arr", new Gson().toJson(codes.subList(0, 3)));
        RejectOpManageActivity ops = open(main, 14, RejectOpManageActivity.class);
        ListView opList = list(ops, R.id.lv_return_content);
        ListView entryList = list(entries(ops, 3), R.id.lv_content);
        for (int i = 0; i < 2; i++) {   // the second is confirmed before the first is answered
            row(entryList, i).findViewById(R.id.iv_del).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_find_sure).performClick();
        }
        // Two of the three entries are deleted, which leaves only code 2.
        await(() -> entryList.getAdapter().getCount() == 1);
        assertEquals(codes.get(2), text(row(entryList, 0), R.id.tv_1));
        StorageActivity stock = open(main, 12, StorageActivity.class);
        // The two deleted entries went back out, so 3 − 2 = 1 code stays in stock.
        await(() -> stockRow(stock).equals("大包:0  小包:1  总包数:1"));

        // The operations screen is resumed without being recreated; the checks below expect its
        // adapter to be notified and still to hold the one operation.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(ops);   // back on the list
        assertNotified(opList);
        await(() -> opList.getAdapter().getCount() == 1);

        // Deleting the whole operation puts its last code back out, so the stock screen shows the
        // no-stock toast and an empty row.
        row(opList, 0).findViewById(R.id.iv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_find_sure).performClick();
        await(() -> opList.getAdapter().getCount() == 0);
        StorageActivity empty = open(main, 12, StorageActivity.class);
        awaitToast("无库存记录！");
        assertEquals("", stockRow(empty));
    }

    @Test
    public void returnOfMoreThanAPageListsTheRestAfterScrolling() throws Exception {
        sold(11);
        seed("top.tstp.rejected.op.save", "rejected_arr", new Gson().toJson(codes.subList(0, 11)));
        // The return holds eleven entries, but the first load shows only ten of them.
        ListView entryList = list(entries(open(main, 14, RejectOpManageActivity.class), 10), R.id.lv_content);
        // The last entry arrives only after the list is scrolled to its end.
        stopAtEnd(entryList, 2);
        await(() -> entryList.getAdapter().getCount() >= 11);
        // The count is asserted to be exactly 11 after settling, so a page loaded twice would fail
        // the test by adding duplicates.
        settle();
        assertEquals(11, entryList.getAdapter().getCount());
        // Row 10, the eleventh row, must hold code 10, so the second page follows the first in
        // order.
        assertEquals(codes.get(10), text(row(entryList, 10), R.id.tv_1));
    }

    @Test
    public void seriesIsAbolishedShownAndDeleted() throws Exception {
        main = loginAdmin();
        // None of these eight codes is ever put in, yet abolishing them succeeds.
        codes = related(2, 0, 8);
        AbolishMainActivity abolish = open(main, 13, AbolishMainActivity.class);
        click(abolish, R.id.iv_title_file);
        Intent addIntent = shadowOf(abolish).getNextStartedActivityForResult().intent;
        AddAbolishActivity add = start(AddAbolishActivity.class, addIntent);
        // Starting at code 2 with a count of 3 abolishes codes 2, 3 and 4.
        expand(add, codes.get(2), "3");
        click(add, R.id.iv_title_file);
        awaitToast("废除成功");
        click(add, R.id.iv_title_back);
        // The add form's result is passed back to the abolish list by hand, and the new record
        // appears only after that.
        shadowOf(abolish).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        ListView records = list(abolish, R.id.lv_content);
        await(() -> records.getAdapter().getCount() == 1);
        // tv_23 on the record row shows how many codes the series holds.
        assertEquals("3", text(row(records, 0), R.id.tv_23));

        shadowOf(records).performItemClick(0);
        AbolishDetailActivity detail = start(AbolishDetailActivity.class, shadowOf(abolish).getNextStartedActivity());
        await(() -> list(detail, R.id.lv_content).getAdapter().getCount() == 3);
        // The third detail row holds the last code of the series, code 2 + 2 = 4.
        assertEquals(codes.get(4), text(row(list(detail, R.id.lv_content), 2), android.R.id.text1));

        row(records, 0).findViewById(R.id.iv_del).performClick();
        clickPositive();
        await(() -> records.getAdapter().getCount() == 0);
        // After the record is deleted, the same three codes are sent to the abolish save request
        // again.
        seed("top.tstp.abolish.save", "abolish_arr", "[{\"traceCodeStart\":\"" + codes.get(2) + "\",\"count\":3}]");
    }

    @Test
    public void codesThatCannotBeReturnedOrAbolishedComeBackMarked() throws Exception {
        sold(2);
        AddRejectActivity reject = start(AddRejectActivity.class);
        expand(reject, codes.get(1), "2");   // codes 1 (put out) and 2 (never put in)
        click(reject, R.id.iv_title_file);
        ListView rows = list(reject, R.id.lv_content_items);
        // Code 2 was never put in, so the save marks its row with the error suffix, while code 1
        // is shown plain.
        await(() -> text(row(rows, 1), R.id.tv_name).equals(codes.get(2) + "(错误)"));
        assertEquals(codes.get(1), text(row(rows, 0), R.id.tv_name));

        AddAbolishActivity abolish = start(AddAbolishActivity.class);
        expand(abolish, codes.get(0), "3");  // codes 0 and 1 were used, code 2 was not
        click(abolish, R.id.iv_title_file);
        ExpandableListView groups = abolish.findViewById(R.id.exp_content_items);
        // In the abolish form the codes are children of group 0: used code 0 comes back marked,
        // while unused code 2 stays plain.
        await(() -> ((TextView) groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups)).getText().toString()
                .equals(codes.get(0) + "(错误)"));
        assertEquals(codes.get(2), ((TextView) groups.getExpandableListAdapter().getChildView(0, 2, false, null, groups)).getText().toString());
    }

    @Test
    public void returnedBagIsQuicklyRepacked() throws Exception {
        main = loginAdmin();
        codes = related(2, 0, 3);
        // The bind request needs a batch id, which comes from the first batch that the batch query
        // returns for category 0.
        int batch = first("top.tstp.batch.query", "category_id", 0).get("batch_id").getAsInt();
        // Code 0 becomes a bag that holds codes 1 and 2.
        seed("top.tstp.packet.bind", "bag_code", codes.get(0), "batch_id", batch,
                "packet_code_arr", "[\"" + codes.get(1) + "\",\"" + codes.get(2) + "\"]");
        // Only the bag is put in, put out and returned, each time with no count given.
        seed("top.tstp.storage.putin.add", "trace_code_start", codes.get(0));
        seed("top.tstp.storage.putout.add", "trace_code_start", codes.get(0), "saleto_company_id", 0, "putout_type", 0);
        seed("top.tstp.rejected.op.save", "rejected_arr", "[\"" + codes.get(0) + "\"]");

        PacketRecordActivity records = open(main, 5, PacketRecordActivity.class);
        ListView rows = list(records, R.id.lv_content);
        await(() -> rows.getAdapter().getCount() == 1);
        // The returned bag is listed with the returned mark after its code, and its packets carry
        // the same mark.
        assertEquals("大包:" + codes.get(0) + "(已退货)", text(row(rows, 0), R.id.tv_1));
        shadowOf(rows).performItemClick(0);
        PacketDetailActivity detail = start(PacketDetailActivity.class, shadowOf(records).getNextStartedActivityForResult().intent);
        await(() -> list(detail, R.id.lv_content).getAdapter().getCount() == 2);
        assertEquals(codes.get(1) + "(已退货)", text(row(list(detail, R.id.lv_content), 0), android.R.id.text1));
        click(detail, R.id.iv_title_file);
        clickPositive();
        awaitToast("封包成功");
        // After repacking, the reloaded records show the bag once and without the mark.
        PacketRecordActivity again = open(main, 5, PacketRecordActivity.class);
        await(() -> list(again, R.id.lv_content).getAdapter().getCount() == 1);
        assertEquals("大包:" + codes.get(0), text(row(list(again, R.id.lv_content), 0), R.id.tv_1));
    }

    @Test
    public void seriesDialogsCheckTheirInput() throws Exception {
        main = loginAdmin();
        // Each check runs on the return form and then on the abolish form, so both count dialogs
        // must behave alike.
        for (Class<? extends Activity> cls : new Class[]{AddRejectActivity.class, AddAbolishActivity.class}) {
            Activity form = start(cls);
            Dialog dialog = series(form, "1000000012601");
            ((TextView) dialog.findViewById(R.id.ed_packet_count)).setText("");
            dialog.findViewById(R.id.bt_ok).performClick();
            awaitToast("输入最少为1或者直接取消");
            // A code containing letters and a code that is too short are both refused with a
            // toast, and the dialog stays open.
            for (String bad : new String[]{"10000000126ab", "8848"}) {
                dialog = series(form, bad);
                dialog.findViewById(R.id.bt_ok).performClick();
                awaitToast("未知错误");
                assertTrue(dialog.isShowing());
            }
            dialog = series(form, "1000000012601");
            ((TextView) dialog.findViewById(R.id.ed_packet_count)).setText("99999999999");
            dialog.findViewById(R.id.bt_ok).performClick();
            awaitToast("未知错误");
            expand(form, "100000001260098", "3");   // a serial with leading zeros keeps its width
            ExpandableListView groups = form.findViewById(R.id.exp_content_items);
            // The return form lists its codes in lv_content_items, while the abolish form shows
            // them as children of group 0.
            String last = form instanceof AddRejectActivity ? text(row(list(form, R.id.lv_content_items), 2), R.id.tv_name)
                    : ((TextView) groups.getExpandableListAdapter().getChildView(0, 2, false, null, groups)).getText().toString();
            // Expanding 100000001260098 by 3 gives …098, …099 and …100, so the third code keeps
            // all 15 digits.
            assertEquals("100000001260100", last);
        }
    }
}
