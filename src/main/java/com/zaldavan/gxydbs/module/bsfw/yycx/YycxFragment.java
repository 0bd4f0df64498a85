/*
 * Looks up appointments by ID card number and/or mobile number. The search button validates the
 * input and requests page 1, pull-to-refresh requests page 1 again, and pull-up requests the next
 * page. Each request goes to service D6666 with an XML-style parameter string. The reply's
 * DtyyInfoLB rows either replace dataList or are appended to it, depending on the isSearching and
 * isLoadingMore flags. The list adapter is then rebuilt or notified, and rows show agency, service
 * type, time slot, number, applicant and status.
 */
package com.zaldavan.gxydbs.module.bsfw.yycx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 预约申请-预约查询
 */
public class YycxFragment extends BaseFragment {

    @ViewInject(R.id.et_zxyy_idCard)
    private EditText idCardEdit;
    @ViewInject(R.id.et_zxyy_yym)
    private EditText phoneEdit;
    @ViewInject(R.id.lv_zxyycx)
    private ListView resultListView;
    @ViewInject(R.id.zxyy_refresh)
    private MaterialRefreshLayout refreshLayout;
    private ZxyycxAdapter listAdapter;

    //加载更多
    private boolean isLoadingMore = false;
    /**
     * Last page requested by load-more; it is reset to 1 only when a page-1 reply with data is
     * shown.
     */
    private int pageNum=1;
    /**
     * Rows per page, sent as the rows element.
     */
    private int pageSize=10;
    private boolean isSearching = false;

