/*
 * Builds a list of scanned trace codes to abolish and submits the selected ones to the server. A
 * scan screen is opened for a result, and each new code it returns opens a dialog that expands the
 * code into a run of consecutive codes. Each run is stored as one group (title, child codes,
 * selected flag) in three parallel lists that are given to the expandable-list adapter, which is
 * refreshed after every change. Saving sends each selected group's start code and child count.
 * Codes the server rejects are put into unAbleMap, and a successful save clears the list and sets
 * a flag so that leaving reports RESULT_OK.
 */
package com.telnono.seedmgmt.activity.abolishmanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.astoplib.utils.LogUtil;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.astoplib.utils.widget.DensityUtils;
import com.telnono.astoplib.utils.widget.ScrollViewHelper;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.MySaoYiSaoActivity;
import com.telnono.seedmgmt.adapter.AbolishExpandAdapter;
import com.telnono.seedmgmt.bean.FailureQrList;
import com.telnono.seedsdk.beans.resp.QueryAbolishResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增废除物品界面
 */
public class AddAbolishActivity extends AbstractActivity implements View.OnClickListener {

    private ImageView o_backIv;
    private TextView o_titleTv;
    private LinearLayout o_titleLL;
    private ImageView o_moreIv;

    private ExpandableListView o_contentLv;
    private TextView o_addTv;
    private TextView o_clearTv;


    /**
     * Request code for the scan screen; onActivityResult checks only the result code, not this
     * value.
     */
    private int RequestCode = 1;
    private Context mContext;
    private AbolishExpandAdapter adapter;
    /**
     * mTitlelist, mChildlist and isSelectedlist are parallel: index i of each describes the same
     * group, so every add or clear below touches all three together.
     */
    private List<String> mTitlelist;
    private List<List<String>> mChildlist;
    private List<Boolean> isSelectedlist;
    /**
     * Keys are codes the server refused on the last save; the adapter receives this map, and it is
     * emptied on clear and on a successful save.
     */
    Map<String,String> unAbleMap = new HashMap<>();

