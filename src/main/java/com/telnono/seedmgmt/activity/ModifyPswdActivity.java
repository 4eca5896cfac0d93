/*
 * Lets the user change their password. The confirm button checks the two new-password fields, then
 * modifyPswd posts the old and new passwords through the shared HTTP client. On success it saves
 * the new password locally and closes the screen. onCreate sets the layout before initViews binds
 * the views, and the click handlers use those bound fields.
 */
package com.telnono.seedmgmt.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.PreferenceUtils;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.widget.CleanableEditText;
import com.telnono.seedsdk.code.RequestConfigFactory;

import org.json.JSONException;

public class ModifyPswdActivity extends AbstractActivity {
    private ImageView o_backIv;
    // 输入密码1
    private CleanableEditText o_pswd1Et;
    // 输入密码2
    private CleanableEditText o_pswd2Et;
    private Button o_sureBt;
    private Context mContext;
    private CleanableEditText o_oldpassEt;
    private TextView o_titleTv;
    private LinearLayout o_titleLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pawd);
        // Kept in a field so the anonymous listeners in modifyPswd can pass the activity as the
        // request and preference context.
        mContext = this;
        initViews();
    }

    private void initViews() {
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_titleTv.setText("修改密码");
        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xcc009dff);
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_backIv.setVisibility(View.VISIBLE);
        o_pswd1Et = (CleanableEditText) findViewById(R.id.et_password_1);
        o_pswd2Et = (CleanableEditText) findViewById(R.id.et_password_2);
        o_sureBt = (Button) findViewById(R.id.bt_pswd_enter);
        o_oldpassEt = (CleanableEditText) findViewById(R.id.et_password_old);

        // 确认修改密码
        o_sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty, then length, then match. Only the first field is
                // length-checked, because a match means the second field passes too. For example,
                // "abc" gets the length toast, and "abcdef" against "abcdeg" gets the mismatch
                // toast.
                if (StringUtils.isEmpty(o_pswd1Et.getText().toString().trim())) {
                    TopNetManager.showToast("输入不能为空");
                } else if (o_pswd1Et.getText().toString().trim().length() < 6) {
                    TopNetManager.showToast("密码长度最少6位！");
                } else if (o_pswd1Et.getText().toString().equals(o_pswd2Et.getText().toString())) {
                    modifyPswd(o_pswd2Et.getText().toString().trim());
                } else {
                    TopNetManager.showToast("两次输入不一致！");
                }
            }
        });

        o_backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 修改密码
     *
     * @param new_pswd 新密码
     */
    private void modifyPswd(final String new_pswd) {
        // The old password is only trimmed and is sent with no local check, so an empty value
        // still reaches the request.
        String old_pswd = o_oldpassEt.getText().toString().trim();
        try {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {

                @Override
                public void onFailed(String msg, int code) {
                    TopNetManager.showToast(msg);
                }

                @Override
                public void onSuccess(String result) {
                    TopNetManager.showToast("修改成功！");
                    // Writes the new password under key "pass" in the "sharedb" preferences. This
                    // keeps the locally saved copy equal to what was just sent to the server.
                    PreferenceUtils.write(mContext, "sharedb", "pass", new_pswd);
                    finish();
                }
            }, RequestConfigFactory.modifyPswd(old_pswd, new_pswd));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
