/*
 * Lets the reporter edit a list of foreign-enterprise share disposal rows. The rows live in a list
 * shared with JmqysdshdzsActivity, so entries outlive this screen. Building the view injects the
 * widgets, binds the fragment's items to that shared list and shows them in a ScrollListView
 * through an inner adapter. The adapter reports the count field as its size, and adding or
 * deleting a row keeps that field equal to the list size. Each row's widgets write straight back
 * into their bean through click callbacks and text watchers. The confirm button checks every row
 * and only then pops the fragment off the back stack.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdshdzsxz;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.CgwgqyBean;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处置外国企业股份明细
 */
public class CzwgqygfmxFragment extends BaseFragment{

    /**
     * Wraps the list section and is set to GONE whenever there are no rows.
     */
    @ViewInject(R.id.ll_jmqycgwgqy_czwgqygfmx)
    private LinearLayout listContainer;

    @ViewInject(R.id.lv_czwgqygfmx)
    private ScrollListView listView;

    /**
     * This starting list is replaced in initData by the activity's shared list, so every edit here
     * goes into that shared list.
     */
    private List<CgwgqyBean.CzwgqymxBean> items=new ArrayList<>();

    /**
     * Created on the first refresh that finds rows; later refreshes only notify it.
     */
    private BczqymxAdapter adapter;
    // 当前序号
    private int serial =1;
    // 当前条目数
    private int count=0;

    private Boolean changed=true;
    // 被收购股份类型
    private List<Map<String,Object>> options=new ArrayList<>();

    public CzwgqygfmxFragment() {
        super();
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // Injection has to happen before initData and initViews, because refreshList reads the
        // injected listContainer and listView.
        View root=inflater.inflate(R.layout.fragment_czwgqygfmx,parent,false);
        ViewUtils.inject(this,root);
        initData();
        initViews();
        setTitle("报告人处置外国企业股份情况");
        return root;
    }

    /**
     * 新增明细，或校验后返回
     * @param view
     */
    @OnClick({R.id.btn_confirm,R.id.bt_zjczwgqygfmx})
    public void click(View view){
        int id = view.getId();
        if(id==R.id.bt_zjczwgqygfmx){
            CgwgqyBean bean=new CgwgqyBean();
            // All five fields start as empty strings, so a newly added row fails the confirm
            // checks until it is filled in.
            CgwgqyBean.CzwgqymxBean temp=bean.new CzwgqymxBean("","","","","");
            items.add(temp);
            // count must go up together with the add, since the adapter reports count as its size
            // rather than items.size().
            count++;
            changed=true;
            refreshList();
        }else if(id==R.id.btn_confirm){

            // With no rows at all the screen cannot be confirmed.
            if(items.size()==0){
                toast("请填写“处置外国企业股份明细");
                return;
            }else{
                // Rows are checked in order and the loop stops at the first failing field, so only
                // one message shows at a time.
                for(CgwgqyBean.CzwgqymxBean bean:items){
                    if(TextUtils.isEmpty(bean.getName())){
                        toast("处置日期不能为空");
                        return;
                    }
                    if(TextUtils.isEmpty(bean.getType())){
                        toast("处置方式不能为空");
                        return;
                    }
                    if(TextUtils.isEmpty(bean.getAmount())){
                        toast("处置前报告人在外国企业持股份额不能为空");
                        return;
                    }else if(Double.valueOf(bean.getAmount())>1){
                        toast("处置前报告人在外国企业持股份额不能大于1");
                        return;
                    }
                    if(TextUtils.isEmpty(bean.getRemark())){
                        toast("处置后报告人在外国企业持股份额不能为空");
                        return;
                    }else if(Double.valueOf(bean.getRemark())>=1){
                        toast("处置后报告人在外国企业持股份额不能大于或等于1");
                        return;
                    }
                }
            }
            // No copy step is needed before leaving, because the edits already sit in the
            // activity's shared list.
            getFragmentManager().popBackStack();

        }
    }

    /**
     * 初始化数据项
     */
    private void initData(){

        // count is synced only when the shared list already has entries; for an empty list it
        // keeps its initial 0.
        items= JmqysdshdzsActivity.czwgqygfmxList;
        if(items.size()>0){
            count=items.size();
        }

        // The two options feed the share-type picker dialog; each is a map with a "code" key and a
        // "text" key.
        Map<String,Object> option=new HashMap<>();
        option.put("code","0");
        option.put("text","有表决权股份");
        options.add(option);

        Map<String,Object> option1=new HashMap<>();
        option1.put("code","1");
        option1.put("text","无表决权股份");
        options.add(option1);

    }


