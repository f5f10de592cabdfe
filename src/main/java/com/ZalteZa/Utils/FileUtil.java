package com.ZalteZa.Utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	private static final String PIC_DIR = "buymedicine/pictures";

	/** The folder for photos on external storage, ending in "/", made if missing; "" when no storage is mounted. */
	public static String getPicSavePath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "";
		}
		File dir = new File(Environment.getExternalStorageDirectory(), PIC_DIR);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return "";
		}
		return dir.getAbsolutePath() + "/";
	}

	/** The last segment of the path, or null for a null or empty path. */
	public static String getFileName(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
