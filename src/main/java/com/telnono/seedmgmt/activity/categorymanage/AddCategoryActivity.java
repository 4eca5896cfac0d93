/*
 * Shows a form for creating a new seed category or editing an existing one, and posts it to the
 * server. onCreate reads optional "info" and "detail" extras, whose presence switches the screen
 * into edit mode, then initViews binds the widgets and fires three independent requests for
 * category types, styles and labels. Each response fills its own spinner and, in edit mode,
 * selects the saved entry; picking a parent type refills the child type spinner, and picking a
 * label switches which code-entry block is visible. toSave validates the form, copies the values
 * into the info and detail beans and posts an add or update request, returning both beans with
 * RESULT_OK on success.
 */
package com.telnono.seedmgmt.activity.categorymanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telnono.astoplib.dialog.NotifyDialog;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedmgmt.adapter.CategoryTypeAdapter;
import com.telnono.seedsdk.beans.CategoryInfo;
import com.telnono.seedsdk.beans.CategoryLabel;
import com.telnono.seedsdk.beans.CategoryStyle;
import com.telnono.seedsdk.beans.CategoryType;
import com.telnono.seedsdk.beans.resp.CategoryDetail;
import com.telnono.seedsdk.beans.resp.QueryCategoryLabelResp;
import com.telnono.seedsdk.beans.resp.QueryCategoryStyleResp;
import com.telnono.seedsdk.beans.resp.QueryCategoryTypeResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Also serves as the click listener for the back arrow and the save button. datalist, childList
 * and stylelist stay null until their request succeeds, while labelList starts as an empty list,
 * so code that reads them by spinner position must wait for the responses.
 */
public class AddCategoryActivity extends AbstractActivity implements View.OnClickListener {
    private Context mContext;
    //	需要修改的栏目
    private Spinner o_categoryType1Spn;
    private Spinner o_categoryType2Spn;
    private Spinner o_categoryType3Spn;
    private Spinner o_categoryLabelSpn;
    private EditText o_licenseEd;
    /**
     * Bound to the ed_approval_code view, but it holds the category name: edit mode fills it from
     * info.getCategory_name() and toSave reads it as categoryName.
     */
    private EditText o_categoryNameEd;
    /**
     * Bound to the same view id as o_codeId, so both fields refer to one EditText.
     */
    private EditText o_approvalCodeIdEd;
    private EditText o_growthRangeEd;
    private EditText o_growthSeasonEd;
    private EditText o_growthPlaceEd;
    private EditText o_quarCertNumEd;
    private TextView o_createTimeTv;


    private ImageView o_backIv;
    private TextView o_titleTv;
    private ImageView o_moreIv;
    private Button o_saveBtn;
    private LinearLayout o_titleLL;
    /**
     * o_1LL holds the single code field used by labels 1, 2, 3 and 6, o_4LL the four fields for
     * label 4, o_5LL the four fields plus spinner for label 5, and o_6LL the extra second field
     * for label 6.
     */
    private LinearLayout o_1LL;
    private LinearLayout o_4LL;
    private LinearLayout o_5LL;
    private LinearLayout o_6LL;
    /**
     * Shared single code field; toSave reads it into s1key1, s2key1, s3key1 and s6key1 alike.
     */
    private EditText o_codeId;
    private EditText o_codeId4S1;
    private EditText o_codeId4S2;
    private EditText o_codeId4S3;
    private EditText o_codeId4S4;
    private EditText o_codeId5S1;
    private EditText o_codeId5S2;
    private EditText o_codeId5S3;
    private EditText o_codeId5S4;
    /**
     * Its selected position is stored as the string s5key5, and edit mode parses that string back
     * into a position.
     */
    private Spinner o_codeId5S5;
    private EditText o_codeId6S2;

    private TextView o_codeIdNameTv;
    private LinearLayout o_createTimeLL;


    /**
     * Each adapter is rebuilt from its list whenever that list is replaced, so the spinner and the
     * list always share positions.
     */
    private CategoryTypeAdapter parentCategoryAdapter;
    private CategoryTypeAdapter childAdapter;
    private CategoryTypeAdapter styleAdapter;
    private CategoryTypeAdapter labelAdapter;

    private List<CategoryType> datalist;
    private List<CategoryType.CategoryType_> childList;
    private List<CategoryStyle> stylelist;
    private List<CategoryLabel> labelList;

