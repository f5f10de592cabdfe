/*
 * Lets the user confirm a prescription-drug order. The cart lines passed in the launching intent
 * are listed, the user enters a contact name and phone, and prescription photos taken with the
 * camera or picked from the gallery go into a picture grid. A submit click validates the inputs
 * and hands an OrderAddRequest plus the grid's photo files to OrderModel. OnMessageResponse sets
 * one flag for the order insert and another for the picture upload, and gotoOKActivity opens the
 * completion screen only when both are set. The image path in theLarge is shared between
 * handlerSelectPic and the result handlers, so a pick must be launched before its result is
 * processed.
 */
package com.jalriza.buymedicine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.Utils.FileUtil;
import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.BeeInjectId;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.OrderSubmitMedListAdapter;
import com.jalriza.buymedicine.adapter.PicsAdapter;
import com.jalriza.buymedicine.component.FitGridView;
import com.jalriza.buymedicine.model.OrderModel;
import com.jalriza.buymedicine.protocol.request.OrderAddRequest;
import com.jalriza.buymedicine.protocol.table.CART;
import com.jalriza.buymedicine.protocol.table.ORDER_SUMMARY;
import com.jalriza.buymedicine.utils.ImageUtils;
import com.jalriza.buymedicine.utils.Utility;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单界面
 * 
 */
public class OrderSubmitChuFang extends BaseActivity implements BusinessResponse,View.OnClickListener{
	
	/**
	 * Intent extra key for the serialized list of CART lines; loadData reads it and gotoOKActivity
	 * passes the list on to the completion screen.
	 */
	public static final String KEY_CARTS = "key_carts";
	@BeeInjectId(id = R.id.top_view_text)
	private TextView top_view_text;
	@BeeInjectId(id = R.id.tv_top_view_back)
	private TextView tv_top_view_back;
	@BeeInjectId(id = R.id.lv_order_meds)
	private ListView lv_order_meds;//处方药列表（完善订单信息界面的）
	@BeeInjectId(id = R.id.tv_submit)
	private TextView tv_submit;//提交订单的按钮
	@BeeInjectId(id = R.id.etContacterName)
	private EditText etContacterName;
	@BeeInjectId(id = R.id.etContacterPhone)
	private EditText etContacterPhone;
	
	@BeeInjectId(id = R.id.gv_pics)
	private FitGridView gv_pics;
	
	private List<CART> cartList = new ArrayList<CART>();//放需要显示的处方药的数据的集合
	private OrderSubmitMedListAdapter mMedAdapter;//处方药列表的适配器
	
	private OrderModel mOrderModel;//完善订单信息页的类

	/**
	 * Set by the order-insert response. Navigation needs both this and isOrderPicOK, and
	 * gotoOKActivity clears both after leaving.
	 */
	private boolean isOrderSubmitOK = false;//标志提交成功
	/**
	 * Set by the prescription picture upload response; it is the other half of the pair checked in
	 * gotoOKActivity.
	 */
	private boolean isOrderPicOK = false;

     /**
      * Full path of the image being handled: the file the camera is told to write, or the resolved
      * path of a gallery pick. The result handlers read it back instead of taking a path from the
      * result intent.
      */
     private String theLarge;
	private PicsAdapter mPicAdapter;
	
	private String contacterName;
	private String contacterPhone;
	
