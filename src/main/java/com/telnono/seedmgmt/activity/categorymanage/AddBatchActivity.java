/*
 * Form for adding a batch under a category, or editing an existing one. The intent must carry a
 * CategoryInfo under "info", whose name is shown and whose id is attached to the batch. The
 * presence of a BatchInfo under "batchinfo" switches to edit mode and prefills the fields. Saving
 * checks the fields in order and stops at the first problem with a toast. It then fills a
 * BatchInfo and posts an update or an add request. On success the batch is returned under
 * "batchinfo" with RESULT_OK and the screen closes.
 */
package com.telnono.seedmgmt.activity.categorymanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedsdk.beans.BatchInfo;
import com.telnono.seedsdk.beans.CategoryInfo;
import com.telnono.seedsdk.code.RequestConfigFactory;

import org.json.JSONException;

public class AddBatchActivity extends AbstractActivity implements View.OnClickListener {

    private ImageView o_backIv;
    private TextView  o_titleTv;
    private LinearLayout o_titleLL;
    private ImageView o_moreIv;

    /**
     * Holds this activity itself; it is used as the context for network requests.
     */
    private AddBatchActivity mContext;
    private CategoryInfo info;
    private BatchInfo batchInfo;

    private TextView o_codeNameEd;
    private TextView o_createTimeTv;
    private EditText o_batchEd;
    private EditText o_dateCount;
    private Spinner  o_unitSp;

