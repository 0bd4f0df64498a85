/*
 * Shows the vehicle and ship records of a vehicle and vessel tax filing in two stacked lists.
 * createViewImpl unpacks four lists from the "fb" argument, then loadDictionaries starts two
 * dictionary translations: one on vehicleBasicList and one on taxpayerBasicList, which holds the
 * ship rows. Both callbacks of both translations bump the shared loadedCount. Only the one that
 * brings it to 2 calls bindListViews. That method gives each ListView its adapter and then
 * stretches the view to the full height of its rows. Binding waits for both translations to end,
 * whether they succeed or fail, because the adapters display name keys that the translations are
 * asked to fill.
 */
package com.zaldavan.gxydbs.module.bsfw.ccssbb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

public class CcsfbFragment extends BaseFragment {
    View rootView;
    /**
     * Rows from the "cljbxx" entry of the argument. They drive myAdapter's row count and are the
     * target of the vehicle translation. The field stays null if no arguments were passed.
     */
    List<Map<String, Object>> vehicleBasicList;
    /**
     * Read at the same positions as vehicleBasicList for engine number, deregistration date and
     * remark. It is not passed to any translation.
     */
    List<Map<String, Object>> vehicleSpecList;
    /**
     * Ship rows from "cbjbxx". myAdapter1 reads only this list, and it is the target of the second
     * translation.
     */
    List<Map<String, Object>> taxpayerBasicList;
    List<Map<String, Object>> taxpayerSpecList;
    @ViewInject(R.id.lv_clxx)
    private ListView vehicleListView;
    @ViewInject(R.id.lv_cbxx)
    private ListView taxpayerListView;
    int pageIndex=1;
    int pageSize=1;
    Boolean isReady = true;
    // 字典加载完成计数，两次都完成后刷新列表
    private int loadedCount = 0;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_menuone_sbjk_ccssbbfb, null);
        // Injection fills the @ViewInject ListViews. bindListViews dereferences them, so this must
        // run before any binding.
        ViewUtils.inject(this, rootView);
        try {
            // The title comes from the hosting Activity's intent extras, not from the fragment
            // arguments.
            if (getActivity().getIntent().getExtras() != null) {
                setTitle(getActivity().getIntent().getExtras().getString(
                        "title"));
            }
            if (getArguments() != null) {
                // Expects "fb" to hold a List whose first map carries the four lists. A missing
                // key leaves that field null. A missing "fb", an empty list or a wrong type throws
                // here and is caught below.
                Map<String, Object> result = ((List<Map<String, Object>>) getArguments().getSerializable("fb")).get(0);
                vehicleBasicList = (List<Map<String, Object>>) result.get("cljbxx");
                vehicleSpecList= (List<Map<String, Object>>) result.get("cljsxx");
                taxpayerBasicList = (List<Map<String, Object>>) result.get("cbjbxx");
                taxpayerSpecList=(List<Map<String, Object>>) result.get("cbjsxx");

                // Only runs when arguments exist; otherwise no adapter is ever set.
                // loadDictionaries passes four position-matched key arrays per list, eight entries
                // for vehicles and seven for ships, which leave out the fuel-type dictionary. The
                // last array names the *Mc keys that the adapters later read.
                loadDictionaries();
            }
        } catch (Exception e) {
            // An unpacking failure is only printed. The view is still returned, possibly with no
            // adapters.
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * 加载数据字典并等待完成后刷新列表
     */
    private void loadDictionaries() {
        // 车辆信息字典映射
        DMUtils.translateDictFields(
                mActivity,
                new String[]{"dm_gy_zspm", "dm_gy_swjg", "dm_gy_xzqh", "dm_gy_jdxz ", "dm_gy_sbqx", "dm_gy_nsqx", "dm_gy_jdcrlnyzl ", "dm_gy_jkqx "},
                new String[]{"zspmDm", "ssswjgDm", "xzqhszDm", "jdxzDm", "sbqxDm", "nsqxDm", "jdcrlnyzlDm", "jkqxDm"},
                new String[]{"zspm_dm", "swjg_dm", "xzqhsz_dm", "jdxz_dm", "sbqx_dm", "nsqx_dm", "jdcrlnyzl_dm", "jkqx_dm"},
                new String[]{"zspmMc", "ssswjgMc", "xzqhszMc", "jdxzMc", "sbqxMc", "nsqxMc", "jdcrlnyzlMc", "jkqxMc"},
                vehicleBasicList, new DMUtils.OnDmFinishListener() {
                    /**
                     * 数据字典翻译完成回调
                     */
                    @Override
                    public void onFinish(Map<String, Object> result) {
                        // loadedCount is shared by all four callbacks. For example, vehicle
                        // onFinish makes it 1 and ship onFail makes it 2, which binds both lists
                        // once.
                        if(++loadedCount == 2) {
                            bindListViews();
                        }
                    }
                    @Override
                    public void onFail(RemoteServiceInvokeError error, String message) {
                        // A failed translation still counts toward the gate, so the lists still
                        // appear. Any name key that was not filled reads as null, and nullToEmpty
                        // shows it as blank.
                        if(++loadedCount == 2) {
                            bindListViews();
                        }
                    }
                });

        // 船舶信息字典映射
        DMUtils.translateDictFields(
                mActivity,
                new String[]{"dm_gy_zspm", "dm_gy_swjg", "dm_gy_xzqh", "dm_gy_jdxz ", "dm_gy_sbqx", "dm_gy_nsqx", "dm_gy_jkqx "},
                new String[]{"zspmDm", "ssswjgDm", "xzqhszDm", "jdxzDm", "sbqxDm", "nsqxDm","jkqxDm"},
                new String[]{"zspm_dm", "swjg_dm", "xzqhsz_dm", "jdxz_dm", "sbqx_dm", "nsqx_dm","jkqx_dm"},
                new String[]{"zspmMc", "ssswjgMc", "xzqhszMc", "jdxzMc", "sbqxMc", "nsqxMc", "jkqxMc"},
                taxpayerBasicList, new DMUtils.OnDmFinishListener() {
                    /**
                     * 数据字典翻译完成回调
                     */
                    @Override
                    public void onFinish(Map<String, Object> result) {
                        // Same gate as the vehicle callbacks. Either translation may finish first.
                        if(++loadedCount == 2) {
                            bindListViews();
                        }
                    }
                    @Override
                    public void onFail(RemoteServiceInvokeError error, String message) {
                        if(++loadedCount == 2) {
                            bindListViews();
                        }
                    }
                });
    }

    /**
     * Reached from the callback that brings loadedCount to 2. The adapter must be set before the
     * height call, because setListViewHeightBasedOnChildren measures through getAdapter and does
     * nothing when it is null.
     */
    private void bindListViews(){
        // 设置适配器数据
        vehicleListView.setAdapter(new myAdapter());
        setListViewHeightBasedOnChildren(vehicleListView);
        // myAdapter1 reads only taxpayerBasicList, so the ship list's length follows that list.
        taxpayerListView.setAdapter(new myAdapter1());
        setListViewHeightBasedOnChildren(taxpayerListView);
    }


    /**
     * 设置listview的高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there is nothing to measure, so the current height is kept.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
            // Each row is inflated fresh through getView with no convertView. The views are only
            // measured here, never attached.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height without regard to the ListView's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, three rows of 100 px with a 2
        // px divider give 300 + 2 × 2 = 304.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Blanks out null, the literal text "null" and the literal text "true". Any other string,
     * including "false", passes through unchanged.
     */
    private String nullToEmpty(String value) {
        if (value == null || value.equals("null") || value.equals("true")) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * Builds one vehicle card per vehicleBasicList row. getItem and getItemId both return the
     * position itself.
     */
    class myAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return vehicleBasicList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // A new view is inflated on every call and arg1 is ignored, so row views are never
            // recycled.
            View view = View.inflate(mActivity, R.layout.fragment_ccssbb_sbmxb,
                    null);
            // Each value set below is cast to String before nullToEmpty, so a non-String value in
            // a row map throws ClassCastException instead of being shown.
            TextView cphm = (TextView) view.findViewById(R.id.tv_cphm);//车牌号
            TextView clsbdm = (TextView) view.findViewById(R.id.tv_clsbdm);//车辆识别代码
            TextView cllx = (TextView) view.findViewById(R.id.tv_cllx);//车辆类型/凭证种类
            TextView zszm = (TextView) view.findViewById(R.id.tv_zszm);//证书字母
            TextView ppxh = (TextView) view.findViewById(R.id.tv_ppxh);//品牌型号
            TextView fdjh = (TextView) view.findViewById(R.id.tv_fdjh);//发动机号
            TextView clfprq = (TextView) view.findViewById(R.id.tv_clfprq);//车辆发票日期/拍卖(变卖)日期
            TextView syxz = (TextView) view.findViewById(R.id.tv_syxz);//使用性质
            TextView rlzl = (TextView) view.findViewById(R.id.tv_rlzl);//燃料种类
            TextView pql = (TextView) view.findViewById(R.id.tv_pql);//排气量(L)
            TextView hdzk = (TextView) view.findViewById(R.id.tv_hdzk);//核定载客人数
            TextView zbzl = (TextView) view.findViewById(R.id.tv_zbzl);//整备质量(KG)
            TextView zgswskfj = (TextView) view.findViewById(R.id.tv_zgswskfj);
            TextView xzqh = (TextView) view.findViewById(R.id.tv_xzqh);//行政区划
            TextView clssjx = (TextView) view.findViewById(R.id.tv_clssjx);//车辆所属街乡
            TextView zxrq = (TextView) view.findViewById(R.id.tv_zxrq);//注销日期
            TextView sbqx = (TextView) view.findViewById(R.id.tv_sbqx);//申报期限
            TextView nsqx = (TextView) view.findViewById(R.id.tv_nsqx);//纳税期限
            TextView jkqx = (TextView) view.findViewById(R.id.tv_jkqx);//缴款期限
            TextView bz = (TextView) view.findViewById(R.id.tv_bz);//备注
            //车牌号码
            cphm.setText(nullToEmpty((String) vehicleBasicList.get(arg0).get("clpzh")));
            //车辆识别代码
            clsbdm.setText(nullToEmpty((String) vehicleBasicList.get(arg0).get("clsbdh")));
            //品牌型号、发动机号
            ppxh.setText(nullToEmpty((String) vehicleBasicList.get(arg0).get("ppxh")));
            // vehicleSpecList is indexed with the same position as vehicleBasicList, so it must
            // hold at least as many rows, or get throws.
            fdjh.setText(nullToEmpty((String) vehicleSpecList.get(arg0).get("fdjhm")));
            //车辆发票日期/发证日期
            clfprq.setText(nullToEmpty((String) vehicleBasicList.get(arg0).get("clfprqhzcdjrq")));
            //使用性质
            syxz.setText(nullToEmpty((String) vehicleBasicList.get(arg0).get("syxz")));
            // 排气量
            pql.setText(nullToEmpty((String) vehicleBasicList.get(arg0).get("pql")));
            // 核定载客人数
            hdzk.setText(nullToEmpty((String) vehicleBasicList.get(arg0).get("hdzkrs")));
            //整备质量
            zbzl.setText(nullToEmpty((String) vehicleBasicList.get(arg0).get("zbzl")));
            //注销日期
            zxrq.setText(nullToEmpty((String) vehicleSpecList.get(arg0).get("zxrq")));
            //备注
            bz.setText(nullToEmpty((String) vehicleSpecList.get(arg0).get("bz")));
            //车辆类型
            cllx.setText( nullToEmpty( (String) (vehicleBasicList.get(arg0).get("zspmMc"))));
            //征收机关
            zgswskfj.setText(nullToEmpty((String) vehicleBasicList.get(arg0).get("ssswjgMc")));
            //行政区划
            xzqh.setText(nullToEmpty((String) vehicleBasicList.get(arg0).get("xzqhszMc")));
            //车辆所属街乡
            clssjx.setText( nullToEmpty((String) vehicleBasicList.get(arg0).get("jdxzMc")));
            //申报期限
            sbqx.setText(nullToEmpty((String) vehicleBasicList.get(arg0).get("sbqxMc")));
            //纳税期限
            nsqx.setText(nullToEmpty((String) vehicleBasicList.get(arg0).get("nsqxMc")));
            //燃料种类
            rlzl.setText( nullToEmpty((String) vehicleBasicList.get(arg0).get("jdcrlnyzlMc")));
            // 缴款期限
            jkqx.setText( nullToEmpty((String) vehicleBasicList.get(arg0).get("jkqxMc")));

            return view;
        }
    }

    /**
     * Ship counterpart of myAdapter, with its own row layout. It reads only taxpayerBasicList.
     */
    class myAdapter1 extends BaseAdapter {
        @Override
        public int getCount() {
            return taxpayerBasicList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // Like myAdapter, this ignores arg1 and inflates a new view for every position.
            View view = View.inflate(mActivity, R.layout.fragment_ccssbb_sbmxb1,
                    null);
            // cbdjh and cbdjhm below are both filled from the same "ccdjhm" value of the row.
            TextView cbdjh = (TextView) view.findViewById(R.id.tv_cbdjh);//船舶登记号
            TextView cbsbh = (TextView) view.findViewById(R.id.tv_cbsbh);//船舶识别号
            TextView cblx = (TextView) view.findViewById(R.id.tv_cblx);//船舶类型
            TextView cjg = (TextView) view.findViewById(R.id.tv_cjg);//船籍港
            TextView zwcm = (TextView) view.findViewById(R.id.tv_zwcm);//中文船名
            TextView jcrq = (TextView) view.findViewById(R.id.tv_jcrq);//建成日期
            TextView cbdjhm = (TextView) view.findViewById(R.id.tv_cbdjhm);//船舶登记号码
            TextView fzrq = (TextView) view.findViewById(R.id.tv_fzrq);//发证日期
            TextView qdsyqrq = (TextView) view.findViewById(R.id.tv_qdsyqrq);//取得所有权日期
            TextView zjgl = (TextView) view.findViewById(R.id.tv_zjgl);//主机功率
            TextView zjzl = (TextView) view.findViewById(R.id.tv_zjzl);//主机种类
            TextView jdw = (TextView) view.findViewById(R.id.tv_jdw);
            TextView tscd = (TextView) view.findViewById(R.id.tv_tscd);
            TextView zgswskfj = (TextView) view.findViewById(R.id.tv_zgswskfj);
            TextView xzqh = (TextView) view.findViewById(R.id.tv_xzqh);//行政区划
            TextView cbssjx = (TextView) view.findViewById(R.id.tv_cbssjx);//船舶所属街乡
            TextView zxrq = (TextView) view.findViewById(R.id.tv_zxrq);//注销日期
            TextView sbqx = (TextView) view.findViewById(R.id.tv_sbqx);//申报期限
            TextView nsqx = (TextView) view.findViewById(R.id.tv_nsqx);//纳税期限
            TextView jkqx = (TextView) view.findViewById(R.id.tv_jkqx);//缴款期限
            TextView bz = (TextView) view.findViewById(R.id.tv_bz);//备注
            //船舶登记号
            cbdjh.setText(nullToEmpty((String) taxpayerBasicList.get(arg0).get("ccdjhm")));
            //船舶识别号
            cbsbh.setText(nullToEmpty((String) taxpayerBasicList.get(arg0).get("cbsbh")));
            //中文船名
            zwcm.setText(nullToEmpty((String) taxpayerBasicList.get(arg0).get("cbmc")));
            //船舶登记号码
            cbdjhm.setText(nullToEmpty((String) taxpayerBasicList.get(arg0).get("ccdjhm")));
            //发证日期
            fzrq.setText(nullToEmpty((String) taxpayerBasicList.get(arg0).get("fzrq")));
            //取得所有权日期
            qdsyqrq.setText(nullToEmpty((String) taxpayerBasicList.get(arg0).get("qdsyqrq")));
            //吨位
            jdw.setText(nullToEmpty((String) taxpayerBasicList.get(arg0).get("cbjdw")));
            // 船舶类型
            cblx.setText(nullToEmpty((String) taxpayerBasicList.get(arg0).get("zspmMc")));
            //征收机关
            zgswskfj.setText(nullToEmpty((String) taxpayerBasicList.get(arg0).get("ssswjgMc")));
            //行政区划
            xzqh.setText(nullToEmpty((String) taxpayerBasicList.get(arg0).get("xzqhszMc")));
            //船舶所属街乡
            cbssjx.setText( nullToEmpty((String) taxpayerBasicList.get(arg0).get("jdxzMc")));
            //申报期限
            sbqx.setText(nullToEmpty((String) taxpayerBasicList.get(arg0).get("sbqxMc")));
            //纳税期限
            nsqx.setText(nullToEmpty((String) taxpayerBasicList.get(arg0).get("nsqxMc")));
            // 缴款期限
            jkqx.setText( nullToEmpty((String) taxpayerBasicList.get(arg0).get("jkqxMc")));


            return view;
        }
    }
}
