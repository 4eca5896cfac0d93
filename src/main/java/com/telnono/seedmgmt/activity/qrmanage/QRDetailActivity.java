/*
 * Shows one code batch, which the caller passes as a serialized CodeInfo under "codeinfo", and
 * offers to export its codes or delete the batch. onCreate runs getData before initViews, because
 * initViews reads codeInfo to fill the text fields and to decide whether delete is enabled. The
 * image and text exports go through QRtools with an ISaveCallback that drives the shared
 * progressDialog field from onStart through onSaving to onFinished or onErr. Deletion posts
 * RequestConfigFactory.delQr and, on success, returns RESULT_OK with the same CodeInfo, after
 * which the list screen reloads.
 */
package com.telnono.seedmgmt.activity.qrmanage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedmgmt.tools.ISaveCallback;
import com.telnono.seedmgmt.tools.QRtools;
import com.telnono.seedsdk.beans.CodeInfo;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.io.File;

import org.json.JSONException;

public class QRDetailActivity extends AbstractActivity implements View.OnClickListener {
    private ImageView o_backIv;
    private TextView o_titleTv;
    private ImageView o_moreIv;
    private LinearLayout o_titleLL;
    private Context mContext;
    private TextView o_codenameTv;
    private TextView o_startcodeTv;
    private TextView o_endcodeTv;
    private TextView o_numberTv;
    private Button o_downBt;
    private Button o_deleBt;
    private TextView o_timeTv;
    private ListView o_contentLv;
    /**
     * Set only by getData from the launching intent, and every display and export step reads it.
     */
    private CodeInfo codeInfo;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_detail);
        mContext=this;
        getData();
        initViews();
    }

    private void initViews() {
        o_backIv = findViewById(R.id.iv_title_back);
        o_titleTv = findViewById(R.id.tv_title_content);
        o_moreIv = findViewById(R.id.iv_title_file);
        o_titleTv.setText(getResources().getString(R.string.me_manage));
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleLL = findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xcc009dff);
        o_backIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);

        o_moreIv.setVisibility(View.INVISIBLE);
        o_titleTv.setText("生成码详情");

        o_codenameTv=(TextView) findViewById(R.id.tv_qr_detail_codename);
        o_startcodeTv=(TextView) findViewById(R.id.tv_qr_detail_startcode);
        o_endcodeTv=(TextView) findViewById(R.id.tv_qr_detail_endcode);
        o_numberTv=(TextView) findViewById(R.id.tv_qr_detail_number);
        o_timeTv=(TextView) findViewById(R.id.tv_qr_detaill_create_time);

        o_downBt=(Button) findViewById(R.id.bt_qr_detail_download);
        o_deleBt=(Button) findViewById(R.id.bt_qr_detail_del);
        // Delete can be pressed only while getBuild_count() equals getSurplus_num(). With any
        // other pair of values the button stays disabled.
        o_deleBt.setEnabled(codeInfo.getBuild_count()==codeInfo.getSurplus_num());
        o_downBt.setOnClickListener(this);
        o_deleBt.setOnClickListener(this);
        o_codenameTv.setText(codeInfo.getCode_batch_name());
        // The displayed code joins the prefix, the year modulo 100 and the start number as plain
        // text. For example, prefix A, year 2021 and start 100 give A21100. The end code on the
        // next line is built the same way.
        o_startcodeTv.setText(""+codeInfo.getCode_pre()+codeInfo.getBuild_year()%100+codeInfo.getBuild_code_start());
        o_endcodeTv.setText(""+codeInfo.getCode_pre()+codeInfo.getBuild_year()%100+codeInfo.getBuild_code_end());
        o_numberTv.setText(""+codeInfo.getBuild_count());
        o_timeTv.setText(codeInfo.getCreate_time());
    }

    public void getData() {
        // The cast assumes the caller put a CodeInfo under "codeinfo", as
        // QRManageActivity.toDetailActivity does.
        codeInfo=(CodeInfo) getIntent().getSerializableExtra("codeinfo");
    }

    @Override
    public void onClick(View v) {
        if (v==o_backIv){
            finish();
        }


        // Deletion runs only from the positive button. Cancel just closes the dialog.
        if (v==o_deleBt){
            AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
            builder.setMessage("确定需要删除？");
            builder.setNegativeButton("取消",null);
            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    toDel();

                }
            });
            builder.show();
        }
        if (v==o_downBt){
            AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
            final String[] items={"图片格式","文本TXT","EXCEL格式"};
            // A one-element array lets the anonymous listener change the choice. The choice starts
            // at 0, so confirming without touching the list exports images.
            final int[] select={0};
            builder.setSingleChoiceItems(items, select[0], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    select[0]=which;
                }
            });
            builder.setPositiveButton("生成", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Indexes 0, 1 and 2 follow the order of items: image, text and Excel.
                    if (select[0]==0){
                        toDownImage(codeInfo);
                    }else if(select[0]==1){
                        toDownTxt(codeInfo);
                    }else if (select[0]==2){
                        toDownExcel(codeInfo);
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
    }

    private void toDownExcel(CodeInfo codeInfo) {
        // The Excel export passes no callback, so this screen shows no progress and no completion
        // toast for it.
        QRtools.toCreateExcel(codeInfo);
    }

    private void toDownTxt(final CodeInfo codeInfo)  {

        QRtools.toCreateTxt(codeInfo, new ISaveCallback() {
            @Override
            public void onStart() {
                // A new dialog is made for each export and cannot be cancelled, so the user waits
                // until onFinished or onErr dismisses it.
                progressDialog=new ProgressDialog(mContext);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();

            }

            @Override
            public void onSaving(int cur, long count) {
                if (progressDialog!=null&&progressDialog.isShowing()){
                    // The maximum is set again on every update from the count QRtools reports,
                    // cast to int.
                    progressDialog.setMax((int) count);
                    progressDialog.setProgress(cur);
                }
            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
                progressDialog=null;
                TopNetManager.showToast("生成完成");
                // Reports the folder named after the batch start code, the same name toShowDir
                // builds the path from.
                toShowDir(""+codeInfo.getBuild_code_start());
            }

            @Override
            public void onErr(String err) {
                TopNetManager.showToast(err);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Shared by the text and image exports. onStart replaces it, and onFinished clears it to null.
     */
    ProgressDialog progressDialog;
    private void toDownImage(CodeInfo codeInfo) {
        // Passes the URL, the prefix as text, the two-digit year, the start number as text and the
        // number of codes, so QRtools can rebuild each code the way initViews displays it.
        QRtools.toCreateImageQr(codeInfo.getUrl(),"" + codeInfo.getCode_pre(), codeInfo.getBuild_year()%100,"" +codeInfo.getBuild_code_start(),codeInfo.getBuild_count(), new ISaveCallback() {
            @Override
            public void onStart() {
                progressDialog=new ProgressDialog(mContext);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();

            }

            @Override
            public void onSaving(int cur, long count) {
                if (progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.setMax((int) count);
                    progressDialog.setProgress(cur);
                }
            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
                progressDialog=null;
                TopNetManager.showToast("生成完成");
                toShowDir(""+codeInfo.getBuild_code_start());
            }

            @Override
            public void onErr(String err) {
                TopNetManager.showToast(err);
                progressDialog.dismiss();
            }
        });
    }

    private void toShowDir(String dir) {
        // Builds the path from external storage plus /top/ and the given name, and only shows it
        // in a toast. Constructing a File creates nothing on disk.
        File file=new File(Environment.getExternalStorageDirectory(),"/top/"+dir);
        TopNetManager.showToast("文件保存在"+file.getAbsolutePath());
    }

    /**
     * Posts the delete for this batch's build id. Failures show the server message and keep the
     * screen open.
     */
    public void toDel() {
        try {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                @Override
                public void onFailed(String msg,  int num) {
                    TopNetManager.showToast(msg);

                }

                @Override
                public void onSuccess(String response) {
                    TopNetManager.showToast(response);
                    Intent intent=new Intent();
                    // The caller gets the deleted CodeInfo back together with RESULT_OK.
                    intent.putExtra("codeinfo",codeInfo);
                    setResult(RESULT_OK,intent);
                    finish();

                }
            }, RequestConfigFactory.delQr(codeInfo.getBuild_id()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
