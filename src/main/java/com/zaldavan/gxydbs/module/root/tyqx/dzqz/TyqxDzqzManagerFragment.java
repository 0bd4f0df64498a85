/*
 * Takes nsrsbh and yhsflxbm from the fragment arguments, asks the remote service for the records
 * bound to that nsrsbh, and lists those that carry a flag in a ListView. Each row's button asks
 * for confirmation and then sends a delete request; a success response removes the record from the
 * adapter's list. The host activity's image button opens TyqxInsertDzqzxxFragment with the same
 * two arguments. createViewImpl injects the views before it starts the request, because the
 * response callback writes to listview.
 */
package com.zaldavan.gxydbs.module.root.tyqx.dzqz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 电子签章管理页面
 *
 */

public class TyqxDzqzManagerFragment extends BaseFragment {

    /**
     * Bound by ViewUtils.inject in createViewImpl and null until then.
     */
    @ViewInject(R.id.lv_dzqz_list)
    private ListView listview;

    private ImageView imageView;

    /**
     * Copied from the arguments in initData and forwarded unchanged to the add form when the image
     * button is tapped.
     */
    private String yhsflxbm;
    private String nsrsbh;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tax_dzqzgl, null, true);
        ViewUtils.inject(this, view);

        setTitle("电子签章管理");

        initBtn();

        initData();

        return view;
    }

    private void initBtn() {

        // The image view belongs to the hosting activity; this fragment sets its icon, its
        // visibility and its click listener.
        imageView = mActivity.getmMy();

        imageView.setImageResource(R.drawable.zeng_jia_xiang_mu);
        imageView.setVisibility(View.VISIBLE);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle args = new Bundle();

                args.putString("nsrsbh", nsrsbh);
                args.putString("yhsflxbm", yhsflxbm);

                nextFragment(new TyqxInsertDzqzxxFragment(), args);

            }
        });

    }

    /**
     * Callers in this package pass a Bundle with both keys; if getArguments returned null, the
     * getString calls below would throw a NullPointerException.
     */
    private void initData() {

        Bundle bundle = getArguments();

        nsrsbh = bundle.getString("nsrsbh");
        yhsflxbm = bundle.getString("yhsflxbm");

        // The progress dialog stays up until showResult dismisses it.
        AnimDialogHelper.alertProgressMessage(mActivity, "电子签章信息获取中...");

        Map<String, String> map = new HashMap<String, String>();

        // The request body is an XML string built by concatenation, so nsrsbh goes between the
        // tags exactly as it was received.
        map.put("s", "<dzqzzsbdxxDzqzbynsrRequest>" + "<nsrsbh>" + nsrsbh + "</nsrsbh>" +
                "</dzqzzsbdxxDzqzbynsrRequest>");
        map.put("tranId", "DZSWJ_ZYYWQXGL_CAYQZBDGETDZQZYHBDXXBYNSRSBH");

        // The callback expects the result to be a Map that holds dzqzzsbdxxDzqzbynsrVoList;
        // showResult relies on that key being present.
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                System.out.println("dianziqianzhang" + " " + "=====" + result);

                Map<String, Object> map = (Map<String, Object>) result;

                showResult(map);

            }
        });
    }

    private void showResult(Map<String, Object> map) {

        AnimDialogHelper.dismiss();

        // A missing outer map throws here, before any adapter is set, so the list stays empty.
        Map<String, Object> dzqzzsbdxxDzqzbynsrVoList = (Map<String, Object>) map.get("dzqzzsbdxxDzqzbynsrVoList");
        Object dzqzzsbdxxDzqzByyhxxVoLists = dzqzzsbdxxDzqzbynsrVoList.get("dzqzzsbdxxDzqzbynsrVoListlb");
        List<Map<String, Object>> lists = null;

        // The service returns one record as a bare Map and several records as a List, so a lone
        // Map is wrapped. For example, one binding gives a list of size 1 and the adapter then
        // shows one row.
        if (dzqzzsbdxxDzqzByyhxxVoLists instanceof Map) {
            Map<String, Object> map1 = (Map<String, Object>) dzqzzsbdxxDzqzByyhxxVoLists;

            lists = new ArrayList<Map<String, Object>>();
            lists.add(map1);
        } else {
            // Otherwise the value itself becomes the list, so the adapter and the later removals
            // change that same object.
            lists = (List<Map<String, Object>>) dzqzzsbdxxDzqzByyhxxVoLists;
        }

        // Drop entries without a flag; removal goes through the iterator
        Iterator<Map<String, Object>> iterator = lists.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> map1 = iterator.next();

            if (map1.get("flag") == null) {
                iterator.remove();
            }

        }

        // The adapter holds this list by reference, which lets an unbind remove the row directly
        // from it.
        listview.setAdapter(new MyAdapter(lists));
    }

    /**
     * Each row shows nsrsbh, bdsj and narmc. getItemId returns the position, so a row's id changes
     * after an earlier row is removed.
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            MyHolder holder = null;

            // View-holder reuse: a new row is inflated and its views are looked up once; a
            // recycled row gets its holder back from the tag.
            if (convertView == null) {

                holder = new MyHolder();
                convertView = View.inflate(mActivity, R.layout.item_list_cazsgl_layout, null);

                holder.tv_cazs_title = (TextView) convertView.findViewById(R.id.tv_cazs_title);

                holder.tv_zsstbs = (TextView) convertView.findViewById(R.id.tv_zsstbs);
                holder.tv_zssbh = (TextView) convertView.findViewById(R.id.tv_zssbh);
                holder.tv_bdsj = (TextView) convertView.findViewById(R.id.tv_bdsj);
                holder.tv_bdyh = (TextView) convertView.findViewById(R.id.tv_bdyh);

                holder.tv_jcbd = (TextView) convertView.findViewById(R.id.tv_ca_jcbd_btn);

                convertView.setTag(holder);

            } else {

                holder = (MyHolder) convertView.getTag();

            }

            final Map<String, Object> map = list.get(position);
            // nsrsbh is read with toString and must be non-null. bdsj and narmc are joined to a
            // string, so a missing value shows as the text "null".
            holder.tv_zssbh.setText(map.get("nsrsbh").toString());
            holder.tv_bdsj.setText("" + map.get("bdsj"));
            holder.tv_bdyh.setText("" + map.get("narmc"));

            // A new listener is set on every bind so that a recycled row acts on the record now at
            // this position, not the one it showed before.
            holder.tv_jcbd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The delete request is sent only after the user confirms in the dialog.
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "确定要解除绑定吗？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animDialog) {

                            Map<String, String> map1 = new HashMap<String, String>();

                            // The uuid, nsrsbh and yhjym of this row's record tell the service
                            // which binding to delete.
                            map1.put("s", "<dzqzzsbdxxDzqzzsscRequest>" +
                                    "<uuid>" + map.get("uuid") + "</uuid>" +
                                    "<nsrsbh>" + map.get("nsrsbh") + "</nsrsbh>" +
                                    "<yhjym>" + map.get("yhjym") + "</yhjym>" +
                                    "</dzqzzsbdxxDzqzzsscRequest>");

                            map1.put("tranId", "DZSWJ_ZYYWQXGL_CAYQZBDDELETEDZQZZSXX");

                            RemoteServiceInvoker.invokeService("D6666", map1, new ServiceResponseHandler(mActivity) {
                                @Override
                                public void handleResult(Object result) {

                                    Map<String, Object> map2 = (Map<String, Object>) result;

                                    // Only reCode "1" changes the list; any other code leaves the
                                    // row in place and shows no message.
                                    if (map2.get("reCode").toString().equals("1")) {
                                        toast("解除企业的电子签章绑定成功");
                                        // remove(map) removes the first element equal to this
                                        // record map, and notifyDataSetChanged then redraws the
                                        // ListView.
                                        list.remove(map);
                                        notifyDataSetChanged();
                                    }
                                }
                            });

                        }
                    });

                }
            });

            return convertView;
        }
    }

    /**
     * Caches a row's views so that findViewById runs only once for each inflated row.
     */
    public class MyHolder {

        private TextView tv_cazs_title;

        private TextView tv_zsstbs;
        private TextView tv_zssbh;
        private TextView tv_bdsj;
        private TextView tv_bdyh;
        private TextView tv_jcbd;

    }

}
