/*
 * Builds a screen that shows the current user's name and ID number, plus a vertical list of six
 * loan products where only one checkbox can be checked at a time. createViewImpl injects the
 * views, then initView fills listData and creates the adapter. Only after that does showUserInfo
 * bind listeners, because bindListeners registers an item listener on that adapter. The next
 * button pushes DkxxFragment. Tapping the authorization text first requires the bank field to hold
 * text, then opens a dialog. selectItem holds the one checked position and is shared by the
 * checkbox handler and the isChecked flags in listData.
 */
package com.zaldavan.gxydbs.module.bsfw.yshd;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.BaseRecyclerViewAdapter;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.BaseRecyclerViewHolder;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.OnItemClickListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贷款申请
 */

public class DksqFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tv_dksq_dkr)
    private TextView tv_dkr;
    @ViewInject(R.id.tv_dksq_sfzjhm)
    private TextView tv_sfzjhm;
    @ViewInject(R.id.tv_dksq_dkyh)
    private TextView tv_dkyh;
    @ViewInject(R.id.tv_dksq_wtsqs)
    private TextView tv_wtsqs;
    @ViewInject(R.id.rv_dksq)
    private RecyclerView rv;
    @ViewInject(R.id.btn_dksq_next)
    private Button btn_next;

    /**
     * Owned by this fragment and handed to the adapter. Each map holds display strings under dkmc,
     * dked, dkqx and dknll, plus an isChecked Boolean that onItemBound unboxes, so a missing
     * isChecked key would throw.
     */
    private List<Map<String,Object>> listData = new ArrayList<>();
    private DksqAdpater adapter;
    /**
     * Adapter position of the checked product, or -1 while none has been chosen.
     */
    private int selectItem = -1;
    /**
     * Read once when the fragment is constructed; it may be null, in which case showUserInfo
     * leaves the name and ID fields untouched.
     */
    private User user = GlobalVar.getInstance().getCurrentUser();


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dksq,container,false);
        ViewUtils.inject(this,root);
        // initView must run first, because showUserInfo calls bindListeners, which dereferences
        // the adapter created in initView.
        initView();
        showUserInfo();
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_dksq_next:
                nextFragment(new DkxxFragment());
                break;
            case R.id.tv_dksq_wtsqs:
                // With no bank text, a toast is shown and no dialog opens.
                if(TextUtils.isEmpty(tv_dkyh.getText())){
                    toast("请选择贷款银行");
                    return;
                }
                showAuthPromiseDialog("XXXXXXXXXXXXXXXXX");
                break;
        }
    }

    /**
     * Sends service D6666 with one parameter, s, holding a short XML fragment. The handler only
     * logs the result's toString and leaves listData unchanged.
     */
    private void loadData(){
        Map<String,Object> params = new HashMap<>();
        String s = "<qy_type>0</qy_type>";
        params.put("s",s);
        RemoteServiceInvoker.invokeService("D6666",params,new ServiceResponseHandler(mActivity){

            @Override
            public void handleResult(Object o) {
                Log.e("Tag","======="+ o.toString());
            }
        });
    }

    private void initView(){
        setTitle("贷款申请(个人)");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);

        // Six entries, with the index 0 to 5 appended to each dkmc, all starting unchecked.
        for (int i = 0; i < 6; i++) {
            Map<String,Object> map = new HashMap<>();
            map.put("dkmc","个人\"云税贷\""+i);
            map.put("dked","最高额度:200W");
            map.put("dkqx","贷款期限(月):12");
            map.put("dknll","贷款年利率:1.32%");
            map.put("isChecked",false);
            listData.add(map);
        }

        adapter = new DksqAdpater(R.layout.item_dksq,listData);
        rv.setAdapter(adapter);

        loadData();
    }

    class DksqAdpater extends BaseRecyclerViewAdapter<Map<String,Object>>{

        public DksqAdpater(int layoutRes, List<Map<String, Object>> listData) {
            super(layoutRes, listData);
        }

        /**
         * Binds the four text fields and wires the checkbox for single choice. Example: with
         * selectItem 2 and a tap on row 4, row 2 is unchecked on screen (or refreshed if off
         * screen), and its map's isChecked becomes false. Then selectItem becomes 4 and row 4 is
         * checked.
         */
        @Override
        protected void onItemBound(BaseRecyclerViewHolder holder, final List<Map<String, Object>> data, final int position) {
            final Map<String,Object> map = data.get(position);
            holder.setText(R.id.tv_dksq_dkmc,""+map.get("dkmc"));
            holder.setText(R.id.tv_dksq_ed,""+map.get("dked"));
            holder.setText(R.id.tv_dksq_dkqx,""+map.get("dkqx"));
            holder.setText(R.id.tv_dksq_dknll,""+map.get("dknll"));
            final CheckBox checkBox = (CheckBox) holder.findView(R.id.cb_dksq);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // single choice: uncheck the previously selected item first
                    if(selectItem!=-1){
                        // The holder is null when the previously selected row is scrolled out of
                        // view.
                        BaseRecyclerViewHolder cb_holder = (BaseRecyclerViewHolder) rv.findViewHolderForAdapterPosition(selectItem);
                        if(cb_holder!=null){
                            CheckBox cb = (CheckBox) cb_holder.findView(R.id.cb_dksq);
                            cb.setChecked(false);
                        } else {
                            // The rebind happens on a later layout pass, after the flag below has
                            // been cleared, so it reads false.
                            adapter.notifyItemChanged(selectItem);
                        }
                        data.get(selectItem).put("isChecked",false);
                    }
                    selectItem = position;
                    map.put("isChecked",true);
                    // Checking explicitly keeps the box checked when the already-selected row is
                    // tapped again, which a plain CheckBox click would otherwise toggle off.
                    checkBox.setChecked(true);
                }
            });
            // Restores the stored state on every bind so a recycled holder does not keep another
            // row's check. A click listener, not a change listener, is used, so this call does not
            // trigger the handler.
            checkBox.setChecked((boolean)map.get("isChecked"));
        }
    }

    private void showUserInfo(){
        bindListeners();
        // Listeners are bound before this check, so both actions work even when no user is set.
        if(user == null){
            return;
        }
        tv_dkr.setText(WdsbUtils.toNonNullString((Object) user.getYhxm()));
        tv_sfzjhm.setText(WdsbUtils.toNonNullString((Object) user.getZjhm()));
    }

    private void bindListeners(){
        btn_next.setOnClickListener(this);
        tv_wtsqs.setOnClickListener(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every row opens the details screen with an empty Bundle; because the arguments
                // are non-null, DksqDetailsFragment blanks its fields.
                nextFragment(new DksqDetailsFragment(),new Bundle());
            }
        });
    }

    /**
     * Shows a titled alert with the given body text; clicking it dismisses the dialog. The confirm
     * label is changed after the helper returns the dialog.
     */
    private void showAuthPromiseDialog(String contents){
        AnimAlertDialog dialog = AnimDialogHelper.alertMessageWithTitle(mActivity,
                "委托授权书", contents, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dialog.setConfirmText("知道了");
    }
}
