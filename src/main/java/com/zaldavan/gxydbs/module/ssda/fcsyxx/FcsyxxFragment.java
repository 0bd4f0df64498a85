/*
 * Lists the property records of the current taxpayer and opens a per-record screen when the user
 * asks. getQueryParam and getTranId build a query keyed only by the taxpayer's djxh, and
 * handleResponse takes the fwxxGridlb rows. queryData runs five code columns through
 * translateDmFields before the adapter is set. MyAdapter renders each row and gives it two buttons
 * that open FcsyxxDetailsFragment or FcsyxxczxxFragment with the row's fyxxuuid. The same list of
 * maps goes to the translation step and then to the adapter.
 */
package com.zaldavan.gxydbs.module.ssda.fcsyxx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.List;
import java.util.Map;

public class FcsyxxFragment extends BaseYhscxFragment {

    /**
     * Filled by handleResponse, passed to translateDmFields, and then held by MyAdapter as its
     * items.
     */
    private List<Map<String, Object>> fwxxList;

    @Override
    protected String getQueryParam() {
        // Only djxh carries a value; the other filter tags are sent empty.
        return "<fyxxuuid></fyxxuuid>" +
                "<djxh>" + taxpayer.getDjxh() + "</djxh>" +
                "<fybh></fybh>" +
                "<fwcqzsh></fwcqzsh>" +
                "<fcmc></fcmc>" +
                "<zgswskfjDm></zgswskfjDm>" +
                "<fwzldz></fwzldz>";
    }

    @Override
    protected String getTranId() {
        return "SWZJ.HXZG.SB.QUERYFCSFYXX";
    }

    @Override
    protected void handleResponse(Object response, Object action) {
        if (response != null) {
            Map<String, Object> map = (Map<String, Object>) response;
            // A null response does nothing. A response without fwxxGrid dismisses the dialog and
            // shows the empty-data view.
            if (map.get("fwxxGrid") != null) {
                fwxxList = JSONUtils.getListValue(((Map<String, Object>) map.get("fwxxGrid")), "fwxxGridlb");
                queryData();
            } else {
                AnimDialogHelper.dismiss();
                loadDataNull();
            }
        }
    }


