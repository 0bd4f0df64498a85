/*
 * Lets the user search for companies and bind one to the current user. The search text is sent
 * either as a name or as an identifier, depending on whether it contains a Chinese character. The
 * result list replaces dataList and gets its tax-office code translated before it is shown. Each
 * row shows either a bound icon or a bind link. A successful bind sets the activity's qyxx flag,
 * which QygtgshglFragment checks to reload its own list when it is shown again.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygtgshgl;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//---------------------------------------------------------------------
// 新增企业、个体信息
//---------------------------------------------------------------------
public class QygtgshglIncreaseFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Replaced by a new list on each successful search rather than refilled.
     */
    private List<Map<String,Object>> dataList=new ArrayList<>();
    @ViewInject(R.id.ed_search)
    private EditText searchEdit;
    @ViewInject(R.id.tv_qygl_search)
    private TextView searchButton;
    @ViewInject(R.id.fr_qygl_rv)
    private RecyclerView recyclerView;
    private QygtgshglIncreaseAdpater adapter;
    private QygtgshglActivity activity;
    /**
     * Read once, when the fragment object is built.
     */
    private User currentUser=GlobalVar.getInstance().getCurrentUser();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_gygtgshgl_increase, viewGroup, false);
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    private void initView() {
        setTitle("增加企业/个体工商户管理");
         activity =(QygtgshglActivity)mActivity;
         // Hides the activity's add button while this screen is up. QygtgshglFragment shows it
         // again from onHiddenChanged.
         mActivity.getmMy().setVisibility(View.GONE);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        searchButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        String NSRSBH="";
        String NSRMC="";
        // Example: "  ABC123 " trims to "ABC123", has no Chinese character, and is sent as NSRSBH
        // with an empty NSRMC. Text containing such a character is sent as NSRMC instead, so only
        // one of the two is filled. Input that is empty after trimming shows a toast and sends
        // nothing.
        String content=searchEdit.getText().toString().trim();
        if (!content.isEmpty()){
            boolean flag=isContainChinese(content);
            if (flag){//输入框包含中文
                NSRMC=content;
            }else {
                NSRSBH=content;
            }
            searchCompanies(NSRSBH,NSRMC);
        }else {
            toast("请输入纳税人识别号/名称");
        }
    }

    private void searchCompanies(String NSRSBH, String NSRMC) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String,Object> args=new HashMap<>();
        // Both the nsrsbh and nsrmc elements are always present, and the one not in use is sent
        // empty.
        args.put("s","<QdqxqybdsqsxqybdxxRequest>" +
                "<yhid>"+currentUser.getYhid()+"</yhid>" +
                "<nsrsbh>"+NSRSBH+"</nsrsbh>" +
                "<nsrmc>"+NSRMC+"</nsrmc>" +
                "</QdqxqybdsqsxqybdxxRequest>");
        args.put("tranId", "DZSWJ_ZYYWQXGL_QYBDSXSQCXFRYHXGQYXX");
        RemoteServiceInvoker.invokeService(true, "D6666", args,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        if (result!=null){
                            Map<String,Object> json=(Map<String,Object>)result;
                            // A reCode of "1" and a response element are both required. Otherwise
                            // the server's ERRMSG is shown as a plain message.
                            if ("1".equals(""+json.get("reCode")) && json.get("QdqxqybdsqsxqybdxxResponse")!= null) {
                                // The list returned by JSONUtils.getListValue becomes the new
                                // dataList, which is what the translation step works on.
                                dataList=JSONUtils.getListValue((Map<String, Object>) json.get("QdqxqybdsqsxqybdxxResponse"), "QdqxqybdsqsxqybdxxResponselb");
                                loadDictionaries();
                            }else {
                                AnimDialogHelper.alertMessage(mActivity,""+json.get("ERRMSG"));
                            }
                        }else {
                            AnimDialogHelper.alertMessage(mActivity,"未查询到数据");
                        }
                    }
                });
    }

    // 代码翻译
    private void loadDictionaries() {
        // Only the tax-office code is translated here, so rows get swjg_mc but no identity-type
        // name.
        WdsbUtils.translateDmFields(mActivity,
                new String[]{"dm_gy_swjg"},
                new String[]{"zgswskfjDm"},
                new String[]{"SWJG_DM"},
                new String[]{"swjg_mc"},
                dataList, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> cache) {
                        // Only the success path dismisses the progress dialog and shows the rows.
                        AnimDialogHelper.dismiss();
                        showList();
                    }
                    @Override
                    public void onFail(RemoteServiceInvokeError remoteServiceInvokeError, String errMsg) {
                        AnimDialogHelper.alertErrorMessage(mActivity, "代码翻译失败");
                    }
                });
    }

    private void showList() {
        // The adapter is created with the dataList of the first search that reaches this point,
        // and is only notified afterwards.
        if (adapter==null){
            adapter=new QygtgshglIncreaseAdpater(R.layout.item_add_qygtgsh,dataList);
            recyclerView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A single djxh is wrapped in the list element, so each tap binds one company.
     */
    private void bindCompany(final String djxh) {
        AnimDialogHelper.alertProgressMessage(mActivity, "绑定中");
        Map<String, Object> args = new HashMap<>();
        StringBuilder param=new StringBuilder();
        param.append("<QdqxqybdsqsxqybdxxplRequest>")
                .append("<yhid>").append(currentUser.getYhid()).append("</yhid>")
                .append("<Qdqxqybdsqsxqydjxhlist>")
                .append("<Qdqxqybdsqsxqydjxhlistlb>")
                .append("<djxh>").append(djxh).append("</djxh>")
                .append("</Qdqxqybdsqsxqydjxhlistlb>")
                .append("</Qdqxqybdsqsxqydjxhlist>")
                .append("</QdqxqybdsqsxqybdxxplRequest>");
        args.put("s", param.toString());
        args.put("tranId", "DZSWJ_ZYYWQXGL_QYBDSXSQSAVEQYBDXXPL");
        RemoteServiceInvoker.invokeService(true, "D6666", args,
                new ServiceResponseHandler(mActivity) {

                    @Override
                    public void handleResult(Object result) {
                        if (result != null) {
                            Map<String, Object> json = (Map<String, Object>) result;
                            if ("1".equals(""+json.get("reCode"))) {
                                // Sets the flag that QygtgshglFragment checks in onHiddenChanged,
                                // so its list reloads once when that screen is shown again. The
                                // server's ERRMSG text is then shown as the result message.
                                activity.setQyxx(true);
                                AnimDialogHelper.alertMessage(mActivity,""+json.get("ERRMSG"));
                            }else {
                                AnimDialogHelper.alertErrorMessage(mActivity,""+json.get("ERRMSG"));
                            }
                        } else {
                            AnimDialogHelper.alertMessage(mActivity, "绑定失败");
                        }
                    }
                });
    }

    public boolean isContainChinese(String str) {
        // Matches one character from U+4E00 to U+9FA5, and find() succeeds if any such character
        // occurs anywhere. So "abc中" gives true and "ABC123" gives false.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }
    //=============================adpater===============================//
    class QygtgshglIncreaseAdpater extends BaseRecyclerViewAdapter<Map<String, Object>> {
        public QygtgshglIncreaseAdpater(int viewId, List<Map<String, Object>> datas) {
            super(viewId, datas);
        }

        @Override
        protected void onItemBound(BaseRecyclerViewHolder holder, List<Map<String, Object>> list, int position) {

            final Map<String, Object> item = list.get(position);
            holder.setText(R.id.tv_name, "" + item.get("narmc"));
            holder.setText(R.id.tv_nsrsbh, "" + item.get("nsrsbh"));
            holder.setText(R.id.tv_swjg, "" + item.get("swjg_mc"));

            ImageView ybd=(ImageView) holder.findView(R.id.iv_ybd);
            TextView bind=(TextView)holder.findView(R.id.tv_bind);
            // A bdzt of y or Y counts as bound. Anything else, including a missing value, shows
            // the bind link.
            if (("" + item.get("bdzt")).equalsIgnoreCase("y")) {//已绑定
               ybd.setVisibility(View.VISIBLE);
               // INVISIBLE rather than GONE keeps the hidden view's space in the row.
               bind.setVisibility(View.INVISIBLE);
            }else {//未绑定
               ybd.setVisibility(View.INVISIBLE);
               bind.setVisibility(View.VISIBLE);
            }

             bind.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     // A missing djxh is sent as the text null.
                     String djxh=""+item.get("djxh");
                      bindCompany(djxh);
                 }
             });
        }
    }

}
