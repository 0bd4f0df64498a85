/*
 * Fills a container layout with an HtmlPageFragment titled "应纳税额计算说明", passing a fixed page
 * address in its arguments. In one transaction a blank HtmlPageFragment is added and then replaced
 * by the configured one, so after the commit only the configured fragment sits in the container.
 */
package com.zaldavan.gxydbs.module.ggfw.sfjs;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.ggfw.htmlpage.HtmlPageFragment;

public class SzysjsyysmActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        HtmlPageFragment fragment = new HtmlPageFragment();

        fragmentTransaction.add(R.id.contanier, fragment);

        HtmlPageFragment szysjsyysmFragment = new HtmlPageFragment();
        Bundle bundle = new Bundle();
        String title = "应纳税额计算说明";
        bundle.putString("title", title);
        String url = "http://www.shandong.gov.cn/art/2017/12/21/art_2442_230045.html";
        bundle.putString("url", url);

        szysjsyysmFragment.setArguments(bundle);
        // replace removes the fragment added earlier in this same transaction, so the blank one is
        // never left showing.
        fragmentTransaction.replace(R.id.contanier, szysjsyysmFragment);

        // commitAllowingStateLoss commits even after the activity's state has been saved, and the
        // change can then be missing when that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
