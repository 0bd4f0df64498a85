/*
 * Lists the current taxpayer's invoice-issuing applications and lets the user void one. On view
 * creation the fragment reads the taxpayer record from GlobalVar and requests the dm_fp_dkfplb
 * dictionary. It fetches the application list only inside that dictionary callback, so the list
 * request never runs before the dictionary reply. The row maps from the remote reply go straight
 * into an inner BaseAdapter, which builds each row and wires its detail and void buttons. A
 * successful void tags that same row map with a zuofei key and refreshes the adapter, so the
 * voided icon and the click guards all read from the shared map.
 */
package com.zaldavan.gxydbs.module.bsfw.dkfpzf;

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
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:     代开发票
 */
public class DkfpzfFragment extends BaseFragment {
    /**
     * Set by ViewUtils.inject in createViewImpl, so it is null before the view exists.
     */
    @ViewInject(R.id.fragmentlistview)
    private ListView listView;

    /**
     * Filled from the dictionary reply; the adapter declares its own dataList field, which shadows
     * this one inside the inner class.
     */
    private List<Map<String, Object>> dataList;

    /**
     * Captured at view creation; its djxh value is the only key sent in the list request.
     */
    private Nsrdjxx nsrdjxx;
    /**
     * Stays null until a non-empty list arrives; cancelFapiao calls notifyDataSetChanged on it.
     */
    private ZfyhdjspzAdapter adapter;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, null);
        ViewUtils.inject(this, view);
        // 设置标题
        setTitle(getArguments().get("title").toString());
        // The taxpayer must be read before loadDictionary, because the list request built in its
        // callback dereferences nsrdjxx.
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        loadDictionary();

        initHeaderIcon();
        return view;
    }

    /**
     * The icon belongs to the host activity and is taken from getmMy, so hiding it here hides it
     * for the whole screen.
     */
    ImageView headerIcon;

    private void initHeaderIcon() {
        headerIcon = mActivity.getmMy();
    }

    /**
     * Requests one dictionary by name; the callback casts the reply to a map, extracts the list
     * for the same name, and then chains into the list request.
     */
    private void loadDictionary() {
        String[] dms = new String[]{"dm_fp_dkfplb"};

        DMUtils.queryDictsByNames(mActivity, dms, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object object) {
                Map<String, Object> result = (Map<String, Object>) object;
                dataList = DMUtils.getDictList(result, "dm_fp_dkfplb");
                loadDkfpList();
            }
        });
    }

    /**
     * Shows a progress dialog that handleResult dismisses. The s parameter is an XML fragment
     * built by plain concatenation with no escaping; for example, djxh 123 gives
     * "<djxh>123</djxh>". tranId selects the transaction on service D6666.
     */
    private void loadDkfpList() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        String s = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";
        Map<String, Object> params = new HashMap<>();
        params.put("s", s);
        params.put("tranId", "SWZJ.HXZG.FP.CXWJKDKSQLB");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object object) {
                //返回结果
                AnimDialogHelper.dismiss();
                // Walks the reply as object → "fpdkSqVOGrid" map → "fPdkSqVOGridlb" list; the size
                // check that follows needs that list to be non-null.
                List<Map<String, Object>> map =
                        JSONUtils.getListValue((Map<String, Object>) ((Map<String, Object>) object).get("fpdkSqVOGrid"), "fPdkSqVOGridlb");
                // On an empty list loadDataNull runs and no adapter is created, so adapter remains
                // null.
                if (map.size() == 0) {
                    loadDataNull();
                } else {
                    adapter = new ZfyhdjspzAdapter(map);
                    listView.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Wraps the row maps from the list reply; cancelFapiao mutates these same maps, so a refresh
     * shows the change.
     */
    private class ZfyhdjspzAdapter extends BaseAdapter {
        private List<Map<String, Object>> dataList;

        ZfyhdjspzAdapter(List<Map<String, Object>> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            // Captured as final so the detail click handler can still use it after getView
            // returns.
            final String sqdhm = (String) dataList.get(position).get("sqdhm");
            // A fresh row view is inflated on every call and arg1 is not reused, so each row's
            // listeners are bound to this call's position.
            View view = LayoutInflater.from(DkfpzfFragment.this.getContext()).inflate(R.layout.list_item_zfdkfp, null);
            SbzfViewHolder holder = new SbzfViewHolder();
            holder.dkfplbText = (TextView) view.findViewById(R.id.tv_dkfplb);
            holder.sqrxmText = (TextView) view.findViewById(R.id.tv_sqrxm);
            holder.sqrqText = (TextView) view.findViewById(R.id.tv_sqrq);
            holder.kpjeText = (TextView) view.findViewById(R.id.tv_kpje);
            holder.mxButton = (TextView) view.findViewById(R.id.tv_zfyhdjspz_mx);
            holder.zfButton = (TextView) view.findViewById(R.id.tv_zfyhdjspz_zf);
            holder.zuofeiIcon = (ImageView) view.findViewById(R.id.iv_zuofe);
            // Maps the codes 01 to 09 to fixed labels and sends any other code to the last label.
            // Each row needs a non-null dkfplbDm, because equals is called on that value.
            if (dataList.get(position).get("dkfplbDm").equals("01")) {
                holder.dkfplbText.setText("代开增值税专用发票");
            } else if (dataList.get(position).get("dkfplbDm").equals("02")) {
                holder.dkfplbText.setText("代开通用机打发票");
            } else if (dataList.get(position).get("dkfplbDm").equals("03")) {
                holder.dkfplbText.setText("代开公路、内河货物运输业统一发票");
            } else if (dataList.get(position).get("dkfplbDm").equals("04")) {
                holder.dkfplbText.setText("代开机动车销售统一发票");
            } else if (dataList.get(position).get("dkfplbDm").equals("05")) {
                holder.dkfplbText.setText("代开销售不动产统一发票");
            } else if (dataList.get(position).get("dkfplbDm").equals("06")) {
                holder.dkfplbText.setText("代开建筑业统一发票");
            } else if (dataList.get(position).get("dkfplbDm").equals("07")) {
                holder.dkfplbText.setText("货物运输业增值税专用发票代开");
            } else if (dataList.get(position).get("dkfplbDm").equals("08")) {
                holder.dkfplbText.setText("集中发票代开");
            } else if (dataList.get(position).get("dkfplbDm").equals("09")) {
                holder.dkfplbText.setText("代开增值税普通发票");
            } else {
                holder.dkfplbText.setText("增值税电子普通发票");
            }
            holder.sqrxmText.setText((String) dataList.get(position).get("sqrxm"));
            holder.sqrqText.setText(DateUtils.toDateString(dataList.get(position).get("sqrq")));
            holder.kpjeText.setText(NumberUtils.formatTwoDecimals(dataList.get(position).get("kpje")));
            // A row already marked with zuofei only shows a message; otherwise sqdhm is placed
            // into a new Bundle.
            holder.mxButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataList.get(position).get("zuofei") != null) {
                        AnimDialogHelper.alertConfirmMessage(mActivity, "已作废的凭证无法查看详情");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("sqdhm", sqdhm);
                }
            });
            // Voided rows are refused first. For other rows, only the confirm button of the dialog
            // calls cancelFapiao, passing the row map itself rather than a copy.
            holder.zfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (dataList.get(position).get("zuofei") != null) {
                        AnimDialogHelper.alertConfirmMessage(mActivity, "该申请表已经作废");
                        return;
                    }
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity,
                            "您确定要作废此代开申请吗？", new AnimAlertDialog.OnAnimDialogClickListener() {

                                @Override
                                public void onClick(AnimAlertDialog arg0) {
                                    cancelFapiao(dataList.get(position));
                                }
                            });
                }
            });
            // Only the presence of the zuofei key matters, not its value.
            if (dataList.get(position).get("zuofei") != null) {
                holder.zuofeiIcon.setVisibility(View.VISIBLE);
            } else {
                holder.zuofeiIcon.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Groups the looked-up views for this call only; it is not attached to the view.
         */
        class SbzfViewHolder {
            TextView dkfplbText;
            TextView sqrxmText;
            TextView sqrqText;
            TextView kpjeText;
            TextView mxButton;
            TextView zfButton;
            ImageView zuofeiIcon;
        }

    }

    /**
     * The params argument is the adapter's row map. Only its dksquuid is sent; for example,
     * dksquuid abc gives "<fpkjxxVO><dksquuid>abc</dksquuid></fpkjxxVO>".
     */
    private void cancelFapiao(final Map<String, Object> params) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        String s = "<fpkjxxVO><dksquuid>" + params.get("dksquuid") + "</dksquuid></fpkjxxVO>";
        Map<String, Object> p = new HashMap<>();
        p.put("s", s);
        p.put("tranId", "SWZJ.HXZG.FP.ZFDKFP");
        RemoteServiceInvoker.invokeService("D6666", p, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object object) {

                AnimDialogHelper.dismiss();
                try {
                    // Marks the row as voided locally, after the server reply.
                    // notifyDataSetChanged reruns getView, which then shows the icon and blocks
                    // both buttons. Any exception is only printed, because the dialog is already
                    // dismissed by then.
                    params.put("zuofei", "zuofei");
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Depends on headerIcon having been set in createViewImpl. Showing the fragment restores the
     * icon with the wen_hao drawable, and hiding it removes the icon from layout.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            headerIcon.setVisibility(View.GONE);
        } else {
            headerIcon.setVisibility(View.VISIBLE);
            headerIcon.setImageResource(R.drawable.wen_hao);
        }
    }
}
