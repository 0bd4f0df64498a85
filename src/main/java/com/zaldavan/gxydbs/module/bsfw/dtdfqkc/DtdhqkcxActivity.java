/*
 * Opens the hall waiting-status query screen. It sets the title, inflates a container layout and
 * adds a DtdhqkcxFragment into it, which does all the loading and display; commitAllowingStateLoss
 * lets the add go through even after state has been saved.
 */
package com.zaldavan.gxydbs.module.bsfw.dtdfqkc;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class DtdhqkcxActivity extends BaseActivity {

   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeTitle("大厅等候情况查询");
        inflateContentView(R.layout.activity_fragment_contanier);
        
        FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.contanier,
				new DtdhqkcxFragment());
		transaction.commitAllowingStateLoss();
		
      
    }

}
