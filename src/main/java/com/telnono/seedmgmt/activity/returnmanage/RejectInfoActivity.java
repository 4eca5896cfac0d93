/*
 * Shows one return record handed over in the launching Intent as a Serializable RejectInfo under
 * the key "info". onCreate binds the title bar and the field views in initViews, then initDatas
 * reads the extra and setViews copies it into those views, so initViews must run first. The back
 * icon closes the screen and the add icon opens AddRejectActivity on top of it.
 */
package com.telnono.seedmgmt.activity.returnmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedsdk.beans.RejectInfo;

public class RejectInfoActivity extends AbstractActivity implements View.OnClickListener{

    private Context mContext;
    private ImageView o_backIv;
    private TextView o_titleTv;
    private ImageView o_moreIv;
    private LinearLayout o_titleLL;
    private TextView tv_typename,tv_batch,tv_address,tv_count,tv_type,tv_company,tv_user;
    private TextView tv_time;
    /**
     * Null when the screen is started without an "info" extra, as the add icon of
     * RejectInfoListActivity does.
     */
    private RejectInfo mInfo;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject_info);
        mContext =this;
        initViews();
        initDatas();
    }

    private void initViews() {
        o_backIv= (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv= (TextView) findViewById(R.id.tv_title_content);
        o_moreIv= (ImageView) findViewById(R.id.iv_title_file);

        o_titleTv.setText(getResources().getString(R.string.add_user));
        o_moreIv.setImageResource(R.drawable.btn_add);

        // Replaces the resource title set just above, so this literal is what the bar shows.
        o_titleTv.setText("退货管理");
        o_titleLL= (LinearLayout) findViewById(R.id.ll_title);
        // ARGB colour int: the top byte 0xcc is the alpha, so the bar is drawn partly translucent.
        o_titleLL.setBackgroundColor(0xcc009dff);

        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);

        tv_typename= (TextView) findViewById(R.id.tv_reject_typename);
        tv_batch= (TextView) findViewById(R.id.tv_reject_code);
        tv_address= (TextView) findViewById(R.id.tv_reject_address);
        tv_count= (TextView) findViewById(R.id.tv_reject_count);
        tv_type= (TextView) findViewById(R.id.tv_reject_type);
        tv_company= (TextView) findViewById(R.id.tv_reject_companyname);
        tv_time= (TextView) findViewById(R.id.tv_reject_time);


    }

    private void initDatas() {
        // getSerializableExtra returns null when the extra is absent, and setViews accepts that.
        mInfo= (RejectInfo) getIntent().getSerializableExtra("info");
        setViews(mInfo);

    }

    private void setViews(RejectInfo info) {
        // With no record, all fields keep their layout text. A returned code's record carries
        // its category, batch and time.
        if (info!=null){
            tv_typename.setText(info.getCategory_name());
            tv_batch.setText(info.getBatch_name());
            tv_time.setText(info.getCreate_time());
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes only this screen; the add icon starts AddRejectActivity on top and leaves
        // this one in the back stack.
        if (v==o_backIv){
            finish();
        }else if (v==o_moreIv){
            Intent intent=new Intent();
            intent.setClass(this,AddRejectActivity.class);
            startActivity(intent);
        }
    }
}
