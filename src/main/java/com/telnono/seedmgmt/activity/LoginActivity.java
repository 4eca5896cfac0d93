/*
 * Shows the login form, prefilled with the last credentials saved under the "sharedb" preferences,
 * and requires both fields to be non-empty before login posts the request built by
 * RequestConfigFactory.login. The login button and the keyboard Done action both lead into login.
 * On success the session token is set on TopNetManager's config, and toMainActivity forwards the
 * user's id, type, company type and menus to MainNewActivity and closes this screen. The logo
 * image also works as a hidden control: rapid taps open a picker that rewrites the static
 * HttpUrl.type shared with the network code. The find-password text opens a call dialog.
 */
package com.telnono.seedmgmt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnono.astoplib.dialog.NotifyDialog;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.PreferenceUtils;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedsdk.beans.resp.UserLogin;
import com.telnono.seedsdk.code.RequestConfigFactory;
import com.telnono.seedsdk.net.HttpUrl;

import java.io.Serializable;

import org.json.JSONException;

public class LoginActivity extends Activity implements View.OnClickListener {
    private TextView o_findTv;
    private Button o_loginBtn;
    private EditText o_userEd, o_passEd;
    private CheckBox o_showCb;
    private LoginActivity mContext;
    /**
     * Counts consecutive logo taps that each came within 500 ms of the previous one; reaching 4
     * opens the server picker.
     */
    int change = 0;       //切换服务器地址标识
    /**
     * Time in milliseconds of the last logo tap. Starting at 0 puts the first tap outside the 500
     * ms window.
     */
    long clicktime = 0; //点击切换服务器的时间
    /**
     * Never reassigned in this class, so the find-password branch in onClick always opens the call
     * dialog.
     */
    int user_type = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_login);
        // Views must be bound before getDefaultDatas writes the saved credentials into them.
        initViews();
        getDefaultDatas();
    }

    /**
     * 获取登录账号密码
     */
    private void getDefaultDatas() {
        // Missing keys read as empty strings, so a first launch shows empty fields.
        String user = PreferenceUtils.readString(mContext, "sharedb", "user", "");
        String pass = PreferenceUtils.readString(mContext, "sharedb", "pass", "");
        o_userEd.setText(user);
        o_passEd.setText(pass);
    }

    private void initViews() {
        o_findTv = findViewById(R.id.tv_find);
        o_loginBtn = findViewById(R.id.bt_login);
        o_userEd = findViewById(R.id.ed_user);
        o_passEd = findViewById(R.id.ed_passwd);
        o_showCb = findViewById(R.id.cb_show_code);

        o_loginBtn.setOnClickListener(this);
        findViewById(R.id.iv_icon).setOnClickListener(this);
        findViewById(R.id.tv_find).setOnClickListener(this);
        // Checked shows the password as plain text; unchecked restores the masked display.
        o_showCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    o_passEd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    o_passEd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        o_passEd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled. Every other action falls through to return true
                // and is consumed without effect.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String user = o_userEd.getText().toString().trim();
                    String pass = o_passEd.getText().toString().trim();
                    if (StringUtils.isEmpty(user)) {
                        TopNetManager.showToast("请输入用户名");
                        // Returning false leaves the action unconsumed, so the editor's default
                        // handling still runs after the toast.
                        return false;
                    }

                    if (StringUtils.isEmpty(pass)) {
                        TopNetManager.showToast("请输入密码");
                        return false;
                    }
                    // An exception while hiding the keyboard, such as getCurrentFocus returning
                    // null, is printed and also skips login.
                    try {
                        InputMethodManager imm = (InputMethodManager) o_passEd.getContext().getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        login(user, pass);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }


    /**
     * Credentials are saved before the request is sent, so they are prefilled next time even if
     * the login fails.
     */
    private void login(String user, String passwd) {
        PreferenceUtils.write(mContext, "sharedb", "user", user);
        PreferenceUtils.write(mContext, "sharedb", "pass", passwd);
        try {
            OkHttpUtils.getInstance().post(this, new IResponseListener<UserLogin>() {
                // The wait dialog is created with the listener object, shown when the request
                // starts and dismissed in onFinished.
                Dialog dialog = NotifyDialog.createNotifyDialog(mContext, "请稍后", false);

                @Override
                public void onStart() {
                    super.onStart();
                    dialog.show();
                }

                @Override
                public void onFailed(String message, int code) {
                    TopNetManager.showToast(message);
                }

                @Override
                public void onSuccess(UserLogin userLogin) {
                    // The token set here is held by TopNetManager's config for later requests, and
                    // the user id is also persisted under "sharedb".
                    TopNetManager.config().setTk(userLogin.getUser_token());
                    PreferenceUtils.write(mContext, "sharedb", "userid", userLogin.getUserId());
                    toMainActivity(userLogin);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    dialog.dismiss();
                }
            }, RequestConfigFactory.login(user, passwd));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void toMainActivity(UserLogin userLogin) {
        Intent intent = new Intent(mContext, MainNewActivity.class);
        intent.putExtra("userid", userLogin.getUserId());
        // A company type of 0 takes the fallback: user_type 2 and company_type 1 are sent and no
        // menus extra is added, so MainNewActivity reads menus as null.
        if (userLogin.getCompanyType() != 0) {
            intent.putExtra("user_type", userLogin.getUserType());
            intent.putExtra("company_type", userLogin.getCompanyType());
            intent.putExtra("menus", (Serializable) userLogin.getMenus());
        } else {
            intent.putExtra("user_type", 2);
            intent.putExtra("company_type", 1);
        }
        startActivity(intent);
        // Finishing removes the login screen, so Back from the main screen does not return to it.
        finish();
    }

    @Override
    public void onClick(View v) {
        // The three checks are separate ifs keyed on different views, so one branch runs per
        // click.
        if (v == o_loginBtn) {
            String user = o_userEd.getText().toString().trim();
            String pass = o_passEd.getText().toString().trim();
            if (StringUtils.isEmpty(user)) {
                TopNetManager.showToast("请输入用户名");
                return;
            }

            if (StringUtils.isEmpty(pass)) {
                TopNetManager.showToast("请输入密码");
                return;
            }
            // Same validation as the keyboard Done path, but the soft keyboard is not hidden here.
            login(user, pass);
        }
        if (v.getId() == R.id.tv_find) {
            if (user_type == 1){
                getCodeDlg();
            }else {
                Toast.makeText(this, "请联系您的上一级管理员,\n找回密码", Toast.LENGTH_SHORT).show();
            }

        }
        if(v.getId()==R.id.iv_icon){
            //切换服务器
            if (System.currentTimeMillis() - clicktime < 500) {
                change++;
                if (change >= 4) {
                    change = 0;
                    AlertDialog.Builder builder= new AlertDialog.Builder(mContext);
                    // The list order must match the index meaning of HttpUrl.type, because the
                    // chosen position is written back into it directly.
                    String[] strings = {HttpUrl.SOA_URL_RE,HttpUrl.SOA_URL_BETA,HttpUrl.SOA_URL_DEBUG};
                    // A one-element array lets the anonymous listeners update the chosen index. It
                    // starts at the current HttpUrl.type, so confirming without picking keeps the
                    // current server.
                    final int[] pos = {HttpUrl.type};  //选择框的下标
                    builder.setTitle("切换服务器地址");
                    builder.setSingleChoiceItems(strings, HttpUrl.type, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pos[0] = which;
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton("切换", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The index is persisted under "change" and applied to HttpUrl.type at
                            // once, so the next request uses the new address. Cancel discards the
                            // choice.
                            PreferenceUtils.write(mContext, "sharedb", "change", pos[0]);
                            HttpUrl.type = pos[0];
                        }
                    });
                    builder.show();
                }
            }else {
                change=0;
            }
            // Updated on every tap, so the 500 ms window is measured from the previous tap, not
            // from the first.
            clicktime = System.currentTimeMillis();
        }
    }


    /**
     * The confirm button dials a fixed number with ACTION_CALL, which Android allows only when the
     * app holds the CALL_PHONE permission.
     */
    private void getCodeDlg() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_find_code, null);
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Button o_sureBt = view.findViewById(R.id.bt_find_sure);
        Button o_cancel = view.findViewById(R.id.bt_find_cancel);
        o_sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("tel:4000000000");
                Intent it = new Intent(Intent.ACTION_CALL, uri);
                startActivity(it);
                dialog.dismiss();
            }
        });
        o_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        // Back and outside touches do not close the dialog; only its two buttons do.
        dialog.setCancelable(false);
        dialog.show();
    }
}
