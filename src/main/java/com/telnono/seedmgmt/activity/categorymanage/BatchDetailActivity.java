/*
 * Shows one seed batch passed in through the intent extras, loads its inspection record from the
 * server, and offers three actions: editing the inspection, editing the batch, and deleting the
 * batch after a confirmation dialog. Results from the two editor screens come back through
 * onActivityResult, which either copies the edited fields into the held BatchInfo and redraws it,
 * or reloads the inspection. The shared edited flag decides whether leaving by the back icon or
 * the back key reports RESULT_OK with the batch to the caller. A successful delete always reports
 * RESULT_OK and closes the screen.
 */
package com.telnono.seedmgmt.activity.categorymanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.DateFormatUtils;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedsdk.beans.BatchInfo;
import com.telnono.seedsdk.beans.CategoryInfo;
import com.telnono.seedsdk.beans.InspectInfo;
import com.telnono.seedsdk.code.RequestConfigFactory;

import org.json.JSONException;

public class BatchDetailActivity extends AbstractActivity implements View.OnClickListener {

    private Context mContext;
    private ImageView o_backIv;
    private TextView o_titleTv;
    private ImageView o_moreIv;
    private LinearLayout o_titleLL;
    private TextView o_batchNameTv, o_categoryNameTv, o_packetSizeTv, o_weightTv, o_shelfLifeTv;//批号，品类名,小包装规格，产品重量,保质期
    private TextView o_inspectTimeTv;
    private Button o_qualityBt, o_deleteBt, o_modifyBt;

    /**
     * Stays null until the inspectDetail request succeeds; the quality button forwards it only
     * once it carries a positive batch id.
     */
    private InspectInfo inspectInfo;
    /**
     * Must arrive in the "batchinfo" extra, because setText dereferences it during onCreate; edits
     * are copied onto this same object.
     */
    private BatchInfo batchInfo;
    private CategoryInfo info;