    private void queryData() {

        // The arrays line up by index, one entry per code column. The fourth array holds the keys
        // getView later reads (nsrlcMc, fcytMc, xzqhszMc, jdxzMc, zgswskfjMc), so renaming a key
        // on one side means renaming it on the other.
        WdsbUtils.translateDmFields(mActivity,
                new String[]{"dm_sb_fcsnsrlx", "DM_SB_FCYT", "dm_gy_xzqh", "dm_gy_jdxz ", "dm_gy_swjg"},
                new String[]{"fcsnsrlx", "fcytDm", "xzqhszDm", "jdxzDm", "zgswskfjDm"},
                new String[]{"fcsnsrlx_dm", "FCYT_DM", "XZQHSZ_DM", "JDXZ_DM", "SWJG_DM"},
                new String[]{"nsrlcMc", "fcytMc", "xzqhszMc", "jdxzMc", "zgswskfjMc"},
                fwxxList,
                new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> map) {
                        AnimDialogHelper.dismiss();


                        listView.setDividerHeight(10);
                        // The adapter is created only in this success callback, after translation
                        // has run over fwxxList.
                        listView.setAdapter(new MyAdapter(mActivity, fwxxList));
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError rsie, String msg) {
                        // On failure the error view is shown and no adapter is set.
                        loadDataError();
                        AnimDialogHelper.dismiss();
                    }
                });

    }


    /**
     * target must be a Class. An Activity subclass is started directly with the bundle. Any other
     * class is put by name under "url" and opened through FragmentByActivity with the same bundle.
     */
    private void startPage(Object target, Bundle bundle) {
        if (Activity.class.isAssignableFrom((Class) target)) {//判断是否是activity类
            mActivity.nextActivity((Class<?>) target, false, bundle);
        } else {
            bundle.putString("url", ((Class) target).getName());
            mActivity.nextActivity(FragmentByActivity.class, false, bundle);
        }
    }

    /**
     * Adapter over the fetched maps; an item's position also serves as its id.
     */
    class MyAdapter extends BaseAdapter {
        Context context;
        List<Map<String, Object>> items;

        public MyAdapter(Context context, List<Map<String, Object>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates only when no view is being recycled. The holder stored as the view's tag
            // avoids repeating the findViewById calls.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_fcsyxx, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final Map<String, Object> item = items.get(i);

            // Listeners are set on every call because a recycled view may now show a different
            // row, and each listener must capture this row's map.
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "房屋应税信息(从价)");
                    bundle.putString("fyxxuuid", WdsbUtils.toNonNullString(item.get("fyxxuuid")));

                    startPage(FcsyxxDetailsFragment.class, bundle);
                }
            });

            // Both buttons send the same fyxxuuid and differ only in the title and in the fragment
            // they open.
            holder.czDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "房屋应税信息(从租)");
                    bundle.putString("fyxxuuid", WdsbUtils.toNonNullString(item.get("fyxxuuid")));

                    startPage(FcsyxxczxxFragment.class, bundle);
                }
            });

            // Titles count from 1, so position 0 shows (1).
            holder.title.setText("房产税源信息(" + (i + 1) + ")");//房产标题
            holder.fcbh.setText(WdsbUtils.toNonNullString(item.get("fybh")));//房产编号
            holder.fcmc.setText(WdsbUtils.toNonNullString(item.get("fcmc")));//房产名称
            holder.nsrlx.setText(WdsbUtils.toNonNullString(item.get("nsrlcMc"))); //纳税人类型
            holder.fwyt.setText(WdsbUtils.toNonNullString(item.get("fcytMc")));//房屋用途
            holder.xzqh.setText(WdsbUtils.toNonNullString(item.get("xzqhszMc")));//行政区划
            holder.scjx.setText(WdsbUtils.toNonNullString(item.get("jdxzMc")));//所处街巷
            holder.fwzlxxdz.setText(WdsbUtils.toNonNullString(item.get("fwzldz")));//房屋坐落详细地址
            holder.fwssswskfj.setText(WdsbUtils.toNonNullString(item.get("zgswskfjMc"))); //房屋所属税务所分局
            // Unlike the other fields, csqdsj goes through DateUtils.toDateString rather than
            // toNonNullString.
            holder.fcqdsj.setText(DateUtils.toDateString(item.get("csqdsj")));//房产取得时间
            holder.jzmj.setText(WdsbUtils.toNonNullString(item.get("jzmj")));//建筑面积
            return view;
        }

        /**
         * Holds the looked-up views of one inflated row so getView can reuse them.
         */
        class ViewHolder {
            View itemView;

            TextView title;
            TextView fcbh;
            TextView fcmc;
            TextView nsrlx;
            TextView fwyt;
            TextView xzqh;
            TextView scjx;
            TextView fwzlxxdz;
            TextView fwssswskfj;
            TextView fcqdsj;
            TextView jzmj;

            TextView detailButton;
            TextView czDetailButton;


            public ViewHolder(View view) {
                itemView = view;


                title = (TextView) itemView.findViewById(R.id.tv_fcsyxx_title);
                fcbh = (TextView) itemView.findViewById(R.id.tv_fcsyxx_fcbh);
                fcmc = (TextView) itemView.findViewById(R.id.tv_fcsyxx_fcmc);
                nsrlx = (TextView) itemView.findViewById(R.id.tv_fcsyxx_nsrlx);
                fwyt = (TextView) itemView.findViewById(R.id.tv_fcsyxx_fwyt);
                xzqh = (TextView) itemView.findViewById(R.id.tv_fcsyxx_xzqh);
                scjx = (TextView) itemView.findViewById(R.id.tv_fcsyxx_scjx);
                fwzlxxdz = (TextView) itemView.findViewById(R.id.tv_fcsyxx_fwzlxxdz);
                fwssswskfj = (TextView) itemView.findViewById(R.id.tv_fcsyxx_fwssswskfj);
                fcqdsj = (TextView) itemView.findViewById(R.id.tv_fcsyxx_fcqdsj);
                jzmj = (TextView) itemView.findViewById(R.id.tv_fcsyxx_jzmj);

                detailButton = (TextView) itemView.findViewById(R.id.tv_detail);
                czDetailButton = (TextView) itemView.findViewById(R.id.tv_cz_detail);
            }
        }
    }
}
