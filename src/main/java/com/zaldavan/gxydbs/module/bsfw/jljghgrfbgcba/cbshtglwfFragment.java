/*
 * Collects the details of the non-resident contractor or service provider: country and address
 * pickers plus text fields for address, bank, account, contacts and agent. The taxpayer name and
 * id come from the global registration record. Values persist between openings through the static
 * list tglwflist: onDestroy writes every field into it in a fixed order, and initData reads them
 * back when the fragment is shown again. The static mStatu2 records completeness: 2 when all seven
 * required fields are filled, 1 otherwise. onDestroy also raises JljghgrfbgcbaFragment.stateFlagQ.
 */
package com.zaldavan.gxydbs.module.bsfw.jljghgrfbgcba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.QgxzqhDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 承包商或提供劳务方（非居民）情况
 */

public class cbshtglwfFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Completion state read outside this class. It starts at 1 and is set to 2 by a confirmed
     * submit, or by onDestroy when the required fields are filled.
     */
    public static int mStatu2 = 1;
    /**
     * Holds fourteen entries once written: 0 is the country code from the tag, 1 the country text,
     * 2 dz, 3 the address text, and 4 to 13 the ten edit fields in declaration order.
     */
    public static List<String> tglwflist=new ArrayList<String>();
    @ViewInject(R.id.tv_nsrmc)
    TextView tv_name;
    @ViewInject(R.id.tv_nsrsbh)
    TextView tv_id;
    @ViewInject(R.id.tv_cbshtglwfqk_gjdq)
    TextView tv_county;
    @ViewInject(R.id.tv_cbshtglwfqk_dz)
    TextView tv_addr;
    @ViewInject(R.id.tv_cbshtglwfqk_xxdz)
    EditText et_detailaddr;
    @ViewInject(R.id.tv_cbshtglwfqk_khyhmc)
    EditText et_khyhmc;
    @ViewInject(R.id.tv_cbshtglwfqk_zh)
    EditText et_zh;
    @ViewInject(R.id.tv_cbshtglwfqk_lxr)
    EditText et_lxr;
    @ViewInject(R.id.tv_cbshtglwfqk_dh)
    EditText et_dh;
    @ViewInject(R.id.tv_cbshtglwfqk_cz)
    EditText et_cz;
    @ViewInject(R.id.tv_cbshtglwfqk_dlrmc)
    EditText et_dlrmc;
    @ViewInject(R.id.tv_cbshtglwfqk_dlrlxr)
    EditText et_dlrlxr;
    @ViewInject(R.id.tv_cbshtglwfqk_dlrdh)
    EditText et_dlrdh;
    @ViewInject(R.id.tv_cbshtglwfqk_dlrcz)
    EditText et_dlrcz;

    private Nsrdjxx registerInfoData;
    /**
     * Address code chosen in the picker; written to index 2 of tglwflist whenever an address is
     * shown.
     */
    String dz="222";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cbshtglwfqk, container,
                false);
        ViewUtils.inject(this, view);
        setTitle("承包商或提供劳务方(非居民)情况");
        registerInfoData = GlobalVar.getInstance().getNsrdjxx();
        initData();
        return view;
    }

    @Override
    @OnClick({R.id.btn_cbshtglwfqk,R.id.tv_cbshtglwfqk_gjdq,R.id.tv_cbshtglwfqk_dz})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cbshtglwfqk_gjdq:
                DMUtils.loadDictIntoTextView(mActivity, "国家(地区)",
                        tv_county, "DM_GY_GJHDQ");
                break;
            case R.id.tv_cbshtglwfqk_dz:
                //选择地址
                PbUtils.showJdxzQgxzqhDialog(getActivity(), "地址", tv_addr, new QgxzqhDialog.jdxzOnListener() {
                    @Override
                    public void onSelected(String revenuebzdm1, String revenuebzdm2, String revenuebzdm3, String revenuebzdm4) {
                        if(!revenuebzdm1.equals(""))
                            dz=revenuebzdm3;
                        else if(!revenuebzdm2.equals(""))
                            dz=revenuebzdm3;
                        else if(!revenuebzdm3.equals(""))
                            dz=revenuebzdm3;
                        else if(!revenuebzdm4.equals(""))
                            dz=revenuebzdm4;
                    }
                });
                break;
            case R.id.btn_cbshtglwfqk:
                // validateInput shows a toast and returns true on the first empty required field,
                // so this branch runs only when all seven are filled. The field values themselves
                // are saved later, in onDestroy.
                if (!validateInput()) {
                    cbshtglwfFragment.mStatu2=2;
                    getActivity().onBackPressed();
                }
                break;
        }
    }
    @Override
    public void onDestroy() {
        JljghgrfbgcbaFragment.stateFlagQ=true;
        if(!isNULL_cbshtglwfFragment()){
            cbshtglwfFragment.mStatu2=2;
        }else
            cbshtglwfFragment.mStatu2=1;
        tglwflist.clear();
        // An empty country writes two blanks so that every later index keeps its position.
        if(tv_county.getText().toString().isEmpty())
        {
            tglwflist.add("");tglwflist.add("");
        } else {
            tglwflist.add("" +tv_county.getTag().toString());
            tglwflist.add(""+tv_county.getText().toString());
        }

        // The same padding is applied for the address, keeping the edit fields at indexes 4 to 13,
        // where initData expects them.
        if(tv_addr.getText().toString().isEmpty())
        { tglwflist.add("");tglwflist.add(""); }
        else {
            tglwflist.add("" + dz.toString());
            tglwflist.add("" + tv_addr.getText().toString());
        }
        tglwflist.add("" + et_detailaddr.getText().toString());
        tglwflist.add("" + et_khyhmc.getText().toString());
        tglwflist.add("" +et_zh.getText().toString());
        tglwflist.add("" + et_lxr.getText().toString());
        tglwflist.add("" + et_dh.getText().toString());
        tglwflist.add("" + et_cz.getText().toString());
        tglwflist.add("" + et_dlrmc.getText().toString());
        tglwflist.add("" + et_dlrlxr.getText().toString());
        tglwflist.add("" + et_dlrdh.getText().toString());
        tglwflist.add("" + et_dlrcz.getText().toString());
        super.onDestroy();
    }
    private void initData() {
        tv_name.setText(registerInfoData.getNsrmc());
        tv_id.setText(registerInfoData.getNsrsbh());
        // A non-empty list is taken to hold all fourteen entries written by onDestroy. Index 2 is
        // not read back, and the address tag is reset to an empty string.
        if(tglwflist.size()>0){
            tv_county.setTag(tglwflist.get(0));
            tv_county.setText(tglwflist.get(1));
            tv_addr.setTag("");
            tv_addr.setText(tglwflist.get(3));
            et_detailaddr.setText(tglwflist.get(4));
            et_khyhmc.setText(tglwflist.get(5));
            et_zh.setText(tglwflist.get(6));
            et_lxr.setText(tglwflist.get(7));
            et_dh.setText(tglwflist.get(8));
            et_cz.setText(tglwflist.get(9));
            et_dlrmc.setText(tglwflist.get(10));
            et_dlrlxr.setText(tglwflist.get(11));
            et_dlrdh.setText(tglwflist.get(12));
            et_dlrcz.setText(tglwflist.get(13));
        }
    }

    /**
     * Checks country, address, detailed address, bank name, account, contact and phone, in that
     * order. Fax and the agent fields are optional.
     */
    private boolean validateInput() {
        if (tv_county.getText().toString().isEmpty()) {
            toast("请选择国家(地区)");
            return true;
        }
        if (tv_addr.getText().toString().isEmpty()) {
            toast("请选择地址");
            return true;
        }
        if (et_detailaddr.getText().toString().isEmpty()) {
            toast("请填写详细地址");
            return true;
        }
        if (et_khyhmc.getText().toString().isEmpty()) {
            toast("请填写开户银行名称");
            return true;
        }
        if (et_zh.getText().toString().isEmpty()) {
            toast("请填写账号");
            return true;
        }
        if (et_lxr.getText().toString().isEmpty()) {
            toast("请填写联系人姓名");
            return true;
        }
        if (et_dh.getText().toString().isEmpty()) {
            toast("请填写电话号码");
            return true;
        }
        return false;
    }
    /**
     * Runs the same seven checks as validateInput without toasts; onDestroy uses the result to set
     * mStatu2.
     */
    private boolean isNULL_cbshtglwfFragment(){
        if(tv_county.getText().toString().isEmpty())
        {
            return true;
        }
        if(tv_addr.getText().toString().isEmpty())
        {return true;}
        if(et_detailaddr.getText().toString().isEmpty())
            return true;
        if(et_khyhmc.getText().toString().isEmpty())
            return true;
        if(et_zh.getText().toString().isEmpty())
            return true;
        if(et_lxr.getText().toString().isEmpty())
            return true;
        if(et_dh.getText().toString().isEmpty())
            return true;
        return false;
    }
}
