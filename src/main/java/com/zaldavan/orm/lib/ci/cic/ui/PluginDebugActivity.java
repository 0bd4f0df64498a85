/*
 * A fragment, not an activity, that shows a welcome layout while both XML managers are obtained on
 * a background thread. Once they are ready it jumps to the first page and closes its host.
 */
package com.zaldavan.orm.lib.ci.cic.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.three.IPushFactory;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.ci.cic.CIGlobalXmlManager;
import com.zaldavan.orm.lib.ci.cic.CIPluginXmlManager;

@NotProguard
public class PluginDebugActivity extends BaseFragment {
    /**
     * Message 1 is sent once both managers are obtained; it runs jumpFirst and finishes the host
     * on the looper of the thread that created the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                CIGlobalXmlManager.getInstance(getRLActivity()).jumpFirst(getRLActivity());
                getRLActivity().finish();
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new Thread() {
            @Override
            public void run() {
                // The returned instances are discarded; both are obtained before message 1 is
                // sent.
                CIPluginXmlManager.getInstance(getRLActivity());
                CIGlobalXmlManager.getInstance(getRLActivity());
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.orm_widget_l_welcome_main;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume and pause to the push factory.
        IPushFactory.getInstance(getRLActivity()).onResume(getRLActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        IPushFactory.getInstance(getRLActivity()).onPause(getRLActivity());
    }
}
