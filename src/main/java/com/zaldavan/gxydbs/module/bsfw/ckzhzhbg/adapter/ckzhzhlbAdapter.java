/*
 * Shows a filtered list of bank-account records as rows in a list view. Each row shows the account
 * name, the account type and number, and the bank name, and loads a bank icon. The edit button
 * passes the account's ckzhuuid to a new detail fragment through the owning fragment. The delete
 * button asks for confirmation, then clears the shared CkzhzhConfig and preferred-account flags
 * the record held, marks the record deleted, removes the row and fires the callback. All row
 * positions index the adapter's own filtered list, not the caller's list.
 */
package com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.MenuBSFW_CkzhzhbgDetailFragment;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.MenuBSFW_CkzhzhbgFragment;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.beans.yhzhxxBean;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhConfig;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhUtils;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.ImageLoader;
import com.zaldavan.gxydbs.utils.CallbackHandler;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 本类用于数据的列表展示
 */
public class ckzhzhlbAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own copy of the visible accounts, filled in the constructor; removeItem
     * shrinks it, so positions refer to this list and never to the list passed in.
     */
    private List<yhzhxxBean> beans;
    private ImageLoader imageLoader;
    /**
     * Its onComplete is called after each confirmed delete, once the row has already left the
     * list.
     */
    private CallbackHandler callbackHandler;
    /**
     * Owning screen; the edit button calls its nextFragment to open the detail page.
     */
    private MenuBSFW_CkzhzhbgFragment fragment;

    public ckzhzhlbAdapter(Context context,List<yhzhxxBean> list,MenuBSFW_CkzhzhbgFragment fragment,CallbackHandler handler){
        this.context = context;
        // One ImageLoader per adapter, shared by every row's icon load.
        this.imageLoader = new ImageLoader(this.context);
        this.callbackHandler = handler;
        this.fragment = fragment;
        beans = new ArrayList<>();
        // Accounts for which CkzhzhUtils.isDeleted returns true are left out, so getCount can be smaller
        // than the list passed in; a null list throws here.
        for (yhzhxxBean b: list) {
            //去除不可展示到手机界面的 银行账号
            if (!CkzhzhUtils.isDeleted(b)){
                beans.add(b);
            }
        }
    }

    /**
     * A position at or past the end is ignored, but the list is still refreshed; a negative
     * position throws from List.remove.
     */
    public void removeItem(int position){
        if (position<beans.size()){
            beans.remove(position);
        }
        //刷新ListVIew
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts only the records that passed the constructor's filter, minus any removed since.
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so after a delete every later row takes a new id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        /**	获取配置对象*/
        final CkzhzhConfig ckzhConfig = CkzhzhConfig.getInstance();
        /**	当前的账户信息*/
        final yhzhxxBean account = this.beans.get(position);
        // Rows are recycled: a new row is inflated (with no parent) only when none is offered, and
        // its ViewHolder is kept in the view tag so lookups run once.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.fragment_bsfw_ckzhzhbg_yhzh, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getZhmc maps null to "", so the text is never "null".
        holder.nameText.setText("" + account.getZhmc());
        // Joins type name and number, e.g. type "A" and number "123" give "A(123)"; both getters
        // turn null into "".
        holder.accountText.setText(account.getYhzhxzMc() + "(" + account.getYhzh() + ")");
        holder.typeText.setText("" + account.getYhhbMc());
        // Runs on every bind, so a recycled row gets the icon of its current bank code.
        imageLoader.loadBankIcon(account.getYhhbDm(),holder.typeImage,holder.typeText);

        // Listeners are set again on each bind, so a recycled row's buttons act on the account now
        // at this position, not on the row's earlier one.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // state 1 is sent with every edit from this list.
                b.putInt("state", 1);
                // A missing or empty id is filled with a random UUID and stored on the bean
                // itself, so later edits of the same record send the same id.
                if (account.getCkzhuuid() == null || account.getCkzhuuid().equals("")) {
                    account.setCkzhuuid(UUID.randomUUID().toString());
                }
                b.putString("ckzhuuid", account.getCkzhuuid());
                b.putString("title", "变更存款账户账号报告信息");

                MenuBSFW_CkzhzhbgDetailFragment fragment = new MenuBSFW_CkzhzhbgDetailFragment();
                ckzhzhlbAdapter.this.fragment.nextFragment(fragment,b);
            }
        });


        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dialog buttons close the shared dialog through AnimDialogHelper.dismiss.
                AnimDialogHelper.alertConfirmCancelMessage(context, "确定删除本条记录? 删除后不可恢复！", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        // These flag getters return "" for null, so the equals calls do not throw
                        // on records that lack a flag.
                        if (account.getSxjszhbz().equals("Y")){
                            // If the deleted record was the preferred account, the stored
                            // preferred account is cleared.
                            CkzhzhUtils.updatePreferredTaxAccount(null,false);
                        }
                        if (account.getTszhbz().equals("Y")){
                            // Only a record marked "Y" clears the config's general refund flag;
                            // other records leave it set.
                            ckzhConfig.setGeneralRefundAccount(false);
                        }
                        if (account.getCktszhbz().equals("Y")){
                            ckzhConfig.setExitRefundAccount(false);
                        }
                        // The flag resets run before the account is handed to CkzhzhUtils.setOperateType, and
                        // the row is removed only after that call.
                        CkzhzhUtils.setOperateType(account,CkzhzhConfig.TYPE_DELETE);
                        /**	UI界面移除 展示数据*/
                        removeItem(position);
                        /**	回传界面数据更新回调*/
                        callbackHandler.onComplete();
                        // Dismissed last, after the list and callback have been updated.
                        AnimDialogHelper.dismiss();
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        // Cancel only closes the dialog; the record and its flags stay as they
                        // were.
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        });
        return convertView;
    }




    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    class ViewHolder {
        private TextView typeText;
        private TextView accountText;
        private TextView nameText;
        private ImageView typeImage;
        private AutoRelativeLayout editButton;
        private AutoRelativeLayout deleteButton;
        /**
         * The row's root view, kept with its child views.
         */
        public final View itemView;

        public ViewHolder(View v) {
            typeImage = (ImageView) v.findViewById(R.id.iv_yhtb);
            typeText = (TextView) v.findViewById(R.id.ckzhzh_yhzh_yhlx);
            nameText = (TextView) v.findViewById(R.id.ckzhzh_yhzh_nsrmc);
            accountText = (TextView) v.findViewById(R.id.ckzhzh_yhzh_yhzh);
            deleteButton = (AutoRelativeLayout) v.findViewById(R.id.btn_delete);
            editButton = (AutoRelativeLayout) v.findViewById(R.id.btn_edit);

            this.itemView = v;
        }
    }
}
