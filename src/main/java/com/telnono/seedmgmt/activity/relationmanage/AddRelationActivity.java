/*
 * Shows a form for creating or editing one relation between a category and a batch, under the code
 * record passed in the "info" extra. A "relationinfo" extra switches it to edit mode, which
 * prefills the form and later sends an update instead of an add. Category and batch are chosen in
 * separate picker activities started for a result, and the returned ids are kept in fields. The
 * confirm button validates the inputs and posts the request. On success the activity returns
 * RESULT_OK to its caller and closes.
 */
package com.telnono.seedmgmt.activity.relationmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedmgmt.activity.GetBatchActivity;
import com.telnono.seedmgmt.activity.GetCategoryInfoActivity;
import com.telnono.seedsdk.beans.BatchInfo;
import com.telnono.seedsdk.beans.CategoryInfo;
import com.telnono.seedsdk.beans.CodeInfo;
import com.telnono.seedsdk.beans.RelationInfo;
import com.telnono.seedsdk.code.RequestConfigFactory;

import org.json.JSONException;

/**
 *<p>新增或修改关联（品种与批次）</p>
 */
public class AddRelationActivity extends AbstractActivity implements View.OnClickListener
{
    private ImageView o_backIv;
    private EditText  o_startEd;
    private EditText  o_countEd;
    private TextView  o_name;
    private TextView  o_batchTv;
    private TextView  o_preTv;
    private ImageView o_moreIv;
    private TextView  o_titleTv;
    /**
     * Zero means "not chosen yet"; the confirm handler rejects any id of zero or below, so a pick
     * or an edit prefill is required.
     */
    private int       batchId    = 0;
    private int       categoryId = 0;
    private BatchInfo   batchInfo;
    private CategoryInfo categoryInfo;
    private Context      mContext;
    private CodeInfo     info;
    /**
     * Request codes that let onActivityResult tell a batch pick from a category pick.
     */
    private static final int GETBATCH    = 4848;
    private static final int GETCATEGORY = 8941;

