/*
 * Edits a growable list of tax payment rows that lives in the activity's jnskqkList. Each row is a
 * string map of display names, codes and typed values. When the view is built it restores the
 * existing rows, or seeds one blank row if there are none. It then loads two code dictionaries
 * used by pick dialogs; the third dictionary is queried on each click, filtered by the row's
 * chosen zsxm code. The adapter binds each row and attaches watchers that write non-empty edits
 * straight back into the shared list by position. Because the list itself is the model, it
 * persists across visits. The add and confirm buttons validate only the last row; confirm then
 * sets isJnskqk to 2 and navigates back.
 */
package com.zaldavan.gxydbs.module.bsfw.kqysssxxxfk;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KqyjnskqkFragment extends BaseFragment {
    @ViewInject(R.id.lv_kqy_jnskqkitem)
    private ScrollListView lvItems;

    private KqxsssxxxfkActivity activity;
    /**
     * Starts at 1. The confirm button sets it to 2 after the last row passes validation. Being
     * static, it keeps that value across instances.
     */
    public static int isJnskqk = 1;
    private JnskAdapter adapter;
    /**
     * Overwritten by each loader before its query, so it holds whichever dictionary name was set
     * most recently.
     */
    private String[] dmCodes;
    private List<Map<String, Object>> zsxmList = new ArrayList<>();
    private List<Map<String, Object>> zspmList = new ArrayList<>();
    private List<Map<String, Object>> pzzlList = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kqy_jnskqk, container, false);
        ViewUtils.inject(this, view);
        setTitle("缴纳税款情况");
        activity = (KqxsssxxxfkActivity) getActivity();
        AnimDialogHelper.alertProgressMessage(getContext());
        // The progress dialog is dismissed immediately, so the dictionary loads below run without
        // it.
        AnimDialogHelper.dismiss();
        loadItems();

        return view;
    }

    private List<Map<String,Object>> pendingList = new ArrayList<>();
    private void loadItems() {
        // Existing rows are restored as they are. Otherwise one blank row is seeded, so the form
        // never opens with an empty table.
        if (activity.jnskqkList.size() > 0) {
            refreshList();
        } else {
            addBlankItem();
        }
        // Both loaders append with addAll to field lists. A second load on the same instance would
        // add the entries again.
        loadZsxmDict();
        loadPzzlDict();
    }
    @OnClick({R.id.ll_add_kqyjnskqk, R.id.btn_kqy_jnskqkqd})
    public void onBtnClick(View vi) throws ParseException {
        switch (vi.getId()) {
            case R.id.ll_add_kqyjnskqk:
                // A new row is added only when the last row has all its checked fields, since
                // validateLastItem returns true on a gap.
                if (!validateLastItem())
                    addBlankItem();
                break;
            case R.id.btn_kqy_jnskqkqd:
                if (validateLastItem())
                    return;
                isJnskqk = 2;
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Seeds every key that validateLastItem reads with an empty string, so that check finds a
     * value for the new row. Code keys such as pzzlDm are left absent; toStringOrEmpty shows them
     * as empty.
     */
    private void addBlankItem() {
        Map<String, String> blankItem = new HashMap<>();
        blankItem.put("pzzlMc", "");
        blankItem.put("pzzgMc", "");
        blankItem.put("pzhm", "");
        blankItem.put("dzsphm", "");
        blankItem.put("zsxmMc", "");
        blankItem.put("zspmMc", "");
        blankItem.put("sjje", "");
        activity.setJnskqkList(blankItem);
        refreshList();
    }

    private void refreshList() {
        if (activity.jnskqkList.size() > 0) {
            lvItems.setVisibility(View.VISIBLE);
            if (adapter == null) {
                // The adapter wraps the activity list itself, not a copy. Later changes only need
                // notifyDataSetChanged.
                adapter = new JnskAdapter(activity.jnskqkList);
                lvItems.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        } else {
            lvItems.setVisibility(View.GONE);
        }
    }

    private void loadZsxmDict() {
        dmCodes = new String[]{"DM_GY_ZSXM"};
        DMUtils.queryDictsByNames(getActivity(), dmCodes, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
            // The result is converted through JSON into plain maps. The option list is then taken
            // from the key that matches the requested dictionary name.
            Map<String,Object> map = JSONUtils.parseMap(JSONUtils.toJson((Map<String,Object>)result));
                zsxmList.addAll((List<Map<String, Object>>) map.get("DM_GY_ZSXM"));
            }
        });
    }

    /**
     * The zspm options are queried on each open, filtered by the chosen zsxm code. The result
     * replaces zspmList before the dialog is shown.
     */
    private void showZspmPicker(String zsxm, final TextView zspmView) {

        dmCodes = new String[]{"ZSPM_DM"};
        List<String> list = new ArrayList<>();
        list.add(zsxm);
        DMUtils.queryDictListWithParams(getActivity(), "DM_GY_ZSPM", "ZSXM_DM",list, new CallbackWithObjectHandler() {
                    @Override

                    public void onCallback(Object result) {
                        zspmList = (List<Map<String, Object>>) result;
                        PbUtils.showTcxsDialog(KqyjnskqkFragment.this.mActivity, "征收品目", zspmView, zspmList);
                    }
                }
        );
    }

    private void loadPzzlDict() {
        dmCodes = new String[]{"DM_PZ_PZZL"};
        DMUtils.queryDictsByNames(getActivity(), dmCodes, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                Map<String,Object> map = JSONUtils.parseMap(JSONUtils.toJson((Map<String,Object>)result));
                pzzlList.addAll((List<Map<String, Object>>) map.get("DM_PZ_PZZL"));
            }
        });
    }

    /**
     * items is the same list object as activity.jnskqkList. Deletes here and the watchers' writes
     * therefore act on the same data.
     */
    private class JnskAdapter extends BaseAdapter {
        List<? extends Map<String, String>> items;

        public JnskAdapter(List<? extends Map<String, String>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is ignored. Each bind gets
            // fresh views and fresh watchers, so no watcher from an earlier position is left on
            // the view.
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_kqy_jnskqk_view, null);
            final TextView pzzlView = (TextView) itemView.findViewById(R.id.tv_kqjnsk_wspzzl);
            final TextView zsxmView = (TextView) itemView.findViewById(R.id.tv_kqjnsk_zsxm);
            final TextView zspmView = (TextView) itemView.findViewById(R.id.tv_kqjnsk_zspm);
            final EditText pzzgEdit = (EditText) itemView.findViewById(R.id.et_kqjnsk_wspzzg);
            final EditText pzhmEdit = (EditText) itemView.findViewById(R.id.et_kqjnsk_wspzhm);
            final EditText dzsphmEdit = (EditText) itemView.findViewById(R.id.et_kqjnsk_dzsphm);
            final EditText seEdit = (EditText) itemView.findViewById(R.id.et_kqjnsk_se);
            TextView tvKqyjnskqkTitleNumber = (TextView) itemView.findViewById(R.id.tv_kqyjnskqk_titleNumber);

            ImageView delete = ((ImageView) itemView.findViewById(R.id.iv_kqyjnskdelete));
            delete.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Deletion is refused while only one row remains, which keeps at least one row
                    // in the table.
                    if(activity.jnskqkList.size() > 1) {
                        items.remove(position);
                        refreshList();
                    }
                }
            });

            Map<String, String> item = items.get(position);

            // Text and tags are set before any watcher is attached, so this initial fill does not
            // write back into the row map.
            pzzlView.setText(toStringOrEmpty(item.get("pzzlMc")));
            // The codes are kept in the view tags. The watchers below copy a tag together with its
            // text into the row map.
            pzzlView.setTag(toStringOrEmpty(item.get("pzzlDm")));
            pzzgEdit.setText(toStringOrEmpty(item.get("pzzgMc")));
            pzhmEdit.setText(toStringOrEmpty(item.get("pzhm")));
            dzsphmEdit.setText(toStringOrEmpty(item.get("dzsphm")));
            seEdit.setText(toStringOrEmpty(item.get("sjje")));
            zsxmView.setText(toStringOrEmpty(item.get("zsxmMc")));
            zsxmView.setTag(toStringOrEmpty(item.get("zsxmDm")));
            zspmView.setText(toStringOrEmpty(item.get("zspmMc")));
            zspmView.setTag(toStringOrEmpty(item.get("zspmDm")));

            pzzlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbUtils.showTcxsDialog(KqyjnskqkFragment.this.mActivity, "完税凭证种类", pzzlView, pzzlList);
                }
            });

            zsxmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbUtils.showTcxsDialog(KqyjnskqkFragment.this.mActivity, "征收项目", zsxmView, zsxmList);
                }
            });

            zspmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The zsxm choice must come first, because its tagged code filters the zspm
                    // query.
                    if (zsxmView.getText().toString().isEmpty()) {
                        toast("请选择征收项目");
                        return;
                    }
                    showZspmPicker(zsxmView.getTag().toString(), zspmView);
                }
            });

            pzzlView.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Every watcher ignores empty text. Clearing a field therefore leaves the
                    // previous value in the row map.
                    if (s.toString().isEmpty())
                        return;
                    activity.jnskqkList.get(position).put("pzzlMc",s.toString());
                    activity.jnskqkList.get(position).put("pzzlDm",pzzlView.getTag().toString());
                }
            });

            zsxmView.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().isEmpty())
                        return;
                    // A new zsxm clears the zspm text on screen. Because the zspm watcher skips
                    // empty text, the row's stored zspmMc keeps its old value until a new item is
                    // picked.
                    zspmView.setText("");
                    activity.jnskqkList.get(position).put("zsxmMc",s.toString());
                    activity.jnskqkList.get(position).put("zsxmDm",zsxmView.getTag().toString());
                }
            });

            zspmView.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().isEmpty())
                        return;
                    activity.jnskqkList.get(position).put("zspmMc",s.toString());
                    activity.jnskqkList.get(position).put("zspmDm",zspmView.getTag().toString());
                }
            });

            pzzgEdit.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().isEmpty())
                        return;
                    activity.jnskqkList.get(position).put("pzzgMc",s.toString());
                }
            });

            pzhmEdit.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().isEmpty())
                        return;
                    activity.jnskqkList.get(position).put("pzhm",s.toString());
                }
            });

            dzsphmEdit.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().isEmpty())
                        return;
                    activity.jnskqkList.get(position).put("dzsphm",s.toString());
                }
            });

            seEdit.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().isEmpty())
                        return;
                    activity.jnskqkList.get(position).put("sjje",s.toString());
                }
            });
            // Labels the row with position+1 in parentheses, formatted by Integer.toHexString;
            // position 0 gives "(1)".
            tvKqyjnskqkTitleNumber.setText("("+ Integer.toHexString(position+1) + ")");
            return itemView;
        }
    }

    /**
     * Unlike the basic-info fragment's helper, this one also turns the literal string "null" into
     * an empty string.
     */
    private String toStringOrEmpty(Object value) {
        if (value == null)
            return "";
        if(value.toString().equals("null"))
            return "";
        return value.toString();
    }

    /**
     * Leaves the two earlier TextWatcher callbacks empty, so each row watcher only has to
     * implement afterTextChanged.
     */
    private abstract class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Only the last row is checked, and only its pzzlMc, zsxmMc, zspmMc and sjje. Returns true
     * after a toast for the first empty field, and false for an empty list.
     */
    private boolean validateLastItem() {
        if (activity.jnskqkList.size() > 0) {
            int i = activity.jnskqkList.size() - 1;
            if (activity.jnskqkList.get(i).get("pzzlMc").equals("")) {
                toast("请填写完税凭证种类");
                return true;
            }
            if (activity.jnskqkList.get(i).get("zsxmMc").equals("")) {
                toast("请选择征收项目");
                return true;
            }
            if (activity.jnskqkList.get(i).get("zspmMc").equals("") ) {
                toast("请选择征收品目");
                return true;
            }
            if (activity.jnskqkList.get(i).get("sjje").equals("")) {
                toast("请填税额");
                return true;
            }
        }
        return false;
    }
}
