/*
 * Shows the user's shopping cart as a list grouped by drugstore, where the user can check items,
 * change quantities, delete items and go to checkout with an address. Server replies for the cart
 * list, add, delete and default-address requests all arrive in OnMessageResponse. Depending on the
 * reply, it rebuilds listData, applies the pending local change through endOperate, or fills the
 * address header. listData is one flat list: for each store, a type 1 header cell comes first,
 * followed by that store's type 2 medicine cells, and checking, totals and deletions all walk it.
 * Only one quantity or delete operation runs at a time; isOperating tracks it, with the index and
 * type saved by startOperate and cleared by endOperate.
 */
package com.jalriza.buymedicine.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.view.BeeInjectId;
import com.ZalteZa.view.BeeInjector;
import com.ZalteZa.view.MyDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.activity.MedCategoryActivity;
import com.jalriza.buymedicine.activity.MedicineDetailActivity;
import com.jalriza.buymedicine.activity.OrderSubmitActivity;
import com.jalriza.buymedicine.activity.UserAddressListActivity;
import com.jalriza.buymedicine.adapter.CartCellAdapter;
import com.jalriza.buymedicine.component.AddressLabelView;
import com.jalriza.buymedicine.component.RcmdMedicine;
import com.jalriza.buymedicine.model.CartModel;
import com.jalriza.buymedicine.model.UserAddressModel;
import com.jalriza.buymedicine.protocol.data.CART_LIST_CELL;
import com.jalriza.buymedicine.protocol.response.RcmdMedData;
import com.jalriza.buymedicine.protocol.table.CART;
import com.jalriza.buymedicine.protocol.table.MED_CATEGORY;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter callbacks reach onOperate and view clicks reach onClick, and both go through the same
 * operation lock.
 */
public class CartFragment extends PersistentViewFragment implements View.OnClickListener, CartCellAdapter.OperateListener {
	@BeeInjectId(id = R.id.top_view_btn)
	private TextView top_view_right;

	@BeeInjectId(id = R.id.total_price)
	private TextView total_price;

	@BeeInjectId(id = R.id.cart_buy_btn)
	private Button cartBuyBtn;

	@BeeInjectId(id = R.id.cart_checkbox_all)
	private CheckBox cartCheckAll;

	@BeeInjectId(id = R.id.cart_list_frameLayout)
	private LinearLayout cart_list_frameLayout;

	@BeeInjectId(id = R.id.null_pager)
	private LinearLayout null_pager;

	@BeeInjectId(id = R.id.btnGoBuy)
	private Button btnGoBuy;

	@BeeInjectId(id = R.id.rmDrug1)
	private RcmdMedicine rmDrug1;

	@BeeInjectId(id = R.id.rmDrug2)
	private RcmdMedicine rmDrug2;

	@BeeInjectId(id = R.id.llHotGoods)
	private LinearLayout llHotGoods;
	
	/**
	 * Up to two best-selling items parsed from an empty-cart reply; they keep their last parsed
	 * values and back the click handlers of rmDrug1 and rmDrug2.
	 */
	private RcmdMedData hotGoods1, hotGoods2;

	@BeeInjectId(id = R.id.cart_listview)
	private ListView cartListView;
	
	@BeeInjectId(id = R.id.addrs_label_view)
	private AddressLabelView mAddrsLabelView;
	
	/**
	 * Address used for checkout; it is null until a default-address reply succeeds, and checkout
	 * does not start while it is null.
	 */
	private USER_ADDRESS mAddress = null;

	/**
	 * Cells in store-name order, each store's header before its medicines; replaced on every list
	 * reply and edited in place by local deletions.
	 */
	private ArrayList<CART_LIST_CELL> listData = new ArrayList<CART_LIST_CELL>();

	private CartCellAdapter cartCellAdapter;

	float sum = 0f;

	private CartModel cartModel;
	private UserAddressModel addressModel;
	
	private boolean isEdit = false; // 当前编辑状态
	/**
	 * Ids sent with the last bulk delete; onMedicinesDeleted matches cells against them, and they
	 * are cleared once the delete reply arrives.
	 */
	private List<String> deletedMedcinesIds;

	private boolean isUserOperate = true; // 用来判断底部全选的选择按钮,是选中状态改变,还是用户按了按钮

