/*
 * Builds the rows of the signed-in user's settings list from fixed title and icon arrays, filling
 * the value text from the UserInfo. A user of type 1 sees all seven rows; any other type sees
 * five. For type 2, the fifth row is turned into the software update row. Each bind first resets
 * the arrow to hidden and the text to visible, then the switch adjusts both per row.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.astoplib.utils.sys.AppUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedsdk.beans.UserInfo;

public class UserInfoAdapter extends BaseAdapter {
    private Context mContext;
    private UserInfo userInfo;
    /**
     * Parallel to icon_ids: entry k of each array belongs to the same row.
     */
    private String[] titles = {"账户", "修改密码", "我的单位", "联系方式", "用户管理", "销售去向", "软件更新"};
    private int[] icon_ids = {R.drawable.icon_account, R.drawable.icon_modify_code, R.drawable.icon_mycompany,
            R.drawable.icon_phone, R.drawable.ic_user_manage, R.drawable.ic_company_manage, R.drawable.ic_update};


    public UserInfoAdapter(Context c, UserInfo user) {
        mContext = c;
        userInfo = user;
    }


    @Override
    public int getCount() {
        // Without a user the list is empty. User type 1 gets 7 rows and every other type gets 5,
        // so positions 5 and 6 never appear for them.
        return userInfo == null ? 0 : ((userInfo.getUserType() == 1) ? 7 : 5);
    }

    @Override
    public Object getItem(int i) {
        // No item object backs a row; callers act on the position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Views are reused, so the visibility defaults set below are needed to clear what a
        // different row left behind.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_userinfo_item, null);
        }
        ImageView o_iconIv = (ImageView) view.findViewById(R.id.iv_userinfo_icon);
        TextView o_titleTv = (TextView) view.findViewById(R.id.tv_userinfo_title);
        TextView o_contentTv = (TextView) view.findViewById(R.id.tv_userinfo_content);
        ImageView o_moreIv = (ImageView) view.findViewById(R.id.iv_userinfo_more);
        o_iconIv.setImageResource(icon_ids[i % getCount()]);
        o_titleTv.setText(titles[i % getCount()]);
        o_moreIv.setVisibility(View.INVISIBLE);
        o_contentTv.setVisibility(View.VISIBLE);
        switch (i) {
            case 0: // 用户名
                o_contentTv.setText(userInfo.getUser_name());
                break;

            case 1: // 修改密码
                o_contentTv.setText("");
                o_moreIv.setVisibility(View.VISIBLE);
                break;

            case 2: // 单位
                o_contentTv.setText(userInfo.getCompany_name());
                o_moreIv.setVisibility(View.VISIBLE);
                break;

            case 3:  // 联系方式
                o_contentTv.setText(userInfo.getMobile());
                break;

            case 4:     // 用户管理
                // For type 2 users, row 4 takes the update row's icon, title and version text,
                // because position 6 is never reached with only 5 rows. Other users keep user
                // management here with the text hidden.
                if (userInfo.getUserType() == 2) {
                    o_iconIv.setImageResource(icon_ids[6]);
                    o_titleTv.setText(titles[6]);
                    o_contentTv.setVisibility(View.VISIBLE);
                    // Shows the version name with a leading v; for example, a version name of 2.1
                    // is shown as v2.1.
                    o_contentTv.setText("v" + AppUtils.getAppVersionName(mContext));
                    o_moreIv.setVisibility(View.VISIBLE);
                } else {
                    o_moreIv.setVisibility(View.VISIBLE);
                    o_contentTv.setText("");
                    o_contentTv.setVisibility(View.INVISIBLE);
                }
                break;

            case 5:     // 销售去向
                o_moreIv.setVisibility(View.VISIBLE);
                // The content text is hidden as well as cleared on this row.
                o_contentTv.setVisibility(View.INVISIBLE);
                o_contentTv.setText("");
                break;

            case 6:     // 软件更新
                o_moreIv.setVisibility(View.VISIBLE);
                o_contentTv.setVisibility(View.VISIBLE);
                o_contentTv.setText("v" + AppUtils.getAppVersionName(mContext));
                break;
            default:
                break;

        }
        return view;
    }
}
