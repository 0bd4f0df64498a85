/*
 * Builds a four-tab business-explanation screen: a row of tab labels with underlines above a
 * ViewPager whose pages each show one text from contents. createViewImpl injects the views first.
 * fillContents then fills the four texts and registers the page listener, and setupPager wraps
 * each text in a ZzbgdjYwsmContentFragment and sets the adapter; the injected fields must exist
 * before those two run. Tapping a tab moves the pager, and each page change restyles the tabs, so
 * tabs and pages stay in step through the pager's index.
 */
package com.zaldavan.gxydbs.module.bsfw.tydj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.bsfw.zzbgdj.ZzbgdjYwsmContentFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MenuTwoTydjYwsmFragment extends BaseFragment {


    /**
     * Each tab has a label and an underline view. The selected tab gets a bold label and a 5 px
     * underline; the others get 1 px.
     */
    @ViewInject(R.id.tv_ywms)
    private TextView ywmsText;
    @ViewInject(R.id.view_ywms)
    private View ywmsLine;
    @ViewInject(R.id.tv_qztj)
    private TextView qztjText;
    @ViewInject(R.id.view_qztj)
    private View qztjLine;
    @ViewInject(R.id.tv_tbsm)
    private TextView tbsmText;
    @ViewInject(R.id.view_tbsm)
    private View tbsmLine;
    @ViewInject(R.id.tv_flzl)
    private TextView flzlText;
    @ViewInject(R.id.view_flzl)
    private View flzlLine;

    @ViewInject(R.id.vp_ywsm)
    private ViewPager viewPager;

    /**
     * Image in the host activity's layout, looked up there rather than in this fragment's view,
     * and hidden while this screen is built.
     */
    private ImageView headerImage;
    /**
     * Page texts in tab order, one per tab; their count sets the number of pages.
     */
    private List<String> contents = new ArrayList<String>();
    /**
     * Page fragments built from contents, in the same order and count.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private YwsmFragmentAdapter pagerAdapter;
    /**
     * Reassigned for each page in setupPager, so every page fragment keeps its own Bundle.
     */
    private Bundle contentArgs;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zzbgdj_ywsm, null);
        setTitle("业务说明");
        ViewUtils.inject(this, view);
        // fillContents must run before setupPager, because pages are built from the filled
        // contents list.
        fillContents();
        setupPager();
        return view;
    }
    /**
     * Creates one content fragment per text, each holding its text under the "content" key, and
     * hands the list to a FragmentStatePagerAdapter.
     */
    private void setupPager() {
        headerImage = (ImageView) mActivity.findViewById(R.id.my);
        headerImage.setVisibility(View.GONE);
        for (int i = 0; i < contents.size(); i++) {
            ZzbgdjYwsmContentFragment newInstance = new ZzbgdjYwsmContentFragment();
            contentArgs = new Bundle();
            contentArgs.putString("content", contents.get(i));
            newInstance.setArguments(contentArgs);
            fragments.add(newInstance);
        }
        // getFragmentManager returns the manager this fragment belongs to, not its child manager.
        FragmentManager fm = getFragmentManager();
        pagerAdapter = new YwsmFragmentAdapter(fm,fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Adds the four page texts and gives the first tab's underline the selected 5 px height as the
     * starting state. It also installs the listener that restyles the tabs on each page change.
     */
    private void fillContents() {
        contents.add("（一）实行定期定额征收方式的个体工商户需要停业的，应当在停业前向税务机关申报办理停业登记。纳税人的停业期限不得超过一年。\n\n（二）纳税人在申报办理停业登记时，应如实填写《停业复业（提前复业）报告书》，说明停业期限、停业前的纳税情况和发票的领、用、存情况，并结清应纳税款、滞纳金、罚款。税务机关应根据已核发纳税人的税务登记证的数量,收存其税务登记证件及副本、、发票领购簿、未使用完的发票和其他税务证件。\n\n（三）纳税人在停业期间发生纳税义务的，应当按照税收法律、行政法规的规定申报缴纳税款。纳税人税务登记内容发生变化的，应当向原税务登记机关申报办理变更税务登记。\n\n（四）纳税人停业期满不能及时恢复生产经营的，应当在停业期满前向税务机关提出延长停业登记申请。");
        // Pages 2 to 4 hold the placeholder text 无.
        contents.add("无");
        contents.add("无");
        contents.add("无");

        // Width wraps content and height is 5 px to mark the selected tab, with 20 px margins on
        // the left and right.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 5);
        lp.setMargins(20, 0, 20, 0);
        ywmsLine.setLayoutParams(lp);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i0) {
                if (i0 == 0) {
                    ywmsText.getPaint().setFakeBoldText(true);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 5);
                    lp.setMargins(20, 0, 20, 0);
                    ywmsLine.setLayoutParams(lp);
                    qztjText.getPaint().setFakeBoldText(false);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    lp1.setMargins(20, 0, 20, 0);
                    qztjLine.setLayoutParams(lp1);
                    tbsmText.getPaint().setFakeBoldText(false);
                    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    lp3.setMargins(20, 0, 20, 0);
                    tbsmLine.setLayoutParams(lp3);
                    flzlText.getPaint().setFakeBoldText(false);
                    LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    lp4.setMargins(20, 0, 20, 0);
                    flzlLine.setLayoutParams(lp4);
                } else if (i0 == 1) {
                    ywmsText.getPaint().setFakeBoldText(false);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    lp.setMargins(20, 0, 20, 0);
                    ywmsLine.setLayoutParams(lp);
                    qztjText.getPaint().setFakeBoldText(true);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 5);
                    lp1.setMargins(20, 0, 20, 0);
                    qztjLine.setLayoutParams(lp1);
                    tbsmText.getPaint().setFakeBoldText(false);
                    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    lp3.setMargins(20, 0, 20, 0);
                    tbsmLine.setLayoutParams(lp3);
                    flzlText.getPaint().setFakeBoldText(false);
                    LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    lp4.setMargins(20, 0, 20, 0);
                    flzlLine.setLayoutParams(lp4);

                } else if (i0 == 2) {
                    ywmsText.getPaint().setFakeBoldText(false);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    lp.setMargins(20, 0, 20, 0);
                    ywmsLine.setLayoutParams(lp);
                    qztjText.getPaint().setFakeBoldText(false);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    lp1.setMargins(20, 0, 20, 0);
                    qztjLine.setLayoutParams(lp1);
                    tbsmText.getPaint().setFakeBoldText(true);
                    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 5);
                    lp3.setMargins(20, 0, 20, 0);
                    tbsmLine.setLayoutParams(lp3);
                    flzlText.getPaint().setFakeBoldText(false);
                    LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    lp4.setMargins(20, 0, 20, 0);
                    flzlLine.setLayoutParams(lp4);

                } else if (i0 == 3) {
                    ywmsText.getPaint().setFakeBoldText(false);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    lp.setMargins(20, 0, 20, 0);
                    ywmsLine.setLayoutParams(lp);
                    qztjText.getPaint().setFakeBoldText(false);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    lp1.setMargins(20, 0, 20, 0);
                    qztjLine.setLayoutParams(lp1);
                    tbsmText.getPaint().setFakeBoldText(false);
                    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    lp3.setMargins(20, 0, 20, 0);
                    tbsmLine.setLayoutParams(lp3);
                    flzlText.getPaint().setFakeBoldText(true);
                    LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 5);
                    lp4.setMargins(20, 0, 20, 0);
                    flzlLine.setLayoutParams(lp4);

                }
            }
            @Override
            public void onPageScrolled(int i0, float v, int i1) {
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }





    /**
     * Maps each tab container to page index 0 to 3. The restyling then comes from onPageSelected,
     * not from this method.
     */
    @OnClick({R.id.ll_ywms, R.id.ll_qztj, R.id.ll_tbsm, R.id.ll_flzl})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_ywms:
                //业务描述
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_qztj:
                //前置条件
                viewPager.setCurrentItem(1);
                break;
            case R.id.ll_tbsm:
                //填表说明
                viewPager.setCurrentItem(2);
                break;
            case R.id.ll_flzl:
                //法律资料
                viewPager.setCurrentItem(3);
                break;

        }
    }

    /**
     * Serves the prebuilt fragments by position; the count is the list size, four here.
     */
    private class YwsmFragmentAdapter extends FragmentStatePagerAdapter {
        List<Fragment> fragments;

        public YwsmFragmentAdapter(FragmentManager fm,List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
