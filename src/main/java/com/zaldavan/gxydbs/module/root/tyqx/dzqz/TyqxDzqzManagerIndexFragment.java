/*
 * Loads every record bound to the current user's yhid and sorts the records that carry a flag by
 * their yhsflxmc. A "自然人" record fills the header block and sets yhsflxbm, "企业财务负责人" records go to
 * qygsh_listview, and all other records go to zyywjg_listview. The header button and each row's
 * button open TyqxDzqzManagerFragment with that record's nsrsbh and yhsflxbm. A null result shows
 * an error dialog, and confirming it finishes the activity.
 */
package com.zaldavan.gxydbs.module.root.tyqx.dzqz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.tools.MyListview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 电子签章管理首页
 *
 */

public class TyqxDzqzManagerIndexFragment extends BaseFragment {

    /**
     * Made visible in showResult as soon as a record with a flag is found.
     */
    @ViewInject(R.id.ll_dzqzglxx_layout)
    private LinearLayout ll_dzqzzsxxLayout;

    @ViewInject(R.id.tv_include_zrr_mc)
    private TextView tv_zrr_mc;

    @ViewInject(R.id.tv_zrr_nsrsbh)
    private TextView tv_zrr_nsrsbh;

    @ViewInject(R.id.tv_zrr_sfzjhm)
    private TextView tv_zrr_sfzjhm;

    /**
     * Its listener reads nsrsbh from tv_zrr_nsrsbh when clicked, so it forwards whatever
     * showResult last wrote into that view.
     */
    @ViewInject(R.id.tv_zrrgl_btn)
    private TextView tv_zrrgl;

    @ViewInject(R.id.lv_qygtgsh)
    private MyListview qygsh_listview;

    @ViewInject(R.id.lv_sszyfwjg)
    private MyListview zyywjg_listview;

    /**
     * Set only from a "自然人" record. If none arrives it stays null, and the header button then
     * forwards null.
     */
    private String yhsflxbm;

    /**
     * Filled in showResult and given to qygsh_listview's adapter by reference.
     */
    private List<Map<String, Object>> qygsh_list = new ArrayList<Map<String, Object>>();

