/*
 * Edits a list of subcontract rows, each holding a contractor name, project, amount and contract
 * account. The rows live in the static JljghgrfbgcbaFragment.fbhtList, which the adapter uses
 * directly. Edits and deletions therefore change that shared list and persist after this fragment
 * closes. loadList shows the existing rows or starts with one blank row. The add control appends a
 * row, and the confirm button sets fbmx to 2 and navigates back without checking the rows.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分包合同信息
 */

public class fzbhtxxFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read outside this class; stays 1 until the confirm button sets it to 2.
     */
    public static int fbmx=1;
    @ViewInject(R.id.fragment_fbhtxx_lv)
    private MyListview listView;

    List<Map<String, Object>> list_detail = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> all_list_mx = new ArrayList<Map<String, Object>>();
    private FbhtxxAdapter listAdapter_detail;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fzbhtxx, container,
                false);
        ViewUtils.inject(this, view);
        setTitle("分包合同信息");
        loadList();
        return view;
    }

    @Override
    @OnClick({R.id.ll_zjfbhtxx, R.id.btn_fzbhtxx})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_zjfbhtxx:
                addItem();
                break;
            case R.id.btn_fzbhtxx:
                fbmx=2;
                getActivity().onBackPressed();
                break;
        }
    }
    /**
     * Guarantees at least one row on first entry: an empty shared list gets a blank row, so size 0
     * becomes 1.
     */
    private void loadList() {
        if (JljghgrfbgcbaFragment.fbhtList.size() > 0) {
            refreshAdapter();
        } else {
            addItem();
        }
    }
    /**
     * The adapter is created once and bound to the shared list itself, so later changes need only
     * notifyDataSetChanged.
     */
    private void refreshAdapter() {
        if (listAdapter_detail == null) {
            listAdapter_detail = new FbhtxxAdapter(JljghgrfbgcbaFragment.fbhtList);
            listView.setAdapter(listAdapter_detail);
        } else
            listAdapter_detail.notifyDataSetChanged();
    }
    private void addItem() {
        // These keys match the ones getView reads and the text watchers write.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fbsmc", "");//发包商名称
        map.put("fbgcxm", "");//发包工程项目
        map.put("fbje", "");//发包金额
        map.put("fbhtzh", "");//发包合同账号
        JljghgrfbgcbaFragment.fbhtList.add(map);
        refreshAdapter();
    }
    /**
     * Keeps a missing key from showing "null" in a field.
     */
    private String mNullToEmpty(Object object) {
        if (object == null)
            return "";
        else {
            return object.toString();
        }
    }

    /**
     * Adapter over a list of maps; item ids are simply list positions.
     */
    class FbhtxxAdapter extends BaseAdapter {
        List<? extends Map<String, Object>> data;

        public FbhtxxAdapter(List<? extends Map<String, Object>> data) {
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
            // Inflates a fresh row on each call, so every row gets its own listeners bound to its
            // position.
            LayoutInflater listContainer = LayoutInflater.from(mActivity);
            View listItemView = listContainer.inflate(R.layout.item_fzbhtxx_fbhtxx, null);

            TextView mxTextView = (TextView) listItemView.findViewById(R.id.fragment_zfbhtxx_fbhtmx);
            TextView fbsmc= (EditText) listItemView.findViewById(R.id.tv_fbhtmx_fbsmc);
            TextView fbgcxm= (EditText) listItemView.findViewById(R.id.tv_fbhtmx_fbgcxm);
            TextView fbje= (EditText) listItemView.findViewById(R.id.tv_fbhtmx_fbje);
            TextView fbhtzh= (EditText) listItemView.findViewById(R.id.tv_fbhtmx_fbhtzh);
            ImageView scmx=(ImageView) listItemView.findViewById(R.id.iv_scfbhtmx);
            scmx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At least one row must remain: with two rows the clicked one is removed, and
                    // with one row a toast refuses the delete.
                    if(JljghgrfbgcbaFragment.fbhtList.size()>1)
                    {
                        data.remove(position);
                        refreshAdapter();
                    }else
                        toast("当前只有一条不能删除");
                }
            });
            // Fields are filled before the watchers are attached, so setting the initial text does
            // not write back into the map.
            Map<String, Object> item = data.get(position);
            //发包商名称
            fbsmc.setText(mNullToEmpty(item.get("fbsmc")));
            //发包工程项目
            fbgcxm.setText(mNullToEmpty(item.get("fbgcxm")));
            //发包金额
            fbje.setText(mNullToEmpty(item.get("fbje")));
            //账号
            fbhtzh.setText(mNullToEmpty(item.get("fbhtzh")));

            //发包商名称
            fbsmc.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is ignored, so clearing a field keeps the last non-empty value in
                    // the row map.
                    if (s.toString().isEmpty())
                        return;
                    JljghgrfbgcbaFragment.fbhtList.get(position).put("fbsmc",s.toString());
                }
            });
            //发包工程项目
            fbgcxm.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().isEmpty())
                        return;
                    JljghgrfbgcbaFragment.fbhtList.get(position).put("fbgcxm",s.toString());
                }
            });
            //发包金额
            fbje.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().isEmpty())
                        return;
                    JljghgrfbgcbaFragment.fbhtList.get(position).put("fbje",s.toString());
                }
            });
            //账号
            fbhtzh.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().isEmpty())
                        return;
                    JljghgrfbgcbaFragment.fbhtList.get(position).put("fbhtzh",s.toString());
                }
            });

            // Row headings are one-based: position 0 shows (1).
            mxTextView.setText("分包合同明细("+(position + 1) + ")");

            return listItemView;
        }
    }
}
