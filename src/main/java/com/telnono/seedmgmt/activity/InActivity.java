/*
 * Stock-in screen built on a scanner capture activity. A code comes either from a decoded scan or
 * from manual entry and is forwarded as the code extra to InResult2Activity. setContentView and
 * initControl override hooks of the capture base class. initControl runs the base setup first,
 * then binds the title bar, the manual-input panel and the button that toggles it. handleDecode
 * prefers the text returned by QrCodeDecode.qrdecode, falls back to the raw scan, then passes the
 * result to the base handler.
 */
package com.telnono.seedmgmt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.ui.SYSCaptureActivity;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.bean.QrCodeDecode;

/**
 * 入库
 */
public class InActivity extends SYSCaptureActivity {
    private TextView o_addIv;
    private LinearLayout o_titleLL;
    private TextView o_titleTv;
    private LinearLayout o_inputLL;
    private ImageView o_backIv;
    private EditText o_codeEd;
    private Button o_okBtn;
    private Context mContext;

    @Override
    protected void setContentView() {
        // mContext is assigned here so the click and decode handlers below can use it.
        mContext = this;
        setContentView(R.layout.activity_my_saoyisao);
    }

    @Override
    protected void initControl() {
        // The base setup runs before any view here is looked up.
        super.initControl();
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_titleTv.setText("入库操作");
        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xcc009dff);
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_backIv.setVisibility(View.VISIBLE);
        o_codeEd = (EditText) findViewById(R.id.ed_code);
        o_okBtn = (Button) findViewById(R.id.bt_ok);
        o_inputLL = (LinearLayout) findViewById(R.id.ll_input);
        o_addIv = (TextView) findViewById(R.id.iv_bottom);
        o_addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle only switches between GONE and VISIBLE; an INVISIBLE panel is left as
                // it is.
                if (o_inputLL.getVisibility() == View.GONE) {
                    // 不可见，那么将其设置成可见
                    o_inputLL.setVisibility(View.VISIBLE);
                    o_addIv.setText(getResources().getString(R.string.manual_2));
                } else if (o_inputLL.getVisibility() == View.VISIBLE) {
                    o_inputLL.setVisibility(View.GONE);
                    o_addIv.setText(getResources().getString(R.string.manual));
                }
            }
        });
        o_okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = o_codeEd.getText().toString().trim();
                // The text is trimmed first, so empty or whitespace-only input does nothing.
                if (!StringUtils.isEmpty(code)) {
                    Intent intent = new Intent(mContext, InResult2Activity.class);
                    intent.putExtra("code", code);
                    startActivity(intent);
                    // Manual entry closes this screen after starting the result screen.
                    finish();
                }

            }
        });
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        Intent intent = new Intent(mContext, InResult2Activity.class);
        String code = result.getText();
        //优先使用解析后的内容，解析失败时使用原始内容
        String res = QrCodeDecode.qrdecode(code);
        // If qrdecode returns null or empty, the raw scanned text is sent instead.
        if (!TextUtils.isEmpty(res)) {
            intent.putExtra("code", res);
        } else {
            intent.putExtra("code", code);
        }
        System.out.println();
        startActivity(intent);
        // Unlike manual entry, this path does not call finish itself; the base handleDecode runs
        // after the next screen is started.
        super.handleDecode(result, barcode);
    }
}
