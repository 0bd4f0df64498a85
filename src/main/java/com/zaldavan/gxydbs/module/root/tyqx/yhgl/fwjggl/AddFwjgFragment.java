/*
 * Lets the user search for service institutions by a typed code, lists the matches and binds a
 * chosen row to the current user through the remote service. createViewImpl injects the views and
 * installs an empty list. A click on tv_search checks the input and calls queryFwjg, whose
 * response replaces fwjgList and rebuilds the adapter. Each row's bind button calls bindFwjg,
 * which pops this fragment off the back stack when it succeeds. fwjgList is the only state the
 * adapter reads, and both requests show a progress dialog that their handlers dismiss first.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFwjgFragment extends BaseFragment {


    @ViewInject(R.id.lv_fwjgxx)
    private ListView listView;
    @ViewInject(R.id.et_search)
    private EditText searchEdit;

    /**
     * Rows shown by myAdapter. A successful query replaces the whole list and a failed one clears
     * it. It starts empty, so the first refreshList shows zero rows.
     */
    List<Map<String,Object>>fwjgList = new ArrayList<>();
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView= inflater.inflate(R.layout.fragment_addfwjg, null);
        // Must run before refreshList, because listView is filled in by this injection and would
        // still be null before it.
        ViewUtils.inject(this,contentView);
        setTitle("增加涉税专业服务机构");
        hideMy();
        // Installs an adapter over the still empty fwjgList so the list starts with no rows.
        refreshList();
        return contentView;
    }

    private void hideMy() {
        mActivity.getmMy().setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.tv_search)
    public void onClick(View view){
        if(view.getId() == R.id.tv_search){
            String content = searchEdit.getText().toString();
            // Only a zero-length text is rejected; text made only of spaces is not empty and is
            // sent as typed.
            if(content.isEmpty()){
                toast("请输入统一社会信用代码");
            }else{
                queryFwjg(searchEdit.getText().toString());
            }
        }
    }

    /**
     * Shows the progress dialog, sends the typed code with the current user's yhid, and fills the
     * list from the reply. The handler dismisses the dialog before it looks at the result.
     */
    private void queryFwjg(String fwjgnsrdm) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        String yhid = GlobalVar.getInstance().getCurrentUser().getYhid();
        // The typed code is escaped so markup characters cannot break the fragment, for example
        // "A&1" is sent as "<nsrsbh>A&amp;1</nsrsbh>" followed by the yhid element.
        String content = "<nsrsbh>"+escapeXml(fwjgnsrdm)+"</nsrsbh>"+
                "<yhid>" +yhid+"</yhid>";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", content);
        // The tranId selects the operation on the shared "D6666" service; bindFwjg calls the same
        // service with a different tranId.
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXSSFWJGCX");

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resultMap = (Map<String, Object>) result;
                // On code "1" the rows are read from the "fwjg" key of the nested "fwjgs" map and
                // the adapter is rebuilt.
                if (resultMap.get("code").equals("1")) {
                    Map<String,Object>resMap = (Map<String, Object>) resultMap.get("fwjgs");
                    fwjgList = JSONUtils.getListValue(resMap, "fwjg");
                    refreshList();
                }
                else {
                    // Any other code clears the earlier results, so stale rows and their bind
                    // buttons do not stay on screen.
                    fwjgList.clear();
                    refreshList();
                    toast("查询失败");
                }
            }
        });
    }

    /**
     * Replaces the five XML special characters with entities, for example "a&b" becomes "a&amp;b".
     * Every other character is copied unchanged, and an empty input gives an empty result.
     */
    private static String escapeXml(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds a new adapter on every call instead of notifying the old one. The adapter reads the
     * fwjgList field when it draws, so a reassigned list is picked up.
     */
    private void refreshList() {
        myAdapter listAdapter = new myAdapter();
        listView.setAdapter(listAdapter);
    }

    /**
     * Sends the row's nsrsbh and djxh. The current user's yhid fills both yhid and sxsqyhid, and
     * nsrlxDm is always 2.
     */
    private void bindFwjg(Map item) {
        String nsrsbh = YhqxLoginHelper.toSafeString(item.get("nsrsbh"));
        String fwjggldjxh = YhqxLoginHelper.toSafeString(item.get("djxh"));
        String yhid = GlobalVar.getInstance().getCurrentUser().getYhid();

        AnimDialogHelper.alertProgressMessage(mActivity);
        String content = "<nsrsbh>"+nsrsbh+"</nsrsbh>"+"<yhid>"+yhid+"</yhid>"+
                "<sxsqyhid>"+yhid+"</sxsqyhid>"+"<nsrlxDm>"+2+"</nsrlxDm>"+"<nsrdjxh>"+fwjggldjxh+"</nsrdjxh>";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", content);
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXSAVEFWJGBD");

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resultMap = (Map<String, Object>) result;
                String code = (String) resultMap.get("code");
                // The null check makes a reply without a code count as failure.
                if (code!=null&&code.equals("1")) {
                    toast("绑定成功");
                    // On success the fragment leaves the back stack, returning to the previous
                    // screen, and the list's adapter is detached.
                    getFragmentManager().popBackStack();
                    listView.setAdapter(null);
                }
                else {
                    toast("绑定失败");
                }
            }
        });
    }


    class myAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return fwjgList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Standard view recycling: a new row gets a ViewHolder stored in its tag and is scaled
            // by AutoUtils once, while a recycled row reuses its holder and is already scaled.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_addfwjg, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is set again on every getView, so a recycled row always binds the map
            // for its current position.
            final Map item = fwjgList.get(position);
            holder.jgmcTxt.setText(YhqxLoginHelper.toSafeString(item.get("jgmc")));
            holder.tyshxydmTxt.setText(YhqxLoginHelper.toSafeString(item.get("nsrsbh")));
            holder.bdTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String zt = YhqxLoginHelper.toSafeString(item.get("zt"));

                    // Only a zt of "2" sends the bind request; any other value shows the
                    // already-bound toast.
                    if(zt.equals("2")){
                        bindFwjg(item);
                    }else {
                        toast("该服务机构已经绑定");
                    }

                }
            });

            return convertView;
        }


    }
    /**
     * Holds the three TextViews of a row so findViewById runs once per inflated view.
     */
    class ViewHolder{
        private View rootView; // 根视图

        private TextView jgmcTxt;
        private TextView tyshxydmTxt;
        private TextView bdTxt;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            jgmcTxt = (TextView)rootView.findViewById(R.id.tv_jgmc);
            tyshxydmTxt = (TextView)rootView.findViewById(R.id.tv_tyshxydm);
            bdTxt = (TextView)rootView.findViewById(R.id.tv_bd);
        }
    }
}
