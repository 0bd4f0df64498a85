/*
 * Fragment screen that lists service agreements and hands all loading to FwxyqrPersenter, which
 * calls back through the FwxyqrView methods initlistview and gllistview to fill the list.
 * createViewImpl binds the annotated views, creates the presenter, wires the action bar's
 * right-hand text as a filter button, and then asks the presenter to load. The ll_qtqy button asks
 * it to reload. Each callback installs a fresh FwxyxxAdapter built from the list it receives.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.fwxyqr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class FwxyqrFragmentMvp extends BaseFragment implements FwxyqrView{

    @ViewInject(R.id.lv_fwxyqr)
    private ListView lv_fwxyqr;//listview

    @ViewInject(R.id.tv_nr)
    private TextView tv_nr;//控制listview显示的指标

    FwxyqrPersenter presenter;//presenter控制器.
    TextView tv_shaix;//过滤按钮

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        //创建fragment布局
        final View view = inflater.inflate(R.layout.activity_fwxyqr, null);
        // This fills the @ViewInject fields and registers the @OnClick method, so it must run
        // before lv_fwxyqr or tv_nr are used. The presenter is then created before loadList, which
        // would otherwise be called on a null field.
        ViewUtils.inject(this, view);
        setTitle("服务协议确认");//设置标题
        //初始化presenter及过滤按钮操作
        initPresenterAndFilter();
        //加载全部信息
        presenter.loadList();
        return view;
    }

    @OnClick({R.id.ll_qtqy})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_qtqy://点击其他企业按钮
                //刷新公司列表
                presenter.reloadList();
                break;
        }
    }

    @Override
    public void initlistview(List listDate) {
        FwxyxxAdapter adapter = new FwxyxxAdapter(listDate, mActivity, this, presenter);
        lv_fwxyqr.setAdapter(adapter);
    }

    //根据类型过滤列表数据
    @Override
    public void gllistview(List list, int flag) {
        // flag picks the label shown in tv_nr. The values 0, 1, 2 and 3 match the codes that
        // FwxyqrModel's filter popup sends with allList, dqrList, yqrList and yqxList; any other
        // value leaves the list and label unchanged.
        switch (flag) {
            case 0://全部
                tv_nr.setText("全部");
                FwxyxxAdapter adapter = new FwxyxxAdapter(list, mActivity, this, presenter);
                lv_fwxyqr.setAdapter(adapter);
                break;
            case 1://待确认
                tv_nr.setText("待确认");
                FwxyxxAdapter adapter2 = new FwxyxxAdapter(list, mActivity, this, presenter);
                lv_fwxyqr.setAdapter(adapter2);
                break;
            case 2://已确认
                tv_nr.setText("已确认");
                FwxyxxAdapter adapter3 = new FwxyxxAdapter(list, mActivity, this, presenter);
                lv_fwxyqr.setAdapter(adapter3);
                break;
            case 3://已取消
                tv_nr.setText("已取消");
                FwxyxxAdapter adapter4 = new FwxyxxAdapter(list, mActivity, this, presenter);
                lv_fwxyqr.setAdapter(adapter4);
                break;
        }
    }

    private void initPresenterAndFilter() {
        //初始化logic操作
        presenter = new FwxyqrPersenter(this, mActivity);
        //设置过滤按钮功能
        tv_shaix = mActivity.getmActionBarRightTxt();
        // The right-hand text view comes from the activity's action bar, and this fragment
        // relabels it and shows it.
        tv_shaix.setText("过滤");
        tv_shaix.setVisibility(View.VISIBLE);
        tv_shaix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadGlList(tv_shaix);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The action bar text is set visible on every hide or show change, because it comes from
        // the activity rather than this fragment's own layout.
        tv_shaix.setVisibility(View.VISIBLE);
        super.onHiddenChanged(hidden);
    }


}
