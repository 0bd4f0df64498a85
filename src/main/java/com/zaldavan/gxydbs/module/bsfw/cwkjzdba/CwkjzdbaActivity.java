/*
 * Hosts the financial accounting system filing flow in one container and picks its first fragment
 * from the launch extras. A non-null sxid opens the detail fragment. A null sxid opens the
 * new-filing fragment, unless the xbnsrtc extra is present and the shared cwkjzdba data already
 * holds filing records. sxid is public and static, so it is shared process-wide, and it is reset
 * to an empty string both at the start of startTimer and in onDestroy.
 */
package com.zaldavan.gxydbs.module.bsfw.cwkjzdba;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.xbnsrtc.XbnsrtcDataUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：财务会计制度备案 Activity
 */
public class CwkjzdbaActivity extends BaseActivity{
    public static int sfxz = 1;
    /**
     * It is "" after a reset, and null when extras exist but carry no sxid key, because
     * Bundle.getString returns null for a missing key.
     */
    public static String sxid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("财务会计制度备案");
        startTimer();
    }

    private void startTimer() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        sxid = "";
        if (getIntent().getExtras() != null) {
            sxid = getIntent().getExtras().getString("sxid");
        }
        // An empty string is not null, so with no extras at all sxid stays "" and the detail
        // fragment is added. Only an extras bundle lacking sxid reaches the xbnsrtc branch.
        if (sxid == null) {
            if (getIntent().getExtras().containsKey("xbnsrtc")) {
                // The cwkjzdba entry is deep-copied before reading, so inspecting allxx works on a
                // copy rather than the shared XbnsrtcDataUtils map.
                Map<String, Object> cwkjzdbaData = (Map) PbUtils.deepCopy((HashMap) XbnsrtcDataUtils.getInstance().getDataMap().get("cwkjzdba"));
                List<Map<String, Object>> lists = (List<Map<String, Object>>) cwkjzdbaData.get("allxx");//备案信息
                // Any existing record in allxx leads to the detail view, and an empty list leads
                // to the new-filing form.
                if (lists.size() > 0) {
                    transaction.add(R.id.contanier, new CwkjzdbaDeatailFragment());
                } else {
                    transaction.add(R.id.contanier, new XzCwkjbaFragment());
                }
            } else {
                transaction.add(R.id.contanier, new XzCwkjbaFragment());
            }
        } else {
            transaction.add(R.id.contanier, new CwkjzdbaDeatailFragment());
        }
        // This commits even if the activity state was already saved, at the cost of the added
        // fragment possibly not being restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static value when this activity goes away, so later readers do not see
        // the previous item's id.
        sxid = "";
    }
}
