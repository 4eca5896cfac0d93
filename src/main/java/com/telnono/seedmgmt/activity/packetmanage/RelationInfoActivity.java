/*
 * Displays a read-only summary of a relation detail passed in through the launching Intent.
 * onCreate first reads the serialized RelationDetailResp with getDatas and only then calls
 * initViews. initViews fills paired caption and value TextViews from string resources and from
 * that object, so swapping the two calls would make it read a null field. The back icon closes the
 * screen.
 */
package com.telnono.seedmgmt.activity.packetmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedsdk.beans.resp.RelationDetailResp;

/**
 * 关联信息界面
 *
 */
public class RelationInfoActivity extends AbstractActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView o_backIv, o_moreIv;
    private TextView o_titleTv, tv_1_, tv_2_, tv_3_, tv_4_, tv_5_, tv_6_, tv_21_, tv_22_, tv_23_, tv_24_;
    private LinearLayout o_titleLL;
    private Button o_cancelBtn, o_okBtn;
    /**
     * Set only by getDatas from the "relationdetail" extra; initViews dereferences it, so the
     * extra must be present and of this type.
     */
    private RelationDetailResp relationDetailResp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation_info);
        mContext = this;
        // Must run before initViews, which reads relationDetailResp.
        getDatas();
        initViews();

    }

    private void initViews() {
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_titleTv.setText("关联信息");
        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xCC009DFF);
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.VISIBLE);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        // This later call leaves the more icon invisible, even though it was made visible and
        // given a click listener above.
        o_moreIv.setVisibility(View.INVISIBLE);


        // The tv_1 to tv_6 and tv_21 to tv_24 views get fixed captions from string resources. The
        // matching fields with a trailing underscore show the values taken from
        // relationDetailResp.
        TextView tv_1 = (TextView) findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) findViewById(R.id.tv_2);
        TextView tv_3 = (TextView) findViewById(R.id.tv_3);
        TextView tv_4 = (TextView) findViewById(R.id.tv_4);
        TextView tv_5 = (TextView) findViewById(R.id.tv_5);
        TextView tv_6 = (TextView) findViewById(R.id.tv_6);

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
        tv_1_.setText(relationDetailResp.getCategory_name());
        tv_2_.setText(relationDetailResp.getCategory_style_name());
        tv_3_.setText(relationDetailResp.getCategory_label_name());
        tv_4_.setText(relationDetailResp.getGrowth_range());
        tv_5_.setText(relationDetailResp.getGrowth_season());
        tv_6_.setText(relationDetailResp.getGrowth_place());
        TextView tv_21 = (TextView) findViewById(R.id.tv_21);
        TextView tv_22 = (TextView) findViewById(R.id.tv_22);
        TextView tv_23 = (TextView) findViewById(R.id.tv_23);
        TextView tv_24 = (TextView) findViewById(R.id.tv_24);
        tv_21.setText(getResources().getString(R.string.batch_code));
        tv_22.setText(getResources().getString(R.string.packet_size));
        tv_23.setText(getResources().getString(R.string.categoryinfo_weight));
        tv_24.setText(getResources().getString(R.string.quality_guarantee));
        tv_21_ = (TextView) findViewById(R.id.tv_21_);
        tv_22_ = (TextView) findViewById(R.id.tv_22_);
        tv_23_ = (TextView) findViewById(R.id.tv_23_);
        tv_24_ = (TextView) findViewById(R.id.tv_24_);
        tv_21_.setText(relationDetailResp.getBatch_name());
        // Appending "" turns the spec value into a String, so setText gets text whatever type
        // getSpecs returns.
        tv_22_.setText(relationDetailResp.getSpecs()+"");
        // Weight and unit name are joined with a space; for example, weight 500 and unit name "kg"
        // show as "500 kg".
        tv_23_.setText(relationDetailResp.getWeight()+" "+ relationDetailResp.getUnit_name());
        tv_24_.setText(relationDetailResp.getInspect_date());

        o_cancelBtn = (Button) findViewById(R.id.bt_cancel);
        o_okBtn = (Button) findViewById(R.id.bt_ok);
        o_cancelBtn.setOnClickListener(this);
        o_okBtn.setOnClickListener(this);
    }

    private void getDatas() {
        Intent intent = getIntent();
        // The cast assumes the sender stored a RelationDetailResp under this key; getExtras must
        // not be empty.
        relationDetailResp = (RelationDetailResp) intent.getExtras().
                getSerializable("relationdetail");
    }

    @Override
    public void onClick(View view) {
        // Compared by reference with the field set in initViews. The cancel and OK buttons also
        // send clicks here but match no branch.
        if (view == o_backIv) {
            finish();
        }
    }
}
