/*
 * Shows one category's fields, taken from the "info" and "detail" extras, and offers batch
 * management, instructions, an edit screen and a delete confirmation. onCreate reads the extras
 * before building views, and initViews ends by calling setValues, so both objects must be present
 * by then. When the edit screen returns OK, onActivityResult copies the returned fields into the
 * same info and detail objects, sets edited and redraws with setValues. Leaving by the back icon
 * or back key reports RESULT_OK only after such an edit, while a confirmed delete always reports
 * RESULT_OK, so the calling screen can tell when to reload.
 */
package com.telnono.seedmgmt.activity.categorymanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedsdk.beans.CategoryInfo;
import com.telnono.seedsdk.beans.resp.CategoryDetail;
import com.telnono.seedsdk.code.RequestConfigFactory;

public class CategoryDetailActivity extends AbstractActivity implements View.OnClickListener {

    private Context mContext;
    /**
     * info holds the list-level fields and detail the license and code-id keys. Both are passed on
     * to child screens and updated in place after an edit, so later intents carry the edited
     * values.
     */
    private CategoryInfo info;
    private CategoryDetail detail;
    private TextView o_licenseTv;
    private TextView o_codeIdNameTv;
    private TextView o_categoryTypeName;
    private TextView o_categoryStyleName;
    private TextView o_categoryLabelName;
    private TextView o_categoryName;
    private TextView o_growthRange;
    private TextView o_growthSeason;
    private TextView o_growthPlace;
    private TextView o_codeIdTv;
    private LinearLayout o_1LL;
    private LinearLayout o_4LL;
    private LinearLayout o_5LL;
    private TextView o_codeId4S1;
    private TextView o_codeId4S2;
    private TextView o_codeId4S3;
    private TextView o_codeId4S4;
    private TextView o_codeId5S1;
    private TextView o_codeId5S2;
    private TextView o_codeId5S3;
    private TextView o_codeId5S4;
    private TextView o_codeId5S5;
    private TextView o_createTimeTv;
    private TextView o_codeId6S2;
    private TextView o_quarCertNumTv;
    private LinearLayout o_6LL;
    private Button o_manageBt;
    private Button o_deleteBt;
    private Button o_modifyBt;
    private Button o_InfoBt;

