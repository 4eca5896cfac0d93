/*
 * Shows trace information for the code in the intent extra "code" and saves it as a stock-in,
 * either as one unit or with a total the user enters. onCreate reads the code, then binds the
 * views with empty text, the inspect section hidden and OK disabled, then requests the trace info.
 * On success OK is enabled and updateUi fills the views. The more icon switches isShow between
 * single mode (length 1) and batch mode, which shows a number input. OK posts addPutIn with the
 * code and length, and on success shows the server message and returns to InActivity.
 */
package com.telnono.seedmgmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedsdk.beans.TraceInfo;
import com.telnono.seedsdk.code.RequestConfigFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class InResultActivity extends AbstractActivity implements View.OnClickListener {

    private ImageView o_backIv;
    private TextView o_titleTv;
    private LinearLayout o_titleLL;
    private ImageView o_moreIv;
    private Context mContext;
    private LinearLayout o_batchMuchLl;
    private EditText o_inputNumEt;
    /**
     * Quantity sent with the save. It is set to 1 in single mode or parsed from the input in batch
     * mode just before each save.
     */
    private int length = 1;
    /**
     * False means single mode and true means batch mode with the quantity input shown. The icon
     * click toggles it.
     */
    private Boolean isShow = false;
    private Button o_okbtn;
    private Button o_cancelBtn;
    private String start_code;
    private LinearLayout o_inspectLl;
    private TextView o_categoryinfoWeightTv;
    private TextView o_categoryinfoNameTv;
    private TextView o_categoryinfoTypeTv;
    private TextView o_inspectNameTv;
    private TextView o_inspectTimeTv;
    private TextView o_packetUserTv;
    private TextView o_packetTimeTv;
    private TextView o_batchTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_in_result);
        getData();
        initViews();
        toGetData();
    }

    private void getData() {
        start_code = getIntent().getStringExtra("code");
    }

    private void toGetData() {
        // A null or empty code skips the request, so OK stays disabled.
        if (!StringUtils.isEmpty(start_code)) {
            try {
                OkHttpUtils.getInstance().post(mContext, new IResponseListener<TraceInfo>() {
                    @Override
                    public void onFailed(String message, int code) {
                        TopNetManager.showToast(message);
                    }


                    @Override
                    public void onSuccess(TraceInfo traceInfo) {
                        // OK becomes usable only after the trace info has loaded.
                        o_okbtn.setEnabled(true);
                        updateUi(traceInfo);
                    }
                }, RequestConfigFactory.getTraceInfo(start_code));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    private void updateUi(TraceInfo traceInfo) {
        // Total weight always gets a "kg" suffix, so 25 shows as "25kg".
        o_categoryinfoWeightTv.setText(traceInfo.getTotal_weight() + "kg");
        o_categoryinfoNameTv.setText(traceInfo.getCategory_name());
        o_categoryinfoTypeTv.setText(traceInfo.getCategory_type_name());
        // The inspect section appears only when there is at least one inspect entry, and only the
        // first entry's user and time are shown.
        if (traceInfo.getInspects() != null && traceInfo.getInspects().size() > 0) {
            o_inspectLl.setVisibility(View.VISIBLE);
            o_inspectNameTv.setText(traceInfo.getInspects().get(0).getCreate_user_name());
            o_inspectTimeTv.setText(traceInfo.getInspects().get(0).getCreate_time());
        }
        o_packetTimeTv.setText(traceInfo.getPack_time());
        o_packetUserTv.setText(traceInfo.getPack_user_name());
        o_batchTv.setText(traceInfo.getBatch_name());
    }

    private void initViews() {
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_titleTv.setText("种子信息");
        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xcc009dff);
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);

        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.VISIBLE);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_moreIv.setImageResource(R.drawable.batch_much);

        o_batchMuchLl = (LinearLayout) findViewById(R.id.ll_category_num);
        o_inputNumEt = (EditText) findViewById(R.id.et_category_num);

        o_inspectLl = (LinearLayout) findViewById(R.id.ll_inspect);
        o_categoryinfoWeightTv = (TextView) findViewById(R.id.tv_categoryinfo_weight);
        o_categoryinfoNameTv = (TextView) findViewById(R.id.tv_categoryinfo_name);
        o_categoryinfoTypeTv = (TextView) findViewById(R.id.tv_categoryinfo_type);
        o_inspectNameTv = (TextView) findViewById(R.id.tv_inspect_name);
        o_inspectTimeTv = (TextView) findViewById(R.id.tv_inspect_time);
        o_packetUserTv = (TextView) findViewById(R.id.tv_packet_user_name);
        o_packetTimeTv = (TextView) findViewById(R.id.tv_packet_time);
        o_batchTv = (TextView) findViewById(R.id.tv_batch_code);

        // All values start empty so no layout placeholder text shows before the data arrives.
        o_categoryinfoWeightTv.setText("");
        o_categoryinfoNameTv.setText("");
        o_categoryinfoTypeTv.setText("");
        o_inspectNameTv.setText("");
        o_inspectTimeTv.setText("");
        o_packetUserTv.setText("");
        o_packetTimeTv.setText("");
        o_batchTv.setText("");
        o_inspectLl.setVisibility(View.GONE);

        o_okbtn = (Button) findViewById(R.id.bt_ok);
        o_cancelBtn = (Button) findViewById(R.id.bt_cancel);
        o_okbtn.setOnClickListener(this);
        o_cancelBtn.setOnClickListener(this);

        // Disabled until toGetData succeeds. toSaveIn also turns it off while a save is in
        // progress.
        o_okbtn.setEnabled(false);

    }

    @Override
    public void onClick(View v) {

        if (v == o_backIv) {
            finish();
        }

        if (v == o_cancelBtn) {
            toInActivity();
        }

        if (v == o_okbtn) {
            // In batch mode an empty input is refused with a toast before any request is sent.
            if (isShow) {
                if (o_inputNumEt.getText().toString().isEmpty()) {
                    TopNetManager.showToast("请输入入库总量！");
                    return;
                } else {
                    // Non-numeric text or a number beyond int range is refused with a toast.
                    try {
                        // Zero and negative entries such as "0" or "-3" parse without error and
                        // are sent as they are.
                        length = Integer.valueOf(o_inputNumEt.getText().toString());
                    } catch (NumberFormatException e) {
                        TopNetManager.showToast("入库总量有误！");
                        return;
                    }
                }
            } else {
                // Single mode always sends 1, even if a number was typed earlier in batch mode.
                length = 1;
            }
            toSaveIn(start_code, length);
        }

        if (v == o_moreIv) {
            // Each click flips the mode: the icon shows batch_single while the input is visible
            // and batch_much while it is hidden.
            if (!isShow) {
                o_moreIv.setImageResource(R.drawable.batch_single);
                o_batchMuchLl.setVisibility(View.VISIBLE);
                isShow = true;
            } else {
                o_moreIv.setImageResource(R.drawable.batch_much);
                o_batchMuchLl.setVisibility(View.GONE);
                isShow = false;
            }

        }
    }

    /**
     * Starts a new InActivity and finishes this one, so pressing back from there does not return
     * here.
     */
    public void toInActivity() {
        Intent intent = new Intent(mContext, InActivity.class);
        startActivity(intent);
        finish();
    }

    public void toSaveIn(String start_code, int length) {
        try {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                @Override
                public void onStart() {
                    // OK is disabled while the save is pending so it cannot be sent twice.
                    // onFinished turns it back on.
                    o_okbtn.setEnabled(false);
                }

                @Override
                public void onFinished() {
                    o_okbtn.setEnabled(true);
                }

                @Override
                public void onFailed(String message, int code) {
                    TopNetManager.showToast(message);
                }

                @Override
                public void onFailed(JSONObject errObj, int num) {
                    super.onFailed(errObj, num);
                    // After the base handling, the raw error object is shown as text in a toast.
                    TopNetManager.showToast(errObj.toString());
                }

                @Override
                public void onSuccess(String message) {
                    // On success the server's message is shown and the user goes back to
                    // InActivity.
                    TopNetManager.showToast(message);
                    toInActivity();
                }
            }, RequestConfigFactory.addPutIn(start_code, null, length));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
