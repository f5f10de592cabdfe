package com.ZalteZa.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message; mDialog is what AQuery.progress shows while a request runs.
 */
public class MyProgressDialog {
	public Dialog mDialog;

	public MyProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		mDialog = dialog;
	}

	public MyProgressDialog(Context context, int msgResId) {
		this(context, context.getString(msgResId));
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
