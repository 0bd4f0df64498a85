/*
 * Hosts the editable list of investor records. It loads them from the arguments and lets the user
 * add a row only when every existing row is complete. A status handler keeps list in step by
 * replacing a record by index (status 1) or removing it (any other status). It also fills blank
 * authority names from a code dictionary. The result is handed back only in onDestroy, as a copy
 * tagged 1 when complete or 2 when not, so setListMapHd must be called before the fragment is
 * destroyed.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>功能描述：境内投资者信息</p>
 */
public class JntzzzkFragment extends BaseFragment {


    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.fragment_jntzzzk_ml)
    private ListView listView;
    /**
     * 列表适配器对象
     */
    private JntzzzkAdapter adapter;

    /**
     * 数据集合
     */
    private List<Map<String,Object>> list;

    /**
     * Per-record flags keyed by index, all set to false and passed through to the adapter.
     */
    private Map<Integer,Boolean> isCheck;


    private ListMapHd listMapHd;

    private Map<String,String> swjgMap;

    private String jwTzzZcdz_stryg;



    public void setListMapHd(ListMapHd callback) {
        this.listMapHd = callback;
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jntzzzk, null);
        ViewUtils.inject(this, view);

        // Submit only closes the screen when every record is complete; the data itself leaves in
        // onDestroy.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isWriteComple()){
                    getActivity().onBackPressed();
                }else{
                    toast("请填写必录项信息");
                }

            }
        });
        initViews();

        return view;
    }

    private void initViews() {
        setTitle("境内投资者状况");
        // The footer's add action is refused while any current record lacks a required field.
        View listViewFooter = LayoutInflater.from(getActivity()).inflate(R.layout.listtview_footer, null);
        LinearLayout addLayout = (LinearLayout) listViewFooter.findViewById(R.id.ll_add);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isWriteComple()){
                    addItem();
                    adapter.notifyDataSetChanged();
                }else{
                    toast("请填写完上一条信息");
                }
            }
        });
        listView.addFooterView(listViewFooter);
        list = new ArrayList<Map<String, Object>>();
        // Without arguments, list stays empty. A null or wrongly typed value is caught and logged,
        // and list keeps whatever it held so far.
        try{
            if(this.getArguments()!=null){
                List<Map<String, Object>> serializable=(List<Map<String, Object>>) (this.getArguments().getSerializable("jntzzzk"));
                jwTzzZcdz_stryg=this.getArguments().getString("zcdz");
                list.addAll(serializable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        isCheck = new HashMap<Integer, Boolean>();
        List<String> codeList=new ArrayList<String>();
        // codeList collects each record's zgswjgDm as text, so a missing code is sent as "null".
        for (int i = 0; i < list.size(); i++) {
            isCheck.put(i, false);
            codeList.add(""+list.get(i).get("zgswjgDm"));
        }
        // A statu of 1 replaces the record at position with the given map. Every other value
        // removes it, which shifts later records down by one.
        FragmentStatuHd statusHandler=new FragmentStatuHd() {
            @Override
            public void onStatusChanged (Map<String, Object> map, int position, int statu){
                if(statu==1) {
                    list.set(position,map);
                }else{
                    list.remove(position);
                }
            }
        };
        adapter = new JntzzzkAdapter(getActivity(), list,isCheck,statusHandler);
        listView.setAdapter(adapter);
        // Looks up names for the collected codes. In the reply, records whose zgswjmc is empty get
        // the name for their code. The list is redrawn only when the last record was one of those;
        // with two records where only the first is blank, no redraw happens here.
        DMUtils.queryDictsWithParams(getActivity(), new String[]{"dm_gy_swjg"}, new String[]{"swjg_dm"},
                new List[] {codeList},
                new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object response) {
                        swjgMap = DMUtils.getDictCodeTextMap ((Map<String, Object>) response, "dm_gy_swjg");
                        for (int i=0;i<list.size();i++){
                            if (list.get(i).get ("zgswjmc").equals( "")) {
                                list.get(i).put("zgswjmc", swjgMap.get(list.get(i).get ("zgswjgDm")));
                                if(i==list.size()-1){
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
        );

    }

    @Override
    public void onDestroy() {
        // A copy is reported, so the receiver's list stays independent of later changes here.
        List<Map<String,Object>> list1 = new ArrayList<Map<String,Object>>();
        list1.addAll(list);
        if(isWriteComple()) {
            listMapHd.onListChanged(list1, 1);
        } else {
            listMapHd.onListChanged(list1, 2);
        }
        super.onDestroy();
    }
    //添加list数据的方法
    private void addItem() {
        // The flag's index equals the new record's index because it is stored before list grows.
        isCheck.put(list.size(), false);
        Map<String, Object> itemMap = new HashMap<String, Object>();
        itemMap.put ("uuid", PbUtils.generateUuid ());//uuid
        itemMap.put ("rduuid", PbUtils.generateUuid ());
        itemMap.put("nsrsbh", "");//纳税人识别号
        itemMap.put("nsrsmc","");//纳税人名称
        itemMap.put("zcdz","");//注册地址
        itemMap.put("yzbm","");//邮政编码
        itemMap.put("lxdh","");//联系电话
        itemMap.put("tzzhzkgbl","");//投资或者控股比例
        itemMap.put ("zgswjmc","");/*主管税务机关名称*/
        itemMap.put ("zgswjgDm","");/*主管税务机关代码*/
        itemMap.put ("djxh","");
        itemMap.put ("scxgtj", "1");
        list.add(itemMap);
    }

    /**
     * A record counts as complete when nsrsbh, nsrsmc, zcdz and yzbm are each neither empty nor
     * the text "null". lxdh, the ratio and the authority fields are not checked, and an empty list
     * returns true.
     */
    private boolean isWriteComple(){
        for (int i = 0; i < list.size(); i++){
            if(list.get(i).get("nsrsbh").equals("null") || list.get(i).get("nsrsbh").equals("")) {
                return false;
            } else if(list.get(i).get("nsrsmc").equals("null") || list.get(i).get("nsrsmc").equals("")) {
                return false;
            } else if(list.get(i).get("zcdz").equals("null") || list.get(i).get("zcdz").equals("")) {
                return false;
            }  else if(list.get(i).get("yzbm").equals("null") || list.get(i).get("yzbm").equals("")) {
                return false;
            }
        }
        return true;
    }
}
