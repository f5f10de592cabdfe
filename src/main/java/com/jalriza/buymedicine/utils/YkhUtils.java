/*
 * Android UI helpers for centered messages, UUID strings, soft keyboard show and hide, layout
 * listener removal and sign-in gated navigation. The navigation helpers read the login state from
 * the app singleton and open the sign-in or phone-binding screen as needed. Each method acts only
 * on the Context or View it is given.
 */
package com.jalriza.buymedicine.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.ZalteZa.view.MyDialog;
import com.ZalteZa.view.ToastView;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.activity.BindTelActivity;
import com.jalriza.buymedicine.activity.SignInActivity;

import java.util.UUID;

public class YkhUtils
{
	public static void showMsgCenter(Context c, int msgId)
	{
		// A null context or a zero resource id shows nothing.
		if (null == c || msgId == 0)
		{
			return;
		}
		String msg = c.getString(msgId);
		showMsgCenter(c, msg);
	}

	public static void showMsgCenter(Context c, String msg)
	{
		ToastView toast = new ToastView(c, msg);
		// Overrides the default position so the message appears in the middle of the screen.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static String getUuidByJdk(boolean is32bit)
	{
		String uuid = UUID.randomUUID().toString();
		if (is32bit)
		{
			// Without hyphens the result is 32 hex characters; otherwise it keeps the usual
			// 36-character form.
			uuid = uuid.toString().replace("-", "");
		}
		return uuid;
	}
	
	/**
	 * 跳出软键盘
	 * @param focusedView 获取焦点的View
	 */
	public static void showKeyBoard(View focusedView)
	{
		// Null views are ignored; the input method shows the keyboard only for a view that holds
		// focus.
		if (focusedView != null)
		{
			InputMethodManager inputManager = (InputMethodManager) focusedView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(focusedView, 0);
		}
	}
	
	/**
	 * 收起软键盘
	 * @param focusedView 获取焦点的View
	 */
	public static void closeKeyBoard(View focusedView)
	{
		if (focusedView != null)
		{
			// Focus is cleared first so the view does not keep input focus once the keyboard
			// hides. The window token tells the input method which window's keyboard to close.
			focusedView.clearFocus();
			InputMethodManager inputManager = (InputMethodManager) focusedView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}
	}

	/**
	 * Removes a global layout listener; the method has this name from API 16 on.
	 */
	public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener)
	{
		v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}

	/**
	 * Starts the intent when signed in, else the sign-in screen.
	 */
	public static void startActivityWithChecked(Context c, Intent intent)
	{
		// When signed out, the requested intent is dropped and only the sign-in screen opens, so
		// the caller has to start it again after sign-in.
		if (YkhApp.getInstance().isLogin())
		{
			c.startActivity(intent);
		}
		else
		{
			c.startActivity(new Intent(c, SignInActivity.class));
		}
	}

	public static void startSignInActivity(Context context)
	{
		context.startActivity(new Intent(context, SignInActivity.class));
	}

	/**
	 * 没有绑定手机时提示 hint，去绑定打开绑定手机页
	 */
	public static void handleNonBindTel(final Context context, String hint)
	{
		MyDialog dialog = new MyDialog(context, context.getString(R.string.title_alert), hint);
		DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// One listener serves both buttons: only the positive one opens phone binding, and
				// either one dismisses the dialog.
				if (which == DialogInterface.BUTTON_POSITIVE)
				{
					context.startActivity(new Intent(context, BindTelActivity.class));
				}
				dialog.dismiss();
			}
		};
		dialog.setPositiveButton(R.string.go_bind, lis);
		dialog.setNegativeButton(R.string.btn_cancel, lis);
		dialog.show();
	}
}
