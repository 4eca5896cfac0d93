/*
 * Shows a form for a new account's user name, password entered twice and contact number, and posts
 * it to the server. When the server accepts it, the screen closes with RESULT_OK. The title bar's
 * right icon doubles as the save button, so onClick compares the clicked view with the two stored
 * ImageViews to tell back from save. Checks run in order, and the first one that fails shows a
 * toast and stops. Only a fully valid form reaches toSave.
 */
package com.telnono.seedmgmt.activity.usermanage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.RegularTools;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedsdk.code.RequestConfigFactory;

import org.json.JSONException;

public class AddUserActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and passed to the HTTP helper as the request context.
     */
    private Context context;
    //TitleBar
    private ImageView o_backIv;
    private TextView o_titleTv;
    private ImageView o_moreIv;
    private LinearLayout o_titleLL;
    //AddUserView
    private EditText o_userEd;
    private EditText o_passEd;
    private EditText o_pass2Ed;
    private EditText o_telEd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        context = this;
        initViews();
    }

    private void initViews() {
        //TitleBar
        o_backIv = findViewById(R.id.iv_title_back);
        o_titleTv = findViewById(R.id.tv_title_content);
        o_moreIv = findViewById(R.id.iv_title_file);
        o_titleTv.setText(getResources().getString(R.string.add_user));
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleLL = findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xCC009DFF);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);

        //AddUserView
        o_userEd = findViewById(R.id.ed_user);
        o_passEd = findViewById(R.id.ed_pass);
        o_pass2Ed = findViewById(R.id.ed_pass_2);
        o_telEd = findViewById(R.id.ed_tel);

        //保存按钮
        o_moreIv.setVisibility(View.VISIBLE);
        o_moreIv.setImageResource(R.drawable.icon_save);
    }

    @Override
    public void onClick(View v) {
        //返回
        if (v == o_backIv) {
            finish();
        }
        //保存用户
        //校验用户参数的合理性
        if (v == o_moreIv) {
            String user = o_userEd.getText().toString().trim();
            if (TextUtils.isEmpty(user)) {
                TopNetManager.showToast("用户名未输入");
            } else if (!RegularTools.check("[a-zA-Z_\\u4e00-\\u9fa5]\\w{1,}", user)) {
                TopNetManager.showToast("用户名必须以字母或者下划线或者中文开始的2位以上！");
            } else {
                String pass = o_passEd.getText().toString().trim();
                String pass2 = o_pass2Ed.getText().toString().trim();

                // Empty entries and a mismatch give the same toast; both values are trimmed before
                // comparing, so "abc " equals "abc".
                if (TextUtils.isEmpty(pass) || TextUtils.isEmpty(pass2) || !pass.equals(pass2)) {
                    TopNetManager.showToast("密码输入2次不相同");
                } else {
                    String tel = o_telEd.getText().toString().trim();
                    if (TextUtils.isEmpty(tel)) {
                        TopNetManager.showToast("联系方式必须输入");
                    }else if(!RegularTools.check("^(^0{0,1}(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[0-9])[0-9]{8}$)|(^((0\\d{2,3}-)|(0\\d{2,3}))?\\d{7,8}$)|((^400-\\d{3}-\\d{4}$)|(^400\\d{7}$))$",tel)){
                        TopNetManager.showToast("联系方式输入有误");
                    }else {
                        toSave(user, pass, tel);
                    }
                }
            }
        }

    }

    private void toSave(String user, String pass, String tel) {
        // A JSONException thrown while the request is built or posted is only printed, so no toast
        // appears and the screen stays open.
        try {
            OkHttpUtils.getInstance().post(context, new IResponseListener<String>() {
                @Override
                public void onFailed(String msg, int num) {
                    TopNetManager.showToast(msg);
                }

                @Override
                public void onSuccess(String response) {
                    TopNetManager.showToast(response);
                    //通知调用方刷新用户列表
                    setResult(RESULT_OK);
                    finish();
                }
            }, RequestConfigFactory.addUser(user, pass, tel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
