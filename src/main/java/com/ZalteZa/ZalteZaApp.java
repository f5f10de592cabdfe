package com.ZalteZa;

import android.app.Application;

import com.ZalteZa.model.BeeCallback;
import com.external.activeandroid.ActiveAndroid;
import com.jalriza.buymedicine.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Sets up what every screen uses: the API root, the database and the image loader with its
 * display options (options for goods, options_head for round avatars).
 */
public class ZalteZaApp extends Application {
	public static DisplayImageOptions options;
	public static DisplayImageOptions options_head;

	@Override
	public void onCreate() {
		super.onCreate();
		BeeCallback.apiRoot = getString(R.string.api_root);
		ActiveAndroid.initialize(this);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		options_head = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(1000)).build();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
					.defaultDisplayImageOptions(options).build());
		}
	}
}