    /**
     * Set only after a successful save; the back button and the back key then return RESULT_OK so
     * the caller can reload.
     */
    private boolean refreshFlag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abolish_add);
        mContext = this;
        initViews();
    }

    private void initViews() {
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        o_titleTv.setText(getResources().getString(R.string.add_user));
        o_moreIv.setImageResource(R.drawable.btn_add);

        o_titleTv.setText("新增废除");
        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xcc009dff);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_moreIv.setImageResource(R.drawable.icon_save);
        o_backIv.setVisibility(View.VISIBLE);

        o_contentLv =(ExpandableListView) findViewById(R.id.exp_content_items);
        o_addTv =(TextView )findViewById(R.id.tv_add_item);
        o_clearTv =(TextView)findViewById(R.id.tv_clear_item);
        o_addTv.setOnClickListener(this);
        o_clearTv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        mTitlelist =new ArrayList<>();
        mChildlist =new ArrayList<>();
        isSelectedlist = new ArrayList<>();
        // The adapter gets the same list and map objects that the click handlers and callbacks
        // later mutate before calling notifyDataSetChanged.
        adapter = new AbolishExpandAdapter(mContext, mTitlelist, mChildlist,isSelectedlist,unAbleMap);
        o_contentLv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == o_backIv) {
            if (refreshFlag) {
                setResult(RESULT_OK);
            }
            finish();
        }else if( v == o_moreIv){
            // Selection state is read back from the adapter so the user's toggles count. Each
            // selected group becomes one item whose start is the group title and whose count is
            // its child total, e.g. a title ending "0098" with three children gives start
            // "...0098", count 3.
            isSelectedlist = adapter.getIsSelectedlist();
            List<QueryAbolishResp.AbolishArrayItem> mList = new ArrayList<>();
            for(int i=0;i<mTitlelist.size();i++){
                if (isSelectedlist.get(i)){
                    QueryAbolishResp.AbolishArrayItem item =new QueryAbolishResp.AbolishArrayItem();
                    item.setTraceCodeStart(mTitlelist.get(i));
                    item.setCount(mChildlist.get(i).size());
                    mList.add(item);
                }
            }
            saveAbolishList(mList);
        }else  if( v == o_addTv){
            Intent intent = new Intent();
            intent.setClass(this, MySaoYiSaoActivity.class);
            startActivityForResult(intent, RequestCode);
        }else if (v == o_clearTv){
            // All three lists and the rejected-code map are emptied together so the indices stay
            // aligned, then the list height is recomputed for the now empty content.
            mTitlelist.clear();
            mChildlist.clear();
            isSelectedlist.clear();
            unAbleMap.clear();
            adapter.notifyDataSetChanged();
            ScrollViewHelper.setListViewHeightBasedOnChildren(o_contentLv);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.info("----getonresume");
    }

    /**
     * Asks how many consecutive codes to add from the scanned code. The first 11 characters are
     * kept as a prefix and the rest is parsed as a number. With serial "0098" and count 3, the
     * codes are prefix+"0098", prefix+"0099" and prefix+"0100": the serial keeps its width.
     */
    private void setSmallCodeView(final String res){
        int w = DensityUtils.getScreenW(mContext);
        // The dialog takes three quarters of the screen width, e.g. 1080 px gives 810; the width
        // is applied after show() below.
        w = w *3/4;
        View view=  LayoutInflater.from(mContext).inflate(R.layout.dialog_series,null);
        final Dialog dialog = new Dialog(mContext,R.style.CustomDialog);
        TextView o_codeTv=(TextView) view.findViewById(R.id.tv_packet_code);
        o_codeTv.setText(res);

        final EditText o_seriesTv = (EditText)view .findViewById(R.id.ed_packet_count);
        o_seriesTv.setText("1");
        // The default "1" is preselected so typing replaces it.
        o_seriesTv.setSelection(0, "1".length());
        Button o_cancel = (Button)view.findViewById(R.id.bt_cancel);
        Button o_ok =(Button) view.findViewById(R.id.bt_ok);
        o_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String countString = o_seriesTv.getText().toString().trim();
                // An empty count leaves the dialog open with a hint, and nothing is added.
                if(StringUtils.isEmpty(countString)){
                    TopNetManager.showToast("输入最少为1或者直接取消");
                }else{
                    int count;
                    long ln = 0;
                    String sub;
                    // A non-numeric count, a code of 11 characters or fewer (empty serial), or a
                    // non-numeric serial lands here: a toast is shown and the dialog stays open.
                    try{
                        count = Integer.parseInt(countString);
                        sub = res.substring(11,res.length());
                        ln = Long.parseLong(sub);
                    }catch (Exception e){
                        e.printStackTrace();
                        TopNetManager.showToast("未知错误");
                        return;
                    }
                    String startSub= res.substring(0,11);
                    List<String> mchildStrs = new ArrayList<>();
                    // A count of 0 or less runs no iterations, yet the group title is still added
                    // below with no children.
                    for(int i=0;i<count;i++){
                        // The serial is zero-padded to its original width but grows if it
                        // overflows, e.g. width 4 starting at 9999 with count 2 gives "9999" then
                        // "10000".
                        String insertCode = String.format("%s%0" + sub.length() + "d",startSub,(i+ln));
                        mchildStrs.add(insertCode);
                    }
                    // The new group is appended at the same index in all three lists and starts
                    // out selected.
                    mTitlelist.add(res);
                    isSelectedlist.add(true);
                    mChildlist.add(mchildStrs);
                    adapter.notifyDataSetChanged();
                    ScrollViewHelper.setListViewHeightBasedOnChildren(o_contentLv);
                    dialog.dismiss();
                }
            }
        });
        o_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // The dialog cannot be dismissed by back or an outside tap, so only OK or Cancel closes
        // it.
        dialog.setCancelable(false);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = w;
        dialogWindow.setAttributes(lp);
    }

    public void saveAbolishList(final List<QueryAbolishResp.AbolishArrayItem> arrayItemList){
        try{
            // The save icon is disabled from request start to finish, which blocks duplicate
            // submissions.
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    o_moreIv.setEnabled(false);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    o_moreIv.setEnabled(true);
                }

                @Override
                public void onFailed(String s ,int i) {
                    TopNetManager.showToast(s);
                }

                @Override
                public void onFailed(JSONObject errObj, int num) {
                    super.onFailed(errObj, num);
                    Gson gson = new Gson();
                    FailureQrList qrRes = gson.fromJson(errObj.toString(),FailureQrList.class);
                    String string="";
                    List<FailureQrList.FailureItem> items = qrRes.getFailure_list();
                    for(FailureQrList.FailureItem item:items){
                        string+=item.getMsg()+"\n";
                        List<String> strings = item.getList();
                        if(strings!= null){
                            for(String name :strings){
                                string +=(name+" ");
                                unAbleMap.put(name,name);
                            }
                            string +="\n";
                        }
                    }
                    TopNetManager.showLToast(string);
                    adapter.notifyDataSetChanged();
                    ScrollViewHelper.setListViewHeightBasedOnChildren(o_contentLv);
                }

                @Override
                public void onSuccess(String s) {
                    TopNetManager.showToast(s);
                    mTitlelist.clear();
                    mChildlist.clear();
                    isSelectedlist.clear();
                    unAbleMap.clear();
                    refreshFlag = true;
                    o_moreIv.setVisibility(View.INVISIBLE);
                    adapter.notifyDataSetChanged();
                    ScrollViewHelper.setListViewHeightBasedOnChildren(o_contentLv);
                }
            },RequestConfigFactory.saveAbolish(arrayItemList) );
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The save icon is shown again for any accepted scan, but a code already used as a group
        // title opens no dialog and is silently ignored.
        if (resultCode == RESULT_OK) {
            String code = data.getStringExtra("result");
            o_moreIv.setVisibility(View.VISIBLE);
            if(!mTitlelist.contains(code)){
                setSmallCodeView(code);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the title back button, returning RESULT_OK only after a successful
        // save.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (refreshFlag) {
                setResult(RESULT_OK);
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
