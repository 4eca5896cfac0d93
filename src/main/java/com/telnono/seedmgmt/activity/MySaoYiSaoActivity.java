/*
 * A scan screen built on SYSCaptureActivity that hands its code back to the caller. It overrides
 * the base hooks that set the layout and bind controls. A camera decode goes through
 * QrCodeDecode.qrdecode: if that gives a non-empty string, the base class receives a new Result
 * carrying it; otherwise it receives the raw result. A bottom label toggles a manual-entry panel,
 * whose OK button returns the typed code under the "result" extra with RESULT_OK.
 */
package com.telnono.seedmgmt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

public class MySaoYiSaoActivity extends SYSCaptureActivity {

    Context mContext;
    private ImageView o_backIv;
    private TextView o_addIv;
    private TextView o_titleTv;
    private LinearLayout o_titleLL;
    private EditText o_codeEd;
    private Button o_okBtn;
    private LinearLayout o_inputLL;

    @Override
    protected void setContentView() {
        mContext = this;
        setContentView(R.layout.activity_my_saoyisao);
    }

    @Override
    protected void initControl() {
        // The base controls are set up first, then this screen's title bar and manual-entry views
        // are bound.
        super.initControl();


        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_titleTv.setText("扫码");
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
            public void onClick(View view) {
                // Flips the panel between GONE and VISIBLE and swaps the label between the manual
                // and manual_2 strings. If the panel is INVISIBLE, neither branch matches and a
                // click does nothing.
                if (o_inputLL.getVisibility() == View.GONE) {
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
            public void onClick(View view) {
                String code = o_codeEd.getText().toString().trim();
                // Blank or whitespace-only input is ignored silently and the screen stays open.
                if (!StringUtils.isEmpty(code)) {
                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("result", code);
                    resultIntent.putExtras(bundle);
                    MySaoYiSaoActivity.this.setResult(RESULT_OK, resultIntent);
                    MySaoYiSaoActivity.this.finish();
                }
            }
        });

    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        String code = result.getText();
        // If qrdecode returns an empty string, the raw scanned text is used unchanged.
        String res = QrCodeDecode.qrdecode(code);
        if (!TextUtils.isEmpty(res)) {
            // The replacement Result carries only the decoded text: raw bytes, result points and
            // format are null, and the bitmap passed on is null as well.
            Result result1 = new Result(res, null, null, null);
            super.handleDecode(result1, null);
        } else {
            super.handleDecode(result, barcode);
        }
    }
}
