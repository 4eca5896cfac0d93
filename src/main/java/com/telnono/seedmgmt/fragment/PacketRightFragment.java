/*
 * Binds a big bag to an explicit list of small-packet codes. Each packet scan opens a dialog that
 * expands the code into a run of consecutive codes appended to packetNames, and o_smallTv shows
 * how many listed codes are checked. toSave sends the checked codes with the bag code and batch,
 * and requires their count to equal the packet size. Codes the server rejects go into unAbleMap,
 * are unchecked and can no longer be toggled, and the bag code turns red if it is among them.
 * Construction stores the instance in thiz until onDestroy clears it.
 */
package com.telnono.seedmgmt.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.astoplib.utils.widget.DensityUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.adapter.CheckAbleAdapter;
import com.telnono.seedmgmt.bean.FailureQrList;
import com.telnono.seedsdk.beans.BatchInfo;
import com.telnono.seedsdk.beans.CategoryInfo;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketRightFragment extends AbstractFragment {
    private TextView o_smallTv;

    /**
     * Request codes for the category picker, the batch picker, the bag scan and the packet scan;
     * onResult tells the results apart by them.
     */
    private final int QUERYCATEGORY = 3001;
    private final int QUERYBATCH = 3002;
    private final int GETBAGCODE = 3003;
    private final int GETSMALLCODE = 3004;//获取小包识别码

    private static PacketRightFragment thiz;

    public static PacketRightFragment getInstance() {
        if (thiz == null) {
            thiz = new PacketRightFragment();
            thiz.setRequestCodes();
        }
        return thiz;
    }

    /**
     * Fills the first four slots of the inherited requestCodes array in a fixed order: category,
     * batch, bag scan, then packet scan.
     */
    private void setRequestCodes() {
        requestCodes[0] = QUERYCATEGORY;
        requestCodes[1] = QUERYBATCH;
        requestCodes[2] = GETBAGCODE;
        requestCodes[3] = GETSMALLCODE;
    }

    public PacketRightFragment() {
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
     * Inflated once and reused, so the list, the codes and their check state outlive a rebuilt
     * view.
     */
    View rootView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_packet_right, container, false);
            initViews(rootView);
        }
        // A reused root may still belong to its earlier container, and Android refuses to add a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Codes in the list, in the order added. They are only ever appended or cleared all at once,
     * so a position keeps pointing at the same code and can serve as a key in map.
     */
    private List<String> packetNames = new ArrayList<>();

    private CheckAbleAdapter adapter;

    /**
     * Check state by list position: a missing key counts as checked, false as unchecked and true
     * as checked again, so a newly added code starts out checked.
     */
    Map<Integer, Boolean> map = new HashMap<>();// 保存是否被选中的状态
    /**
     * Codes the server reported as failed, keyed and valued by the code itself; rows holding them
     * ignore clicks.
     */
    Map<String, String> unAbleMap = new HashMap<>();// 不可选择的标记
    private ListView o_smallLv;
    private Button o_clearBtn;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The adapter is handed the same list and maps that the listeners below change, and each
        // change is followed by notifyDataSetChanged.
        adapter = new CheckAbleAdapter(getActivity(), packetNames, map, unAbleMap);
        this.o_smallLv = (ListView) view.findViewById(R.id.lv_small);
        this.o_smallTv = (TextView) view.findViewById(R.id.tv_small_size);
        o_smallLv.setAdapter(adapter);

        this.o_clearBtn = (Button) view.findViewById(R.id.bt_clear);
        o_clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear empties the list, the failure marks and the check states together;
                // positions left in map would otherwise apply to the next codes added.
                packetNames.clear();
                unAbleMap.clear();
                map.clear();
                adapter.notifyDataSetChanged();
                setSmallSizeText();
            }
        });

        o_smallLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first click on a code stores false (unchecked) and later clicks flip it;
                // codes in unAbleMap cannot be toggled at all.
                if (!unAbleMap.containsKey(packetNames.get(position))) {
                    if (map.containsKey(position)) {
                        map.put(position, !map.get(position));
                    } else {
                        map.put(position, false);
                    }
                    adapter.notifyDataSetChanged();
                    setSmallSizeText();
                }
            }
        });
        // Recolours the bag code on every edit, so a code the server rejected shows red as soon as
        // it is typed or scanned.
        o_bagTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkBagEd();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Counts as checked every code whose position is not mapped to false, e.g. 12 codes with two
     * set to false and one set back to true shows 10.
     */
    private void setSmallSizeText() {
        int size = packetNames.size();
        Iterator<Map.Entry<Integer, Boolean>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            if (!entry.getValue())
                size--;
        }
        o_smallTv.setText("" + size);
    }


    @Override
    public void toSave() {
        // Checks run in this order and stop at the first gap: category, batch, a packet size above
        // zero, the bag code, then a checked count above zero that equals the packet size.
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
        String _smallCode = o_smallTv.getText().toString().trim();
        if (StringUtils.isEmpty(_smallCode)) {
            TopNetManager.showToast("小包识别码未输入");
            return;
        }
        int smallCode = Integer.parseInt(_smallCode);
        if (smallCode <= 0) {
            TopNetManager.showToast("小包识别码为空");
            return;
        }
        // E.g. a packet size of 10 with 12 codes listed and 2 unchecked passes, while 11 checked
        // codes are refused.
        if (packetSize != smallCode) {
            TopNetManager.showToast("包装规格与实际不符");
            return;
        }

        final int batchId = batchInfo.getBatch_id();//批次id
        // Collects the checked codes in list order by the same rule setSmallSizeText counts with,
        // so the list sent matches the count just compared.
        ArrayList<String> smallList = new ArrayList<>();
        for (int i = 0; i < packetNames.size(); i++) {
            // false 表示未选中，跳过
            if (map.containsKey(i)) {
                if (!map.get(i))
                    continue;
            }
            smallList.add(packetNames.get(i));
        }
        try {
            OkHttpUtils
                    .getInstance()
                    .post(getActivity(), new IResponseListener<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // On success the bag code, the list and the check states are emptied
                            // for the next bag; category, batch, size and the failure marks are
                            // kept.
                            TopNetManager.showToast(data);
                            o_bagTv.setText("");
                            map.clear();
                            packetNames.clear();
                            adapter.notifyDataSetChanged();
                            setSmallSizeText();
                        }

                        @Override
                        public void onFailed(String msg, int code) {
                            TopNetManager.showToast(msg);
                        }

                        @Override
                        public void onFailed(JSONObject errObj, int code) {
                            super.onFailed(errObj, code);
                            Gson gson = new Gson();
                            // Failure items are joined as a message line followed by a line of
                            // codes for the long toast, and every listed code is marked failed in
                            // unAbleMap.
                            FailureQrList qrRes = gson.fromJson(errObj.toString(), FailureQrList.class);

                            String string = "";
                            List<FailureQrList.FailureItem> items = qrRes.getFailure_list();
                            for (FailureQrList.FailureItem item : items) {
                                string += item.getMsg() + "\n";
                                List<String> strings = item.getList();
                                if (strings != null) {
                                    for (String name : strings) {
                                        string += name + " ";
                                        unAbleMap.put(name, name);
                                    }
                                    string += "\n";
                                }
                            }
                            TopNetManager.showLToast(string);
                            // Every listed code now marked failed is unchecked, so a retry sends
                            // only the rest and the shown count drops to match.
                            for (int i = 0; i < packetNames.size(); i++) {
                                if (unAbleMap.containsKey(packetNames.get(i))) {
                                    map.put(i, false);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // The bag code may itself be among the failed codes, so its colour is
                            // rechecked here without waiting for an edit.
                            checkBagEd();//后判断一次
                            setSmallSizeText();
                        }
                    }, RequestConfigFactory.bindPacket(bagCode, batchId, smallList));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Red (0xffff0000) when the current bag code is in unAbleMap, otherwise semi-transparent
     * black.
     */
    private void checkBagEd() {
        String string = o_bagTv.getText().toString().trim();
        if (unAbleMap.containsKey(string)) {
            o_bagTv.setTextColor(0xffff0000);
        } else {
            o_bagTv.setTextColor(0x60000000);
        }
    }


    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The dialog width is three quarters of the screen, e.g. 810 px on a screen 1080 px
            // wide.
            int w = DensityUtils.getScreenW(getActivity());
            w = w * 3 / 4;
            // Picking a category empties the batch, so toSave refuses to send until a batch is
            // picked again.
            if (requestCode == QUERYCATEGORY) {//回退品种
                CategoryInfo info = (CategoryInfo) data.getSerializableExtra("res");
                super.setCategory(info);
                o_categoryTv.setText(info.getCategory_name() + "(" + info.getApprovalCode() + ")");
                this.o_batchTv.setText("");
                this.batchInfo = null;
            }
            if (requestCode == QUERYBATCH) {//回退批号
                BatchInfo batchInfo = (BatchInfo) data.getSerializableExtra("res");
                this.batchInfo = batchInfo;
                o_batchTv.setText(batchInfo.getBatch_name());//显示批号名字
                // The batch's specs become the default packet size, which the user may still edit.
                o_packetSizeEd.setText("" + batchInfo.getSpecs());//设置默认包装规格
            }
            if (requestCode == GETBAGCODE) {//扫描获得识别码
                String res = data.getStringExtra("result");
                o_bagTv.setText(res);
            }
            if (requestCode == GETSMALLCODE) {//扫描获得小包识别码
                final String res = data.getStringExtra("result");
                // A scanned packet code opens a dialog asking how many consecutive codes, starting
                // with the scanned one, to add.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_series, null);
                final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                TextView o_codeTv = (TextView) view.findViewById(R.id.tv_packet_code);
                o_codeTv.setText(res);
                final EditText o_seriesTv = (EditText) view.findViewById(R.id.ed_packet_count);
                // Prefilled with 1 and selected, so typing a number replaces it.
                o_seriesTv.setText("1");
                o_seriesTv.setSelection(0, "1".length());
                Button o_cancel = (Button) view.findViewById(R.id.bt_cancel);
                Button o_ok = (Button) view.findViewById(R.id.bt_ok);
                o_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String countString = o_seriesTv.getText().toString().trim();
                        if (StringUtils.isEmpty(countString)) {
                            TopNetManager.showToast("输入最少为1或者直接取消");
                            return;
                        }
                        // Accepts 1 to 500 codes; otherwise (longer digit strings too) the dialog
                        // stays open.
                        int count = countString.length() > 3 ? 0 : Integer.parseInt(countString);
                        if (count <= 0 || count > 500) {
                            TopNetManager.showToast("输入最少为1或者直接取消");
                            return;
                        }
                        // The first 11 characters are a fixed prefix and the rest is a numeric
                        // serial. A code too short for that or a non-numeric serial shows an error
                        // and keeps the dialog open.
                        String sub;
                        long ln = 0;
                        try {
                            sub = res.substring(11, res.length());
                            ln = Long.parseLong(sub);
                        } catch (Exception e) {
                            e.printStackTrace();
                            TopNetManager.showToast("未知错误");
                            return;
                        }
                        // Only codes present before this dialog are compared; the new ones differ
                        // from each other because the serial rises by one each time.
                        int size = packetNames.size();
                        String startSub = res.substring(0, 11);
                        // A serial that outgrows its width gets longer, e.g. serial 99 with count
                        // 3 gives P99, P100, P101.
                        for (int i = 0; i < count; i++) {

                            // For prefix P and serial "0042" with count 3, this adds P0042, P0043,
                            // P0044: the serial keeps its width.
                            final String insertCode = String.format("%s%0" + sub.length() + "d", startSub, i + ln);
                            boolean flag = true;
                            for (int j = 0; j < size; j++) {
                                if (packetNames.get(j).equals(insertCode)) {
                                    flag = false;
                                    break;
                                }
                            }
                            // A code already in the list is skipped, so its position and check
                            // state stay as they were.
                            if (flag)
                                packetNames.add(insertCode);
                        }
                        adapter.notifyDataSetChanged();
                        setSmallSizeText();
                        dialog.dismiss();
                    }
                });
                o_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(view);
                // The dialog is not cancelable, so back or a touch outside does not close it; only
                // OK with a valid count or Cancel does.
                dialog.setCancelable(false);
                dialog.show();
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = w;
                dialogWindow.setAttributes(lp);

            }
        }
    }
}
