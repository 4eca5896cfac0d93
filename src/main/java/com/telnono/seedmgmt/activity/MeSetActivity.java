/*
 * Shows and edits the company profile passed in as the "userinfo" and "companyinfo" extras, with
 * three cascaded spinners for province, city and county taken from BaseArea. Users of type 2 see
 * every field disabled and no save button. On open, the spinners are walked down to the company's
 * stored area id. Selecting the province fills the city adapter and preselects the city, which
 * then fills the county adapter and preselects the county, and each step is guarded by a once-only
 * flag. Saving copies the fields into both beans, checks the phone format and posts them with
 * RequestConfigFactory.setCompany.
 */
package com.telnono.seedmgmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.RegularTools;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.bean.BaseArea;
import com.telnono.seedsdk.beans.CompanyInfo;
import com.telnono.seedsdk.beans.UserInfo;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.List;

public class MeSetActivity extends AbstractActivity implements View.OnClickListener {

    private Context mContext;
    private ImageView o_backIv, o_moreIv;
    private TextView o_titleTv;
    private LinearLayout o_titleLL;


    private EditText o_comName, o_comAddr, o_comInfo, o_linkMan, o_tel, o_creditCode, o_permissionCode;
    private Spinner o_pro, o_city, o_county;

    /**
     * Fetched only for the initial preselection and not kept in sync with later user choices.
     */
    private List<BaseArea.Area> cityList, countyList;
    /**
     * Area ids of the current spinner choices. selectCountyId becomes the saved area id and stays
     * 0 if no county item was ever selected.
     */
    private int selectCityId, selectProId, selectCountyId;
    private Button o_save;

    private CompanyInfo companyInfo;
    private UserInfo userInfo;

