/*
 * Hosts the knowledge-base list fragment in a container layout and copies the title and id from
 * the launching intent's extras into public fields that the fragments read.
 */
package com.zaldavan.gxydbs.module.ggfw.knowledgebase;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 云知识库内容容器Activity
 */
public class KnowledgeBaseActivity extends BaseActivity {

	public String id = "";
	public String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The fragment reads id and title from this activity when it builds its view, and the
		// transaction is committed only after both fields are set below.
		ft.add(R.id.contanier, new KnowledgeBaseFragment());

		Bundle bundle = this.getIntent().getExtras();

		title = bundle.getString("title");
		changeTitle(bundle.getString("title"));
		id = bundle.getString("id");
		ft.commitAllowingStateLoss();
	}

}
