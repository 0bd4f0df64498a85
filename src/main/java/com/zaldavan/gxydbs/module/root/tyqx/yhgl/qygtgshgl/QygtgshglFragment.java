/*
 * Shows the current user's list of bound enterprise and individual-business records, first filled
 * from the activity's map list and reloaded from the remote service when this fragment is shown
 * again and the activity's qyxx flag is set. A reload replaces the rows, translates the
 * identity-type and tax-office codes into name fields, and then redraws the list. A guide overlay
 * can be shown over the screen. While it is up, the add button, the back button, list scrolling
 * and the row links are disabled, and dismissing it stores "Y" so it does not return. Unbinding a
 * row asks for confirmation, sends the request, and reloads the list after the user taps the
 * success dialog. The adapter and MyLinearLayoutManager share state: the layout manager's scroll
 * flag is also the enabled state that every row binding reads.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygtgshgl;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.CheckedDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.BaseRecyclerViewAdapter;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.BaseRecyclerViewHolder;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//---------------------------------------------------------------------
// 企业、个体、工商户、信息展示
//---------------------------------------------------------------------
public class QygtgshglFragment extends BaseFragment  {
    /**
     * Rows shown by the adapter. onBindingsLoaded clears and refills this same object instead of
     * reassigning it, so the list passed to the adapter constructor is the one that changes.
     */
    private List<Map<String,Object>> dataList= new ArrayList<>();
    private QygtgshglActivity activity;
    /**
     * Read once, when the fragment object is built.
     */
    private User currentUser= GlobalVar.getInstance().getCurrentUser();
    private QygtgshglAdpater adapter;
    @ViewInject(R.id.fr_rv)
    private RecyclerView recyclerView;
    /**
     * Kept as a field because its scroll flag doubles as the enabled state for the guide overlay
     * and is read by the adapter on every bind.
     */
    private MyLinearLayoutManager layoutManager;
    private CheckedDialog confirmDialog;
    @ViewInject(R.id.auto_ll)
    private AutoLinearLayout autoLayout;
    private ImageView addButton;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, viewGroup, false);
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    /**
     * initAddButton must run before setNavigationEnabled, which uses addButton. layoutManager is
     * likewise assigned before the branch below can call setNavigationEnabled(false).
     */
    private void initView() {
        setTitle("企业/个体工商户管理");
        initAddButton();
        activity=(QygtgshglActivity)mActivity;
        autoLayout.setBackgroundColor(getResources().getColor(R.color.B2));
        layoutManager=new MyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With an empty activity list nothing is attached here. The adapter is then created by the
        // first refreshAdapter call after a query.
        if (activity.getMapList().size()>0){
            dataList=PbUtils.deepCopyList(activity.getMapList());
            // The guide is shown only while the stored flag is empty. Dismissing it stores "Y"
            // (see initAddButton), so later visits skip this block.
            if (PbUtils.getQygl(mActivity).isEmpty()) {//若判断为Y，则不展示指引页面
                setNavigationEnabled(false);
                mActivity.getAuto_fl_ydt().setVisibility(View.VISIBLE);
            }
            refreshAdapter();
        }
    }

    // 查询企业绑定列表
    private void queryCompanyBindings() {
        // With no current user, nothing is sent and no progress dialog is opened.
        if(currentUser==null) return;

        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String,Object> args=new HashMap<>();
        // The request body is XML built by concatenation. activity.getParams_2() is inserted as-is
        // as the content of the list element, and reCode is fixed at 1.
        args.put("s", "<QdqxYhynsrglxxcxRequest>" +
                "<yhid>"+currentUser.getYhid()+"</yhid>" +
                "<reCode>1</reCode>" +
                "<QdqxYhynsrglxxcxRequestList>"+activity.getParams_2()+"" +
                "</QdqxYhynsrglxxcxRequestList></QdqxYhynsrglxxcxRequest>");
        args.put("tranId", "DZSWJ_ZYYWQXGL_QYBDSXSQGETYHYNSRGLXX");
        RemoteServiceInvoker.invokeService(true, "D6666", args,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        onBindingsLoaded(result);
                    }
                });
    }

    /**
     * Handles three outcomes. A null result shows a fixed error, and a result without the response
     * key shows its ERRMSG. Otherwise the rows are replaced and passed on to dictionary
     * translation, which closes the progress dialog and redraws.
     */
    private void onBindingsLoaded(Object result) {
        if (result != null) {
            Map<String, Object> json = (Map<String, Object>) result;
            if (json.get("QdqxYhynsrglxxcxResponse") != null) {
                // Clearing before addAll means a reload replaces the rows instead of appending
                // duplicates.
                dataList.clear();
                Map<String,Object> bindlist=(Map<String,Object>) json.get("QdqxYhynsrglxxcxResponse");
                dataList.addAll( JSONUtils.getListValue(bindlist, "QdqxYhynsrglxxcxResponselb"));
                loadDictionaries();
            } else {
                AnimDialogHelper.alertErrorMessage(mActivity, "" + json.get("ERRMSG"));
            }
        } else {
            AnimDialogHelper.alertErrorMessage(mActivity, "获取用户信息失败");
        }
    }

    // 代码翻译
    private void loadDictionaries() {
        // The four arrays are read by index. Index 0 groups dm_gy_sfzjlx, sfzjlx, SFZJLX_DM and
        // sfzjlx_mc, and index 1 the swjg set. The adapter later shows each row's sfzjlx_mc and
        // swjg_mc.
        WdsbUtils.translateDmFields(mActivity,
                new String[]{"dm_gy_sfzjlx", "dm_gy_swjg"},
                new String[]{"sfzjlx", "zgswskfjDm"},
                new String[]{"SFZJLX_DM", "SWJG_DM"},
                new String[]{"sfzjlx_mc", "swjg_mc"},
                dataList, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> cache) {
                        // Only the success path dismisses the progress dialog and redraws. On
                        // failure an error dialog is shown and the rows are not redrawn.
                        AnimDialogHelper.dismiss();
                        refreshAdapter();
                    }
                    @Override
                    public void onFail(RemoteServiceInvokeError remoteServiceInvokeError, String errMsg) {
                        AnimDialogHelper.alertErrorMessage(mActivity, "身份证件代码翻译失败");
                    }
                });
    }

    /**
     * Creates the adapter on first use and afterwards only notifies it. Because onBindingsLoaded
     * changes dataList in place, notifying is enough for later reloads.
     */
    private void refreshAdapter() {
        if (adapter==null){
            adapter=new QygtgshglAdpater(R.layout.item_qygtgshgl,dataList);
            recyclerView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * checked comes from the confirmation dialog and becomes sfscsysqsxjl. For example, true sends
     * Y and adds a second line to the success message. The row's djxh, nsrsbh and nsrmc go into
     * the request.
     */
    private void unbindCompany(Boolean checked, final Map<String, Object> item) {
        AnimDialogHelper.alertProgressMessage(mActivity, "解绑中");
        Map<String, Object> args = new HashMap<>();
        StringBuilder param = new StringBuilder();
        param.append("<QdqxqybdsqsxqybdxxRequest>")
                .append("<yhid>").append(currentUser.getYhid()).append("</yhid>")
                .append("<djxh>").append(item.get("djxh")).append("</djxh>")
                .append("<sfscsysqsxjl>").append(checked ? "Y" : "N").append("</sfscsysqsxjl>")
                .append("<nsrsbh>").append(item.get("nsrsbh")).append("</nsrsbh>")
                .append("<nsrmc>").append(item.get("nsrmc")).append("</nsrmc>")
                .append("</QdqxqybdsqsxqybdxxRequest>");
        args.put("s", param.toString());
        args.put("tranId", "DZSWJ_ZYYWQXGL_QYBDSXSQJCQYBDXX");
        RemoteServiceInvoker.invokeService(true, "D6666", args,
                new ServiceResponseHandler(mActivity) {

                    @Override
                    public void handleResult(Object result) {
                        if (result != null) {
                            Map<String, Object> json = (Map<String, Object>) result;
                            // Success is judged on the string form of reCode, so both a number 1
                            // and the text "1" pass.
                            if ("1".equals("" + json.get("reCode"))) {
                                StringBuffer msg = new StringBuffer();
                                msg.append("解除绑定成功！");
                                if (checked) {
                                    msg.append("\n已删除企业所有授信授权信息");
                                }
                                AnimDialogHelper.alertMessageWithTitle(mActivity, "提示",
                                        msg.toString(), new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                // The list is reloaded only after the user taps the
                                                // success dialog, not when the response arrives.
                                                queryCompanyBindings();//刷新列表
                                            }
                                        });
                            } else {
                                AnimDialogHelper.alertErrorMessage(mActivity, "" + json.get("ERRMSG"));
                            }
                        } else {
                            AnimDialogHelper.alertErrorMessage(mActivity, "解绑失败");
                        }
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs when this fragment is shown again, such as after returning from
        // QygtgshglIncreaseFragment, which hides the add button. initAddButton makes the button
        // visible and wires it again.
        if (!hidden) {
            initAddButton();
            // qyxx is set by QygtgshglIncreaseFragment after a successful bind. Clearing it before
            // querying means each such bind triggers exactly one reload here.
            if (activity.getQyxx()) {
                activity.setQyxx(false);
                queryCompanyBindings();
            }
        }
    }

    private void initAddButton() {
        // The add button belongs to the activity and is hidden by the other screen, so its image,
        // visibility and listener are all set again on each call.
        addButton=mActivity.getmMy();
        addButton.setImageResource(R.drawable.jia_hao);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextFragment(new QygtgshglIncreaseFragment());
            }
        });
        //退出引导页，添加标识符，下次进入不再显示引导页
        mActivity.getmBtnYdt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNavigationEnabled(true);
                PbUtils.setQygl("Y",mActivity);
                mActivity.getAuto_fl_ydt().setVisibility(View.GONE);
                // Redrawing makes the bound rows read the re-enabled flag and turn their links
                // back on.
                refreshAdapter();
            }
        });
    }

    /**
     * Switches the add button, the back button and list scrolling together. The scroll flag is
     * also what onItemBound uses to enable the two row links, so rows already bound keep their old
     * state until they are redrawn.
     */
    private void setNavigationEnabled(Boolean enabled) {
        addButton.setEnabled(enabled);
        mActivity.getmBackBtn().setEnabled(enabled);
        layoutManager.setScrollEnabled(enabled);
    }

    //=====================================adapter===================================//

    class QygtgshglAdpater extends BaseRecyclerViewAdapter<Map<String, Object>> {
        public QygtgshglAdpater(int viewId, List<Map<String, Object>> datas) {
            super(viewId, datas);
        }

        @Override
        protected void onItemBound(BaseRecyclerViewHolder holder, List<Map<String, Object>> list, int position) {

            final Map<String, Object> item = list.get(position);
            // String concatenation prints a missing nsrmc or nsrsbh as the text null. The two
            // translated names instead go through WdsbUtils.toNonNullString.
            holder.setText(R.id.tv_name, "" + item.get("nsrmc"));
            holder.setText(R.id.tv_nsrsbh, "" + item.get("nsrsbh"));
            holder.setText(R.id.tv_swjg, WdsbUtils.toNonNullString(item.get("swjg_mc")));
            holder.setText(R.id.tv_sflx, WdsbUtils.toNonNullString(item.get("sfzjlx_mc")));
            Button unbind=(Button) holder.findView(R.id.btn_jcbd);
            TextView sqgl=(TextView) holder.findView(R.id.tv_sqgl);
            TextView sxgl=(TextView)holder.findView(R.id.tv_sxgl);
            // The unbind button is shown only when yhsflxbm, as a string, equals "300". Every
            // other value, including a missing one, hides it.
            if ("300".equals(""+item.get("yhsflxbm"))){
                unbind.setVisibility(View.VISIBLE);
            }else  {
                unbind.setVisibility(View.GONE);
            }

            // Follows the guide overlay: while the guide is showing, both links are disabled.
            Boolean enabled=layoutManager.isScrollEnabled();
            sxgl.setEnabled(enabled);
            sqgl.setEnabled(enabled);

            unbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is built on each click and kept in confirmDialog. Its checkbox
                    // state is passed on to unbindCompany.
                    confirmDialog= new CheckedDialog(mActivity, "您确定要解除与"+item.get("nsrmc")+"的绑定吗？",new CheckedDialog.onInputCompletedListener() {
                        @Override
                        public void onConfirmed(Boolean checked) {
                            //解绑
                            unbindCompany(checked,item);
                        }
                    });
                    confirmDialog.show();
                }
            });

            sqgl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到授权管理菜单页面
                    Bundle bundle=new Bundle();
                    // The same three values are sent to both SqglActivity and SxglFragment, and a
                    // missing key arrives as the text null.
                    bundle.putString("djxh",""+item.get("djxh"));
                    bundle.putString("nsrsbh",""+item.get("nsrsbh"));
                    bundle.putString("nsrlx",""+item.get("nsrlx"));
                    mActivity.nextActivity(SqglActivity.class,false,bundle);
                }
            });

            sxgl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle=new Bundle();
                    bundle.putString("djxh",""+item.get("djxh"));
                    bundle.putString("nsrsbh",""+item.get("nsrsbh"));
                    bundle.putString("nsrlx",""+item.get("nsrlx"));
                    nextFragment(new SxglFragment(),bundle);
                }
            });
        }
    }

        //===========================MyLinearLayoutManager===================//
    class MyLinearLayoutManager extends  LinearLayoutManager{
        private boolean scrollEnabled=true;
        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag){
            this.scrollEnabled=flag;
        }

        public Boolean isScrollEnabled(){
            return this.scrollEnabled;
        }

        // 禁止recyclerview滑动
        @Override
        public boolean canScrollVertically() {
            // Both the flag and the base vertical check must hold, so setting the flag to true
            // cannot turn on vertical scrolling by itself.
            return this.scrollEnabled && super.canScrollVertically();
        }
    }


}
