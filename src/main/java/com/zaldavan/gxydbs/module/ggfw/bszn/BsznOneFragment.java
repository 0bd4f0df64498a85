/*
 * Shows the top level of a category tree and opens the next level on tap. On creation it builds
 * the adapter over mlist and requests the children of a root id chosen from BsznActivity.mtitle;
 * the "sxidxx" reply appends them to mlist. Tapping a row stores its flid in the static ParentId
 * and requests that id's children under the "tuoml" tag. The reply goes to a new BsznTwoFragment
 * as a serializable "item" list.
 */
package com.zaldavan.gxydbs.module.ggfw.bszn;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BsznOneFragment extends BaseFragment implements CallBackAddress,CallBackError {
    private List<Map<String, Object>> mlist;
    @ViewInject(R.id.rv_one_bszn_show)
    RecyclerView mrec;
    public static String ParentId = "";
    private BsznOneAdapter mrecadpter;
    private FragmentStatuHd listener;
    private List<Map<String, Object>> lslist = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one_bszn_show, null);
        ViewUtils.inject(this, view);
        // mlist must exist before the adapter is built, because the adapter keeps this same list,
        // and later additions reach the screen through it.
        initAllData();
        listener=new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> bean, int position, int action) {
                // ParentId is static, so the tapped flid stays readable by other code after this
                // fragment is gone.
                ParentId = ""+mlist.get(position).get("flid");
                loadtwodata(""+mlist.get(position).get("flid"));
            }
        };
        mrecadpter = new BsznOneAdapter(mlist,listener);
        final LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        layout.setOrientation(LinearLayoutManager.VERTICAL);// 布局方向
        mrec.setLayoutManager(layout);
        mrec.setAdapter(mrecadpter);
        loadalldata();
        return view;
    }
    /**
     * 初始化列表数据
     */
    private void initAllData() {
        mlist = new ArrayList<>();
    }

    private void loadalldata() {
        // 显示进度条
        AnimDialogHelper.alertProgressMessage(mActivity);
        final List<String> keys = new ArrayList<>();
        keys.add("parentId");
        final List<String> values = new ArrayList<>();

        // The title picks the root id: "办税指南" sends the first value, "税收法规" the second, and any
        // other title the third.
        if (BsznActivity.mtitle.equals("办税指南")){
            values.add("201711131110");
        }
        else if(BsznActivity.mtitle.equals("税收法规")) {
            values.add("201711131109");
        }
        else {
            values.add("201711131112");
        }
        InternewPostGet.postXmlData(getActivity(), keys, values, "D6666", "DZSWJ.ZHGLXT.XXFW.ZCFG.GETZCFGFL", "sxidxx", this,this);
    }
    private void loadtwodata(String zhandian) {
        // 显示进度条
        AnimDialogHelper.alertProgressMessage(mActivity);
        final List<String> keys = new ArrayList<>();
        keys.add("parentId");
        final List<String> values = new ArrayList<>();
        values.add(zhandian);
        InternewPostGet.postXmlData(getActivity(), keys, values, "D6666", "DZSWJ.ZHGLXT.XXFW.ZCFG.GETZCFGFL", "tuoml", this,this);
    }

    @Override
    public void callBack(Map<String, Object> map, String flag) {
        switch (flag) {
            case "sxidxx": {
                AnimDialogHelper.dismiss();
                // 重新绑定数据
                List<Map<String, Object>> list = JSONUtils.getListValue((Map<String, Object>) map.get("zcfgFlGrid"),"ZcfgFlGridLb");
                // An empty reply calls loadDataNull and leaves mlist untouched.
                if(list.size()==0){
                    loadDataNull();
                }else{
                    // Entries are appended, not replaced, so another "sxidxx" reply would add to
                    // the rows already shown.
                    mlist.addAll(list);
                    mrecadpter.notifyDataSetChanged();
                }
                break;
            }
            case "tuoml": {
                AnimDialogHelper.dismiss();
                List<Map<String, Object>> list = JSONUtils.getListValue((Map<String, Object>) map.get("zcfgFlGrid"), "ZcfgFlGridLb");
                // lslist is cleared and refilled on each tap, so only the latest reply goes to the
                // next fragment.
                lslist.clear();
                lslist.addAll(list);
                BsznTwoFragment bsznfragment = new BsznTwoFragment();
                Bundle bundle = new Bundle();
                // The cast holds because lslist is an ArrayList, which is Serializable.
                bundle.putSerializable("item",(Serializable) lslist);
                nextFragment(bsznfragment, bundle);
                break;
            }
        }
    }

    @Override
    public void callBackError(String tranId, String errorMsg) {
        // Both requests share this handler, so either failure dismisses the progress dialog and
        // shows a network toast.
        AnimDialogHelper.dismiss();
        toast("请检查网络");
    }
}