    /**
     * Set only by getDatas when the "relationinfo" extra is present; it picks the title, the
     * prefill and whether confirm calls toUpdate or toSave.
     */
    private boolean isEdit = false;
    RelationInfo relationInfo;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_relation);
        mContext = this;
        // getDatas must run before initViews, because initViews reads info, isEdit and
        // relationInfo.
        getDatas();
        initViews();
    }

    private void getDatas()
    {
        Bundle bundle = getIntent().getExtras();
        // Expects the extras to be present and to carry "info", since initViews reads info without
        // a null check.
        info = (CodeInfo) bundle.getSerializable("info");

        if (bundle.containsKey("relationinfo")){
            isEdit = true;
            relationInfo = (RelationInfo) bundle.getSerializable("relationinfo");
        }
    }

    private void initViews()
    {
        o_startEd = (EditText) findViewById(R.id.ed_start);
        o_countEd = (EditText) findViewById(R.id.ed_count);
        o_name = (TextView) findViewById(R.id.tv_name);
        o_batchTv = (TextView) findViewById(R.id.tv_batch);

        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        ((LinearLayout) findViewById(R.id.ll_title)).setBackgroundColor(0xcc009dff);
        o_preTv = (TextView) findViewById(R.id.tv_pre);
        // Shows the code prefix followed by the build year modulo 100; the int remainder has no
        // leading zero, so a year ending in 07 adds just "7".
        o_preTv.setText("" + info.getCode_pre() + info.getBuild_year() % 100);

        if (isEdit){
            o_titleTv.setText("修改关联");
            o_startEd.setText(relationInfo.getRelation_code_start()+"");
            o_countEd.setText(""+relationInfo.getRelation_count());
            // In edit mode the stored ids are copied over, so confirming without picking again
            // still passes the id checks.
            batchId = relationInfo.getBatch_id();
            categoryId = relationInfo.getCategory_id();
            o_batchTv.setText(relationInfo.getBatch_name());
            o_name.setText(relationInfo.getCategory_name());
        }
        else {
            o_titleTv.setText("新增关联");
        }


        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.VISIBLE);
        o_moreIv.setImageResource(R.drawable.btn_ok);

        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_name.setOnClickListener(this);
        o_batchTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.iv_title_back)
        {
            finish();
        }
        if (v == o_moreIv)
        {
            // Both values are trimmed and sent as strings; the start number is only checked for
            // being non-empty.
            String startStr = o_startEd.getText().toString().trim();
            String countStr = o_countEd.getText().toString().trim();
            if (TextUtils.isEmpty(startStr))
            {
                TopNetManager.showLToast("开始编号错误或未输入");
                return;
            }

            if (TextUtils.isEmpty(countStr))
            {
                TopNetManager.showLToast("数量错误或者未输入");
                return;
            }

            if (categoryId <= 0)
            {
                TopNetManager.showLToast("品种未选择");
                return;
            }

            if (batchId <= 0)
            {
                TopNetManager.showLToast("批次未选择");
                return;
            }

            // The count is parsed only after the empty checks, and zero, negative or overlong
            // counts are rejected.
            if (countStr.length() > 9 || Integer.parseInt(countStr) <= 0)
            {
                // Ten or more digits are rejected before parsing, so "999999999" parses but
                // "3000000000" never reaches parseInt.
                TopNetManager.showLToast("数量填写错误");
                return;
            }

            if (isEdit){
                // Only edit mode sends the relation id; both paths take build_id from the code
                // record and send the chosen batch id.
                toUpdate(v, relationInfo.getRelation_id(),startStr,countStr,info.getBuild_id(),batchId);
            }
            else {
                toSave(v, startStr, countStr, info.getBuild_id(), batchId);
            }
        }

        if (v == o_name)
        {
            Intent intent = new Intent(mContext, GetCategoryInfoActivity.class);
            if (categoryId > 0)
            {
                // The current category id is passed to the picker only once one has been chosen.
                intent.putExtra("category_id", categoryId);
            }
            startActivityForResult(intent, GETCATEGORY);
        }

        if (v == o_batchTv)
        {
            Intent intent = new Intent(mContext, GetBatchActivity.class);
            // The batch picker always gets category_id, even when it is still 0 because no
            // category has been chosen.
            intent.putExtra("category_id", categoryId);
            if (batchId > 0)
            {
                intent.putExtra("batch_id", batchId);
            }
            startActivityForResult(intent, GETBATCH);
        }
    }

    /**
     * Disables the clicked view between onStart and onFinished so a second tap cannot send a
     * duplicate update. On success it returns RESULT_OK so the caller can reload. If building the
     * request throws JSONException, the error is only logged and nothing is sent.
     */
    private void toUpdate(final View v, int relation_id,String startStr, String countStr, int build_id, int batch_id)
    {
        try
        {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>()
            {
                @Override
                public void onFinished()
                {
                    super.onFinished();
                    v.setEnabled(true);
                }

                @Override
                public void onStart()
                {
                    super.onStart();
                    v.setEnabled(false);
                }

                @Override
                public void onFailed(String msg, int num)
                {
                    // Server or network failures only show a toast; the form stays open with its
                    // inputs.
                    TopNetManager.showLToast(msg);
                }

                @Override
                public void onSuccess(String s)
                {
                    setResult(RESULT_OK);
                    finish();
                }
            }, RequestConfigFactory.updateRelation(relation_id,startStr, countStr, build_id, batch_id));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Works like toUpdate but builds an add request without a relation id; the view is disabled
     * while the request is running.
     */
    private void toSave(final View v, String startStr, String countStr, int build_id, int batch_id)
    {
        try
        {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>()
            {
                @Override
                public void onStart()
                {
                    super.onStart();
                    v.setEnabled(false);
                }

                @Override
                public void onFinished()
                {
                    super.onFinished();
                    v.setEnabled(true);
                }

                @Override
                public void onFailed(String msg, int num)
                {
                    TopNetManager.showLToast(msg);
                }

                @Override
                public void onSuccess(String s)
                {
                    setResult(RESULT_OK);
                    finish();
                }
            }, RequestConfigFactory.addRelation(startStr, countStr, build_id, batch_id));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code, which leaves the current selection
        // unchanged.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == GETCATEGORY)
            {
                categoryInfo = (CategoryInfo) data.getSerializableExtra("res");
                o_name.setText(categoryInfo.getCategory_name() + "(" + categoryInfo.getCategory_type_name() + ")");
                categoryId = categoryInfo.getCategoryId();
                // A new category clears the batch, because the earlier batch was chosen for the
                // previous category; batchId goes back to 0, so confirm asks for a batch again.
                o_batchTv.setText("");
                batchInfo = null;
                batchId = 0;
            }

            if (requestCode == GETBATCH)
            {
                batchInfo = (BatchInfo) data.getSerializableExtra("res");
                o_batchTv.setText(batchInfo.getBatch_name());
                // Picking a batch leaves the category unchanged.
                batchId = batchInfo.getBatch_id();
            }
        }
    }
}
