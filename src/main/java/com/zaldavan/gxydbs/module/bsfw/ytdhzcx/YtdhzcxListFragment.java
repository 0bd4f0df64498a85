/*
 * Looks up pre-filled forms (预填单) through a remote service and lists them, with a detail screen
 * for each one. When the user is logged in, the list loads at start for the taxpayer's djxh. After
 * that a search button or a QR scan reads an ID number and a form number and runs one of two
 * queries. Both query methods build an XML fragment, call service "D6666" and pass the reply to
 * handleQueryResult. That method turns the reply into a JSON array, which showItems parses into
 * items and binds through YtdcxAdapter.
 */
package com.zaldavan.gxydbs.module.bsfw.ytdhzcx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qrcode.MipcaActivityCapture;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The items field is shared between showItems, which fills it, and the adapter's detail click
 * handler, which reads a record from it by row position.
 */
public class YtdhzcxListFragment extends BaseFragment {

    @ViewInject(R.id.lv_ytdcx)
    private ListView ytdListView; 
    /**
     * Taxpayer registration data read once in createViewImpl; its djxh goes into the queries only
     * on the logged-in paths, and the logged-out paths send an empty djxh instead.
     */
    private Nsrdjxx details;
    private User user;
    
    @ViewInject(R.id.et_idCard)
    private EditText idCardInput;
    @ViewInject(R.id.et_ytdbh)
    private EditText ytdbhInput;
    
    /**
     * Holds the last parsed query result; showItems hands this same list object to the adapter, so
     * adapter positions and this field's indexes match.
     */
    private List<DzswjYtdSxxxlb> items;
    
    private boolean flag = false;//是否是模糊查询

