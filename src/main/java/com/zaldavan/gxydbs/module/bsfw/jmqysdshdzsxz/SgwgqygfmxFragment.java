/*
 * Edits the list of the reporter's acquisitions of foreign enterprise shares. Its list is the same
 * object as JmqysdshdzsActivity.sgwgqygfmxList, so every edit lands directly in the activity's
 * shared data. The add button appends a blank row. Each list row writes its date, type and text
 * fields back into its bean as the user types or picks. The confirm button checks every row and
 * pops back only when all of them pass. itemCount is kept in step with the list by hand, because
 * the adapter reports it as the row count.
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

//报告人收购外国企业股份情况
public class SgwgqygfmxFragment extends BaseFragment {

    @ViewInject(R.id.lv_sgwgqygfmx)
    private ScrollListView listView;
    @ViewInject(R.id.ll_jmqycgwgqy_sgwgqygfmx)
    private LinearLayout listContainer;
    private BsgqymxAdapter adapter;
    /**
     * Reassigned in initData to the activity's static list, so additions and removals here are
     * seen by the PDF fragment.
     */
    private List<CgwgqyBean.SgwgqymxBean> sgwgqymxList = new ArrayList<CgwgqyBean.SgwgqymxBean>();
    private int serial = 1;
    private Boolean needRefresh = true;
    /**
     * Row count reported by the adapter; each add and delete must update it together with the
     * list.
     */
    private int itemCount = 0;

    /**
     * Code/text pairs offered in the share-type picker.
     */
    private List<Map<String, Object>> typeOptions = new ArrayList<Map<String, Object>>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sgwgqygfmx, container, false);
        ViewUtils.inject(this, view);
        initData();
        initViews();
        setTitle("报告人收购外国企业股份情况");
        return view;
    }

    private void initData(){
        sgwgqymxList = JmqysdshdzsActivity.sgwgqygfmxList;
        // With an empty shared list, itemCount keeps its starting value of 0.
        if (sgwgqymxList.size()>0){
            itemCount = sgwgqymxList.size();
        }
        Map<String,Object> ytList1 = new HashMap<String,Object>();
        ytList1.put("code","0");
        ytList1.put("text","有表决权股份");
        typeOptions.add(ytList1);
        Map<String,Object> ytList2 = new HashMap<String,Object>();
        ytList2.put("code","1");
        ytList2.put("text","无表决权股份");
        typeOptions.add(ytList2);
    }

    private void initViews(){
        refreshList();
    }

    @OnClick({R.id.bt_zjsgwgqygfmx,R.id.btn_comfirm})
    public void click(View v){
        switch (v.getId()){
            case R.id.bt_zjsgwgqygfmx:
                CgwgqyBean bean  = new CgwgqyBean();
                // Adds a row with all five fields empty, so confirm rejects it until its date,
                // method and shares are filled in.
                CgwgqyBean.SgwgqymxBean sgwgqymxBean = bean.new SgwgqymxBean("","", "","","");
                sgwgqymxList.add(sgwgqymxBean);
                itemCount++;
                needRefresh = true;
                refreshList();
                break;
            case R.id.btn_comfirm:
                // Checks rows in order and stops at the first problem with a toast, so only one
                // message shows at a time.
                if (sgwgqymxList.size()==0){
                    toast("请填写“收购外国企业股份明细”");
                    return;
                }else{
                    for (CgwgqyBean.SgwgqymxBean b :sgwgqymxList){
                        if (TextUtils.isEmpty(b.getName())){
                            toast("交易日期不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(b.getType())){
                            toast("收购方式不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(b.getAmount())){
                            toast("收购前报告人在外国企业持股份额不能为空");
                            return;
                        }
                        // The share before acquisition must be below 1: "0.5" passes and "1" is
                        // rejected.
                        Double sgqb = Double.parseDouble(""+b.getAmount());
                        if (sgqb>=1){
                            toast("收购前报告人在外国企业持股份额不能大于或等于1");
                            return;
                        }
                        if (TextUtils.isEmpty(b.getRemark())){
                            toast("收购后报告人在外国企业持股份额不能为空");
                            return;
                        }
                        // The share after acquisition may equal 1: "1" passes and "1.2" is
                        // rejected.
                        Double sghb = Double.valueOf( b.getRemark());
                        if (sghb>1){
                            toast("收购后报告人在外国企业持股份额不能大于1");
                            return;
                        }
                    }
                    // The list needs no hand-off, since it is already the activity's shared list.
                    getFragmentManager().popBackStack();
                }
                break;
        }
    }

    /**
     * Hides the whole list section when there are no rows, and creates the adapter only once;
     * later calls just notify it.
     */
    private void refreshList(){
        if (sgwgqymxList.size()>0){
            listContainer.setVisibility(View.VISIBLE);
            if (adapter==null){
                adapter = new BsgqymxAdapter();
                listView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
        }else{
            listContainer.setVisibility(View.GONE);
        }
    }

    public class BsgqymxAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Uses itemCount instead of the list size, so the two must stay equal or getView
            // indexes past the list.
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused, so listeners
            // never carry over from an earlier position.
            View view = View.inflate(mActivity, R.layout.item_jmqycgwgqy_sgwgqygfmx, null);
            final BsgwgqymxHolder holder = new BsgwgqymxHolder();
            holder.titleView = (TextView) view.findViewById(R.id.tv_jmqycgwgqy_sgwgqygfmx_title);
            holder.typeView = (TextView) view.findViewById(R.id.rg_cglx);
            holder.dateView = (TextView) view.findViewById(R.id.tv_jyrq);
            holder.methodEdit = (EditText) view.findViewById(R.id.et_sgfs);
            holder.beforeShareEdit = (EditText) view.findViewById(R.id.et_sgqbgrzwgqycgfe);
            holder.afterShareEdit = (EditText) view.findViewById(R.id.et_sghbgrzwgqycgfe);
            holder.deleteButton = (ImageButton) view.findViewById(R.id.ib_jmqycgwgqy_sgwgqygfmx_delete);
            holder.titleView.setText("报告人收购外国企业股份情况(" + (position + 1) + ")");
            // The captured position is the row's index at bind time; after the removal,
            // refreshList re-binds the rows, so the later ones renumber, e.g. deleting row (1) of
            // three makes the old (2) become (1).
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCount--;
                    needRefresh = false;
                    sgwgqymxList.remove(position);
                    serial--;
                    refreshList();
                }
            });

            holder.typeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen pair's second value is both shown and stored in the bean's code
                    // field.
                    PbUtils.showCallDmDialog(mActivity,"股份类型", typeOptions,
                            (new CallDm() {
                                @Override
                                public void onPairSelected(String s, String s1) {
                                    holder.typeView.setText(s1);
                                    sgwgqymxList.get(position).setCode(s1);
                                }
                            })
                    );
                }
            });

            holder.dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picked date is kept in the bean's name field, which confirm checks as
                    // the transaction date.
                    DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String nowDate) {
                            holder.dateView.setText(nowDate);
                            sgwgqymxList.get(position).setName(nowDate);
                        }
                    });
                }
            });

            // Each text watcher stores the trimmed field text into its bean on every change.
            holder.methodEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    sgwgqymxList.get(position).setType(holder.methodEdit.getText().toString().trim());
                }
            });
            holder.beforeShareEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    sgwgqymxList.get(position).setAmount(holder.beforeShareEdit.getText().toString().trim());
                }
            });
            holder.afterShareEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    sgwgqymxList.get(position).setRemark(holder.afterShareEdit.getText().toString().trim());
                }
            });
            // Fields are filled after the watchers are attached, so this fires them and writes
            // each value back, trimmed.
            holder.typeView.setText(sgwgqymxList.get(position).getCode());
            holder.dateView.setText(sgwgqymxList.get(position).getName());
            holder.methodEdit.setText(sgwgqymxList.get(position).getType());
            holder.beforeShareEdit.setText(sgwgqymxList.get(position).getAmount());
            holder.afterShareEdit.setText(sgwgqymxList.get(position).getRemark());
            return view;
        }

    }

    /**
     * Created fresh per getView; it only groups the row's views for the listener closures.
     */
    class BsgwgqymxHolder {
        TextView titleView;
        TextView typeView;
        TextView dateView;
        EditText methodEdit;
        EditText beforeShareEdit;
        EditText afterShareEdit;
        ImageButton deleteButton;
    }

}
