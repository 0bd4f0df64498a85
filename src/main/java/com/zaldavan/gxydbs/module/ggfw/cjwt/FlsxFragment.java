/*
 * Lists the problem categories held in CjwjFragment.CS_DZSWJ_LXMC and colours the currently
 * selected one, CjwjFragment.wtlx, differently from the rest. Tapping a row writes that row's code
 * into CjwjFragment's static fields and returns to the previous screen, so the selection travels
 * back only through that shared static state. createViewImpl injects the views first, then
 * initList hides the action bar extras and fills the adapter.
 */
package com.zaldavan.gxydbs.module.ggfw.cjwt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常见问题分类筛选
 */
public class FlsxFragment extends BaseFragment {

    @ViewInject(R.id.fragmentlistview)
    private ListView listView;
    List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    MySimpleAdapter listAdapter;

    @Override
    public View createViewImpl(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_listview, null);
        // Injection must run before initList, because initList calls setAdapter on the injected
        // listView.
        ViewUtils.inject(this, view);
        setTitle("分类筛选");
        initList();
        return view;
    }


    @OnItemClick(R.id.fragmentlistview)
    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        // position indexes CS_DZSWJ_LXMC directly. This is valid because initList built items from
        // that same list in the same order.
        CjwjFragment.wtlx = CjwjFragment.CS_DZSWJ_LXMC.get(position).get("code").toString();
        // Sets the shared flag alongside the new code before popping back, so both values are in
        // place when the previous fragment resumes.
        CjwjFragment.isFromFlsx = true;
        mActivity.onBackPressed();
    }

    private void initList(){
        mActivity.getmActionBarRightTxt().setVisibility(View.GONE) ;
        mActivity.getmActionBarTitle().setVisibility(View.VISIBLE);
        mActivity.getmSearchll().setVisibility(View.GONE);
        mActivity.getmTvSearch().setVisibility(View.GONE);
        mActivity.loadDataSuccess();

        // Copies only code and text as strings. An entry without either key throws here, because
        // toString is called on the null value.
        for(Map map : CjwjFragment.CS_DZSWJ_LXMC){
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("code", map.get("code").toString());
            item.put("text", map.get("text").toString());
            items.add(item);
        }

        listAdapter = new MySimpleAdapter(mActivity, items, R.layout.item_flsx_list,
                new String[]{"text"}, new int[]{R.id.tv_flsx});
        listView.setAdapter(listAdapter);
    }
    class MySimpleAdapter extends SimpleAdapter{
        List<HashMap<String, String>> items;
        public MySimpleAdapter(Context context,
                               List<HashMap<String, String>> items, int resource,
                               String[] from, int[] to) {
            super(context, items, resource, from, to);
            this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Passes null instead of convertView, so every row is inflated anew and no recycled
            // row can carry an old text colour.
            View view = super.getView(position, null, parent);
            TextView myTextView = (TextView)view.findViewById(R.id.tv_flsx);

            // The row matching the shared wtlx code gets colour T7 and every other row gets T2.
            // wtlx must be non-null at this point.
            if(CjwjFragment.wtlx.equals(items.get(position).get("code").toString())){
                myTextView.setTextColor(getResources().getColor(R.color.T7));
            }else{
                myTextView.setTextColor(getResources().getColor(R.color.T2));
            }
            myTextView.setText(items.get(position).get("text"));
            return view;
        }
    }
}
