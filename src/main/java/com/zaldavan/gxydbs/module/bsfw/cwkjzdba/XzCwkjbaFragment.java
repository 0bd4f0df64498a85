/*
 * Lists the records for the current taxpayer's djxh and lets the user open one or start a new one.
 * On view creation it shows a progress dialog, attaches the adapter and builds a footer; building
 * the footer starts a status query, and only a true result posts the record request. The
 * "djxhjbxx" callback appends the records, fills the static mSysj with date pairs, refreshes the
 * list and dismisses the dialog. Item and footer clicks either report through statuHd and go back,
 * or push CwkjzdbaDeatailFragment; they set the static flags statu and CwkjzdbaActivity.sfxz,
 * which onDestroy reads.
 */
package com.zaldavan.gxydbs.module.bsfw.cwkjzdba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XzCwkjbaFragment extends BaseFragment implements CallBackAddress,CallBackError {

    @ViewInject(R.id.xz_cwkjba_lv) private ListView listView;
    /**
     * Static, so it is shared by every instance; the add footer sets it to 2, and onDestroy tests
     * it.
     */
    public static int statu=1;
    /**
     * Holds one [start, end] pair per loaded record, each cut to ten characters; it is cleared in
     * onDestroy.
     */
    public static List<List<String>> mSysj=new ArrayList<>();
    private XzCwkjbaAdapter adapter;
    private FragmentStatuHd statuHd;
    private List<Map<String,Object>> records=new ArrayList<>();
    /**
     * When a handler is set, item and add clicks report to it and go back instead of opening the
     * detail fragment.
     */
    public void setmFragmentStatuHd(FragmentStatuHd mFragmentStatuHd) {
        this.statuHd = mFragmentStatuHd;
    }
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_xz_cwkjzba,null);
        ViewUtils.inject(this,view);
        setupList();
        return view;
    }

    private void setupList() {
        // The progress dialog is shown only while the activity is alive; callBack or callBackError
        // dismiss it.
        if(!mActivity.isDestroyed()){
            AnimDialogHelper.alertProgressMessage(mActivity);
        }
        listView.addFooterView(createFooterView());
        // The adapter shares the records list, so callBack only needs to append to it and notify.
        adapter=new XzCwkjbaAdapter(getActivity(),records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(statuHd!=null){
                    Map<String,Object> statuMap=new HashMap<>();
                    // Concatenating with "" turns a missing uuid into the text "null" rather than
                    // a null value.
                    statuMap.put("cwkjzdbauuid",""+records.get(position).get("cwkjzdbauuid"));
                    // sfxz=2 marks that an existing record was chosen, which stops onDestroy from
                    // sending the empty-record signal.
                    CwkjzdbaActivity.sfxz=2;
                    statuHd.onStatusChanged(statuMap,1,1);
                    getActivity().onBackPressed();
                }else{
                    CwkjzdbaActivity.sfxz=2;
                    Bundle bundle=new Bundle();
                    bundle.putString("cwkjzdbauuid",""+records.get(position).get("cwkjzdbauuid"));
                    nextFragment(new CwkjzdbaDeatailFragment(),bundle);
                }
            }
        });
    }

    private View createFooterView() {
        View footer=LayoutInflater.from(getActivity()).inflate(R.layout.listtview_footer,null);
        LinearLayout llAdd=(LinearLayout)footer.findViewById(R.id.ll_add);
        TextView tvInfo=(TextView)footer.findViewById(R.id.zhan_shi_xin_xi_tv);
        tvInfo.setText("新增财务会计制度备案");
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // statu=2 together with sfxz=1 marks a new entry; onDestroy sends empty fields to
                // the handler for this pair.
                statu=2;
                CwkjzdbaActivity.sfxz=1;
                if(statuHd!=null){
                    getActivity().onBackPressed();
                }else{
                    nextFragment(new CwkjzdbaDeatailFragment());
                }

            }
        });
        // The status query starts here, so records load only after the footer has been built in
        // setupList.
        checkFlowStatus();
        return footer;
    }

    private void checkFlowStatus(){
        TysljkUtils.queryTysljk(mActivity, GlobalVar.getInstance().getNsrdjxx().getDjxh(), "LCSXA041022001", "SLSXA041022001", new TysljkUtils.onJkResultListener() {
            @Override
            public void onResult(boolean sfhgzt) {
                // A false result posts no request.
                if (sfhgzt) {
                    loadRecords();
                }
            }
        });

    }

    private void  loadRecords(){
        List<String> keysList = new ArrayList<>();
        List<String> valueList = new ArrayList<>();
        String DJXH = GlobalVar.getInstance().getNsrdjxx().getDjxh();
        keysList.add("djxh");
        valueList.add(DJXH);
        // The only key is djxh. This fragment receives both success and error, and the "djxhjbxx"
        // tag comes back as backURLString to select the case in callBack.
        InternewPostGet.postXmlData(getActivity(),keysList,valueList,"D6666","SWZJ.HXZG.DJ.CXNSRCWKJZDBAXX","djxhjbxx",this,this);

    }

    @Override
    public void callBack(Map<String, Object> object, String backURLString) {
        switch (backURLString) {
            case "djxhjbxx":
                // The response must hold a "cwkjzdGrid" map whose "cwkjzdGridlb" entry is the
                // record list.
                Map<String,Object>cwKjzdba=(Map<String,Object>)object.get("cwkjzdGrid");
                List<Map<String, Object>> cwzdBalist= JSONUtils.getListValue(cwKjzdba, "cwkjzdGridlb");
                // New records are appended to the existing ones rather than replacing them.
                records.addAll(cwzdBalist);
                if(records.size()>0) {
                    // Pairs are added in record order, so on a first load the entry at mSysj index
                    // i matches row i.
                    for (int i = 0; i < records.size(); i++) {
                        List<String> list=new ArrayList<>();
                        list.add(records.get(i).get("yxqq").toString().substring(0, 10));
                        list.add(records.get(i).get("yxqz").toString().substring(0, 10));
                        mSysj.add(list);
                    }
                }

                adapter.notifyDataSetChanged();
                AnimDialogHelper.dismiss();
                break;
            default:
                break;
        }
    }
    @Override
    public void callBackError(String reason, String exceptionCode) {
        // On error the dialog is dismissed and the list keeps whatever it held.
        AnimDialogHelper.dismiss();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mSysj.clear();
       try {
           // This branch runs only when the add footer was used (statu 2) and no existing record
           // was chosen afterwards (sfxz not 2).
           if (statu==2&&CwkjzdbaActivity.sfxz != 2) {
               // The handler receives empty uuid and date fields, which signal a new record.
               if(statuHd!=null){
                   Map<String,Object> statuMap=new HashMap<>();
                   statuMap.put("cwkjzdbauuid","");
                   statuMap.put("yxqq","");
                   statuMap.put("yxqz","");
                   statuHd.onStatusChanged(statuMap,1,1);
               }else {
                   if(statu==1){
                       nextFragment(new CwkjzdbaDeatailFragment());
                   }
               }
           }
       } catch (Exception e) {
       }
    }

}
