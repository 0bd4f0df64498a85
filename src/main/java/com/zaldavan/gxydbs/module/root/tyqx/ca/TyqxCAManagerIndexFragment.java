/*
 * Builds the CA management home screen for the logged-in user. On view creation it queries service
 * D6666 with the current user's yhid. A null reply shows an error that closes the activity;
 * otherwise handleCaInfo drops records without "flag" and sorts the rest by identity type. A
 * natural-person record fills the header fields, a finance-manager record goes to financeList, and
 * all others go to otherList. Each list backs its own MyListview through MyAdapter, and each row's
 * button, like the header's manage button, opens TyqxCAManagerFragment for a taxpayer number.
 */
package com.zaldavan.gxydbs.module.root.tyqx.ca;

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
 *    CA认证管理主页展示
 */
public class TyqxCAManagerIndexFragment extends BaseFragment implements View.OnClickListener{

    @ViewInject(R.id.ll_caglxx_layout)
    private LinearLayout caInfoLayout;
    @ViewInject(R.id.tv_include_zrr_mc)
    private TextView zrrName;
    @ViewInject(R.id.tv_zrr_nsrsbh)
    private TextView zrrNsrsbh;
    @ViewInject(R.id.tv_zrr_sfzjhm)
    private TextView zrrSfzjhm;
    @ViewInject(R.id.tv_zrrgl_btn)
    private TextView zrrManageButton;
    @ViewInject(R.id.lv_qygtgsh)
    private MyListview qygtgshList;
    @ViewInject(R.id.lv_sszyfwjg)
    private MyListview sszyfwjgList;

