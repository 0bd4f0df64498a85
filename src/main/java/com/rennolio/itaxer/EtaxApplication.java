package com.rennolio.itaxer;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rennolio.itaxer.net.RequestQueueHelper;
import com.rennolio.itaxer.util.AppConfig;

/**
 * Application of the tax chat screens: it opens the request queue and the image loader, and gives
 * the server address from the settings.
 */
public class EtaxApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		RequestQueueHelper.init(this);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public String getDomain() {
		return AppConfig.getDomain(this);
	}
}
