/*
 * Shows the QR code for downloading the region's mobile tax app. createViewImpl binds the
 * annotated views, builds the title and description from regionName, and loads the combined QR
 * image. It shows only the general label and hides both platform labels. The click handler
 * replaces the image with the Android or iOS variant.
 */
package com.zaldavan.gxydbs.module.ggfw.QRCodeDownload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class QRCodePageFragment extends BaseFragment {

    @ViewInject(R.id.iv_QRCode)
    private ImageView ivQrCode;

    @ViewInject(R.id.tv_android)
    private TextView tvAndroid;

    @ViewInject(R.id.tv_ios)
    private TextView tvIos;
    @ViewInject(R.id.tv_all)
    private TextView tvAll;

    @ViewInject(R.id.tv_descrip)
    private TextView tvDescrip;

    /**
     * All three image URLs and the region name are computed once, when the fragment instance is
     * constructed, so a later change to the AppSettings host or target code does not affect this
     * instance.
     */
    String androidUrl = AppSettings.httpHost + "skins/android.png";
    String iosUrl = AppSettings.httpHost + "skins/ios.png";
    String qrCodeUrl = AppSettings.httpHost + "skins/QRCode.png";
    String regionName = AppSettings.getServiceUrl(AppSettings.getTargetCode());

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_qrcodedownload, null);
        // Injection must run before any @ViewInject field is touched; the fields stay null until
        // then.
        ViewUtils.inject(this, mainView);

        setTitle(regionName + "移动办税APP二维码");

        tvDescrip.setText("扫一扫上面的二维码图案,下载" + regionName + "移动办税APP");

        PbUtils.loadImage(qrCodeUrl, ivQrCode);

        tvAndroid.setVisibility(View.GONE);
        tvIos.setVisibility(View.GONE);
        tvAll.setVisibility(View.VISIBLE);
        return mainView;
    }

    /**
     * Only the two platform labels are routed here, and any other id falls through the switch
     * without effect.
     */
    @OnClick({R.id.tv_android, R.id.tv_ios})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.tv_android:
                PbUtils.loadImage(androidUrl, ivQrCode);
                break;
            case R.id.tv_ios:
                PbUtils.loadImage(iosUrl, ivQrCode);
                break;
        }
    }
}
