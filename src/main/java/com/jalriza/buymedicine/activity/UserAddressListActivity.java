/*
 * Shows the user's delivery addresses in a pull-to-refresh list and, when opened with
 * KEY_PICK_ADDRS, lets the caller pick one as its result. Every server call goes through
 * UserAddressModel, and all replies arrive in OnMessageResponse, which tells them apart by URL
 * suffix: list loads refill addressList and the adapter, deletes trigger a reload, and updates
 * finish a pick. Picking first marks the address as default on the server, and only a successful
 * reply returns it with RESULT_OK. Error code 602 instead asks the user before retrying with the
 * cart cleared. Outside pick mode a tap opens the edit screen, and any RESULT_OK from the edit
 * screens reloads the list.
 */
package com.jalriza.buymedicine.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.MyDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.adapter.UserAddressItemAdapter;
import com.jalriza.buymedicine.component.RTPullListView;
import com.jalriza.buymedicine.model.UserAddressModel;
import com.jalriza.buymedicine.protocol.request.UserAddressRequest;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressListActivity extends BaseActivity implements BusinessResponse,View.OnClickListener,
	RTPullListView.OnRefreshListener {
	/**
	 * Extra key under which the chosen USER_ADDRESS is returned to the caller.
	 */
	public static final String KEY_EXTRA_ADDRS="key_addrs_result";
	public static final String KEY_PICK_ADDRS="key_pick_addrs";
	/**
	 * The store id string is forwarded with each default-address update; when it is non-null, the
	 * result also carries a hasGoods flag.
	 */
	public static final String KEY_MED_STORE_ID = "key_med_store_id";
	
	private LinearLayout addNewAddress;
	private RTPullListView xListView;
	/**
	 * Holds the launching Intent at first, then is overwritten by each Intent this screen starts.
	 */
	private Intent intent;
	private UserAddressItemAdapter adapter;
	private UserAddressModel userAddressModel;
	/**
	 * Backs the adapter; it is cleared and refilled in place on each successful load, so the
	 * adapter keeps the same list object.
	 */
	private ArrayList<USER_ADDRESS> addressList=new ArrayList<USER_ADDRESS>();
	/**
	 * The address tapped in pick mode, kept across the asynchronous update and a possible
	 * cart-clearing retry from the dialog.
	 */
	private USER_ADDRESS mPickAddrs;
	private boolean pickAddrs;
	private boolean hasGoods;
	private boolean hasDelDefaultAddrs=false;
	private boolean wannaDelDefaultAddrs=false;
	private String storemedicineids;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent=getIntent();
		pickAddrs=intent.getBooleanExtra(KEY_PICK_ADDRS, false);
		storemedicineids = intent.getStringExtra(KEY_MED_STORE_ID);
		setContentView(R.layout.shs_user_address_list);
		// Leaving without picking reports a cancel unless pickAddrs later replaces this result.
		setResult(Activity.RESULT_CANCELED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches from the model created in setViewBody, so its later replies no longer reach
		// this screen.
		userAddressModel.removeResponseListener(this);
		userAddressModel=null;
	}

	@Override
	protected void setViewHeader() {
		TextView back=(TextView)findViewById(R.id.tv_top_view_back);
		back.setText(getString(R.string.back_label));
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView title=(TextView)findViewById(R.id.top_view_text);
		title.setText(getString(R.string.consignee_address_label));		
	}

	@Override
	protected void setViewBody() {
		xListView=(RTPullListView)findViewById(R.id.address_list);
		xListView.requestFocus();
		
		xListView.setonRefreshListener(this);
		adapter=new UserAddressItemAdapter(this, addressList);

		xListView.setAdapter(adapter);
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(xListView);
		View mFooterView = getLayoutInflater().inflate(R.layout.shs_user_address_list_footer, null);
		addNewAddress=(LinearLayout)mFooterView.findViewById(R.id.add_new_address);
		addNewAddress.setVisibility(View.VISIBLE);
		addNewAddress.setOnClickListener(this);
		xListView.addFooterView(mFooterView);

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions count header rows and the footer. For example, with one header
				// and three addresses, tapping the footer gives position 4, which becomes 3 and
				// fails the size check, so the footer's own listener handles it instead.
				position = position - xListView.getHeaderViewsCount();
				if (position < addressList.size()) { 
					USER_ADDRESS item = addressList.get(position);
					if(pickAddrs){
						mPickAddrs=item;
						// Pick mode does not return the address yet; it first asks the server to
						// make it the default, without clearing the cart.
						setAddrsToDefault(mPickAddrs, false);
					}else{
						gotoAddrsEdit(item);
					}
				}
			}
		});


		// The model is registered before the first load so that its reply reaches
		// OnMessageResponse.
		userAddressModel=new UserAddressModel(this);
		userAddressModel.addResponseListener(this);		
		
		userAddressModel.getAddressList();
	}

	
	/**
	 * Resends every field of addrs unchanged except default_flag "1", clear_cart as 1 or 0, and
	 * the store ids; a null address sends nothing.
	 */
	private void setAddrsToDefault(USER_ADDRESS addrs,boolean clearCart){
		if(addrs!=null){
			// The flag on the shared list item itself is changed only after the server has
			// answered.
			UserAddressRequest request=new UserAddressRequest();
			request.ids=addrs.ids;
			request.user_ids=addrs.user_ids;
			request.deli_city=addrs.deli_city;
			request.deli_area=addrs.deli_area;
			request.deli_city_nm=addrs.deli_city_nm;
			request.deli_add=addrs.deli_add;
			request.deli_add_detail=addrs.deli_add_detail;
			request.deli_nm=addrs.deli_nm;
			request.telephone=addrs.telephone;
			// Coordinates are sent as strings converted by YkhStringUtils.
			request.longitude=YkhStringUtils.toString(addrs.longitude);
			request.latitude=YkhStringUtils.toString(addrs.latitude);
			request.default_flag="1";
			request.clear_cart=clearCart?1:0;
			request.storemedicineids = storemedicineids;
			userAddressModel.updateUserAddress(request);
		}
	}

	/**
	 * Returns the address with RESULT_OK and closes the screen; hasGoods is added only when store
	 * ids were given at launch.
	 */
	private void pickAddrs(USER_ADDRESS address) {
		Intent data= new Intent();
		data.putExtra(KEY_EXTRA_ADDRS,address);
		if(storemedicineids != null){
			data.putExtra("hasGoods", hasGoods);
		}
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	
	private void gotoAddrsEdit(USER_ADDRESS address){
		if(address!=null){
			intent=new Intent(this, UserAddressEditActivity.class);
			intent.putExtra("key_edit_addrs", address);
			// onActivityResult checks only resultCode, so this request code 12 and the code 0 used
			// elsewhere both reload the list on RESULT_OK.
			this.startActivityForResult(intent, 12);
		}	
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.layout.shs_pop_edit, menu);
		// In pick mode only the delete entry remains.
		if(pickAddrs){
			menu.removeItem(R.id.pop_edit_edit);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret=true;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index= info.position;
        int headCount=xListView.getHeaderViewsCount();
        // Positions at or past the end of the data, such as the footer, are handed to the default
        // handling.
        if(index-headCount>=addressList.size()){
        	return super.onContextItemSelected(item);
        }
        final USER_ADDRESS addressItem=addressList.get(index-headCount);

		switch(item.getItemId()){
		case R.id.pop_edit_edit:
			intent=new Intent(this,UserAddressEditActivity.class);
			intent.putExtra("key_edit_addrs", addressItem);
			this.startActivityForResult(intent, 0);
			break;
		case R.id.pop_edit_delete:			
			// Records whether the deleted address was the default before the request goes out,
			// because the row is gone after the reload.
			wannaDelDefaultAddrs="1".equals(addressItem.default_flag);
			userAddressModel.deleteUserAddress(addressItem.ids);			
			break;
		default:
			ret=super.onContextItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo,AjaxStatus status) throws JSONException {
		// Replies are told apart by URL suffix; other URLs are ignored.
		if(url.endsWith("/user_address/deleteAddress")){
			if (userAddressModel.responseStatus.succeed == 1) {
				// After a successful delete, the whole list is fetched again instead of removing
				// the row locally.
				userAddressModel.getAddressList();
				if(wannaDelDefaultAddrs){
					hasDelDefaultAddrs=true;
				}
			}
		}else if(url.endsWith("/user_address/findAddressByUserId")){
			if (userAddressModel.responseStatus.succeed == 1) {
				addressList.clear();
				addressList.addAll(userAddressModel.addressList);
				adapter.notifyDataSetChanged();
			}
			// Runs whether or not the load succeeded, so the pull-to-refresh indicator always
			// stops.
			xListView.onRefreshComplete();
		}else if(url.endsWith("/user_address/updateAddress")){
			if (userAddressModel.responseStatus.succeed == 1) {
				// "hasgoods" is read from the nested data.data object; if either object is absent,
				// hasGoods keeps its previous value.
				JSONObject outer=jo.optJSONObject("data");
				JSONObject data=outer == null ? null : outer.optJSONObject("data");
				if (data != null) {
					hasGoods = data.optInt("hasgoods") == 1 ? true : false;
				}
				// The shared item is marked default and returned; finish inside pickAddrs does not
				// end this method, so the app-wide default is still updated afterwards.
				mPickAddrs.default_flag = "1";
				pickAddrs(mPickAddrs);
				if("1".equals(mPickAddrs.default_flag)){
					YkhApp.getInstance().changeDefaultAddrs(mPickAddrs);
				}
			}
			else{
				// 602: the server asks for confirmation before clearing the cart
				if(userAddressModel.responseStatus.error_code==602){
					MyDialog myDialog=new MyDialog(this, "提示", userAddressModel.responseStatus.error_desc);
					DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch(which){
							case Dialog.BUTTON_POSITIVE:
								// Confirm resends the same address with clear_cart 1. Cancel only
								// closes the dialog, leaving the screen open with the result still
								// cancelled.
								setAddrsToDefault(mPickAddrs,true);
								break;
							case Dialog.BUTTON_NEGATIVE:
								break;
							}
							dialog.dismiss();
						}
					};
					myDialog.setPositiveButton("确定", listener);
					myDialog.setNegativeButton("取消", listener);
					myDialog.show();
				}
			}			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode){
		case Activity.RESULT_OK:
			// Any OK from the add or edit screens reloads the list from the server.
			userAddressModel.getAddressList();
			break;
		case Activity.RESULT_CANCELED:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.add_new_address:
			this.intent=new Intent(this,UserAddressEditActivity.class);
			// With an empty list, the new address is prefilled with default_flag "1" so that the
			// first address starts as the default; otherwise no address extra is passed.
			if(adapter.isEmpty()){
				USER_ADDRESS addrs=new USER_ADDRESS();
				addrs.default_flag="1";
				this.intent.putExtra("key_edit_addrs", addrs);
			}
			this.startActivityForResult(intent, 0);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// In pick mode, back returns the adapter's default address with RESULT_OK before the
		// normal back handling runs.
		if(pickAddrs){
			handleBack();
		}
		super.onBackPressed();
	}

	private void handleBack() {
        if(adapter!=null){
    		USER_ADDRESS addrs=adapter.getDefaultAddrs();
    		pickAddrs(addrs);
        }
	}

	@Override
	public void onRefresh() {
		// The refresh indicator is stopped in the findAddressByUserId branch of OnMessageResponse.
		userAddressModel.getAddressList();
	}
}