    private Button o_saveBtn;
    private RadioGroup o_packTypeRg;
    private EditText o_countEd;
    private RadioButton o_manyRb,o_singleRb;
    private EditText o_weightEd;
    /**
     * True only when a "batchinfo" extra was supplied; it selects the title, the prefill, and
     * update versus add in toSave.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);
        mContext = this;
        // getDatas must run before initViews, which reads info, batchInfo and isEdit.
        getDatas();
        initViews();
    }

    private void getDatas(){
        Bundle bundle =getIntent().getExtras();
        if(bundle != null && bundle.containsKey("info")){
            info = (CategoryInfo) bundle.getSerializable("info");
        }
        if( bundle !=null && bundle.containsKey("batchinfo")){
            isEdit = true;
            batchInfo = (BatchInfo)bundle.getSerializable("batchinfo");
        }
    }

    private void initViews(){
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleLL =(LinearLayout)findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xcc009dff);
        o_backIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.INVISIBLE);
        if(isEdit){
            o_titleTv.setText("修改批号");
        }else {
            o_titleTv.setText("添加批号");
        }
        o_codeNameEd = (TextView)findViewById(R.id.tv_categoryinfo_name);
        o_countEd = (EditText)findViewById(R.id.ed_count);
        o_weightEd = (EditText)findViewById(R.id.ed_weight);
        o_dateCount =(EditText)findViewById(R.id.ed_date_count);
        o_batchEd =(EditText)findViewById(R.id.ed_batch_code);
        o_manyRb = (RadioButton)findViewById(R.id.rb_packet_many);
        o_singleRb =(RadioButton)findViewById(R.id.rb_packet_single);
        o_packTypeRg =(RadioGroup)findViewById(R.id.rg_pack_type);
        o_saveBtn = (Button)findViewById(R.id.bt_save);
        o_saveBtn.setOnClickListener(this);
        o_unitSp = (Spinner)findViewById(R.id.sp_unit);
        // info is dereferenced here and again in toSave, so the "info" extra is required.
        o_codeNameEd.setText(info.getCategory_name());
        o_packTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Single packing forces a spec of 1 and locks the field; any other choice unlocks
                // it and clears it.
                if(checkedId == R.id.rb_packet_single){
                    o_countEd.setEnabled(false);
                    o_countEd.setText("1");
                }else{
                    o_countEd.setEnabled(true);
                    o_countEd.setText("");
                }
            }
        });
        if(isEdit){
            o_batchEd.setText(batchInfo.getBatch_name());
            o_countEd.setText(""+batchInfo.getSpecs());
            o_weightEd.setText(""+batchInfo.getWeight());
            o_dateCount.setText(""+batchInfo.getShelf_life());
            // Pack type 0 means "many", and any other value means "single"; toSave writes back the
            // same mapping.
            if(batchInfo.getPackType()==0)
                o_manyRb.setChecked(true);
            else
                o_singleRb.setChecked(true);
            int unit = batchInfo.getUnit();
            // The stored unit is a spinner position index, and toSave saves
            // getSelectedItemPosition() back into it.
            o_unitSp.setSelection(unit);
        }

    }

    @Override
    public void onClick(View v) {
        if(v == o_backIv){
            finish();
        }
        if(v == o_saveBtn){
            toSave(v);
        }
    }

    private void toSave(final View v){
        String code =o_batchEd.getText().toString().trim();
        if(StringUtils.isEmpty(code)){
            TopNetManager.showToast("批号未输入");
            return;
        }
        String count = o_countEd.getText().toString().trim();
        if(StringUtils.isEmpty(count)){
            TopNetManager.showToast("包装规格未输入");
            return;
        }
        // The spec must be within 1 to 10000 inclusive; digits beyond int range are out of it too.
        if(count.length()>5||Integer.valueOf(count)>10000||Integer.valueOf(count)<1){
            TopNetManager.showToast("包装规格请输入1-10000的值");
            return;
        }
        String weight = o_weightEd.getText().toString().trim();
        if(StringUtils.isEmpty(weight)){
            TopNetManager.showToast("净含量未输入");
            return;
        }
        String datecount = o_dateCount.getText().toString().trim();
        if(StringUtils.isEmpty(datecount)){
            TopNetManager.showToast("质保期未输入");
            return;
        }
        // The length check comes first and short-circuits, so e.g. "123" is rejected before
        // parsing and only 1 to 12 passes.
        if(datecount.length()>2||Integer.valueOf(datecount)>12||Integer.valueOf(datecount)<1){
            TopNetManager.showToast("质保期请输入1-12的值");
            return;
        }

        // Edit mode changes the received batchInfo in place, so fields this form does not touch
        // are sent unchanged. Here the unit name is the spinner item's text.
        if(isEdit){
            batchInfo.setCategoryId(info.getCategoryId());
            batchInfo.setBatch_name(code);
            batchInfo.setShelf_life(Integer.parseInt(datecount));
            batchInfo.setUnit(o_unitSp.getSelectedItemPosition());
            batchInfo.setUnit_name(String.valueOf(o_unitSp.getSelectedItem()));
            batchInfo.setWeight(Float.parseFloat(weight));
            batchInfo.setSpecs(Integer.parseInt(count));
            if(o_manyRb.isChecked()){
                batchInfo.setPackType(0);
            }else{
                batchInfo.setPackType(1);
            }
            try{
                // The pressed save button stays disabled from request start until the request
                // finishes.
                OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        v.setEnabled(false);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        v.setEnabled(true);
                    }

                    @Override
                    public void onFailed(String msg, int num) {
                        TopNetManager.showToast(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        TopNetManager.showLToast(response);
                        Intent intent = new Intent();
                        intent.putExtra("batchinfo",batchInfo);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                },RequestConfigFactory.updateBatch(batchInfo));
            }catch (JSONException e){
                e.printStackTrace();
            }


        }else{
            // Add mode starts a fresh BatchInfo. The unit name comes from a fixed four-entry array
            // indexed by spinner position modulo 4, e.g. position 1 gives "千克", and so would
            // position 5.
            batchInfo  = new BatchInfo();
            batchInfo.setCategoryId(info.getCategoryId());
            batchInfo.setBatch_name(code);
            batchInfo.setShelf_life(Integer.parseInt(datecount));
            batchInfo.setUnit(o_unitSp.getSelectedItemPosition());
            String[] strings ={"克", "千克", "粒", "株"};
            batchInfo.setUnit_name(strings[o_unitSp.getSelectedItemPosition()%strings.length]);
            batchInfo.setWeight(Float.parseFloat(weight));
            batchInfo.setSpecs(Integer.parseInt(count));
            if(o_manyRb.isChecked()){
                batchInfo.setPackType(0);
            }else{
                batchInfo.setPackType(1);
            }
        // A failure while building the request is only printed; the button stays enabled and no
        // message is shown.
        try{
                OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                    @Override
                    public void onFailed(String msg, int num) {
                        TopNetManager.showToast(msg);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        v.setEnabled(false);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        v.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String response) {
                        TopNetManager.showLToast(response);
                        Intent intent = new Intent();
                        intent.putExtra("batchinfo",batchInfo);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                },RequestConfigFactory.addBatch(batchInfo));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
