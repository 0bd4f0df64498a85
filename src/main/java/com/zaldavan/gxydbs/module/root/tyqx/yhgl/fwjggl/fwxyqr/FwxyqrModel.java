/*
 * Data side of the agreement-confirmation screen. loadAgreementList queries the current user's
 * organisations, keeps them in companys and opens CompanyDiolog. Picking a company stores its
 * nsrsbh in gsdm and calls loadAgreements, which fetches agreements over the D6666 service,
 * replaces allList, passes it with dqrList, yqrList and yqxList to splitByStatus, and hands
 * allList to the listener. The filter popup returns one of these cached lists. The two submit
 * methods post confirm or cancel data and, on success, reload the agreements for gsdm. Every
 * public entry point except spinnerPop replaces the shared listener field, so results go to the
 * most recent caller.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.fwxyqr;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.CompanyDiolog;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgglUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FwxyqrModel {

    Context context;
    /**
     * Last company picked in the dialog; it is set only together with gsdm.
     */
    Map<String, Object> selectedCompany;
    FwxyqrOnListener listener;
    List<Map<String, Object>> companys = new ArrayList<>();//企业列表
    List<Map<String, Object>> allList = new ArrayList<>();//全部
    List<Map<String, Object>> dqrList = new ArrayList<>();//待确认
    List<Map<String, Object>> yqrList = new ArrayList<>();//已确认
    List<Map<String, Object>> yqxList = new ArrayList<>();//已取消
    CompanyDiolog companyDialog;
    /**
     * nsrsbh of the selected company. It stays empty until the first pick, and every reload after
     * a submit uses it.
     */
    String gsdm = "";

    public FwxyqrModel(Context context) {
        this.context = context;
    }

    //查询协议确认列表
    public void loadAgreementList(FwxyqrOnListener listener) {
        this.listener = listener;
        // The response map's reCode must be "1". A success response without
        // QdqxYhynsrglxxcxResponse leaves companys unchanged and shows no dialog.
        FwjgglUtils.getInstance().queryOrgList(context, GlobalVar.getInstance().getCurrentUser().getYhid(), new FwjgglUtils.OnListener() {
            @Override
            public void onResult(Object obj) {
                Map<String, Object> map = (Map<String, Object>) obj;
                //请求返回1表示成功,非1表示失败
                if (((String) map.get("reCode")).equals("1")) {
                    //通过字段获取服务器返回数据
                    Map<String, Object> map2 = (Map<String, Object>) map.get("QdqxYhynsrglxxcxResponse");
                    if (null != map2) {
                        companys = JSONUtils.getListValue(map2, "QdqxYhynsrglxxcxResponselb");
                        //显示服务机构列表
                        showCompanyDialog();
                    }
                } else {
                    //提示失败
                    PbUtils.showToast(context, "获取信息失败");
                }
            }
        });
    }

    //查询公司信息,填充对应弹框
    private void showCompanyDialog() {

        // A new dialog is built on each call from the current companys list.
        companyDialog = new CompanyDiolog(context, "企业/个体工商户",
                companys, new CompanyDiolog.OnListener() {
            @Override
            public void onSelect(Object result) {
                //表示第一次选择企业
                if (gsdm.equals("")) {
                    //第一次进入该页面将结果保存到selectedCompany中
                    selectedCompany = (Map<String, Object>) result;
                    gsdm = YhqxLoginHelper.toSafeString(selectedCompany.get("nsrsbh"));
                    //查询服务机构协议并填充listview
                    loadAgreements(gsdm);
                } else {
                    Map<String, Object> selected = (Map<String, Object>) result;
                    String nsrsbh = YhqxLoginHelper.toSafeString(selected.get("nsrsbh"));
                    // Later picks reload only when the code changes. With gsdm X, choosing X again
                    // does nothing, while choosing Y sets gsdm to Y and calls loadAgreements(Y).
                    if (!gsdm.equals(nsrsbh)) {
                        //将公司set到selectedCompany中
                        selectedCompany = (Map<String, Object>) result;
                        gsdm = YhqxLoginHelper.toSafeString(selectedCompany.get("nsrsbh"));
                        //查询服务机构协议并填充listview
                        loadAgreements(gsdm);
                    }
                }
            }
        });
        companyDialog.show();
    }

    //如果公司信息不为空显示dialog
    public void reloadDialog(FwxyqrOnListener listener) {
        this.listener = listener;
        // With no companies loaded yet, nothing is shown, though the listener has already been
        // replaced.
        if(companys.size()>=1) {
            showCompanyDialog();
        }
    }

    //查询相关机构确认协议
    private void loadAgreements(String fwjgsbh) {
        // The progress dialog opened here is dismissed in handleResult below. The request asks for
        // xyzt values 1, 2 and 3, with the company code escaped by xmlText.
        AnimDialogHelper.alertProgressMessage(context);
        //组装请求数据
        String sqxyxx = "<fwjgsbh>" + xmlText(fwjgsbh) + "</fwjgsbh><xyzts>"
                + "<xyzt>1</xyzt><xyzt>2</xyzt><xyzt>3</xyzt>"
                + "</xyzts>";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", sqxyxx);
        // The XML fragment goes in parameter s and the transaction name in tranId, the same
        // pattern the two submit methods use.
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXFWJGXYTSXXCX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            //查询服务协议
            @Override
            public void handleResult(Object resultObj) {
                AnimDialogHelper.dismiss();
                //通过字段获取服务器返回数据
                Map<String, Object> map = (Map<String, Object>) resultObj;
                //请求返回1表示成功,非1表示失败
                if (((String) map.get("code")).equals("1")) {
                    Map<String, Object> fwxys = (Map<String, Object>) map.get("fwxys");
                    // Only a code of "1" with a fwxys entry updates the lists and calls the
                    // listener; other responses just close the progress dialog.
                    if (fwxys != null) {
                        // allList is replaced by a new list, while dqrList, yqrList and yqxList
                        // stay the same objects that are handed to splitByStatus.
                        allList = JSONUtils.getListValue(fwxys, "fwxy");
                        //拆分协议
                        FwjgglUtils.getInstance().splitByStatus(allList,dqrList,yqrList,yqxList);
                        //回调并显示listview
                        listener.onResult(allList);
                    }
                }
            }
        });
    }

    //点击过滤,弹出popwindow
    public void spinnerPop(View actionBarView, FwxyqrOnPopListener listener) {
        // The popup shows itself from its constructor, so the new instance needs no reference.
        new PopupWindows(context, actionBarView, listener);
    }

    public class PopupWindows extends PopupWindow {
        public PopupWindows(final Context mContext, View actionBarView, final FwxyqrOnPopListener listener) {
            super(mContext);
            //加载布局
            View view = View.inflate(mContext, R.layout.item_popubwindows_sx, null);
            //设置动画
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            TextView tv_qb = (TextView) view.findViewById(R.id.tv_qb);
            TextView tv_yqr = (TextView) view.findViewById(R.id.tv_yqr);
            TextView tv_dqr = (TextView) view.findViewById(R.id.tv_dqr);
            TextView tv_yqx = (TextView) view.findViewById(R.id.tv_yqx);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            // The popup fills the screen and is anchored under actionBarView. The background
            // drawable, together with focusable and outside-touchable, lets a touch outside or the
            // back key dismiss it.
            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAsDropDown(actionBarView);
            update();
            //全部
            tv_qb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Codes 0 to 3 go with allList, dqrList, yqrList and yqxList in turn. Each
                    // field is read at tap time, so a reload that finishes while the popup is open
                    // is seen.
                    listener.onResult(0, allList);
                    PopupWindows.this.dismiss();
                }
            });
            //待确认
            tv_dqr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onResult(1, dqrList);
                    PopupWindows.this.dismiss();
                }
            });
            //已确认
            tv_yqr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onResult(2, yqrList);
                    PopupWindows.this.dismiss();
                }
            });
            //已取消
            tv_yqx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onResult(3, yqxList);
                    PopupWindows.this.dismiss();
                }
            });
        }
    }


    //协议信息提交
    public void submitXyqrxx(Map tmap, FwxyqrOnListener listener) {
        // Reads wtxycjbh, qryj, qrjgyj and qrsj from tmap; the user id comes from the logged-in
        // user in GlobalVar.
        this.listener = listener;
        //取数
        String wtxy = YhqxLoginHelper.toSafeString(tmap.get("wtxycjbh"));//委托序号
        String qryj = YhqxLoginHelper.toSafeString(tmap.get("qryj"));//确认意见
        String qrjgyj = YhqxLoginHelper.toSafeString(tmap.get("qrjgyj"));//确认结果意见
        String qrsj = YhqxLoginHelper.toSafeString(tmap.get("qrsj"));//确认时间
        String yhid = GlobalVar.getInstance().getCurrentUser().getYhid();//用户id
        AnimDialogHelper.alertProgressMessage(context);
        String sqxyxx = "<wtxycjbh>" + xmlText(wtxy) + "</wtxycjbh>"
                + "<qryj>" + xmlText(qryj) + "</qryj>"
                + "<qrjgyj>" + xmlText(qrjgyj) + "</qrjgyj>"
                + "<qrsj>" + xmlText(qrsj) + "</qrsj>"
                + "<wtfqryhid>" + xmlText(yhid) + "</wtfqryhid>";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", sqxyxx);
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXSAVEXYQRXX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            //保存用户确认信息
            @Override
            public void handleResult(Object obj) {
                AnimDialogHelper.dismiss();
                //取出code，code为1表示请求成功，非1表示请求失败
                Map<String, Object> map = (Map<String, Object>) obj;
                String ret = YhqxLoginHelper.toSafeString(map.get("code"));//识别码
                // On success the agreements for gsdm are fetched again, so the listener receives
                // the refreshed allList; otherwise the server's message is shown as a toast.
                if (ret.equals("1")) {
                    //重新查询服务协议
                    loadAgreements(gsdm);
                } else {
                    PbUtils.showToast(context, YhqxLoginHelper.toSafeString(map.get("message")));
                }
            }
        });
    }

    //协议取消提交
    public void submitXyqxxx(Map tmap, FwxyqrOnListener listener) {
        this.listener = listener;
        //取数
        String wtxycjbh = YhqxLoginHelper.toSafeString(tmap.get("wtxycjbh"));
        // The cancel reason is read from qryj, the key that the cancel mode of XyqrDiolog writes.
        String qxqryy = YhqxLoginHelper.toSafeString(tmap.get("qryj"));
        String qxqrsj = YhqxLoginHelper.toSafeString(tmap.get("qxqrsj"));
        String yhid = GlobalVar.getInstance().getCurrentUser().getYhid();//用户id
        AnimDialogHelper.alertProgressMessage(context);
        String sqxyxx = "<wtxycjbh>" + xmlText(wtxycjbh) + "</wtxycjbh>"
                + "<qxqryy>" + xmlText(qxqryy) + "</qxqryy>"
                + "<qxqrsj>" + xmlText(qxqrsj) + "</qxqrsj>"
                + "<wtfqxqryhid>" + xmlText(yhid) + "</wtfqxqryhid>";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", sqxyxx);
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXSAVEXYQXXX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            //保存用户取消信息
            @Override
            public void handleResult(Object obj) {
                AnimDialogHelper.dismiss();
                //取出code，code为1表示请求成功，非1表示请求失败
                Map<String, Object> map = (Map<String, Object>) obj;
                String ret = YhqxLoginHelper.toSafeString(map.get("code"));//识别码
                // Same success and failure handling as the confirm submission.
                if (ret.equals("1")) {
                    //重新查询服务协议
                    loadAgreements(gsdm);
                } else {
                    PbUtils.showToast(context, YhqxLoginHelper.toSafeString(map.get("message")));
                }
            }
        });
    }

    //转义XML文本内容
    private static String xmlText(String value) {
        // htmlEncode escapes characters such as < and & so a value cannot close or add XML tags. A
        // null value passes through as null, and string concatenation then writes it as the text
        // null.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    //接口回调
    public interface FwxyqrOnListener<T> {
        /**
         * Raw generic callback; this class passes it the agreement list allList.
         */
        void onResult(T list);
    }

    //接口回调
    public interface FwxyqrOnPopListener<T, V> {
        /**
         * The first argument is the filter code 0 to 3 and the second is the matching list.
         */
        void onResult(T t, V v);
    }

}
