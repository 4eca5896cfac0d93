/*
 * Shows QR code batches as rows with a name, the start and end codes, the creation date, an info
 * button and a delete button. Both buttons call back into the hosting QRManageActivity, so the
 * adapter must be created with that activity as its context, or the casts fail on click. Deleting
 * goes through a confirmation dialog before the activity's toDel receives the batch.
 */
package com.telnono.seedmgmt.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.qrmanage.QRManageActivity;
import com.telnono.seedsdk.beans.CodeInfo;

import java.util.List;

public class CodeItemAdapter extends BaseAdapter{
    private final Context context;
    private final List<CodeInfo> list;

    public CodeItemAdapter(Context context, List<CodeInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null here, unlike getView, which reads the list directly.
        return list!=null && list.size()>position?list.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if(convertView == null){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_qr_main,null);
        }else{
            view = convertView;
        }

        TextView o_qrNameTv = (TextView) view.findViewById(R.id.tv_qr_name);
        TextView o_startTv = (TextView) view.findViewById(R.id.tv_start);
        TextView o_endTv = (TextView) view.findViewById(R.id.tv_end);
        TextView o_dateTv = (TextView) view.findViewById(R.id.tv_date);
        ImageView o_infoIv = (ImageView) view.findViewById(R.id.iv_info);
        ImageView o_delIv = (ImageView) view.findViewById(R.id.iv_del);

        final CodeInfo info = list.get(position);

        // The bracketed suffix is the code prefix followed by the build year modulo 100. For
        // example, prefix A and year 2019 give A19, while year 2005 gives A5.
        o_qrNameTv.setText(String.format("%s (%s)",info.getCode_batch_name(),""+info.getCode_pre()+info.getBuild_year()%100));
        // Concatenating with the empty string turns the numeric start and end codes into text.
        o_startTv.setText(""+info.getBuild_code_start());
        o_endTv.setText(""+info.getBuild_code_end());
        o_dateTv.setText(info.getCreate_time());

        // a batch can only be deleted while none of its codes are used
        if(info.getBuild_count() == info.getSurplus_num()){
            // INVISIBLE rather than GONE keeps the space of the delete button, so rows line up
            // whether or not it shows.
            o_delIv.setVisibility(View.VISIBLE);
        }else{
            o_delIv.setVisibility(View.INVISIBLE);
        }

        // Listeners are replaced on every bind, so a recycled row acts on its current position and
        // batch.
        o_infoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((QRManageActivity)context).toDetailActivity(position);
            }
        });

        o_delIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap. It reuses the dialog_find_code layout and
                // overrides its title, message and button texts to ask for delete confirmation.
                final Dialog dialog = new Dialog(context,R.style.CustomDialogStyle2);
                View dialog_view = LayoutInflater.from(context).inflate(R.layout.dialog_find_code,null);
                dialog.setContentView(dialog_view);
                dialog.show();
                TextView o_titleTv = (TextView) dialog_view.findViewById(R.id.tv_title);
                TextView o_contentTv = (TextView) dialog_view.findViewById(R.id.tv_content);
                Button o_delBtn = (Button) dialog_view.findViewById(R.id.bt_find_sure);
                Button o_cancelBtn = (Button) dialog_view.findViewById(R.id.bt_find_cancel);

                o_titleTv.setText("提示");
                o_contentTv.setText("确定删除该二维码批次？");
                o_cancelBtn.setText("取消");
                o_delBtn.setText("删除");

                o_cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Confirming hands the captured CodeInfo to the activity and then closes the
                // dialog.
                o_delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((QRManageActivity)context).toDel(info);
                        dialog.dismiss();
                    }
                });
            }
        });


        return view;
    }
}
