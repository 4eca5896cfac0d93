/*
 * Screen for creating a company record, or editing one passed in the launching intent under
 * "company". onCreate reads the extras first, then builds the views. In edit mode it fills the
 * form from the record and pre-selects the province, city and county spinners using ids derived
 * from the record's area id. The spinners cascade: a province selection reloads the cities, and a
 * city selection reloads the counties. Saving validates the form, posts a modify or add request,
 * and finishes with RESULT_OK on success.
 */
package com.telnono.seedmgmt.activity.companymanage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedmgmt.bean.BaseArea;
import com.telnono.seedsdk.beans.CompanyInfo;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.List;

public class CompanyAddActivity extends AbstractActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{

    private LinearLayout o_titleLL,ll_admin_account,ll_admin_pswd;
    private Button o_saveBt;
    private TextView o_titleTv,o_company_typeTv,o_company_nameTv,o_company_addrTv;
    private ImageView o_backIv,o_moreIv;
    private EditText o_company_nameEt,o_credit_codeEt,o_permissionEt,o_linkmanEt,o_teleEt,o_addrEt,o_infoEt,o_accountEt,o_pswdEt;

    private Spinner o_proSp,o_citySp,o_areaSp;

    private Context mContext;
    private int type;
    private CompanyInfo info;
    private List<BaseArea.Area> provinceList;
    /**
     * Area ids of the current spinner choices. selectCountyId keeps its default 0 until the county
     * spinner reports a selection, and save stores it as the record's area id.
     */
    private int selectProId,selectCityId,selectCountyId;
    private List<BaseArea.Area> cityList,areaList;
    /**
     * Set only by getDatas. It decides whether save updates the record from the intent or builds a
     * new one.
     */
    private boolean isEdit=false;
    /**
     * Index into the company_types array. On save, 0 becomes company type 2 and any other value
     * becomes type 3.
     */
    private int companyChoice=0;//公司选择index

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_company);
        mContext=this;
        // Must run before initViews, because initViews branches on isEdit and reads info.
        getDatas();
        initViews();
    }

    private void getDatas() {
        Bundle bundle = getIntent().getExtras();
        // The "company" key alone switches the screen into edit mode. The record itself is read
        // back with getSerializableExtra.
        if (null!=bundle&&bundle.containsKey("company")){
            isEdit=true;
            info=(CompanyInfo) getIntent().getSerializableExtra("company");
        }

    }

    private void initViews() {
        o_backIv=(ImageView) findViewById(R.id.iv_title_back);
        o_titleTv=(TextView)findViewById(R.id.tv_title_content);
        o_moreIv=(ImageView) findViewById(R.id.iv_title_file);
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleLL=(LinearLayout)findViewById(R.id.ll_title);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.INVISIBLE);

        o_company_nameTv=(TextView)findViewById(R.id.tv_company_name_);
        o_company_addrTv=(TextView)findViewById(R.id.tv_company_addr_);

        o_proSp=(Spinner)findViewById(R.id.sp_company_add_pro);
        o_citySp=(Spinner)findViewById(R.id.sp_company_add_city);
        o_areaSp=(Spinner)findViewById(R.id.sp_company_add_area);
        o_saveBt=(Button)findViewById(R.id.bt_company_save);

        o_company_typeTv=(TextView)findViewById(R.id.tv_company_type);

        o_company_nameEt=(EditText)findViewById(R.id.ed_company_name);
        o_credit_codeEt=(EditText)findViewById(R.id.ed_credit_code);
        o_permissionEt=(EditText)findViewById(R.id.ed_permission_code);
        o_linkmanEt=(EditText)findViewById(R.id.ed_linkman);
        o_teleEt=(EditText)findViewById(R.id.ed_telephone);
        o_addrEt=(EditText)findViewById(R.id.ed_company_addr);
        o_infoEt=(EditText)findViewById(R.id.ed_company_info);

        o_accountEt=(EditText)findViewById(R.id.ed_manager_username);
        o_pswdEt=(EditText)findViewById(R.id.ed_manager_password);
        ll_admin_account=(LinearLayout)findViewById(R.id.ll_admin_account);
        ll_admin_pswd=(LinearLayout)findViewById(R.id.ll_admin_pswd);

        o_proSp.setOnItemSelectedListener(this);
        o_citySp.setOnItemSelectedListener(this);
        o_areaSp.setOnItemSelectedListener(this);

        o_saveBt.setOnClickListener(this);


        // The province adapter is set before the edit lookup, so setSelection below has rows to
        // select. The loop uses positions in getProvince() as spinner positions, and
        // onItemSelected reads that same list by position.
        o_proSp.setAdapter(BaseArea.getInstance(mContext).getProAdapter(0));

        if (isEdit){
            provinceList=BaseArea.getInstance(mContext).getProvince();
            for(int i=0;i<provinceList.size();i++){
                // The province id is the area id with its last four digits zeroed, for example
                // 370205/10000*10000 = 370000.
                if (provinceList.get(i).getAreaId()==(info.getAreaId()/10000*10000)){
                    o_proSp.setSelection(i);
                    break;
                }
            }
            o_titleTv.setText(getResources().getString(R.string.company_edit));
            // Admin login fields are hidden because they are only read when adding a type 2
            // company.
            ll_admin_account.setVisibility(View.GONE);
            ll_admin_pswd.setVisibility(View.GONE);
            setViews(info);
            // Returning here skips registering the type click listener, so the company type cannot
            // be changed while editing.
            return;
        }
        o_company_typeTv.setOnClickListener(this);
        o_titleTv.setText(getResources().getString(R.string.company_add));
       // New records start with the first company_types entry, matching the initial companyChoice
       // of 0.
       o_company_typeTv.setText(getResources().getStringArray(R.array.company_types)[0]);
    }

    /**
     * Labels and row visibility depend on company_type. Type 1 only sets the type text. Type 2
     * shows ll_1 to ll_4, and type 3 hides them. Types 2 and 3 also hide the admin rows. The text
     * fields are then copied from the record.
     */
    public void setViews(CompanyInfo info){

        if (info.getCompany_type()==1){
            o_company_typeTv.setText("生产企业");
        }else if (info.getCompany_type()==2){
            o_company_typeTv.setText("经销商");
            o_company_nameTv.setText("单位名称(*)");
            o_company_addrTv.setText("单位地址");

            findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_2).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_4).setVisibility(View.VISIBLE);

            findViewById(R.id.ll_admin_pswd).setVisibility(View.GONE);
            findViewById(R.id.ll_admin_account).setVisibility(View.GONE);
        }else if (info.getCompany_type()==3){
            o_company_typeTv.setText("个体户");
            o_company_nameTv.setText("个体户名称(*)");
            o_company_addrTv.setText("地址");

            findViewById(R.id.ll_1).setVisibility(View.GONE);
            findViewById(R.id.ll_2).setVisibility(View.GONE);
            findViewById(R.id.ll_3).setVisibility(View.GONE);
            findViewById(R.id.ll_4).setVisibility(View.GONE);

            findViewById(R.id.ll_admin_pswd).setVisibility(View.GONE);
            findViewById(R.id.ll_admin_account).setVisibility(View.GONE);
        }

        int areaId=info.getAreaId();
        o_company_nameEt.setText(info.getCompany_name());
        o_permissionEt.setText(info.getLicense_code());
        o_credit_codeEt.setText(info.getCredit());
        o_linkmanEt.setText(info.getLinkman());
        o_teleEt.setText(info.getPhone());
        o_addrEt.setText(info.getAddr());
        o_infoEt.setText(info.getCompany_info());
    }

    @Override
    public void onClick(View v) {
        // Each view is checked separately rather than with else-if, so only the branch for the
        // clicked view does anything.
        if(v==o_backIv){
            finish();
        }
        if (v==o_moreIv){
        }
        if (v==o_saveBt){
            // A new record gets its type from the dialog choice. In edit mode the existing type is
            // kept.
            if (!isEdit){
                info=new CompanyInfo();
                if (companyChoice==0){
                    info.setCompany_type(2);
                }else{
                    info.setCompany_type(3);
                }
            }

            // The trimmed form values overwrite the fields of info. In edit mode this is the
            // record deserialized from the intent.
            info.setCompany_name(o_company_nameEt.getText().toString().trim());
            // The area id is always the county spinner's id, not the province or city id.
            info.setAreaId(selectCountyId);
            info.setCredit(o_credit_codeEt.getText().toString().trim());
            info.setLicense_code(o_permissionEt.getText().toString().trim());
            info.setAddr(o_addrEt.getText().toString().trim());
            info.setLinkman(o_linkmanEt.getText().toString().trim());
            info.setPhone(o_teleEt.getText().toString().trim());
            info.setCompany_info(o_infoEt.getText().toString().trim());
            // An empty name blocks saving. Types 2 and 3 show a toast first; any other type, such
            // as 1 in edit mode, returns without a message.
            if (TextUtils.isEmpty(info.getCompany_name())){
                if (info.getCompany_type()==2){
                    TopNetManager.showToast("单位名称不能为空！");
                    return;
                }
                if (info.getCompany_type()==3){
                    TopNetManager.showToast("个体户名称不能为空！");
                    return;
                }
                return;
            }

            // Phone is optional. When given, the pattern accepts mobile numbers (optional leading
            // 0, then 13x, 14x, 15x, 17x or 18x, then 8 digits), landlines with an optional
            // 0-prefixed area code and 7 to 8 digits, or 400 numbers with or without dashes.
            if (!StringUtils.isEmpty(info.getPhone())){
                if (!RegularTools.check("^(^0{0,1}(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[0-9])[0-9]{8}$)|(^((0\\d{2,3}-)|(0\\d{2,3}))?\\d{7,8}$)|((^400-\\d{3}-\\d{4}$)|(^400\\d{7}$))$",info.getPhone())){
                    TopNetManager.showToast("手机号格式有误！");
                    return;
                }
            }

            if(isEdit){
              update(info);
            }else{
               // The admin account and password are required only when adding a type 2 company.
               // They are read after the common checks.
               if (info.getCompany_type()==2){
                   info.setManage_user_name(o_accountEt.getText().toString().trim());
                   info.setManage_user_pswd(o_pswdEt.getText().toString().trim());
                   if (TextUtils.isEmpty(info.getManage_user_name())){
                       TopNetManager.showToast("管理员用户不能为空！");
                       return;
                   }
                   if (TextUtils.isEmpty(info.getManage_user_pswd())){
                       TopNetManager.showToast("管理员密码不能为空！");
                       return;
                   }
               }
                // The save button is passed along so the request can disable it while it runs.
                addCompany(info,v);
            }
        }
        if (v==o_company_typeTv){
            selectCompanyDlg(companyChoice);
        }
    }


    /**
     * Posts the modifyCompany request. On success it adds the updated record to the launching
     * intent under "info" and returns it with RESULT_OK. Exceptions from building or posting the
     * request are only printed, leaving the screen open.
     */
    private void update(final CompanyInfo info){
        try {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                @Override
                public void onFailed(String s, int i) {
                    TopNetManager.showToast(s);
                }
                @Override
                public void onSuccess(String string) {
                    TopNetManager.showToast(string);
                    Intent intent=getIntent().putExtra("info",info);
                    setResult(Activity.RESULT_OK,intent);
                    finish();

                }
            }, RequestConfigFactory.modifyCompany(info));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the addCompany request and disables the button from onStart until onFinished, so
     * repeated taps cannot send duplicates. Success returns RESULT_OK without data.
     */
    private void addCompany(final CompanyInfo info, final View v){
        try {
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
                public void onFailed(String s, int i) {
                    TopNetManager.showToast(s);
                }

                @Override
                public void onSuccess(String string) {
                    TopNetManager.showToast(string);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }, RequestConfigFactory.addCompany(info));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView.getId()==R.id.sp_company_add_pro){
            selectProId=BaseArea.getInstance(mContext).getProvince().get(position).getAreaId();

            // Replacing the city adapter makes the city spinner report its own selection, which
            // runs the city branch below and reloads counties.
            o_citySp.setAdapter(BaseArea.getInstance(mContext).getCityAdapter(selectProId));
            cityList=BaseArea.getInstance(mContext).getCity(selectProId);
            if (isEdit){
                for (int i=0;i<cityList.size();i++){
                    // The city id is the area id with its last two digits zeroed, for example
                    // 370205/100*100 = 370200.
                    if (cityList.get(i).getAreaId()==(info.getAreaId()/100*100)){
                        o_citySp.setSelection(i);
                        break;
                    }
                }
            }

        }else if (adapterView.getId()==R.id.sp_company_add_city){
            // This relies on selectProId already being set by the province branch. The position
            // indexes the list from getCity(selectProId), the same list backing the adapter.
            selectCityId=BaseArea.getInstance(mContext).getCity(selectProId).get(position).getAreaId();

           o_areaSp.setAdapter(BaseArea.getInstance(mContext).getCountyAdapter(selectCityId));
            areaList=BaseArea.getInstance(mContext).getCounty(selectCityId);

            if (isEdit){
                for (int i=0;i<areaList.size();i++){
                    // Counties are matched on the full area id, for example 370205.
                    if (areaList.get(i).getAreaId()==info.getAreaId()){
                        o_areaSp.setSelection(i);
                        break;
                    }
                }
            }

        }else if (adapterView.getId()==R.id.sp_company_add_area){
            selectCountyId=BaseArea.getInstance(mContext).getCounty(selectCityId).get(position).getAreaId();

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * The dialog's checked item comes from the companyChoice field. The choice argument is not
     * read.
     */
    public void selectCompanyDlg(int choice) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择单位类型");
        builder.setSingleChoiceItems(R.array.company_types, companyChoice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text set from the array is replaced below by fixed labels when which is 0 or
                // 1.
                String typeName = getResources().getStringArray(R.array.company_types)[which];
                o_company_typeTv.setText(typeName);
                // Stored so that save maps it to a company type and the next dialog opens with it
                // checked.
                companyChoice=which;
                if (which==0){
                    o_company_typeTv.setText("经销商");
                    o_company_nameTv.setText("单位名称(*)");
                    o_company_addrTv.setText("单位地址");

                    findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_2).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_4).setVisibility(View.VISIBLE);

                    // Admin rows are shown for the first choice because save requires an admin
                    // account and password for type 2.
                    findViewById(R.id.ll_admin_pswd).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_admin_account).setVisibility(View.VISIBLE);
                }else if(which==1){
                    o_company_typeTv.setText("个体户");
                    o_company_nameTv.setText("个体户名称(*)");
                    o_company_addrTv.setText("地址");

                    findViewById(R.id.ll_1).setVisibility(View.GONE);
                    findViewById(R.id.ll_2).setVisibility(View.GONE);
                    findViewById(R.id.ll_3).setVisibility(View.GONE);
                    findViewById(R.id.ll_4).setVisibility(View.GONE);

                    // The second choice hides the admin rows and ll_1 to ll_4, matching what
                    // setViews shows for type 3.
                    findViewById(R.id.ll_admin_pswd).setVisibility(View.GONE);
                    findViewById(R.id.ll_admin_account).setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
