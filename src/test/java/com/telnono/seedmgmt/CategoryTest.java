/*
 * Drives the category screens end to end under Robolectric against the AppTest server: adding and
 * searching categories, paging, editing and deleting, the instruction editor, batches with quality
 * inspection, and form checks. The helpers move between screens the way a user does. A click
 * records the started intent, the target activity is started from that same intent, and its result
 * comes back through returnTo. Lists and spinners fill asynchronously, so most steps wait on an
 * await condition rather than asserting at once. Every test begins from loginAdmin, directly or
 * through openCategories.
 */
package com.telnono.seedmgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.telnono.seedmgmt.activity.categorymanage.AddBatchActivity;
import com.telnono.seedmgmt.activity.categorymanage.AddCategoryActivity;
import com.telnono.seedmgmt.activity.categorymanage.BatchDetailActivity;
import com.telnono.seedmgmt.activity.categorymanage.BatchManageActivity;
import com.telnono.seedmgmt.activity.categorymanage.CategoryDetailActivity;
import com.telnono.seedmgmt.activity.categorymanage.CategoryManageActivity;
import com.telnono.seedmgmt.activity.categorymanage.InspectActivity;
import com.telnono.seedmgmt.activity.categorymanage.InstructionActivity;
import com.telnono.seedsdk.beans.BatchInfo;
import com.telnono.seedsdk.beans.CategoryInfo;
import com.telnono.seedsdk.beans.CategoryLabel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

public class CategoryTest extends AppTest {

    /**
     * Category, batch and instruction lists all use the same view id, so this one lookup serves
     * every list screen here.
     */
    static ListView list(Activity a) {
        return a.findViewById(R.id.lv_content);
    }

    CategoryManageActivity openCategories() throws Exception {
        return open(loginAdmin(), 1, CategoryManageActivity.class);
    }

    /** Adds a category through the form and waits for the reloaded list. */
    static void addCategory(CategoryManageActivity manage, String name, int label) throws Exception {
        // The title-bar file icon opens the add form for a result. Its intent is taken from the
        // shadow so the form starts with exactly what the list sent, and returnTo can later
        // deliver the form's result back.
        click(manage, R.id.iv_title_file);
        Intent add = shadowOf(manage).getNextStartedActivityForResult().intent;
        AddCategoryActivity form = start(AddCategoryActivity.class, add);
        Spinner labels = form.findViewById(R.id.category_label_name_4);
        Spinner children = form.findViewById(R.id.category_type_name_2);
        // All three spinners fill asynchronously. A selection made before the label adapter exists
        // would do nothing, so the form counts as ready only when every spinner has an adapter.
        await(() -> labels.getAdapter() != null && children.getAdapter() != null
                && ((Spinner) form.findViewById(R.id.category_type_name_3)).getAdapter() != null);
        // Spinner positions start at 0 and labels at 1, so label 2 selects position 1. The await
        // confirms that the selected CategoryLabel really carries that number.
        labels.setSelection(label - 1);
        await(() -> ((CategoryLabel) labels.getSelectedItem()).getCategory_label() == label);
        type(form, R.id.ed_approval_code, name);
        type(form, R.id.ed_approval_code_id, "国审稻2016001");
        type(form, R.id.ed_growth_range, "长江中下游");
        type(form, R.id.ed_growth_season, "春季");
        click(form, R.id.bt_save);
        // The count is read before the form's result is delivered, so the await can tell the
        // reloaded list from the old one. With one category already present, the helper waits for
        // 2 rows.
        int before = list(manage).getAdapter().getCount();
        returnTo(manage, add, form);
        await(() -> list(manage).getAdapter().getCount() == before + 1);
    }

