/*
 * Binds medicine search results into rows with an image, a composed name, the maker, the price and
 * an add-to-cart button. Tapping the image opens the medicine detail screen for store_medi_ids.
 * Tapping add-to-cart first checks the saved user id. When it is present, the click reports the
 * image and its window position to the holder click listener and sends store_medi_ids to
 * parentHandler; when it is absent, the click starts the sign-in screen for a result.
 */
package com.jalriza.buymedicine.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalteZa.ZalteZaApp;
import com.ZalteZa.Utils.ToolWebUtils;
import com.ZalteZa.adapter.BeeBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.activity.MedicineDetailActivity;
import com.jalriza.buymedicine.activity.SignInActivity;
import com.jalriza.buymedicine.protocol.table.MEDICINE;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.ArrayList;

@Deprecated
public class SearchMedicineAdapter extends BeeBaseAdapter{

	public ImageView animCartImg;
	
	/**
	 * Receives add-to-cart messages with what 1 and store_medi_ids as obj. handleMessage is called
	 * directly, so this must be set before a signed-in user clicks.
	 */
	public Handler parentHandler;
	
	private Context context;
	
	private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    
    /**
     * Optional; when it is null, the add-to-cart click still sends the handler message but reports
     * no image position.
     */
    private HolderClickListener mHolderClickListener;
    
    public void SetOnSetHolderClickListener(HolderClickListener holderClickListener) {
    	mHolderClickListener = holderClickListener;
    }

    public interface HolderClickListener {
    	/**
    	 * Receives the row image's current drawable and its x and y in window coordinates at click
    	 * time.
    	 */
    	abstract void onHolderClick(final Drawable drawable, final int[] start_location);
    }
    
    
	
	public class SearchCellHolder extends BeeCellHolder {

		ImageView image;
		TextView name;
		TextView address;
		TextView price;
		ImageView addCart;
		
	}
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public SearchMedicineAdapter(Context c, ArrayList dataList) {
		
		super(c, dataList);		
		this.context = c;
		
	}

	
	@Override
	protected BeeCellHolder createCellHolder(View cell) {

		SearchCellHolder holder = new SearchCellHolder();
		holder.image = (ImageView) cell.findViewById(R.id.search_cell_image);
		holder.name = (TextView) cell.findViewById(R.id.search_cell_name);
		holder.address = (TextView) cell.findViewById(R.id.search_cell_address);
		holder.price = (TextView) cell.findViewById(R.id.search_cell_price);
		holder.addCart = (ImageView) cell.findViewById(R.id.search_cell_add_cart_btn);
		
		return holder;
	}

	@Override
	protected View bindData(int position, View convertView, ViewGroup parent,
			BeeCellHolder h) {
		
		final MEDICINE medicine = (MEDICINE) dataList.get(position);
		
		final SearchCellHolder holder = (SearchCellHolder) h;
		imageLoader.displayImage(ToolWebUtils.getImg(medicine.small_image.pic_address,context), holder.image,ZalteZaApp.options);
		// A new listener per bind captures this row's medicine, so a recycled cell opens the right
		// detail screen.
		holder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MedicineDetailActivity.class);
				intent.putExtra("medicineIds", medicine.store_medi_ids);
				context.startActivity(intent);
			}
		});
		
		// Packing is wrapped in parentheses and appended to the name. For example, code_dtl_nm A,
		// trade_nm B and packing 10 tablets give A B(10 tablets); without code_dtl_nm this is B(10
		// tablets), and without packing nothing is appended.
		String temPacking = medicine.packing;
		if(YkhStringUtils.isEmpty(temPacking)){
			temPacking = "";
		}else {
			temPacking = "(" + medicine.packing + ")";
		}
		if(YkhStringUtils.isNotEmpty(YkhStringUtils.toString(medicine.code_dtl_nm))){
			holder.name.setText(YkhStringUtils.toString(medicine.code_dtl_nm) + " " + YkhStringUtils.toString(medicine.trade_nm) + temPacking);
		}else {
			holder.name.setText(YkhStringUtils.toString(medicine.trade_nm)+ temPacking);
		}
		holder.address.setText(medicine.medicine_maker);
		// An empty reference price shows nothing rather than a bare currency sign.
		holder.price.setText(YkhStringUtils.isNotEmpty(medicine.reference_price) ? ("¥ " + YkhStringUtils.formatPrice(medicine.reference_price)) : "");
		holder.addCart.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        		editor = shared.edit();
        		
        		// 判断是否登录
        		String user_ids = shared.getString("ids", "");
        		if(YkhStringUtils.isNotEmpty(user_ids)){
        			if (null != mHolderClickListener) {
        				int[] start_location = new int[2];
            			holder.image.getLocationInWindow(start_location);
            			final Drawable drawable = holder.image.getDrawable();
        				mHolderClickListener.onHolderClick(drawable, start_location);
        			}
        			
					Message msg = new Message();
        			msg.what = 1;
        			msg.obj = medicine.store_medi_ids;
        			parentHandler.handleMessage(msg);
        		}else {
        			// The Activity casts require the adapter to have been created with an Activity
        			// context; sign-in starts for a result with request code 1.
        			Intent intent = new Intent(context, SignInActivity.class);
        			((Activity) context).startActivityForResult(intent, 1);
        			((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        		}
			}
		});
		
		
		return convertView;
	}
	
	@Override
	public View createCellView() {
		
		View cell = mInflater.inflate(R.layout.shs_search_cell, null);
		
		return cell;
	}
}