	/**
	 * The lock and context of the one operation in flight, with -1 meaning none; endOperate reads
	 * the cell at currentOperatingIndex, so that index only holds while listData keeps its layout.
	 */
	boolean isOperating = false;
	int currentOperatingIndex = -1;
	int currentOperateType = -1;
	/**
	 * Argument key: true shows the back frame, while false or no arguments at all hides it.
	 */
	public static final String NEED_SHOW_BACK_ARROW = "need_show_back_arrow";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both models report to OnMessageResponse; the receiver registered here is unregistered in
		// onDestroy, so it spans the fragment's whole life.
		cartModel = new CartModel(getActivity());
		cartModel.addResponseListener(this);
		addressModel = new UserAddressModel(getActivity());
		addressModel.addResponseListener(this);
		registerReceiver();
	}

	@Override
	protected void doInitialSetUp(View view, Bundle savedInstanceState) {
		// Injection fills the annotated fields from the inflated view, and every step below uses
		// those fields, so it runs first.
		BeeInjector.getInstance().injectView(this, view);
		TextView title = (TextView) view.findViewById(R.id.top_view_text);
		title.setText(getString(R.string.menu_account_cart_label));

		top_view_right.setText(getString(R.string.cart_list_edit));
		top_view_right.setOnClickListener(this);

		View back_view = view.findViewById(R.id.top_view_back_frame);
		back_view.setClickable(true);
		back_view.setOnClickListener(this);

		if (this.getArguments() == null) {
			back_view.setVisibility(View.GONE);
		} else {
			boolean value = getArguments().getBoolean(NEED_SHOW_BACK_ARROW);
			if (value) {
				back_view.setVisibility(View.VISIBLE);
			} else {
				back_view.setVisibility(View.GONE);
			}
		}

		//地址
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.address_cart, null);
		// The address row is a list header, so it scrolls with the cart; the label view found
		// inside it replaces the injected reference, so fillAddressView writes to this header.
		mAddrsLabelView = (AddressLabelView)v.findViewById(R.id.addrs_label_view);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Address picking is ignored in edit mode; the pick screen is started with request
				// code 4.
				if (!isEdit) {
					Intent it = new Intent(getActivity(), UserAddressListActivity.class);
					it.putExtra("key_pick_addrs", true);
					startActivityForResult(it, 4);
				}
			}
		});
		cartListView.addHeaderView(v);
		
		// Shows a zero total until the first list reply arrives.
		setTextTotalPrice("0.00");
		cartBuyBtn.setOnClickListener(this);
		cartCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// setBottomCheckButton clears isUserOperate around its own change, so only a real
				// tap checks or unchecks every cell, headers included.
				if (isUserOperate) {
					if (isChecked) {
						checkAllItem(true);
					} else {
						checkAllItem(false);
					}
					notifyListViewUpdate();
				}
			}
		});

	}

	@Override
	protected int getLayoutIds() {
		return R.layout.fragment_cart;
	}

	/**
	 * Both requests are asynchronous, and their replies are handled in OnMessageResponse.
	 */
	private void refreshData() {
		cartModel.cartList();
		addressModel.getDefaultAddress();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen always drops edit mode, which also redraws the bottom bar.
		changeStatus(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Listeners are removed before the models are dropped, so late replies no longer reach
		// this fragment.
		if (cartModel != null) {
			cartModel.removeResponseListener(this);
			cartModel = null;
		}
		if (addressModel != null) {
			addressModel.removeResponseListener(this);
			addressModel = null;
		}
		unregisterReceiver();
	}

	// 以程序方式设置全选按钮,不触发用户操作的回调
	private void setBottomCheckButton(boolean check) {
		isUserOperate = false;
		cartCheckAll.setChecked(check);
		isUserOperate = true;
	}

	private void fillAddressView(USER_ADDRESS addrs) {
		mAddress = addrs;
		mAddrsLabelView.setAddrs(mAddress);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 5 && resultCode < 0) {
		} else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
		} else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			USER_ADDRESS addrs = (USER_ADDRESS)data.getSerializableExtra("key_addrs_result");
		}
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Replies are routed by the end of the request URL, and each branch checks the model's
		// succeed flag before using its data.
		if (url.endsWith("/cart/list")) {
			if (cartModel.responseStatus.succeed == 1) {
				// An empty cart hides the list and the edit button and shows the empty page, with
				// up to two best sellers taken from the same reply.
				if (cartModel.cartList.size() == 0) {
					cart_list_frameLayout.setVisibility(View.GONE);
					null_pager.setVisibility(View.VISIBLE);
					top_view_right.setVisibility(View.GONE);
					// Errors in the best-seller block are only logged, so the empty page still
					// shows.
					try {
						int hotGoodsNum = initHotGoodsData(jo);
						initHotGoodsView(hotGoodsNum);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					null_pager.setVisibility(View.GONE);
					cart_list_frameLayout.setVisibility(View.VISIBLE);
					top_view_right.setVisibility(View.VISIBLE);
					consturctListData(cartModel.cartList);
					// A new adapter is created on every list response. Rebuilding checks every
					// cell, so a reload selects everything again, except in edit mode.
					if (isEdit) {
						checkAllItem(false);
					}
					// The new adapter is given the current edit mode, so the rebuilt rows match
					// the header button.
					cartCellAdapter = new CartCellAdapter(getActivity(), listData);
					cartCellAdapter.setOperateListener(this);
					cartCellAdapter.setEdit(isEdit);
					cartListView.setAdapter(cartCellAdapter);
					updateBottomBarView();
				}
			}
		} else if (url.endsWith("/cart/delete")) {
			// On success endOperate removes the deleted cells locally and the cart count is
			// refreshed by broadcast; on failure only the lock is freed and the list redrawn.
			if (jo != null && cartModel.responseStatus.succeed == 1) {
				endOperate(true);
				refreshCartCountInTab();
			} else {
				endOperate(false);
			}
			deletedMedcinesIds = null;
		} else if (url.endsWith("/user_address/getAddr")) {
			if (addressModel.responseStatus.succeed == 1) {
				// A failed lookup clears the address, which blocks checkout until another address
				// is set.
				fillAddressView(addressModel.defaultAddrs);
			} else {
				fillAddressView(null);
			}
		}else if (url.endsWith("/cart/add")) {
			// A successful +1 or -1 is copied into the cached quantity by endOperate, without
			// reloading the list.
			if (jo != null && cartModel.responseStatus.succeed == 1) {
				endOperate(true);
				refreshCartCountInTab();
			} else {
				// A reply with a body but a failure flag shows the server's error text; either way
				// the lock is freed with nothing changed.
				if(jo!=null){
					final MyDialog dialog = new MyDialog(getActivity(), true, getString(R.string.title_alert), cartModel.responseStatus.error_desc);
					DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					};
					dialog.setPositiveButton(getString(R.string.i_know), lis);
					dialog.show();
				}
				endOperate(false);
			}
		}
	}
	
	/**
	 * Fills the empty page's best-seller block from hotGoods1 and hotGoods2, so initHotGoodsData
	 * must run first. A count of 0 hides the block, 1 shows only the first card, and 2 shows both.
	 */
	private void initHotGoodsView(int hotGoodsNum) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options =
			new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The go-buy button opens the category screen for the hot category.
		btnGoBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MedCategoryActivity.class);
				//热门销售
				MED_CATEGORY med_cateGory = MED_CATEGORY.getHotCategory(getActivity());
				intent.putExtra("key_parent_cate_id", med_cateGory.ids);
				intent.putExtra("key_parent_cate_title", med_cateGory.type_name);
				startActivity(intent);
			}
		});
		
		if (hotGoodsNum == 0) {
			llHotGoods.setVisibility(View.GONE);
		} else {
			llHotGoods.setVisibility(View.VISIBLE);

			// A null item keeps its slot but stays invisible.
			rmDrug1.setVisibility(hotGoods1 == null ? View.INVISIBLE : View.VISIBLE);
			rmDrug1.setMedType(hotGoods1);
			rmDrug1.setMedIcon(hotGoods1, imageLoader, options, null);
			rmDrug1.setMedTitle(hotGoods1);
			rmDrug1.setMedPacking(hotGoods1);
			rmDrug1.setMedPrice(hotGoods1);
			rmDrug1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), MedicineDetailActivity.class);
					intent.putExtra("medicineIds", hotGoods1.store_medi_ids);
					startActivity(intent);
				}
			});
			
			if (hotGoodsNum == 1) {
				rmDrug2.setVisibility(View.GONE);
			} else {
				rmDrug2.setVisibility(View.VISIBLE);

				rmDrug2.setVisibility(hotGoods2 == null ? View.INVISIBLE : View.VISIBLE);
				rmDrug2.setMedType(hotGoods2);
				rmDrug2.setMedIcon(hotGoods2, imageLoader, options, null);
				rmDrug2.setMedTitle(hotGoods2);
				rmDrug2.setMedPacking(hotGoods2);
				rmDrug2.setMedPrice(hotGoods2);
				rmDrug2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(), MedicineDetailActivity.class);
						intent.putExtra("medicineIds", hotGoods2.store_medi_ids);
						startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * Returns how many of the first two bestSelling entries under extendData were parsed, from 0
	 * to 2; for example, an array of five gives 2. A missing object or array gives 0, and a parse
	 * failure leaves the count of entries parsed before it.
	 */
	private int initHotGoodsData(JSONObject jo) {
		int hotGoodsNum = 0;
		JSONObject extendData = jo.optJSONObject("extendData");
		if (extendData != null) {
			try {
				JSONArray bestSelling = extendData.optJSONArray("bestSelling");
				if (bestSelling != null) {
					if (bestSelling.length() >= 1) {
						hotGoods1 = new RcmdMedData();
						hotGoods1.fromJson(bestSelling.getJSONObject(0));
						hotGoodsNum++;
					}
					if (bestSelling.length() >= 2) {
						hotGoods2 = new RcmdMedData();
						hotGoods2.fromJson(bestSelling.getJSONObject(1));
						hotGoodsNum++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return hotGoodsNum;
	}

	/**
	 * Sorts the source by store name in place, then adds a header whenever the store name differs
	 * from the previous cell's, plus one medicine cell per item, every cell starting checked.
	 * Example: stores B, A, B sort to A, B, B and give A-header, A-item, B-header, B-item, B-item.
	 */
	private void consturctListData(ArrayList<CART> sourceList) {
		// 排序
		Collections.sort(sourceList, new Comparator<CART>() {

			@Override
			public int compare(CART obj1, CART obj2) {
				return obj1.drugstore_nm.compareTo(obj2.drugstore_nm);
			}
		});
		listData = new ArrayList<CART_LIST_CELL>();
		CART_LIST_CELL destTemp = null;
		int length = sourceList.size();
		for (int i = 0; i < length; i++) {
			CART sourceTemp = sourceList.get(i);
			// 第一个要显示库存的标题
			if (i == 0) {
				destTemp = new CART_LIST_CELL();
				destTemp.type = 1;
				destTemp.checked = true;
				destTemp.store_ids = sourceTemp.drugstore_ids;
				destTemp.store_name = sourceTemp.drugstore_nm;
				listData.add(destTemp);
			} else {
				// 和前一个不是同一个库存名字要显示标题
				if (!destTemp.store_name.equals(sourceTemp.drugstore_nm)) {
					destTemp = new CART_LIST_CELL();
					destTemp.type = 1;
					destTemp.checked = true;
					destTemp.store_ids = sourceTemp.drugstore_ids;
					destTemp.store_name = sourceTemp.drugstore_nm;
					listData.add(destTemp);
				}
			}
			destTemp = new CART_LIST_CELL();
			destTemp.type = 2;
			destTemp.checked = true;
			destTemp.store_ids = sourceTemp.drugstore_ids;
			destTemp.store_name = sourceTemp.drugstore_nm;
			destTemp.cart = sourceTemp;
			listData.add(destTemp);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back_frame:
			getActivity().onBackPressed();
			break;
		case R.id.cart_buy_btn:
			// In edit mode the button deletes every checked medicine as operation type 5, with no
			// single index; the ids are kept until the reply so the same cells can be removed.
			if (isEdit) {
				if (canOperate()) {
					this.startOperate(-1, 5);
					deletedMedcinesIds = getCheckedCartIds();
					cartModel.delete(deletedMedcinesIds);
				}
			} else {
				// Checkout needs an address and at least one checked medicine that is in store;
				// checked items that are out of stock are left out of the order.
				if (mAddress != null) {
					List<CART> carts = getCanBalanceCheckedCarts();
					if (carts.size() > 0) {
						Intent it = new Intent(getActivity(), OrderSubmitActivity.class);
						Serializable ser = (Serializable)carts;
						it.putExtra("key_carts", ser);
						it.putExtra("key_addrs", mAddress);
						startActivityForResult(it, 13);
					} else {
						YkhUtils.showMsgCenter(getActivity(), getString(R.string.cart_err_no_selected));
					}
				} else {
					YkhUtils.showMsgCenter(getActivity(), "请设置收货地址");
				}
			}
			break;
		case R.id.top_view_btn:
			changeStatus(!isEdit);
			break;
		default:
			break;
		}
	}

	/**
	 * Removes the medicine cell at index after its quantity reached 0. If its store then has no
	 * checked medicine, the nearest header above is unchecked when other medicines remain; when
	 * none remain, the header is removed, and it sits directly above at index - 1.
	 */
	private void onMedicineDeleted(int index) {
		CART_LIST_CELL cell = listData.get(index);
		listData.remove(index);
		if (!isTheStoreHasCheckedMedicine(cell.store_name)) {
			if (isTheStoreHasMedicine(cell.store_name)) {
				for (int i = index - 1; i >= 0; i--) {
					if (listData.get(i).type == 1) {
						listData.get(i).checked = false;
						break;
					}
				}
			} else {
				//该药店已没有药品,删除药店标题
				listData.remove(index - 1);
			}
		}
	}

	/**
	 * First pass drops medicine cells whose ids were in the delete request, advancing only when
	 * nothing was removed. Second pass drops headers that are last or followed by another store's
	 * cell. Example: A-header, A1, B-header, B1 with A1 deleted becomes A-header, B-header, B1,
	 * then B-header, B1.
	 */
	private void onMedicinesDeleted() {
		// 删除商品
		int i = 0;
		while (i < listData.size()) {
			CART_LIST_CELL cell = listData.get(i);
			if (cell.type == 2) {
				if (deletedMedcinesIds.contains(cell.cart.ids)) {
					listData.remove(i);
				} else {
					i++;
				} 
			} else {
				i++;
			}
		}
		// 删除空的店铺
		i = 0;
		while (i < listData.size()) {
			CART_LIST_CELL cell = listData.get(i);
			if (cell.type == 1) {
				//删除位于末尾或后面没有本店商品的店铺标题
				if (i + 1 == listData.size() || !cell.store_name.equals(listData.get(i + 1).store_name)) {
					listData.remove(i);
				} else {
					i++;
				}
			} else {
				i++;
			}
		}
	}

	/**
	 * Sets headers too, so isCheckedAll sees a uniform list.
	 */
	private void checkAllItem(boolean check) {
		for (CART_LIST_CELL cell : listData) {
			cell.checked = check;
		}
	}

	/**
	 * Sets the header and every medicine cell of one store; a null name changes nothing.
	 */
	private void checkTheSameStoreItem(String store_name, boolean check) {
		if (store_name == null) {
			return;
		}
		for (CART_LIST_CELL cell : listData) {
			if (store_name.equals(cell.store_name)) {
				cell.checked = check;
			}
		}
	}

	/**
	 * Check or Un check the Medicine
	 */
	private void checkItem(int index) {
		// Tapping a medicine in a store with nothing checked checks both it and its header.
		// Otherwise the medicine flips, and if the store is left with nothing checked the header
		// is unchecked. Tapping a header checks the whole store, unless all its medicines are
		// checked already, in which case it unchecks them.
		CART_LIST_CELL cell = listData.get(index);
		if (cell.type == 2) {
			//如果该药店之前没有选中的药品,点一下就选中该药品和药店标题
			if (!isTheStoreHasCheckedMedicine(cell.store_name)) {
				cell.checked = true;
				for (int i = index; i >= 0; i--) {
					if (listData.get(i).type == 1) {
						listData.get(i).checked = true;
						break;
					}
				}
				return;
			}

			cell.checked = !cell.checked;
			if (!isTheStoreHasCheckedMedicine(cell.store_name)) {
				for (int i = index; i >= 0; i--) {
					if (listData.get(i).type == 1) {
						listData.get(i).checked = false;
						break;
					}
				}
			}
		} else if (cell.type == 1) {
			if (isTheSameStoreMedcineAllChecked(cell.store_name)) {
				checkTheSameStoreItem(cell.store_name, false);
			} else {
				checkTheSameStoreItem(cell.store_name, true);
			}

		}
	}

	/**
	 * Gives true for a store with no medicine cells and false for a null name.
	 */
	private boolean isTheSameStoreMedcineAllChecked(String store_name) {
		if (store_name != null) {
			for (CART_LIST_CELL cell : listData) {
				if (cell.type == 2) {
					if (store_name.equals(cell.store_name)) {
						if (!cell.checked) {
							return false;
						}
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Only medicine cells count; a checked header alone does not.
	 */
	private boolean isTheStoreHasCheckedMedicine(String store_name) {
		boolean result = false;
		if (store_name != null) {
			for (CART_LIST_CELL cell : listData) {
				if (cell.type == 2) {
					if (store_name.equals(cell.store_name) && cell.checked) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	private boolean isTheStoreHasMedicine(String store_name) {
		boolean result = false;
		if (store_name != null) {
			for (CART_LIST_CELL cell : listData) {
				if (cell.type == 2) {
					if (store_name.equals(cell.store_name)) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Refresh The List
	 */
	private void notifyListViewUpdate() {
		// An empty list after local deletions triggers a reload, whose reply switches to the empty
		// page.
		if (listData.size() != 0) {
			if (cartCellAdapter != null) cartCellAdapter.notifyDataSetChanged();
			updateBottomBarView();
		} else {
			cartModel.cartList();
		}
	}

	private void updateBottomBarView() {
		// The bottom checkbox mirrors whether every cell, headers included, is checked, and it is
		// set without firing the user callback.
		if (isCheckedAll()) {
			setBottomCheckButton(true);
		} else {
			setBottomCheckButton(false);
		}
		total_price.setText(getString(R.string.total, YkhStringUtils.formatPrice("" + caculateTotalPrice())));
	}

	/**
	 * Total price of the checked medicines in store
	 */
	private Double caculateTotalPrice() {
		// Sums price times quantity over checked, in-store medicine cells that have a non-empty
		// price, passing each line through decimalRoundHalfUp before adding it. Example: a price
		// of 12.5 with quantity 3 gives a line of 37.5 before rounding.
		Double totalPrice = 0.0d;
		for (CART_LIST_CELL cell : listData) {
			if(cell.checked && cell.type == 2 && cell.cart.inStore() && YkhStringUtils.isNotEmpty(cell.cart.reference_price)) {
				totalPrice += YkhStringUtils.decimalRoundHalfUp(Double.parseDouble(cell.cart.reference_price) * cell.cart.medicine_qty);
			}
		}
		return totalPrice;
	}

	/**
	 * 测试是否全选了
	 */
	private boolean isCheckedAll() {
		for (CART_LIST_CELL cell : listData) {
			if (!cell.checked) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only in-store items are returned, and this list becomes the order content.
	 */
	private List<CART> getCanBalanceCheckedCarts() {
		List<CART> checkedCarts = new ArrayList<CART>();
		for (CART_LIST_CELL cell : listData) {
			if (cell.checked && cell.type == 2 && cell.cart.inStore()) {
				checkedCarts.add(cell.cart);
			}
		}
		return checkedCarts;
	}
	
	/**
	 * Includes out-of-stock items, so deletion can remove them even though checkout skips them.
	 */
	private List<String> getCheckedCartIds() {
		List<String> checkedIds = new ArrayList<String>();
		for (CART_LIST_CELL cell : listData) {
			if (cell.checked && cell.type == 2) {
				checkedIds.add(cell.cart.ids);
			}
		}
		return checkedIds;
	}

	private void setTextTotalPrice(String totalPrice) {
		String s = YkhStringUtils.formatPrice(totalPrice);
		total_price.setText(getString(R.string.total, s));
	}

	/**
	 * Adapter的回调,操作未结束前忽略重复点击
	 */
	@Override
	public void onOperate(int index, int operateType) {
		// 阻住多点
		if (canOperate()) {
			// Index is the listData position from the adapter. Types 1 and 2 finish at once; types
			// 3 and 4 keep the lock until the add reply arrives or the prompt is cancelled.
			startOperate(index, operateType);
			switch (operateType) {
			case 1: // 查看详情
				Intent intent = new Intent(getActivity(), MedicineDetailActivity.class);
				intent.putExtra("medicineIds", listData.get(index).cart.store_medi_ids);
				startActivity(intent);
				endOperate(true);
				break;
			case 2: // 选中或取消选中
				checkItem(index);
				endOperate(true);
				break;
			case 3: // 数量加一
				cartModel.add(listData.get(index).cart.store_medi_ids, 1);
				break;
			case 4: // 数量减一
				//数量将变为0时先提示删除
				if (listData.get(currentOperatingIndex).cart.medicine_qty - 1 == 0) {
					showGoodsWillDeletePrompt(index);
				} else {
					cartModel.add(listData.get(index).cart.store_medi_ids, -1);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The negative button confirms and sends -1; the positive button cancels and frees the lock
	 * with nothing changed.
	 */
	private void showGoodsWillDeletePrompt(final int index) {
		final MyDialog dialog = new MyDialog(getActivity(), false, "提示", "数量为0会自动删除药品，确认删除药品吗？");
		DialogInterface.OnClickListener negativeLis = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				dialog.dismiss();
				cartModel.add(listData.get(index).cart.store_medi_ids, -1);
			}
		};
		dialog.setNegativeButton("确定", negativeLis);
		DialogInterface.OnClickListener mPositiveLis = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				dialog.dismiss();
				endOperate(false);
			}
		};
		dialog.setPositiveButton("取消", mPositiveLis);
		dialog.show();
	}
	
	private void startOperate(int operateItemIndex, int operateType) {
		isOperating = true;
		currentOperatingIndex = operateItemIndex;
		currentOperateType = operateType;
	}
	
	/**
	 * When isUiImmediateUpdate is true, it applies the finished operation to listData: +1 or -1 on
	 * the saved cell, removal when -1 reaches 0 (for example from 1 to 0), or the bulk removal for
	 * type 5. It always redraws and then resets the saved index and type.
	 */
	private void endOperate(boolean isUiImmediateUpdate) {
		isOperating = false;
		if (isUiImmediateUpdate) {
			if (currentOperateType == 3) {
				listData.get(currentOperatingIndex).cart.medicine_qty += 1; 
			} else if (currentOperateType == 4) {
				listData.get(currentOperatingIndex).cart.medicine_qty -= 1;
				if (listData.get(currentOperatingIndex).cart.medicine_qty == 0) {
					onMedicineDeleted(currentOperatingIndex);
				}
			} else if (currentOperateType == 5) {
				onMedicinesDeleted();
			}
		}
		notifyListViewUpdate();
		currentOperatingIndex = -1;
		currentOperateType = -1;
	}
	
	private boolean canOperate() {
		return !isOperating;
	}

	/**
	 * Entering edit mode unchecks everything, so deletion starts from an empty selection, while
	 * leaving it keeps the current checks; the bottom bar is then recomputed.
	 */
	private void changeStatus(boolean isToEditStatus) {
		this.isEdit = isToEditStatus;
		if (isToEditStatus) {
			checkAllItem(false);
			total_price.setVisibility(View.GONE);
			cartBuyBtn.setText("删除");
			top_view_right.setText("完成");
		} else {
			total_price.setVisibility(View.VISIBLE);
			cartBuyBtn.setText("去结算");
			top_view_right.setText("编辑");;
		}
		if (cartCellAdapter != null) {
			cartCellAdapter.setEdit(isToEditStatus);
			cartCellAdapter.notifyDataSetChanged();
		}
		updateBottomBarView();
	}
	
	/**
	 * Broadcasts action_get_cart_count with from_sharepre set, so any listener for it updates the
	 * cart count.
	 */
	private void refreshCartCountInTab() {
		Intent it = new Intent("action_get_cart_count");
		it.putExtra("from_sharepre", true);
		getActivity().sendBroadcast(it);
	}
	
	private void registerReceiver() {
		// Registered on the activity for action_cart_add and removed in onDestroy.
		IntentFilter f = new IntentFilter("action_cart_add");
		getActivity().registerReceiver(receiver, f);
	}
	
	private void unregisterReceiver() {
		getActivity().unregisterReceiver(receiver);
	}
	
	/**
	 * Any cart-add broadcast reloads the list, which replaces listData and the adapter.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if ("action_cart_add".equals(action)) {
				cartModel.cartList();
			}
		}
	};
}