    /** Opens the detail screen of the category in row 0. */
    static CategoryDetailActivity detail(CategoryManageActivity manage) throws Exception {
        // The detail intent may not be recorded the moment the row is clicked. The one-element
        // array lets the polling lambda keep the intent it finally sees.
        shadowOf(list(manage)).performItemClick(0);
        final Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(manage).getNextStartedActivity()) != null);
        return start(CategoryDetailActivity.class, intent[0]);
    }

    @Test
    public void addedCategoryIsFoundBySearch() throws Exception {
        CategoryManageActivity manage = openCategories();
        addCategory(manage, "扬两优6号", 1);
        addCategory(manage, "郑麦9023", 2);
        // a row tapped, then two searches, all before any answer: the tapped row opens, the
        // last search alone fills the list
        String tapped = text(row(list(manage), 1), R.id.tv_categoryinfo_name);
        // The tap is made before either search is answered. The intent it starts must still name
        // the category that was on row 1 before the list was refilled.
        shadowOf(list(manage)).performItemClick(1);
        type(manage, R.id.ed_search, "扬两优");
        click(manage, R.id.iv_search);
        assertNotified(list(manage));
        // An empty search is sent before the first search answers, so two answers are in flight
        // and only the last may decide the list's content.
        type(manage, R.id.ed_search, "");
        click(manage, R.id.iv_search);
        assertEquals(tapped, ((CategoryInfo) next(manage).getSerializableExtra("info")).getCategory_name());
        // Waiting for two rows and then settling lets a late answer to the narrowing search
        // arrive. The count must still be 2, so the earlier search did not overwrite the full
        // list.
        await(() -> list(manage).getAdapter().getCount() >= 2);
        settle();
        assertEquals(2, list(manage).getAdapter().getCount());

        // This prefix matches only the first category, so the list narrows to that single row.
        type(manage, R.id.ed_search, "扬两优");
        click(manage, R.id.iv_search);
        await(() -> list(manage).getAdapter().getCount() == 1);
        assertEquals("扬两优6号", text(row(list(manage), 0), R.id.tv_categoryinfo_name));
    }

    @Test
    public void categoriesAndBatchesLoadEachPageOnce() throws Exception {
        loginAdmin();
        CategoryInfo category = new CategoryInfo();
        // The returned id is set on the category whose batch list is opened below.
        category.setCategoryId(pageOfCategoriesAndBatches());
        pagesOnce(list(start(CategoryManageActivity.class)), 30);
        ListView batches = list(start(BatchManageActivity.class, new Intent().putExtra("info", category)));
        pagesOnce(batches, 30);
        // a row that showed a shelf life, reused for a batch without one, shows none
        int kept = ((BatchInfo) batches.getAdapter().getItem(0)).getShelf_life() > 0 ? 0 : 1;
        // A null convertView makes the adapter build a fresh row, which shows the shelf life as
        // "12个月".
        View recycled = batches.getAdapter().getView(kept, null, batches);
        assertEquals("12个月", text(recycled, R.id.tv_shelf_life));
        // Passing the same view back as convertView makes the adapter reuse it. The shelf-life
        // text must be cleared to "" rather than keep the previous row's value.
        batches.getAdapter().getView(1 - kept, recycled, batches);
        assertEquals("", text(recycled, R.id.tv_shelf_life));
    }

    @Test
    public void categoryIsEditedAndDeleted() throws Exception {
        CategoryManageActivity manage = openCategories();
        addCategory(manage, "扬两优6号", 1);
        // Row 0 is the only row after a single add, so this opens the category just created.
        CategoryDetailActivity detail = detail(manage);
        assertEquals("国审稻2016001", text(detail, R.id.tv_ID_code));
        click(detail, R.id.bt_modify);
        // Modify opens the same AddCategoryActivity for a result. The wait includes a selected
        // label, not just a filled adapter, because the existing category's label must be chosen
        // before saving.
        Intent modify = shadowOf(detail).getNextStartedActivityForResult().intent;
        AddCategoryActivity form = start(AddCategoryActivity.class, modify);
        Spinner labels = form.findViewById(R.id.category_label_name_4);
        await(() -> labels.getSelectedItem() != null && ((Spinner) form.findViewById(R.id.category_type_name_2)).getAdapter() != null
                && ((Spinner) form.findViewById(R.id.category_type_name_3)).getAdapter() != null);
        type(form, R.id.ed_approval_code, "扬两优7号");
        click(form, R.id.bt_save);
        // The detail screen shows the new name straight after the result returns, without being
        // reopened.
        returnTo(detail, modify, form);
        assertEquals("扬两优7号", text(detail, R.id.tv_categoryinfo_name));

        click(detail, R.id.bt_delete);
        // Confirming the delete dialog finishes the detail screen, which is the sign the deletion
        // went through.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_find_sure).performClick();
        await(detail::isFinishing);
        // Searching the edited name afterwards returns no rows, so the deletion reached the list's
        // data as well.
        type(manage, R.id.ed_search, "扬两优7号");
        click(manage, R.id.iv_search);
        await(() -> list(manage).getAdapter().getCount() == 0);
    }

    /** The intent with which a new category's detail screen opens its instructions. */
    Intent instructions() throws Exception {
        CategoryManageActivity manage = openCategories();
        addCategory(manage, "扬两优6号", 1);
        CategoryDetailActivity detail = detail(manage);
        click(detail, R.id.bt_instructions);
        // Instructions open as a plain activity, not for a result, so getNextStartedActivity is
        // used here.
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void instructionsAreSavedAndReadBack() throws Exception {
        Intent intent = instructions();
        InstructionActivity ins = start(InstructionActivity.class, intent);
        await(() -> list(ins).getAdapter() != null);
        // The first click on the title file icon enters editing. The second click, after the
        // edits, saves them and raises the "保存成功" toast.
        click(ins, R.id.iv_title_file);
        type(ins, R.id.ed_content, "早熟，抗倒伏");
        click(ins, R.id.iv_add);
        // iv_add asks for the new item's title in an input dialog.
        Dialog input = ShadowDialog.getLatestDialog();
        // The title is typed with a space and read back as "播种量", so the space is dropped between
        // input and storage.
        type(input, R.id.ed_input, "播 种量");
        input.findViewById(R.id.bt_ok).performClick();
        // Text typed after the dialog closes goes to the newly added item, which appears as row 5
        // with this content.
        type(ins, R.id.ed_content, "每亩2公斤");
        click(ins, R.id.iv_title_file);
        awaitToast("保存成功");

        // A second screen started from the same intent reads the instruction back from the server
        // rather than from the first screen.
        InstructionActivity again = start(InstructionActivity.class, intent);
        await(() -> list(again).getAdapter() != null);
        // Six rows means five existed before the added item, which lands at index 5. Row 0 keeps
        // the first content typed.
        assertEquals(6, list(again).getAdapter().getCount());
        assertEquals("早熟，抗倒伏", text(row(list(again), 0), R.id.tv_2));
        assertEquals("播种量", text(row(list(again), 5), R.id.tv_1));
        assertEquals("每亩2公斤", text(row(list(again), 5), R.id.tv_2));
        // the instruction with its items is Serializable whole, as a Bundle needs
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(ReflectionHelpers.getField(again, "ins"));
        for (int i = 0; i < 2; i++) {   // an added item that is not saved goes, each time
            click(again, R.id.iv_title_file);
            click(again, R.id.iv_add);
            Dialog extra = ShadowDialog.getLatestDialog();
            type(extra, R.id.ed_input, "产量");
            extra.findViewById(R.id.bt_ok).performClick();
            // Back while editing asks for confirmation. Accepting discards the unsaved item, so
            // the count returns to 6, and the second pass shows this still holds after an earlier
            // discard.
            click(again, R.id.iv_title_back);
            clickPositive();
            settle();
            assertEquals(6, list(again).getAdapter().getCount());
        }
    }

    @Test
    public void instructionEditsStayUntilSavedAndNeedALoadedInstruction() throws Exception {
        Intent intent = instructions();
        InstructionActivity ins = start(InstructionActivity.class, intent);
        await(() -> list(ins).getAdapter() != null);
        click(ins, R.id.iv_title_file);
        type(ins, R.id.ed_content, "早熟");
        server.stop();
        click(ins, R.id.iv_title_file);   // the save fails: still editing, back asks first
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("127.0.0.1"));
        click(ins, R.id.iv_title_back);
        // A showing dialog and an activity that is not finishing mean the unsaved edit is kept.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ins.isFinishing());

        // With the server stopped, this screen never loads an instruction.
        InstructionActivity unloaded = start(InstructionActivity.class, intent);
        click(unloaded, R.id.iv_title_file);   // no edit bar to type in, and back leaves
        assertEquals(View.GONE, unloaded.findViewById(R.id.ll_bottom).getVisibility());
        click(unloaded, R.id.iv_title_back);
        assertTrue(unloaded.isFinishing());
    }

    @Test
    public void batchIsAddedEditedInspectedAndDeleted() throws Exception {
        CategoryManageActivity manage = openCategories();
        addCategory(manage, "扬两优6号", 1);
        CategoryDetailActivity detail = detail(manage);
        click(detail, R.id.bt_batch_manage);
        // Batch management opens as a plain activity from the category detail screen.
        BatchManageActivity batches = start(BatchManageActivity.class, shadowOf(detail).getNextStartedActivity());
        click(batches, R.id.iv_title_file);
        Intent add = shadowOf(batches).getNextStartedActivityForResult().intent;
        AddBatchActivity form = start(AddBatchActivity.class, add);
        type(form, R.id.ed_batch_code, "P2026001");
        type(form, R.id.ed_count, "2");
        type(form, R.id.ed_weight, "2");
        // The value 12 is the top of the 1-12 shelf-life range that formsCheckTheirInput checks.
        // Unit position 1, set on the next line, is what makes the row read "2千克".
        type(form, R.id.ed_date_count, "12");
        ((Spinner) form.findViewById(R.id.sp_unit)).setSelection(1);
        click(form, R.id.bt_save);
        returnTo(batches, add, form);
        await(() -> list(batches).getAdapter().getCount() == 1);
        assertEquals("2千克", text(row(list(batches), 0), R.id.tv_batch_page_weight));

        shadowOf(list(batches)).performItemClick(0);
        Intent detailIntent = shadowOf(batches).getNextStartedActivityForResult().intent;
        BatchDetailActivity batch = start(BatchDetailActivity.class, detailIntent);
        click(batch, R.id.bt_modify);
        Intent edit = shadowOf(batch).getNextStartedActivityForResult().intent;
        AddBatchActivity editForm = start(AddBatchActivity.class, edit);
        // The edit form opens prefilled with the stored count.
        assertEquals("2", text(editForm, R.id.ed_count));
        type(editForm, R.id.ed_batch_code, "P2026002");
        ((RadioButton) editForm.findViewById(R.id.rb_packet_single)).setChecked(true);
        // Single-packet is checked before saving. Reopening the edit form below must show it still
        // checked, so the packet choice survives a save and reload.
        click(editForm, R.id.bt_save);
        returnTo(batch, edit, editForm);
        assertEquals("P2026002", text(batch, R.id.tv_batch_code));
        click(batch, R.id.bt_modify);
        AddBatchActivity again = start(AddBatchActivity.class, shadowOf(batch).getNextStartedActivityForResult().intent);
        assertTrue(((RadioButton) again.findViewById(R.id.rb_packet_single)).isChecked());

        click(batch, R.id.bt_quality);
        Intent inspectIntent = shadowOf(batch).getNextStartedActivityForResult().intent;
        InspectActivity inspect = start(InspectActivity.class, inspectIntent);
        type(inspect, R.id.ed_purity, "99");
        type(inspect, R.id.ed_clarity, "98");
        // The germination rate is tried three ways. "." fails the number check, 0.5 fails the
        // 1~100 range check, and 95 is accepted, so the format is checked before the range.
        type(inspect, R.id.ed_germination, ".");
        type(inspect, R.id.ed_water, "13");
        type(inspect, R.id.ed_inspect_person, "王工");
        click(inspect, R.id.bt_save);
        awaitToast("请输入正确的数值");
        type(inspect, R.id.ed_germination, "0.5");
        click(inspect, R.id.bt_save);
        awaitToast("发芽率有效范围为1~100");
        type(inspect, R.id.ed_germination, "95");
        click(inspect, R.id.bt_save);
        returnTo(batch, inspectIntent, inspect);
        // After the inspection the guarantee field shows a four-digit year followed by a two-digit
        // month.
        await(() -> text(batch, R.id.tv_quality_guarante).matches("\\d{4}年\\d{2}月"));

        click(batch, R.id.bt_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_find_sure).performClick();
        // Deleting finishes the batch detail, and its result reaches the list through
        // detailIntent. The list is then notified and empties.
        returnTo(batches, detailIntent, batch);
        assertNotified(list(batches));
        await(() -> list(batches).getAdapter().getCount() == 0);
    }

    @Test
    public void formsCheckTheirInput() throws Exception {
        loginAdmin();
        AddCategoryActivity category = start(AddCategoryActivity.class);
        await(() -> ((Spinner) category.findViewById(R.id.category_type_name_2)).getAdapter() != null
                && ((Spinner) category.findViewById(R.id.category_label_name_4)).getAdapter() != null);
        // Starting from an empty form, each expected toast is followed by the field and value that
        // clear it, so the order shows which check fires first.
        checks(category, R.id.bt_save, "品种名称未填", R.id.ed_approval_code, "某品种", "种植区域未填",
                R.id.ed_growth_range, "华北", "种植季节未填");

        AddBatchActivity batch = start(AddBatchActivity.class, new Intent().putExtra("info", new com.telnono.seedsdk.beans.CategoryInfo()));
        // A count of 0 is rejected as outside 1-10000 and 10 is then accepted. A shelf life of 13
        // is rejected as outside 1-12.
        checks(batch, R.id.bt_save, "批号未输入", R.id.ed_batch_code, "B1", "包装规格未输入", R.id.ed_count, "0", "包装规格请输入1-10000的值",
                R.id.ed_count, "10", "净含量未输入", R.id.ed_weight, "1", "质保期未输入", R.id.ed_date_count, "13", "质保期请输入1-12的值");
        // The last value given is invalid, so the form must not have saved and finished.
        assertTrue(!batch.isFinishing());

        server.stop();   // the category lists never arrive
        AddCategoryActivity early = start(AddCategoryActivity.class);
        type(early, R.id.ed_approval_code, "某品种");
        click(early, R.id.bt_save);
        // Saving before the type spinners load is refused with "品种类型未加载" rather than going ahead.
        awaitToast("品种类型未加载");
    }
}
