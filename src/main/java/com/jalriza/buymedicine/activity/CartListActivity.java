/*
 * Shows the shopping cart under a default delivery address header. The user can pick items for
 * checkout, or switch to an edit mode that deletes them, and chosen items go on to order
 * submission. onCreate asks CartModel for the list and UserAddressModel for the default address,
 * and both answer through OnMessageResponse, which dispatches on the URL suffix. The adapter
 * reports selection changes through callbackonclick and quantity changes through
 * changeMedicineNum, whose saved views are restored when the /cart/add reply arrives. The list is
 * reloaded after deletes, after a returned order, after a new address pick and on each
 * action_cart_add broadcast received while the screen exists.
 */
package com.jalriza.buymedicine.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.BeeInjectId;
import com.ZalteZa.view.MyDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.CartCellAdapter;
import com.jalriza.buymedicine.component.AddressLabelView;
import com.jalriza.buymedicine.model.CartModel;
import com.jalriza.buymedicine.model.UserAddressModel;
import com.jalriza.buymedicine.protocol.table.CART;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartListActivity extends BaseActivity implements BusinessResponse,
		OnClickListener, CartCellAdapter.AdapterCallBack
{

	private FrameLayout null_pager;
	private CartCellAdapter cartCellAdapter;
	float sum = 0.0f;
	private CartModel cartModel;
	private ListView cartListView;
	private TextView total_price;
	private EditText tv1;
	private String text;
	private Button cartBuyBtn;
	@BeeInjectId(id = R.id.rl_check_all_btn)
	private View mCheckAllBtn;
	@BeeInjectId(id = R.id.cart_checkbox_all)
	private CheckBox cartCheckAll;
	private LinearLayout cart_list_frameLayout;
	private ImageView sub;
	private ImageView add;
	private UserAddressModel addressModel;
	private AddressLabelView mAddrsLabelView;
	// 默认地址
	private USER_ADDRESS mAddress = null;
	private TextView top_view_right;
	/**
	 * True while the screen is in delete mode; it decides what the bottom button does, whether the
	 * address header opens the picker, and whether a fresh adapter starts with every item checked.
	 */
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.shs_cart_list);

		cartModel = new CartModel(this);
		cartModel.addResponseListener(this);
		cartModel.cartList();

		addressModel = new UserAddressModel(this);
		addressModel.addResponseListener(this);
		this.addressModel.getDefaultAddress();

		// Registered here and unregistered in onDestroy, so the broadcast reload only runs during
		// this activity's lifetime.
		registerReceiver();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}
	@Override
	protected void setViewHeader()
	{
		TextView title = (TextView) findViewById(R.id.top_view_text);
		title.setText(getString(R.string.menu_account_cart_label));
		TextView back = (TextView) findViewById(R.id.tv_top_view_back);
		back.setText(getString(R.string.back_label));

		top_view_right = (TextView) findViewById(R.id.top_view_right);
		top_view_right.setText(getString(R.string.cart_list_edit));
		top_view_right.setOnClickListener(this);
	}

	@Override
	protected void setViewBody()
	{
		cart_list_frameLayout = (LinearLayout) findViewById(R.id.cart_list_frameLayout);
		null_pager = (FrameLayout) findViewById(R.id.null_pager);

		cartListView = (ListView) findViewById(R.id.cart_listview);

		// 添加cart顶部的地址框
		View v = LayoutInflater.from(this).inflate(R.layout.address_cart, null);
		mAddrsLabelView = (AddressLabelView) v.findViewById(R.id.addrs_label_view);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Address picking is blocked in edit mode; the picked address comes back under
				// request code 4 in the key_addrs_result extra.
				if (isEdit == false) {
					Intent it = new Intent(CartListActivity.this,UserAddressListActivity.class);
					it.putExtra("key_pick_addrs", true);
					startActivityForResult(it, 4);
				}
			}
		});
		// The address view is a list header, so it scrolls together with the cart rows.
		cartListView.addHeaderView(v);	
	}

	@Override
	protected void setViewFooter()
	{
		total_price = (TextView) findViewById(R.id.total_price);
		// Shows a zero total until the adapter first reports a sum through callbackonclick.
		setTextTotalPrice("0.00");
		cartBuyBtn = (Button) findViewById(R.id.cart_buy_btn);
		cartBuyBtn.setOnClickListener(this);
		mCheckAllBtn.setOnClickListener(this);
	}

	private void fillAddressView(USER_ADDRESS addrs){
		mAddress = addrs;
		mAddrsLabelView.setAddrs(mAddress);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// RESULT_OK is -1, so a negative result for request 5 closes the cart; request 13 is the
		// return from OrderSubmitActivity and reloads the cart.
		if (requestCode == 5 && resultCode < 0){
			finish();
		}else if(requestCode == 13 && resultCode == RESULT_OK){
			cartModel.cartList();
		}else if (requestCode == 4 && resultCode == RESULT_OK) {
			USER_ADDRESS address = (USER_ADDRESS) data.getSerializableExtra("key_addrs_result");
			// The cart is refilled only when no address was set or the picked one differs, so
			// picking the same address again does nothing.
			if (mAddress == null || mAddress.equals(address) == false) {
				fillAddressView(address);
				cartModel.cartList();
			}
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException
	{
		if (url.endsWith("/cart/list"))
		{
			if (cartModel.responseStatus.succeed == 1)
			{
				// An empty list swaps in the null pager and hides the edit toggle, so edit mode
				// cannot be entered without items.
				if (cartModel.cartList.size() == 0)
				{
					cart_list_frameLayout.setVisibility(View.GONE);
					null_pager.setVisibility(View.VISIBLE);
					top_view_right.setVisibility(View.GONE);
				}
				else
				{
					null_pager.setVisibility(View.GONE);
					cart_list_frameLayout.setVisibility(View.VISIBLE);
					top_view_right.setVisibility(View.VISIBLE);
					// A new adapter is built for each reply, and outside edit mode every item starts checked.
					cartCellAdapter = new CartCellAdapter(this,
							cartModel.cartList);
					cartCellAdapter.setListener(this);
					cartCellAdapter.changeToEdit(isEdit);
					cartListView.setAdapter(cartCellAdapter);
					cartCellAdapter.checkedAll(!isEdit);
				}
			}
		}
		else if (url.endsWith("/cart/delete"))
		{
			if (cartModel.responseStatus.succeed == 1)
			{
				// After a successful delete the whole list is fetched again instead of rows being
				// removed locally.
				cartModel.cartList();
			}
		}
		else if (url.endsWith("/user_address/getAddr"))
		{
			if (addressModel.responseStatus.succeed == 1)
			{
				fillAddressView(this.addressModel.defaultAddrs);
			}
			else
			{
				// A failed lookup clears the address, which later makes checkout stop at the
				// missing-address message.
				fillAddressView(null);
			}
		}
		else if (url.endsWith("/cart/add"))
		{
			if (jo != null && this.cartModel.responseStatus.succeed == 1)
			{
				// Both outcomes re-enable the quantity buttons saved by changeMedicineNum; only
				// success writes the pending text into the field, and a failure with a JSON body
				// shows the server's error_desc in a dialog.
				this.sub.setClickable(true);
				this.add.setClickable(true);
				tv1.setText(text);
			}
			else
			{
				this.sub.setClickable(true);
				this.add.setClickable(true);
				if (jo != null)
				{
					MyDialog dialog = new MyDialog(this, true,
							getString(R.string.title_alert),
							cartModel.responseStatus.error_desc);
					DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					};
					dialog.setPositiveButton(getString(R.string.i_know), lis);
					dialog.show();
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rl_check_all_btn:
			// Toggles against the checkbox's current state; the checkbox itself is only set
			// through callbackonclick, so it follows what the adapter reports.
			cartCellAdapter.checkedAll(!cartCheckAll.isChecked());
			break;
		case R.id.cart_buy_btn:
			if (isEdit) {
				// In edit mode the same button deletes every checked cart id.
				cartModel.delete(this.cartCellAdapter.getCheckedCartIds());
			}else{
				if(mAddress != null){
					List<CART> carts = cartCellAdapter.getCheckedCarts();
					if (carts.size() > 0)
					{
						for (CART checkCart : carts)
						{
							// Any checked item with quantity below one stops checkout: with
							// checked quantities 2 and 0 the message shows and no order screen
							// opens.
							if (checkCart.medicine_qty < 1)
							{
								YkhUtils.showMsgCenter(this, getString(R.string.cart_err_qty_zero));
								return;
							}
						}
						Intent it = new Intent(this,OrderSubmitActivity.class);
						it.putExtra("key_carts", (Serializable) carts);
						it.putExtra("key_addrs", this.mAddress);
						// Request code 13 makes onActivityResult reload the cart when the order
						// screen returns RESULT_OK.
						this.startActivityForResult(it, 13);
					}else{
						YkhUtils.showMsgCenter(this, getString(R.string.cart_err_no_selected));
					}
				}else{
					YkhUtils.showMsgCenter(this, "请设置收货地址");
				}				
			}
			break;
		case R.id.top_view_right: // 编辑
			if (cartCellAdapter == null) break;
			// Only a full selection is cleared when switching modes; a partial selection carries
			// over into the other mode.
			if(this.cartCheckAll.isChecked()) cartCellAdapter.checkedAll(false);	// 取消所有已选产品
			if (isEdit == false) {
				isEdit = true;
				total_price.setVisibility(View.GONE);
				cartBuyBtn.setText("删除");
				top_view_right.setText("完成");				
			}else{
				isEdit = false;
				total_price.setVisibility(View.VISIBLE);
				cartBuyBtn.setText("去结算");
				top_view_right.setText("编辑");
			}
			cartCellAdapter.changeToEdit(isEdit);
			// The rows are redrawn after changeToEdit without refetching the list.
			cartCellAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void callbackonclick(boolean isCheckedAll, double totalPrice)
	{
		setCheckAllButton(isCheckedAll);
		// The double becomes a string first, e.g. 12.5 gives "12.5", and setTextTotalPrice passes
		// it through YkhStringUtils.formatPrice before filling the R.string.total template.
		setTextTotalPrice(String.valueOf(totalPrice));
	}

	private void setCheckAllButton(boolean checked)
	{
		this.cartCheckAll.setChecked(checked);
	}

	private void setTextTotalPrice(String totalPrice)
	{
		String s = YkhStringUtils.formatPrice(totalPrice);
		this.total_price.setText(getString(R.string.total, s));
	}

	@Override
	public void changeMedicineNum(int num, String medicine_ids,
			EditText tv, String text, ImageView sub, ImageView add)
	{
		// The request is sent and the views are kept in fields; only the latest call's views are
		// held, and OnMessageResponse uses them when /cart/add answers.
		cartModel.add(medicine_ids, num);
		this.tv1 = tv;
		this.text = text;
		this.sub = sub;
		this.add = add;
	}
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter("action_cart_add");
		registerReceiver(receiver, filter);
	}
	
	private void unregisterReceiver() {
		unregisterReceiver(receiver);
	}
	BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Any action_cart_add broadcast reloads the list from the server.
			if("action_cart_add".equals(action)){
				cartModel.cartList();
			}
		}
		
	};
}
