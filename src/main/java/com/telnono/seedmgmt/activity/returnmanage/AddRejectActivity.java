/*
 * Builds a list of package codes from QR scans and submits the ticked ones to the server as a
 * return. Each scan from MySaoYiSaoActivity opens a dialog that expands the scanned code into a
 * run of consecutive codes, which are added to packetNames without duplicates. CheckAbleAdapter
 * shares packetNames, the position-to-Boolean tick map and unAbleMap, the codes the server
 * refused, whose rows can no longer be toggled. Saving sends every ticked code; a structured
 * failure reply marks the refused codes and unticks them, and success empties the list.
 */
package com.telnono.seedmgmt.activity.returnmanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.astoplib.utils.widget.DensityUtils;
import com.telnono.astoplib.utils.widget.ScrollViewHelper;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedmgmt.activity.MySaoYiSaoActivity;
import com.telnono.seedmgmt.adapter.CheckAbleAdapter;
import com.telnono.seedmgmt.bean.FailureQrList;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRejectActivity extends AbstractActivity implements View.OnClickListener
{

    private ImageView o_backIv, o_moreIv;
    private TextView o_titleTv;
    private TextView o_addTv,o_clearTv;
    private ListView o_contentLv;
    private LinearLayout o_titleLL;
    private Context mContext;
    /**
     * Request code for the scan activity; onActivityResult does not check it, as this is the only
     * launch that waits for a result.
     */
    private int RequestCode = 1;
    private CheckAbleAdapter adapter;
    /**
     * Codes shown in the list, in insertion order; rows are only appended or cleared all at once,
     * which keeps the position keys in map valid.
     */
    private List<String> packetNames = new ArrayList<>();
    /**
     * Tick state by row position: a missing key means ticked and false means unticked, so the
     * first tap on a row stores false.
     */
    Map<Integer, Boolean> map = new HashMap<>();
    /**
     * Codes the server refused, each mapped to itself; it is only queried with containsKey, as a
     * set.
     */
    Map<String, String> unAbleMap=new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject_add);
        mContext = this;
        initViews();
    }

    private void initViews()
    {
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        o_titleTv.setText(getResources().getString(R.string.add_user));
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleTv.setText("新增退货");
        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xcc009dff);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_moreIv.setImageResource(R.drawable.icon_save);
        o_backIv.setVisibility(View.VISIBLE);
        o_contentLv = (ListView) findViewById(R.id.lv_content_items);
        o_addTv = (TextView) findViewById(R.id.tv_add_item);
        o_clearTv = (TextView) findViewById(R.id.tv_clear_item);
        o_addTv.setOnClickListener(this);
        o_clearTv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        adapter = new CheckAbleAdapter(mContext, packetNames, map,unAbleMap);
        o_contentLv.setAdapter(adapter);
        o_contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Rows for refused codes ignore taps, so they stay unticked.
                if(!unAbleMap.containsKey(packetNames.get(position)))
                {
                    if (map.containsKey(position))
                    {
                        map.put(position, !map.get(position));
                    }
                    else
                    {
                        map.put(position, false);
                    }
                    adapter.notifyDataSetChanged();
                    // Resizes the list view to fit all its rows after the change; the same call
                    // follows every change to the list below.
                    ScrollViewHelper.setListViewHeightBasedOnChildren(o_contentLv);
                    setSmallSizeText();
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        if (v == o_backIv)
        {
            finish();
        }
        //创建退货
        else if (v == o_moreIv)
        {
            ArrayList<String> arrayList = new ArrayList<>();
            // Collects every ticked code; with none ticked, nothing is sent.
            for (int i = 0; i < packetNames.size(); i++)
            {
                if(!map.containsKey(i) || map.get(i))
                {
                    arrayList.add(packetNames.get(i));
                }
            }
            if (arrayList.size() > 0)
            {
                saveRejectOpList(arrayList);
            }
        }
        //进行扫码
        else if (v == o_addTv)
        {
            Intent intent = new Intent();
            intent.setClass(this, MySaoYiSaoActivity.class);
            startActivityForResult(intent, RequestCode);
        }
        else if(v==o_clearTv)
        {
            // All three collections are cleared together, since stale position keys in map would
            // otherwise apply to the rows of the next list.
            packetNames.clear();
            unAbleMap.clear();
            map.clear();
            adapter.notifyDataSetChanged();
            ScrollViewHelper.setListViewHeightBasedOnChildren(o_contentLv);
            setSmallSizeText();
        }
    }

    private void setSmallCodeView(final String res)
    {
        // The dialog width is three quarters of the screen width, e.g. 1080 pixels gives 810.
        int w = DensityUtils.getScreenW(mContext);
        w = (w * 3) / 4;
        View layout = LayoutInflater.from(mContext).inflate(
            R.layout.dialog_series, null);
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
        TextView o_codeTv = (TextView) layout.findViewById(R.id.tv_packet_code);
        o_codeTv.setText(res);
        final EditText o_seriesTv = (EditText) layout.findViewById(R.id.ed_packet_count);
        // The count starts at 1 and is selected, so typing replaces it.
        o_seriesTv.setText("1");
        o_seriesTv.setSelection(0, "1".length());
        Button o_cancel = (Button) layout.findViewById(R.id.bt_cancel);
        Button o_ok = (Button) layout.findViewById(R.id.bt_ok);
        o_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String countString = o_seriesTv.getText().toString().trim();
                // An empty count only shows a hint and leaves the dialog open.
                if (StringUtils.isEmpty(countString))
                {
                    TopNetManager.showToast("输入最少为1或者直接取消");
                }
                else
                {
                    // The code is split into an 11-character prefix and a numeric serial. A code
                    // shorter than 11 characters, a non-numeric serial or a count beyond int
                    // range shows "未知错误".
                    int count;
                    long ln;
                    String sub;
                    try
                    {
                        count = Integer.parseInt(countString);
                        sub = res.substring(11, res.length());
                        ln = Long.parseLong(sub);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        TopNetManager.showToast("未知错误");
                        return;
                    }
                    // Only codes present before this batch are compared, because the new codes are
                    // consecutive and differ from each other. With prefix+121 already listed, a
                    // scan of 120 with count 3 adds 120 and 122.
                    int size = packetNames.size();
                    String startSub = res.substring(0, 11);
                    // A count of 0 or less adds nothing but still closes the dialog. A serial that
                    // outgrows its width just gets longer, so 999 with count 2 gives 999 and then
                    // 1000.
                    for (int i = 0; i < count; i++)
                    {
                        // Serial plus offset, e.g. serial 120 with count 3 gives prefix+120,
                        // prefix+121, prefix+122. The serial keeps its width, so 0098 goes on
                        // with 0099 and 0100.
                        String insertCode = String.format("%s%0" + sub.length() + "d", startSub, i + ln);
                        boolean flag = true;
                        for (int j = 0; j < size; j++)
                        {
                            if (packetNames.get(j).equals(insertCode))
                            {
                                flag = false;
                                break;
                            }
                        }
                        if (flag)
                            packetNames.add(insertCode);
                    }
                    adapter.notifyDataSetChanged();
                    ScrollViewHelper.setListViewHeightBasedOnChildren(o_contentLv);
                    setSmallSizeText();
                    dialog.dismiss();
                }
            }
        });
        o_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        // Not cancelable, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = w;
        dialogWindow.setAttributes(lp);
    }


    public void setSmallSizeText()
    {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reply is taken as a scan. The save icon is made visible only here, after a
        // code has come back; initViews makes only the back icon visible.
        if (resultCode == RESULT_OK)
        {
            String code = data.getStringExtra("result");
            o_moreIv.setVisibility(View.VISIBLE);
            setSmallCodeView(code);
        }
    }

    //创建退货
    public void saveRejectOpList(ArrayList<String> arrayList)
    {
        try
        {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>()
            {
                @Override
                public void onStart()
                {
                    super.onStart();
                    // Save is disabled from the start to the end of the request, so a second tap
                    // cannot submit the same list twice.
                    o_moreIv.setEnabled(false);
                }

                @Override
                public void onFinished()
                {
                    super.onFinished();
                    o_moreIv.setEnabled(true);
                }

                @Override
                public void onFailed(String s, int i)
                {
                    TopNetManager.showToast(s);
                }

                @Override
                public void onFailed(JSONObject errObj, int num)
                {
                    super.onFailed(errObj, num);
                    // The error body is read as a FailureQrList. Each entry adds its message line
                    // and, if it has a list, those codes on the next line, each code also going
                    // into unAbleMap; message M with codes A and B adds "M\nA B \n".
                    Gson gson=new Gson();
                    FailureQrList qrRes=gson.fromJson(errObj.toString(),FailureQrList.class);
                    String string="";
                    List<FailureQrList.FailureItem> items=qrRes.getFailure_list();
                    for(FailureQrList.FailureItem item:items)
                    {
                        string+=item.getMsg()+"\n";
                        List<String> strings=item.getList();
                        if(strings==null)
                        {
                            continue;
                        }
                        for(String name:strings)
                        {
                            string+=name+" ";
                            unAbleMap.put(name,name);
                        }
                        string+="\n";
                    }
                    TopNetManager.showLToast(string);
                    // Rows whose code was refused are unticked, so they are left out of the next
                    // save and, being in unAbleMap, cannot be ticked again.
                    for(int i=0;i<packetNames.size();i++)
                    {
                        if(unAbleMap.containsKey(packetNames.get(i)))
                        {
                            map.put(i,false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    ScrollViewHelper.setListViewHeightBasedOnChildren(o_contentLv);
                    setSmallSizeText();
                }




                @Override
                public void onSuccess(String s)
                {
                    TopNetManager.showToast(s);
                    //成功的话，进行列表清空
                    map.clear();
                    // The tick map is cleared together with the names, so no position keys carry
                    // over to codes scanned later.
                    packetNames.clear();
                    adapter.notifyDataSetChanged();
                    ScrollViewHelper.setListViewHeightBasedOnChildren(o_contentLv);
                    setSmallSizeText();
                }
            }, RequestConfigFactory.saveRejectOp(arrayList));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

}
