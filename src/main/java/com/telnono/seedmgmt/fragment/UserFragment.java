/*
 * Shows the signed-in user's profile screen and routes its actions to other screens. onCreateView
 * inflates the layout, wires the title bar, list and logout button in initViews, then posts a
 * user-info request whose success stores mUserInfo and builds the list adapter. List clicks are
 * chosen by row position and, for some rows, by the user type of mUserInfo, which stays null until
 * that request succeeds. The scan screen and the settings screen report back through
 * onActivityResult, told apart by the SAOYISAO and SET request codes.
 */
package com.telnono.seedmgmt.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.PreferenceUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.LoginActivity;
import com.telnono.seedmgmt.activity.MeSetActivity;
import com.telnono.seedmgmt.activity.ModifyPswdActivity;
import com.telnono.seedmgmt.activity.SaoyisaoActivity;
import com.telnono.seedmgmt.activity.companymanage.CompanyManageActivity;
import com.telnono.seedmgmt.activity.usermanage.UserManageActivity;
import com.telnono.seedmgmt.adapter.UserInfoAdapter;
import com.telnono.seedsdk.beans.CompanyInfo;
import com.telnono.seedsdk.beans.UserInfo;
import com.telnono.seedsdk.code.RequestConfigFactory;
import com.telnono.seedsdk.manager.UpdateManager;

import org.json.JSONException;

public class UserFragment extends Fragment {

	private static final String ARG_PARAM1 = "param1";
	
	private String mParam1;
    private ListView lv_info;
	private Context mContext;
    UserInfo mUserInfo=null;
    private UserInfoAdapter adapter;
	private TextView o_titleTv;
	private LinearLayout o_titleLL;
	private TextView o_versionTv;
	/**
	 * Request code for MeSetActivity; onActivityResult compares against it to apply the returned
	 * company name.
	 */
	private int SET = 1598;
	/**
	 * Request code for SaoyisaoActivity; its result is read as a scanned string in
	 * onActivityResult.
	 */
	private int SAOYISAO = 123;

	public UserFragment() {
		// Required empty public constructor
	}

