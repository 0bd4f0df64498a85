/*
 * Edits the list of buyers for one record and returns it through a ListMapHd handle. The buyers
 * list is shared with MfxxOneAdapter, which reports row edits and deletions through a
 * FragmentStatuHd callback that replaces or removes entries by index, while the footer appends
 * blank rows. buyerMode is toggled by two icons and allows adding rows only in mode 2. Confirm
 * runs validateBuyers and passes a copy of the list to the handle set by setListMapHd, then goes
 * back.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZlfmfxxFragment extends BaseFragment implements
        View.OnClickListener {

    // 业务相关
    // 买方信息列表
    List<Map<String, Object>> buyers = new ArrayList<>();
    // 买方信息适配器
    private MfxxOneAdapter buyerAdapter;

    // 1：单独所有，2：共有
    private int buyerMode = 1;
    /**
     * 控件相关
     */
    // 买方信息列表控件
    @ViewInject(R.id.listview)
    private ListView listView;
    // 完成选择按钮
    @ViewInject(R.id.tv_sure)
    private TextView sureView;
    // 单独所有选项图标
    @ViewInject(R.id.iv_ddsy)
    private ImageView soleOwnerIcon;
    // 共有情况选项图标
    @ViewInject(R.id.iv_gy)
    private ImageView jointOwnerIcon;

    /**
     * 句柄变量
     */
    // 买方信息回调句柄
    private ListMapHd listMapHandler;


    /**
     * 生命周期方法
     */
    @Override
    public View createViewImpl(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        final View parent = inflater.inflate(R.layout.fragment_zlf_mfxx, null);
        // Binds the @ViewInject fields; initBuyers uses listView and both icons, so this must run
        // before it.
        ViewUtils.inject(this, parent);
        setTitle("买方信息");
        initBuyers();
        return parent;
    }

    /**
     * 设置回调句柄
     */
    public void setListMapHd(ListMapHd hdjk) {
        // Must be set before confirm is pressed, since onClick hands the result list to this
        // handle.
        this.listMapHandler = hdjk;
    }

    /**
     * 初始化买方信息
     */
    private void initBuyers() {
        // Requires the arguments to be set; "mfxx" may be absent or empty, in which case a single
        // placeholder buyer is created.
        Bundle args = getArguments();
        List<Map<String, Object>> existingBuyers = (List<Map<String, Object>>) args.getSerializable("mfxx");
        // 填入已有数据
        if (existingBuyers != null && existingBuyers.size() > 0) {
            // More than one existing buyer means joint ownership, so mode 2 is selected and the
            // icons are flipped; a single buyer keeps the default mode 1.
            if (existingBuyers.size() > 1) {
                buyerMode = 2;
                jointOwnerIcon.setImageResource(R.drawable.xuan_zhong_an_niu);
                soleOwnerIcon.setImageResource(R.drawable.wei_xuan_zhong);
            }
            buyers.addAll(existingBuyers);
        } else {
            // 新增买方空项目
            Map<String, Object> newBuyer = new LinkedHashMap<String, Object>();
            // The placeholder holds only the key "1", so every required field reads as blank and
            // validation rejects the row until it is filled in.
            newBuyer.put("1", "1");
            buyers.add(newBuyer);
        }
        // 设置确认按钮监听
        sureView.setOnClickListener(this);
        // 设置单独所有和共有情况的切换监听
        soleOwnerIcon.setOnClickListener(this);
        jointOwnerIcon.setOnClickListener(this);

        // 设置状态监听器
        FragmentStatuHd statusHandler = new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> data, int index, int actionType) {
                // 删除买方信息
                if (actionType == 2) {
                    buyers.remove(index);
                } else {
                    // 更新买方信息
                    buyers.set(index, data);
                }
            }
        };
        // 初始化适配器
        buyerAdapter = new MfxxOneAdapter(getActivity(), buyers, statusHandler);
        listView.addFooterView(createFooterView());
        listView.setAdapter(buyerAdapter);
        buyerAdapter.notifyDataSetChanged();
    }

    /**
     * 创建列表底部添加项
     */
    private View createFooterView() {
        View footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.listtview_footer, null);
        LinearLayout addButton = (LinearLayout) footerView
                .findViewById(R.id.ll_add);
        TextView promptText = (TextView) footerView
                .findViewById(R.id.zhan_shi_xin_xi_tv);
        promptText.setText("新增用户信息");
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows can be added only in mode 2; in mode 1 a toast refuses, and any extra rows
                // already in the list stay.
                if (buyerMode == 2) {
                    Map<String, Object> newBuyer = new LinkedHashMap<String, Object>();
                    newBuyer.put("1", "1");
                    buyers.add(newBuyer);
                    buyerAdapter.notifyDataSetChanged();
                } else
                    toast("单独所有只能有一个购买方");

            }
        });
        return footerView;
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 单独所有
            case R.id.iv_ddsy:
                // Switching mode only updates the flag and the icons; rows already in the list
                // remain, and the mode is checked again on confirm.
                buyerMode = 1;
                soleOwnerIcon.setImageResource(R.drawable.xuan_zhong_an_niu);
                jointOwnerIcon.setImageResource(R.drawable.wei_xuan_zhong);
                break;
            // 共有情况
            case R.id.iv_gy:
                buyerMode = 2;
                jointOwnerIcon.setImageResource(R.drawable.xuan_zhong_an_niu);
                soleOwnerIcon.setImageResource(R.drawable.wei_xuan_zhong);
                break;
            // 确认选择
            case R.id.tv_sure:
                if (validateBuyers()) {
                    List<Map<String, Object>> result = new ArrayList<>();
                    // This is a shallow copy: later changes to the list do not reach the result,
                    // but the buyer maps themselves are shared.
                    result.addAll(buyers);
                    listMapHandler.onListChanged(result,1);
                    getActivity().onBackPressed();
                }
                break;
        }

    }

    /**
     * 校验买方信息
     */
    private Boolean validateBuyers() {
        Double totalShare = 0.0;
        for (int i = 0; i < buyers.size(); i++) {
            // 累计所占份额
            totalShare = NumberUtils.addUnchecked(totalShare, buyers.get(i).get("szfe2") + "");
            if (isBlankValue(buyers.get(i).get("xm") + "")) {
                toast("请填写姓名或名称");
                return false;
            }
            if (isBlankValue(buyers.get(i).get("gjDm") + "")) {
                toast("请选择国籍");
                return false;
            }
            if (isBlankValue(buyers.get(i).get("sfzjzlDm") + "")) {
                toast("请选择证件种类");
                return false;
            }
            if (isBlankValue(buyers.get(i).get("sfzjhm") + "")) {
                toast("请填写居民身份证件号码");
                return false;
            }
            if (isBlankValue(buyers.get(i).get("szfe2") + "")) {
                toast("请填写所占份额");
                return false;
            }
            if (isBlankValue(buyers.get(i).get("fwtcDm") + "")) {
                toast("请选择权房屋套次");
                return false;
            }
            if (isBlankValue(buyers.get(i).get("lxdh") + "")) {
                toast("请填写联系电话");
                return false;
            }

        }
        // The Double total is unboxed and must equal 100 exactly, so shares of 60 and 40 pass
        // while 60 and 30 fail.
        if (totalShare != 100) {
            toast("所占份额必须等于100%");
            return false;
        }
        // Joint ownership needs at least two buyers; a single buyer in mode 2 is rejected even
        // with a share of 100.
        if (buyers.size() == 1 && buyerMode == 2) {
            toast("共有买方信息必须大于一个人");
            return false;
        }
        return true;
    }

    /**
     * 判断值是否为空
     */
    private Boolean isBlankValue(String value) {
        // Values arrive as a map entry + "", so a missing key reads as "null" and counts as blank.
        if (value.equals("null") || value.equals("")) {
            return true;
        }
        return false;
    }
}
