/*
 * Shows the details for the code passed in the intent and lets the user send that item out to a
 * chosen destination. onCreate reads the code, builds the company adapter and requests the first
 * page of companies, binds the views, and then requests the relation detail; only a successful
 * detail reply fills the value labels and enables OK. More companies are appended when the list
 * comes to rest at its last row, with index, isEnd and isSending shared between the request
 * callbacks and the scroll listener. OK turns the position selected in the map shared with the
 * adapter into a destination id and posts the put-out, returning to OutActivity on success.
 */
package com.telnono.seedmgmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.adapter.OutCompanyAdapter;
import com.telnono.seedsdk.beans.CompanySubInfo;
import com.telnono.seedsdk.beans.resp.QuerySubCompanyResp;
import com.telnono.seedsdk.beans.resp.RelationDetailResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class OutResult2Activity extends AbstractActivity implements View.OnClickListener {
    private Context mContext;
    private TextView o_titleTv;
    private ImageView o_backIv, o_moreIv;
    private LinearLayout o_batchMuchLl, o_titleLL;
    private Button o_okBtn, o_cancelBtn;
    private EditText o_inputNumEt;
    /**
     * Value views filled by updateUi; the caption views without the trailing underscore are locals
     * in initViews and only get fixed text.
     */
    private TextView tv_1_,tv_2_,tv_3_,tv_4_,tv_5_,tv_6_,tv_21_,tv_22_,tv_23_,tv_24_;

    private ListView o_companyLv;
    /**
     * Quantity posted with the put-out; it is 1 unless the batch row is shown and a number is
     * typed.
     */
    private int length = 1;
    private String start_code;
    /**
     * True while the batch quantity row is visible; OK reads it to decide whether to parse the
     * typed total.
     */
    private Boolean isShow = false;

    private List<CompanySubInfo> companyInfos;
    private OutCompanyAdapter mAdapter;
    /**
     * Selection state keyed by list position; the same instance is handed to OutCompanyAdapter,
     * and the OK handler reads it to find the chosen destination.
     */
    private Map<Integer,Boolean> map = new HashMap<>();

    /**
     * Rows requested per company page; a reply with fewer rows than this ends paging.
     */
    private int PAGESIZE = 10000;
    /**
     * Page number for the next company request; it starts at 1 and advances only after a full
     * page.
     */
    private int index = 1;
    private boolean isEnd = false;
    /**
     * Set from a company request's start to its finish so the scroll listener does not start a
     * second request while one is pending.
     */
    private boolean isSending = false;
    private RelationDetailResp relationDetailResp;

    /**
     * Put-out type posted by OK; nothing in this class changes it from 0.
     */
    private int putout_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_out_result_2);
        // getData has to run before initViews, which sets mAdapter on the list; toGetData runs
        // last because its callback touches o_okBtn and the value views bound in initViews.
        getData();
        initViews();
        toGetData();
    }

    private void getData() {
        start_code = getIntent().getStringExtra("code");

        companyInfos = new ArrayList<>();
        mAdapter = new OutCompanyAdapter(mContext,companyInfos,map);
        toGetCompany();
    }

    /**
     * 加载下游企业列表
     */
    private void toGetCompany() {
        // When StringUtils.isEmpty reports the code empty, no request is sent and the company list
        // stays empty.
        if (!StringUtils.isEmpty(start_code)){
            try {
                OkHttpUtils.getInstance().post(mContext, new IResponseListener<QuerySubCompanyResp>() {
                    @Override
                    public void onStart() {
                        isSending = true;
                    }

                    @Override
                    public void onFinished() {
                        isSending = false;
                    }

                    @Override
                    public void onFailed(String e, int code) {
                        TopNetManager.showToast(e);
                    }

                    @Override
                    public void onSuccess(QuerySubCompanyResp mCompanyResp) {
                        // A null reply or null list ends paging without touching the list;
                        // otherwise rows are appended to the list the adapter was built on and the
                        // adapter is told to redraw.
                        if (mCompanyResp != null && mCompanyResp.getDatalist() != null){
                            for(int i=0;i<mCompanyResp.getDatalist().size();i++){
                                companyInfos.add(mCompanyResp.getDatalist().get(i));
                            }
                            mAdapter.notifyDataSetChanged();
                            if (mCompanyResp.getDatalist().size()< PAGESIZE){
                                isEnd = true;
                            }else {
                                index++;
                            }
                        }else {
                            isEnd = true;
                        }
                        // index is still 1 only when the first page was already short, so the
                        // no-more-data toast needs at least one full page first: a first reply of
                        // 40 rows ends paging silently, while a full first page of 10000 followed
                        // by 5 rows moves index to 2 and then shows the toast.
                        if (isEnd&&(index!=1)){
                            TopNetManager.showToast("无更多数据！");
                        }
                    }
                },RequestConfigFactory.querySubCompany(PAGESIZE,index));
            } catch (JSONException e) {
                // A JSONException from building the request is only logged; no request is sent and
                // isSending stays false.
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a successful reply enables OK, so with an empty code or a failed request the put-out
     * cannot be submitted.
     */
    private void toGetData() {
        if (!StringUtils.isEmpty(start_code)){
            try {
                OkHttpUtils.getInstance().post(mContext, new IResponseListener<RelationDetailResp>() {
                    @Override
                    public void onFailed(String e, int code) {
                        TopNetManager.showToast(e);
                    }

                    @Override
                    public void onSuccess(RelationDetailResp relationDetailResp) {
                        o_okBtn.setEnabled(true);
                        updateUi(relationDetailResp);
                    }
                }, RequestConfigFactory.getRelationDetail(start_code));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * specs is joined with an empty string to turn it into text, the weight gets its unit name
     * after a space, and the shelf life gets a months suffix.
     */
    private void updateUi(RelationDetailResp relationDetailResp) {
        tv_1_.setText(relationDetailResp.getCategory_name());
        tv_2_.setText(relationDetailResp.getCategory_style_name());
        tv_3_.setText(relationDetailResp.getCategory_label_name());
        tv_4_.setText(relationDetailResp.getGrowth_range());
        tv_5_.setText(relationDetailResp.getGrowth_season());
        tv_6_.setText(relationDetailResp.getGrowth_place());
        tv_21_.setText(relationDetailResp.getBatch_name());
        tv_22_.setText(relationDetailResp.getSpecs()+"");
        tv_23_.setText(relationDetailResp.getWeight() + " "+relationDetailResp.getUnit_name());
        tv_24_.setText(relationDetailResp.getShelfLife()+"个月");
    }

    private void initViews() {
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_titleTv.setText("种子信息");

        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.VISIBLE);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_moreIv.setImageResource(R.drawable.batch_much);
        // The icon is hidden just after being set up, and an invisible view gets no taps, so on
        // this screen isShow stays false and OK posts a quantity of 1.
        o_moreIv.setVisibility(View.INVISIBLE);
        o_batchMuchLl = (LinearLayout) findViewById(R.id.ll_category_num);

        o_inputNumEt = (EditText) findViewById(R.id.et_category_num);

        o_companyLv = (ListView) findViewById(R.id.lv_out_company);
        o_companyLv.setAdapter(mAdapter);

        o_okBtn = (Button) findViewById(R.id.bt_ok);
        o_cancelBtn = (Button) findViewById(R.id.bt_cancel);
        o_okBtn.setOnClickListener(this);
        o_cancelBtn.setOnClickListener(this);
        o_okBtn.setEnabled(false);//未获取到种子详情，出库按钮点击无效

        // Captions come from string resources; the underscore-suffixed views bound below hold the
        // values.
        TextView tv_1 = findViewById(R.id.tv_1);
        TextView tv_2 = findViewById(R.id.tv_2);
        TextView tv_3 = findViewById(R.id.tv_3);
        TextView tv_4 = findViewById(R.id.tv_4);
        TextView tv_5 = findViewById(R.id.tv_5);
        TextView tv_6 = findViewById(R.id.tv_6);
        tv_1.setText(getResources().getString(R.string.category_name));
        tv_2.setText(getResources().getString(R.string.category_style_name));
        tv_3.setText(getResources().getString(R.string.category_label_type));
        tv_4.setText(getResources().getString(R.string.growth_range));
        tv_5.setText(getResources().getString(R.string.growth_season));
        tv_6.setText(getResources().getString(R.string.growth_place));
        TextView tv_21 = findViewById(R.id.tv_21);
        TextView tv_22 = findViewById(R.id.tv_22);
        TextView tv_23 = findViewById(R.id.tv_23);
        TextView tv_24 = findViewById(R.id.tv_24);
        tv_21.setText(getResources().getString(R.string.batch_code));
        tv_22.setText(getResources().getString(R.string.packet_size));
        tv_23.setText(getResources().getString(R.string.categoryinfo_weight));
        tv_24.setText(getResources().getString(R.string.quality_guarantee));

        tv_1_ = findViewById(R.id.tv_1_);
        tv_2_ = findViewById(R.id.tv_2_);
        tv_3_ = findViewById(R.id.tv_3_);
        tv_4_ = findViewById(R.id.tv_4_);
        tv_5_ = findViewById(R.id.tv_5_);
        tv_6_ = findViewById(R.id.tv_6_);
        tv_21_ = findViewById(R.id.tv_21_);
        tv_22_ = findViewById(R.id.tv_22_);
        tv_23_ = findViewById(R.id.tv_23_);
        tv_24_ = findViewById(R.id.tv_24_);

        o_companyLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The next page is loaded only when paging is not finished, no company request is
                // pending, and the list has settled with its last row visible; with 12 rows, a
                // last visible position of 11 triggers it.
                if (!isEnd && !isSending){
                    if ((i == SCROLL_STATE_IDLE)&&(absListView.getLastVisiblePosition()==(absListView.getCount() - 1))){
                        toGetCompany();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }
    @Override
    public void onClick(View v) {

        if (v == o_backIv) {
            finish();
        }

        if (v == o_cancelBtn) {
            toOutActivity();
        }

        if (v == o_okBtn) {
            // j is the selected position, with -1 meaning none; z is the id posted as
            // sub_company_id.
            int j =-1,z=0;
            Iterator<Map.Entry<Integer, Boolean>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Boolean> entry = iter.next();
                Boolean val = entry.getValue();
                // If several entries are true, the one iterated last wins.
                if (val){
                    j = entry.getKey();
                }
            }
            // The quantity is checked before the destination, so a missing or bad total is
            // reported even when no destination is chosen.
            if (isShow){
                if (o_inputNumEt.getText().toString().isEmpty()){
                    TopNetManager.showToast("请输入出库总量！");
                    return;
                }else {
                    try {
                        // Text that Integer.valueOf cannot parse, such as decimals or values
                        // beyond int range, raises NumberFormatException and aborts the submit.
                        length = Integer.valueOf(o_inputNumEt.getText().toString());
                    } catch (NumberFormatException e) {
                        TopNetManager.showToast("出库总量有误！");
                        return;
                    }
                }
            }else {
                length = 1;
            }
            if (j==-1){
                TopNetManager.showToast("请选择出库去向！");
            }else {
                // 企业列表之后的两个额外选项
                if (j<companyInfos.size()){
                    // With 3 companies, positions 0 to 2 post that company's id, position 3 posts
                    // 0 and position 4 posts -1; a larger position leaves z at 0.
                    z = companyInfos.get(j).getSubCompanyId();
                }else if (j==companyInfos.size()){
                    z = 0;
                }else if (j==(companyInfos.size()+1)){
                    z = -1;
                }
                // No end code is posted; start_code and length describe what goes out.
                toSaveOut(z, start_code, null, length, putout_type);
            }
        }

        // The row's visibility and isShow change together, so OK parses the field only while it is
        // on screen.
        if (v == o_moreIv) {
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

    // 跳转至出库界面
    public void toOutActivity() {
        // finish removes this screen, so Back from OutActivity does not come back here.
        Intent intent = new Intent(mContext, OutActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 执行出库操作接口
     * start_code：出库开始编码
     * end_code：出库结束编码
     * length：出库对象共有数目
     * sub_company_id：出库去向企业的Id
     * putout_type：出库类型
     */
    public void toSaveOut(int sub_company_id, String start_code, String end_code, int length, int putout_type) {
        try {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                @Override
                public void onStart() {
                    // OK stays disabled until the request finishes, so a second tap cannot post
                    // the same put-out while one is pending.
                    o_okBtn.setEnabled(false);
                }

                @Override
                public void onFinished() {
                    o_okBtn.setEnabled(true);
                }

                @Override
                public void onFailed(String e, int code) {
                    TopNetManager.showToast(e);
                }

                @Override
                public void onSuccess(String s) {
                    // On success the server's message is shown and the flow returns to
                    // OutActivity; on failure the user stays here and can retry.
                    TopNetManager.showToast(s);
                    toOutActivity();
                }
            }, RequestConfigFactory.addPutOut(start_code, end_code,length,sub_company_id,putout_type));
        } catch (JSONException e) {
            // A JSONException while building the request is only logged; no request goes out and
            // the button state is unchanged.
            e.printStackTrace();
        }
    }
}