    /**
     * Takes every flagged record whose yhsflxmc is neither of the two values checked in
     * showResult.
     */
    private List<Map<String, Object>> zyywfwjg_list = new ArrayList<Map<String, Object>>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menumine_new_tax_dzqzgl, null, true);
        // Injection must come before initData, because the response callback writes to the
        // injected views.
        ViewUtils.inject(this, view);

        setTitle("电子签章管理");

        initData();

        return view;
    }

    /**
     * The error dialog's handler finishes the whole host activity, not just this fragment.
     */
    private void showNoneDialog() {

        String mess = getString(R.string.tyqx_non_dzqz_info_tip);

        AnimDialogHelper.alertErrorMessage(mActivity, mess, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog animDialog) {

                mActivity.finish();
            }
        });

    }

    private void initData() {

        tv_zrrgl.setText("电子签章管理");
        tv_zrrgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle args = new Bundle();
                args.putString("nsrsbh", tv_zrr_nsrsbh.getText().toString());
                args.putString("yhsflxbm", yhsflxbm);

                nextFragment(new TyqxDzqzManagerFragment(), args);

            }
        });

        AnimDialogHelper.alertProgressMessage(mActivity, "电子签章信息获取中...");

        Map<String, String> map = new HashMap<String, String>();
        // The yhid comes from the logged-in user in GlobalVar, so the service returns that user's
        // records of every type.
        map.put("s", "<dzqzzsbdxxDzqzbyyhidRequest>" +
                "<yhid>" + GlobalVar.getInstance().getCurrentUser().getYhid() + "</yhid>" +
                "</dzqzzsbdxxDzqzbyyhidRequest>");
        map.put("tranId", "DZSWJ_ZYYWQXGL_CAYQZBDGETDZQZYHBDXXBYYHID");

        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {

                System.out.println("result === " + result);

                // A null result means nothing is bound, and that case takes the error dialog path
                // instead of showResult.
                if (result == null) {

                    showNoneDialog();
                } else {
                    Map<String, Object> map = (Map<String, Object>)
                            result;

                    showResult(map);
                }

            }
        });

    }

    private void showResult(Map<String, Object> map) {

        AnimDialogHelper.dismiss();

        String reCode = (String) map.get("reCode");

        // Only reCode "1" counts as success; any other code shows the failure toast and sets no
        // adapters.
        if (reCode.equals("1")) {

            Map<String, Object> dzqzzsbdxxDzqzbyyhidVoList = (Map<String, Object>) map.get("dzqzzsbdxxDzqzbyyhidVoList");
            Object dzqzzsbdxxDzqzByyhidVoListlb = dzqzzsbdxxDzqzbyyhidVoList.get("dzqzzsbdxxDzqzbyyhidVoListlb");
            List<Map<String, Object>> lists = null;

            // One record comes back as a bare Map and several as a List, so a lone Map is wrapped
            // into a list of size 1.
            if (dzqzzsbdxxDzqzByyhidVoListlb instanceof Map) {
                Map<String, Object> map1 = (Map<String, Object>) dzqzzsbdxxDzqzByyhidVoListlb;

                lists = new ArrayList<Map<String, Object>>();
                lists.add(map1);
            } else {
                lists = (List<Map<String, Object>>) dzqzzsbdxxDzqzByyhidVoListlb;
            }

            // Entries without a flag are dropped; removal goes through the iterator
            Iterator<Map<String, Object>> iterator = lists.iterator();
            while (iterator.hasNext()) {
                Map<String, Object> map1 = iterator.next();

                if (map1.get("flag") == null) {
                    iterator.remove();
                } else {
                    ll_dzqzzsxxLayout.setVisibility(View.VISIBLE);

                    String yhsflxmc = (String) map1.get("yhsflxmc");

                    // The literal is compared first, so a null yhsflxmc does not throw; such a
                    // record falls through to the last branch and lands in zyywfwjg_list.
                    if ("自然人".equals(yhsflxmc)) {
                        tv_zrr_mc.setText(map1.get("yhm").toString());
                        tv_zrr_nsrsbh.setText(map1.get("nsrsbh").toString());
                        tv_zrr_sfzjhm.setText(map1.get("nsrsbh").toString());

                        // If more than one "自然人" record arrives, the last one decides the header
                        // text and yhsflxbm.
                        yhsflxbm = map1.get("yhsflxbm").toString();

                    } else if ("企业财务负责人".equals(yhsflxmc)) {

                        qygsh_list.add(map1);

                    } else {
                        zyywfwjg_list.add(map1);
                    }

                }

            }

            // By this point lists holds only flagged records. For example, two records with no
            // flag leave a size of 0, which shows the toast, and the adapters below are still set.
            if (lists.size() == 0) {
                toast("没有查询到绑定的电子签章帐号");
            }

            // Each adapter keeps its list by reference, so the records sorted above appear as
            // rows.
            qygsh_listview.setAdapter(new MyAdapter(qygsh_list));
            zyywjg_listview.setAdapter(new MyAdapter(zyywfwjg_list));

        } else {

            toast("获取电子签章失败");
        }

    }

    /**
     * Shared by both lists; each row shows narmc, nsrsbh and yhsflxmc, all read with toString, so
     * none of them may be null.
     */
    public class MyAdapter extends BaseAdapter {

        private List<Map<String, Object>> list;

        public MyAdapter(List<Map<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MyHolder holder = null;

            // A new row is inflated and its views are looked up once; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {

                holder = new MyHolder();
                convertView = View.inflate(mActivity, R.layout.item_ca_qyandzrr, null);

                holder.iv_zrr_photo = (ImageView) convertView.findViewById(R.id.iv_zrr_photo);
                holder.tv_qyandzrr_mc = (TextView) convertView.findViewById(R.id.tv_qyandzrr_mc);
                holder.tv_qyandzrr_nsrsbh = (TextView) convertView.findViewById(R.id.tv_qyandzrr_nsrsbh);
                holder.tv_qyandzrr_zgsj = (TextView) convertView.findViewById(R.id.tv_qyandzrr_zgswjg);
                holder.tv_zrr_sfzjhm = (TextView) convertView.findViewById(R.id.tv_zrr_sfzjhm);
                holder.tv_qyandzrr_btn = (TextView) convertView.findViewById(R.id.tv_qyandzrr_btn);

                convertView.setTag(holder);

            } else {
                holder = (MyHolder) convertView.getTag();
            }

            final Map<String, Object> map = list.get(position);

            holder.tv_qyandzrr_mc.setText(map.get("narmc").toString());
            holder.tv_qyandzrr_nsrsbh.setText(map.get("nsrsbh").toString());
            holder.tv_zrr_sfzjhm.setText(map.get("yhsflxmc").toString());

            holder.tv_qyandzrr_btn.setText("电子签章管理");
            // The listener is reset on every bind so that a recycled row forwards the record now
            // at this position, and it opens the same fragment as the header button.
            holder.tv_qyandzrr_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle args = new Bundle();

                    args.putString("nsrsbh", map.get("nsrsbh").toString());
                    args.putString("yhsflxbm", map.get("yhsflxbm").toString());

                    nextFragment(new TyqxDzqzManagerFragment(), args);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds a row's views so that findViewById runs only when a row is first inflated.
     */
    public class MyHolder {

        private ImageView iv_zrr_photo;

        private TextView tv_qyandzrr_mc;
        private TextView tv_qyandzrr_nsrsbh;
        private TextView tv_qyandzrr_zgsj;
        private TextView tv_zrr_sfzjhm;

        private TextView tv_qyandzrr_btn;

    }

}
