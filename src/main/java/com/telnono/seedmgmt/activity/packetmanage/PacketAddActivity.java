/*
 * Binds a set of small-packet codes to one bag code and submits them as a packing request. The bag
 * code comes from a manual-entry dialog or a scan, and both paths call toGetDetail, which stores
 * the bag detail and shows its spec (the required packet count) in o_packetSizeTv. Small codes
 * come from scans that setSmallCodeView expands into runs of consecutive serials. packetNames
 * holds those codes, map holds each row's checked state by position, and unAbleMap holds codes the
 * server rejected. Tapping the header image sends the checked codes when their count equals the
 * spec. A failure unchecks and locks the rejected codes, and a success resets the form.
 */
package com.telnono.seedmgmt.activity.packetmanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.astoplib.utils.widget.DensityUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedmgmt.activity.MySaoYiSaoActivity;
import com.telnono.seedmgmt.adapter.CheckAbleAdapter;
import com.telnono.seedmgmt.bean.FailureQrList;
import com.telnono.seedsdk.beans.resp.RelationDetailResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketAddActivity extends AbstractActivity implements View.OnClickListener{
    private Context mContext;
    private LinearLayout o_titleLL;
    private TextView o_titleTv;
    private ImageView o_moreIv,o_backIv;
    private TextView o_bagCodeTv,o_bagSaoyisaoTv,o_smallSaoyisaoTv;
    private TextView o_packetSizeTv,o_smallTv;
    private TextView o_moreTv;
    private Button o_clearBtn;
    private ListView o_smallLv;
    private RelationDetailResp mRelationDetailResp;
    private List<String> packetNames=new ArrayList<>();
    private CheckAbleAdapter adapter;
    /**
     * Checked state keyed by list position, not by code; a position with no entry counts as
     * checked. Because keys are indexes, this map is cleared together with packetNames so that
     * positions stay aligned.
     */
    Map<Integer,Boolean> map=new HashMap<>();
    /**
     * Used as a set (key and value are the same code) of codes named in a server failure list;
     * rows whose code is here ignore taps and stay unchecked.
     */
    Map<String,String> unAbleMap=new HashMap<>();
     /**
      * Request codes passed to the scanner activity so that onActivityResult can tell a bag-code
      * scan from a small-code scan.
      */
     private final int GETBAGCODE=4589;
    private final int GETSMALLCODE=5432;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_packet);
        mContext = this;
        initViews();
    }

    private void initViews() {
        o_titleTv=(TextView)findViewById(R.id.tv_title_content);
        o_titleTv.setText("包装管理");
        o_titleLL=(LinearLayout)findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xcc009dff);
        o_moreIv=(ImageView)findViewById(R.id.iv_title_file);
        o_backIv=(ImageView)findViewById(R.id.iv_title_back);
        o_backIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_moreIv.setImageResource(R.drawable.btn_packet);
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.VISIBLE);
        o_moreIv.setOnClickListener(this);
        o_moreTv=(TextView)findViewById(R.id.tv_more);
        o_moreTv.setOnClickListener(this);
        o_bagCodeTv=(TextView)findViewById(R.id.tv_bag);
        o_bagSaoyisaoTv=(TextView)findViewById(R.id.tv_bg_saoyisao);
        o_smallSaoyisaoTv=(TextView)findViewById(R.id.tv_small_saoyisao);
        o_bagSaoyisaoTv.setOnClickListener(this);
        o_smallSaoyisaoTv.setOnClickListener(this);
        o_packetSizeTv=(TextView)findViewById(R.id.tv_packet_size);
        // The adapter is given the same list and maps this activity mutates, so every change only
        // needs notifyDataSetChanged to show.
        adapter=new CheckAbleAdapter(mContext,packetNames,map,unAbleMap);
        o_smallLv=(ListView)findViewById(R.id.lv_small);
        o_smallTv=(TextView)findViewById(R.id.tv_small_size);
        o_smallLv.setAdapter(adapter);
        o_bagCodeTv.setOnClickListener(this);
        o_clearBtn=(Button)findViewById(R.id.bt_clear);
        o_clearBtn.setOnClickListener(this);
        o_smallLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // Items missing from the map count as checked; the first click unchecks them
                 if (!unAbleMap.containsKey(packetNames.get(position))) {
                     // A position toggles from absent (checked) to false, then true, false and so
                     // on; for example, the first tap stores false and the second stores true.
                     if (map.containsKey(position)) {
                         map.put(position, !map.get(position));
                     } else {
                         map.put(position, false);
                     }
                     adapter.notifyDataSetChanged();
                     // Called after every change to map or packetNames so that the count label
                     // matches the checked rows.
                     setSmallSizeText();
                 }
            }
        });
    }

    /**
     * Each branch is a separate if rather than else-if, but a view matches at most one of them, so
     * a click runs only one action.
     */
    @Override
    public void onClick(View v) {
        if(v==o_moreTv){
            if(mRelationDetailResp!=null) {
                Intent intent = new Intent(mContext, RelationInfoActivity.class);
                intent.putExtra("relationdetail", mRelationDetailResp);
                startActivity(intent);
            }
        }
        if(v==o_bagCodeTv){
                 inputDialogShow();

        }
        if(v==o_backIv){
            finish();
        }
        if(v==o_clearBtn){
            packetNames.clear();
            unAbleMap.clear();
            map.clear();
            adapter.notifyDataSetChanged();
            setSmallSizeText();
        }

        if(v==o_smallSaoyisaoTv){
            // This only checks that bag-code text exists; setSmallCodeView later also requires the
            // spec from a loaded bag detail.
            if(o_bagCodeTv.getText().toString().isEmpty()){
                TopNetManager.showToast("请先输入大包二维码!");
                return;
            }
            Intent intent=new Intent(this,MySaoYiSaoActivity.class);
            startActivityForResult(intent,GETSMALLCODE);
        }
        if(v==o_bagSaoyisaoTv){
             Intent intent=new Intent(this,MySaoYiSaoActivity.class);
             startActivityForResult(intent,GETBAGCODE);
        }
        if(v==o_moreIv){
            // o_smallTv stays empty until setSmallSizeText has run once, so this blocks sending
            // before any small code has been counted.
            if(StringUtils.isEmpty(o_smallTv.getText().toString().trim())){
                TopNetManager.showToast(" 包装规格错误,无法包装");
                return;
            }
            String bagCode=o_bagCodeTv.getText().toString().trim();
            if(StringUtils.isEmpty(bagCode)){
                TopNetManager.showToast(" 大包包装识别号未填写,无法包装");
                return;
            }
            // Collects checked codes, meaning those with no map entry or a true entry; with
            // packetNames [A, B, C] and map {1: false}, the list is [A, C].
            ArrayList<String> arrayList=new ArrayList<>();
            for(int i=0;i<packetNames.size();i++){
                 if(!map.containsKey(i)||map.get(i)){
                     arrayList.add(packetNames.get(i));
                 }
            }
            // With no loaded bag detail the click ends here without a request or a message.
            if(mRelationDetailResp!=null){
              // The checked count must equal the bag spec exactly; both fewer and more are
              // refused.
              if(arrayList.size()!=mRelationDetailResp.getSpecs()){
                  TopNetManager.showToast(" 包装数量与规格不符,无法包装");
                  return;
              }else{
                  try {
                      // While the request runs, onStart and onFinished disable the details link
                      // o_moreTv, so the detail screen cannot open mid-request.
                      OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                          @Override
                          public void onStart() {
                              super.onStart();
                              o_moreTv.setEnabled(false);
                          }

                          @Override
                          public void onFinished() {
                              super.onFinished();
                              o_moreTv.setEnabled(true);
                          }

                          @Override
                          public void onFailed(String s, int i) {
                                TopNetManager.showToast(s);
                          }

                          // The JSON error body is parsed as FailureQrList. For each failure item,
                          // its message goes on one line and its codes on the next. Every listed
                          // code is added to unAbleMap.
                          @Override
                          public void onFailed(JSONObject errObj, int num) {
                              super.onFailed(errObj, num);
                              Gson gson = new Gson();
                              FailureQrList qrRes = gson.fromJson(errObj.toString(), FailureQrList.class);
                              String string = "";
                              List<FailureQrList.FailureItem> items = qrRes.getFailure_list();
                              for (FailureQrList.FailureItem item : items) {
                                  string = string + item.getMsg() + "\n";
                                  List<String> strings = item.getList();
                                  if (strings != null) {
                                      for (String name : strings) {
                                          string =string+name+" ";
                                          unAbleMap.put(name,name);
                                      }
                                      string+="\n";
                                  }
                              }
                              TopNetManager.showLToast(string);
                              // Rejected codes get an explicit false, so they drop out of the
                              // checked count and, being in unAbleMap, cannot be checked again by
                              // tapping.
                              for(int i=0;i<packetNames.size();i++){
                                   if(unAbleMap.containsKey(packetNames.get(i))){
                                       map.put(i,false);
                                   }
                              }
                              adapter.notifyDataSetChanged();
                              // The bag code itself may be in the failure list, and checkBagEd
                              // turns it red in that case.
                              checkBagEd();
                              setSmallSizeText();
                          }

                          @Override
                          public void onSuccess(String s) {
                              TopNetManager.showToast(s);
                              o_smallTv.setText("");
                              o_bagCodeTv.setText("");
                              o_packetSizeTv.setText("");
                              mRelationDetailResp=null;
                              map.clear();
                              packetNames.clear();
                              adapter.notifyDataSetChanged();
                              setSmallSizeText();
                          }
                      }, RequestConfigFactory.bindPacket(bagCode, mRelationDetailResp.getBatch_id(), arrayList));
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
              }
            }
        }
    }

    /**
     * Opens a dialog for typing the bag code by hand, prefilled with the current code. Width:
     * screens of at least 560 px get 560 plus 30% of the excess (1080 gives 560 + 156 = 716), and
     * narrower screens use the full width.
     */
    private void inputDialogShow() {
       final  Dialog dialog=new Dialog(mContext,R.style.CustomDialogStyle2);
        int w;
        View view= LayoutInflater.from(mContext).inflate(R.layout.dialog_input_code,null);
        dialog.setContentView(view);
        dialog.show();
        int gw= DensityUtils.getScreenW(mContext);
        w = gw>=560?560+(int)((gw-560)*0.3):gw;
        Window window=dialog.getWindow();
        WindowManager.LayoutParams params=window.getAttributes();
        params.width=w;
        window.setAttributes(params);
        final EditText o_ed=(EditText)view.findViewById(R.id.ed_input);
        Button o_okBtn=(Button)view.findViewById(R.id.bt_ok);
        Button o_cancelBtn=(Button)view.findViewById(R.id.bt_cancel);
        o_ed.setText(StringUtils.isEmpty(o_bagCodeTv.getText().toString().trim())?"":
                o_bagCodeTv.getText().toString().trim());
        o_okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code=o_ed.getText().toString().trim();
                // Empty input keeps the dialog open with a toast; otherwise the code is shown, the
                // dialog closes and its detail is requested.
                if(StringUtils.isEmpty(code)){
                    TopNetManager.showLToast("输入的识别码不能为空");
                }else{
                    o_bagCodeTv.setText(code);
                    dialog.dismiss();
                    toGetDetail(code);
                }

            }
        });
        o_cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Colours the bag code red when the server listed it as rejected, and otherwise in the normal
     * translucent grey.
     */
    private void checkBagEd() {
       String string=o_bagCodeTv.getText().toString().trim();
       if(unAbleMap.containsKey(string)){
           o_bagCodeTv.setTextColor(0xffff0000);
       }else{
           o_bagCodeTv.setTextColor(0x60000000);
       }
    }


    /**
     * Counts checked codes as the list size minus the map entries that are false; 5 codes with map
     * {0: false, 2: true, 4: false} show 3.
     */
    private void setSmallSizeText() {
        int size=packetNames.size();
        Iterator<Map.Entry<Integer, Boolean>> iterator = map.entrySet().iterator();
           while(iterator.hasNext()){
               Map.Entry<Integer,Boolean> entry=iterator.next();
               if(!entry.getValue()){
                   size--;
               }
           }
        o_smallTv.setText(""+size);
    }

    /**
     * The scanner returns its text under the "result" extra; any result other than RESULT_OK is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
         String res=data.getStringExtra("result");
         if(requestCode==GETBAGCODE){
             o_bagCodeTv.setText(res);
             toGetDetail(res);

         }
         if(requestCode==GETSMALLCODE){
            setSmallCodeView(res);
         }
        }
    }

    /**
     * Shows a non-cancelable dialog asking how many consecutive codes, starting at the scanned
     * one, to add. The count defaults to "1" and is preselected, so typing replaces it.
     */
    private void setSmallCodeView(final String res) {
        int w= DensityUtils.getScreenW(mContext);
        w=w*3/4;
        View view= LayoutInflater.from(mContext).inflate(R.layout.dialog_series,null);
        final Dialog dialog=new Dialog(mContext,R.style.CustomDialog);
        TextView o_codeTv=(TextView)view.findViewById(R.id.tv_packet_code);
        o_codeTv.setText(res);
        final EditText o_seriesTv=(EditText)view.findViewById(R.id.ed_packet_count);
        o_seriesTv.setText("1");
        o_seriesTv.setSelection(0,"1".length());
        final Button o_cancel=(Button)view.findViewById(R.id.bt_cancel);
        Button o_ok=(Button)view.findViewById(R.id.bt_ok);
        o_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String countString=o_seriesTv.getText().toString().trim();
                if(StringUtils.isEmpty(countString)) {
                    TopNetManager.showToast("输入最少为1或者直接取消");
                    return;
                }
               int count;
                try{
                    count=Integer.parseInt(countString);
                }catch(NumberFormatException e){
                    // Non-numeric input becomes 0, which the range check below rejects.
                    count=0;
                }
                // o_packetSizeTv holds the spec set by toGetDetail; it is empty until a bag detail
                // has loaded.
                if(o_packetSizeTv.getText().toString().isEmpty()){
                    TopNetManager.showToast("请输入大包二维码");
                    return;
                }
                int packet_size=Integer.parseInt(o_packetSizeTv.getText().toString());
                // The accepted range is 1 up to the bag spec; for a spec of 10, counts 1 to 10
                // pass and 0 or 11 are refused.
                if(!(count>0&&count<=packet_size)){
                    TopNetManager.showToast("输入应小于包装规格");
                    return;
                }
                // The first 11 characters are the prefix, the rest is a serial number
                String sub;
                long ln;
                try{
                    // Fails, with a generic toast, if the code is shorter than 11 characters or
                    // its tail is not a number.
                    sub=res.substring(11,res.length());
                    ln=Long.parseLong(sub);
                }catch(Exception e){
                    e.printStackTrace();
                    TopNetManager.showToast("未知错误");
                    return;
                }

                // Duplicates are checked only against codes present before this dialog; the codes
                // generated in one run cannot repeat each other because the serial always
                // increases.
                int size=packetNames.size();
               String startSub=res.substring(0,11);
               for(int i=0;i<count;i++){
                    // The serial keeps its width, so 00042 goes on with 00043 and so on.
                    String insertCode=String.format("%s%0"+sub.length()+"d",startSub,i+ln);
                    boolean flag=true;
                    for(int j=0;j<size;j++){
                         if(packetNames.get(j).equals(insertCode)){
                             flag=false;
                             break;
                         }
                    }
                    if(flag) {
                        packetNames.add(insertCode);
                    }
               }
               adapter.notifyDataSetChanged();
               setSmallSizeText();
               dialog.dismiss();
            }
        });
        o_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Not cancelable, so only the two buttons close it and the scanned code is never silently
        // dropped.
        dialog.setCancelable(false);
        dialog.show();
        Window  dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = w;
        dialogWindow.setAttributes(lp);

    }

    /**
     * Loads the bag detail for a code. The previous detail and spec are cleared first, so sending
     * and small-code entry stay blocked until this response arrives. A pack type of 1 only shows a
     * toast, and the detail is still stored.
     */
    private void  toGetDetail(String code){
          mRelationDetailResp=null;
          o_packetSizeTv.setText("");
        try {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<RelationDetailResp>() {
                @Override
                public void onFailed(String msg, int num) {
                    TopNetManager.showLToast(msg);
                }

                @Override
                public void onSuccess(RelationDetailResp response) {
                     if(response!=null){
                          mRelationDetailResp=response;
                         o_packetSizeTv.setText(""+response.getSpecs());
                         if(response.getPackType()==1){
                             TopNetManager.showToast("该大包为独立包装，无需封包！");
                         }
                     }
                }
            }, RequestConfigFactory.getRelationDetail(code));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
