/*
 * Shows the credit-management screen: it inflates a list layout, injects views, sets the title and
 * turns the host activity's top-right icon into a "new" button. Tapping that button opens a
 * radio-choice dialog with two options, and picking one shows a toast naming the chosen position.
 * An inner BaseAdapter uses a view holder to bind rows from the items map list to the item_sxgl
 * layout.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygthgsgl.yhsx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.RidioDiolog;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YhsxFragment extends BaseFragment {
    /**
     * Rows backing MyAdapter, one map per row. getCount calls size() on this list, so it must be
     * assigned before the adapter is attached to a list.
     */
    private List<Map<String, Object>> items;
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        ViewUtils.inject(this,view);
        setTitle("授信管理");
        initAddButton();
        return view;
    }
    /**
     * Caches a row's child views so a recycled row skips findViewById; it is stored on the row
     * view with setTag.
     */
    private class MyHolder{
        private ImageView icon;//头像
        private TextView name;//姓名
        private TextView type;//类型
        private TextView idCard;//身份证件号码
        private TextView taxType;//是否类型
        private TextView creditManage;//授信管理
    }
    /**
     * 初始右上角新建按钮
     */
    private void initAddButton() {
        // The button is the host activity's title-bar icon, not a view in this fragment's layout.
        ImageView mMy=  mActivity.getmMy();
        mMy.setVisibility(View.VISIBLE);
        mMy.setImageResource(R.drawable.xin_jian_jia_hao);
        // Declared final so the anonymous listener can capture it. The list order fixes the dialog
        // positions: 0 for the first entry and 1 for the second.
        final   List<String> options =new ArrayList<>();
        options.add("导入税务登记成员");
        options.add("增加其他办税人员");
        mMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                RidioDiolog dialog= new RidioDiolog(mActivity, "类型", options, new  RidioDiolog.Onlistener() {
                    @Override
                    public void onItemSelected(int pos) {
                        // Any position other than 0 falls to the second branch, so only two
                        // choices are told apart.
                        if(pos==0){
                            toast("第一个");
                        }else{
                            toast("第二个");
                        }
                    }
                });

                dialog.show();

            }
        });

    }
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount(){
            return items.size();
        }
        @Override
        public Object getItem(int position){
            return items.get(position);
        }
        @Override
        public long getItemId(int position){
            // Row ids are just list positions, so they do not stay stable when the data changes.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            MyHolder mHolder;
            View view;
            // A null convertView means no recycled row is available, so a new row is inflated and
            // its holder built; otherwise the holder saved with setTag is reused.
            if (convertView == null) {
                mHolder= new MyHolder();
                view = View.inflate(mActivity, R.layout.item_sxgl, null);
                mHolder.icon= (ImageView)  view.findViewById(R.id.iv_icon);//头像
                mHolder.name= (TextView)  view.findViewById(R.id.tv_name);//姓名
                mHolder.type= (TextView)  view.findViewById(R.id.tv_lx);//类型
                mHolder.idCard= (TextView)  view.findViewById(R.id.tv_sfzjhm);//身份证件号码
                mHolder.taxType= (TextView)  view.findViewById(R.id.tv_sflx);//是否类型
                mHolder.creditManage= (TextView)  view.findViewById(R.id.tv_sxgl);//授信管理
                view.setTag(mHolder);
            } else {
                view = convertView;
                mHolder=(MyHolder)view.getTag();
            }
            // toString() throws NullPointerException when the map holds no value for the key used.
            Map<String, Object> item= items.get(position);
            mHolder.name.setText(item.get("").toString());
            mHolder.type.setText(item.get("").toString());
            mHolder.idCard.setText(item.get("").toString());
            mHolder.taxType.setText(item.get("").toString());
            // A new listener is set on each bind, replacing the one left from the row's previous
            // position.
            mHolder.creditManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return view;
        }
    }

}