	/**
	 * The value goes into the arguments Bundle rather than a field, so it survives fragment
	 * recreation; onCreate reads it back into mParam1.
	 */
	public static UserFragment newInstance(String param1) {
		UserFragment fragment = new UserFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user, container, false);
		// Set before initViews and getUserInfo, which both use mContext for intents, preferences
		// and the network call.
		mContext = getActivity();
		initViews(view);
		// The request is asynchronous, so the view is returned with an empty list and filled in
		// later by onSuccess.
		getUserInfo();
		return view;
	}
	
	private void initViews(View view){
		o_titleTv = (TextView) view.findViewById(R.id.tv_title_content);
		o_titleTv.setText("我的");
		o_titleLL = (LinearLayout) view.findViewById(R.id.ll_title);
		// ARGB colour: alpha 0xcc makes the title bar about 80% opaque.
		o_titleLL.setBackgroundColor(0xcc009dff);
		lv_info=(ListView) view.findViewById(R.id.lv_userinfo);
		o_versionTv=(TextView) view.findViewById(R.id.tv_frag_version);
		view.findViewById(R.id.iv_title_back).setVisibility(View.VISIBLE);
		view.findViewById(R.id.iv_title_file).setVisibility(View.VISIBLE);
		((ImageView)view.findViewById(R.id.iv_title_file)).setImageResource(R.drawable.ic_sys_white);
		view.findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		view.findViewById(R.id.iv_title_file).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent  intent=new Intent(mContext,SaoyisaoActivity.class);
				startActivityForResult(intent, SAOYISAO);
			}
		});
		String versionText= "技术支持\n示例企业\n客服热线：400-000-0000";
		o_versionTv.setText(versionText);
		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are checked with separate ifs rather than else-if, so one click can
				// match several blocks. The type-dependent blocks need mUserInfo; before it loads,
				// only rows 1, 2 and 5 react.
				if(position==1){
					Intent intent = new Intent();
					intent.setClass(getActivity(), ModifyPswdActivity.class);
					startActivity(intent);
				}
				if(mUserInfo!=null){
					// The update-check row sits at position 4 for user type 2 and at 6 for type 1.
					// For example, type 1 tapping row 4 skips this block and opens
					// UserManageActivity below.
					if((mUserInfo.getUserType()==2&&position==4)||(mUserInfo.getUserType() == 1&&position==6)){
						try {
							UpdateManager.getInstance(mContext).checkAppUpdate(new UpdateManager.CheckCallBack() {
								@Override
								public void onResult(boolean isnewest) {
									// Only the up-to-date case gives feedback here; a false result
									// shows nothing from this callback.
									if(isnewest){
										TopNetManager.showToast("已经是最新版本");
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				if(position==2){
					getCompanyInfo();
				}
				//用户管理
				if(mUserInfo!=null){
					if(mUserInfo.getUserType() == 1&&position==4){
						Intent  intent=new Intent(getActivity(),UserManageActivity.class);
						intent.putExtra("userinfo", mUserInfo);
						startActivity(intent);
					}
				}
				//企业信息
				if(position==5){
					Intent  intent=new Intent(getActivity(),CompanyManageActivity.class);
					// mUserInfo is passed as-is and is still null if the user-info request has not
					// succeeded.
					intent.putExtra("userinfo", mUserInfo);
					startActivity(intent);
				}
			}
		});
		view.findViewById(R.id.bt_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//清空SharedPreferences中保存的密码
				PreferenceUtils.write(mContext,"sharedb","pass","");
				// The host activity is finished after starting the login screen, so Back does not
				// return to this profile.
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_right_out_activity);
				getActivity().finish();
			}
		});
	}

	/**
	 * 用户信息
	 */
	private void getUserInfo() {
		try {
			// On failure, a toast shows the message and error number, and mUserInfo stays null.
			OkHttpUtils.getInstance().post(mContext, new IResponseListener<UserInfo>() {

				@Override
				public void onFailed(String errMsg,int errNum) {
					TopNetManager.showToast(errMsg + ",err:"+errNum);
				}

				@Override
				public void onSuccess(UserInfo userInfo) {
                    mUserInfo=userInfo;
                    // A new adapter is built on each success; onActivityResult later refreshes
                    // this instance.
                    adapter =new UserInfoAdapter(mContext, userInfo);
                    lv_info.setAdapter(adapter);
				}
			}, RequestConfigFactory.getUserInfo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 企业信息
	 */
	private void getCompanyInfo() {
		try {
			OkHttpUtils.getInstance().post(mContext, new IResponseListener<CompanyInfo>() {
				@Override
				public void onFailed(String errMsg,int errNum) {
					TopNetManager.showToast(errMsg + ",err:"+errNum);
				}
				@Override
				public void onSuccess(CompanyInfo companyInfo) {
						// The company record is fetched first so that MeSetActivity receives it
						// together with mUserInfo; its reply comes back under SET.
						Intent  intent=new Intent(getActivity(),MeSetActivity.class);
						intent.putExtra("userinfo", mUserInfo);
						intent.putExtra("companyinfo", companyInfo);
						startActivityForResult(intent, SET);
				}
			}, RequestConfigFactory.getCompany());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so data is only read when the called screen
		// reported RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SET) {
				 // Only the company name is copied into the existing mUserInfo. The adapter was
				 // built from this same object, so notifyDataSetChanged redraws the changed name.
				 UserInfo  userInfo=(UserInfo) data.getExtras().getSerializable("info");
				 if(mUserInfo!=null){//更改用户信息
					mUserInfo.setCompany_name(userInfo.getCompany_name());
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
			}
			if(requestCode==SAOYISAO){
				String scanResult = data.getExtras().getString("result");
				if(scanResult.contains("http:")){
					Intent intent = new Intent(); 
			        intent.setAction(Intent.ACTION_VIEW); 
			        Uri content_url = Uri.parse(scanResult); 
			        intent.setData(content_url); 
			        // NEW_TASK is set because the view intent is started through mContext.
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        mContext.startActivity(intent);
				}
			}
		}
	}

}