    /**
     * Set only by a successful batch edit, not by an inspection edit; it controls whether leaving
     * the screen returns RESULT_OK.
     */
    boolean edited = false;
    /**
     * Request codes that tell onActivityResult which editor returned.
     */
    private final int EDIT = 4841;
    private final int EDITINSPECT = 9489;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_batch_detail);
        getDatas();
        initViews();
    }

    /**
     * Reads the category and the batch from the launching intent; a missing key leaves that field
     * null.
     */
    private void getDatas() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("info")) {
            info = (CategoryInfo) bundle.getSerializable("info");
        }
        if (bundle != null && bundle.containsKey("batchinfo")) {
            batchInfo = (BatchInfo) bundle.getSerializable("batchinfo");
        }
    }

    private void initViews() {
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        o_titleTv.setText(getResources().getString(R.string.user_manage));
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);

        o_titleTv.setText("批号管理");
        o_titleLL.setBackgroundColor(0xcc009dff);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.INVISIBLE);

        o_batchNameTv = (TextView) findViewById(R.id.tv_batch_code);
        o_categoryNameTv = (TextView) findViewById(R.id.tv_seed_type);
        o_packetSizeTv = (TextView) findViewById(R.id.tv_packet_size);
        o_weightTv = (TextView) findViewById(R.id.tv_net_content);
        o_shelfLifeTv = (TextView) findViewById(R.id.tv_qr_quality_guarante);
        o_inspectTimeTv = (TextView) findViewById(R.id.tv_quality_guarante);
        o_qualityBt = (Button) findViewById(R.id.bt_quality);
        o_deleteBt = (Button) findViewById(R.id.bt_delete);
        o_modifyBt = (Button) findViewById(R.id.bt_modify);

        o_qualityBt.setOnClickListener(this);
        o_deleteBt.setOnClickListener(this);
        o_modifyBt.setOnClickListener(this);
        o_backIv.setOnClickListener(this);

        setText();

    }

    /**
     * Fills the detail views from batchInfo and then refetches the inspection, so every redraw
     * after an edit also refreshes the inspection date.
     */
    private void setText() {
        o_batchNameTv.setText(batchInfo.getBatch_name());
        o_categoryNameTv.setText(batchInfo.getCategory_name());
        o_packetSizeTv.setText(batchInfo.getSpecs() + "小包/件");
        String[] strings = new String[]{"克", "千克", "粒", "株"};
        // The unit code picks a suffix by position modulo 4; for example unit 1 gives the second
        // entry and unit 5 gives 5 % 4 = 1, the same entry.
        o_weightTv.setText(batchInfo.getWeight() + strings[batchInfo.getUnit() % 4]);
        // A shelf life of zero or less leaves the view untouched, so after an edit to 0 the
        // previous text stays on screen.
        if (batchInfo.getShelf_life() > 0)
            o_shelfLifeTv.setText(batchInfo.getShelf_life() + "个月");
        getInspect(batchInfo.getBatch_id());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_quality) {
            Intent intent = new Intent(mContext, InspectActivity.class);
            // The existing inspection is sent only when one was loaded, so InspectActivity
            // receives just the batch for a batch that has no record yet.
            if (inspectInfo != null && inspectInfo.getBatch_id() > 0) {
                intent.putExtra("inspect", inspectInfo);
            }
            intent.putExtra("batchinfo", batchInfo);
            startActivityForResult(intent, EDITINSPECT);
        }
        if (v.getId() == R.id.bt_delete) {
            toDelBatch(batchInfo);
        }
        if (v.getId() == R.id.bt_modify) {
            Intent intent = new Intent(mContext, AddBatchActivity.class);
            intent.putExtra("info", info);
            intent.putExtra("batchinfo", batchInfo);
            startActivityForResult(intent, EDIT);
        }

        // Back icon path; it matches onKeyDown so both ways out report an edit the same way.
        if (o_backIv == v) {
            if (edited) {
                Intent intent = new Intent();
                intent.putExtra("batchinfo", batchInfo);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * Builds a non-cancelable confirmation dialog; the delete request is sent only when the
     * confirm button is pressed.
     */
    private void toDelBatch(final BatchInfo batchInfo) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_find_code, null);
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView title = (TextView) v.findViewById(R.id.tv_title);
        TextView content = (TextView) v.findViewById(R.id.tv_content);
        Button o_sureBt = (Button) v.findViewById(R.id.bt_find_sure);
        Button o_cancel = (Button) v.findViewById(R.id.bt_find_cancel);
        title.setText("删除提示");
        content.setText("确定要删除该批次么？");
        o_sureBt.setText(getResources().getString(R.string.sure));

        o_sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Posts the delete request; onFailed does nothing, so on failure the dialog
                    // stays open and the user can retry or cancel.
                    OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                        @Override
                        public void onFailed(String errMsg, int code) {
                        }

                        @Override
                        public void onSuccess(String s) {
                            TopNetManager.showLToast(s);
                            Intent intent = new Intent();
                            intent.putExtra("batchinfo", batchInfo);
                            setResult(RESULT_OK, intent);
                            dialog.dismiss();
                            finish();
                        }
                    }, RequestConfigFactory.delBatch(batchInfo.getBatch_id()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        o_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(v);
        // With cancel disabled, the back key cannot close the dialog; only its two buttons do.
        dialog.setCancelable(false);
        dialog.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Handles the back key like the back icon; returning true consumes the event so the
        // default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (edited) {
                Intent intent = new Intent();
                intent.putExtra("batchinfo", batchInfo);
                setResult(RESULT_OK, intent);
            }
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);

        }

        return flag;
    }

    /**
     * Requests the inspection record for a batch; a JSONException while building the request is
     * only printed, and no request is made.
     */
    private void getInspect(int batchid) {
        try {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<InspectInfo>() {
                @Override
                public void onFailed(String errMsg, int code) {
                    TopNetManager.showLToast(errMsg);
                }

                @Override
                public void onSuccess(InspectInfo inspectInfo) {
                    // Stores the record for the quality button; the date view is filled only when
                    // the inspection date is non-empty, shown as year and month.
                    BatchDetailActivity.this.inspectInfo = inspectInfo;
                    if (!StringUtils.isEmpty(BatchDetailActivity.this.inspectInfo.getInspect_date()))
                        o_inspectTimeTv.setText(DateFormatUtils.formatDate(BatchDetailActivity.this.inspectInfo.getInspect_date(), "yyyy年MM月"));
                }
            }, RequestConfigFactory.inspectDetail(batchid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK results are applied; a cancelled editor leaves the screen unchanged.
            if (requestCode == EDIT) {
                edited = true;
                // The editor's copy replaces seven fields on the held object, while the batch id
                // and category name stay as they were.
                BatchInfo resBatchInfo = (BatchInfo) data.getExtras().getSerializable("batchinfo");

                batchInfo.setSpecs(resBatchInfo.getSpecs());
                batchInfo.setUnit(resBatchInfo.getUnit());
                batchInfo.setWeight(resBatchInfo.getWeight());
                batchInfo.setBatch_name(resBatchInfo.getBatch_name());
                batchInfo.setUnit_name(resBatchInfo.getUnit_name());
                batchInfo.setShelf_life(resBatchInfo.getShelf_life());
                batchInfo.setPackType(resBatchInfo.getPackType());

                // Redraws the views and, through setText, reloads the inspection.
                setText();
            }
            // After an inspection edit only the inspection is refetched; edited stays unchanged.
            if (EDITINSPECT == requestCode) {
                getInspect(batchInfo.getBatch_id());
            }

        }
    }
}
