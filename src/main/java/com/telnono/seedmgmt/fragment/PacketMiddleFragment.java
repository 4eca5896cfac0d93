/*
 * Binds one big bag to its packets from a single first small-packet code. The user picks a
 * category and a batch, then scans or types the bag code and the first packet code, and toSave
 * posts these with the packet size. The category and batch come back through onResult under the
 * request codes this class writes into the inherited requestCodes array. onResult fills info,
 * batchInfo and the code fields, and toSave reads them. Construction stores the instance in thiz
 * and onDestroy clears it, so getInstance hands out the live screen.
 */
package com.telnono.seedmgmt.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.bean.FailureQrList;
import com.telnono.seedsdk.beans.BatchInfo;
import com.telnono.seedsdk.beans.CategoryInfo;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketMiddleFragment extends AbstractFragment {

    private EditText o_smallTv;

    /**
     * Request codes for the category picker, the batch picker, the bag-code scan and the
     * small-code scan; onResult tells results apart by comparing against these.
     */
    private final int QUERYCATEGORY = 2001;
    private final int QUERYBATCH = 2002;
    private final int GETBAGCODE = 2003;
    private final int GETSMALLCODE = 2004;//获取小包识别码

    private static PacketMiddleFragment thiz;

    /**
     * The instance of the screen on show, also when the system rebuilds it; the constructor
     * writes the request codes.
     */
    public static PacketMiddleFragment getInstance() {
        if (thiz == null) {
            thiz = new PacketMiddleFragment();
            thiz.setRequestCodes();
        }
        return thiz;
    }

    /**
     * Fills the first four slots of the inherited requestCodes array in a fixed order: category,
     * batch, bag scan, then small-packet scan.
     */
    private void setRequestCodes(){
        requestCodes[0] = QUERYCATEGORY;
        requestCodes[1] = QUERYBATCH;
        requestCodes[2] = GETBAGCODE;
        requestCodes[3] = GETSMALLCODE;
    }

    public PacketMiddleFragment() {
        thiz = this;
        setRequestCodes();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next screen gets a new instance, with views of its own.
        if (thiz == this) {
            thiz = null;
        }
    }

    /**
     * Inflated once and then reused, so the views and their typed text survive when the fragment's
     * view is torn down and rebuilt.
     */
    View rootView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_packet_middle, container, false);
            initViews(rootView);
        }
        // A reused root may still sit in the container it was first attached to, and Android
        // refuses to add a view that already has a parent, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Only the small-packet code field is looked up here; the category, batch, size and bag
        // views used by toSave and onResult are inherited.
        o_smallTv = (EditText) view.findViewById(R.id.tv_small_size);
    }


    @Override
    public void toSave() {
        // Checks run in this order and stop at the first gap, each with its own toast: category,
        // batch, a packet size above zero, the bag code, then the first small-packet code.
        if (info == null) {
            TopNetManager.showToast("品种未选择");
            return;//品种为空
        }
        if (batchInfo == null) {
            TopNetManager.showToast("批号未选择");
            return;//批号为空
        }

        String packetSizeString = o_packetSizeEd.getText().toString().trim();
        if (StringUtils.isEmpty(packetSizeString)) {//包装规格为空
            TopNetManager.showToast(" 包装规格错误");
            return;
        }

        int packetSize = Integer.parseInt(packetSizeString);
        if (packetSize <= 0) {
            TopNetManager.showToast(" 包装规格错误");
            return;
        }

        String bagCode = o_bagTv.getText().toString().trim();
        if (StringUtils.isEmpty(bagCode)) {
            TopNetManager.showToast("大包识别码未输入");
            return;
        }
        String firstPacketCode = o_smallTv.getText().toString().trim();
        if (StringUtils.isEmpty(firstPacketCode)) {
            TopNetManager.showToast("小包识别码未输入");
            return;
        }

        final int batchId = batchInfo.getBatch_id();//批次id
        // One bag per save, so bagCount is always 1. The packet size is passed to bindPacket
        // twice.
        int bagCount = 1;
        try {
            // On success the server's message is shown and both code fields are emptied, while
            // category, batch and size stay set for the next bag.
            OkHttpUtils
                    .getInstance()
                    .post(getActivity(), new IResponseListener<String>() {
                        @Override
                        public void onSuccess(String data) {
                            TopNetManager.showToast(data);
                            o_bagTv.setText("");
                            o_smallTv.setText("");
                        }
                        @Override
                        public void onFailed(String msg, int code) {
                        }
                        @Override
                        public void onFailed(JSONObject errObj, int code) {
                            super.onFailed(errObj, code);
                            // The error body is read as a FailureQrList; each item adds its
                            // message on one line and, when it has codes, those codes
                            // space-separated on the next, e.g. message M with codes A and B gives
                            // "M\nA B \n".
                            Gson gson = new Gson();
                            FailureQrList qrRes = gson.fromJson(errObj.toString(), FailureQrList.class);

                            String string = "";
                            List<FailureQrList.FailureItem> items = qrRes.getFailure_list();
                            for (FailureQrList.FailureItem item : items) {
                                string += item.getMsg() + "\n";
                                List<String> strings = item.getList();
                                if (strings != null) {

                                    for (String name : strings) {
                                        string += name + " ";
                                    }
                                    string += "\n";
                                }
                            }
                            TopNetManager.showLToast(string);
                        }
                    }, RequestConfigFactory.bindPacket(batchId, bagCode, null, bagCount, firstPacketCode, null, packetSize, packetSize));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker or scan, leave every field as
        // it was.
        if (resultCode == Activity.RESULT_OK) {
            // Picking a category empties the batch, so toSave refuses to send until a batch is
            // picked again after the new choice.
            if (requestCode == QUERYCATEGORY) {//回退品种
                CategoryInfo info = (CategoryInfo) data.getSerializableExtra("res");
                super.setCategory(info);
                o_categoryTv.setText(info.getCategory_name() + "(" + info.getApprovalCode() + ")");
                this.o_batchTv.setText("");
                this.batchInfo = null;
            }
            if (requestCode == QUERYBATCH) {//回退批号
                BatchInfo batchInfo = (BatchInfo) data.getSerializableExtra("res");
                super.setBatchInfo(batchInfo);
                o_batchTv.setText(batchInfo.getBatch_name());//显示批号名字
                // The batch's specs become the default packet size, which the user may still edit
                // before saving.
                o_packetSizeEd.setText("" + batchInfo.getSpecs());//设置默认包装规格
            }
            if (requestCode == GETBAGCODE) {//扫描获得识别码
                // Both scans hand back the code in the "result" extra, while picker results arrive
                // as a Serializable under "res".
                String res = data.getStringExtra("result");
                o_bagTv.setText(res);
            }
            if (requestCode == GETSMALLCODE) {//扫描获得小包识别码
                String res = data.getStringExtra("result");
                o_smallTv.setText(res);
            }
        }
    }
}