	/**
	 * Order identifier from the insert response, forwarded to the completion screen as
	 * only_order_id.
	 */
	private String m_order_ids;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView so cartList and mOrderModel are ready when the layout is
		// set. An empty cart finishes the activity here.
		loadData();
		setContentView(R.layout.order_submit_chufang);
	}
	
	/** 设置视图头部 */
	@Override
	protected void setViewHeader() {
		super.setViewHeader();
		tv_top_view_back.setText(getString(R.string.back_label));
		top_view_text.setText(getString(R.string.submit_order));
	}

	@Override
	protected void setViewBody() {
		super.setViewBody();
		
		mPicAdapter = new PicsAdapter(this);
		gv_pics.setAdapter(mPicAdapter);
		gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PicsAdapter.Pic pic = mPicAdapter.getItem(position);
				// Only a type 1 grid entry opens the camera/gallery chooser. Photos added by
				// onAcResultHandlePic get type 0 and ignore clicks.
				if(pic.type == 1){
					// 添加照片
					AlertDialog.Builder builder = new AlertDialog.Builder(OrderSubmitChuFang.this);
					builder.setItems(R.array.get_pic, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the chosen row of R.array.get_pic: handlerSelectPic treats
							// 0 as camera and 1 as gallery.
							handlerSelectPic(which);
							dialog.dismiss();
						}
					}).show();
				}
			}
			
		});
		mMedAdapter = new OrderSubmitMedListAdapter(this);//处方药列表的适配器
		mMedAdapter.update(cartList);//把需要显示的数据添加到适配器里
		lv_order_meds.setAdapter(mMedAdapter);//设置处方药列表的适配器
		// Runs after the adapter holds the data, since the height is computed from the adapter's
		// rows.
		Utility.setListViewHeightBasedOnChildren(lv_order_meds);//根据项目多少  重新设置listView的高度
		
		tv_submit.setOnClickListener(this);//处方药订单的id的点击事件
		
	}
	//重写自认类  父类类似的方法
	@Override
	protected void setViewFooter() {
		super.setViewFooter();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){//根据控件的id分类判断
		case R.id.tv_submit://处方药订单的id
			
			// Inputs are checked in this order, and the first failure shows a message and stops:
			// empty name, empty phone, name longer than 10 characters (an 11-character name is
			// rejected), bad phone format, and missing prescription photo.
			contacterName = etContacterName.getText().toString().trim();
			contacterPhone = etContacterPhone.getText().toString().trim();
			if(YkhStringUtils.isEmpty(contacterName)){
				// 联系人不能为空
				YkhUtils.showMsgCenter(OrderSubmitChuFang.this,getString(R.string.contacter_name_can_not_empty));
			}else{
				if(YkhStringUtils.isEmpty(contacterPhone)){
					// 联系电话不能为空
					YkhUtils.showMsgCenter(OrderSubmitChuFang.this,getString(R.string.phone_can_not_empty));
				}else{
					if(contacterName.length()>10){
						YkhUtils.showMsgCenter(OrderSubmitChuFang.this,"您输入的名字太长！");
					}else{
						// A valid phone is not enough: the picture adapter must hold more than one
						// entry before submit runs, otherwise the user is asked to upload the
						// prescription photo.
						if (YkhStringUtils.isPhone(contacterPhone)) {
							// 提交订单
							// 判断是否有处方药的处方单照片
							if(mPicAdapter.getCount() > 1){
								submit();
							}else{
								// 提示请上传处方单
								YkhUtils.showMsgCenter(OrderSubmitChuFang.this,"请上传处方单照片");
							}
						} else {
							// 联系电话格式不正确
							YkhUtils.showMsgCenter(OrderSubmitChuFang.this,getString(R.string.phone_is_error_input_again));
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/** 提交订单 */
	private void submit(){
		OrderAddRequest order = new OrderAddRequest();//订单请求数据的信息类
		List<CART> paramList = cartList;
		
		// 检查购物车
		for(CART checkCart : paramList){//检测确认要购买的数据信息
			// A line with quantity below 1 aborts the whole submission and names that line's trade
			// name in the message, so no partial request is sent.
			if(checkCart.medicine_qty < 1){
				YkhUtils.showMsgCenter(OrderSubmitChuFang.this, checkCart.trade_nm+getResources().getString(R.string.cart_err_qty_zero));
				return;
			}
			// Cart ids are optional per line. A line without one still contributes its store
			// medicine id and quantity below.
			if(YkhStringUtils.isNotEmpty(checkCart.ids)){
				order.cart_ids_list.add(checkCart.ids);//把该项药品在购物车的唯一id放进去
			}
			order.drugstore_medicine_list.add(
				new OrderAddRequest.MedInfoInOrder(checkCart.store_medi_ids,checkCart.medicine_qty));//结构信息
		}

		order.receiver_nm = contacterName;
		order.receiver_tel = contacterPhone;
		// Medicine price and final price are both the summed cart total, because delivery is fixed
		// at 0.0. calculateMedPrice runs twice and throws IllegalArgumentException for an
		// unparsable reference_price.
		order.deal_price = String.valueOf(calculateMedPrice());//药品价格
		order.deli_price = 0.0;//运费
		order.final_price = String.valueOf(calculateMedPrice());//总数
		
		// Sends the order together with every file from the picture grid. The results come back
		// through OnMessageResponse.
		mOrderModel.add(order,mPicAdapter.getAllFile());
	}
	
	/** 跳转到订单提交完成页 */
	private void gotoOKActivity(List<ORDER_SUMMARY> summary){
		// The insert and picture-upload responses can arrive in either order; whichever comes
		// second finds both flags true and navigates. A null or empty summary list returns early
		// and leaves both flags set.
		if(isOrderSubmitOK && isOrderPicOK){
			if ((summary == null)||(summary.size() == 0)) {
				return;
			}
			Intent it = new Intent(OrderSubmitChuFang.this,RxDrugInfoSubmitComplete.class);
				it.putExtra("order_id",summary.get(0).order_ids);
			// The cast is needed because putExtra takes a Serializable, and cartList is an
			// ArrayList.
			it.putExtra(KEY_CARTS, (Serializable)cartList);
			it.putExtra("only_order_id", m_order_ids);
			startActivity(it);
			finish();
			
			// Resetting the flags stops a repeated response from starting the completion screen
			// again.
			isOrderPicOK = false;
			isOrderSubmitOK = false;
		}
	}
	
	/**
	 * 计算药品总价
	 * @return
	 */
	private Double calculateMedPrice(){
		double m_price = 0.0;
		if(cartList != null && !cartList.isEmpty()){
			// Each line is rounded on its own before summing: reference_price "12.5" with quantity
			// 3 adds 37.5. An empty cart gives 0.0, and a price Double.valueOf cannot parse
			// becomes an IllegalArgumentException.
			for(CART cart : cartList){
				double val;
				try {
					val = Double.valueOf(cart.reference_price);
				} catch (Exception e) {
					throw new IllegalArgumentException("价格错误");
				}
				m_price += YkhStringUtils.decimalRoundHalfUp(
						val * cart.medicine_qty);
			}
		}
		return m_price;
	}
	
	/**
	 * 计算订单总价
	 * @return
	 */
	private Double calculateFinalPrice(){
		double a_price = this.calculateMedPrice();
		double couponPrice =0;
		return a_price - couponPrice;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		/** 提交订单  返回数据处理 */
		if(url.endsWith("/order/insertOrderInfoV2")){
			// Only a succeed value of 1 counts. Any other status leaves isOrderSubmitOK false, so
			// gotoOKActivity will not navigate.
			if(mOrderModel.responseStatus.succeed == 1){
				List<ORDER_SUMMARY> order_summaries=mOrderModel.order_summaries;
				m_order_ids=mOrderModel.m_order_ids;
				isOrderSubmitOK = true;
				gotoOKActivity(order_summaries);
				
			}
			// Returning here means each response is handled by only one branch.
			return;
		}
		/** 添加处方单 */
		if(url.endsWith("/order/prescriptionPicUpload")){
			if(mOrderModel.responseStatus.succeed == 1){
				// The upload response also supplies the summaries used for navigation, read from
				// the same model field as for the insert response.
				isOrderPicOK = true;
				List<ORDER_SUMMARY> order_summaries=mOrderModel.order_summaries;
				gotoOKActivity(order_summaries);
			}
			return;
		}
		
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(){
		// A missing extra leaves cartList empty, which finishes the activity below without
		// creating mOrderModel.
		List<CART> carts = (List<CART>) getIntent()
				.getSerializableExtra(KEY_CARTS);
		if(carts != null){
			cartList.addAll(carts);
		}
		
		if(cartList.isEmpty()){
			finish();
		}else{
			
			mOrderModel = new OrderModel(this);
			// Registers this activity so OrderModel delivers its responses to OnMessageResponse.
			mOrderModel.addResponseListener(this);
			
		}
	}
	

	/**
	 * Request codes that tell camera results apart from gallery results in onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 10;
	private static final int REQUEST_GALLERY = 11;
	
	/**
	 * 处理图片获取
	 * @param which
	 */
	public void handlerSelectPic(int which){
		switch(which){
		case 0:
			String thePath = "";
			// Without mounted external storage thePath stays empty and the camera is not launched,
			// because the photo needs a file to be written to.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				thePath = FileUtil.getPicSavePath();
			}
			if (YkhStringUtils.isEmpty(thePath)) {
				YkhUtils.showMsgCenter(this, "无法保存照片，请检查SD卡是否挂载");
				return;/** 没有挂载SD卡，无法保存文件 **/
			}
			
			/**
			 * 生成文件名称
			 */
			String file_name = "";
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss", Locale.CHINA);
			String time = mSimpleDateFormat.format(new Date());
			// The photo is named ykh_ plus a 14-digit yyyyMMddHHmmss stamp plus .jpg, so photos
			// taken in different seconds get different files.
			file_name = "ykh_".concat(time).concat(".jpg");
			
			/**
			 * 生成大文件服务
			 */
			File out = new File(thePath, file_name);
			Uri uri = Uri.fromFile(out);
			// Kept because the camera writes to EXTRA_OUTPUT, and handlePickPicFromCamera later
			// loads the image from this path rather than from the result intent.
			theLarge = String.valueOf(thePath) + file_name;
			
			/**
			 * 跳转到摄像头的返回的源码
			 */
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, REQUEST_CAMERA);
			break;
		case 1:
			/**
			 *  跳转到相册的源码
			 */
			Intent intent1 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent1.setType("image/*");
			startActivityForResult(intent1, REQUEST_GALLERY);
	        break;
		}
	}
	
	/**
	 * 拍照/相册选择 图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_CAMERA:
		case REQUEST_GALLERY:
			// Cancelled or failed picks are ignored, and the grid stays unchanged.
			if (resultCode == RESULT_OK) {
				onAcResultHandlePic(requestCode, resultCode, data);
			}
			break;
		default:
				break;
		}
	}
	
	/**
     * onActivityResult 之后的 处理
     * @param data
     */
    private void onAcResultHandlePic(int requestCode,int resultCode, Intent data) {
        Pair<String, Bitmap> pair = null;
        switch (requestCode) {
        case REQUEST_CAMERA:
            // The camera handler reads theLarge, so it relies on handlerSelectPic having set it
            // before the camera started.
            pair = handlePickPicFromCamera(data);
            break;
        case REQUEST_GALLERY:
            pair = handlePickPicFromAlbum(data);
            break;
        }
        if (pair != null) {
        	Bitmap largeBitmap = pair.second;
		// A pick whose preview bitmap could not be loaded is dropped without adding anything.
		if(largeBitmap!=null){
			File picFile = null;
        	/**
        	 * 生成缩略图服务
        	 */
			String thePath = FileUtil.getPicSavePath();
        	// The uploaded file is a thumb_ copy in the save directory. A file already named
        	// thumb_ that exists is used as is, an existing thumb_ copy is reused, and otherwise
        	// one is created from theLarge. For example, theLarge ending in ykh_X.jpg yields
        	// thumb_ykh_X.jpg.
        	String large_file_name = FileUtil.getFileName(theLarge);
        	String theLargePath = thePath + large_file_name;
        	String thumb_file_name = "";
        	if (large_file_name.startsWith("thumb_")
    				&& new File(theLargePath).exists()) {
    			/** 大图已经是缩略图 **/
    			/** 不再进行处理 **/
    			picFile = new File(theLargePath);
    		} else/** 大图不是缩略图 **/
    		{
    			/** 处理缩略图 **/
    			thumb_file_name = "thumb_" + large_file_name;
    			String theThumbPath = thePath + thumb_file_name;
    			int width = 800;
    			int height = 80;
    			if (new File(theThumbPath).exists()) {
    				picFile = new File(theThumbPath);
    			} else {
    				try {
    					ImageUtils.createImageThumbnailFile(this, theLarge,
    							theThumbPath, width, height);
    					picFile = new File(theThumbPath);
    				} catch (IOException e) {
    					// If thumbnail creation throws, picFile stays null and the photo is not
    					// added.
    					e.printStackTrace();
    				}
    			}
    		}
        	if(picFile != null){
    			// The grid entry gets type 0, the thumbnail file path for upload, and the preview
    			// bitmap for display.
    			PicsAdapter.Pic pic = new PicsAdapter.Pic(0, picFile.getPath(),pair.second);
    			if(mPicAdapter!= null){
    				mPicAdapter.add(pic);
    			}
    		}
		}
	}
    }
    
    /**
     * 从相册  获取  路径
     */
private Pair<String, Bitmap> handlePickPicFromAlbum(Intent picReturnIntent) {
    /*******************************************************************************
     * 从相册 选取 处理 start
     ******************************************************************************/
    String path = "";
    Bitmap theBmp = null;
    // A gallery result without an intent yields null, which onAcResultHandlePic treats as no
    // picture.
    if (picReturnIntent == null) { return null; }
    	
    Uri imgUri = picReturnIntent.getData();
    if (imgUri != null) {
        path = ImageUtils.getImagePath(imgUri, this);
    }
    // With no file path, the pick cannot be attached as a file, so nothing is added and theLarge
    // keeps its earlier value.
    if (path != null) {
        theLarge = path;
    } else { return null; }
    
    String imaName = FileUtil.getFileName(theLarge);
    if (imaName != null) {
        // Tries the name-based thumbnail lookup first, then falls back to decoding the file at
        // theLarge into a 100 by 100 thumbnail.
        theBmp = ImageUtils.loadImgThumbnail(this, imaName, 3);
    }
    if (theBmp == null && !YkhStringUtils.isEmpty(theLarge)) {
        theBmp = ImageUtils.loadImgThumbnail(theLarge, 100, 100);
    }
    // The bitmap may still be null here; the caller then discards the pick.
    return new Pair<String, Bitmap>(path, theBmp);
    /*******************************************************************************
     * 从相册 选取 处理 end
     ******************************************************************************/
}

/**
 * 
 * 上拍摄  获取地址
 * @param picReturnIntent
 * @return
 */
 private Pair<String, Bitmap> handlePickPicFromCamera(Intent picReturnIntent) {
        // The result intent is ignored because the camera was given theLarge as its output file.
        Bitmap theBmp = null;
        if (!YkhStringUtils.isEmpty(theLarge)) {
            theBmp = ImageUtils.loadImgThumbnail(theLarge, 100, 100);
            /** 读取照片的旋转角度 **/
            int degree = ImageUtils.readPictureDegree(theLarge);
            // Rotates the preview by the angle ImageUtils reads from the photo file, so the
            // preview matches that angle.
            theBmp = ImageUtils.rotateBitmapByDegree(theBmp, degree);
        }
        return new Pair<String, Bitmap>(theLarge, theBmp);
    }
}
