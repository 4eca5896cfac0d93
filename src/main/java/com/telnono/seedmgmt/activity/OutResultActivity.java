/*
 * Shows trace details for the code passed in the intent and lets the user send that item out,
 * either singly or as a typed batch total, to a chosen destination. onCreate reads the code,
 * builds the company adapter and requests the first page of companies, binds and blanks the views,
 * and then requests the trace info whose success enables OK. Companies arrive in pages of 10 and
 * are appended when the list settles at its last row, with index, isEnd and isSending shared
 * between the callbacks and the scroll listener. OK maps the selected position in the map shared
 * with the adapter to a destination id and posts the put-out.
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
import com.telnono.seedsdk.beans.TraceInfo;
import com.telnono.seedsdk.beans.resp.QuerySubCompanyResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class OutResultActivity extends AbstractActivity implements View.OnClickListener {
    private Context mContext;
    private TextView o_titleTv;
    private ImageView o_backIv, o_moreIv;
    private LinearLayout o_batchMuchLl, o_inspectLl, o_titleLL;
    private Button o_okbtn, o_cancelBtn;
    private EditText o_inputNumEt;

    private TextView o_categoryinfoWeightTv, o_categoryinfoNameTv, o_categoryinfoTypeTv,
            o_inspectNameTv, o_inspectTimeTv, o_packetUserTv, o_packetTimeTv, o_batchTv;

    private ListView o_companyLv;
    /**
     * Quantity posted with the put-out; 1 unless the batch row is open and a valid number is
     * typed.
     */
    private int length = 1;
    private String start_code;
    /**
     * True while the batch quantity row is shown; flipped by the title icon and read by OK.
     */
    private Boolean isShow = false;

    private List<CompanySubInfo> companyInfos;
    private OutCompanyAdapter mAdapter;
    /**
     * Position-to-selected map passed to OutCompanyAdapter; OK scans it for the chosen
     * destination.
     */
    private Map<Integer,Boolean> map = new HashMap<>();

    /**
     * A page shorter than 10 rows marks the company list complete.
     */
    private int PAGESIZE = 10;
    /**
     * Page number for the next request; it moves on only after a full page.
     */
    private int index = 1;
    private boolean isEnd = false;
    /**
     * True while a company request is pending; blocks further page loads from scrolling.
     */
    private boolean isSending = false;

    private int putout_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_out_result);
        // getData creates mAdapter before initViews attaches it to the list, and toGetData comes
        // last because its callback uses o_okbtn and the text views bound in initViews.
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
        // With an empty code no company request is sent.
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
                        // A null reply or null list only ends paging; otherwise rows go into
                        // companyInfos and the adapter redraws.
                        if (mCompanyResp != null && mCompanyResp.getDatalist() != null){
                            for(int i=0;i<mCompanyResp.getDatalist().size();i++){
                                companyInfos.add(mCompanyResp.getDatalist().get(i));
                            }
                            mAdapter.notifyDataSetChanged();
                            // With 10 per page, a first reply of 10 rows moves index to 2; a later
                            // reply of 4 rows sets isEnd and, since index is no longer 1, shows
                            // the no-more-data toast. A first reply of 4 rows ends paging without
                            // the toast.
                            if (mCompanyResp.getDatalist().size()< PAGESIZE){
                                isEnd = true;
                            }else {
                                index++;
                            }
                        }else {
                            isEnd = true;
                        }
                        if (isEnd&&(index!=1)){
                            TopNetManager.showToast("无更多数据！");
                        }
                    }
                },RequestConfigFactory.querySubCompany(PAGESIZE,index));
            } catch (JSONException e) {
                // The JSONException is only logged, so no page is requested and isSending stays
                // false.
                e.printStackTrace();
            }
        }
    }

    /**
     * A success is the only path that enables OK, so without trace info the put-out cannot be
     * posted.
     */
    private void toGetData() {
        if (!StringUtils.isEmpty(start_code)){
            try {
                OkHttpUtils.getInstance().post(mContext, new IResponseListener<TraceInfo>() {
                    @Override
                    public void onFailed(String e, int code) {
                        TopNetManager.showToast(e);
                    }

                    @Override
                    public void onSuccess(TraceInfo traceInfo) {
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
        // The total weight is shown with a kg suffix.
        o_categoryinfoWeightTv.setText(traceInfo.getTotal_weight() + "kg");
        o_categoryinfoNameTv.setText(traceInfo.getCategory_name());
        o_categoryinfoTypeTv.setText(traceInfo.getCategory_type_name());
        // The inspection block is shown only when at least one inspection exists, and only the
        // first one is displayed.
        if ((traceInfo.getInspects()!=null)&&(traceInfo.getInspects().size()>0)){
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
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.VISIBLE);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_moreIv.setImageResource(R.drawable.batch_much);
        o_inspectLl = (LinearLayout) findViewById(R.id.ll_inspect);
        o_batchMuchLl = (LinearLayout) findViewById(R.id.ll_category_num);

        o_inputNumEt = (EditText) findViewById(R.id.et_category_num);

        o_companyLv = (ListView) findViewById(R.id.lv_out_company);
        o_companyLv.setAdapter(mAdapter);

        o_categoryinfoWeightTv = (TextView) findViewById(R.id.tv_categoryinfo_weight);
        o_categoryinfoNameTv = (TextView) findViewById(R.id.tv_categoryinfo_name);
        o_categoryinfoTypeTv = (TextView) findViewById(R.id.tv_categoryinfo_type);
        o_inspectNameTv = (TextView) findViewById(R.id.tv_inspect_name);
        o_inspectTimeTv = (TextView) findViewById(R.id.tv_inspect_time);
        o_packetUserTv = (TextView) findViewById(R.id.tv_packet_user_name);
        o_packetTimeTv = (TextView) findViewById(R.id.tv_packet_time);
        o_batchTv = (TextView) findViewById(R.id.tv_batch_code);
        // Text is cleared so nothing from the layout shows before the trace info arrives.
        o_categoryinfoWeightTv.setText("");
        o_categoryinfoNameTv.setText("");
        o_categoryinfoTypeTv.setText("");
        o_inspectNameTv.setText("");
        o_inspectTimeTv.setText("");
        o_packetUserTv.setText("");
        o_packetTimeTv.setText("");
        o_batchTv.setText("");

        o_okbtn = (Button) findViewById(R.id.bt_ok);
        o_cancelBtn = (Button) findViewById(R.id.bt_cancel);
        o_okbtn.setOnClickListener(this);
        o_cancelBtn.setOnClickListener(this);
        o_okbtn.setEnabled(false);//未获取到种子详情，出库按钮点击无效

        o_companyLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The next page loads only while more pages may exist, nothing is pending, and
                // scrolling has stopped with the last row visible.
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

        if (v == o_okbtn) {
            // j holds the selected position, -1 if none; z becomes the destination id.
            int j =-1,z=0;
            Iterator<Map.Entry<Integer, Boolean>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Boolean> entry = iter.next();
                Boolean val = entry.getValue();
                // Several true entries leave j at the last one iterated.
                if (val){
                    j = entry.getKey();
                }
            }
            // The quantity is validated first, so its errors are shown before a missing
            // destination is reported.
            if (isShow){
                if (o_inputNumEt.getText().toString().isEmpty()){
                    TopNetManager.showToast("请输入出库总量！");
                    return;
                }else {
                    try {
                        // Unparseable text, including decimals or out-of-range numbers, stops the
                        // submit with a toast.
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
                    // Two positions past the companies select the extra options: with 5 companies,
                    // position 5 posts 0 and position 6 posts -1; anything beyond leaves z at 0.
                    z = companyInfos.get(j).getSubCompanyId();
                }else if (j==companyInfos.size()){
                    z = 0;
                }else if (j==(companyInfos.size()+1)){
                    z = -1;
                }
                // end_code is posted as null; start_code and length define the put-out.
                toSaveOut(z, start_code, null, length, putout_type);
            }
        }

        // Icon, row visibility and isShow switch together, keeping the parsed total in step with
        // what is on screen.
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
        // Starts OutActivity and finishes this one so it leaves the back stack.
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
                    // Disabling OK for the whole request blocks a duplicate put-out from repeated
                    // taps.
                    o_okbtn.setEnabled(false);
                }

                @Override
                public void onFinished() {
                    o_okbtn.setEnabled(true);
                }

                @Override
                public void onFailed(String e, int code) {
                    TopNetManager.showToast(e);
                }

                @Override
                public void onSuccess(String s) {
                    // A success shows the server's text and returns to OutActivity; a failure
                    // leaves the user here to try again.
                    TopNetManager.showToast(s);
                    toOutActivity();
                }
            }, RequestConfigFactory.addPutOut(start_code, end_code,length,sub_company_id,putout_type));
        } catch (JSONException e) {
            // Only logged; no request is sent and OK keeps its current state.
            e.printStackTrace();
        }
    }
}
