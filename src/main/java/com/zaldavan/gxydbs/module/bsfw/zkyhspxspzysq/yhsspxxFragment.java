/*
 * Queries stamp tax ticket sales records for a date range. queryList reads "kjrqq" and "kjrqz"
 * from the arguments and builds a tagged string with the registration number and both dates. It
 * sends that under "s", with a fixed tranId, to service "D6666" through RemoteServiceInvoker. The
 * handler replaces rows with the list found at pzsyqkYhpGrid.pzsyqkYhpGridLb in the response map.
 * The inner YhspxxAdapter inflates item_fragment_cx_yhspxx rows, and a ViewHolder caches their six
 * text views and checkbox.
 */
package com.zaldavan.gxydbs.module.bsfw.zkyhspxspzysq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class yhsspxxFragment extends BaseFragment {

    /**
     * Read when the fragment is constructed; queryList dereferences it without a null check, so
     * registration data must already be set.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Both dates stay null unless the arguments carry them; queryList then throws on toString.
     */
    String startDate;
    String endDate;
    /**
     * Replaced by the response list rather than appended to.
     */
    List<Map<String, Object>> rows = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cxyhsspxx, null);
        ViewUtils.inject(this, view);
        setTitle("印花税票销售凭证");
        queryList();
        return view;
    }

    private void queryList() {
        if (getArguments() != null) {
            Bundle data = getArguments();
            startDate=data.getString("kjrqq");
            endDate=data.getString("kjrqz");
        }
        // Values are concatenated without escaping. For example, djxh "123", kjrqq "a" and kjrqz
        // "b" give "<djxh>123</djxh><kjrqq>a</kjrqq><kjrqz>b</kjrqz>".
        String params = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>" +
                "<kjrqq>" + startDate.toString() + "</kjrqq>" +
                "<kjrqz>" + endDate.toString() + "</kjrqz>";

        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("s", params);
        reqMap.put("tranId", "SWZJ.HXZG.ZS.CXYZKDYHSP");
        // The handler is built with mActivity, unlike PrintResultHandler, which passes null.
        RemoteServiceInvoker.invokeService("D6666", reqMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resp) {
                if (resp != null) {
                    Map<String, Object> result = (Map<String, Object>) resp;
                    // A missing or null grid returns early and leaves rows unchanged.
                    if (!result.containsKey("pzsyqkYhpGrid") || result.get("pzsyqkYhpGrid") == null) {
                        return;
                    }
                    Map<String, Object> pzsyqkYhpGrid = (Map<String, Object>) result.get("pzsyqkYhpGrid");
                    rows = JSONUtils.getListValue(pzsyqkYhpGrid, "pzsyqkYhpGridLb");
                    if (rows != null) {
                        if (rows.size() > 0) {
                            for (int i = 0; i < rows.size(); i++) {
                            }
                        }
                    }

                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                // Error display is left to the base handler.
                super.handleError(error, errorMsg);
            }
        });
    }

    @OnClick(2131296699)
    public void OnbtnOnclick(View v) {
        switch (v.getId()) {

        }
    }

     class YhspxxAdapter extends BaseAdapter {
         /**
          * Supplies mActivity for inflation, so it must be set before getView runs, or inflation
          * throws.
          */
         yhsspxxFragment fragment;

         @Override
         public View getView(int i, View view, ViewGroup viewGroup) {
             ViewHolder viewHolder;
             // A new row inflates the layout and caches its lookups in a ViewHolder via setTag; a
             // recycled row reads the holder back from its tag, which avoids repeated findViewById
             // calls.
             if (view == null) {
                 view = LayoutInflater.from(fragment.mActivity).inflate(R.layout.item_fragment_cx_yhspxx, null);
                 viewHolder = new ViewHolder();
                 viewHolder.yhspxxView = (TextView) view.findViewById(R.id.tv_cx_yhspxx_yhsspxx);
                 viewHolder.ypzhmView = (TextView) view.findViewById(R.id.tv_cx_yhspxx_ypzhm);
                 viewHolder.mezlView = (TextView) view.findViewById(R.id.tv_cx_yhspxx_mezl);
                 viewHolder.pmmcView = (TextView) view.findViewById(R.id.tv_cx_yhspxx_pmmc);
                 viewHolder.slView = (TextView) view.findViewById(R.id.tv_cx_yhspxx_sl);
                 viewHolder.jeyView = (TextView) view.findViewById(R.id.tv_cx_yhspxx_jey);
                 viewHolder.checkBox = (CheckBox)view.findViewById(R.id.box_gx_yhspxx);
                 view.setTag(viewHolder);
             } else {
                 viewHolder = (ViewHolder) view.getTag();
             }
             return view;
         }

         @Override
         public long getItemId(int i) {
             return 0;
         }

         @Override
         public Object getItem(int i) {
             return null;
         }

         @Override
         public int getCount() {
             return 0;
         }

         /**
          * Holds one row's child views so that recycled rows skip the lookups.
          */
         class ViewHolder {
             TextView yhspxxView;
             TextView ypzhmView;
             TextView mezlView;
             TextView pmmcView;
             TextView slView;
             TextView jeyView;
              CheckBox checkBox;
         }
     }

}