    /**
     * 加载视图
     */
    private void initViews() {
        refreshList();
    }

    /**
     * 刷新列表
     */
    private void  refreshList(){
        // An empty list hides the section instead of notifying the adapter.
        if(items.size()>0){
            listContainer.setVisibility(View.VISIBLE);
            if(adapter==null){
                adapter=new BczqymxAdapter();
                listView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }

        }else{
            listContainer.setVisibility(View.GONE);
        }

    }

    /**
     * A new holder is built for every getView call and is never stored on the view as a tag.
     */
    class BczqymxHolder{
        TextView title;
        // "处置日期"
        TextView dateView;
        // "被收购股份类型"
        TextView typeView;
        // "处置方式"
        EditText beforeRatio;
        // "处置前报告人在外国企业持股份额"
        EditText afterPersonalRatio;
        // "处置后报告人在外国企业持股份额"
        EditText afterOtherRatio;
        // 删除
        ImageButton deleteButton;
    }

    public class BczqymxAdapter extends BaseAdapter {

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            // The row position serves as the id.
            return arg0;
        }
        @Override
        public int getCount() {
            // This value must stay equal to items.size(), because getView indexes items by
            // position.
            return count;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row view is inflated on every call and convertView is ignored, so each row
            // gets its own new listeners.
            View view=View.inflate(mActivity,itemLayout,null);
            BczqymxHolder holder=new BczqymxHolder();

            holder.title=(TextView)view.findViewById(R.id.tv_jmqycgwgqy_czwgqygfmx_title);
            holder.typeView=(TextView)view.findViewById(R.id.tv_jmqycgwgqy_czwgqygfmx_bczgflx);
            holder.dateView=(TextView)view.findViewById(R.id.tv_czrq);
            holder.beforeRatio=(EditText)view.findViewById(R.id.et_czfs);
            holder.afterPersonalRatio=(EditText)view.findViewById(R.id.et_czqbgrzwgqycgfe);
            holder.afterOtherRatio=(EditText)view.findViewById(R.id.et_czhbgrzwgqycgfe);
            holder.deleteButton=(ImageButton)view.findViewById(R.id.ib_ymqycgwgqy_czwgqygfmx_delete);

            // Rows are numbered from 1 in their titles, so position 0 is shown as (1).
            holder.title.setText("报告人处置外国企业股份情况("+(position+1)+")");
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete decrements count and removes the bean at this row's position; the
                    // refresh then rebuilds the rows, and each row gets its position again.
                    count--;
                    serial--;
                    changed=false;
                    items.remove(position);
                    refreshList();
                }
            });

            holder.typeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbUtils.showCallDmDialog(mActivity, "被收购股份类型",options, new CallDm() {

                        @Override
                        public void onPairSelected(String code, String text) {

                            holder.typeView.setText(text);
                            items.get(position).setCode(text);
                        }
                    });
                }
            });

            holder.dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateUtils.showDatePicker(mActivity,null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String serverTime) {
                            holder.dateView.setText(serverTime);
                            // The picked date string is stored as the bean's name, which is the
                            // field the confirm check treats as the disposal date.
                            items.get(position).setName(serverTime);
                        }
                    });
                }
            });

            holder.beforeRatio.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This field's trimmed text goes into the bean's type, which the confirm step
                    // checks as the disposal method.
                    items.get(position).setType(holder.beforeRatio.getText().toString().trim());
                }
            });

            holder.afterPersonalRatio.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stored as amount, the before-disposal share that must not exceed 1.
                    items.get(position).setAmount(holder.afterPersonalRatio.getText().toString().trim());
                }
            });

            holder.afterOtherRatio.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stored as remark, the after-disposal share that must stay below 1.
                    items.get(position).setRemark(holder.afterOtherRatio.getText().toString().trim());
                }
            });

            // The watchers are attached before these setText calls, so the calls fire them and
            // write each value back into the same bean, trimmed.
            holder.typeView.setText(items.get(position).getCode());
            holder.dateView.setText(items.get(position).getName());
            holder.beforeRatio.setText(items.get(position).getType());
            holder.afterPersonalRatio.setText(items.get(position).getAmount());
            holder.afterOtherRatio.setText(items.get(position).getRemark());

            return view;
        }

    }
    /**
     * This is the row layout that getView inflates for every list entry.
     */
    private final int itemLayout=R.layout.item_jmqycgwgqy_czwgqygfmx;

}
