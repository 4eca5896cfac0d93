/*
 * Lists user accounts and lets the edit, delete and permission icons on each row change them on
 * the server, through OkHttpUtils posts built by RequestConfigFactory. getView binds each row and
 * attaches click handlers that capture that row's UserInfo. The handlers open dialogs, and a
 * request is sent only after a dialog is confirmed. A successful delete or edit changes the shared
 * userInfos list or the UserInfo in place, then calls notifyDataSetChanged so the list redraws.
 * Permission editing depends on the signed-in user held in mMe: its company type picks the label
 * set and the offset that turns a checkbox position into a menu id.
 */
package com.telnono.seedmgmt.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.RegularTools;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedsdk.beans.PermissionMenuResp;
import com.telnono.seedsdk.beans.UserInfo;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UserAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The signed-in user. Its user type and company type decide whether the permission dialog
     * opens and which menu ids the checkboxes map to.
     */
    private UserInfo mMe;
    /**
     * Permission labels for company type 1. Position i stands for menu id i+1, so the ids run from
     * 1 to 9.
     */
    final String[] strings1 = new String[]{"二维码管理", "品种配置", "关联管理",
            "包装管理(记录)", "种子入库(记录)", "种子出库(记录)",
            "库存管理", "废除管理","退货管理"};

    /**
     * Permission labels for company type 2. With the offset of 4, position i stands for menu id
     * i+5, so the ids run from 5 to 7.
     */
    final String[] strings2 = new String[]{"种子入库(记录)", "种子出库(记录)",
            "库存管理"};
    /**
     * Held by reference, not copied. toDel removes entries from it and modifyUser edits entries in
     * place, so the caller's list changes too. A null list shows as empty.
     */
    private List<UserInfo> userInfos;

    public UserAdapter(Context context, UserInfo me, List<UserInfo> users) {
        this.userInfos = users;
        mContext = context;
        mMe = me;
    }

    @Override
    public int getCount() {
        return userInfos != null ? userInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (userInfos != null && userInfos.size() > position)
            return userInfos.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled, so a view is inflated only once, and every text and listener below is
        // set again on each bind. Without that, a reused row would show an earlier user and its
        // icons would act on that user.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_user, null);
        TextView o_userTv = (TextView) convertView.findViewById(R.id.tv_user);
        ImageView o_editIv = (ImageView) convertView.findViewById(R.id.iv_edit);
        ImageView o_delIv = (ImageView) convertView.findViewById(R.id.iv_del);
        ImageView o_permissionIv = (ImageView) convertView.findViewById(R.id.iv_power);
        TextView o_compTv = (TextView) convertView.findViewById(R.id.tv_company);
        TextView o_telTv = (TextView)convertView.findViewById(R.id.tv_tel);
        final UserInfo userInfo = userInfos.get(position);
        o_userTv.setText(userInfos.get(position).getUser_name());
        o_compTv.setText(String.format("创建时间:  %s", userInfos.get(position).getCreate_time()));
        o_telTv.setText(String.format("联系方式:  %s", userInfos.get(position).getMobile()));
        o_editIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyUser(userInfo);
            }
        });
        o_delIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delUser(userInfo);
            }
        });
        o_permissionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDlg(userInfo);
            }
        });

        return convertView;
    }


    /**
     * Only a user of type 1 in company type 1 or 2 can edit permissions; anyone else gets no
     * dialog and no request. The user's current menu ids are fetched first, and the dialog is
     * built in the success callback.
     */
    private void permissionDlg(final UserInfo userInfo) {
        final String[] ss;
        if (mMe.getUserType() == 1 && mMe.getCompanyType() == 1)
            ss = strings1;
        else if (mMe.getUserType() == 1 && mMe.getCompanyType() == 2)
            ss = strings2;
        else
            return;

        try {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<PermissionMenuResp>() {
                @Override
                public void onSuccess(PermissionMenuResp response) {
                    List<Integer> ints = response.getDatalist();
                    final boolean[] selects = new boolean[ss.length];

                    // A null id list means no dialog opens at all; an empty list still opens it
                    // with nothing checked.
                    if (ints == null)
                        return;
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // Pre-checks each label whose menu id the server returned. For example, with
                    // company type 2, position 0 gives 0+1+4*(2-1) = 5, so it starts checked when
                    // 5 is in the list.
                    for (int i=0; i<ss.length; ++i)
                        selects[i] = ints.contains(i+1+4*(mMe.getCompanyType()-1));

                    builder.setMultiChoiceItems(ss, selects, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                            // The same array is read by the positive button, so the toggles made
                            // in the dialog reach toSavePermission without any other shared state.
                            selects[i] = b;
                        }
                    });

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //做网络同步
                            toSavePermission(userInfo, selects);
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.show();
                }

                @Override
                public void onFailed(String msg, int num) {
                    TopNetManager.showToast(msg);
                }
            }, RequestConfigFactory.getMenus(userInfo.getUserId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Turns the checked positions back into menu ids with the same formula used to pre-check them,
     * then posts the whole set. With nothing checked, an empty list is sent.
     */
    private void toSavePermission(UserInfo userInfo, boolean[] selects){
        List<Integer> ints = new ArrayList<>();
        for (int i=0; i<selects.length; ++i){
            if (selects[i]){
               ints.add(i+1+4*(mMe.getCompanyType()-1));
            }
        }
        try {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                @Override
                public void onSuccess(String response) {
                    // The server's response text is shown as the toast; saving permissions changes
                    // no local state.
                    TopNetManager.showToast(response);
                }

                @Override
                public void onFailed(String msg, int num) {
                    TopNetManager.showToast(msg);
                }
            }, RequestConfigFactory.setMenus(userInfo.getUserId(), ints));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for confirmation first; toDel runs only from the delete button, and cancel does
     * nothing.
     */
    private void delUser(final UserInfo userInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("是否删除用户");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toDel(userInfo);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }



    private void toDel(final UserInfo userInfo) {
        try {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                @Override
                public void onSuccess(String response) {
                    // Removes only the first entry with a matching user id and then stops, so the
                    // loop never goes on over indices shifted by the removal.
                    for (int i=0; i<userInfos.size(); ++i)
                        if (userInfos.get(i).getUserId() == userInfo.getUserId()){
                            userInfos.remove(i);
                            notifyDataSetChanged();
                            break;
                        }
                }

                @Override
                public void onFailed(String s, int i) {
                    // On failure the list stays as it was, and the message is shown together with
                    // the numeric error code.
                    TopNetManager.showToast(s + ",err:" + i);
                }
            }, RequestConfigFactory.delUser(userInfo.getUserId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a modal edit dialog that shows the user name read-only and the current phone number.
     * The password field starts empty.
     */
    private void modifyUser(final UserInfo userInfo) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_modify,
                null);
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialogStyle2);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv = (TextView) view.findViewById(R.id.tv_title);
        tv.setText("用户修改");
        Button o_cancel = (Button) view.findViewById(R.id.bt_cancel);
        final Button o_sureBt = (Button) view.findViewById(R.id.bt_sure);
        final TextView o_nameTv = (TextView) view.findViewById(R.id.tv_user);
        o_nameTv.setText(userInfo.getUser_name());
        final EditText o_pswdEt = (EditText) view.findViewById(R.id.ed_pass);
        final EditText o_teleEt = (EditText)view.findViewById(R.id.ed_tel);
        o_teleEt.setText(userInfo.getMobile());
        o_sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String pswd = o_pswdEt.getText().toString();
                final String telephone = o_teleEt.getText().toString();
                // A password of at least 6 characters is always required, so every edit resends a
                // password. The phone may be left empty and is checked against the pattern only
                // when it is filled in.
                if (StringUtils.isEmpty(pswd) || pswd.length() < 6) {
                    TopNetManager.showToast("密码最少为6位");
                    return;
                }
                else if(!TextUtils.isEmpty(telephone) && !RegularTools.check("^(^0{0,1}(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[0-9])[0-9]{8}$)|(^((0\\d{2,3}-)|(0\\d{2,3}))?\\d{7,8}$)|((^400-\\d{3}-\\d{4}$)|(^400\\d{7}$))$", telephone)){
                    TopNetManager.showToast("联系方式输入有误");
                    return;
                }
                try {
                    // The request resends the unchanged company id and user name together with the
                    // new password and phone.
                    OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {

                        @Override
                        public void onSuccess(String response) {
                            TopNetManager.showToast(response);
                            // Only the phone is copied into the shown UserInfo. The dialog closes
                            // only here, so after a failure it stays open and the input can be
                            // corrected.
                            userInfo.setMobile(telephone != null ? telephone : "");
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailed(String s, int i) {
                            TopNetManager.showToast(s + ",err:" + i);
                        }
                    }, RequestConfigFactory.modifyUser(userInfo.getUserId(),
                            userInfo.getCompanyId(), userInfo.getUser_name(), pswd, telephone));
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
        // Not cancelable, so back presses and outside taps do not close it; only the cancel button
        // or a successful save does.
        dialog.setCancelable(false);
        dialog.show();
    }

}
