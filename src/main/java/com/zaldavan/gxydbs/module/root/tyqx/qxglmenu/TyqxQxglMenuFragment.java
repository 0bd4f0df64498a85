/*
 * Builds the permission-management menu and decides which sections to show from
 * TyqxQxglActivity.flag. "isYhzx" shows the natural-person, enterprise and service-agency
 * sections. "isNsrzx" instead reads the cached user identity JSON and shows one section, chosen by
 * its taxpayer type code. Each menu entry's click opens a matching activity through
 * mActivity.nextActivity. Enterprise management also passes an "fs" value that depends on the same
 * flag.
 */
package com.zaldavan.gxydbs.module.root.tyqx.qxglmenu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgbdglActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgrycxActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwxycxActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwxytsActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.fwxyqr.FwxyqrActivityMvp;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygtgshgl.QygtgshglActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.ZrrglActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.SPUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 功能说明: 权限管理
 */
public class TyqxQxglMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The natural-person, enterprise and service-agency containers are only shown or hidden in
     * initMain. Among them, only the natural-person one also receives a click listener.
     */
    @ViewInject(R.id.ll_zrrgl_layout)
    private LinearLayout zrrglLayout;
    @ViewInject(R.id.ll_qy_layout)
    private LinearLayout qyLayout;
    @ViewInject(R.id.ll_qygl_layout)
    private LinearLayout qyglLayout;
    @ViewInject(R.id.ll_fwxyqd_layout)
    private LinearLayout fwxyqdLayout;
    @ViewInject(R.id.ll_fwjg_layout)
    private LinearLayout fwjgLayout;
    @ViewInject(R.id.ll_fwjggl_layout)
    private LinearLayout fwjgglLayout;
    @ViewInject(R.id.ll_fwxyts_layout)
    private LinearLayout fwxytsLayout;
    @ViewInject(R.id.ll_fwxycx_layout)
    private LinearLayout fwxycxLayout;
    @ViewInject(R.id.ll_jgfwrycx_layout)
    private LinearLayout jgfwrycxLayout;
    /**
     * Taxpayer type code taken from the cached "userSfxx" JSON, filled only on the "isNsrzx" path.
     */
    private String nsrlxDm;

    @Override
    public View createViewImpl(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menumine_new_tax_qxgl, null, true);
        // Injection must run before initMain and setListener, because both dereference the
        // annotated layout fields.
        ViewUtils.inject(this, view);
        setTitle("权限管理");
        initMain();
        setListener();
        return view;
    }

    /**
     * 初始化主界面
     */
    private void initMain() {
        // For flag values other than the two handled here, every section keeps the visibility set
        // in the layout XML.
        if (TyqxQxglActivity.flag.equals("isYhzx")) {
            zrrglLayout.setVisibility(View.VISIBLE);
            qyLayout.setVisibility(View.VISIBLE);
            fwjgLayout.setVisibility(View.VISIBLE);
        } else if (TyqxQxglActivity.flag.equals("isNsrzx")) {
            // 查询纳税人类型
            String jsonUserSfxx = (String) SPUtils.get(getActivity(), "userSfxx", "");
            // If no identity JSON is cached, or it lacks nsrlxDm, the layout defaults are left
            // unchanged.
            if (!TextUtils.isEmpty(jsonUserSfxx)) {
                nsrlxDm = (String) JSONUtils.parseMap(jsonUserSfxx).get("nsrlxDm");
                if (!TextUtils.isEmpty(nsrlxDm)) {

                    // Exactly one section stays visible per code: for example "1" hides
                    // natural-person and service-agency and shows enterprise. Codes other than
                    // "0", "1" and "2" change nothing.
                    if (nsrlxDm.equals("0")) {
                        zrrglLayout.setVisibility(View.VISIBLE);
                        qyLayout.setVisibility(View.GONE);
                        fwjgLayout.setVisibility(View.GONE);
                    } else if (nsrlxDm.equals("1")) {
                        zrrglLayout.setVisibility(View.GONE);
                        qyLayout.setVisibility(View.VISIBLE);
                        fwjgLayout.setVisibility(View.GONE);
                    } else if (nsrlxDm.equals("2")) {
                        zrrglLayout.setVisibility(View.GONE);
                        qyLayout.setVisibility(View.GONE);
                        fwjgLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        // The enterprise and service-agency containers get no listener; the clickable entries are
        // the natural-person container plus the six item layouts inside the sections.
        zrrglLayout.setOnClickListener(this);
        qyglLayout.setOnClickListener(this);
        fwxyqdLayout.setOnClickListener(this);
        fwjgglLayout.setOnClickListener(this);
        fwxytsLayout.setOnClickListener(this);
        fwxycxLayout.setOnClickListener(this);
        jgfwrycxLayout.setOnClickListener(this);
    }

    /**
     * 点击事件处理方法
     */
    @Override
    public void onClick(View v) {
        // Views are matched by resource id; an id with no case falls to default and does nothing.
        switch (v.getId()) {
            case R.id.ll_zrrgl_layout://自然人管理
                mActivity.nextActivity(ZrrglActivity.class);
                break;
            case R.id.ll_qygl_layout://企业管理
                // Enterprise management goes through a helper because the target screen needs to
                // know which centre it was opened from.
                openEnterpriseManagement();
                break;
            case R.id.ll_fwxyqd_layout://服务协议签订
                mActivity.nextActivity(FwxyqrActivityMvp.class);
                break;
            case R.id.ll_fwjggl_layout://服务机构管理
                mActivity.nextActivity(FwjgbdglActivity.class);
                break;
            case R.id.ll_fwxyts_layout://服务协议推送
                mActivity.nextActivity(FwxytsActivity.class);
                break;
            case R.id.ll_fwxycx_layout://服务协议查询
                mActivity.nextActivity(FwxycxActivity.class);
                break;
            case R.id.ll_jgfwrycx_layout://机构服务人员查询
                mActivity.nextActivity(FwjgrycxActivity.class);
                break;
            default:
                break;
        }

    }

    /**
     * 企业管理
     */
    private void openEnterpriseManagement() {
        Bundle bundle = new Bundle();
        // "isYhzx" sends fs "yhzx" and "isNsrzx" sends "qyqx". Any other flag leaves the bundle
        // empty, but the activity is still opened.
        if (TyqxQxglActivity.flag.equals("isYhzx")) {
            bundle.putString("fs", "yhzx");
        } else if (TyqxQxglActivity.flag.equals("isNsrzx")) {
            bundle.putString("fs", "qyqx");
        }
        mActivity.nextActivity(QygtgshglActivity.class, false, bundle);
    }

}
