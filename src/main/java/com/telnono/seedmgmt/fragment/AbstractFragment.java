/*
 * Base for the packet-entry form fragments. initViews looks up the shared form views and sends
 * clicks on the category, batch and two scan views to PacketMainActivity, each with the request
 * code stored in the matching slot of requestCodes. Subclasses fill requestCodes and call
 * initViews, then take results in onResult and submit the form in toSave. The chosen category and
 * batch are held in info and batchInfo, and the click handler passes them back to the activity.
 */
package com.telnono.seedmgmt.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.PacketMainActivity;
import com.telnono.seedsdk.beans.BatchInfo;
import com.telnono.seedsdk.beans.CategoryInfo;

public abstract  class AbstractFragment  extends Fragment {


    protected CategoryInfo info;
    protected BatchInfo batchInfo;


    protected  TextView o_categoryTv;
    protected  TextView o_batchTv;
    protected EditText o_packetSizeEd;
    protected  EditText o_bagTv;
    protected  TextView o_bagSaoTv;
    protected  TextView o_smallSaoTv;

    private TextView o_infoTv;

    /**
     * Slots are read as 0 category pick, 1 batch pick, 2 large-bag scan and 3 small-packet scan;
     * every slot is 0 until a subclass fills it.
     */
    public  int [] requestCodes=new int[4];


    protected  void initViews(View view){
        o_categoryTv = (TextView) view.findViewById(R.id.tv_seed_type_select);
        o_batchTv = (TextView) view.findViewById(R.id.tv_seed_batch_select);

        o_packetSizeEd = (EditText) view.findViewById(R.id.ed_packet_size);
        o_bagTv = (EditText) view.findViewById(R.id.tv_bag);

        o_bagSaoTv = (TextView) view.findViewById(R.id.tv_bg_saoyisao);

        o_smallSaoTv = (TextView) view.findViewById(R.id.tv_small_saoyisao);
        o_categoryTv.setOnClickListener(superOnClickListener);
        o_bagSaoTv.setOnClickListener(superOnClickListener);
        o_smallSaoTv.setOnClickListener(superOnClickListener);
        o_batchTv.setOnClickListener(superOnClickListener);
        o_infoTv = (TextView) view.findViewById(R.id.tv_info);

    }

    protected void setCategory(CategoryInfo info){
        this.info=info;
    }

    public  void setBatchInfo(BatchInfo info){
        this.batchInfo=info;
    }

    /**
     * Views are matched by identity, so only the views wired in initViews react. A batch pick
     * starts only once a category is set, because it needs the category id. getActivity() is cast
     * to PacketMainActivity, so the fragment must be hosted by that activity.
     */
    private View.OnClickListener superOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PacketMainActivity activity = (PacketMainActivity)getActivity();
            if(view==o_categoryTv){
                activity.toGetSeedType(requestCodes[0],info);
            }
            if(view==o_bagSaoTv){
                activity.toSaoYiSao(requestCodes[2]);
            }

            if(view==o_smallSaoTv){
                activity.toSaoYiSao(requestCodes[3]);
            }
            if(view==o_batchTv&&info!=null){
                activity.toGetBatch(requestCodes[1],info.getCategoryId(),batchInfo);
            }
        }
    };



    public abstract void onResult(int requestCode, int resultCode, Intent data);

    public abstract void toSave();
}
