/*
 * Handles clicks on pager images. For three image ids it starts ScanViewNxActivity, passing a
 * fixed page address under the "scan_url" extra, but only when AppSettings' target code starts
 * with "10007". Any other id does nothing.
 */
package com.zaldavan.gxydbs.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.root.ScanViewNxActivity;

public class pagerOnClickListener implements View.OnClickListener {
    /**
     * Used both to build each Intent and to start it, so it must be able to start an activity.
     */
    Context context;

    public pagerOnClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pager_img2: //当前为第二张图片点击事件
                // When the prefix does not match, the click is ignored and nothing starts.
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scan_url", "http://ningxia.chinatax.gov.cn/art/2020/11/30/art_10881_213444.html");
                    Intent intent = new Intent(context, ScanViewNxActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
                break;

            case R.id.pager_img4: //当前为第四张图片点击事件
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scan_url", "http://ningxia.chinatax.gov.cn/art/2020/6/24/art_11085_200635.html");
                    Intent intent = new Intent(context, ScanViewNxActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
                break;

            case R.id.pager_img5: //当前为第五张图片点击事件
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scan_url", "http://www.chinatax.gov.cn/chinatax/n810341/n810760/c5150527/content.html");
                    Intent intent = new Intent(context, ScanViewNxActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

}
