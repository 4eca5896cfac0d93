/*
 * Collects a batch name, a positive count and a build year for a new batch of codes, and posts
 * them with the request built by RequestConfigFactory.setCode. onCreate must call setContentView
 * before initViews, because initViews looks up every view it wires, and onClick later reads those
 * views when the save button is pressed. A successful answer returns RESULT_OK with no data and
 * closes the screen, and QRManageActivity then reloads its list. A failure shows the server
 * message and leaves the form open for another try.
 */
package com.telnono.seedmgmt.activity.qrmanage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NewCodeActivity extends AbstractActivity implements View.OnClickListener {
    private ImageView o_backIv;
    private TextView o_titleTv;
    private ImageView o_moreIv;
    private LinearLayout o_titleLL;
    /**
     * Kept as the Context for the spinner adapter and for the post call, which run inside
     * listeners where this would be the listener.
     */
    Context context;
    private Spinner o_yearSp;
    private Button o_okBtn;
    private EditText o_qrNameEd;

    private EditText o_countEd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_code);
        context = this;
        initViews();

    }

    private void initViews() {
        o_backIv = findViewById(R.id.iv_title_back);
        o_titleTv = findViewById(R.id.tv_title_content);
        o_moreIv = findViewById(R.id.iv_title_file);
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleLL = findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xcc009dff);
        o_backIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);

        o_moreIv.setVisibility(View.INVISIBLE);
        o_titleTv.setText("新增");
        o_yearSp = findViewById(R.id.sp_year);
        List<String> strings = new ArrayList<>();
        // Fills the spinner with the years 2016 to 2050. Position 0 is 2016, so onClick recovers
        // the year as position plus 2016, for example position 4 gives 2020.
        for (int i = 2016; i < 2051; i++) {
            strings.add("" + i);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, strings);
        o_yearSp.setAdapter(adapter);
        o_backIv.setOnClickListener(this);

        o_okBtn=(Button) findViewById(R.id.bt_save);
        o_okBtn.setOnClickListener(this);
        o_qrNameEd=findViewById(R.id.ed_name);
        o_countEd=findViewById(R.id.ed_count);
    }

    @Override
    public void onClick(View v) {
        if (v==o_backIv){
            finish();
        }
        if (v==o_okBtn){
            // The count is checked before the name, so when both are blank only the count message
            // appears.
            String countStr = o_countEd.getText().toString().trim();
            if (TextUtils.isEmpty(countStr)){
                TopNetManager.showToast("二维码数量未填");
                return;
            }else{
                // Zero, negative and overlong counts are rejected here. The count is still sent
                // in the request as the trimmed string, not as the parsed number.
                if (countStr.length()>9||Integer.parseInt(countStr)<=0){
                    TopNetManager.showToast("二维码数量不合理");
                    return;
                }
            }
            String qrName=o_qrNameEd.getText().toString().trim();
            if (TextUtils.isEmpty(qrName)){
                TopNetManager.showToast("名称未填");
                return;
            }
            // This relies on the adapter order set up in initViews, where each year sits at its
            // offset from 2016.
            int year=o_yearSp.getSelectedItemPosition()+2016;

            try {
                // On success the result goes back to the caller with no extras. On failure the
                // toast shows the message, and the form keeps what was typed.
                OkHttpUtils.getInstance().post(context, new IResponseListener<String>() {
                    @Override
                    public void onFailed(String msg,  int num) {
                        TopNetManager.showToast(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }, RequestConfigFactory.setCode(qrName,countStr,year));
            } catch (JSONException e) {
                // A JSONException here is only printed, and the user gets no message.
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the same request as the save button with values supplied by the caller, but a failed
     * answer is ignored without any toast.
     */
    private void toSetCode(String qrname,String count,int year) {
        try {
            OkHttpUtils.getInstance().post(context, new IResponseListener<String>() {
                @Override
                public void onFailed(String msg,  int num) {

                }

                @Override
                public void onSuccess(String response) {
                    setResult(RESULT_OK);
                    finish();

                }
            }, RequestConfigFactory.setCode(qrname,count,year));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
