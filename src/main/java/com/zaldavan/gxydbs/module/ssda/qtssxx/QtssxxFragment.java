/*
 * Shows a fixed menu of other tax-related records and sends the user to the screen for each item.
 * Each row of menuItems holds an index, a label, a permission code and a target class.
 * createViewImpl turns the rows into list entries, and onItemClick uses the same row to block,
 * refuse or open a screen. An item with no target class counts as not yet available.
 */
package com.zaldavan.gxydbs.module.ssda.qtssxx;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.root.common.adapter.ListMenuAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他涉税信息
 */
public class QtssxxFragment extends BaseFragment {

    @ViewInject(R.id.fragmentlistview)
    private ListView listView;

    /**
     * Column 3 holds the target class, and a null there marks the item as not available; both the
     * list flag and the click handler read it.
     */
    private Object[][] menuItems = {
        {"0","违法违章记录","01",null},
        {"1","处理处罚记录","01",null},
        {"2","委托协议查询","01",null},
    };

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, null, false);
        setTitle("其他涉税信息");
        // Injection must run before the loop below, because listView is only assigned by
        // ViewUtils.inject.
        ViewUtils.inject(this, view);
        List<Map<String,Object>> list = new ArrayList<>();
        for (int i = 0; i < menuItems.length; i++) {
            Map<String, Object> map = new HashMap<>();
            // isDo is true only when the item has a target class, so the adapter can tell
            // available items from unavailable ones.
            map.put("isDo", menuItems[i][3] != null);
            map.put("text", menuItems[i][1]);
            list.add(map);
        }
        listView.setAdapter(new ListMenuAdapter(list));
        return view;
    }

    @OnItemClick(R.id.fragmentlistview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An item with no target class only shows a toast and stops before any bundle or
        // navigation work.
        if (menuItems[position][3] == null) {
            toast("开发中,请等待");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", String.valueOf(menuItems[position][1]));
        bundle.putInt("code", position);
        // When GlobalVar.isZrr() is true, items whose permission code is "01" get an alert instead
        // of navigation; the dialog's button only closes it.
        if (GlobalVar.isZrr() && menuItems[position][2].equals("01")) {
            alert("自然人没有使用["+menuItems[position][1]+"]功能的权限", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            // An Activity target is started directly. Any other class is passed by name under
            // "url" to a new FragmentByActivity, and title and code travel in the same bundle.
            if (Activity.class.isAssignableFrom((Class<?>)menuItems[position][3])) {
                ((FragmentByActivity)getActivity()).nextActivity((Class<? extends Activity>)menuItems[position][3], false, bundle);
            } else {
                bundle.putString("url", ((Class<?>)menuItems[position][3]).getName());
                ((FragmentByActivity)getActivity()).nextActivity(FragmentByActivity.class, false, bundle);
            }
        }
    }


}
