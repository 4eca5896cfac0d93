/*
 * Shows one company record passed in through the intent and lets the user edit it, delete it, or
 * change its administrator's password and phone. onCreate reads the record, binds the views, then
 * fills them. Editing opens CompanyAddActivity for a result and refills the screen from the record
 * it returns. Delete and administrator changes each go through a non-cancelable dialog that posts
 * a request built by RequestConfigFactory. The edited flag records that an edit came back, so that
 * leaving by either the title back icon or the back key reports RESULT_OK to the caller.
 */
package com.telnono.seedmgmt.activity.companymanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.RegularTools;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedmgmt.bean.BaseArea;
import com.telnono.seedsdk.beans.CompanyInfo;
import com.telnono.seedsdk.code.RequestConfigFactory;

/**
 * @description 特定企业信息
 */
public class CompanyDetailActivity extends AbstractActivity implements View.OnClickListener {
    private Context mContext;
    private TextView o_titleTv, o_nameTv, o_areaTv, o_creditcodeTv, o_permitTv, o_addrTv, o_linkmanTv, o_teleTv,
            o_adminTv, o_pswdTv, o_typeTv;
    private ImageView o_backIv, o_moreIv;
    private LinearLayout o_titleLL;
    private Button o_editBt, o_deleteBt, o_adminBt;
    /**
     * Request code for the edit screen; onActivityResult only handles results that carry this
     * code.
     */
    private final int EDIT = 1562;
    /**
     * Becomes true after an edit returns RESULT_OK and is never reset; it decides whether leaving
     * the screen reports RESULT_OK.
     */
    private boolean edited = false;

