/*
 * Runs the packaging screen: three fragments sit in a pager whose page is picked by the top radio
 * group, and the screen opens on the third tab. The title bar's right icon calls toSave() on the
 * fragment that adapter.getItem returns for the current page, and the back icon finishes.
 * Fragments call toGetSeedType, toGetBatch or toSaoYiSao to start a picker for a result.
 * onActivityResult then hands an OK result to the first fragment whose requestCodes array holds
 * that request code.
 */
package com.telnono.seedmgmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnono.astoplib.widget.CustomViewPager;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.fragment.AbstractFragment;
import com.telnono.seedmgmt.fragment.PacketLeftFragment;
import com.telnono.seedmgmt.fragment.PacketMiddleFragment;
import com.telnono.seedmgmt.fragment.PacketRightFragment;
import com.telnono.seedsdk.beans.BatchInfo;
import com.telnono.seedsdk.beans.CategoryInfo;

public class PacketMainActivity extends AbstractActivity implements View.OnClickListener{

	private Context mContext;

	private ImageView o_backIv;
	private ImageView o_moreIv;
	private TextView o_titleTv;
	private LinearLayout o_titleLL;

	private RadioGroup o_contentGp;
	private CustomViewPager o_contentVp;
	private MyPageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_packet_main);
		initViews();
	}


	private void initViews(){

		o_titleTv = (TextView) findViewById(R.id.tv_title_content);
		o_titleTv.setText("包装管理");
		o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
		o_titleLL.setBackgroundColor(0xcc009dff);
		o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
		o_backIv = (ImageView) findViewById(R.id.iv_title_back);
		o_backIv.setOnClickListener(this);
		o_backIv.setImageResource(R.drawable.ic_back);
		o_moreIv.setImageResource(R.drawable.btn_packet);
		o_backIv.setVisibility(View.VISIBLE);
		o_moreIv.setVisibility(View.VISIBLE);
		o_moreIv.setOnClickListener(this);

		// 配置ViewPager选项卡;
		o_contentVp = (CustomViewPager) findViewById(R.id.vp_content);
		adapter = new MyPageAdapter(getSupportFragmentManager());
		o_contentVp.setAdapter(adapter);
		// Swiping is turned off here, so the radio group listener below is what sets the shown
		// page.
		o_contentVp.setPagingEnabled(false);

		o_contentGp = (RadioGroup) findViewById(R.id.rg_top);
		o_contentGp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each checked id is turned into its child index, which is used as the pager
				// position, so the buttons must be laid out in the same order as adapter positions
				// 0 to 2. An id that matches no child leaves the page as it is.
				int count = group.getChildCount();
				for(int i=0;i<count;i++){
					if(group.getChildAt(i).getId() == checkedId){ // 选中按钮的位置
						o_contentVp.setCurrentItem(i); // 更改内容;
					}
				}
			}
		});
		// Checking child 2 fires the listener above, so the pager opens on position 2
		// (PacketRightFragment). This needs at least three children in the group, with child 2
		// being a RadioButton.
		RadioButton o_rb = (RadioButton) o_contentGp.getChildAt(2);
		o_rb.setChecked(true);
	}

	private class MyPageAdapter extends FragmentPagerAdapter{

		public MyPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position outside 0 to 2 falls back to the left fragment, but getCount() is 3, so
			// only 0 to 2 are expected.
			return position == 0? PacketLeftFragment.getInstance():
				position == 1? PacketMiddleFragment.getInstance():
					position == 2? PacketRightFragment.getInstance():PacketLeftFragment.getInstance();
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	@Override
	public void onClick(View v) {

		if(v == o_backIv){
			finish();
		}

		if(v == o_moreIv){
			int local = o_contentVp.getCurrentItem();
			// Every fragment the adapter returns must extend AbstractFragment, or this cast
			// throws.
			AbstractFragment anInterface = (AbstractFragment) adapter.getItem(local);
			anInterface.toSave();
		}
	}


	// 获取品种
	public void toGetSeedType(int requestCode,CategoryInfo info){
		// The category_id extra is added only when info is non-null. requestCode must appear in
		// the calling fragment's requestCodes, or onActivityResult will not route the result back.
		Intent intent = new Intent(PacketMainActivity.this, GetCategoryInfoActivity.class);
		if(info != null){
			intent.putExtra("category_id", info.getCategoryId());
		}
		startActivityForResult(intent, requestCode);
	}

	// 获取批次
	public void toGetBatch(int requestCode,int category_id,BatchInfo batchInfo){
		Intent intent = new Intent(PacketMainActivity.this,GetBatchActivity.class);
		// category_id is always sent, while batch_id is sent only when batchInfo is non-null.
		intent.putExtra("category_id",category_id);
		if(batchInfo != null){
			intent.putExtra("batch_id", batchInfo.getBatch_id());
		}
		startActivityForResult(intent, requestCode);
	}

	// 获取扫一扫
	public void toSaoYiSao(int requestCode){
		Intent intent = new Intent(PacketMainActivity.this, MySaoYiSaoActivity.class);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped here, so fragments only ever see RESULT_OK.
		if(resultCode != RESULT_OK){
			return;
		}
		if(adapter == null){
			return;
		}

		// The search stops at the first match. If two fragments list the same code, only the one
		// at the lower position gets it, and a code that no fragment lists is discarded.
		int count = adapter.getCount();
		for(int i=0;i<count;i++){
			AbstractFragment fragment = (AbstractFragment) adapter.getItem(i);
			int length = fragment.requestCodes.length;
			for(int j=0;j<length;j++){
				if(requestCode == fragment.requestCodes[j]){
					fragment.onResult(requestCode, resultCode, data);
					return;
				}
			}
		}
	}
}
