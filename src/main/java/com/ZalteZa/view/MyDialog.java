package com.ZalteZa.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert with a title, a message and up to two buttons. A button calls its listener with
 * mDialog and BUTTON_POSITIVE or BUTTON_NEGATIVE; the listener dismisses the dialog itself.
 */
public class MyDialog {
	public Dialog mDialog;
	private final Context mContext;

	public MyDialog(Context context, String title, String message) {
		mContext = context;
		mDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).create();
	}

	/** single: the caller gives only a positive button (an alert to acknowledge), not a choice. */
	public MyDialog(Context context, boolean single, String title, String message) {
		this(context, title, message);
	}

	public MyDialog(Context context, int titleResId) {
		this(context, context.getString(titleResId), null);
	}

	public void setMessage(int resId) {
		((AlertDialog) mDialog).setMessage(mContext.getString(resId));
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		((AlertDialog) mDialog).setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
	}

	public void setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
		setPositiveButton(mContext.getString(textResId), listener);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		((AlertDialog) mDialog).setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
	}

	public void setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
		setNegativeButton(mContext.getString(textResId), listener);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
