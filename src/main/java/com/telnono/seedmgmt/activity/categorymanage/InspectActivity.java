/*
 * Shows a form for a seed batch's quality indicators (purity, clarity, germination, water content,
 * inspector and inspection month), which either creates a new inspection record or edits one
 * passed in. getDatas must run before initViews, because the extras decide edit mode and initViews
 * fills the fields from the passed record. selectDate is shared state: it is set at startup,
 * changed by the date dialog and read on save. A valid save posts the record and, on success,
 * hands it back to the calling screen as the result.
 */
package com.telnono.seedmgmt.activity.categorymanage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.DateFormatUtils;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedsdk.beans.BatchInfo;
import com.telnono.seedsdk.beans.InspectInfo;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.Date;

import org.json.JSONException;

/**
 * 质量指标
 */
public class InspectActivity extends AbstractActivity implements View.OnClickListener {


    /**
     * Kept so the anonymous listeners can pass this activity as their context.
     */
    private InspectActivity mContext;

    private ImageView o_backIv;
    private TextView o_titleTv;
    private ImageView o_moreIv;
    private LinearLayout o_titleLL;
    private Button o_saveBtn;
    private EditText o_clarityEd;
    private EditText o_germinationEd;
    private EditText o_purityEd;
    private EditText o_waterEd;
    private TextView o_dateTv;
    private EditText o_personEd;

    /**
     * Set only in getDatas, when the extras carry an "inspect" record; it decides whether the
     * fields are prefilled and whether saving updates that record or builds a new one.
     */
    private boolean isEdit = false;

