/*
 * Fetches project-department records for the current taxpayer from a remote service and lets the
 * user tick rows to hand back to the calling screen. startTimer builds the request from the
 * taxpayer's djxh and the validity dates held statically on QysdshznszfjgxxbaActivity. On reply it
 * renames three fields in each row and marks every row unselected with keys "0". Row clicks in
 * MyAdapter flip keys between "0" and "1". Confirm returns only the rows set to "1", while the
 * other button returns an empty list; both use result code 102 and the extra "key".
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZjgxmbxxAddActivity extends BaseActivity {

    @ViewInject(R.id.lv_zjgxmb)
    private ScrollListView listView;
    /**
     * Replaced wholesale by the query reply. Until the reply arrives it stays empty, and the
     * confirm button reports that with a toast.
     */
    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_zjgxmbxx_add);
        ViewUtils.inject(this);
        startTimer();
        initStatusBarPadding();
    }

    /**
     * 查询总机构项目部信息
     */
    private void startTimer() {
        Nsrdjxx nsrdjxxInfo = GlobalVar.getInstance().getNsrdjxx();
        // With no djxh, no request is sent and the list stays empty.
        if (nsrdjxxInfo.getDjxh() == null) {
            return;
        }
        AnimDialogHelper.alertProgressMessage(context);
        Map<String, Object> paramsMap = new HashMap<String, Object>();

        // The request body is a string of XML-like elements holding djxh and the start and end of
        // the validity range, each date formatted by DateUtils.
        String sb = "<djxh>" + nsrdjxxInfo.getDjxh() +
                "</djxh><yxqq>" + DateUtils.toDateString((Object) QysdshznszfjgxxbaActivity.yxqq) +
                "</yxqq><yxqz>" + DateUtils.toDateString((Object) QysdshznszfjgxxbaActivity.yxqz) +
                "</yxqz>";
        paramsMap.put("s", sb);
        paramsMap.put("tranId", "SWZJ.HXZG.DJ.CXHZNSQYXXBAXMBXX");
        RemoteServiceInvoker.invokeService("D6666", paramsMap,
                new ServiceResponseHandler(context) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleResult(Object object) {
                        AnimDialogHelper.dismiss();
                        // A null reply only closes the progress dialog; no toast is shown.
                        if (object != null) {
                            Map<String, Object> returnData = (Map<String, Object>) object;
                            if (returnData.containsKey("nsrXmbGrid") && returnData.get("nsrXmbGrid") != null) {
                                // The rows sit under nsrXmbGrid, then under nsrXmbGridlb inside
                                // it.
                                dataList = JSONUtils.getListValue((Map<String, Object>) returnData.get("nsrXmbGrid"), "nsrXmbGridlb");
                                // Each row gets xmbh, xmmc and wcjyd copied from its gcxm fields
                                // and starts unselected.
                                for (Map<String, Object> item : dataList) {
                                    item.put("xmbh", item.get("gcxmbh"));
                                    item.put("xmmc", item.get("gcxmmc"));
                                    item.put("wcjyd", item.get("gcxmdz"));
                                    item.put("keys", "0");
                                }
                                // A new adapter is set on each reply because dataList has just
                                // been replaced by a new list object.
                                listView.setAdapter(new MyAdapter(ZjgxmbxxAddActivity.this.context, dataList));
                            } else {
                                toast("未查询到数据");
                            }
                        }
                    }
                });

    }

    /**
     * 初始化标题
     */
    private void initStatusBarPadding() {
        changeTitle("添加总机构项目部信息");
    }

    @OnClick({R.id.btn_sure, R.id.ll_add_zjgxmb})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Example: with three rows and only the second tapped once, saveList holds just
                // that row.
                if (dataList.size() > 0) {
                    List<Map<String, Object>> saveList = new ArrayList<Map<String, Object>>();
                    for (Map<String, Object> map : dataList) {
                        if (map.get("keys").equals("1")) {
                            saveList.add(map);
                        }
                    }
                    if (saveList.size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("key", (Serializable) saveList);
                        // Both buttons use result code 102 and the extra "key", so the caller
                        // always receives a list, which may be empty.
                        setResult(102, intent);
                        finish();
                    } else {
                        toast("请选择总机构项目部信息");
                    }
                } else {
                    toast("总机构项目部信息没有数据");
                }
                break;
            case R.id.ll_add_zjgxmb:
                // This button finishes with an empty list rather than a cancelled result.
                List<Map<String, Object>> saveList = new ArrayList<Map<String, Object>>();
                Intent intent = new Intent();
                intent.putExtra("key", (Serializable) saveList);
                setResult(102, intent);
                finish();
                break;
            default:
                break;
        }
    }

    class MyAdapter extends BaseAdapter {
        List<Map<String, Object>> items;
        Context context;

        public MyAdapter(Context context, List<Map<String, Object>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_cxhznsqyxxbab, null);
                holder = new ViewHolder();
                holder.statusView = (TextView) view.findViewById(R.id.tv_hznsqyqkdj);
                holder.validityView = (TextView) view.findViewById(R.id.tv_hznsqyqkyxq);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Map<String, Object> item = items.get(i);
            final ViewHolder finalHolder = holder;

            // A tap toggles keys and recolours the title at once: B1 for selected, T1 for not
            // selected.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.get("keys").equals("1")) {
                        item.put("keys", "0");
                        finalHolder.statusView.setTextColor(getResources().getColor(R.color.T1));
                    } else {
                        item.put("keys", "1");
                        finalHolder.statusView.setTextColor(getResources().getColor(R.color.B1));
                    }
                }
            });
            // The colour is reset on every bind because a recycled view may still carry the colour
            // of the row it showed before.
            if (item.get("keys").equals("1")) {
                finalHolder.statusView.setTextColor(getResources().getColor(R.color.B1));
            } else {
                finalHolder.statusView.setTextColor(getResources().getColor(R.color.T1));
            }
            finalHolder.statusView.setText("总机构项目部信息(" + (i + 1) + ")");
            // The second line shows the project number copied from gcxmbh.
            finalHolder.validityView.setText("(项目编号:" + item.get("xmbh") + ")");

            return view;
        }

        class ViewHolder {
            TextView statusView;
            TextView validityView;
        }
    }
}
