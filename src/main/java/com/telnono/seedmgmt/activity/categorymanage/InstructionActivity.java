/*
 * Loads one category's instruction from the server, lists it, and lets the user edit it in a
 * bottom bar holding a title and an EditText. getNetData fills ins and its baseline copy, and the
 * list adapter reads the same ins object and the shared select array. Text typed in the bar is
 * written into ins at once. For fixed rows a setter is called by reflection, and for extra rows
 * the extend value is set. Back in edit mode rolls ins back to copy, while save posts the whole of
 * ins and moves copy forward only on success.
 */
package com.telnono.seedmgmt.activity.categorymanage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedmgmt.adapter.CategoryInsAdapter;
import com.telnono.seedmgmt.bean.CategoryInsHelper;
import com.telnono.seedmgmt.bean.InputDialog;
import com.telnono.seedsdk.beans.CategoryInfo;
import com.telnono.seedsdk.beans.resp.CategoryIns;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Edits one category's instruction text. Rows are the fixed items from CategoryInsHelper first,
 * followed by the entries of ins_extends. isEdit switches between viewing and editing.
 */
public class InstructionActivity extends AbstractActivity implements View.OnClickListener {
    private ImageView o_backIv, o_moreIv;
    private LinearLayout o_titleLL;
    /**
     * False while viewing. Entering edit mode flips it in onClick, and leaving it happens through
     * back (with rollback) or a successful save.
     */
    private boolean isEdit = false;
    private TextView o_titleTv;
    private CategoryInfo info;
    private ListView o_content;
    private Context mContext;
    private LinearLayout o_bottomBar;
    private EditText o_contentEd;
    private TextView o_barTitleTv;
    private ImageView o_closeIv, o_addIv;
    /**
     * A one-element array handed to the adapter, so changes to select[0] here are seen by the
     * adapter without passing it again. -1 means no row is highlighted; otherwise it holds a list
     * position.
     */
    private int select[];
    /**
     * Stays null until the load callback runs, and every edit mutates this object directly.
     */
    private CategoryIns ins;
    /**
     * Set by any text change or add attempt. Row selection restores its earlier value because
     * setText also fires the watcher.
     */
    private boolean changed = false;
    /**
     * Snapshot taken after the load and after each successful save; rollBack returns ins to it.
     */
    private CategoryIns copy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction_list);
        mContext = this;
        // select must exist before the adapter is built in the load callback.
        select = new int[1];
        select[0] = -1;
        // initDatas must run before getNetData, which reads info. initViews must run before the
        // callback, which uses o_content.
        initDatas();
        initViews();
        getNetData();

    }

    private void getNetData() {
        // With no info or a category id of 0 or less, no request is sent and ins stays null, so
        // the edit button does nothing.
        if (info != null && info.getCategoryId() > 0) {
            try {
                OkHttpUtils.getInstance().post(mContext,
                        new IResponseListener<CategoryIns>() {
                            @Override
                            public void onFailed(final String msg, int num) {
                                TopNetManager.showToast(msg);
                            }

                            @Override
                            public void onSuccess(CategoryIns response) {
                                // A null reply or one without a positive category id becomes an
                                // empty instruction for this category. Both branches build the
                                // same object, so a category with no instruction yet can still be
                                // edited and saved.
                                if (response == null) {
                                    response = new CategoryIns();
                                    response.setIns_extends(new ArrayList<CategoryIns.InsExtendItem>());
                                    response.setCategory_id(info.getCategoryId());
                                } else if (response.getCategory_id() <= 0) {
                                    response = new CategoryIns();
                                    response.setIns_extends(new ArrayList<CategoryIns.InsExtendItem>());
                                    response.setCategory_id(info.getCategoryId());
                                }
                                CategoryInsAdapter adapter = new CategoryInsAdapter(mContext, response, select);
                                ins = response;
                                // The baseline must be a separate object, since ins itself is
                                // mutated while editing.
                                copy = response.copy();
                                o_content.setAdapter(adapter);
                            }
                        },
                        RequestConfigFactory.insDetail(info.getCategoryId())
                );
            } catch (JSONException e) {
                // A JSON failure is only printed; ins stays null and the screen stays read-only.
                e.printStackTrace();
            }
        }
    }

    private void initViews() {

        o_backIv = findViewById(R.id.iv_title_back);
        o_titleTv = findViewById(R.id.tv_title_content);
        o_moreIv = findViewById(R.id.iv_title_file);
        o_moreIv.setImageResource(R.drawable.icon_detail_edit);
        o_moreIv.setVisibility(View.VISIBLE);
        o_titleTv.setText("使用说明");
        o_titleLL = findViewById(R.id.ll_title);
        o_backIv.setOnClickListener(InstructionActivity.this);
        o_moreIv.setOnClickListener(InstructionActivity.this);
        // ic_new is the view-mode icon for this button; onClick switches it to icon_save in edit
        // mode.
        o_moreIv.setImageResource(R.drawable.ic_new);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);
        o_content = findViewById(R.id.lv_content);
        o_closeIv = findViewById(R.id.iv_close);
        o_closeIv.setOnClickListener(InstructionActivity.this);
        o_bottomBar = findViewById(R.id.ll_bottom);
        o_barTitleTv = findViewById(R.id.tv_bar_title);
        o_contentEd = findViewById(R.id.ed_content);
        o_addIv = findViewById(R.id.iv_add);
        o_addIv.setOnClickListener(InstructionActivity.this);
        o_contentEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The target item is found by matching the bar title against row names, not by
                // select[0].
                String string = o_barTitleTv.getText().toString().trim();
                String stringN = o_contentEd.getText().toString().trim();
                List<CategoryInsHelper.InsItem> items = CategoryInsHelper.getInstance(mContext).getItems();
                for (CategoryInsHelper.InsItem item : items) {
                    if (item.getName().equals(string)) {
                        // call the bean setter named by the matching fixed item
                        String string1 = item.getSetmethod();
                        try {
                            // The fixed item's setmethod names a one-String-argument setter on
                            // ins. If that method is missing or fails, the exception is only
                            // printed and the text is not stored.
                            Method method = ins.getClass().getMethod(string1, String.class);
                            method.invoke(ins, stringN);
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Marked changed even when no fixed or extra item matched the title.
                changed = true;
                // Extra items are matched by extend_name. The add dialog rejects duplicate names,
                // so normally at most one item matches.
                List<CategoryIns.InsExtendItem> extendItems = ins.getIns_extends();
                if (extendItems != null) {
                    for (CategoryIns.InsExtendItem item : extendItems
                            ) {
                        if (item.getExtend_name().equals(string)) {
                            item.setExtend_val(stringN);
                        }
                    }
                }
                ((CategoryInsAdapter) o_content.getAdapter()).notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        o_content.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only extra rows can be deleted; fixed rows come first and number getCount().
                // With 5 fixed items, position 6 removes extend index 1. The long click is
                // consumed either way.
                if (position > CategoryInsHelper.getInstance(mContext).getCount() - 1) {
                    AlertDialog.Builder bu = new AlertDialog.Builder(mContext);
                    bu.setMessage("删除该类？");
                    bu.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    bu.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ins.getIns_extends().remove(position - CategoryInsHelper.getInstance(mContext).getCount());
                            // Positions after the removed row shift, so the selection is cleared
                            // and the bar hidden rather than left pointing at another row.
                            select[0] = -1;
                            dismissBar();
                            ((CategoryInsAdapter) o_content.getAdapter()).notifyDataSetChanged();
                        }
                    });
                    bu.show();
                }
                return true;
            }
        });
        o_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks do nothing in view mode or before the instruction has loaded.
                if (isEdit && ins != null
                        ) {
                    // The setText calls below fire the watcher, which writes the same value back
                    // and sets changed. Saving and restoring the flag keeps a plain row selection
                    // from counting as a modification.
                    boolean buf = changed;
                    if (position < CategoryInsHelper.getInstance(mContext).getCount()
                            ) {
                        o_barTitleTv.setText(CategoryInsHelper.getInstance(mContext).getItems().get(position).getName());
                        o_contentEd.setText(CategoryInsHelper.getInstance(mContext).getItems().get(position).getValue(ins));
                    } else {
                        // Extra rows are offset by the fixed count: with 5 fixed items, position 7
                        // shows extend index 2.
                        int count = CategoryInsHelper.getInstance(mContext).getCount();
                        o_barTitleTv.setText(ins.getIns_extends().get(position - count).getExtend_name());
                        o_contentEd.setText(ins.getIns_extends().get(position - count).getExtend_val());
                    }
                    select[0] = position;
                    ((CategoryInsAdapter) o_content.getAdapter()).notifyDataSetChanged();
                    showBar();
                    changed = buf;
                }
            }
        });
    }

    private void showBar() {
        // Animates only when the bar is hidden, so selecting another row does not replay the
        // slide-in.
        if (o_bottomBar.getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.in_from_bottom);
            o_bottomBar.setAnimation(animation);
            o_bottomBar.setVisibility(View.VISIBLE);
        }
    }

    private void dismissBar() {
        // Always plays the slide-out, even if the bar is already gone.
        Animation animation = AnimationUtils.loadAnimation(InstructionActivity.this, R.anim.out_to_bottom);
        o_bottomBar.setAnimation(animation);
        o_bottomBar.setVisibility(View.GONE);
    }

    private void initDatas() {
        // Expects the launching intent to carry extras with a serializable CategoryInfo under
        // "info"; without extras, getExtras() returns null and this line throws.
        info = (CategoryInfo) getIntent().getExtras().getSerializable("info");
    }

    @Override
    public void onClick(View v) {
        if (v == o_backIv
                ) {
            // In edit mode, back cancels editing instead of closing the screen.
            if (isEdit) {
                // When there are unsaved changes, the user must confirm before the edits are
                // discarded; the negative button keeps editing.
                if (changed) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("已经修改，不保存？");
                    builder.setPositiveButton("不保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isEdit = !isEdit;
                            // Restores ins from the baseline before the list is redrawn, so the
                            // rows show the old values.
                            ins.rollBack(copy);
                            o_moreIv.setImageResource(R.drawable.ic_new);
                            o_backIv.setImageResource(R.drawable.ic_back);
                            select[0] = -1;
                            dismissBar();
                            ((CategoryInsAdapter) o_content.getAdapter()).notifyDataSetChanged();
                        }
                    });
                    builder.setNegativeButton("再看看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                } else {
                    // Same reset as the confirmed discard, without a dialog.
                    isEdit = !isEdit;
                    ins.rollBack(copy);
                    o_moreIv.setImageResource(R.drawable.ic_new);
                    o_backIv.setImageResource(R.drawable.ic_back);
                    select[0] = -1;
                    dismissBar();
                    ((CategoryInsAdapter) o_content.getAdapter()).notifyDataSetChanged();
                }
            } else {
                // In view mode, back closes the screen.
                finish();
            }
        } else if (v == o_moreIv) {
            if (!isEdit) {
                // Nothing can be edited before the instruction has loaded.
                if (ins == null) {
                    return;
                }
                // Entering edit mode opens the bar on the first fixed item and highlights row 0.
                if (o_bottomBar.getVisibility() == View.GONE) {
                    showBar();
                    if (ins != null) {
                        o_barTitleTv.setText(CategoryInsHelper.getInstance(mContext).getItems().get(0).getName());
                        o_contentEd.setText(CategoryInsHelper.getInstance(mContext).getItems().get(0).getValue(ins));
                        select[0] = 0;
                        ((CategoryInsAdapter) o_content.getAdapter()).notifyDataSetChanged();
                        // The setText above set changed through the watcher, so it is cleared
                        // here; entering edit mode alone is not a modification.
                        changed = false;
                    }
                }
                // In edit mode the right button saves and the left one discards.
                o_moreIv.setImageResource(R.drawable.icon_save);
                o_backIv.setImageResource(R.drawable.ic_reload);
            } else {
                // Edit mode ends only when the save succeeds.
                tryToSave(v);
                return;
            }
            // Reached only when entering edit mode, because the save branch returns first.
            isEdit = !isEdit;
        } else if (v == o_closeIv) {
            // Hides the bar only; edit mode and the highlighted row stay.
            dismissBar();
        } else if (v == o_addIv) {
            final InputDialog inputDialog = new InputDialog(InstructionActivity.this);
            inputDialog.setInputName("类别");
            inputDialog.setTitle("添加类别");
            inputDialog.show(new InputDialog.IInput() {
                @Override
                public void inputed(String string) {
                    // Set before the duplicate checks, so a rejected name still counts as a
                    // change.
                    changed = true;
                    // Only space characters are removed: "A B" becomes "AB". The cleaned name is
                    // what gets checked and stored.
                    String string1 = string.replace(" ", "");
                    // A name equal to any fixed item name is rejected, keeping the name-based
                    // matching in the watcher unambiguous.
                    List<CategoryInsHelper.InsItem> insItems = CategoryInsHelper.getInstance(mContext).getItems();
                    for (CategoryInsHelper.InsItem item : insItems) {
                        if (item.getName().equals(string1)) {
                            TopNetManager.showToast("该类别已经存在");
                            return;
                        }
                    }
                    List<CategoryIns.InsExtendItem> extendItems = ins.getIns_extends();
                    // Extra items are checked too, so two extra rows never share a name.
                    if (extendItems != null && extendItems.size() > 0) {
                        for (CategoryIns.InsExtendItem item : extendItems
                                ) {
                            if (item.getExtend_name().equals(string1)) {
                                TopNetManager.showToast("该类别已经存在");
                                return;
                            }
                        }
                    }
                    CategoryIns.InsExtendItem item = new CategoryIns.InsExtendItem();
                    item.setExtend_name(string1);
                    item.setExtend_val("");
                    ins.getIns_extends().add(item);
                    // The new item is appended, so its position is the last one. With 5 fixed
                    // items and 3 extras after the add, select[0] is 5 + 3 - 1 = 7.
                    select[0] = CategoryInsHelper.getInstance(mContext).getCount() + ins.getIns_extends().size() - 1;
                    ((CategoryInsAdapter) o_content.getAdapter()).notifyDataSetChanged();
                    inputDialog.dismiss();
                    // Pointing the bar title at the new name makes the watcher write further
                    // typing into the new item's extend value.
                    o_barTitleTv.setText(string1);
                    o_contentEd.setText("");
                    o_contentEd.requestFocus();
                }

                @Override
                public void canceled() {

                }
            });

        }
    }

    /**
     * Sends the whole of ins. Only a successful reply leaves edit mode and moves the
     * rollback baseline.
     */
    private void tryToSave(View v) {
        try {
            // Posts the whole of ins built by addIns, not just the fields that changed.
            OkHttpUtils.getInstance().post(mContext,
                    new IResponseListener<String>() {
                        @Override
                        public void onFailed(final String msg, int num) {
                            // On failure, edit mode, the edits and changed all stay, so the user
                            // can retry or discard.
                            TopNetManager.showToast(msg);
                        }

                        @Override
                        public void onSuccess(String response) {
                            TopNetManager.showToast(response);
                            isEdit = false;
                            // The saved state becomes the new rollback baseline, so a later
                            // discard returns to it rather than to the loaded version.
                            copy = ins.copy();
                            o_moreIv.setImageResource(R.drawable.ic_new);
                            o_backIv.setImageResource(R.drawable.ic_back);
                            select[0] = -1;
                            dismissBar();
                            ((CategoryInsAdapter) o_content.getAdapter()).notifyDataSetChanged();
                            changed = false;
                        }
                    },
                    RequestConfigFactory.addIns(ins)
            );
        } catch (JSONException e) {
            // A JSON failure is only printed; no request is sent and edit mode continues.
            e.printStackTrace();
        }
    }
}
