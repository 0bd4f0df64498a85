/*
 * Shows the CA certificates bound to one taxpayer and lets the user unbind them or open the
 * add-certificate screen. On view creation the taxpayer number is read from the "nsrsbh" argument,
 * a progress dialog is shown and service D6666 is queried. The reply's list is normalized, entries
 * without a "flag" are dropped, and the rest feed MyAdapter. Each row's unbind button asks for
 * confirmation and sends a delete request, and on reCode "1" removes that row from the adapter's
 * list in place.
 */
package com.zaldavan.gxydbs.module.root.tyqx.ca;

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
 * 纳税人已绑定的电子证书信息列表展示
 */
public class TyqxCAManagerFragment extends BaseFragment{

    @ViewInject(R.id.lv_cazs_list)
    private ListView lvCazsList;

    /**
     * Taxpayer number from the "nsrsbh" argument; set in loadCaInfo and forwarded to the
     * add-certificate screen.
     */
    private String taxpayerId;
    /**
     * Header image view obtained from the host activity via getmMy; this fragment shows it and
     * sets its click listener.
     */
    private ImageView rightImage;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tax_cazsgl, null, true);
        ViewUtils.inject(this, view);
        setTitle("CA认证管理");
        // The click listener reads taxpayerId only when clicked, so installing it before
        // loadCaInfo sets the field still passes the right number.
        initRightButton();
        loadCaInfo();
        return view;
    }

    private void initRightButton() {
        rightImage = mActivity.getmMy();
        rightImage.setImageResource(R.drawable.zeng_jia_xiang_mu);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("nsrsbh",taxpayerId);
                nextFragment(new TyqxInsertCAxxFragment(),args);
            }
        });
    }

    /**
     * When the fragment becomes visible again, for example after returning from the add screen,
     * the header image is shown again; only the visible case is handled.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            rightImage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Requires arguments holding "nsrsbh"; if getArguments() returned null the lookup would throw.
     */
    private void loadCaInfo() {

        Bundle bundle = getArguments();
        taxpayerId = bundle.getString("nsrsbh");

        AnimDialogHelper.alertProgressMessage(mActivity,"CA信息获取中...");

        Map<String,String> requestMap = new HashMap<String,String>();
        String xmlBody = "<cazsbdxxCacxbynsrRequest><nsrsbh>"+taxpayerId+"</nsrsbh></cazsbdxxCacxbynsrRequest>";
        requestMap.put("s", xmlBody);
        requestMap.put("tranId", "DZSWJ_ZYYWQXGL_CAYQZBDGETCAYHBDXXBYNSRSBH");
        // The tranId selects the query-by-taxpayer operation on the D6666 service; the reply is
        // cast straight to a map and handed to showCaList, which dismisses the progress dialog.
        RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(mActivity){
            @Override
            public void handleResult(Object data) {
                Map<String,Object> result = (Map<String,Object>) data;
                showCaList(result);
            }
        });


    }


    /**
     * The list entry may be a single map (one record) or a list (several); a single map is wrapped
     * so the rest of the code always sees a list, e.g. one record {uuid=u1, flag=x} becomes a
     * one-element list.
     */
    private void showCaList(Map<String, Object> result){
        AnimDialogHelper.dismiss();
        Map listMap = (Map) result.get("cazsbdxxCacxbynsrVoList");
        Object baddressVo = listMap.get("cazsbdxxCacxbynsrVoListlb");
        List<Map<String,Object>> list;
        if(baddressVo instanceof Map) {
             Map<String,Object> baddressMap = (Map<String,Object>) baddressVo;
             list = new ArrayList<Map<String, Object>>();
             list.add(baddressMap);
        }else{
             list = (List<Map<String,Object>>)baddressVo;
        }
        // Removing through the iterator avoids ConcurrentModificationException; a record is kept
        // only if its "flag" value is non-null, so records without it never appear.
        Iterator<Map<String,Object>> iterator = list.iterator();
        while(iterator.hasNext()){
            Map m = iterator.next();
            if(m.get("flag") == null){
                iterator.remove();
            }
        }

        // The adapter keeps this same list, so the unbind handler's removal edits it directly.
        MyAdapter adapter = new MyAdapter(list);
        lvCazsList.setAdapter(adapter);
    }

    /**
     * Adapter over the filtered records; data is the list passed in, not a copy.
     */
    public class MyAdapter extends BaseAdapter {
        private  List<Map<String,Object>> data;
        public MyAdapter(List<Map<String,Object>> data){
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder reuse: a new row inflates the layout and caches its views in the tag,
            // while a recycled row reads them back from the tag.
            MyHolder h=null;
            if(convertView==null){
                h=new MyHolder();
                convertView=View.inflate(mActivity, R.layout.item_list_cazsgl_layout,null);
                h.tvCazsTitle = (TextView)convertView.findViewById(R.id.tv_cazs_title);
                h.tvZsstbs = (TextView)convertView.findViewById(R.id.tv_zsstbs);
                h.tvZssbh = (TextView)convertView.findViewById(R.id.tv_zssbh);
                h.tvBdsj = (TextView)convertView.findViewById(R.id.tv_bdsj);
                h.tvBdyh = (TextView)convertView.findViewById(R.id.tv_bdyh);
                h.caJcbdButton = (TextView)convertView.findViewById(R.id.tv_ca_jcbd_btn);
                convertView.setTag(h);
            }else{
                h=(MyHolder) convertView.getTag();
            }

            final Map<String, Object> item = data.get(position);
            // nsrsbh must be non-null because toString() is called on it; bdsj and narmc go
            // through string concatenation, so a missing value shows as the text "null".
            h.tvZssbh.setText(item.get("nsrsbh").toString());
            h.tvBdsj.setText(item.get("bdsj")+"");
            h.tvBdyh.setText(item.get("narmc")+"");

            // The listener is reset on every getView call because recycled rows would otherwise
            // keep the previous record's item.
            h.caJcbdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity,"确定要解除绑定吗？", new AnimAlertDialog.OnAnimDialogClickListener() {

                         @Override
                         public void onClick(AnimAlertDialog animAlertDialog) {
                             Map<String,String> requestMap = new HashMap<String,String>();
                             // The binding to delete is identified by the record's uuid, nsrsbh
                             // and yhjym.
                             String xmlBody = "<cazsbdxxCazsscRequest><uuid>"+item.get("uuid")+"</uuid>" +
                                     "<nsrsbh>"+item.get("nsrsbh")+"</nsrsbh><yhjym>"+item.get("yhjym")+"</yhjym></cazsbdxxCazsscRequest>";
                             requestMap.put("s", xmlBody);
                             requestMap.put("tranId", "DZSWJ_ZYYWQXGL_CAYQZBDDELETECAYHBDXX");
                             RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(mActivity){
                                 @Override
                                 public void handleResult(Object data) {
                                     Map<String,Object> result = (Map<String,Object>) data;
                                     // Only reCode "1" counts as success; any other code leaves
                                     // the row in place with no message here. reCode must be
                                     // present, since toString() is called on it.
                                     if(result.get("reCode").toString().equals("1")){
                                         toast("解除企业的CA绑定成功");
                                         // Removes the captured record by equality from the shared
                                         // list and refreshes, e.g. three rows become two without
                                         // reloading from the service.
                                         MyAdapter.this.data.remove(item);
                                         MyAdapter.this.notifyDataSetChanged();
                                     }
                                 }
                             });
                         }
                     }
                    );
                }
            });
            return convertView;
        }


    }

    /**
     * Caches one row's views; stored as the row view's tag in getView.
     */
    public class MyHolder{
        private TextView tvCazsTitle;
        private TextView tvZsstbs;
        private TextView tvZssbh;
        private TextView tvBdsj;
        private TextView tvBdyh;
        private TextView caJcbdButton;
    }

}
