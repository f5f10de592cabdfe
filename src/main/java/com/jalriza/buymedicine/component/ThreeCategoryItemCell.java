/*
 * Fills a row of three category slots, each a name and an icon, from the first three entries of a
 * CODE list, and makes each icon open the medicine list for its category. Only the attribute-set
 * constructor exists, so the view is built from XML and its children with the slot ids already
 * exist when bindData runs. bindData calls init to look those children up, then binds each slot
 * whose index the list reaches. Each click builds an Intent for MedicineListActivity that carries
 * the category id, the category name and the whole baseData list.
 */
package com.jalriza.buymedicine.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.activity.MedicineListActivity;
import com.jalriza.buymedicine.protocol.table.CODE;

import java.util.ArrayList;
import java.util.List;

public class ThreeCategoryItemCell extends LinearLayout {

    /**
     * Context kept from construction and used to build and start the Intents in the click
     * listeners.
     */
    Context mContext;
    protected ImageLoader imageLoader = ImageLoader.getInstance();;

    private TextView category_cell_name_one;
    private ImageView category_cell_iamge_one;

    private TextView category_cell_name_two;
    private ImageView category_cell_iamge_two;

    private TextView category_cell_name_three;
    private ImageView category_cell_iamge_three;

    public ThreeCategoryItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Looks up a slot's pair of views only while its name view is still null, so repeated bindData
     * calls reuse the cached views.
     */
    void init() {
        if (null == category_cell_name_one) {
            category_cell_name_one = (TextView) findViewById(R.id.index_category_first);
            category_cell_iamge_one = (ImageView) findViewById(R.id.index_category_first_image);
        }
        if (null == category_cell_name_two) {
            category_cell_name_two = (TextView) findViewById(R.id.index_category_second);
            category_cell_iamge_two = (ImageView) findViewById(R.id.index_category_second_image);
        }
        if (null == category_cell_name_three) {
            category_cell_name_three = (TextView) findViewById(R.id.index_category_third);
            category_cell_iamge_three = (ImageView) findViewById(R.id.index_category_third_image);
        }
    }

    /**
     * A list of 1 fills only the first slot, a list of 2 the first two, and 3 or more all three.
     * Entries past index 2 are ignored. Unfilled slots keep whatever text, image and listener they
     * already had, and an empty list changes nothing.
     */
    public void bindData(final List<CODE> listData, final int position, final ArrayList baseData) {
        this.init();
        if (listData.size() > 0){
        	final CODE firstItem = listData.get(0);
        	category_cell_name_one.setText(firstItem.code_dtl_nm);

        	// The icon address is a fixed base URL followed by the entry's icon1 path. The shared
        	// ImageLoader loads it asynchronously with the app-wide display options.
        	String iconUrl = "http://api.medshop.example/ykh" + firstItem.icon1;
        	imageLoader.displayImage(iconUrl, category_cell_iamge_one, YkhApp.options);
        	category_cell_iamge_one.setOnClickListener(new OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			Log.e("TAGA","id:"+firstItem.code_dtl +",name:"+ firstItem.code_dtl_nm);
        			Intent intent = new Intent(mContext, MedicineListActivity.class);
        			// The list screen receives these extras: categoryId from code_dtl, categoryNm
        			// from code_dtl_nm, and codeList, which is the full baseData list passed as a
        			// Serializable.
        			intent.putExtra("categoryId", firstItem.code_dtl);
        			intent.putExtra("categoryNm", firstItem.code_dtl_nm);
        			intent.putExtra("codeList", baseData);
        			mContext.startActivity(intent); 
        		}
        	});
        }    
        
        if (listData.size() > 1) {
        	final CODE secondItem = listData.get(1);
        	category_cell_name_two.setText(secondItem.code_dtl_nm);

        	String iconUrl = "http://api.medshop.example/ykh" + secondItem.icon1;
        	imageLoader.displayImage(iconUrl, category_cell_iamge_two, YkhApp.options);
      		category_cell_iamge_two.setOnClickListener(new OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			Intent intent = new Intent(mContext, MedicineListActivity.class);
      				intent.putExtra("categoryId", secondItem.code_dtl);
       				intent.putExtra("categoryNm", secondItem.code_dtl_nm);
         			intent.putExtra("codeList", baseData);
       				mContext.startActivity(intent); 
        		}
        	});
       	}    
        
        if (listData.size() > 2) {
        	final CODE thirdItem = listData.get(2);
        	category_cell_name_three.setText(thirdItem.code_dtl_nm);
        	
        	String iconUrl = "http://api.medshop.example/ykh" + thirdItem.icon1;
        	imageLoader.displayImage(iconUrl, category_cell_iamge_three, YkhApp.options);
       		category_cell_iamge_three.setOnClickListener(new OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			Intent intent = new Intent(mContext, MedicineListActivity.class);
       				intent.putExtra("categoryId", thirdItem.code_dtl);
       				intent.putExtra("categoryNm", thirdItem.code_dtl_nm);
         			intent.putExtra("codeList", baseData);
      				mContext.startActivity(intent); 
        		}
         	});
        }    
     }

}
