/*
 * Loads the current user's authentication record and certificate records from the remote service,
 * then shows them in a RecyclerView. loadAuthInfo stores the main certificate type code in
 * idTypeCode and tags each certificate record with is_zzj "Y" or "N" by comparing against it. It
 * then calls groupCertificates, which sorts the records into dataMap groups "0" and "1" and builds
 * displayList. displayList holds one leading group "0" row, real or placeholder, followed by the
 * group "1" rows. The rows' type codes are translated to names before the adapter is created, and
 * each row's zjbz value decides which heading the adapter shows.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zaldavan.gxydbs.module.root.tyqx.smrz.SmrzActivity;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalAuthenticationFragment extends BaseFragment {
    @ViewInject(R.id.rv_zrrgl_cxbd)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_zrrgl_sm)
    private TextView descriptionText;

    private PersonalAuthenticationAdpater adapter;
    /**
     * Keyed "0" for records whose sfzzjzlDm is "201" and "1" for every other record. The adapter
     * reads it to tell whether row 0 is a placeholder.
     */
    public Map<String, List<Map<String, Object>>> dataMap = new HashMap<>();
    /**
     * Records from the yhrzzzxx list, each tagged with is_zzj before grouping.
     */
    private List<Map<String, Object>> certList = new ArrayList<>();
    /**
     * Rows in display order. The adapter receives this same list, so the rows it shows are the
     * ones built here.
     */
    private List<Map<String, Object>> displayList = new ArrayList<>();
    /**
     * The yhzcrzxx map from the response; here only its zsfzzjzlDm value is read.
     */
    private Map<String, Object> authInfo = new HashMap<>();
    /**
     * Set to the row whose relation text was tapped, just before SmrzActivity opens.
     */
    private Map<String, Object> selectedCert = new HashMap<>();

    /**
     * Stays "" until a response carrying yhzcrzxx arrives.
     */
    private String idTypeCode = "";
    /**
     * Read once, when the fragment instance is created; if it is null, initView makes no request.
     */
    private User user = GlobalVar.getInstance().getCurrentUser();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_zrrgl_cxbd, container, false);
        // Injection must run before initView, because initView uses the injected descriptionText.
        ViewUtils.inject(this, root);

        initView();
        return root;
    }

    private void initView() {
        setTitle("认证信息");
        descriptionText.setVisibility(View.GONE);

        // With no user, nothing is loaded and recyclerView never gets an adapter.
        if(user==null) return;

        loadAuthInfo();
    }

    private void loadAuthInfo() {
        // The progress dialog is dismissed in onFinish of the code translation; the error paths
        // replace it with an alert instead.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, String> params = new HashMap<>();
        StringBuffer param = new StringBuffer();
        // The request body is an XML fragment carrying the user's yhid and the sfcxzzxx flag set
        // to Y.
        param.append(" <yhid>").append(user.getYhid()).append("</yhid>" +
                "            <sfcxzzxx>Y</sfcxzzxx>");
        params.put("s", param.toString());
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXYHZCRZCX");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object obj) {
                Map<String, Object> map = (Map<String, Object>) obj;
                // Concatenating with "" compares code as text, so a numeric 1 and a string "1"
                // both match.
                if (("" + map.get("code")).equals("1")) {
                    if (map.get("yhzcrzxx") != null) {
                        authInfo = (Map<String, Object>) map.get("yhzcrzxx");
                        // A missing zsfzzjzlDm becomes the text "null" here, because of the
                        // concatenation.
                        idTypeCode = authInfo.get("zsfzzjzlDm") + "";
                    }
                    if (map.get("yhrzzzxxs") != null) {
                        Map<String, Object> data = (Map<String, Object>) map.get("yhrzzzxxs");
                        // The certificate list sits one level down, under yhrzzzxx inside the
                        // yhrzzzxxs map.
                        certList = JSONUtils.getListValue(data, "yhrzzzxx");
                        if (certList.size() > 0) {
                            for (Map<String, Object> tempCert : certList) {
                                // For example, idTypeCode "201" and a record with sfzzjzlDm "201"
                                // give is_zzj "Y"; a record with any other code gets "N".
                                if ((tempCert.get("sfzzjzlDm").equals(idTypeCode))) {
                                    tempCert.put("is_zzj", "Y");
                                } else {
                                    tempCert.put("is_zzj", "N");
                                }
                            }
                            // Reached only when the list is non-empty; an empty list shows the
                            // server's message instead.
                            groupCertificates();
                        } else {
                            AnimDialogHelper.alertMessage(mActivity, "" + map.get("message"));
                        }
                    } else {
                        AnimDialogHelper.alertMessage(mActivity, "未获取到用户认证的证照信息");
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, "" + map.get("message"));
                }

            }
        });
    }

    //需要分组
    private void groupCertificates(){
        // For example, codes "201", "A" and "B" give dataMap {"0": [201], "1": [A, B]}, keeping
        // the response order within each group.
        for (Map<String,Object> cert:certList){
            String zzjbz;
            // The concatenation turns a null code into "null", which falls into group "1".
            if ("201".equals(cert.get("sfzzjzlDm")+"")){//身份证
                zzjbz="0";
            }else {
                zzjbz="1";
            }

            if(dataMap.containsKey(zzjbz)){
                dataMap.get(zzjbz).add(cert);
            }else {
                List<Map<String,Object>> temp=new ArrayList<>();
                temp.add(cert);
                dataMap.put(zzjbz,temp);
            }
        }


        // Only the first group "0" record is displayed; any later ones stay in dataMap and are not
        // shown.
        if(dataMap.containsKey("0")){
            List<Map<String,Object>> idCardlist =dataMap.get("0");
            idCardlist.get(0).put("zjbz","0");
            displayList.add(( idCardlist.get(0)));
        }else {//未认证身份证
            // The placeholder keeps row 0 present even when no group "0" record exists. The
            // adapter recognises this case through dataMap, not through this map.
            HashMap map =new HashMap<String,Object>();
            map.put("zjbz","0");
            map.put("sfzzjzlDm","");

            displayList.add(map);
        }
        if(dataMap.containsKey("1")){
            List<Map<String,Object>> otherList=dataMap.get("1");
            //重排列证件认证关系
            int zjIndex=-1;
            for (int i = 0; i < otherList.size(); i++) {
                if(otherList.get(i).get("is_zzj").equals("Y"))zjIndex=i;
            }
            // Swaps only when the tagged record was found away from the front. For example, [A, B,
            // C] with C tagged becomes [C, B, A].
            if(zjIndex!=0 && zjIndex!=-1){
                Map<String,Object> temp=otherList.get(zjIndex);
                Map<String,Object> temp2=otherList.get(0);
                otherList.set(0,temp);
                otherList.set(zjIndex,temp2);
            }

            // The first row of the group gets zjbz "1" and carries the heading; the rest get "-1",
            // which the adapter treats as "no heading".
            for (int i = 0; i < otherList.size(); i++) {
                Map<String,Object> map=otherList.get(i);
                if (i==0) {
                    map.put("zjbz","1");
                }else {
                    map.put("zjbz","-1");
                }
            }
            displayList.addAll(otherList);
        }

        // Looks up each row's sfzzjzlDm in the DM_GY_SFZJLX code table and writes the resulting
        // name into sfzzjzlMc, which the adapter displays.
        WdsbUtils.translateDmFields(mActivity,
                new String[]{"DM_GY_SFZJLX"},new String[]{"sfzzjzlDm"},
                new String[]{"SFZJLX_DM"},new String[]{"sfzzjzlMc"}
                , displayList, new DMUtils.OnDmFinishListener() {
            @Override
            public void onFinish(Map<String, Object> translatedData) {
                // The adapter is created only after translation succeeds; if translation fails,
                // the list is never shown.
                AnimDialogHelper.dismiss();
                initRecyclerView();
            }

            @Override
            public void onFail(RemoteServiceInvokeError e, String content) {
                AnimDialogHelper.alertErrorMessage(mActivity, "翻译代码表失败");
            }
        });
    }

    /**
     * 初始化recyclerview
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PersonalAuthenticationAdpater(R.layout.item_personalrzxx, displayList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds each displayList row; which views it shows depends on the row's zjbz value and on
     * whether it is the placeholder.
     */
    class PersonalAuthenticationAdpater extends BaseRecyclerViewAdapter<Map<String, Object>> {

        public PersonalAuthenticationAdpater(int layoutId, List<Map<String, Object>> data) {
            super(layoutId, data);
        }

        @Override
        protected void onItemBound(final BaseRecyclerViewHolder holder, List<Map<String, Object>> data, int position) {

            final Map<String, Object> item = data.get(position);
            final AutoLinearLayout noneLayout = holder.findView(R.id.auto_zjxx_none);
            final TextView mainCertText = holder.findView(R.id.item_zrrgl_sfzzj);
            TextView titleText = holder.findView(R.id.tv_zrrgl_cxbg_zjtitle);
            TextView relationText = holder.findView(R.id.tv_zrrgl_cxbd_zjgx);
            View lineView = holder.findView(R.id.view_line);

            // zjbz "0" shows the first heading, the divider and the relation link. "1" shows the
            // second heading only. Any other value hides all three.
            switch (item.get("zjbz") + "") {
                case "0":
                    titleText.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    titleText.setText("身份证");
                    relationText.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    titleText.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.GONE);
                    titleText.setText("其它证件");
                    relationText.setVisibility(View.GONE);
                    break;
                default:
                    titleText.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                    relationText.setVisibility(View.GONE);
                    break;
            }
            // Row 0 is the placeholder exactly when dataMap has no group "0". For the placeholder,
            // the "none" layout replaces the detail fields.
            if (position == 0 && !dataMap.containsKey("0")) {
                ((AutoLinearLayout) holder.findView(R.id.auto_zjxx_none)).setVisibility(View.VISIBLE);
                ((AutoLinearLayout) holder.findView(R.id.auto_zjxx)).setVisibility(View.GONE);

            } else {
                ((AutoLinearLayout) holder.findView(R.id.auto_zjxx)).setVisibility(View.VISIBLE);
                ((AutoLinearLayout) holder.findView(R.id.auto_zjxx_none)).setVisibility(View.GONE);

                holder.setText(R.id.item_zrrgl_zjxm, item.get("sfzzjxm") + "");
                holder.setText(R.id.item_zrrgl_zjlx, item.get("sfzzjzlMc") + "");
                // The certificate number is masked by WdsbUtils.maskIdCard before it is shown.
                holder.setText(R.id.item_zrrgl_zjhm, WdsbUtils.maskIdCard(item.get("sfzjhm") + ""));
            }


            // The placeholder has no is_zzj value, so it becomes "null" and the main-certificate
            // marker stays hidden.
            if ((item.get("is_zzj") + "").equalsIgnoreCase("Y")) {
                mainCertText.setVisibility(View.VISIBLE);
            } else {
                mainCertText.setVisibility(View.GONE);
            }


            // Records which row was tapped, then opens SmrzActivity with the current user's yhid,
            // yhm and mm.
            relationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCert = item;
                    Bundle bundle = new Bundle();
                    bundle.putString("yhid", user.getYhid());
                    bundle.putString("yhm", user.getYhm());
                    bundle.putString("mm", user.getMm());
                    mActivity.nextActivity(SmrzActivity.class, false, bundle);
                }
            });

            // The listener is set on every row, but the layout is visible only on the placeholder
            // row.
            noneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("yhid", user.getYhid());
                    bundle.putString("yhm", user.getYhm());
                    bundle.putString("mm", user.getMm());
                    mActivity.nextActivity(SmrzActivity.class, false, bundle);
                }
            });
        }
    }
}
