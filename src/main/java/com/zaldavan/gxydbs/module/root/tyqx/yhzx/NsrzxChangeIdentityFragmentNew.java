/*
 * Lists the identities bound to the current user, grouped by taxpayer type, and switches to the
 * one the user taps. getUserIdentitys reads the list from GlobalVar. It builds one four-field
 * display map per identity, plus a parallel list of type codes in juge1, and hands both to
 * NsrzxChangeIdentityOneAdapter. A tap comes back through the FragmentStatuHd callback, which
 * saves the chosen identity, broadcasts a refresh to TyqxYhzxFragment, updates the global Nsrdjxx
 * and posts a request. callBack then stores the response and closes the activity, while
 * callBackError shows a dialog.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhzx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.SPUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 纳税人中心-切换身份页面
 */
public class NsrzxChangeIdentityFragmentNew extends BaseFragment implements CallBackAddress,CallBackError{


    private ListView listView;
    /** 用户绑定的身份信息列表 */
    private List<Map<String, Object>> identityList;

    /**
     * Holds one code per identity, in the same order as identityList: 1, 2 or 3 for the first
     * identity of each type, and 4, 5 or 6 for later ones. It is shared with the adapter, which
     * reads it by row index.
     */
    private  List<Integer> juge1 = new ArrayList<>();
    /**
     * First-seen flags for the three types, read by third, forth and fifth respectively; each
     * starts at 1 and becomes 2 after its type's first identity.
     */
    private int i = 1;
    private int m = 1;
    private int n = 1;
    /**
     * A single object that is refilled on each selection and handed to GlobalVar each time.
     */
    private Nsrdjxx nsrdjxx=new Nsrdjxx();
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menumine_new_tax_nsrzx_change, null, true);
        setTitle("纳税人中心");
        initViews(view);
        return view;
    }


    /**
     * 初始化View
     */
    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_sszyfwjg);

        getUserIdentitys();//获取绑定信息

    }

    private void getUserIdentitys() {

        // Rows map back to this list by index, so the callback below can look up the tapped
        // identity with the position it receives.
        identityList = GlobalVar.getInstance().getCurrentUser().getBdxxlist();
        final FragmentStatuHd fragmentStatuHd = new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> info, int position, int where) {
                // If serialization throws, an empty string is stored under userSfxx.
                String result = "";
                try {
                    result = JSONUtils.toJson(identityList.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SPUtils.put(getActivity(), "userSfxx", result);
                // Notifies TyqxYhzxFragment, which redraws its user header when isRefresh is true.
                Intent intent = new Intent();
                intent.setAction("action.refresh.mine.info");
                intent.putExtra("isRefresh",true);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                // Concatenating with an empty string turns a missing key into the text "null"
                // rather than a null field.
                nsrdjxx.setNsrmc(""+identityList.get(position).get("nsrmc"));
                nsrdjxx.setDjxh(""+identityList.get(position).get("djxh"));
                nsrdjxx.setNsrsbh(""+identityList.get(position).get("nsrsbh"));
                nsrdjxx.setFddbrsfzjhm(""+identityList.get(position).get("sfzjhm"));
                nsrdjxx.setFddbrsfzjlxDm(""+identityList.get(position).get("sfzjlxDm"));
                nsrdjxx.setZgswjDm(""+identityList.get(position).get("zgswjgDm"));
                nsrdjxx.setZgswjmc(""+identityList.get(position).get("zgswjgMc"));
                GlobalVar.getInstance().setNsrdjxx(nsrdjxx);
                // The switch request is posted last, after local state is already updated; its
                // outcome arrives in callBack or callBackError.
                requestJsonRight(identityList.get(position));
            }
        };
        // With no bound list the adapter is never set and the list stays empty.
        if (identityList != null) {

            List<Map<String, Object>> one = new ArrayList<>();

            // Each pass adds exactly one display map to one and one code to juge1, so both lists
            // keep the same length and order.
            for (int i = 0; i < identityList.size(); i++) {
                Map<String, Object> two = new HashMap<>();

                // nsrlxDm为"0"：自然人；"1"：企业/个体工商户；其他：涉税专业服务机构
                if ((identityList.get(i).get("nsrlxDm") + "").equals("0")) {
                    // Key 0 is the name and key 1 the taxpayer number for every type; keys 2 and 3
                    // carry different fields per type, matching the labels the inner adapter
                    // picks.
                    third();
                    two.put("0", identityList.get(i).get("nsrmc"));
                    two.put("1", identityList.get(i).get("nsrsbh"));
                    two.put("2", identityList.get(i).get("sfzjlxMc"));
                    two.put("3", identityList.get(i).get("sfzjhm"));
                }else if((identityList.get(i).get("nsrlxDm")+"").equals("1")){
                    forth();
                    two.put("0", identityList.get(i).get("nsrmc"));
                    two.put("1", identityList.get(i).get("nsrsbh"));
                    two.put("2", identityList.get(i).get("zgswjgMc"));
                    two.put("3", identityList.get(i).get("yhsflxMc"));
                }else{
                    fifth();
                    two.put("0", identityList.get(i).get("nsrmc"));
                    two.put("1", identityList.get(i).get("nsrsbh"));
                    two.put("2", identityList.get(i).get("yhsflxMc"));
                    two.put("3", identityList.get(i).get("nsrmc"));
                }
                one.add(two);
            }

            NsrzxChangeIdentityOneAdapter oneAdapter = new NsrzxChangeIdentityOneAdapter(getActivity(),one,juge1,fragmentStatuHd);
            listView.setAdapter(oneAdapter);
        }
    }

    // 每类身份的第一项记为1/2/3（显示分组标题），其余记为4/5/6
    public List<Integer> third(){
        // On the first natural-person identity i is still 1 and code 1 is added; every later one
        // adds 4. Example: types 1, 0, 1, 2 in that order give juge1 = [2, 1, 5, 3].
        if (i == 1){
            juge1.add(1);
        }else {
            juge1.add(4);
        }
        i = 2;
        return juge1;
    }

    /**
     * Same scheme as third for enterprise identities, using m: 2 the first time, 5 afterwards.
     */
    public List<Integer> forth(){
        if (m == 1){
            juge1.add(2);
        }else {
            juge1.add(5);
        }
        m = 2;
        return juge1;
    }

    /**
     * Same scheme for every other type code, using n: 3 the first time, 6 afterwards.
     */
    public List<Integer> fifth(){
        if (n == 1){
            juge1.add(3);
        }else {
            juge1.add(6);
        }
        n = 2;
        return juge1;
    }



    /**
     * 根据所选得到切换身份信息
     *
     */
    private void requestJsonRight(Map<String,Object> mAp) {
        // Values read from the chosen identity are turned into text, so a missing key is sent as
        // "null"; the remaining fields are fixed.
        Map<String, Object> map = new HashMap<>();
        map.put("qddm", "200");
        map.put("nsrsbh", mAp.get("nsrsbh") + "");
        map.put("nsrlxDm", mAp.get("nsrlxDm") + "");
        map.put("djxh", mAp.get("djxh") + "");
        map.put("sjgnmkdm", "");
        map.put("sfbxpz", "");
        map.put("yhid", mAp.get("yhid") + "");
        map.put("ywbz", "Y");

        List<String> keys = new ArrayList<>();
        keys.add("yhzcgetgnsbyyhxxRequest");
        List<String> values = new ArrayList<>();
        // The request is a single key paired by index with the XML form of the map.
        values.add(XmlUtils.toXml(map));
        // This fragment serves as both the success and the error callback.
        InternewPostGet.postXmlData(getActivity(), keys, values,"D6666", "DZSWJ_ZYYWQXGL_YHZCGETGNSBYYHSFLXBM", "djxhjbxx",this,this);
    }

//切换身份数据返回
    @Override
    public void callBack(Map<String, Object> mAp, String nsPzxh) {
        // A reCode of "0" is treated as failure and shows ERRMSG. Any other value, including a
        // missing one (read as "null"), counts as success.
        if((mAp.get("reCode")+"").equals("0")){
            AnimDialogHelper.alertErrorMessage(getActivity(), mAp.get("ERRMSG") + "",
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
        }else{
            String result = "";
            try {
                // On success the whole response map is saved under sjqx, as an empty string if
                // serialization throws, and the host activity is closed.
                result = JSONUtils.toJsonStrict(mAp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SPUtils.put(getActivity(), "sjqx", result);
            getActivity().finish();
        }


    }

    @Override
    public void callBackError(String errorCode, String errorMsg) {
        // Shows the error message in a dialog whose button only dismisses it; no retry is made.
        AnimDialogHelper.alerConfirmCancety(getActivity(), "",
                errorMsg, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
    }
}