    /**
     * Once-only flags: each cascade level preselects the stored area the first time it is reached,
     * then leaves later choices to the user.
     */
    private boolean proLoad = true;
    private boolean cityLoad = true;
    private boolean countyLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_set);
        mContext = this;
        getData();
        initViews();
    }

    private void getData() {
        userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
        companyInfo = (CompanyInfo) getIntent().getSerializableExtra("companyinfo");
    }

    private void initViews() {
        o_backIv = findViewById(R.id.iv_title_back);
        o_titleTv = findViewById(R.id.tv_title_content);
        o_moreIv = findViewById(R.id.iv_title_file);

        o_titleTv.setText(getResources().getString(R.string.me_manage));
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleLL = findViewById(R.id.ll_title);

        o_backIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.INVISIBLE);

        o_comName = findViewById(R.id.tv_company_name);
        // The company name is never editable, whatever the user type.
        o_comName.setEnabled(false);
        o_comAddr = findViewById(R.id.ed_company_addr);
        o_comInfo = findViewById(R.id.ed_company_info);
        o_linkMan = findViewById(R.id.ed_linkman);
        o_tel = findViewById(R.id.ed_telephone);
        o_creditCode = findViewById(R.id.ed_credit_code);
        o_permissionCode = findViewById(R.id.ed_permission_code);

        o_pro = findViewById(R.id.sp_company_add_pro);
        o_city = findViewById(R.id.sp_company_add_city);
        o_county = findViewById(R.id.sp_company_add_area);
        o_save = findViewById(R.id.bt_save);
        o_save.setOnClickListener(this);

        // Without userInfo the form stays empty and no spinner listeners are attached.
        if (userInfo != null) {

            if (userInfo.getUserType() == 2) {
                o_save.setVisibility(View.GONE);
                o_comName.setEnabled(false);
                o_comAddr.setEnabled(false);
                o_comInfo.setEnabled(false);
                o_linkMan.setEnabled(false);
                o_creditCode.setEnabled(false);
                o_tel.setEnabled(false);
                o_permissionCode.setEnabled(false);

                o_pro.setEnabled(false);
                o_city.setEnabled(false);
                o_county.setEnabled(false);
            }
            o_comName.setText(userInfo.getCompany_name());
            // Null fields are shown as empty text. companyInfo is read without a null check inside
            // this branch.
            o_creditCode.setText(companyInfo.getCredit() != null ? companyInfo.getCredit() : "");
            o_comAddr.setText(companyInfo.getAddr() != null ? companyInfo.getAddr() : "");
            o_permissionCode.setText(companyInfo.getLicense_code() != null ? companyInfo.getLicense_code() : "");
            o_linkMan.setText(companyInfo.getLinkman() != null ? companyInfo.getLinkman() : "");
            o_tel.setText(companyInfo.getPhone() != null ? companyInfo.getPhone() : "");
            String companyInfoText = companyInfo.getCompany_info() != null ? companyInfo.getCompany_info() : "";
            o_comInfo.setText(companyInfoText);

            o_pro.setAdapter(BaseArea.getInstance(mContext).getProAdapter(companyInfo.getAreaId()));
            o_pro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a province rebuilds the city adapter and clears the county spinner,
                    // so counties from the old province do not stay visible.
                    selectProId = BaseArea.getInstance(mContext).getProvince().get(position).getAreaId();
                    o_city.setAdapter(BaseArea.getInstance(mContext).getCityAdapter(selectProId));
                    o_county.setAdapter(null);
                    // Area ids carry their levels in their digits. For a stored id of 110105, the
                    // province part is 110105 / 10000 * 10000 = 110000 and the city part is 110105
                    // / 100 * 100 = 110100.
                    if (selectProId == (companyInfo.getAreaId() / 10000 * 10000) & cityLoad) {
                        cityLoad = false;
                        int city = companyInfo.getAreaId() / 100 * 100;
                        // getCity is called with the full stored area id, and the entry whose id
                        // equals the city part is selected.
                        cityList = BaseArea.getInstance(mContext).getCity(companyInfo.getAreaId());
                        if (cityList != null) {
                            for (int i = 0; i < cityList.size(); i++) {
                                if (cityList.get(i).getAreaId() == city) {
                                    o_city.setSelection(i);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            o_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The city list is fetched again for the current selectProId, so position
                    // indexes the same list the adapter shows.
                    selectCityId = BaseArea.getInstance(mContext).getCity(selectProId).get(position).getAreaId();
                    o_county.setAdapter(BaseArea.getInstance(mContext).getCountyAdapter(selectCityId));
                    // With the same example id 110105, the stored county is preselected only when
                    // the chosen city is 110100 and countyLoad is still true.
                    if (selectCityId == (companyInfo.getAreaId() / 100 * 100) & countyLoad) {
                        countyLoad = false;
                        int county = companyInfo.getAreaId();
                        countyList = BaseArea.getInstance(mContext).getCounty(companyInfo.getAreaId());
                        if (countyList != null) {
                            for (int i = 0; i < countyList.size(); i++) {
                                if (countyList.get(i).getAreaId() == county) {
                                    o_county.setSelection(i);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            o_county.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Looked up in the list for selectCityId, which matches the adapter the city
                    // listener installed.
                    selectCountyId = BaseArea.getInstance(mContext).getCounty(selectCityId).get(position).getAreaId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Starts the cascade: selecting the stored province fires the province listener, which
            // preselects the city and then the county. proLoad starts true and initViews runs
            // once, so this block runs once.
            if (proLoad) {
                proLoad = false;
                // For 110105 this looks for province 110000 in the list.
                int pro = companyInfo.getAreaId() / 10000 * 10000;
                List<BaseArea.Area> proList = BaseArea.getInstance(mContext).getProvince();
                if (proList != null) {
                    for (int i = 0; i < proList.size(); i++) {
                        if (proList.get(i).getAreaId() == pro) {
                            o_pro.setSelection(i);
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v == o_backIv) {
            finish();
        }
        if(v==o_save){
            String comName = o_comName.getText().toString().trim();
            String  addr = o_comAddr.getText().toString().trim();
            String linkMan = o_linkMan.getText().toString().trim();
            String phone = o_tel.getText().toString().trim();
            String credit = o_creditCode.getText().toString().trim();
            String permission = o_permissionCode.getText().toString().trim();
            String comInfo = o_comInfo.getText().toString().trim();

            // The edited name is copied into userInfo too, because that object goes back to the
            // caller after a successful save.
            userInfo.setCompany_name(comName);

            companyInfo.setCompany_name(comName);
            companyInfo.setAddr(addr);
            companyInfo.setLinkman(linkMan);
            companyInfo.setPhone(phone);
            companyInfo.setCredit(credit);
            companyInfo.setLicense_code(permission);
            companyInfo.setCompany_info(comInfo);
            // A province or city change with no new county pick leaves the previous
            // selectCountyId, which is then saved as the area id.
            companyInfo.setAreaId(selectCountyId);
            // An empty phone skips validation and is saved as is. A non-empty phone must match the
            // pattern given to RegularTools.check; otherwise a toast is shown and nothing is sent.
            if ((!TextUtils.isEmpty(companyInfo.getPhone()) && !StringUtils.isEmpty(companyInfo.getPhone())) &&
                    !RegularTools.check("^(^0{0,1}(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[0-9])[0-9]{8}$)|(^((0\\d{2,3}-)|(0\\d{2,3}))?\\d{7,8}$)|((^400-\\d{3}-\\d{4}$)|(^400\\d{7}$))$", companyInfo.getPhone())) {
                TopNetManager.showToast("手机号格式有误！");
            } else {
                toSave(userInfo, companyInfo);
            }
        }

    }

    /**
     * On success the server's reply text is shown, and the edited userInfo is returned under
     * "info" with RESULT_OK on this screen's own Intent before it closes. On failure the screen
     * stays open and shows the message.
     */
    private void toSave(UserInfo userInfo, CompanyInfo companyInfo) {
        try {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                @Override
                public void onFailed(String message, int code) {
                    TopNetManager.showToast(message);
                }

                @Override
                public void onSuccess(String resp) {
                    TopNetManager.showToast(resp);
                    Intent intent = getIntent().putExtra("info", userInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }, RequestConfigFactory.setCompany(userInfo, companyInfo));
        } catch (Exception e) {
            // Exceptions from building or posting the request are printed and the screen stays
            // open.
            e.printStackTrace();
        }
    }

}
