/*
 * Backs an editable list of treaty-benefit rows, where each row is a map in items. Edits are
 * written straight back into those maps under keys named after the view ids, so getItems returns
 * what the user entered. Two text fields are chosen from option lists through TcxsDiolog. Two
 * amount fields are checked as the user types: they are limited to two decimal places and lose a
 * leading zero. A delete button removes a row but always keeps at least one. isCanClick lets only
 * one option dialog be open at a time.
 */
package com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorImageView;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorTextview;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.TcxsDiolog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SqkjzmAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this with the caller's list reference, so adds and removals here
     * change the caller's list.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>(); // 数据
    private BaseActivity ac; // 当前容器Activity
    private List<Map<String, Object>> namesList = new ArrayList<Map<String, Object>>(); // 享受协定名称
    private List<Map<String, Object>> clauseList = new ArrayList<Map<String, Object>>(); // 享受协定条款
    /**
     * 0 means no option dialog is open; showOptionDialog sets it to 1 until a choice is made or
     * the dialog is dismissed.
     */
    private int isCanClick = 0;

    private class MyViewHodler {
        private TextView termView; // 拟享受协定条款
        private TextView nameView; // 拟享受协定名称
        private EditText incomeView; // 拟享受协定收入金额
        private EditText exemptionView; //预计减免金额
        private ColorTextview detailView; // 明细
        private ColorImageView deleteView; // 删除
    }

    /**
     * 构造函数
     *
     * @param items
     * @param context
     */
    public SqkjzmAdapter(List<Map<String, Object>> items, Context context) {
        this.items = items;
        this.context = context;
        // The context must be a BaseActivity, or this cast throws a ClassCastException. The
        // watchers use it to show toasts.
        this.ac = (BaseActivity) context;
    }

    public void setOptions(List<Map<String, Object>> namesList,
                           List<Map<String, Object>> clauseList) {
        // A null argument keeps the previous option list rather than clearing it.
        if (namesList != null) {
            this.namesList = namesList;
        }
        if (clauseList != null) {
            this.clauseList = clauseList;
        }
        notifyDataSetChanged();
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }

    public void addItem(Map<String, Object> map) {
        if (map != null) {
            items.add(map);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        // The constructor can store a null list, so the count treats that as empty.
        if (items == null) {
            return 0;
        }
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
        final Map<String, Object> usualCase = items.get(position);

        // Each call inflates a fresh row and ignores convertView. Because of that, the text
        // watchers added below never pile up on a reused view.
        View view = View.inflate(context, R.layout.list_item_kjssjmxgxx1, null);
        final MyViewHodler holder = new MyViewHodler();

        //删除
        holder.deleteView = (ColorImageView) view.findViewById(R.id.iv_delete);
        //拟享受协定名称
        holder.nameView = (TextView) view.findViewById(R.id.tv_nxsxdmc);
        // Row keys match the view id names: tv_nxsxdmc, tv_nxsxdtk, et_nxsxdsrje and et_yjjmje.
        Object namexx = usualCase.get("tv_nxsxdmc");

        if (namexx != null) {
            holder.nameView.setText(namexx + "");
        }

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row position is captured here, so the chosen name is written into that row's
                // map under the given key.
                showOptionDialog(context, "拟享受协定名称", holder.nameView,
                        namesList, position, "tv_nxsxdmc");
            }
        });

        //拟享受协定条款
        holder.termView = (TextView) view.findViewById(R.id.tv_nxsxdtk);
        Object txxx = usualCase.get("tv_nxsxdtk");
        if (txxx != null) {
            holder.termView.setText(txxx + "");
        }

        holder.termView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionDialog(context, "拟享受协定条款", holder.termView,
                        clauseList, position, "tv_nxsxdtk");
            }
        });

        // 拟享受协定收入金额
        holder.incomeView = (EditText) view.findViewById(R.id.et_nxsxdsrje);
        Object nxsxdsr = usualCase.get("et_nxsxdsrje");
        if (nxsxdsr != null) {
            holder.incomeView.setText(nxsxdsr + "");
        } else {
            // A missing amount is stored as "0.00" in the map, but the field itself is left empty.
            items.get(position).put("et_nxsxdsrje", "0.00");
        }
        holder.incomeView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tempStr;
                if (s == null) return;
                // Spaces are removed only for the numeric check; the steps below work on the
                // original text.
                tempStr = s.toString().replace(" ", "");
                try {
                    // An empty or non-numeric value lands in the catch, for example "" after
                    // clearing the field or "1a". The row is reset to "0.00" and
                    // notifyDataSetChanged rebuilds it, so the field then shows 0.00.
                    Double.valueOf(tempStr);
                } catch (Exception e) {
                    ac.toast("请输入正确的金额!");
                    items.get(position).put("et_nxsxdsrje", "0.00");
                    SqkjzmAdapter.this.notifyDataSetChanged();
                    return;
                }

                if (s.toString().contains(".")) {
                    // The number of digits after the point is length − 1 − index. For "12.345"
                    // that is 6 − 1 − 2 = 3, so the text is cut to index + 3 = 5 characters,
                    // giving "12.34". setText fires this watcher again with the shorter text.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        holder.incomeView.setText(s);
                        holder.incomeView.setSelection(s.length());
                    }
                }

                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    holder.incomeView.setText(s);
                    holder.incomeView.setSelection(2);
                }

                // A leading zero not followed by a point is dropped: "05" becomes "5" with the
                // cursor at 1, while "0.5" is kept. The return skips storing, because the setText
                // call runs the watcher again and the new text is stored then.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        String temp = s.toString();
                        s = temp.substring(1, temp.length());
                        holder.incomeView.setText(s);
                        holder.incomeView.setSelection(1);
                        return;
                    }
                }

                if (!TextUtils.isEmpty(s)) {
                    // The stored value is the CharSequence s itself, not a String copy.
                    items.get(position).put("et_nxsxdsrje", s);
                } else {
                    BaseActivity ac = (BaseActivity) context;
                    if (ac != null) {
                        ac.toast("请输入拟享受协定收入金额！");
                    }
                    items.get(position).put("et_nxsxdsrje", null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // 预计减免金额
        holder.exemptionView = (EditText) view.findViewById(R.id.et_yjjmje);
        Object yjjmjeVal = usualCase.get("et_yjjmje");
        if (yjjmjeVal != null) {
            holder.exemptionView.setText(yjjmjeVal + "");
        } else {
            // The expected-exemption field follows the same rules as the income field: a "0.00"
            // default, the numeric check, two decimals and no leading zero.
            items.get(position).put("et_yjjmje", "0.00");
        }
        holder.exemptionView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tempStr;
                if (s == null) return;
                tempStr = s.toString().replace(" ", "");
                try {
                    Double.valueOf(tempStr);
                } catch (Exception e) {
                    ac.toast("请输入正确的金额!");
                    items.get(position).put("et_yjjmje", "0.00");
                    SqkjzmAdapter.this.notifyDataSetChanged();
                    return;
                }
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        holder.exemptionView.setText(s);
                        holder.exemptionView.setSelection(s.length());
                    }
                }

                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    holder.exemptionView.setText(s);
                    holder.exemptionView.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        String temp = s.toString();
                        s = temp.substring(1, temp.length());
                        holder.exemptionView.setText(s);
                        holder.exemptionView.setSelection(1);
                        return;
                    }
                }

                // Unlike the income field, empty text here only shows a toast and leaves the
                // previous value in the map.
                if (!TextUtils.isEmpty(s)) {
                    items.get(position).put("et_yjjmje", s);
                } else {
                    BaseActivity ac = (BaseActivity) context;
                    if (ac != null) {
                        ac.toast("请输入预计减免金额！");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        //明细
        holder.detailView = (ColorTextview) view.findViewById(R.id.tv_mx);
        // The label numbers rows from 1, so row 0 shows "明细(1)".
        holder.detailView.setText("明细(" + (position + 1) + ")");
        //删除
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion is refused while only one row remains, so the list never becomes empty
                // through this button.
                if (items != null && items.size() > 1) {
                    items.remove(position);
                    // Redrawing rebuilds every row, so the rows after the removed one get
                    // listeners for their new positions.
                    SqkjzmAdapter.this.notifyDataSetChanged();
                } else {
                    BaseActivity ac = (BaseActivity) context;
                    if (ac != null) {
                        ac.toast("至少保留一条信息！");
                    }
                }
            }
        });
        return view;
    }


    private void showOptionDialog(final Context context, final String title,
                                  final TextView tvView, List<Map<String, Object>> options,
                                  final int position, final String key) {
        // While a dialog is open, further taps on either field are ignored.
        if (isCanClick != 0) {
            return;
        }
        isCanClick = 1;
        TcxsDiolog dialog = new TcxsDiolog(context, title, options, new TcxsDiolog.OnListener() {
            @Override
            public void onSelected(String name, String code) {
                // Only the display name goes into the row map. The code is kept only in this
                // view's tag, and the next getView builds the row from the map.
                tvView.setTag(code);
                tvView.setText(name);
                isCanClick = 0;
                items.get(position).put(key, name);
                SqkjzmAdapter.this.notifyDataSetChanged();
            }
        });
        dialog.show();
        // Resets the flag when the dialog closes without a choice; otherwise no option dialog
        // could be opened again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isCanClick = 0;
            }
        });
    }
}
