/*
 * Form fragment that binds packets to a large bag. It fills requestCodes with its four codes,
 * inflates its layout once and reuses that view, and takes picker and scan results in onResult to
 * fill the category, batch and code fields. toSave checks each field in turn, stops at the first
 * missing one with a toast, and posts a bind request built from the batch id, the codes and the
 * sizes. A static field holds the current instance so getInstance can hand it out.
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

public class PacketLeftFragment extends AbstractFragment {


    private EditText o_bagCountEd;

    private EditText o_smallTv;

    /**
     * These values go into requestCodes, and onResult compares incoming codes against the same
     * values.
     */
    private final int QUERYCATEGORY = 1001;
    private final int QUERYBATCH = 1002;
    private final int GETBAGCODE = 1003;
    private final int GETSMALLCODE = 1004;
    /**
     * The instance of the screen on show, also when the system rebuilds it; it goes with its
     * screen, and the inflated rootView with it.
     */
    private static  PacketLeftFragment thiz;
    public  PacketLeftFragment()
    {
        thiz=this;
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
     * Request codes are set by the constructor, so an instance the system rebuilds has them too.
     */
    public static PacketLeftFragment getInstance(){
        if(thiz==null){
            thiz=new PacketLeftFragment();
            thiz.setRequestCodes();
        }
        return thiz;
    }

    private  void setRequestCodes(){
        requestCodes[0]=QUERYCATEGORY;
        requestCodes[1]=QUERYBATCH;
        requestCodes[2]=GETBAGCODE;
        requestCodes[3]=GETSMALLCODE;
    }


    View rootView=null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once per instance. On later calls it is first detached from its old
        // parent, because a view can have only one parent and adding it again would throw
        // IllegalStateException.
        if(rootView==null) {

            rootView = inflater.inflate(R.layout.fragment_packet_left, container, false);
            initViews(rootView);
        }
        ViewGroup parent=(ViewGroup)rootView.getParent();
        if(parent!=null){
            parent.removeView(rootView);
        }

        return rootView;
    }


    @Override
    protected void initViews(View v) {
        super.initViews(v);
        o_bagCountEd = (EditText) v.findViewById(R.id.ed_bag_count);
        o_smallTv = (EditText) v.findViewById(R.id.tv_small_size);
    }

    //提交保存
    @Override
    public  void toSave() {

        // Checks run in a fixed order and stop at the first failure, each with its own toast.
        if (info == null) {
            TopNetManager.showToast("品种未选择");
            return;
        }

        if (batchInfo == null) {
            TopNetManager.showToast("批号未选择");
            return;
        }


        String packetSizeString = o_packetSizeEd.getText().toString().trim();
        if (StringUtils.isEmpty(packetSizeString)) {
            TopNetManager.showToast(" 包装规格错误");
            return;
        }

        int packetSize = Integer.parseInt(packetSizeString);

        // Zero and negative sizes are rejected: "0" parses but fails here.
        if (packetSize <= 0) {

            TopNetManager.showToast(" 包装规格错误");
            return;
        }

        String bagCode= o_bagTv.getText().toString().trim();
        if(StringUtils.isEmpty(bagCode))
        {
            TopNetManager.showToast("大包识别码未输入");
            return;
        }

        String firstPacketCode=o_smallTv.getText().toString().trim();
        if(StringUtils.isEmpty(firstPacketCode))
        {
            TopNetManager.showToast("小包识别码未输入");
            return;
        }

        String bagCountString=o_bagCountEd.getText().toString().trim();
        if(StringUtils.isEmpty(bagCountString))
        {
            TopNetManager.showToast("大包数量未输入");
            return;
        }
        int bagCount=Integer.parseInt(bagCountString);

        info.getCategoryId();
        int batch_id=batchInfo.getBatch_id();

        try {
            // The total count sent is packetSize × bagCount; for example, size 50 with 20 bags
            // gives 1000.
            OkHttpUtils.getInstance().post(getActivity(), new IResponseListener<String>() {
                @Override
                public void onSuccess(String s) {
                    // On success only the two code fields are cleared; the category, batch, size
                    // and bag count stay for the next entry.
                    TopNetManager.showToast(s);
                    o_bagTv.setText("");
                    o_smallTv.setText("");
                }

                @Override
                public void onFailed(String s, int i) {

                }


                // Builds one toast from the failure list: each item's message on its own line,
                // then, when the item has a name list, its names separated by spaces on the next
                // line.
                @Override
                public void onFailed(JSONObject jso, int i) {
                    super.onFailed(jso, i);
                    Gson gson=new Gson();
                    FailureQrList qrRes=gson.fromJson(jso.toString(),FailureQrList.class);

                    String string="";
                List<FailureQrList.FailureItem> items=qrRes.getFailure_list();
                    for(FailureQrList.FailureItem item:items){
                        string+=item.getMsg()+"\n";
                        List<String> strings=item.getList();
                        if(strings!=null){
                        for(String name:strings){
                            string+=name+" ";
                        }
                            string+="\n";}
                    }
                    TopNetManager.showToast(string);
                }


            }, RequestConfigFactory.bindPacket(batch_id, bagCode, null, bagCount, firstPacketCode, null, packetSize, packetSize * bagCount));
        } catch (JSONException e) {
            // A JSONException from building the request is only printed, and no toast is shown.
            e.printStackTrace();
        }

    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {


        // Results other than RESULT_OK are ignored, so a cancelled picker leaves the form
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == QUERYCATEGORY) {
                CategoryInfo info = (CategoryInfo) data.getSerializableExtra("res");
                super.setCategory(info);
                // A new category clears the shown batch and batchInfo, because the batch pick
                // depends on the category id.
                o_categoryTv.setText(info.getCategory_name() + "(" + info.getApprovalCode() + ")");
                o_batchTv.setText("");
                batchInfo=null;
            }

            if (requestCode == QUERYBATCH) {
                BatchInfo batchInfo = (BatchInfo) data.getSerializableExtra("res");
                super.setBatchInfo(batchInfo);
                o_batchTv.setText(batchInfo.getBatch_name());
                // Picking a batch overwrites the packet size field with that batch's specs.
                o_packetSizeEd.setText(""+batchInfo.getSpecs());
            }

            if(requestCode==GETBAGCODE){
                // Both scans return their code in the result extra; the large-bag scan fills the
                // bag field and the small scan fills the first-packet field.
                String res=data.getStringExtra("result");
                o_bagTv.setText(res);
            }
            if(requestCode==GETSMALLCODE){
                String res=data.getStringExtra("result");
                o_smallTv.setText(res);
            }
        }

    }
}
