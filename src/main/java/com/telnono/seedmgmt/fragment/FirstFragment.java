/*
 * Home screen fragment that shows a grid of menu entries and a more button. newInstance packs
 * company_type, user_type and the permitted menu ids into arguments, onCreate reads them back, and
 * onCreateView inflates the layout and wires the grid and the button through initViews. A grid tap
 * maps its position to one of nine activity classes and starts it only when the company type, user
 * type and menu ids allow it, adding a boolean menu extra. A touch on the more button records an
 * anchor that showMenu then uses to place a popup dialog with two items.
 */
package com.telnono.seedmgmt.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telnono.astoplib.utils.sys.AppUtils;
import com.telnono.astoplib.utils.widget.DensityUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.InActivity;
import com.telnono.seedmgmt.activity.OutActivity;
import com.telnono.seedmgmt.activity.categorymanage.CategoryManageActivity;
import com.telnono.seedmgmt.activity.inlistmanage.InRecord2Activity;
import com.telnono.seedmgmt.activity.outlistmanage.OutRecord2Activity;
import com.telnono.seedmgmt.activity.packetmanage.PacketAddActivity;
import com.telnono.seedmgmt.activity.packetmanage.PacketRecordActivity;
import com.telnono.seedmgmt.activity.qrmanage.QRManageActivity;
import com.telnono.seedmgmt.activity.relationmanage.RelationActivity;
import com.telnono.seedmgmt.adapter.IconDataNextAdapter;
import com.telnono.seedmgmt.adapter.MenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class FirstFragment extends Fragment {


    private ArrayList<Integer> menus;


    private ImageView o_moreIv;

    private int company_type;
    private int user_type;

    private GridView o_contentGv;
    private MenuAdapter menuAdapter;
    private IconDataNextAdapter menu2Adapter;



    /**
     * The cast needs menus to be an ArrayList at runtime; any other List type throws
     * ClassCastException.
     */
    public static FirstFragment newInstance(int company_type, int user_type, List<Integer> menus) {
        FirstFragment fragment = new FirstFragment();
        Bundle args = new Bundle();
        args.putInt("user_type", user_type);
        args.putInt("company_type", company_type);
        args.putIntegerArrayList("menus", (ArrayList<Integer>) menus);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both types stay 0 and menus stays null.
        if (getArguments() != null) {
            user_type = getArguments().getInt("user_type");
            company_type = getArguments().getInt("company_type");
            menus = getArguments().getIntegerArrayList("menus");


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        initViews(view);
        return view;

    }

    private void initViews(View view) {

        // Runs first so menu2Adapter exists before showMenu can use it.
        setMenuData();
        o_moreIv = (ImageView) view.findViewById(R.id.iv_title_file);
        o_moreIv.setImageResource(R.drawable.ic_main_more);
        o_contentGv = (GridView) view.findViewById(R.id.gv_content);
        menuAdapter = new MenuAdapter(getActivity(), company_type, user_type, menus);
        o_contentGv.setAdapter(menuAdapter);
        o_contentGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The array order fixes which screen each grid position opens: 0 QR, 1 category, 2
                // relation, 3 packet add, 4 in, 5 out, 6 packet record, 7 in record, 8 out record.
                Class<?>[] clazzs = new Class<?>[]{QRManageActivity.class, CategoryManageActivity.class, RelationActivity.class,
                        PacketAddActivity.class, InActivity.class, OutActivity.class, PacketRecordActivity.class,
                        InRecord2Activity.class, OutRecord2Activity.class};
                Intent intent = new Intent(getActivity(), clazzs[position]);
                if (position < 9) {
                    if ((company_type == 1 && user_type == 2)) {
                        // For company_type 1 with user_type 2, the menu extra says whether id 7 is
                        // permitted.
                        intent.putExtra("menu", menus.contains(7));

                        // Each position needs its own id in menus, and records share the id of the
                        // action they list: position 6 needs id 4 like position 3, and position 7
                        // needs id 5 like position 4.
                        if (position == 0 && !menus.contains(1) ||
                                (position) == 1 && !menus.contains(2) ||
                                (position) == 2 && !menus.contains(3) ||
                                (position) == 3 && !menus.contains(4) ||
                                (position) == 4 && !menus.contains(5) ||
                                (position) == 5 && !menus.contains(6) ||
                                (position) == 6 && !menus.contains(4) ||
                                (position) == 7 && !menus.contains(5) ||
                                (position) == 8 && !menus.contains(6)
                                ) {
                            return;
                        }


                    } else {//其他单位

                        // Company_type 2 never opens entries 0 to 3 or 6, whatever the menu ids
                        // are.
                        if (company_type == 2) {
                            if ((position) == 0 || (position) == 1 ||
                                    (position) == 2 || (position) == 3 || (position) == 6) {
                                return;
                            }
                            // For user_type 2, entries 4 and 7 need id 5 in menus, and entries 5
                            // and 8 need id 6, as for company_type 1.
                            if (user_type == 2) {
                                if ((position) == 4 || (position) == 7) {
                                    if (!menus.contains(5)) {
                                        return;
                                    }
                                }

                                if ((position) == 5 || (position) == 8) {
                                    if (!menus.contains(6)) {
                                        return;
                                    }
                                }
                                intent.putExtra("menu", menus.contains(7));
                            } else {
                                intent.putExtra("menu", true);
                            }


                        } else {
                            // Any other company type opens every entry with menu set to true.
                            intent.putExtra("menu", true);
                        }
                    }

                    startActivity(intent);
                }
            }
        });
        // Invisible views take no touches, so the popup menu can't be opened while the button
        // stays hidden.
        o_moreIv.setVisibility(View.INVISIBLE);
        o_moreIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stores the screen y of the button's bottom edge. For example, rawY 120, y 20 and
                // height 48 give anchorBottom = 148. The touch runs before the click, so anchorBottom
                // is ready when showMenu reads it. Returning false lets the click still arrive.
                anchorBottom = event.getRawY();
                anchorBottom -= event.getY();
                anchorBottom += v.getHeight();
                return false;
            }
        });
        o_moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
    }


    /**
     * Screen y in pixels of the more button's bottom edge. The touch listener writes it, showMenu
     * reads it, and it is 0 until the first touch.
     */
    float anchorBottom = 0;


    /**
     * The label strings set here are compared again in the popup's click handler, so both places
     * must change together.
     */
    private void setMenuData() {


        List<IconDataNextAdapter.IconDataItem> iconDataItems = new ArrayList<>();

        iconDataItems.add(new IconDataNextAdapter.IconDataItem(R.drawable.ic_menu_qr, "二维码管理"));
        iconDataItems.add(new IconDataNextAdapter.IconDataItem(R.drawable.ic_menu_category, "品种管理"));
        menu2Adapter = new IconDataNextAdapter(getActivity(), iconDataItems);
    }

    /**
     * Wraps the list in a dialog, pins the dialog to the top right below the anchor, and sizes it
     * from the screen width.
     */
    protected void showMenu(View menuView) {

        ListView menuList = new ListView(getActivity());
        menuList.setAdapter(menu2Adapter);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.addView(menuList, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        final Dialog dlg = new Dialog(getActivity(), R.style.CustomDialogStyle2);
        dlg.setContentView(layout);
        dlg.show();
        layout.setBackgroundResource(R.drawable.bg_pop);
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        //设置窗口显示位置
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        // With RIGHT gravity, x is measured from the right edge.
        lp.x =20; //新位置X坐标
        // anchorBottom is converted from px to dip and 10 is added. On SDK versions above 19
        // another 35 is added.
        lp.y =  (DensityUtils.px2dip(getActivity(), anchorBottom))+10;

        if (AppUtils.getSDKVersion() > 19) {
            lp.y += 35;
        }

        Log.i("debug", "------height Y:" + lp.y);
        int w = DensityUtils.getScreenW(getActivity());

        // Width is three fifths of the screen width, but at least 450: w 1080 gives 648, while w
        // 600 gives 360, which is raised to 450.
        lp.width = (w * 3 / 5) >= 450 ? (w * 3 / 5) : 450; //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度
        window.setAttributes(lp);


        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private void toQRActivity() {
                Intent intent = new Intent(getActivity(), QRManageActivity.class);
                startActivity(intent);
            }

            private void toCategoryActivity() {
                Intent intent = new Intent(getActivity(), CategoryManageActivity.class);
                // Started for a result with request code 0.
                startActivityForResult(intent, 0);
            }

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // The dialog is dismissed at once, and the chosen screen is started 300 ms later
                // by a Handler on the calling thread's looper.
                dlg.dismiss();
                IconDataNextAdapter.IconDataItem iconDataItem = (IconDataNextAdapter.IconDataItem) menu2Adapter.getItem(pos);
                String string = iconDataItem.getData();
                // Items are matched by label text, so their order in setMenuData does not matter.
                if ("二维码管理".equals(string)) {

                    new Handler()
                    {
                        public void handleMessage(Message msg)
                        {
                            toQRActivity();
                        }

                    }.sendEmptyMessageDelayed(0, 300);

                } else if ("品种管理".equals(string)) {

                    new Handler()
                    {
                        public void handleMessage(Message msg)
                        {
                            toCategoryActivity();
                        }

                    }.sendEmptyMessageDelayed(0, 300);

                }

            }
        });

    }


}