    /**
     * The record on display: taken from the "companyinfo" extra, then replaced by the "info" extra
     * that a successful edit returns.
     */
    private CompanyInfo info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        mContext = this;
        // The order matters: setText needs both the record from getDatas and the view fields that
        // initViews assigns, and would hit null without either.
        getDatas();
        initViews();
        setText(info);
    }

    /**
     * Copies each field of the record into its view. BaseArea turns the area id into a name using
     * "-" as separator, and the password view always gets a fixed mask rather than any stored
     * value.
     */
    private void setText(CompanyInfo info) {
        o_nameTv.setText(info.getCompany_name());

        // Type codes 1, 2 and 3 pick the label; any other code leaves the label's existing text.
        // Code 3 also hides the five ll_ rows and the administrator button.
        if (info.getCompany_type() == 1) {
            o_typeTv.setText("生产企业");
        } else if (info.getCompany_type() == 2) {
            o_typeTv.setText("经销商");
        } else if (info.getCompany_type() == 3) {
            o_typeTv.setText("个体户");
            findViewById(R.id.ll_1).setVisibility(View.GONE);
            findViewById(R.id.ll_2).setVisibility(View.GONE);
            findViewById(R.id.ll_3).setVisibility(View.GONE);
            findViewById(R.id.ll_4).setVisibility(View.GONE);
            findViewById(R.id.ll_5).setVisibility(View.GONE);
            findViewById(R.id.bt_detail_admin).setVisibility(View.GONE);
        }
        o_areaTv.setText(BaseArea.getInstance(mContext).getAreaName(info.getAreaId(), "-"));
        o_creditcodeTv.setText(info.getCredit());
        o_permitTv.setText(info.getLicense_code());
        o_addrTv.setText(info.getAddr());
        o_linkmanTv.setText(info.getLinkman());
        o_teleTv.setText(info.getPhone());
        o_adminTv.setText(info.getManage_user_name());
        o_pswdTv.setText("******");
    }

    private void getDatas() {
        // The caller must supply a CompanyInfo under "companyinfo"; setText reads it without a
        // null check.
        info = (CompanyInfo) getIntent().getSerializableExtra("companyinfo");
    }

    private void initViews() {
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        o_titleTv.setText(getResources().getString(R.string.detail));
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        // ARGB colour with alpha 0xCC, so the title bar is partly transparent.
        o_titleLL.setBackgroundColor(0xCC009DFF);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);
        // The add icon gets an image and a click listener but stays invisible on this screen.
        o_moreIv.setVisibility(View.INVISIBLE);

        o_nameTv = (TextView) findViewById(R.id.tv_detail_company_name);
        o_areaTv = (TextView) findViewById(R.id.tv_detail_area);
        o_creditcodeTv = (TextView) findViewById(R.id.tv_detail_credit);
        o_permitTv = (TextView) findViewById(R.id.tv_detail_permission);
        o_addrTv = (TextView) findViewById(R.id.tv_detail_company_addr);
        o_linkmanTv = (TextView) findViewById(R.id.tv_detail_linkman);
        o_teleTv = (TextView) findViewById(R.id.tv_detail_telephone);
        o_adminTv = (TextView) findViewById(R.id.tv_detail_username);
        o_pswdTv = (TextView) findViewById(R.id.tv_detail_pswd);
        o_typeTv = (TextView) findViewById(R.id.tv_detail_company_type);

        o_editBt = (Button) findViewById(R.id.bt_detail_edit);
        o_deleteBt = (Button) findViewById(R.id.bt_detail_delete);
        o_adminBt = (Button) findViewById(R.id.bt_detail_admin);
        o_editBt.setOnClickListener(this);
        o_deleteBt.setOnClickListener(this);
        o_adminBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No action for the title add icon, which initViews keeps invisible.
        if (v.getId() == R.id.iv_title_file) {

        } else if (v.getId() == R.id.iv_title_back) {
            // Report RESULT_OK only after a successful edit; CompanyManageActivity reloads its
            // list on that result.
            if (edited) {
                setResult(RESULT_OK);
            }
            finish();
        } else if (v.getId() == R.id.bt_detail_edit) {
            Intent intent = new Intent(mContext, CompanyAddActivity.class);
            // The edit screen receives the current record under "company"; onActivityResult reads
            // the updated one back under "info".
            intent.putExtra("company", info);
            startActivityForResult(intent, EDIT);
        } else if (v.getId() == R.id.bt_detail_delete) {
            // This only opens a confirmation dialog; nothing is sent until the user confirms.
            deleteCompany(info.getCompanyId());
        } else if (v.getId() == R.id.bt_detail_admin) {
            modifyUser(info);
        }
    }

    /**
     * 删除企业
     *
     * @param company_id
     */
    private void deleteCompany(int company_id) {
        // Builds a confirm dialog from dialog_find_code with its own title and text. On confirm it
        // posts the delete request for company_id. On success it shows a toast, sets RESULT_OK and
        // closes both the dialog and the screen. On failure the message and error code are shown
        // and the dialog stays open.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_find_code, null);
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView title, content;
        Button o_sureBt, o_cancel;
        title = (TextView) view.findViewById(R.id.tv_title);
        content = (TextView) view.findViewById(R.id.tv_content);
        o_sureBt = (Button) view.findViewById(R.id.bt_find_sure);
        o_cancel = (Button) view.findViewById(R.id.bt_find_cancel);
        title.setText("删除提示");
        content.setText("确定要删除么？");
        o_sureBt.setText(getResources().getString(R.string.sure));
        o_sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Exceptions thrown while building or sending the request are only printed,
                    // and the dialog stays open.
                    OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                        @Override
                        public void onFailed(String message, int errcode) {
                            TopNetManager.showToast(message + ",err:" + errcode);
                        }

                        @Override
                        public void onSuccess(String msg) {
                            TopNetManager.showToast("删除成功！");
                            // RESULT_OK here makes the list screen reload, whatever the edited
                            // flag holds.
                            setResult(RESULT_OK);
                            dialog.dismiss();
                            finish();
                        }
                    }, RequestConfigFactory.delCompany(company_id));
                } catch (Exception e) {
                    e.printStackTrace();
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
        // Not cancelable, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 修改用户，此用户指的是公司的管理员
     *
     * @param companyInfo
     */
    private void modifyUser(CompanyInfo companyInfo) {
        // Opens a dialog that shows the administrator name and prefills the administrator's mobile
        // number. The user types a new password and phone, which are checked before the change is
        // posted with the administrator id, company id and name taken from the record.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_modify, null);
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Button o_cancel, o_sureBt;
        EditText o_pswdEt, o_teleEt;
        TextView o_nameTv;
        o_cancel = (Button) view.findViewById(R.id.bt_cancel);
        o_sureBt = (Button) view.findViewById(R.id.bt_sure);

        o_nameTv = (TextView) view.findViewById(R.id.tv_user);
        o_nameTv.setText(info.getManage_user_name());
        o_pswdEt = (EditText) view.findViewById(R.id.ed_pass);
        o_teleEt = (EditText) view.findViewById(R.id.ed_tel);
        o_teleEt.setText(companyInfo.getManage_user_mobile());

        o_sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pswd = o_pswdEt.getText().toString();
                String telephone = o_teleEt.getText().toString();

                // Checks run in order and stop at the first failure. The password is required and
                // must have at least 6 characters, so "12345" is rejected and "123456" passes. The
                // phone may be blank, but if filled it must match the phone pattern.
                if (TextUtils.isEmpty(pswd)) {
                    TopNetManager.showToast("密码不能为空！");
                } else if (pswd.length() < 6) {
                    TopNetManager.showToast("密码不能少于6位！");
                } else if (!StringUtils.isEmpty(telephone) && !RegularTools.check("^(^0{0,1}(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[0-9])[0-9]{8}$)|(^((0\\d{2,3}-)|(0\\d{2,3}))?\\d{7,8}$)|((^400-\\d{3}-\\d{4}$)|(^400\\d{7}$))$", telephone)) {
                    TopNetManager.showToast("手机号格式有误！");
                } else {
                    try {
                        OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                            @Override
                            public void onFailed(String message, int errcode) {
                                TopNetManager.showToast(message + ",err:" + errcode);
                            }

                            @Override
                            public void onSuccess(String msg) {
                                // The server's message is shown as the success toast; the record
                                // and the labels on this screen are not updated.
                                TopNetManager.showToast(msg);
                                dialog.dismiss();
                            }
                        }, RequestConfigFactory.modifyUser(info.getManage_userId(), companyInfo.getCompanyId(), info.getManage_user_name(),
                                pswd,
                                telephone
                        ));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
        // Not cancelable, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit screen is handled. The updated record replaces
        // info, the labels are refilled, and edited is set so that leaving reports RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == EDIT) {
            this.info = (CompanyInfo) data.getExtras().getSerializable("info");
            setText(info);
            edited = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the title back icon: it reports RESULT_OK after an edit, finishes,
        // and returns true so the superclass does not handle the key too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (edited) {
                setResult(RESULT_OK);
            }
            CompanyDetailActivity.this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