    /**
     * Shared with the adapter: load-more appends to this same list object, while search and
     * refresh replace it with a new list.
     */
    List<Map<String, Object>> dataList = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater,
                               ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yycx, null);
        ViewUtils.inject(this, view);
        // Requires a title argument, so getArguments() must be non-null when the view is created.
        setTitle((String) getArguments().get("title"));
        initRefresh();
        return view;
    }

    private void initRefresh(){
        refreshLayout.setLoadMore(true);

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Refresh always asks for page 1 and clears both flags, so showResult takes the
                // first-load branch and replaces the list.
                isLoadingMore = false;
                queryPage(1);
                isSearching = false;
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // pageNum is incremented before the request, so successive pulls ask for page 2,
                // then 3, and so on.
                isLoadingMore = true;
                isSearching = false;
                pageNum++;
                queryPage(pageNum);
            }
        });
    }

    /**
     * Appending keeps the same list object, so notifying is enough. After a replace the old
     * adapter still holds the previous list, so a new adapter is built around the new dataList.
     */
    private void refreshList(){
        if(isLoadingMore){
            listAdapter.notifyDataSetChanged();
        }else {
            listAdapter = new ZxyycxAdapter(this.dataList);
            resultListView.setAdapter(listAdapter);
        }
    }

    @OnClick({R.id.iv_yycx_search})
    public void initClick(View view) {
        int id = view.getId();
        if(id==R.id.iv_yycx_search){
            // validateInput returns true on error, so the query runs only when the input passes.
            if(!validateInput()){
                isSearching = true;
                queryPage(1);  //查询内容不为空的情况下执行查询
            }
        }
    }

    /**
     * The parameter shadows the pageNum field and only the parameter is sent. Blank ID card or
     * phone fields become empty elements, and every other element is sent empty.
     */
    private void queryPage( int pageNum) {
        AnimDialogHelper.alertProgressMessage(getContext());
        String s = "<sfzjhm>"+(idCardEdit.getText().toString().isEmpty()?"":escapeXml(idCardEdit.getText().toString()))+"</sfzjhm>" +
                "<dtyyxlh>"+""+"</dtyyxlh>" +
                "<sjh>"+(phoneEdit.getText().toString().isEmpty()?"":escapeXml(phoneEdit.getText().toString()))+"</sjh>" +
                "<wxh>"+""+"</wxh>" +
                "<djxh>"+""+"</djxh>" +
                "<nsrsbh>"+""+"</nsrsbh>" +
                "<swjgDm>"+""+"</swjgDm>" +
                "<yyrqq>"+""+"</yyrqq>" +
                "<yyrqz>"+""+"</yyrqz>" +
                "<pageNum>"+pageNum+"</pageNum>" +
                "<rows>"+pageSize+"</rows>";
        Map<String, Object> map = new HashMap<>();
        //接口 D6666
        map.put("s", s);
        map.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETDTYYINFO");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object obj) {
                // The progress dialog opened at the start of queryPage is dismissed at the start
                // of the success handler.
                AnimDialogHelper.dismiss();
                YycxFragment.this.loadDataSuccess();
                // The result is serialised to JSON and parsed back into a map before DtyyInfoGrid
                // is read from it.
                String string = JSONUtils.toJson((Map)obj);
                Map<String, Object> map = JSONUtils.parseMap(string);
                if (map.get("DtyyInfoGrid") == null) {
                    //加载更多时已到底会返回空, 此时只提示没有更多数据
                    if(isLoadingMore){
                        YycxFragment.this.toast("暂无更多数据");
                        refreshLayout.finishRefreshLoadMore();
                    }else {
                        // On a search or refresh with no grid, the list is hidden and a confirm
                        // dialog reports that nothing was found.
                        resultListView.setVisibility(View.GONE);
                        refreshLayout.finishRefresh();
                        AnimDialogHelper.alertConfirmMessage(YycxFragment.this.mActivity, "未查询到预约信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                            }
                        });
                    }


                } else {
                    resultListView.setVisibility(View.VISIBLE);
                    Map<String, Object> m = (Map<String, Object>)map.get("DtyyInfoGrid");
                    showResult(m);
                }
            }

        });
    }

    /**
     * 转义拼入请求报文的用户输入
     */
    private static String escapeXml(String text) {
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped again; a < becomes &lt; rather than &amp;lt;.
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    private void showResult(Map<String, Object> obj) {
        //将逻辑分层
        //第一层是点击搜索按钮之后走的逻辑  isSearching = true 如果这个为true 判定之后 直接清空数据集 使用新的数据集  如果有就加载 没有就提示
        //第二层是如果在没有搜索的情况下   判定是 是否在加载更多  如果是 后台会返回null没有数据 也就不会走到这里  直接加载更多数据 进行数据的合并刷新
        //第三层是不是search  也不是loadingmore 那就是刚进来首次加载 首次加载 先清空数据  再填充数据 数据为空走的逻辑不会到这里 直接提示没查到数据
        if(isSearching){
            //是搜索 要重新设置数据
            dataList = JSONUtils.getListValue(obj, "DtyyInfoLB");
            this.pageNum = 1;  //搜索已经重头开始 页数回到第一页
            refreshLayout.finishRefresh();
        }else {
            if(isLoadingMore){
                //是的话  就是加载更多 那么就在这个基础上  把新返回的追加到后尾
                dataList.addAll(JSONUtils.getListValue(obj, "DtyyInfoLB"));
                refreshLayout.finishRefreshLoadMore();
            }else {
                //不是搜  不是加载更多  那就是初始加载页面
                dataList = JSONUtils.getListValue(obj, "DtyyInfoLB");
                this.pageNum = 1;  //重新加载 页数回到第一页
                refreshLayout.finishRefresh();
            }
        }
        refreshList();
    }

    /**
     * Null becomes an empty string, so the substring and equals calls in getView always work on a
     * string.
     */
    private String toSafeString(Object obj) {
        if (obj == null) {
            return "";
        }else {
            return obj.toString();
        }
    }

    /**
     * 校验身份信息及手机号码
     *
     * @return 有错误时，返回true，否则返回false
     */
    private boolean validateInput() {

        // At least one of the two fields is required, and either one alone is enough.
        if (idCardEdit.getText().toString().isEmpty()&&phoneEdit.getText().toString().isEmpty()) {
            toast("请输入身份证号码或手机号");
            return true;
        }
        //手机号
        Pattern phonePattern = Pattern.compile("0?(11|12|13|14|15|16|17|18|19)[0-9]{9}");
        if (!phoneEdit.getText().toString().isEmpty() && !phonePattern.matcher(phoneEdit.getText().toString()).matches()) {
            toast("请输入正确的手机号码");
            return true;
        }

        //身份证
        //验证所有的身份证的正则表达式
        Pattern idPattern=Pattern.compile("((11|12|13|14|15|21|22|23|31|32|33|34|35|36|37|41|42|43|44|45|46|50|51|52|53|54|61|62|63|64|65)[0-9]{4})(([1|2][0-9]{3}[0|1][0-9][0-3][0-9][0-9]{3}[Xx0-9])|([0-9]{2}[0|1][0-9][0-3][0-9][0-9]{3}))");
        if (!idCardEdit.getText().toString().isEmpty() && !idPattern.matcher(idCardEdit.getText().toString()).matches()) {
            toast("请输入正确的身份证号");
            return true;
        }

        return false;
    }

    /**
     * 存储预约信息的adapter
     */
    private class ZxyycxAdapter extends BaseAdapter {

        /**
         * Holds the list it was built with, so items appended to that list show up after
         * notifyDataSetChanged.
         */
        List<? extends Map<String, Object>> items;
        public ZxyycxAdapter(List<? extends Map<String, Object>> items) {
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
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A new row is inflated, wrapped in a ViewHolder stored as its tag and scaled by
            // AutoUtils; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_yycx, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {  //否则就设置tag中的一个viewHolder进行重用
                holder = (ViewHolder) convertView.getTag();    //因为convertView中的initView给了它tag
            }

            Map<String, Object> m = items.get(position);
            // Keeps the first ten characters of yyrq and appends the yysjd time slot after a
            // space; yyrq must have at least ten characters or substring throws.
            String yyrq = toSafeString(m.get("yyrq")).substring(0,10)+" "+ toSafeString(m.get("yysjd"));
            holder.agencyText.setText( toSafeString(m.get("swjgMc")) );
            holder.serviceTypeText.setText( toSafeString(m.get("fwfwSm")));
            holder.appointTimeText.setText( yyrq);
            holder.appointNoText.setText( toSafeString(m.get("xlh")));

            holder.applicantNameText.setText( toSafeString(m.get("xm" )));
            holder.applicantIdText.setText( toSafeString(m.get("sfzjhm" )));
            holder.phoneText.setText( toSafeString(m.get("sjh")));
            // Status codes Y, G and N map to valid, expired and cancelled; any other code leaves
            // the status text as it was.
            if(toSafeString(m.get("yyztSm")).equals("Y")){
                holder.statusText.setText("有效");
            }else if(toSafeString(m.get("yyztSm")).equals("G")){
                holder.statusText.setText("过期");
            }else if(toSafeString(m.get("yyztSm")).equals("N")){
                holder.statusText.setText("已取消");
            }

            return convertView;
        }

        /**
         * lv_zxyycx的adapter持有的viewholder
         */
        class ViewHolder{
            private TextView agencyText;
            private TextView serviceTypeText;
            private TextView appointTimeText;
            private TextView appointNoText;
            private TextView applicantNameText;
            private TextView applicantIdText;
            private TextView phoneText;
            private TextView statusText;
            private View itemView;

            public ViewHolder(View itemView ){

                this.itemView = itemView;
                agencyText = (TextView) itemView.findViewById(R.id.tv_yycx_bsfwdt);
                serviceTypeText = (TextView) itemView.findViewById(R.id.tv_yycx_ywlx);
                appointTimeText = (TextView) itemView.findViewById(R.id.tv_yycx_ywsj);
                appointNoText = (TextView) itemView.findViewById(R.id.tv_yycx_ywm);

                applicantNameText = (TextView) itemView.findViewById(R.id.tv_yycx_ywrxm);
                applicantIdText = (TextView) itemView.findViewById(R.id.tv_yycx_ywrsfzh);
                phoneText = (TextView) itemView.findViewById(R.id.tv_yycx_dhhm);
                statusText = (TextView) itemView.findViewById(R.id.tv_yycx_zt);
            }
        }
    }
}
