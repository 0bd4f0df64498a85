/*
 * Hosts one CjrjybzjFragment in the container layout. The title comes from the "title" intent
 * extra. The activity also keeps a shared skxxList that setSkxxList adds to.
 */
package com.zaldavan.gxydbs.module.bsfw.cjrjybzj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CjrjybzjActivity extends BaseActivity {

    public List<Map<String, Object>> skxxList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContentView(R.layout.activity_fragment_contanier);
        Intent intent=this.getIntent();
        // The intent must carry extras; a null Bundle throws on the next line.
        Bundle bld=intent.getExtras();
        this.changeTitle(bld.getString("title"));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.contanier, new CjrjybzjFragment());
        // Commits even after the state has been saved, in which case the added fragment may not be
        // restored.
        ft.commitAllowingStateLoss();

    }

    /**
     * Appends each map, duplicates included; nothing here removes entries.
     */
    public void setSkxxList(Map<String, Object> skxx){
        skxxList.add(skxx);
    }

}
