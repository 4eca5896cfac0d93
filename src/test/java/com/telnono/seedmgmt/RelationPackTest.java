/*
 * Walks the relation and packing flows. A span of code serials is related to a category and batch,
 * then edited and deleted. Small codes are packed into a bag, both on the single packing screen
 * and on the three pages of PacketMainActivity. Packing records are listed, opened and unpacked.
 * Data is set up through seed and related, and screens are chained by hand: a helper takes the
 * intent an activity started for a result, starts the target with it, and returns the result with
 * receiveResult. The three packing pages share field ids, so pageView looks each one up in the
 * page on show.
 */
package com.telnono.seedmgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.telnono.seedmgmt.activity.GetBatchActivity;
import com.telnono.seedmgmt.activity.MainNewActivity;
import com.telnono.seedmgmt.activity.GetCategoryInfoActivity;
import com.telnono.seedmgmt.activity.PacketMainActivity;
import com.telnono.seedmgmt.activity.packetmanage.PacketAddActivity;
import com.telnono.seedmgmt.activity.packetmanage.PacketDetailActivity;
import com.telnono.seedmgmt.activity.packetmanage.PacketRecordActivity;
import com.telnono.seedmgmt.activity.packetmanage.RelationInfoActivity;
import com.telnono.seedmgmt.activity.relationmanage.AddRelationActivity;
import com.telnono.seedmgmt.activity.relationmanage.RelationActivity;
import com.telnono.seedmgmt.activity.relationmanage.RelationDetailActivity;
import com.telnono.seedmgmt.fragment.PacketRightFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class RelationPackTest extends AppTest {

    static ListView list(Activity a) {
        return a.findViewById(R.id.lv_content);
    }

    <T extends Activity> T openMenu(int position, Class<T> cls) throws Exception {
        // Logs in again and opens the given home grid position, expecting it to start the given
        // activity.
        return open(loginAdmin(), position, cls);
    }

    /** Picks the first entry of a picker (category or batch) that the host opened for a result. */
    static void pick(Activity host, Class<? extends Activity> picker) throws Exception {
        // The picker was started for a result by host, so its selection reaches host only through
        // the receiveResult call at the end.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity p = start(picker, intent);
        await(() -> list(p).getAdapter().getCount() > 0);
        // Rows in the batch picker use cb_batch_select, and rows in the category picker use
        // cb_select.
        View box = row(list(p), 0).findViewById(picker == GetBatchActivity.class ? R.id.cb_batch_select : R.id.cb_select);
        box.performClick();
        // The title button confirms the choice and must finish the picker with a result intent.
        click(p, R.id.iv_title_file);
        assertTrue(p.isFinishing());
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
    }

    static void longClick(ListView list, int position) {
        // Calls the listener directly with no row view, using the position as the row id too.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    /** Relates serials from..from+count-1 of the range in row 0 through AddRelationActivity. */
    RelationDetailActivity relate(String from, String count) throws Exception {
        // Seeds one more range of 10 codes. The caller must already have exactly one range,
        // because the list is expected to hold two.
        seed("top.tstp.qrcode.add", "code_batch_name", "第二批", "count", 10, "year", 2026);
        RelationActivity ranges = openMenu(2, RelationActivity.class);
        await(() -> list(ranges).getAdapter().getCount() == 2);
        shadowOf(list(ranges)).performItemClick(0);
        RelationDetailActivity detail = start(RelationDetailActivity.class, shadowOf(ranges).getNextStartedActivityForResult().intent);
        click(detail, R.id.iv_title_file);
        Intent add = shadowOf(detail).getNextStartedActivityForResult().intent;
        AddRelationActivity form = start(AddRelationActivity.class, add);
        type(form, R.id.ed_start, from);
        type(form, R.id.ed_count, count);
        click(form, R.id.tv_name);
        pick(form, GetCategoryInfoActivity.class);
        click(form, R.id.tv_batch);
        pick(form, GetBatchActivity.class);
        // A count too large for an int is refused first. The real count then lets the form save
        // and return to the detail.
        type(form, R.id.ed_count, "99999999999");
        click(form, R.id.iv_title_file);
        awaitToast("数量填写错误");
        type(form, R.id.ed_count, count);
        click(form, R.id.iv_title_file);
        returnTo(detail, add, form);
        await(() -> list(detail).getAdapter().getCount() == 1);
        return detail;
    }

    @Test
    public void rangeIsRelatedEditedAndDeleted() throws Exception {
        loginAdmin();
        related(2, 0, 4);
        RelationDetailActivity detail = relate("6", "5");
        // Relating 5 serials from 6 shows the code with serial 6, followed by the count.
        assertEquals("100000001266 起 5个", text(row(list(detail), 0), R.id.tv_1));

        // In the long-click dialog, the cancel button opens the edit form for the relation and the
        // sure button deletes it.
        longClick(list(detail), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_find_cancel).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        AddRelationActivity form = start(AddRelationActivity.class, edit);
        type(form, R.id.ed_count, "3");
        click(form, R.id.iv_title_file);
        returnTo(detail, edit, form);
        // The edit changes only the count, so the single row must reload and end in 3个.
        await(() -> list(detail).getAdapter().getCount() == 1 && text(row(list(detail), 0), R.id.tv_1).endsWith("3个"));

        longClick(list(detail), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_find_sure).performClick();
        awaitToast("删除成功");
        await(() -> list(detail).getCount() == 0);
    }

    @Test
    public void rangesLoadEachPageOnceAndAgainAfterAnEdit() throws Exception {
        loginAdmin();
        // 11 ranges exceed the 10 rows per page this list is checked with, so a second page
        // exists.
        for (int i = 0; i < 11; i++) {
            seed("top.tstp.qrcode.add", "code_batch_name", "批" + i, "count", 2, "year", 2026);
        }
        RelationActivity ranges = openMenu(2, RelationActivity.class);
        pagesOnce(list(ranges), 10);
        shadowOf(list(ranges)).performItemClick(0);
        Intent edit = shadowOf(ranges).getNextStartedActivityForResult().intent;
        // Returning OK from the detail must notify the list and load its pages once again.
        shadowOf(ranges).receiveResult(edit, Activity.RESULT_OK, null);   // the detail changed its relations
        assertNotified(list(ranges));
        pagesOnce(list(ranges), 10);
    }

    /** Opens PacketAddActivity and enters a bag code and a series of small codes from the scanner. */
    PacketAddActivity packing(String bag, String firstSmall, String count) throws Exception {
        PacketAddActivity add = openMenu(3, PacketAddActivity.class);
        click(add, R.id.tv_bg_saoyisao);
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", bag));
        // Scanning the bag sets the pack size shown, 2 here. The later checks show that a series
        // longer than this size is refused.
        await(() -> text(add, R.id.tv_packet_size).equals("2"));
        click(add, R.id.tv_small_saoyisao);
        scan = shadowOf(add).getNextStartedActivityForResult().intent;
        // A small code opens the series dialog. The count entered there adds that many consecutive
        // codes, starting from the scanned one.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", firstSmall));
        Dialog series = ShadowDialog.getLatestDialog();
        type(series, R.id.ed_packet_count, count);
        series.findViewById(R.id.bt_ok).performClick();
        return add;
    }

    @Test
    public void bagIsPackedListedAndUnpacked() throws Exception {
        loginAdmin();
        List<String> codes = related(2, 0, 6);
        // Code 0 is the bag. A series of 2 starting at code 1 adds codes 1 and 2, which fills the
        // pack size of 2.
        PacketAddActivity add = packing(codes.get(0), codes.get(1), "2");
        click(add, R.id.tv_more);
        RelationInfoActivity info = start(RelationInfoActivity.class, shadowOf(add).getNextStartedActivity());
        // The info screen opened by tv_more shows the category name and a weight of 2.0 kg for the
        // related codes.
        assertEquals("扬两优6号", text(info, R.id.tv_1_));
        assertEquals("2.0 千克", text(info, R.id.tv_23_));
        click(add, R.id.iv_title_file);
        awaitToast("包装成功");

        PacketRecordActivity records = openMenu(5, PacketRecordActivity.class);
        await(() -> list(records).getAdapter().getCount() == 1);
        // The record lists the bag code. Its detail lists the two small codes, with code 2 in row
        // 1.
        assertEquals("大包:" + codes.get(0), text(row(list(records), 0), R.id.tv_1));
        shadowOf(list(records)).performItemClick(0);
        PacketDetailActivity detail = start(PacketDetailActivity.class, shadowOf(records).getNextStartedActivityForResult().intent);
        await(() -> list(detail).getAdapter().getCount() == 2);
        assertEquals(codes.get(2), text(row(list(detail), 1), android.R.id.text1));

        // Long-clicking the record and confirming removes the bag, which leaves the record list
        // empty.
        longClick(list(records), 0);
        clickPositive();
        awaitToast("删除成功");
        await(() -> list(records).getAdapter().getCount() == 0);
    }

    @Test
    public void pickersLoadEachPageOnce() throws Exception {
        loginAdmin();
        // The returned id is passed to the batch picker as category_id.
        int category = pageOfCategoriesAndBatches();
        pagesOnce(list(start(GetCategoryInfoActivity.class)), 30);
        pagesOnce(list(start(GetBatchActivity.class, new Intent().putExtra("category_id", category))), 30);
    }

    @Test
    public void packingRecordsPageAgainAfterAnEdit() throws Exception {
        loginAdmin();
        List<String> codes = related(2, 0, 93);
        int batch = first("top.tstp.batch.query", "category_id", 0).get("batch_id").getAsInt();
        // 93 related codes make 31 bags, each with one bag code and two small codes. That is one
        // more than a 30-row page.
        for (int i = 0; i < 93; i += 3) {
            seed("top.tstp.packet.bind", "bag_code", codes.get(i), "batch_id", batch,
                    "packet_code_arr", "[\"" + codes.get(i + 1) + "\",\"" + codes.get(i + 2) + "\"]");
        }
        PacketRecordActivity records = openMenu(5, PacketRecordActivity.class);
        ListView rows = list(records);
        pagesOnce(rows, 30);
        shadowOf(rows).performItemClick(0);
        Intent edit = shadowOf(records).getNextStartedActivityForResult().intent;
        shadowOf(records).receiveResult(edit, Activity.RESULT_OK, null);   // the detail re-sealed the bag
        assertNotified(rows);
        pagesOnce(rows, 30);
    }

    @Test
    public void rejectedCodesComeBackMarkedAndLocked() throws Exception {
        loginAdmin();
        List<String> codes = related(2, 0, 6);
        // Codes 4 and 5 are already bound to another bag, so a bag holding code 4 must be rejected
        // on save.
        seed("top.tstp.packet.bind", "bag_code", codes.get(3), "batch_id", first("top.tstp.batch.query", "category_id", 0).get("batch_id"),
                "packet_code_arr", "[\"" + codes.get(4) + "\",\"" + codes.get(5) + "\"]");
        PacketAddActivity add = packing(codes.get(0), codes.get(4), "2");
        click(add, R.id.iv_title_file);
        // On rejection the small count drops to 0, and each refused code stays in the list marked
        // as an error.
        await(() -> text(add, R.id.tv_small_size).equals("0"));
        ListView smalls = add.findViewById(R.id.lv_small);
        assertEquals(codes.get(4) + "(错误)", text(row(smalls, 0), R.id.tv_name));
        // Clicking a marked row must not count it again, so the count stays at 0.
        smalls.performItemClick(null, 0, 0);
        assertEquals("0", text(add, R.id.tv_small_size));
    }

    @Test
    public void packScreensCheckTheirInput() throws Exception {
        loginAdmin();
        List<String> codes = related(2, 0, 6);
        PacketAddActivity add = openMenu(3, PacketAddActivity.class);
        // With no bag scanned there is no pack size, so saving is refused. A small code also
        // cannot be scanned before the bag.
        click(add, R.id.iv_title_file);
        awaitToast(" 包装规格错误,无法包装");
        click(add, R.id.tv_small_saoyisao);
        awaitToast("请先输入大包二维码!");

        // With a pack size of 2, a series of 3 is refused. Empty input and input too large for an
        // int are refused next. A count of 1 is accepted, but saving is then refused because one
        // small code does not match the size.
        add = packing(codes.get(0), codes.get(1), "3");
        awaitToast("输入应小于包装规格");
        Dialog series = ShadowDialog.getLatestDialog();
        type(series, R.id.ed_packet_count, "");
        series.findViewById(R.id.bt_ok).performClick();
        awaitToast("输入最少为1或者直接取消");
        type(series, R.id.ed_packet_count, "99999999999");
        series.findViewById(R.id.bt_ok).performClick();
        awaitToast("输入应小于包装规格");
        type(series, R.id.ed_packet_count, "1");
        series.findViewById(R.id.bt_ok).performClick();
        click(add, R.id.iv_title_file);
        awaitToast(" 包装数量与规格不符,无法包装");

        click(add, R.id.tv_small_saoyisao);   // a serial with leading zeros keeps its width
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "100000001260098"));
        type(ShadowDialog.getLatestDialog(), R.id.ed_packet_count, "2");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        ListView smalls = add.findViewById(R.id.lv_small);
        // Row 0 already holds code 1, so the series of 2 starting at serial 0098 fills rows 1 and
        // 2. Row 2 must read 0099, with its leading zeros kept.
        assertEquals("100000001260099", text(row(smalls, 2), R.id.tv_name));
    }

    @Test
    public void packingPagesEachBind() throws Exception {
        loginAdmin();
        List<String> codes = related(2, 0, 12);
        PacketMainActivity main = openMenu(4, PacketMainActivity.class);
        // Each round switches page, checks that saving without a category is refused, picks a
        // category and a batch, scans a bag code and a small code, and saves.
        int[] pages = {R.id.rb_right, R.id.rb_middle, R.id.rb_left};
        String[][] inputs = {{codes.get(0), codes.get(1)}, {codes.get(3), codes.get(4)}, {codes.get(6), codes.get(7)}};
        for (int p = 0; p < 3; p++) {
            ((RadioGroup) main.findViewById(R.id.rg_top)).check(pages[p]);
            // The pickers' intents are read from main, the activity that hosts the pages.
            Activity host = main;
            click(main, R.id.iv_title_file);
            awaitToast("品种未选择");
            clickPage(main, R.id.tv_seed_type_select);
            pick(host, GetCategoryInfoActivity.class);
            clickPage(main, R.id.tv_seed_batch_select);
            pick(host, GetBatchActivity.class);
            scanInto(main, R.id.tv_bg_saoyisao, inputs[p][0]);
            scanInto(main, R.id.tv_small_saoyisao, inputs[p][1]);
            // Only the first page opens the series dialog, where a count of 2 is entered. The
            // third page takes a bag count of 1 instead, and the second page saves with neither.
            // The last two pages' toasts report one bag.
            if (p == 0) {
                Dialog series = ShadowDialog.getLatestDialog();
                type(series, R.id.ed_packet_count, "2");
                series.findViewById(R.id.bt_ok).performClick();
            } else if (p == 2) {
                typePage(main, R.id.ed_bag_count, "1");
            }
            click(main, R.id.iv_title_file);
            awaitToast(p == 0 ? "包装成功" : "包装成功1包");
        }
        // The three saves must have produced three bag records.
        assertEquals(3, seed("top.tstp.packbag.op.query", "pagesize", 30, "pagenum", 1).get("count").getAsInt());

        ((RadioGroup) main.findViewById(R.id.rg_top)).check(R.id.rb_right);   // a serial with leading zeros keeps its width
        scanInto(main, R.id.tv_small_saoyisao, "100000001260098");
        type(ShadowDialog.getLatestDialog(), R.id.ed_packet_count, "2");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        // The series of 2 on the right page puts 0098 in row 0 and 0099 in row 1.
        assertEquals("100000001260099", text(row((ListView) pageView(main, R.id.lv_small), 1), R.id.tv_name));
    }

    @Test
    public void packingPagesServeTheRebuiltScreen() throws Exception {
        MainNewActivity home = loginAdmin();
        shadowOf((android.widget.GridView) home.findViewById(R.id.gv_content)).performItemClick(4);
        ActivityController<PacketMainActivity> controller = Robolectric.buildActivity(PacketMainActivity.class, next(home)).setup();
        controllers.add(controller);
        // Recreating rebuilds the activity and its fragments. The page returned by getInstance
        // must be attached to the new screen, and a scan must land in that page's field.
        controller.recreate();   // as on turning the device
        PacketMainActivity main = controller.get();
        assertTrue(PacketRightFragment.getInstance().isAdded());   // the page on show
        scanInto(main, R.id.tv_bg_saoyisao, "100000001261");
        assertEquals("100000001261", ((android.widget.TextView) pageView(main, R.id.tv_bag)).getText().toString());
    }

    /** The view of the page on screen (all three pages share the field ids). */
    static android.view.View pageView(PacketMainActivity main, int id) {
        // Looks the id up in the fragment that the adapter gives for the current position. An
        // activity-wide search could find the same id on another page.
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.vp_content);
        android.support.v4.app.FragmentPagerAdapter adapter = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
        return ((android.support.v4.app.Fragment) adapter.getItem(pager.getCurrentItem())).getView().findViewById(id);
    }

    static void clickPage(PacketMainActivity main, int id) {
        pageView(main, id).performClick();
    }

    static void typePage(PacketMainActivity main, int id, String text) {
        ((android.widget.TextView) pageView(main, id)).setText(text);
    }

    /**
     * Clicks a page's scan button and answers the scan it started with code under the key result.
     */
    static void scanInto(PacketMainActivity main, int scanId, String code) {
        clickPage(main, scanId);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
    }
}
