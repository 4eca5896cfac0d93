/*
 * Builds the main menu grid from the user type, company type and menu list that LoginActivity
 * passes in the Intent, and starts an update check. getDatas must run before initViews because the
 * adapter is constructed with menus. Tapping a grid item resolves the target activity by class
 * name through reflection. The user icon forwards the same three extras to AboutMeActivity.
 */
package com.telnono.seedmgmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.adapter.NewMenuAdapter;
import com.telnono.seedmgmt.bean.NewMenuHelper;
import com.telnono.seedsdk.manager.UpdateManager;

import java.util.ArrayList;

import org.json.JSONException;

public class MainNewActivity extends AbstractActivity {

    private Context mContext;
    private GridView o_contentGv;
    private NewMenuAdapter menuAdapter;
    private int userId;//保存用户id
    private ImageView o_userIv;

    private int user_type; //用户类别
    private int company_type;//企业类别
    private ArrayList<Integer> menus; //menu权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_main_new);
        getDatas();
        initViews();

        try {
            // checkAppUpdate is called with false. A JSONException from it is printed and the
            // screen still loads.
            UpdateManager.getInstance(this).checkAppUpdate(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        o_userIv = findViewById(R.id.iv_user);
        o_contentGv = findViewById(R.id.gv_content);
        menuAdapter = new NewMenuAdapter(this, menus);
        o_contentGv.setAdapter(menuAdapter);
        o_contentGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewMenuHelper.NewMenuItem item = (NewMenuHelper.NewMenuItem) menuAdapter.getItem(position);
                if (item != null) {
                    Class acti = null;
                    try {
                        // The item supplies a simple class name that is resolved inside this
                        // package. A missing class throws, the exception is caught below, and the
                        // tap does nothing.
                        acti = Class.forName("com.telnono.seedmgmt.activity." + item.getActi());
                        Intent intent = new Intent(MainNewActivity.this, acti);
                        // Tells the opened screen whether menu id 7 is in the user's list. menus
                        // is null when LoginActivity took its company-type-0 fallback, and the
                        // resulting exception is caught below.
                        intent.putExtra("menu", menus.contains(7));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        o_userIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AboutMeActivity.class);
                intent.putExtra("user_type", user_type);
                intent.putExtra("company_type", company_type);
                intent.putExtra("menus", menus);
                startActivity(intent);
            }
        });
    }

    private void getDatas() {
        // Defaults 2 and 1 match the values LoginActivity sends for company type 0.
        user_type = getIntent().getIntExtra("user_type", 2);
        company_type = getIntent().getIntExtra("company_type", 1);
        userId = getIntent().getIntExtra("userid", 0);
        // menus is null when the extra was not put.
        menus = (ArrayList<Integer>) getIntent().getExtras().getSerializable("menus");
    }

}
