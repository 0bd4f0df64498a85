/*
 * Shows an editable list of sub-contract rows held in the static list
 * JljghgrfbgcbaFragment.zbhtList, where each row is a map with the keys "zbsmc", "zbje" and
 * "zbhtzh". When the view is created, the list is bound to the adapter, and one blank row is added
 * first if the list is empty. The add control appends a blank map, and each row's delete icon
 * removes that row unless it is the only one. Text watchers on each row copy user edits straight
 * back into the shared maps. The confirm button sets the static zbmx to 2 and then navigates back.
 */
package com.zaldavan.gxydbs.module.bsfw.jljghgrfbgcba;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.tools.MyListview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class zbhtxxFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.fragment_zbhtxx_lv)
    private MyListview listView;
    /**
     * Starts at 1 and is set to 2 by the confirm button before going back; nothing in this class
     * sets it back to 1.
     */
    public static int zbmx = 1;
    /**
     * Created on the first refreshAdapter call; later calls only notify it of changes.
     */
    private ZbhtxxAdapter adapter;
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zbhtxx, container, false);
        // Injection has to run before initList, because listView is only assigned by this call.
        ViewUtils.inject(this,view);
        setTitle("分包合同信息");
        initList();
        return view;
    }
    /**
     * Makes sure the screen starts with at least one row to edit.
     */
    private void initList() {
        if (JljghgrfbgcbaFragment.zbhtList.size() > 0) {
            refreshAdapter();
        } else {
            addEmptyRow();
        }
    }
    @Override
    @OnClick({R.id.ll_zjzbhtxx, R.id.btn_zbhtxx})
    public void onClick(View v) {
        switch (v.getId()) {
            // Adds another blank row below the existing ones.
            case R.id.ll_zjzbhtxx:
                addEmptyRow();
                break;
            case R.id.btn_zbhtxx:
                // Records the confirmation in the static field before the back navigation closes
                // this screen.
                zbmx = 2;
                getActivity().onBackPressed();
                break;
        }
    }
    /**
     * Empty strings rather than absent keys, so a new row renders with blank fields.
     */
    private void addEmptyRow() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("zbsmc", "");
        map.put("zbje", "");
        map.put("zbhtzh", "");
        JljghgrfbgcbaFragment.zbhtList.add(map);
        refreshAdapter();

    }
    /**
     * The adapter wraps the zbhtList object itself, so after any add or remove on that list,
     * notifyDataSetChanged is enough to redraw.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ZbhtxxAdapter(JljghgrfbgcbaFragment.zbhtList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }
    class ZbhtxxAdapter extends BaseAdapter{
        List<? extends Map<String, Object>> items;
        public ZbhtxxAdapter( List<? extends Map<String, Object>> items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new view is inflated on every call and the recycled view is ignored, so the
            // listeners attached below belong only to this fresh row.
            View convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_fzbhtxx_zbhtxx, null);
            final TextView xh = (TextView) convertView.findViewById(R.id.fragment_zfbhtxx_zbhtmx);
            final  TextView zbsmc = (EditText) convertView.findViewById(R.id.tv_fbhtmx_zbsmc);
            final TextView zbje = (EditText) convertView.findViewById(R.id.tv_fbhtmx_zbje);
            final TextView zbhtzh = (EditText) convertView.findViewById(R.id.tv_fbhtmx_zbhtzh);
            ImageView sczbhtmx = (ImageView) convertView.findViewById(R.id.iv_sczbhtmx);
            sczbhtmx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // items and zbhtList are the same list, because the adapter was built from
                    // zbhtList. For example, with two rows, deleting index 1 leaves one row, and a
                    // further delete is refused with the toast.
                    if (JljghgrfbgcbaFragment.zbhtList.size() > 1) {
                        items.remove(i);
                        refreshAdapter();
                    } else {
                        toast("当前只有一条不能删除");
                    }
                }
            });
            // The fields are filled before the watchers are attached, so this initial setText does
            // not write back into the map.
            Map<String, Object> item = items.get(i);
            zbsmc.setText(toText(item.get("zbsmc")));
            zbje.setText(toText(item.get("zbje")));
            zbhtzh.setText(toText(item.get("zbhtzh")));
            zbsmc.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // An emptied field is not written back, so the map keeps the last non-empty
                    // value typed for this key.
                    if (s.toString().isEmpty()) {
                        return;
                    }
                    JljghgrfbgcbaFragment.zbhtList.get(i).put("zbsmc",s.toString());
                }
            });
            zbje.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().isEmpty()) {
                        return;
                    }
                    JljghgrfbgcbaFragment.zbhtList.get(i).put("zbje",s.toString());
                }
            });
            zbhtzh.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().isEmpty()) {
                        return;
                    }
                    JljghgrfbgcbaFragment.zbhtList.get(i).put("zbhtzh",s.toString());
                }
            });
            // The label counts from 1, so the row at index 0 is shown as "(1)".
            xh.setText("转包合同明细(" + (i + 1) + ")");
            return convertView;

        }
    }
    /**
     * 把obj转换为String 如果为null 则转换为空String
     */
    private String toText( Object obj) {
        if (obj == null) {
            return "";
        } else {
            return obj.toString();
        }
    }
}