    @Override
    public View createViewImpl(LayoutInflater aInflater, ViewGroup aContainer,
                               Bundle aSavedInstanceState) {
        // Inflating with a null root means layout params on the XML root are not resolved against
        // aContainer.
        View view = aInflater.inflate(R.layout.activity_ytdcx, null);

        // Must run before initScanButton and the first query, because it fills the @ViewInject
        // fields; queryYtdList calls setAdapter on ytdListView at once.
        ViewUtils.inject(this, view);
        
        // Turns the host activity's image view into the scan button for this screen.
        initScanButton();

        user = GlobalVar.getInstance().getCurrentUser();
        details = GlobalVar.getInstance().getNsrdjxx();
        if(PbUtils.isLoggedInWithUser()){//登录初始化
            
            queryYtdList(details.getDjxh(), null, null);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is read from the arguments bundle on every resume, so it comes back when the
        // user returns from the detail fragment.
        setTitle((String)getArguments().get("title"));
    }

    @OnClick({R.id.iv_search})
    public void onClick(View aView) {
        // iv_search is the only id bound through @OnClick, so it is the only case here.
        switch (aView.getId()){
        case R.id.iv_search:
            String idCard= idCardInput.getText().toString().trim();
            String ytdbh = ytdbhInput.getText().toString().trim();
            if(PbUtils.isLoggedInWithUser()){
                // When logged in, no field checks are made and either input may be empty. An
                // asterisk in the ID number sends the search to the form-number lookup
                // transaction; otherwise the list transaction runs.
                if(idCard.contains("*")){//模糊查询
                    this.flag = true;
                    queryYtdByCode(details.getDjxh(),idCard,ytdbh);
                }else{
                    this.flag = false;
                    queryYtdList(details.getDjxh(),
                            idCard,
                            ytdbh);
                }
            }else{
                // When logged out, both fields are required, the ID number must pass
                // Validator.isIdCard, and an empty djxh is sent instead of the taxpayer's.
                if (TextUtils.isEmpty(idCard)||TextUtils.isEmpty(ytdbh)){
                    toast("身份证件号码和预填单号不能为空.");
                    return;
                }
                if (!Validator.isIdCard(idCard)) {
                    // Shows the message that Validator exposes after the failed isIdCard check.
                    toast(Validator.errorMessage);
                    return;
                }
                if(idCard.contains("*")){//模糊查询
                    this.flag = true;
                    queryYtdByCode("",idCard,ytdbh);
                }else{
                    this.flag = false;
                    queryYtdList("",
                            idCard,
                            ytdbh);
                }
            }
            break;
        }

    }

    /**
     * 扫描二维码识别回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 处理扫描结果（在界面上显示）
       if (null != data) {
            // The scanner activity returns the decoded text under the "result" extra.
            String result = data.getStringExtra("result");

            String idCard = "";
            String ytdbh = "";
            if (!TextUtils.isEmpty(result)) {
                // The expected text is two ";"-separated parts, the form number first and the ID
                // number second, each as key:{value}. For example, "bh:{A1};zj:{B2}" gives ytdbh
                // "A1" and idCard "B2".
                if(result.contains(";")){
                    String[] results = result.split(";");
                    ytdbh = parseCodeValue(results[0]);
                    idCard = parseCodeValue(results[1]);

                    //查询
                    idCardInput.setText(idCard);
                    ytdbhInput.setText(ytdbh);
                    // Scan results always use the form-number lookup, whatever the ID text holds;
                    // only djxh depends on the login state.
                    if (PbUtils.isLoggedInWithUser()) {//登录初始化
                        queryYtdByCode(details.getDjxh(),idCard,ytdbh);
                    }else{
                        queryYtdByCode("", idCard, ytdbh);
                    }
                }else{
                    toast("获取二维码信息格式错误");
                }
            } else {
                toast("未获取到二维码信息");
            }
        } else {
            // When no intent comes back at all, the old result list is cleared as well as showing
            // the toast.
            ytdListView.setAdapter(null);
            toast("未获取到二维码信息");
        }


    }

    /**
     * Splits on ":" and takes the second piece, then strips the braces. For example, "bh:{A1}"
     * splits into "bh" and "{A1}" and gives "A1". With no colon the result is "". With a second
     * colon, as in "k:a:b", only "a" is kept.
     */
    private String parseCodeValue(String code){
        String value = "";
        if(code.contains(":")){
            String[] codes = code.split(":");
            value = codes[1].replace("{","").replace("}","");
        }



        return value;

    }

    // 转义XML特殊字符，null保持不变
    private String escapeXml(String value) {
        // htmlEncode turns <, >, & and quotes into entities, so typed or scanned text cannot add
        // or close tags in the XML built by the query methods.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Clears the current list and shows a progress dialog before the call, so stale rows never
     * stay visible next to a new result.
     */
    private void queryYtdList(String djxh,String aIdNum, String aYtdNum) {
        ytdListView.setAdapter(null);
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map params = new HashMap();
        // The "s" value is a sequence of sibling elements with no root. Only the ID number and
        // form number are escaped; djxh comes from GlobalVar or is "". The remaining filters are
        // sent as empty tags.
        params.put("s", "<djxh>"+djxh+"</djxh>" +
                "<sfzjbm>"+escapeXml(aIdNum)+"</sfzjbm>" +
                "<nsrsbh/>" +
                "<nsrmc/>" +
                "<sxmc/>" +
                "<sqlsh>"+escapeXml(aYtdNum)+"</sqlsh>" +
                "<sqrqq/>" +
                "<sqrqz/>" +
                "<sxblztdm/>" +
                "<lcswsxdm/>");
        // tranId picks the backend transaction behind service code D6666; the lookup method
        // differs only in this value and in its tag set.
        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETMYYTDSXXX");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        // The handler receives the reply as an Object, which is cast to a map and
                        // passed on.
                        Map<String,Object> respMessage = (Map<String,Object>)result;
                        handleQueryResult(respMessage);
                    }
                });

    }

    /**
     * Works like queryYtdList, but with the lookup tranId, no lcswsxdm tag and an open/close pair
     * for sxblztdm instead of a self-closing tag.
     */
    private void queryYtdByCode(String djxh,String have_idcard, String pwd){
        ytdListView.setAdapter(null);
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map params = new HashMap();
        params.put("s", "<djxh>"+djxh+"</djxh>" +
                "<sfzjbm>"+escapeXml(have_idcard)+"</sfzjbm>" +
                "<nsrsbh/>" +
                "<nsrmc/>" +
                "<sxmc/>" +
                "<sqlsh>"+escapeXml(pwd)+"</sqlsh>" +
                "<sqrqq/>" +
                "<sqrqz/>" +
                "<sxblztdm></sxblztdm>");
        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETMYYTDBYDHANDZJHM");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {

                    @Override
                    public void handleResult(Object result) {
                        Map<String,Object> respMessage = (Map<String,Object>)result;
                        handleQueryResult(respMessage);
                    }
                });
    }


    protected void handleQueryResult(Map<String, Object> respMessage) {
        // A null reply and a reply without DzswjYtdSxxxGrid both end in the same "not found"
        // confirm dialog.
        if (respMessage == null) {
            AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到预填单信息");
            return;
        }
        Map getOneAtrs = (Map) respMessage.get("DzswjYtdSxxxGrid");

        if (getOneAtrs != null) {
            // The progress dialog is dismissed here, on the path where the grid is present.
            AnimDialogHelper.dismiss();
            // Serialized up front for the multi-record branch, which passes this JSON straight to
            // showItems.
            String infolb = JSONUtils.toJson(getOneAtrs.get("DzswjYtdSxxxlb"));
            //当为多条数据时
            if (getOneAtrs.get("DzswjYtdSxxxlb").getClass().getName()
                    .equals("java.util.ArrayList")) {
                showItems(infolb);
            }else {
                //当为一条数据时
                Map maps = (Map)getOneAtrs.get("DzswjYtdSxxxlb");
                List list = new ArrayList();
                list.add(maps);
                String ytdsb = JSONUtils.toJson(list);
                showItems(ytdsb);
            }
        } else {
            AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到预填单信息");
        }
    }

    /**
     * 显示items里面的东西
     */
    private void showItems(String ytdsb){
        // The adapter is replaced only when parsing yields at least one record. Because the query
        // method already cleared the list, an empty result leaves it blank.
        if (ytdsb != null) {
            items = JSONUtils.parseList(ytdsb, DzswjYtdSxxxlb.class);
            if (items != null && items.size() > 0) {
                ytdListView.setAdapter(new YtdcxAdapter(items));
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The scan icon belongs to the host activity, so it is made visible again whenever this
        // fragment is shown.
        if(!hidden)
        {
            mActivity.getmMy().setVisibility(View.VISIBLE);
        }
    }

    private void initScanButton() {
        // getmMy returns the host activity's ImageView, which is reused as this screen's scan
        // button.
        ImageView imageView = mActivity.getmMy(); 
        imageView.setImageResource(R.drawable.sao_miao_er_wei_ma); 
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent();
                openCameraIntent.setClass(mActivity, MipcaActivityCapture.class);
                // Started with request code 1; the scanned text comes back through
                // onActivityResult.
                openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(openCameraIntent, 1);
            }
        });
    }


    /**
     * Binds each record to a list_item_ytdcx row and reuses rows through a ViewHolder stored in
     * the view's tag.
     */
    private class YtdcxAdapter extends BaseAdapter {
        private List<DzswjYtdSxxxlb> items;
        
        private YtdcxAdapter(List<DzswjYtdSxxxlb> items) {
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
        public View getView(final int position, View aConvertView,
                ViewGroup parent) {
            ViewHolder holder;
            // Inflates a new row and its holder only when there is no recycled view to reuse.
            if (aConvertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                aConvertView = inflater.inflate(R.layout.list_item_ytdcx,null);
                holder = new ViewHolder(aConvertView);
                aConvertView.setTag(holder);
            } else {
                holder = (ViewHolder) aConvertView.getTag();
            }
            DzswjYtdSxxxlb item = items.get(position);
            holder.ytdbhText.setText(item.getSqlsh());  // 填单编号
            holder.businessNameText.setText(item.getSxbt()); // 事项名称
            holder.taxpayerIdText.setText(item.getNsrsbh()); // 纳税人识别号
            holder.taxpayerNameText.setText(item.getNsrmc()); // 纳税人名称
            holder.agentIdCardText.setText(item.getDlrsfzjhm());  // 代理人身份证号码
            holder.agentNameText.setText(item.getDlrxm()); // 代理人姓名
            // The entry date is passed as a plain Object to DateUtils.toDateString for display.
            holder.ytdTimeText.setText(DateUtils.toDateString((Object) item.getLrrq())); //预提时间
            // Turns the status code into its label. Codes outside the listed ones show an empty
            // status. Codes 04 and 13 both read 已预审, and 17 and 25 both read 已申报.
            String ztmc = "";
            if (item.getSxblztDm().equals("00")) {//00-未提交
                ztmc = "未提交";
            } else if (item.getSxblztDm().equals("01")) {//01-已提交
                ztmc = "已提交";
            } else if (item.getSxblztDm().equals("02")) {//02-已校验
                ztmc = "已校验";
            } else if (item.getSxblztDm().equals("03")) {//03-已获取档案
                ztmc = "已获取档案";
            } else if (item.getSxblztDm().equals("04")) {//04-已预审
                ztmc = "已预审";
            } else if (item.getSxblztDm().equals("05")) {//05-已审批
                ztmc = "已审批(核心征管)";
            } else if (item.getSxblztDm().equals("06")) {//06-已生成回执
                ztmc = "已生成回执";
            } else if (item.getSxblztDm().equals("07")) {//07-确认办结
                ztmc = "确认办结";
            } else if (item.getSxblztDm().equals("10")) {//10-已提交待上传附列资料
                ztmc = "已提交待上传附列资料";
            } else if (item.getSxblztDm().equals("11")) {//11-已提交待预审
                ztmc = "已提交待预审";
            } else if (item.getSxblztDm().equals("12")) {//12-已提交无需预审
                ztmc = "已提交无需预审";
            } else if (item.getSxblztDm().equals("13")) {//13-已预审
                ztmc = "已预审";
            } else if (item.getSxblztDm().equals("14")) {//14-作废
                ztmc = "作废";
            } else if (item.getSxblztDm().equals("15")) {//15-办结
                ztmc = "办结";
            } else if (item.getSxblztDm().equals("16")) {//16-已计税
                ztmc ="已计税";
            } else if (item.getSxblztDm().equals("17") || item.getSxblztDm().equals("25")) {//17、25 已申报
                ztmc ="已申报";
            } else if (item.getSxblztDm().equals("18")) {//18-逾期未申报
                ztmc ="逾期未申报";
            } else if (item.getSxblztDm().equals("19")) {//19 已缴款
                ztmc ="已缴款";
            } else if (item.getSxblztDm().equals("20")) {//20 逾期未缴款
                ztmc ="逾期未缴款";
            } else if (item.getSxblztDm().equals("21")) {//21 已暂存
                ztmc ="已暂存";
            }
            holder.statusText.setText(ztmc);

            // The listener is set again on every bind, so a recycled row opens the record at its
            // current position, not the one it first showed.
            holder.ytdDetailText.setVisibility(View.VISIBLE);
            holder.ytdDetailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens YtdhzcxFragment with the chosen record serialized under "ytdobj" and
                    // isFromYtdSave set to false.
                    if((YtdhzcxListFragment.this.items.size()>0)&&(YtdhzcxListFragment.this.items!=null)){
                        DzswjYtdSxxxlb item_ytd = YtdhzcxListFragment.this.items.get(position);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ytdobj", item_ytd);
                        bundle.putBoolean("isFromYtdSave", false);
                        nextFragment(new YtdhzcxFragment(), bundle);
                    }
                }
            });

            return aConvertView;
        }
        
        /**
         * Caches the row's findViewById results, so binding a recycled row costs no lookups.
         */
        private class ViewHolder {
            private final TextView ytdbhText;
            private final TextView businessNameText;
            private final TextView taxpayerIdText;
            private final TextView taxpayerNameText;
            private final TextView agentIdCardText;
            private final TextView agentNameText;
            private final TextView ytdTimeText;
            private final TextView statusText;
            public final View rootView;
            private final TextView ytdDetailText;
            private final AutoLinearLayout reviewLayout;  //审批信息布局
            private final TextView reviewResultText;    //审批结果信息

            public ViewHolder(View aRootView) {
                this.ytdbhText = (TextView) aRootView.findViewById(R.id.tv_ytdbh);
                this.businessNameText = (TextView) aRootView.findViewById(R.id.tv_ywmc);
                this.taxpayerIdText = (TextView) aRootView.findViewById(R.id.tv_nsrsbh);
                this.taxpayerNameText = (TextView) aRootView.findViewById(R.id.tv_nsrmc);
                this.agentIdCardText=(TextView) aRootView.findViewById(R.id.tv_tbrzjhm);
                this.agentNameText=(TextView) aRootView.findViewById(R.id.tv_tbrmc);
                this.ytdTimeText=(TextView) aRootView.findViewById(R.id.tv_ytsj);
                this.statusText=(TextView) aRootView.findViewById(R.id.tv_zt);
                this.reviewLayout=(AutoLinearLayout)aRootView.findViewById(R.id.all_shjg);
                this.reviewResultText=(TextView) aRootView.findViewById(R.id.tv_shjg);
                this.ytdDetailText=(TextView) aRootView.findViewById(R.id.tv_ytdhzxx);
                this.rootView = aRootView;
            }
        }
    }
}
