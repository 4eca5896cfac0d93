/*
 * Shows the relation details for the code passed in the intent extra "code", and lets the user
 * save it as a stock-in of one unit or go back to InActivity. onCreate reads the code first, then
 * binds the label and value views, then requests the details. On success updateUi fills the value
 * views. OK posts addPutIn with a length of 1, and on success shows the server message and returns
 * to InActivity. Cancel returns to InActivity without saving.
 */
package com.telnono.seedmgmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedsdk.beans.resp.RelationDetailResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class InResult2Activity extends AbstractActivity implements View.OnClickListener {
    private ImageView o_backIv;
    private TextView o_titleTv;
    private LinearLayout o_titleLL;
    private ImageView o_moreIv;

    private Button o_cancelBtn;
    private Button o_okBtn;

    /**
     * Value views filled by updateUi. The first six hold category and growth data, and the tv_2x_
     * group holds batch, specs, weight and shelf life.
     */
    private TextView tv_1_;
    private TextView tv_2_;
    private TextView tv_3_;
    private TextView tv_4_;
    private TextView tv_5_;
    private TextView tv_6_;
    private TextView tv_21_;
    private TextView tv_22_;
    private TextView tv_23_;
    private TextView tv_24_;

    /**
     * Code from the intent. It is used by both the detail request and the save request, and may be
     * null when the extra is absent.
     */
    private String start_code;
    private Context mContext;
    private RelationDetailResp relationDetailResp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation_info);
        mContext = this;
        // Must run before toGetData, which needs start_code to decide whether to send the request.
        getDatas();
        initViews();
        toGetData();
    }

    private void initViews() {

        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_titleTv.setText("关联信息");
        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xcc009dff);
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);

        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.VISIBLE);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);

        // The more icon ends invisible, so the title bar offers only the back arrow.
        o_moreIv.setVisibility(View.INVISIBLE);

        TextView tv_1 = (TextView) findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) findViewById(R.id.tv_2);
        TextView tv_3 = (TextView) findViewById(R.id.tv_3);
        TextView tv_4 = (TextView) findViewById(R.id.tv_4);
        TextView tv_5 = (TextView) findViewById(R.id.tv_5);
        TextView tv_6 = (TextView) findViewById(R.id.tv_6);


        // Label views take fixed strings from resources. The matching tv_N_ fields hold the
        // values.
        tv_1.setText(getResources().getString(R.string.category_name));
        tv_2.setText(getResources().getString(R.string.category_style_name));
        tv_3.setText(getResources().getString(R.string.category_label_type));
        tv_4.setText(getResources().getString(R.string.growth_range));
        tv_5.setText(getResources().getString(R.string.growth_season));
        tv_6.setText(getResources().getString(R.string.growth_place));

        tv_1_ = (TextView) findViewById(R.id.tv_1_);
        tv_2_ = (TextView) findViewById(R.id.tv_2_);
        tv_3_ = (TextView) findViewById(R.id.tv_3_);
        tv_4_ = (TextView) findViewById(R.id.tv_4_);
        tv_5_ = (TextView) findViewById(R.id.tv_5_);
        tv_6_ = (TextView) findViewById(R.id.tv_6_);

        tv_21_ = (TextView) findViewById(R.id.tv_21_);
        tv_22_ = (TextView) findViewById(R.id.tv_22_);
        tv_23_ = (TextView) findViewById(R.id.tv_23_);
        tv_24_ = (TextView) findViewById(R.id.tv_24_);

        TextView tv_21 = (TextView) findViewById(R.id.tv_21);
        TextView tv_22 = (TextView) findViewById(R.id.tv_22);
        TextView tv_23 = (TextView) findViewById(R.id.tv_23);
        TextView tv_24 = (TextView) findViewById(R.id.tv_24);

        tv_21.setText(getResources().getString(R.string.batch_code));
        tv_22.setText(getResources().getString(R.string.packet_size));
        tv_23.setText(getResources().getString(R.string.categoryinfo_weight));
        tv_24.setText(getResources().getString(R.string.quality_guarantee));

        o_cancelBtn = (Button) findViewById(R.id.bt_cancel);
        o_okBtn = (Button) findViewById(R.id.bt_ok);
        o_cancelBtn.setOnClickListener(this);
        o_okBtn.setOnClickListener(this);

        // The button row is made visible so the user can choose OK or Cancel.
        findViewById(R.id.ll_bt).setVisibility(View.VISIBLE);
    }

    private void getDatas() {
        start_code = getIntent().getStringExtra("code");
    }

    @Override
    public void onClick(View v) {

        // Each check compares against a different view, so a click matches at most one branch.
        if (v == o_backIv) {
            finish();
        }

        if (v == o_okBtn) {
            // This screen has no quantity input, so the save always sends a length of 1.
            toSaveIn(start_code, 1);
        }

        if (v == o_cancelBtn) {
            toInActivity();
        }

    }

    /**
     * Starts a new InActivity and finishes this one, so pressing back from there does not return
     * here.
     */
    private void toInActivity() {
        Intent intent = new Intent(mContext, InActivity.class);
        startActivity(intent);
        finish();
    }

    private void toGetData() {
        // A null or empty code skips the request. This screen never disables o_okBtn itself, so
        // its state before a successful load comes from the layout.
        if (!StringUtils.isEmpty(start_code)) {
            try {
                OkHttpUtils.getInstance().post(mContext, new IResponseListener<RelationDetailResp>() {
                    @Override
                    public void onFailed(String message, int code) {
                        TopNetManager.showToast(message);
                    }


                    @Override
                    public void onSuccess(RelationDetailResp relationDetailResp) {
                        // Success enables OK and then fills the details.
                        o_okBtn.setEnabled(true);
                        updateUi(relationDetailResp);
                    }
                }, RequestConfigFactory.getRelationDetail(start_code));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void toSaveIn(String start_code, int length) {
        try {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                @Override
                public void onFailed(String message, int code) {
                    TopNetManager.showToast(message);
                }

                @Override
                public void onFailed(JSONObject errObj, int num) {
                    super.onFailed(errObj, num);
                }

                // On success the server's message is shown and the user goes back to InActivity.
                @Override
                public void onSuccess(String message) {
                    TopNetManager.showToast(message);
                    toInActivity();
                }
            }, RequestConfigFactory.addPutIn(start_code, null, length));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateUi(RelationDetailResp relationDetailResp) {
        tv_1_.setText(relationDetailResp.getCategory_name());
        tv_2_.setText(relationDetailResp.getCategory_style_name());
        tv_3_.setText(relationDetailResp.getCategory_label_name());
        tv_4_.setText(relationDetailResp.getGrowth_range());
        tv_5_.setText(relationDetailResp.getGrowth_season());
        tv_6_.setText(relationDetailResp.getGrowth_place());


        tv_21_.setText(relationDetailResp.getBatch_name());
        // Appending "" turns the value into text. If getSpecs is an int, setText(int) would
        // otherwise treat it as a resource id.
        tv_22_.setText(relationDetailResp.getSpecs() + "");
        // Weight and unit are joined with a space, so 5 and kg give "5 kg".
        tv_23_.setText(relationDetailResp.getWeight() + " " + relationDetailResp.getUnit_name());
        // Shelf life is shown in months, so 12 gives "12个月".
        tv_24_.setText(relationDetailResp.getShelfLife() + "个月");
    }


}
