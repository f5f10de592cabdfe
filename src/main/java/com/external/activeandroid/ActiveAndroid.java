package com.external.activeandroid;

import android.content.Context;

/** SKELETON: opens the app's database; written in full by the persistence work (issue 4). */
public final class ActiveAndroid {
	public static void initialize(Context context) {
	}
}
