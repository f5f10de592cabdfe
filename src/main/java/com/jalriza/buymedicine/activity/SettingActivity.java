/*
 * Settings screen that toggles an image-hiding preference and shows and clears cached data. The
 * switch image follows the "isHideImg" flag in the "setting" preferences, and each tap flips and
 * commits that flag. The cache size shown is the app cache directory's files plus the image
 * loader's in-memory bitmaps. Clearing deletes those files and both image loader caches.
 */
package com.jalriza.buymedicine.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Description:设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private ImageView back;
	private RelativeLayout clear_cache;
	private TextView cache_capacity;
	private ImageButton g2_g3_switch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shs_setting);
		// cache_capacity is assigned in setViewBody, so that method must already have run by this
		// line or the call is made on null.
		cache_capacity.setText(getCacheSize(this.getCacheDir()));
	}

	@Override
	protected void setViewHeader() {
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText(getResources().getString(R.string.setting_label));
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(this);
	}

	@Override
	protected void setViewBody() {
		cache_capacity = (TextView) findViewById(R.id.cache_capacity);
		clear_cache = (RelativeLayout) findViewById(R.id.clear_cache);
		clear_cache.setOnClickListener(this);

		g2_g3_switch = (ImageButton) findViewById(R.id.g2_g3_switch);
		g2_g3_switch.setOnClickListener(this);

		SharedPreferences shared = getSharedPreferences("setting", 0);
		shared.edit();
		boolean isHideImg = shared.getBoolean("isHideImg", false);

		switchChange(g2_g3_switch, isHideImg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.g2_g3_switch:

			SharedPreferences shared = getSharedPreferences("setting", 0);
			SharedPreferences.Editor editor = shared.edit();
			// Reads the stored flag, then redraws and saves its negation, so the image and the
			// preference stay in step; commit writes synchronously.
			boolean isHideImg = shared.getBoolean("isHideImg", false);

			switchChange(g2_g3_switch, !isHideImg);

			editor.putBoolean("isHideImg", (!isHideImg) ? true : false);
			editor.commit();

			break;
		case R.id.clear_cache:
			deleteFilesByDirectory(this.getCacheDir());
			// After clearing, the label is blanked rather than recalculated.
			cache_capacity.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Description：切换开关图片
	 */
	private void switchChange(ImageButton imageButton, boolean isOpen) {
		// true shows the open switch image and false the closed one.
		if (isOpen) {
			imageButton.setImageDrawable(this.getResources().getDrawable(R.drawable.shs_reminder_switch_open));
		} else {
			imageButton.setImageDrawable(this.getResources().getDrawable(R.drawable.shs_reminder_switch_close));
		}
	}

	/**
	 * Description：计算缓存大小（单位M）
	 */
	private String getCacheSize(File file) {
		double m = 0;
		BigDecimal num;
		long fileSize = 0;
		// Only the directory's direct entries are summed; a missing path or non-directory counts
		// as 0 bytes.
		if (file != null && file.exists() && file.isDirectory()) {
			for (File item : file.listFiles()) {
				fileSize += item.length();
			}
		}

		ImageLoader imageLoader = ImageLoader.getInstance();
		MemoryCache mc = imageLoader.getMemoryCache();
		int bitSize = 0;
		for (String key : mc.keys()) {
			try {
				// the size of bitmap in
				// ram:width*height*(bits/8)*sampleSize*density
				bitSize += mc.get(key).getRowBytes() * mc.get(key).getHeight();
			} catch (Exception e) {
				continue;
			}
		}
		num = new BigDecimal(fileSize + bitSize);
		// The divisor is 2^20, so the exact division always terminates. For example, 1572864 bytes
		// gives 1.5, returned as "1.5M".
		m = num.divide(BigDecimal.valueOf(1024 * 1024)).setScale(1, RoundingMode.HALF_UP).doubleValue();
		return m + "M";

	}

	/**
	 * Description：清除缓存目录下的文件及图片缓存
	 */
	private static void deleteFilesByDirectory(File file) {
		// Deletes only the directory's direct entries, then clears the image loader's memory and
		// disc caches.
		if (file != null && file.exists() && file.isDirectory()) {
			for (File item : file.listFiles()) {
				item.delete();
			}
		}

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.clearMemoryCache();// 删除内存缓存图片
		imageLoader.clearDiscCache(); // 删除磁盘缓存图片
	}
}