    /**
     * Both lists are filled only inside handleCaInfo and are handed to the adapters by reference.
     */
    private List<Map<String,Object>> financeList = new ArrayList<Map<String,Object>>();
    private List<Map<String,Object>> otherList = new ArrayList<Map<String,Object>>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menumine_new_tax_cazsgl, null, true);
        ViewUtils.inject(this, view);
        setTitle("CA认证管理");
        loadCaInfo();
        bindListeners();
        return view;
    }

    private void bindListeners() {
        zrrManageButton.setOnClickListener(this);
    }

    /**
     * Confirming the dialog finishes the host activity, leaving the CA screens entirely.
     */
    private void showNonCaError() {
         AnimDialogHelper.alertErrorMessage(mActivity,getString(R.string.tyqx_non_ca_info_tip),new AnimAlertDialog.OnAnimDialogClickListener() {
             @Override
             public void onClick(AnimAlertDialog animAlertDialog) {
                 mActivity.finish();
             }
         });
    }


    private void loadCaInfo() {

        AnimDialogHelper.alertProgressMessage(mActivity,"CA信息获取中...");

        Map<String,String> requestMap = new HashMap<String,String>();
        // Requires a logged-in user, since getCurrentUser() is dereferenced directly.
        String userId = GlobalVar.getInstance().getCurrentUser().getYhid();
        String xmlBody = "<cazsbdxxCacxbyyhidRequest><yhid>"+userId+"</yhid></cazsbdxxCacxbyyhidRequest>";
        requestMap.put("s", xmlBody);
        requestMap.put("tranId", "DZSWJ_ZYYWQXGL_CAYQZBDGETCAYHBDXXBYYHID");
        RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(mActivity){
            @Override
            public void handleResult(Object data) {
                // A null reply takes the error path instead of building the lists.
                if(data==null){
                    showNonCaError();
                    return;
                }
                Map<String,Object> result = (Map<String,Object>) data;
                handleCaInfo(result);
            }
        });


    }

    /**
     * Dismisses the progress dialog first, then acts only on reCode "1". reCode must be a non-null
     * String or the cast or equals call fails; any other code leaves the screen unfilled with no
     * message.
     */
    private void handleCaInfo(Map<String,Object> result) {
        AnimDialogHelper.dismiss();
        String reCode = (String)result.get("reCode");
        if(reCode.equals("1")){
            Map listMap = (Map) result.get("cazsbdxxCacxbyyhidVoList");
            // A single record arrives as a map and several arrive as a list; the map case is
            // wrapped in a one-element list.
            Object baddressVo = listMap.get("cazsbdxxCacxbyyhidVoListlb");
            List<Map<String,Object>> list;
            if(baddressVo instanceof Map) {
                Map<String,Object> baddressMap = (Map<String,Object>) baddressVo;
                list = new ArrayList<Map<String, Object>>();
                list.add(baddressMap);
            }else{
                list = (List<Map<String,Object>>)baddressVo;
            }
            Iterator<Map<String,Object>> iterator = list.iterator();
            while(iterator.hasNext()){
                Map<String,Object> m = iterator.next();
                // Unflagged records are removed, so list.size() below counts only flagged ones.
                if(m.get("flag") == null){
                    iterator.remove();
                }else{

                    // Any flagged record reveals the info block, whatever its type.
                    caInfoLayout.setVisibility(View.VISIBLE);
                    String qyzzlxmc = (String) m.get("yhsflxmc");
                    // Routing by yhsflxmc: "自然人" writes the header fields, so with several such
                    // records the last one wins. "企业财务负责人" goes to financeList, and any other
                    // value, including null, goes to otherList.
                    if("自然人".equals(qyzzlxmc)){
                        zrrName.setText(m.get("yhm").toString());
                        zrrNsrsbh.setText(m.get("nsrsbh").toString());
                        zrrSfzjhm.setText(m.get("nsrsbh").toString());
                    }else{
                        if("企业财务负责人".equals(qyzzlxmc)){
                            financeList.add(m);
                        }else{
                            otherList.add(m);
                        }
                    }
                }
            }
            // Checked after filtering: two records that both lack "flag" leave size 0 and trigger
            // the toast, yet the adapters below are still set, with empty lists.
            if(list.size()==0) {
                toast("没有查询到绑定的CA帐号");
            }
            qygtgshList.setAdapter(new MyAdapter(financeList));
            sszyfwjgList.setAdapter(new MyAdapter(otherList));
        }

    }

    /**
     * Adapter over one of the two category lists; rows show the name, the taxpayer number and the
     * identity type.
     */
    public class MyAdapter extends BaseAdapter {
        private List<Map<String,Object>> data;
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
            MyHolder h=null;
            if(convertView==null){
                h=new MyHolder();
                convertView=View.inflate(mActivity, R.layout.item_ca_qyandzrr,null);
                h.ivZrrPhoto = (ImageView)convertView.findViewById(R.id.iv_zrr_photo);
                h.tvQyMc = (TextView)convertView.findViewById(R.id.tv_qyandzrr_mc);
                h.tvQyNsrsbh = (TextView)convertView.findViewById(R.id.tv_qyandzrr_nsrsbh );
                h.tvQyZgswjg = (TextView)convertView.findViewById(R.id.tv_qyandzrr_zgswjg);
                h.tvZrrSfzjhm = (TextView)convertView.findViewById(R.id.tv_zrr_sfzjhm);
                h.qyBindButton = (TextView)convertView.findViewById(R.id.tv_qyandzrr_btn);
                convertView.setTag(h);
            }else{
                h=(MyHolder) convertView.getTag();
            }

            final Map<String, Object> item = data.get(position);
            // narmc, nsrsbh and yhsflxmc must all be present, because toString() is called on
            // each.
            h.tvQyMc.setText(item.get("narmc").toString());
            h.tvQyNsrsbh.setText(item.get("nsrsbh").toString());
            h.tvZrrSfzjhm.setText(item.get("yhsflxmc").toString());

            // Opens the bound-certificate list for this row's taxpayer number; it is reset on each
            // getView so recycled rows point to their current record.
            h.qyBindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putString("nsrsbh",item.get("nsrsbh").toString());
                    nextFragment(new TyqxCAManagerFragment(),args);
                }
            });
            return convertView;
        }


    }

    public class MyHolder{
        private ImageView ivZrrPhoto;
        private TextView tvQyMc;
        private TextView tvQyNsrsbh;
        private TextView tvQyZgswjg;
        private TextView tvZrrSfzjhm;
        private TextView qyBindButton;
    }

    /**
     * Only zrrManageButton registers this listener; it passes the number currently shown in
     * zrrNsrsbh, which is what handleCaInfo wrote from a natural-person record.
     */
    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        args.putString("nsrsbh",zrrNsrsbh.getText().toString());
        nextFragment(new TyqxCAManagerFragment(),args);
    }
}