    /**
     * Set only by getDatas when an "info" extra is present; it decides the title, whether saved
     * values are restored and whether toSave updates or adds.
     */
    private boolean isEdit = false;
    /**
     * Lets toGetCropType show its loading dialog only on the first onStart it receives.
     */
    private boolean isFirst = true;
    /**
     * In edit mode these are the objects passed in by the caller, changed in place by toSave; in
     * add mode toSave creates fresh ones before posting.
     */
    private CategoryInfo info;
    private CategoryDetail detail;

    QueryCategoryTypeResp mResponse;
    /**
     * Category label code of the label spinner's current item, written by its selection listener;
     * toSave uses a local variable of the same name instead.
     */
    private int label = 0;


    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getDatas must run before initViews, because initViews and the response handlers it
        // starts read isEdit, info and detail.
        super.onCreate(savedInstanceState);
        mContext = this;
        // Starts as an empty list so labelList is never null, even before the label request
        // answers.
        labelList = new ArrayList<>();
        setContentView(R.layout.activity_add_category);
        getDatas();
        initViews();

    }

    private void getDatas() {
        Bundle bundle = getIntent().getExtras();
        // Edit mode is keyed only on "info"; the edit branch of initViews also reads detail, so a
        // caller opening edit mode supplies both extras.
        if (bundle != null && bundle.containsKey("info")) {
            isEdit = true;
            info = (CategoryInfo) bundle.getSerializable("info");
            detail = (CategoryDetail) bundle.getSerializable("detail");
        }
    }

    private void initViews() {
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xcc009dff);
        o_backIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.INVISIBLE);

        o_categoryType1Spn = (Spinner) findViewById(R.id.category_type_name_1);
        o_categoryType2Spn = (Spinner) findViewById(R.id.category_type_name_2);
        o_categoryType3Spn = (Spinner) findViewById(R.id.category_type_name_3);
        o_categoryLabelSpn = (Spinner) findViewById(R.id.category_label_name_4);
        o_licenseEd = (EditText) findViewById(R.id.ed_license);
        o_categoryNameEd = (EditText) findViewById(R.id.ed_approval_code);
        o_approvalCodeIdEd = (EditText) findViewById(R.id.ed_approval_code_id);
        o_growthRangeEd = (EditText) findViewById(R.id.ed_growth_range);
        o_growthSeasonEd = (EditText) findViewById(R.id.ed_growth_season);
        o_growthPlaceEd = (EditText) findViewById(R.id.ed_growth_place);
        o_createTimeTv = (TextView) findViewById(R.id.tv_create_time);
        o_createTimeLL = (LinearLayout) findViewById(R.id.ll_createtime);
        o_quarCertNumEd = (EditText) findViewById(R.id.ed_quar_cert_num);


        o_codeIdNameTv = (TextView) findViewById(R.id.tv_code_id);
        o_codeId = (EditText) findViewById(R.id.ed_approval_code_id);
        o_codeId4S1 = (EditText) findViewById(R.id.ed_4_name_1);
        o_codeId4S2 = (EditText) findViewById(R.id.ed_4_name_2);
        o_codeId4S3 = (EditText) findViewById(R.id.ed_4_name_3);
        o_codeId4S4 = (EditText) findViewById(R.id.ed_4_name_4);
        o_codeId5S1 = (EditText) findViewById(R.id.ed_5_name_1);
        o_codeId5S2 = (EditText) findViewById(R.id.ed_5_name_2);
        o_codeId5S3 = (EditText) findViewById(R.id.ed_5_name_3);
        o_codeId5S4 = (EditText) findViewById(R.id.ed_5_name_4);
        o_codeId5S5 = (Spinner) findViewById(R.id.sp_5_1);
        o_1LL = (LinearLayout) findViewById(R.id.ll_1);
        o_4LL = (LinearLayout) findViewById(R.id.ll_4);
        o_5LL = (LinearLayout) findViewById(R.id.ll_5);
        o_6LL = (LinearLayout) findViewById(R.id.ll_6);
        o_codeId6S2 = (EditText) findViewById(R.id.ed_6_name_2);

        o_saveBtn = (Button) findViewById(R.id.bt_save);
        o_saveBtn.setOnClickListener(this);
        // The three requests run independently and their responses can arrive in any order; each
        // callback touches only its own spinner and list.
        toGetCropType();
        toGetCategoryStyle();
        toGetCategoryLabel();

        // Only the text fields are filled here; spinner selections and code fields are restored
        // later in the response callbacks, once their lists exist.
        if (isEdit) {
            o_titleTv.setText("修改品种");
            o_categoryNameEd.setText(info.getCategory_name());

            o_createTimeTv.setText(info.getCreate_time());
            o_growthPlaceEd.setText(info.getGrowth_place());
            o_growthRangeEd.setText(info.getGrowth_range());
            o_growthSeasonEd.setText(detail.getGrowth_season());
            o_quarCertNumEd.setText(info.getQuar_cert_num());
            o_licenseEd.setText(detail.getLicense_code());
        } else {
            o_titleTv.setText("添加品种");
            // A new category has no creation time yet, so the whole row is hidden.
            o_createTimeLL.setVisibility(View.GONE);
        }
    }


    private void toGetCategoryStyle() {
        OkHttpUtils.getInstance().post(mContext, new IResponseListener<QueryCategoryStyleResp>() {

            @Override
            public void onFailed(String s, int i) {

            }

            @Override
            public void onSuccess(QueryCategoryStyleResp rsp) {
                stylelist = rsp.getDatalist();
                styleAdapter = new CategoryTypeAdapter(mContext, stylelist);
                o_categoryType3Spn.setAdapter(styleAdapter);
                if (isEdit) {
                    // Style codes are compared as ints; if several entries share the saved style,
                    // the last match ends up selected, and with no match the spinner keeps its
                    // default position.
                    for (int i = 0; i < stylelist.size(); i++) {
                        if (info.getCategory_style() == stylelist.get(i).getCategory_style()) {
                            o_categoryType3Spn.setSelection(i);
                        }
                    }
                }
            }
        }, RequestConfigFactory.queryCategoryStyle());
    }

    private void toGetCategoryLabel() {
        // Cleared before the request so no stale label code survives until the listener sets the
        // new one.
        label = 0;
        OkHttpUtils.getInstance().post(mContext, new IResponseListener<QueryCategoryLabelResp>() {

            @Override
            public void onFailed(String s, int i) {

            }

            @Override
            public void onSuccess(QueryCategoryLabelResp rsp) {
                labelList = rsp.getDatalist();
                labelAdapter = new CategoryTypeAdapter(mContext, labelList);
                o_categoryLabelSpn.setAdapter(labelAdapter);


                // Each pick first hides o_6LL, then shows exactly the block that label needs and
                // sets the caption; codes outside 1 to 6 only hide o_6LL and leave the other
                // blocks as they were.
                o_categoryLabelSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position maps straight into labelList because the adapter was built from
                        // that same list.
                        label = labelList.get(position).getCategory_label();
                        o_6LL.setVisibility(View.GONE);
                        if (label == 1) {
                            o_codeIdNameTv.setText(getResources().getString(R.string.category_code_id));
                            o_1LL.setVisibility(View.VISIBLE);
                            o_4LL.setVisibility(View.GONE);
                            o_5LL.setVisibility(View.GONE);
                            // In edit mode every pick reloads the saved value for that label into
                            // the visible fields, overwriting whatever the user typed there.
                            if (isEdit) {
                                o_codeId.setText(detail.getS1key1());
                            }
                        } else if (label == 2) {
                            o_codeIdNameTv.setText(getResources().getString(R.string.code_id_2));
                            o_1LL.setVisibility(View.VISIBLE);
                            o_4LL.setVisibility(View.GONE);
                            o_5LL.setVisibility(View.GONE);
                            if (isEdit) {
                                o_codeId.setText(detail.getS2key1());
                            }
                        } else if (label == 3) {
                            o_codeIdNameTv.setText(getResources().getString(R.string.code_id_3));
                            o_1LL.setVisibility(View.VISIBLE);
                            o_4LL.setVisibility(View.GONE);
                            o_5LL.setVisibility(View.GONE);
                            if (isEdit) {
                                o_codeId.setText(detail.getS3key1());
                            }
                        } else if (label == 4) {
                            o_codeIdNameTv.setText(getResources().getString(R.string.code_id_4));
                            o_1LL.setVisibility(View.GONE);
                            o_4LL.setVisibility(View.VISIBLE);
                            o_5LL.setVisibility(View.GONE);
                            if (isEdit) {
                                o_codeId4S1.setText(detail.getS4key1());
                                o_codeId4S2.setText(detail.getS4key2());
                                o_codeId4S3.setText(detail.getS4key3());
                                o_codeId4S4.setText(detail.getS4key4());
                            }

                        } else if (label == 5) {
                            // Label 5 uses its own block, hiding the shared code field and leaving
                            // the caption unchanged.
                            o_1LL.setVisibility(View.GONE);
                            o_4LL.setVisibility(View.GONE);
                            o_5LL.setVisibility(View.VISIBLE);
                            if (isEdit) {
                                o_codeId5S1.setText(detail.getS5key1());
                                o_codeId5S2.setText(detail.getS5key2());
                                o_codeId5S3.setText(detail.getS5key3());
                                o_codeId5S4.setText(detail.getS5key4());
                                try {
                                    // s5key5 is a spinner position stored as text, so "2" selects
                                    // the third entry; a value that is not a number is logged and
                                    // the selection stays where it was.
                                    o_codeId5S5.setSelection(Integer.parseInt(detail.getS5key5()));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (label == 6) {
                            o_codeIdNameTv.setText(getResources().getString(R.string.code_id_6));
                            o_1LL.setVisibility(View.VISIBLE);
                            o_4LL.setVisibility(View.GONE);
                            o_5LL.setVisibility(View.GONE);
                            // Label 6 keeps the shared code field of o_1LL visible and adds the
                            // o_6LL block for its second value.
                            o_6LL.setVisibility(View.VISIBLE);
                            if (isEdit) {
                                o_codeId.setText(detail.getS6key1());
                                o_codeId6S2.setText(detail.getS6key2());
                            }
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Selecting the saved label triggers the listener above, which shows the matching
                // block and fills it from detail.
                if (isEdit) {
                    for (int i = 0; i < labelList.size(); i++) {
                        if (info.getCategoryLabel() == labelList.get(i).getCategory_label()) {
                            o_categoryLabelSpn.setSelection(i);
                        }
                    }
                }
            }
        }, RequestConfigFactory.queryCategoryLabel());
    }


    private void toGetCropType() {
        OkHttpUtils.getInstance().post(mContext, new IResponseListener<QueryCategoryTypeResp>() {
            // Created together with the listener object, so a dialog exists for each call of this
            // method, even when it is never shown.
            Dialog dlg = NotifyDialog.createNotifyDialog(mContext, "", true);

            @Override
            public void onStart() {
                super.onStart();
                // isFirst is cleared after the first show, so any later request made through this
                // method runs without a dialog.
                if (isFirst) {
                    dlg.show();
                    isFirst = false;
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Checked before dismissing, since the dialog is only shown on the first request.
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
            }

            @Override
            public void onFailed(String s, int i) {
            }

            @Override
            public void onSuccess(QueryCategoryTypeResp rsp) {
                // Kept in mResponse, while datalist holds its parent type list that the parent
                // spinner is built from.
                mResponse = rsp;
                datalist = mResponse.getDatalist();
                parentCategoryAdapter = new CategoryTypeAdapter(mContext, datalist);
                o_categoryType1Spn.setAdapter(parentCategoryAdapter);

                o_categoryType1Spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Every parent pick rebuilds the child list and adapter; setting a new
                        // non-empty adapter resets the child spinner to its first item.
                        childList = datalist.get(position).getChildrens();
                        childAdapter = new CategoryTypeAdapter(mContext, childList);
                        o_categoryType2Spn.setAdapter(childAdapter);
                        if (isEdit) {
                            for (int i = 0; i < childList.size(); i++) {
                                // The saved type is a child code, so it matches only within the
                                // correct parent's children; for any other parent the first child
                                // stays selected.
                                if (childList.get(i).getCategory_type() == info.getCategoryType()) {
                                    o_categoryType2Spn.setSelection(i);
                                }
                            }
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                if (isEdit) {
                    // the parent type code is the child type code without its last two digits
                    for (int i = 0; i < datalist.size(); i++) {
                        // For example, a saved child type of 1203 gives 1203 / 100 = 12, which
                        // selects parent 12 and so fires the listener above to load and select
                        // child 1203.
                        if (datalist.get(i).getCategory_type() == info.getCategoryType() / 100) {
                            o_categoryType1Spn.setSelection(i);
                        }
                    }
                }

            }
        }, RequestConfigFactory.queryCategoryType());
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        if (v == o_backIv) {
            // Closes without setting a result, so the caller receives no changed info or detail.
            finish();
        }
        if (v == o_saveBtn) {
            toSave();
        }

    }

    private void toSave() {
        // Reads all four lists by the spinners' positions, so nothing is saved until every list
        // request has succeeded and each spinner has an item selected.
        if (o_categoryType1Spn.getSelectedItemPosition() < 0 || o_categoryType2Spn.getSelectedItemPosition() < 0
                || o_categoryType3Spn.getSelectedItemPosition() < 0 || o_categoryLabelSpn.getSelectedItemPosition() < 0) {
            TopNetManager.showToast("品种类型未加载");
            return;
        }
        // The parent type is read here, but only the child code type_1 is stored in the beans.
        int type_0 = datalist.get(o_categoryType1Spn.getSelectedItemPosition()).getCategory_type();
        int type_1 = childList.get(o_categoryType2Spn.getSelectedItemPosition()).getCategory_type();
        int style = stylelist.get(o_categoryType3Spn.getSelectedItemPosition()).getCategory_style();
        int label = labelList.get(o_categoryLabelSpn.getSelectedItemPosition()).getCategory_label();
        String categoryName = o_categoryNameEd.getText().toString().trim();
        String growthRange = o_growthRangeEd.getText().toString().trim();
        String growthSeason = o_growthSeasonEd.getText().toString().trim();
        String quarCertNum = o_quarCertNumEd.getText().toString().trim();

        // Checks run in this order and report only the first empty field; growth place, license,
        // quarantine number and the code fields may stay empty.
        if (StringUtils.isEmpty(categoryName)) {
            TopNetManager.showToast("品种名称未填");
        } else if (StringUtils.isEmpty(growthRange)) {
            TopNetManager.showToast("种植区域未填");
        } else if (StringUtils.isEmpty(growthSeason)) {
            TopNetManager.showToast("种植季节未填");
        } else {
            String growthPlace = o_growthPlaceEd.getText().toString().trim();
            String license = o_licenseEd.getText().toString().trim();
            // All code fields are read whatever label is chosen, so values in hidden blocks are
            // sent as well.
            String s1key1 = o_codeId.getText().toString().trim();
            String s2key1 = o_codeId.getText().toString().trim();
            String s3key1 = o_codeId.getText().toString().trim();
            String s4key1 = o_codeId4S1.getText().toString().trim();
            String s4key2 = o_codeId4S2.getText().toString().trim();
            String s4key3 = o_codeId4S3.getText().toString().trim();
            String s4key4 = o_codeId4S4.getText().toString().trim();
            String s5key1 = o_codeId5S1.getText().toString().trim();
            String s5key2 = o_codeId5S2.getText().toString().trim();
            String s5key3 = o_codeId5S3.getText().toString().trim();
            String s5key4 = o_codeId5S4.getText().toString().trim();
            // Spinner position turned into text, e.g. position 1 becomes "1"; with nothing
            // selected it would be "-1".
            String s5key5 = (o_codeId5S5.getSelectedItemPosition()) + "";
            String s6key1 = o_codeId.getText().toString().trim();
            String s6key2 = o_codeId6S2.getText().toString().trim();

            if (isEdit) {
                detail.setCategory_name(categoryName);
                // The selected items are cast to the bean types of the lists each adapter was
                // built from, so these casts hold only while those adapters stay in place.
                detail.setCategory_style_name(((CategoryStyle) o_categoryType3Spn.getSelectedItem()).getCategory_style_name());
                detail.setCategoryStyle(style);
                detail.setCategory_type_name(((CategoryType.CategoryType_) o_categoryType2Spn.getSelectedItem()).getCategory_name());
                detail.setCategoryType(type_1);
                detail.setCategory_label_name(((CategoryLabel) o_categoryLabelSpn.getSelectedItem()).getCategory_label_name());
                detail.setCategoryLabel(label);
                detail.setS1key1(s1key1);
                detail.setS2key1(s2key1);
                detail.setS3key1(s3key1);
                detail.setS4key1(s4key1);
                detail.setS4key2(s4key2);
                detail.setS4key3(s4key3);
                detail.setS4key4(s4key4);
                detail.setS5key1(s5key1);
                detail.setS5key2(s5key2);
                detail.setS5key3(s5key3);
                detail.setS5key4(s5key4);
                detail.setS5key5(s5key5);
                detail.setS6key1(s6key1);
                detail.setS6key2(s6key2);
                detail.setLicense_code(license);
                // Type, style and label names and codes are copied from detail into info, so both
                // beans carry the same selections.
                info.setCategory_name(categoryName);
                info.setCategory_type_name(detail.getCategory_type_name());
                info.setCategoryType(detail.getCategoryType());
                info.setCategory_style_name(detail.getCategory_style_name());
                info.setCategory_style(detail.getCategoryStyle());
                info.setCategory_label_name(detail.getCategory_label_name());
                info.setCategoryLabel(detail.getCategoryLabel());
                info.setGrowth_place(growthPlace);
                info.setGrowth_range(growthRange);
                info.setGrowth_season(growthSeason);
                info.setQuar_cert_num(quarCertNum);
                // The request config is built before posting and may throw JSONException; that
                // exception is only logged, and the screen stays open with nothing sent.
                try {
                    OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {

                        @Override
                        public void onFailed(String s, int i) {

                        }

                        @Override
                        public void onSuccess(String rsp) {
                            // The server's reply text is shown as a toast, then the changed beans
                            // go back to the caller under the same "info" and "detail" keys used
                            // to open the screen.
                            TopNetManager.showToast(rsp);
                            Intent intent = new Intent();
                            intent.putExtra("info", info);
                            intent.putExtra("detail", detail);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }, RequestConfigFactory.updateCategory(info, detail));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // New beans replace any earlier ones, so each save in add mode builds its request
                // from the current form alone.
                info = new CategoryInfo();
                detail = new CategoryDetail();
                detail.setCategory_name(categoryName);
                detail.setCategory_style_name(((CategoryStyle) o_categoryType3Spn.getSelectedItem()).getCategory_style_name());
                detail.setCategoryStyle(style);
                detail.setCategory_type_name(((CategoryType.CategoryType_) o_categoryType2Spn.getSelectedItem()).getCategory_name());
                detail.setCategoryType(type_1);
                detail.setCategory_label_name(((CategoryLabel) o_categoryLabelSpn.getSelectedItem()).getCategory_label_name());
                detail.setCategoryLabel(label);
                // Unlike the edit branch, this branch sets the license before the code keys; the
                // order of these setters does not matter.
                detail.setLicense_code(license);
                detail.setS1key1(s1key1);
                detail.setS2key1(s2key1);
                detail.setS3key1(s3key1);
                detail.setS4key1(s4key1);
                detail.setS4key2(s4key2);
                detail.setS4key3(s4key3);
                detail.setS4key4(s4key4);
                detail.setS5key1(s5key1);
                detail.setS5key2(s5key2);
                detail.setS5key3(s5key3);
                detail.setS5key4(s5key4);
                detail.setS5key5(s5key5);
                detail.setS6key1(s6key1);
                detail.setS6key2(s6key2);
                info.setCategory_name(categoryName);
                info.setCategory_type_name(detail.getCategory_type_name());
                info.setCategoryType(detail.getCategoryType());
                info.setCategory_style_name(detail.getCategory_style_name());
                info.setCategory_style(detail.getCategoryStyle());
                info.setCategory_label_name(detail.getCategory_label_name());
                info.setCategoryLabel(detail.getCategoryLabel());
                info.setQuar_cert_num(quarCertNum);
                info.setGrowth_place(growthPlace);
                info.setGrowth_range(growthRange);
                info.setGrowth_season(growthSeason);
                try {
                    OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {

                        @Override
                        public void onFailed(String s, int i) {

                        }

                        @Override
                        public void onSuccess(String rsp) {
                            // Same result contract as the edit branch: RESULT_OK with the new info
                            // and detail, after which the activity closes.
                            TopNetManager.showToast(rsp);
                            Intent intent = new Intent();
                            intent.putExtra("info", info);
                            intent.putExtra("detail", detail);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }, RequestConfigFactory.addCategory(info, detail));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