    private BatchInfo batchInfo;
    /**
     * In edit mode this is the record received from the caller, changed in place on save;
     * otherwise it stays null until a valid save creates it.
     */
    private InspectInfo inspectInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspect);
        mContext = this;
        getDatas();
        initViews();
    }

    /**
     * The batch is always read from the extras; it is needed only when a new record is built, for
     * its batch id.
     */
    private void getDatas() {
        Bundle bundle = getIntent().getExtras();
        this.batchInfo = (BatchInfo) bundle.getSerializable("batchinfo");
        if (bundle != null && bundle.containsKey("inspect")) {
            this.inspectInfo = (InspectInfo) bundle.getSerializable("inspect");
            isEdit = true;
        }
    }

    private void initViews() {
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        // ARGB colour with alpha 0xCC, so the title bar is mostly opaque blue.
        o_titleLL.setBackgroundColor(0xCC009DFF);
        o_backIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.INVISIBLE);
        o_saveBtn = (Button) findViewById(R.id.bt_save);
        o_saveBtn.setOnClickListener(this);

        o_purityEd = (EditText) findViewById(R.id.ed_purity);
        o_clarityEd = (EditText) findViewById(R.id.ed_clarity);
        o_germinationEd = (EditText) findViewById(R.id.ed_germination);
        o_waterEd = (EditText) findViewById(R.id.ed_water);
        o_personEd = (EditText) findViewById(R.id.ed_inspect_person);
        o_dateTv = (TextView) findViewById(R.id.tv_inspect_date);
        o_waterEd.setHint("含水率范围0.1-100");
        o_germinationEd.setHint("发芽率范围1-100");
        o_purityEd.setHint("纯度范围0.1-100");
        o_clarityEd.setHint("净度范围0.1-100");
        if (isEdit) {
            o_titleTv.setText("质量指标");
            o_purityEd.setText(inspectInfo.getPurity() + "");
            o_clarityEd.setText(inspectInfo.getClarity() + "");
            o_germinationEd.setText(inspectInfo.getGermination() + "");
            o_waterEd.setText(inspectInfo.getWater() + "");
            o_personEd.setText(inspectInfo.getInspect_person());
            // Only the year and month are shown, but selectDate below keeps the full parsed date,
            // including its day.
            o_dateTv.setText(DateFormatUtils.formatDate(inspectInfo.getInspect_date(),"yyyy年MM月"));
            selectDate = DateFormatUtils.parseDate(inspectInfo.getInspect_date());
        } else {
            o_titleTv.setText("质量指标");
            // A new record defaults to today's date until the user picks another.
            selectDate = new Date();
        }
        o_dateTv.setOnClickListener(this);

    }

    /**
     * Read by both the date dialog, for its starting values, and the save branch, for the stored
     * inspection date.
     */
    private Date selectDate;

    /**
     * Handles the back icon, the date text and the save button in separate checks.
     */
    @Override
    public void onClick(View v) {
        if (o_backIv == v) {
            this.finish();
        }
        if (o_dateTv == v) {
            DatePickerDialog dlg = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The deprecated Date constructor counts years from 1900 and months from 0.
                    // DatePicker months are also 0-based, so picking 2024, month 2, day 5 gives
                    // new Date(124, 2, 5), which is 5 March 2024.
                    selectDate = new Date(year - 1900, month, day);
                    o_dateTv.setText(DateFormatUtils.formatDate(selectDate,"yyyy年MM月"));

                }
            }, selectDate.getYear() + 1900, selectDate.getMonth(), selectDate.getDate());
            dlg.show();
        }
        // Checks run in a fixed order and only the first failure is shown. Empty fields come
        // first, then number format, then ranges. For example, purity "0.05" passes the format
        // check but fails the 0.1 minimum, while germination "0.5" fails because its minimum is 1.
        if (o_saveBtn == v) {
            String purity = o_purityEd.getText().toString().trim();
            String clarity = o_clarityEd.getText().toString().trim();
            String germination = o_germinationEd.getText().toString().trim();
            String water = o_waterEd.getText().toString().trim();
            String person = o_personEd.getText().toString().trim();
            // Formatted with the library's default pattern for storage, not the year-month pattern
            // used on screen.
            String date = DateFormatUtils.formatDate(selectDate);
            if (StringUtils.isEmpty(purity)) {
                TopNetManager.showToast("纯度未填");
            } else if (StringUtils.isEmpty(clarity)) {
                TopNetManager.showToast("净度未填");
            } else if (StringUtils.isEmpty(germination)) {
                TopNetManager.showToast("发芽率未填");
            } else if (StringUtils.isEmpty(water)) {
                TopNetManager.showToast("含水率未填");
            } else if (StringUtils.isEmpty(person)) {
                TopNetManager.showToast("检查人未填");
            } else if (notNumber(purity, clarity, germination, water)) {
                TopNetManager.showToast("请输入正确的数值");
            } else if (Float.parseFloat(purity) > 100 || Float.parseFloat(purity) < 0.1) {
                TopNetManager.showToast("纯度有效范围为0.1~100");
            } else if (Float.parseFloat(clarity) > 100 || Float.parseFloat(clarity) < 0.1) {
                TopNetManager.showToast("净度有效范围为0.1~100");
            } else if (Float.parseFloat(germination) > 100 || Float.parseFloat(germination) < 1) {
                TopNetManager.showToast("发芽率有效范围为1~100");
            } else if (Float.parseFloat(water) > 100 || Float.parseFloat(water) < 0.1) {
                TopNetManager.showToast("含水率有效范围为0.1~100");
            } else {
                // Edit mode reuses the received object, so its id and other fields are kept. A new
                // record gets its batch id from batchInfo.
                if (isEdit) {
                    inspectInfo.setGermination(Float.parseFloat(germination));
                    inspectInfo.setWater(Float.parseFloat(water));
                    inspectInfo.setClarity(Float.parseFloat(clarity));
                    inspectInfo.setInspect_date(date);
                    inspectInfo.setPurity(Float.parseFloat(purity));
                    inspectInfo.setInspect_person(person);
                } else {
                    inspectInfo = new InspectInfo();
                    inspectInfo.setBatch_id(batchInfo.getBatch_id());
                    inspectInfo.setGermination(Float.parseFloat(germination));
                    inspectInfo.setWater(Float.parseFloat(water));
                    inspectInfo.setClarity(Float.parseFloat(clarity));
                    inspectInfo.setInspect_date(date);
                    inspectInfo.setPurity(Float.parseFloat(purity));
                    inspectInfo.setInspect_person(person);
                }
                try {
                    // The post is asynchronous. On success the saved record goes back under the
                    // same "inspect" key that getDatas reads, with RESULT_OK. On failure the
                    // server message is shown and the screen stays open.
                    OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                        @Override
                        public void onFailed(String msg, int errorCode) {
                            TopNetManager.showLToast(msg);
                        }

                        @Override
                        public void onSuccess(String data) {
                            TopNetManager.showLToast(data);
                            Intent intent = new Intent();
                            intent.putExtra("inspect", inspectInfo);
                            InspectActivity.this.setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }, RequestConfigFactory.inspectSave(inspectInfo));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * True when a value is no number at all, such as a lone decimal point.
     */
    private static boolean notNumber(String... values) {
        // Returns true at the first value that cannot be parsed, which skips the rest. With no
        // values it returns false.
        try {
            for (String value : values) {
                Float.parseFloat(value);
            }
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
