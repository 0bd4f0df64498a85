/*
 * Shows a list of strings in a RecyclerView with a checkbox per row and returns the ticked strings
 * to OnListener.onConfirm. Tick state lives in checkedStates, keyed by row position and filled
 * with false for every index before the adapter is attached. Row taps update that map. The confirm
 * handler turns the map's true entries back into strings from the original list. The singleChoice
 * flag decides whether ticking a row clears the others.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MutiDialog extends BaseDialog implements View.OnClickListener {

    OnListener listener;
    RecyclerView recyclerView;
    TextView titleView;
    LinearLayout bottomBar;
    /**
     * Maps each position to its tick state. Its keys must cover every position in the list, since
     * binding unboxes the value for each row.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<>();
    /**
     * Confirmed strings are appended here, and this same list object is passed to the listener.
     */
    List<String> selectedItems = new ArrayList<>();
    Boolean singleChoice = false;

    public MutiDialog(final Context context, String title, List<String> list, OnListener listener) {
        super(context, title);
        // Defaults singleChoice to false, the mode in which ticking one row unticks all the
        // others.
        setupView(context, false, title, list, listener);


    }


    public MutiDialog(final Context context, Boolean singleChoice, String title, List<String> list, OnListener listener) {
        super(context, title);
        setupView(context, singleChoice, title, list, listener);
    }

    private void setupView(final Context context, Boolean singleChoice, String title, List<String> list, OnListener listener) {
        setBodyLayout(R.layout.fragment_mutilb);
        this.singleChoice = singleChoice;
        this.listener = listener;
        bottomBar = findViewById(R.id.ll_bt);
        bottomBar.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.fr_rv);
        titleView = findViewById(R.id.tv_jgmc);
        titleView.setText(title);
        titleView.requestFocus();//获取焦点
        // Seeds a false entry for each index. Without it, checkedStates.get would return null and
        // the unboxing in bindItem would throw.
        for (int i = 0; i < list.size(); i++) {
            checkedStates.put(i, false);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);//创建布局管理
        recyclerView.setLayoutManager(linearLayoutManager);//设置布局
        CommonUserAdapter commonUserAdapter = new CommonUserAdapter(context, list);
        recyclerView.setAdapter(commonUserAdapter);
        TextView cancelButton = findViewById(R.id.tv_qx);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView confirmButton = findViewById(R.id.tv_qd);


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries come out in the HashMap's iteration order, and each true key is mapped
                // back to its string in the list.
                for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
                    if (entry.getValue()) {
                        selectedItems.add(list.get(entry.getKey()));


                    }
                }
                MutiDialog.this.listener.onConfirm(selectedItems);
                dismiss();
            }
        });

    }

    @Override
    public void onClick(View view) {
    }

    public interface OnListener {
        abstract void onConfirm(List<String> value);
    }


    private class CommonUserAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<String> users;

        public CommonUserAdapter(Context context, List<String> users) {
            this.context = context;
            this.users = users;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public MutiDialog.CommonUserAdapter.ViewHolder createItemView(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_addcommonusers, parent, false);
                MutiDialog.CommonUserAdapter.ViewHolder viewHolder = new MutiDialog.CommonUserAdapter.ViewHolder(view);
                return viewHolder;
        }


        public void bindItem(final MutiDialog.CommonUserAdapter.ViewHolder holder, final int position) {
                holder.nameView.setText(users.get(position));
                if (checkedStates.get(position)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                // Tapping anywhere in the row toggles its state. The checkbox is set directly so
                // the tapped row updates at once.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkedStates.get(position)) {
                            checkedStates.put(position, false);

                            holder.checkBox.setChecked(false);
                        } else {
                            checkedStates.put(position, true);
                            holder.checkBox.setChecked(true);
                            // When singleChoice is false, every other entry is set to false, so at
                            // most one row stays ticked. When it is true, other ticks are left
                            // alone. Replacing the values of existing keys during iteration is not
                            // a structural change, so the loop does not fail.
                            if (!singleChoice) {
                                for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
                                    if (entry.getKey() == position) {
                                        continue;
                                    } else {
                                        checkedStates.put(entry.getKey(), false);
                                    }
                                }
                            }
                            // Rebinds all rows so the cleared ticks show. Unticking needs no
                            // rebind, since only the tapped row changes.
                            CommonUserAdapter.this.notifyDataSetChanged();
                        }
                    }
                });

        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private TextView nameView;
            private CheckBox checkBox;

            public ViewHolder(View itemView) {


                super(itemView);
                this.itemView = itemView;

                nameView = itemView.findViewById(R.id.tv_ac_name);
                checkBox = itemView.findViewById(R.id.cb_ac);
            }

        }
    }

}
