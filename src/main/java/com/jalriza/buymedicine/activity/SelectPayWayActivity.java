/*
 * Lets the user choose between paying from a virtual-currency balance and paying cash on delivery,
 * then returns the choice. onCreate reads the balance, the current way and a flag from the intent.
 * initViewData renders both labels as HTML, checks the current way's box and shows the balance row
 * only when the flag is 1. Clicking a row returns 1 (balance) or 2 (on delivery) as
 * PAY_WAY_SELECTED.
 */
package com.jalriza.buymedicine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.view.BeeInjectId;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.widget.TwoTvWithEntrance;

public class SelectPayWayActivity extends BaseActivity implements View.OnClickListener{
	public static final String PAY_WAY_SELECTED = "pay_way_selected";
	public static final String BALANCE_OF_VIRTUAL_CURRENCY = "balance_of_virtual_currency";
	public static final String CAN_YAO_COIN = "can_yao_coin";
	public static final String CURRENT_PAY_WAY = "current_pay_way";

	@BeeInjectId(id = R.id.top_view_text)
	private TextView top_view_text;

	@BeeInjectId(id = R.id.ttwePayByBalance)
	private TwoTvWithEntrance ttwePayByBalance;

	@BeeInjectId(id = R.id.llPayByBalance)
	private LinearLayout llPayByBalance;

	@BeeInjectId(id = R.id.ttwePayOnDelivery)
	private TwoTvWithEntrance ttwePayOnDelivery;

	/**
	 * HTML labels; only the balance label has a %s slot, which receives the rounded balance inside
	 * a coloured span.
	 */
	private String htmlPayByBalance = "金豆支付 <font color='#f7474f'>（余：%s）</font>";
	private String htmlPayOnDelivery = "货到付款 <font color='#848689'>（现金支付）</font>";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras default to a balance of 0, pay way 1 and flag 0, and that flag hides the
		// balance row.
		Double balance = getIntent().getDoubleExtra(BALANCE_OF_VIRTUAL_CURRENCY, 0.000);

		int currentPayWay = getIntent().getIntExtra(CURRENT_PAY_WAY, 1);
		int can_yao_coin = getIntent().getIntExtra(CAN_YAO_COIN, 0);
		setContentView(R.layout.activity_select_pay_way);
		initViewData(balance, currentPayWay, can_yao_coin);
	}

	private void initViewData(Double balance, int currentPayWay, int can_yao_coin) {
		top_view_text.setText(getString(R.string.select_pay_way));
		// The balance is rounded half-up before being turned into text. The delivery label has no
		// placeholder, so String.format ignores the balance passed to it.
		ttwePayByBalance.setText(1, Html.fromHtml(String.format(htmlPayByBalance, YkhStringUtils.double2Str(YkhStringUtils.decimalRoundHalfUp(balance)))));
		ttwePayOnDelivery.setText(1, Html.fromHtml(String.format(htmlPayOnDelivery, YkhStringUtils.double2Str(YkhStringUtils.decimalRoundHalfUp(balance)))));
		// Any pay way other than 1 or 2 leaves both checkbox images unchanged.
		if (currentPayWay == 1) {
			ttwePayByBalance.setImage(2, R.drawable.checkbox_checked);
			ttwePayOnDelivery.setImage(2, R.drawable.checkbox_normal);
		}else if(currentPayWay == 2){
			ttwePayByBalance.setImage(2, R.drawable.checkbox_normal);
			ttwePayOnDelivery.setImage(2, R.drawable.checkbox_checked);
		}
		if(can_yao_coin == 1){
			llPayByBalance.setVisibility(View.VISIBLE);
		}else {
			llPayByBalance.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ttwePayByBalance:
				giveResultToOther(1);
				break;
			case R.id.ttwePayOnDelivery:
				giveResultToOther(2);
				break;
			default:
				break;
		}

	}

	/**
	 * Returns the code with RESULT_OK and closes the screen; the numbering matches
	 * CURRENT_PAY_WAY.
	 */
	private void giveResultToOther(int result) {
		Intent data = new Intent();
		data.putExtra(PAY_WAY_SELECTED, result);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
