/*
 * Lets the user pick one hall from a list loaded for a district, then passes the chosen row on to
 * YyphNewFragment. On creation the city name from GlobalVar is shown in qxTextView and looked up
 * in the dm_gy_xzqh dictionary to get a code. loadSwjgByCity sends that code to remote service
 * D6666, and the returned rows go through showSwjgList into one of two adapters. The search box
 * and the district dialog rebuild the list later. Selection lives in the fragment's checkedList,
 * with one Boolean per row position, plus checkedIndex; each new SwdtAdapter resets both, and
 * getSelected reads them when the confirm button is pressed.
 */
package com.zaldavan.gxydbs.module.bsfw.zxyy;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog_copy;
import com.zaldavan.gxydbs.module.bsfw.yyphnew.YyphNewFragment;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseBsdtFragment extends BaseFragment {

    @ViewInject(R.id.lv_swdtlb)
    private ScrollListView swjgListView;

    @ViewInject(R.id.et_zxyy_search)
    private EditText searchEdit;

    @ViewInject(R.id.tv_zxyy_qx)
    private TextView qxTextView;


    /**
     * A new dialog is created on each tap of the district area, and its own selection callback
     * dismisses it.
     */
    SlswjgDiolog_copy swjgDialog;

    private List<Map<String,Object>> swjgList=new ArrayList<Map<String,Object>>();
    private SwdtAdapter swjgAdapter;
    /**
     * Runs parallel to the rows of the current adapter: index i is true when row i is chosen. Both
     * adapter classes and checkPosition share it, and each SwdtAdapter constructor clears it.
     */
    private ArrayList<Boolean> checkedList=new ArrayList<>();
    /**
     * Taken from the "swjgDm" argument, so the fragment must be created with arguments or initData
     * fails.
     */
    private String swjgDm="";
    /**
     * Code found for the current city in the dm_gy_xzqh dictionary; it becomes the cityid sent by
     * loadSwjgByCity.
     */
    private String cityCode="";
    //当前选中的索引
    private int checkedIndex=-1;


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zxyy_xzbsfwt, null);
        // Injection must come before initData and watchQxText, because both use qxTextView right
        // away.
        ViewUtils.inject(this, view);
        initData();
        watchQxText();
        return view;
    }



    private void initData(){
        setTitle("选择办税大厅");
        swjgDm = getArguments().getString("swjgDm");
        loadCurrentCity();
    }


    private void watchQxText(){
        qxTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the placeholder below fires this watcher again, but that text is not
                // empty, so the reset runs only once.
                String content = s + "";
                // The label becomes empty when the district dialog reports an empty name. The list
                // then goes back to an adapter over the swjgList field, and the label returns to
                // the grey placeholder.
                if(content.isEmpty()){
                    swjgAdapter = new SwdtAdapter(swjgList);
                    swjgListView.setAdapter(swjgAdapter);
                    qxTextView.setText("请选择");
                    qxTextView.setTextColor(getResources().getColor(R.color.T4));
                }
            }
        });
    }



    private void loadSwjgByCity(String swjgdm) {
        AnimDialogHelper.alertProgressMessage(getContext());
        // The city code goes out as a small XML fragment in the "s" parameter; for example, code
        // 123 becomes <cityid>123</cityid>.
        String s = "<cityid>"+swjgdm+"</cityid>";
        String tranId = "DZSWJ.ZHGLXT.XXFW.SQHD.GETORGANINFO";
        String serviceId = "D6666";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s",s);
        params.put("tranId", tranId);
        RemoteServiceInvoker.invokeService(serviceId, params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object pResult) {
                if(pResult!=null){
                    AnimDialogHelper.dismiss();
                    Map<String, Object> map = (Map<String, Object>) pResult;
                    // Round-trips the result through JSON so that nested values come back as plain
                    // maps and lists that getListValue can read.
                    String jsonStr = JSONUtils.toJson(map);
                    Map<String, Object> responseMap = JSONUtils.parseMap(jsonStr);
                    // Without a DtyySwjgxxGrid entry nothing is redrawn, and the rows already on
                    // screen stay.
                    if(responseMap.get("DtyySwjgxxGrid")!=null){
                        // 解析反馈信息
                        Map<String, Object> rtnMap = (Map<String, Object>) responseMap.get("DtyySwjgxxGrid");
                        ArrayList<String> codeList = new ArrayList<String>();
                        // This local list shadows the field of the same name; only the local list
                        // is displayed.
                        List<Map<String, Object>> swjgList = JSONUtils.getListValue(rtnMap, "DtyySwjgLB");
                        showSwjgList(swjgList);
                    }
                }else{
                    AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到数据", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError pError, String pErrorMessage) {
                AnimDialogHelper.alertConfirmMessage(mActivity, "无可预约的税务大厅，请重新选择预约税务大厅位置", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
                // Showing an empty list clears the rows and the selection, so halls from an
                // earlier district do not stay on screen after a failed query.
                List<Map<String, Object>> swjgListnull = new ArrayList<Map<String, Object>>();
                showSwjgList(swjgListnull);
            }
        });
    }




    private void showSwjgList(List<Map<String, Object>> swjgList) {
         //设置搜索栏功能
        bindSearchWatcher(swjgList);

        // XjSwdtAdapter's constructor calls the no-argument super constructor, which leaves
        // checkedList alone, so its rows read these entries. SwdtAdapter's constructor clears and
        // refills the list itself.
        for (int i = 0; i < swjgList.size(); i++) {
            checkedList.add(false);
        }
        // Target codes starting with 10004 or 10000 get the layout with wait count and open
        // windows; every other code gets the address and phone layout.
        if (AppSettings.getTargetCode().startsWith("10004") || AppSettings.getTargetCode().startsWith("10000")) {
            swjgAdapter = new XjSwdtAdapter(swjgList);
        } else {
            swjgAdapter = new SwdtAdapter(swjgList);
        }
        swjgListView.setAdapter(swjgAdapter);
    }


    private void bindSearchWatcher(final List<Map<String, Object>> swjgList) {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is a case-sensitive substring test on swjgmc, so an empty query keeps
                // every row. Each row must carry a non-null String swjgmc, or the cast or contains
                // call fails.
                List<Map<String, Object>> vswjgList = new ArrayList<Map<String, Object>>();
                if (swjgList != null) {
                    for (Map<String, Object> data : swjgList) {
                        if (((String) data.get("swjgmc")).contains(s)) {
                            vswjgList.add(data);
                        }
                    }
                }
                // Filtered rows always use SwdtAdapter, whichever adapter showSwjgList chose, and
                // its constructor also drops the current selection.
                swjgAdapter = new SwdtAdapter(vswjgList);//ListView绑定Adapter
                swjgListView.setAdapter(swjgAdapter);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void loadCurrentCity() {
        String city = GlobalVar.getInstance().city;
        String content = city + "";
        if (content.isEmpty()) {
            qxTextView.setText("请选择");
            qxTextView.setTextColor(getResources().getColor(R.color.T4));
        } else {
            // Names longer than four characters are cut to three plus an ellipsis; for example, a
            // five-character name shows its first three characters followed by "...". Names of up
            // to four characters show whole.
            if (content.length() > 4) {
                String strs = content.substring(0, 3) + "...";
                qxTextView.setText(strs);
                qxTextView.setTextColor(getResources().getColor(R.color.T1));
            } else {
                qxTextView.setText(content);
                qxTextView.setTextColor(getResources().getColor(R.color.T1));
            }
        }
        // When content is empty the placeholder was just set, so both tests fail and no lookup
        // runs. In practice the query runs only for a non-empty city.
        if (!content.isEmpty() || !qxTextView.getText().toString().equals("请选择")) {
            // Looks the city name up by XZQHMC. The first matching row's code becomes cityCode and
            // starts the hall query; with no match, no request is made.
            DMUtils.queryDictRowsByParam(getActivity(), "dm_gy_xzqh", "XZQHMC", city, new CallbackWithObjectHandler() {
                @Override
                public void onCallback(Object result) {
                    Map<String, Object> map = (Map<String, Object>) result;
                    Map<String, Object> dictMap = (Map) DMUtils.parseDictResponse(map);
                    List<Map<String, Object>> list = (List<Map<String, Object>>) dictMap.get("dm_gy_xzqh");
                    if (list.size() > 0) {
                        Map<String, Object> swjgDm = list.get(0);
                        cityCode = swjgDm.get("code") + "";
                        loadSwjgByCity(cityCode);
                    }
                }
            });
        }
    }



    /**
     * Shows name, address and phone for each row, with a check box for single selection and a
     * button that opens BsdtSkFragment for that row.
     */
    private class SwdtAdapter extends BaseAdapter {

        List<? extends Map<String, Object>> itemList;

        /**
         * Leaves itemList null. Only XjSwdtAdapter calls this, and it overrides every method that
         * reads the rows.
         */
        public SwdtAdapter() {
        }

        public SwdtAdapter(List<? extends Map<String, Object>> data) {
            // Replacing the adapter drops any earlier choice, because checkedList is rebuilt with
            // one false per row of the new data.
            checkedIndex = -1;
            checkedList.clear();
            itemList = data;
            for (int i = 0; i < itemList.size(); i++) {
                checkedList.add(false);
            }
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates and tags a holder only for new views; recycled views reuse the holder
            // stored in their tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_zxyy_chooseswdt, null);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> item = itemList.get(position);
            holder.swjgNameText.setText(valueOrEmpty(item.get("swjgmc")));

            holder.addressText.setText(valueOrEmpty(item.get("jgdz")));
            holder.phoneText.setText(valueOrEmpty(item.get("lxdh")));
            final Map<String, Object> finalItem = item;
            holder.skButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies each row field as a string, along with the whole row under swjgData
                    // and the tag of qxTextView as cityid.
                    Bundle bundle = new Bundle();
                    bundle.putString("swjgDm", finalItem.get("swjgDm")+"");
                    bundle.putString("swjgmc", finalItem.get("swjgmc")+"");
                    bundle.putString("zxck", finalItem.get("zxck")+"");
                    bundle.putString("dhrs", finalItem.get("dhrs")+"");
                    bundle.putString("jgdz", finalItem.get("jgdz")+"");
                    bundle.putString("lxdh", finalItem.get("lxdh")+"");
                    bundle.putString("csbh", finalItem.get("csbh")+"");
                    bundle.putSerializable("swjgData",(Serializable)finalItem);
                    bundle.putString("cityid", qxTextView.getTag()+"");
                    nextFragment(new BsdtSkFragment(), bundle);
                }
            });
            final ViewHolder clickHolder = holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an unchecked row checks it and unchecks the previous choice. A tap
                    // on the row already checked does nothing, so a choice cannot be cleared this
                    // way.
                    if(!checkedList.get(position)) {
                        clickHolder.checkBox.setChecked(true);
                        checkedList.set(position, true);
                        if(checkedIndex!=-1 && position!=checkedIndex){
                            checkedList.set(checkedIndex, false);
                            // The old row's check box is reached through the list child at
                            // checkedIndex, so its look changes without a full redraw.
                            View neighborView = swjgListView.getChildAt(checkedIndex);
                            CheckBox neighborRb = (CheckBox)neighborView.findViewById(R.id.cb_button_zxyy);
                            neighborRb.setChecked(false);
                        }
                        checkedIndex =  position;
                    }
                }
            });
            // Restores the check box from checkedList, since a recycled view may still show
            // another row's state.
            holder.checkBox.setChecked(checkedList.get(position));
            return convertView;
        }

        /**
         * Returns the last row marked in checkedList, or an empty map when no row is marked. It
         * never returns null, so callers test isEmpty.
         */
        public Map getSelected(){
            Map<String,Object> m=new HashMap<>() ;
            if(checkedList.size()>0){
                for (int i = 0; i < checkedList.size(); i++) {
                    if(checkedList.get(i)){
                        m=itemList.get(i);
                    }
                }
            }
            return m;
        }

        class ViewHolder {
            private View itemView;
            private TextView swjgNameText;

            private TextView addressText;
            private TextView phoneText;
            private AutoRelativeLayout skButton;
            private CheckBox checkBox;

            public ViewHolder(View convertView) {
                itemView = convertView;
                this.swjgNameText  = (TextView) itemView.findViewById(R.id.tv_zxyy_swdt);
                this.addressText  = (TextView) itemView.findViewById(R.id.tv_zxyy_dz);
                this.phoneText  = (TextView) itemView.findViewById(R.id.tv_zxyy_lxdh);
                this.skButton  = (AutoRelativeLayout) itemView.findViewById(R.id.btn_zxyy_dtsk);
                this.checkBox  = (CheckBox) itemView.findViewById(R.id.cb_button_zxyy);
            }
        }
    }



    //目标代码以10004或10000开头时使用的适配器
    private class XjSwdtAdapter extends SwdtAdapter {
        /**
         * Holds the rows itself because super() leaves the inherited itemList unset; getCount,
         * getItem, getView and getSelected all read this list instead.
         */
        List<? extends Map<String, Object>> itemList2;

        public XjSwdtAdapter(List<? extends Map<String, Object>> itemList) {
            super();
            this.itemList2 = itemList;
        }

        @Override
        public int getCount() {
            return itemList2.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList2.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            XjSwdtAdapter.ViewHolder holder;

            if (null == convertView) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_xj_zxyy_chooseswdt, null);
                holder = new XjSwdtAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
                com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
            } else {
                holder = (XjSwdtAdapter.ViewHolder) convertView.getTag();
            }
            Map<String, Object> item = itemList2.get(position);
            holder.swjgNameText.setText(valueOrEmpty(item.get("swjgmc")));
            // The labels are added before valueOrEmpty, so the text is never empty, even when dhrs
            // or zxck is missing.
            holder.waitCountText.setText(valueOrEmpty("等候人数："+item.get("dhrs")));
            holder.windowText.setText(valueOrEmpty("在线窗口："+item.get("zxck")));
            holder.logoImage.setImageResource(R.drawable.lv_se);

            // Checking the box makes this row the only selection through checkPosition; unchecking
            // it clears just this row.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        checkPosition(position);
                    }else{
                        checkedList.set(position, false);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPosition(position);
                }
            });
            // The listener is attached before this call, so restoring a changed state here also
            // runs that listener.
            holder.checkBox.setChecked(checkedList.get(position));
            return convertView;
        }


        @Override
        public Map getSelected(){
            Map<String,Object> m=new HashMap<>() ;
            if(checkedList.size()>0){
                for (int i = 0; i < checkedList.size(); i++) {
                    if(checkedList.get(i)){
                        m=itemList2.get(i);
                    }
                }
            }
            return m;
        }

        class ViewHolder {
            private View itemView;
            private TextView swjgNameText;
            private TextView waitCountText;
            private TextView windowText;
            private ImageView logoImage;
            private CheckBox checkBox;

            public ViewHolder(View convertView) {
                itemView = convertView;
                this.swjgNameText  = (TextView) itemView.findViewById(R.id.tv_zxyy_swdt);
                this.waitCountText  = (TextView) itemView.findViewById(R.id.tv_dhrs);
                this.windowText  = (TextView) itemView.findViewById(R.id.tv_zxck);
                this.logoImage  = (ImageView) itemView.findViewById(R.id.iv_dhrs);
                this.checkBox  = (CheckBox) itemView.findViewById(R.id.cb_button_zxyy);
            }
        }
    }


    /**
     * Makes position the only true entry; for example, with three rows, checkPosition(1) leaves
     * [false, true, false]. It then redraws so that every visible check box matches.
     */
    public void checkPosition(int position){
        for (int i = 0; i < checkedList.size(); i++) {
            if(position==i){
                checkedList.set(i, true);
            }else{
                checkedList.set(i, false);
            }
        }
        swjgAdapter.notifyDataSetChanged();
    }


    /**
     * Turns null into an empty string, so a missing field shows blank.
     */
    private String valueOrEmpty(Object obj) {
        if (obj == null) {
            return "";
        } else {
            return obj.toString();
        }
    }



    /**
     * xUtils binds this handler from the annotation to both the confirm button and the district
     * area.
     */
    @OnClick({R.id.btn_zxyy_choosebsdt, R.id.ll_zxyy_chooseqx})
    public void initClick(View v) {
        int vId =  v.getId();
        if(vId == R.id.btn_zxyy_choosebsdt){

            // getSelected returns an empty map rather than null when nothing is chosen, so the
            // isEmpty test below is what catches a missing selection.
            if(swjgAdapter!=null && swjgAdapter.getSelected()!=null) {
                Map m = swjgAdapter.getSelected();
                Bundle bundle = new Bundle();
                // The chosen row goes to YyphNewFragment under swjgData, the same key that
                // BsdtSkFragment receives.
                bundle.putSerializable("swjgData", (Serializable) m);
                if (m.isEmpty()) {
                    toast("请先选择办税服务厅");
                } else {
                    nextFragment(new YyphNewFragment(), bundle);
                }
            } else {
                toast("请先选择办税服务厅");
            }
        }else if(vId == R.id.ll_zxyy_chooseqx){
            // Each tap builds a fresh dialog with an empty starting list.
            swjgDialog = new SlswjgDiolog_copy(mActivity, new ArrayList<>(), new SlswjgDiolog_copy.OngetSwjgListener() {
                @Override
                public void onSelected(String pSwjgMc,String pSwjgDm) {
                    // An empty name clears the label, which fires the watcher from watchQxText and
                    // resets the list. The dialog stays open in that case.
                    if(pSwjgMc.equals("")){
                        qxTextView.setText("");
                        qxTextView.setTag("");
                    }else{
                        // Slashes are removed before shortening; for example, "AB/CD" becomes
                        // "ABCD" and shows whole, while a longer result keeps three characters
                        // plus "...".
                        String s = pSwjgMc.replace("/", "");
                        if (s.length() > 4) {
                            String strs = s.substring(0, 3) + "...";
                            qxTextView.setText(strs);
                            qxTextView.setTextColor(getResources().getColor(R.color.T1));
                        } else {
                            qxTextView.setText(s);
                            qxTextView.setTextColor(getResources().getColor(R.color.T1));
                        }
                        loadSwjgByCity(pSwjgDm);
                        swjgDialog.dismiss();
                    }
                }
            },2);
            swjgDialog.show();

        }

    }




}