    /**
     * Request code for the edit screen; onActivityResult acts only on an OK result that carries
     * this code.
     */
    private final int MODIFY = 46456;
    /**
     * Becomes true once an edit comes back OK and never resets, so a later exit by back still
     * reports RESULT_OK.
     */
    private boolean edited = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_catagory_detail);
        getDatas();
        initViews();
    }



    /**
     * Both objects are read only when the extras contain "info"; "detail" is read without its own
     * check. With no extras or no "info" key, both stay null.
     */
    private void getDatas() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null&&bundle.containsKey("info")){
            info = (CategoryInfo)bundle.getSerializable("info");
            detail = (CategoryDetail) bundle.getSerializable("detail");
        }
    }

    private ImageView o_backIv;
    private TextView o_titleTv;
    private ImageView o_moreIv;
    private LinearLayout o_titleLL;

    /**
     * Finds the title bar, buttons and field views, wires the click listeners, then fills the
     * fields through setValues. It must run after getDatas, because setValues reads info and
     * detail at once.
     */
    private void initViews() {
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        o_titleTv.setText(getResources().getString(R.string.category_detail));
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        o_licenseTv = (TextView) findViewById(R.id.tv_license);
        o_6LL = (LinearLayout) findViewById(R.id.ll_6);

        // Android reads this int as ARGB, so the top byte 0xCC makes the title bar partly
        // transparent.
        o_titleLL.setBackgroundColor(0XCC009DFF);
        o_moreIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);
        // The add icon gets an image and a listener but stays INVISIBLE, so it keeps its space in
        // the title bar and cannot be tapped.
        o_moreIv.setVisibility(View.INVISIBLE);
        o_manageBt = (Button)findViewById(R.id.bt_batch_manage);
        o_deleteBt = (Button)findViewById(R.id.bt_delete);
        o_modifyBt = (Button)findViewById(R.id.bt_modify);
        o_InfoBt = (Button)findViewById(R.id.bt_instructions);
        o_quarCertNumTv = (TextView)findViewById(R.id.tv_quar_cert_num);
        o_InfoBt.setOnClickListener(this);
        o_manageBt.setOnClickListener(this);
        o_deleteBt.setOnClickListener(this);
        o_modifyBt.setOnClickListener(this);
        o_backIv.setOnClickListener(this);
        o_1LL = (LinearLayout)findViewById(R.id.ll_1);
        o_4LL = (LinearLayout)findViewById(R.id.ll_4);
        o_5LL = (LinearLayout)findViewById(R.id.ll_5);
        o_categoryTypeName = (TextView)findViewById(R.id.tv_crop_name);
        o_categoryStyleName = (TextView)findViewById(R.id.tv_seed_type);
        o_categoryLabelName = (TextView)findViewById(R.id.tv_label);
        o_categoryName = (TextView)findViewById(R.id.tv_categoryinfo_name);
        o_growthRange = (TextView)findViewById(R.id.tv_plant_area);
        o_growthSeason = (TextView)findViewById(R.id.tv_plant_season);
        o_growthPlace = (TextView)findViewById(R.id.tv_product_area);
        o_codeIdNameTv = (TextView)findViewById(R.id.tv_code_id);
        o_codeIdTv = (TextView)findViewById(R.id.tv_ID_code);
        o_codeId4S1 = (TextView)findViewById(R.id.ed_4_name_1);
        o_codeId4S2 = (TextView)findViewById(R.id.ed_4_name_2);
        o_codeId4S3 = (TextView)findViewById(R.id.ed_4_name_3);
        o_codeId4S4 = (TextView)findViewById(R.id.ed_4_name_4);
        o_codeId5S1 = (TextView)findViewById(R.id.ed_5_name_1);
        o_codeId5S2 = (TextView)findViewById(R.id.ed_5_name_2);
        o_codeId5S3 = (TextView)findViewById(R.id.ed_5_name_3);
        o_codeId5S4 = (TextView)findViewById(R.id.ed_5_name_4);
        o_codeId5S5 = (TextView)findViewById(R.id.sp_5_1);
        o_codeId6S2 = (TextView)findViewById(R.id.tv_6_name_2);
        o_createTimeTv = (TextView)findViewById(R.id.tv_createtime);
        setValues();
    }

    /**
     * Writes the info fields and the detail license into their views, then picks the code-id
     * layout. It runs on create and again after each edit, so every branch sets the visibility of
     * each group it uses.
     */
    private void setValues(){
        o_categoryTypeName.setText(info.getCategory_type_name());
        o_categoryStyleName.setText(info.getCategory_style_name());
        o_categoryName.setText(info.getCategory_name());
        o_growthRange.setText(info.getGrowth_range());
        o_growthSeason.setText(info.getGrowth_season());
        o_growthPlace.setText(info.getGrowth_place());
        o_createTimeTv.setText(info.getCreate_time());
        o_categoryLabelName.setText(info.getCategory_label_name());
        o_quarCertNumTv.setText(info.getQuar_cert_num());
        o_licenseTv.setText(detail.getLicense_code());
        // The label picks the code-id layout. Labels 1, 2, 3 and 6 use the single-field row, 4 the
        // four-field group and 5 the five-field group; the second row shows only for 6. Any other
        // value leaves the other code-id views as they were.
        int label = info.getCategoryLabel();
        // The second row is hidden before the branches so only label 6 shows it again. A redraw
        // after an edit that moves from 6 to another label therefore hides it.
        o_6LL.setVisibility(View.GONE);
        if (label==1){
            o_codeIdNameTv.setText(getResources().getString(R.string.category_code_id));
            o_1LL.setVisibility(View.VISIBLE);
            o_4LL.setVisibility(View.GONE);
            o_5LL.setVisibility(View.GONE);
            o_codeIdTv.setText(detail.getS1key1());

        }else if(label ==2){
            o_codeIdNameTv.setText(getResources().getString(R.string.code_id_2));
            o_1LL.setVisibility(View.VISIBLE);
            o_4LL.setVisibility(View.GONE);
            o_5LL.setVisibility(View.GONE);
            o_codeIdTv.setText(detail.getS2key1());
        }else if(label == 3){
            o_codeIdNameTv.setText(getResources().getString(R.string.code_id_3));
            o_1LL.setVisibility(View.VISIBLE);
            o_4LL.setVisibility(View.GONE);
            o_5LL.setVisibility(View.GONE);
            o_codeIdTv.setText(detail.getS3key1());
        }else if(label==4){
            o_codeIdNameTv.setText(getResources().getString(R.string.code_id_4));
            o_1LL.setVisibility(View.GONE);
            o_4LL.setVisibility(View.VISIBLE);
            o_5LL.setVisibility(View.GONE);
            o_codeId4S1.setText(detail.getS4key1());
            o_codeId4S2.setText(detail.getS4key2());
            o_codeId4S3.setText(detail.getS4key3());
            o_codeId4S4.setText(detail.getS4key4());
        }else if(label==5){
            o_1LL.setVisibility(View.GONE);
            o_4LL.setVisibility(View.GONE);
            o_5LL.setVisibility(View.VISIBLE);
            o_codeId5S1.setText(detail.getS5key1());
            o_codeId5S2.setText(detail.getS5key2());
            o_codeId5S3.setText(detail.getS5key3());
            o_codeId5S4.setText(detail.getS5key4());
            // Key 5 is parsed as an int: 0 and 1 each get their own text and any other number the
            // third, so "2" or "-1" gives the third text. A non-numeric or null value throws, is
            // caught and printed, and leaves the previous text in place.
            try {
                int k5 = Integer.parseInt(detail.getS5key5());
                String k5Name;
                if (k5 ==0){
                    k5Name ="高毒";
                }else if (k5 ==1){
                    k5Name ="中毒";
                }else {
                    k5Name="低毒";
                }
                o_codeId5S5.setText(k5Name);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(label == 6){
            o_codeIdNameTv.setText(getResources().getString(R.string.code_id_6));
            o_1LL.setVisibility(View.VISIBLE);
            o_4LL.setVisibility(View.GONE);
            o_5LL.setVisibility(View.GONE);
            o_6LL.setVisibility(View.VISIBLE);
            o_codeId6S2.setText(detail.getS6key2());
            o_codeIdTv.setText(detail.getS6key1());
        }
    }

    /**
     * Buttons are matched by id and the back icon and instructions button by view identity. Only
     * the edit screen is started for a result, so only its answer reaches onActivityResult here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.bt_batch_manage){
            Intent intent = new Intent(mContext,BatchManageActivity.class);
            intent.putExtra("info",info);
            intent.putExtra("detail",detail);
            startActivity(intent);

        }else if (v.getId()==R.id.bt_delete){
            // Deleting only opens a confirmation; nothing is sent until the user confirms.
            toDelCategory(info);

        }else if (v.getId()==R.id.bt_modify){
            Intent intent = new Intent(mContext,AddCategoryActivity.class);
            intent.putExtra("info",info);
            intent.putExtra("detail",detail);
            startActivityForResult(intent,MODIFY);

        }else if (v==o_backIv){
            if (edited){
                setResult(RESULT_OK);
            }
            finish();
        }else if (v==o_InfoBt){
            Intent intent = new Intent(mContext,InstructionActivity.class);
            intent.putExtra("info",info);
            startActivity(intent);
        }
    }

    /**
     * Builds a dialog from an inflated layout with its own title and message. Confirm posts the
     * delete request for this category's id and cancel just dismisses. On success the response is
     * shown, RESULT_OK is set, then the dialog is dismissed before finish. On failure the message
     * is shown and the dialog stays open, so the user can retry or cancel.
     */
    private void toDelCategory(final CategoryInfo info) {
        View view = LayoutInflater.from(mContext).inflate(R
                .layout.dialog_find_code, null);
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        Button o_sureBt = (Button) view.findViewById(R
                .id.bt_find_sure);
        Button o_cancel = (Button) view.findViewById(R
                .id.bt_find_cancel);
        title.setText("删除提示");
        content.setText("确定要删除该品种么？");
        o_sureBt.setText(getResources().getString(R.string.sure));
        o_sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                        @Override
                        public void onFailed(String s, int i) {
                            TopNetManager.showToast(s);
                        }

                        @Override
                        public void onSuccess(String response) {
                            TopNetManager.showToast(response);
                            setResult(RESULT_OK);
                            dialog.dismiss();
                            finish();
                        }
                    },RequestConfigFactory.delCategory(info.getCategoryId()));
                }catch (Exception e){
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
        // With the dialog not cancelable, the back key and outside taps do nothing, so only the
        // two buttons close it.
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * The back key does what the back icon does and returns true so the default handling does not
     * also run; any other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if (edited){
                setResult(RESULT_OK);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies each returned field into the existing info and detail rather than replacing them.
     * Fields not listed, such as the category id and create time, keep their old values, so a
     * later delete still targets the same id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK&&requestCode==MODIFY){
            Bundle bundleRes = data.getExtras();
            CategoryInfo resInfo = (CategoryInfo)bundleRes.getSerializable("info");
            CategoryDetail resDetail = (CategoryDetail) bundleRes.getSerializable("detail");



            info.setCategory_name(resInfo.getCategory_name());
            info.setCategory_type_name(resInfo.getCategory_type_name());
            info.setCategoryType(resInfo.getCategoryType());
            info.setCategory_style(resInfo.getCategory_style());
            info.setCategory_style_name(resInfo.getCategory_style_name());
            info.setCategory_label_name(resInfo.getCategory_label_name());
            info.setCategoryLabel(resInfo.getCategoryLabel());
            info.setGrowth_place(resInfo.getGrowth_place());
            info.setGrowth_range(resInfo.getGrowth_range());
            info.setGrowth_season(resInfo.getGrowth_season());
            info.setQuar_cert_num(resInfo.getQuar_cert_num());

            detail.setCategory_name(resDetail.getCategory_name());
            detail.setCategory_style_name(resDetail.getCategory_style_name());
            detail.setCategoryStyle(resDetail.getCategoryStyle());
            detail.setCategory_type_name(resDetail.getCategory_type_name());
            detail.setCategoryType(resDetail.getCategoryType());
            detail.setLicense_code(resDetail.getLicense_code());

            detail.setS1key1(resDetail.getS1key1());
            detail.setS2key1(resDetail.getS2key1());
            detail.setS3key1(resDetail.getS3key1());
            detail.setS4key1(resDetail.getS4key1());
            detail.setS4key2(resDetail.getS4key2());
            detail.setS4key3(resDetail.getS4key3());
            detail.setS4key4(resDetail.getS4key4());
            detail.setS5key1(resDetail.getS5key1());
            detail.setS5key2(resDetail.getS5key2());
            detail.setS5key3(resDetail.getS5key3());
            detail.setS5key4(resDetail.getS5key4());
            detail.setS5key5(resDetail.getS5key5());
            detail.setS6key1(resDetail.getS6key1());
            detail.setS6key2(resDetail.getS6key2());

            // edited is set before redrawing, so leaving afterwards reports RESULT_OK to the list
            // screen.
            edited = true;
            setValues();
        }
    }
}
