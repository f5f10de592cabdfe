/*
 * Shows and edits the signed-in user's profile. onCreate asks UserInfoModel for the profile, and
 * OnMessageResponse fills the name, account, birthday, sex and head-portrait views when that reply
 * arrives. Edits collect in the shared USER object (sex from the radio group, birthday from a
 * date-picker popup), and a head photo from the camera or gallery is kept as the
 * userFile/userFileThumb pair through onActivityResult. The save button validates the fields and
 * sends everything through updateUserInfo; its success reply stores telnum and picture in the
 * userInfo preferences, returns them as the activity result and closes the screen. Logout clears
 * those preferences and returns to MainActivity.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalteZa.ZalteZaApp;
import com.ZalteZa.Utils.FileUtil;
import com.ZalteZa.Utils.ToolWebUtils;
import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.activity.MainActivity;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.model.UserInfoModel;
import com.jalriza.buymedicine.protocol.table.USER;
import com.jalriza.buymedicine.utils.ImageUtils;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInformationActivity extends BaseActivity implements BusinessResponse, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Guards the head-portrait and birthday rows. It is cleared when a popup is requested and set
	 * again on every dismiss path, so repeated taps while a popup is pending or visible do
	 * nothing.
	 */
	private boolean onclickFlag = true;
	private ImageView back;
	private TextView headTextView;
	private TextView headBtnTextView;
	private RadioGroup sexGroup;
	private RadioButton maleCheckBox;
	private RadioButton femaleCheckBox;
	private EditText etAccountName;
	private EditText etRealName;
	private TextView tvBirthday;
	private RelativeLayout headPortraitLayout;
	private ImageView headPortraitImageView;
	private RelativeLayout changePWDLayout;
	private RelativeLayout addressLayout;
	private UserInfoModel userInfoModel;
	private TextView exitButton;
	private View popupWindow_view;
	private PopupWindow popupWindow;
	private DatePicker datePicker;
	private Button confirmButton;
	private RelativeLayout birthdayLayout;
	/**
	 * Edit buffer sent by updateUserInfo. It is replaced by the model's user when the info reply
	 * arrives, so a sex or birthday picked before that reply is overwritten.
	 */
	private USER user = new USER();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private File file;
	/**
	 * Full-size and thumbnail head photo files set in onAcResultHandlePic. Both stay null until a
	 * photo is picked, and the thumbnail is deleted after a successful save.
	 */
	private File userFile, userFileThumb;
	/**
	 * Read at save time. userAccountName is reused by the update reply to write telnum.
	 */
	private String userRealName, userAccountName;
	private TextView takePhotoButton;
	private TextView choosePhotoButton;
	private TextView canclePhotoButton;
	/**
	 * Absolute path of the current full-size photo. It is set before launching the camera (the
	 * file the camera writes) or from the gallery pick's resolved path, and is read afterwards to
	 * build the thumbnail and userFile.
	 */
	private String theLarge;
	private Intent intent;

	public UserInformationActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shs_user_information);

		userInfoModel = new UserInfoModel(this);
		userInfoModel.addResponseListener(this);
		// Starts the profile request. Its reply comes back through OnMessageResponse, which is why
		// the listener is registered first.
		userInfoModel.getUserInfoList();
		// Same preferences file that the update and logout replies write and clear, and that
		// handlerSelectPic reads ids from.
		shared = getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = shared.edit();

	}

	@Override
	protected void setViewHeader() {
		headTextView = (TextView) findViewById(R.id.top_view_text);
		headTextView.setText("个人信息");
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(this);
		headBtnTextView = (TextView) findViewById(R.id.top_view_btn);
		headBtnTextView.setText("保存");
		headBtnTextView.setVisibility(View.VISIBLE);
		headBtnTextView.setOnClickListener(this);
	}

	@Override
	protected void setViewBody() {
		exitButton = (TextView) findViewById(R.id.user_exit);
		exitButton.setOnClickListener(this);
		headPortraitImageView = (ImageView) findViewById(R.id.head_portrait_img);
		headPortraitLayout = (RelativeLayout) findViewById(R.id.head_portrait);
		headPortraitLayout.setOnClickListener(this);
		changePWDLayout = (RelativeLayout) findViewById(R.id.change_pwd_layout);
		changePWDLayout.setOnClickListener(this);
		addressLayout = (RelativeLayout) findViewById(R.id.address_layout);
		addressLayout.setOnClickListener(this);
		birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
		birthdayLayout.setOnClickListener(this);
		etAccountName = (EditText) findViewById(R.id.etAccountName);
		etRealName = (EditText) findViewById(R.id.etRealName);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		sexGroup = (RadioGroup) findViewById(R.id.sex_group);
		sexGroup.setOnCheckedChangeListener(this);
		maleCheckBox = (RadioButton) findViewById(R.id.sex_male);
		// setSelected changes the view's selected state, not its checked state; the checked radio
		// is set from the info reply.
		maleCheckBox.setSelected(true);
		femaleCheckBox = (RadioButton) findViewById(R.id.sex_female);

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

		// succeed 1 dispatches on the request URL suffix, and 0 shows the server's error text only
		// when there is some. Any other value does nothing.
		if (userInfoModel.responseStatus.succeed == 1) {
			Intent resultIntent = new Intent();
			if (url.endsWith("/user/info")) {
				user = userInfoModel.user;
				imageLoader.displayImage(ToolWebUtils.getImg(user.picture,this),
						headPortraitImageView, ZalteZaApp.options_head);
				etRealName.setText(user.user_nm);
				etAccountName.setText(user.user_ids);
				// Birthday arrives as yyyyMMdd, so 19900105 shows as 1990年01月05日. Any other length
				// leaves the label unchanged.
				if (user.birthday.length() == 8) {
					tvBirthday.setText(user.birthday.substring(0, 4) + "年" + user.birthday.substring(4, 6) + "月"
							+ user.birthday.substring(6, 8) + "日");
				}
				// Codes 1 and 2 match SEX_MALE and SEX_FEMALE. setChecked also fires
				// onCheckedChanged, which writes the same code back into user.sex. Other values
				// leave both radios as they were.
				if ("1".equals(user.sex)) {
					maleCheckBox.setChecked(true);
					femaleCheckBox.setChecked(false);
				} else if ("2".equals(user.sex)) {
					femaleCheckBox.setChecked(true);
					maleCheckBox.setChecked(false);
				}
			} else if (url.endsWith("/user/updateUserInfo")) {
				YkhUtils.showMsgCenter(this, getResources().getString(R.string.store_succeed));
				// Stores the account name typed at save time and the picture returned by the
				// model, then hands the same pair back to the calling activity.
				this.editor.putString("telnum", userAccountName);
				this.editor.putString("picture", userInfoModel.picture);
				this.editor.commit();

				resultIntent.putExtra("telnum", userAccountName);
				resultIntent.putExtra("picture", userInfoModel.picture);
				setResult(RESULT_OK, resultIntent);
				// The thumbnail is deleted here once the update has succeeded; the full-size file
				// is kept.
				if (userFileThumb != null) {
					userFileThumb.delete();
				}
				finish();
			} else if (url.endsWith("/user/logout")) {
				// Clears every key in userInfo, not just telnum and picture.
				this.editor.clear();
				this.editor.commit();
				YkhUtils.showMsgCenter(this, getResources().getString(R.string.logout_succeed));
				YkhApp.getInstance().changeDefaultAddrs(null);
				Intent it = new Intent(this, MainActivity.class);
				it.setAction("action_back_home");
	            // FLAG_ACTIVITY_CLEAR_TOP brings back a running MainActivity and closes the
	            // activities above it, this screen included.
	            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(it);
				finish();
			}

		} else if (userInfoModel.responseStatus.succeed == 0) {
			if (YkhStringUtils.isNotEmpty(userInfoModel.responseStatus.error_desc)) {
				YkhUtils.showMsgCenter(this, userInfoModel.responseStatus.error_desc);
			}
		}
	}

	/**
	 * Codes written to user.sex; they are the same values the info reply is compared against.
	 */
	private final String SEX_MALE = "1";
	private final String SEX_FEMALE = "2";

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves user.sex unchanged.
		switch (checkedId) {
		case R.id.sex_male:
			user.sex = SEX_MALE;
			break;
		case R.id.sex_female:
			user.sex = SEX_FEMALE;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		boolean flg = true;
		// Today's date, formatted below with the birthday pattern so the two can be compared at
		// day precision.
		Date dt = new Date();
		Resources resource = this.getBaseContext().getResources();

		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.top_view_btn:
			userRealName = etRealName.getText().toString();
			userAccountName = etAccountName.getText().toString();
			String birthEdit = tvBirthday.getText().toString();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			String temp_str = sdf.format(dt);
			// Checks run in order and only the first failure is shown. The account name must be
			// non-empty, must pass checkAccountName, and must be neither all letters nor all
			// digits. A non-empty real name must pass checkName. A non-empty birthday must be
			// earlier than today.
			if (YkhStringUtils.isEmpty(userAccountName) || !YkhStringUtils.checkAccountName(userAccountName)
					|| YkhStringUtils.checkStringIsAllLetter(userAccountName) || YkhStringUtils.isNumeric(userAccountName)) {
				flg = false;
				YkhUtils.showMsgCenter(this, resource.getString(R.string.account_name_must_num_or_letter));
			} else if (YkhStringUtils.isNotEmpty(userRealName) && (!YkhStringUtils.checkName(userRealName))) {
				flg = false;
				YkhUtils.showMsgCenter(this, resource.getString(R.string.show_err_msg_name_err));
			} else if (YkhStringUtils.isNotEmpty(birthEdit)) {
				Date date;
				Date dateNow;
				try {
					// Both dates go through the same pattern, so today's time of day is dropped. A
					// birthday equal to today gives compareTo 0 and is rejected.
					date = DateUtils.parseDate(birthEdit, new String[] { "yyyy年MM月dd日" });
					dateNow = DateUtils.parseDate(temp_str, new String[] { "yyyy年MM月dd日" });
					if (date.compareTo(dateNow) >= 0) {
						flg = false;
						YkhUtils.showMsgCenter(this, resource.getString(R.string.show_err_msg_birth_err));
					}
				} catch (DateParseException e) {
					// an unparsable birthday aborts the save
					break;
				}
			}

			if (flg) {
				// Sends the edited user plus the photo files; null files mean no new photo was
				// chosen. The reply arrives at the updateUserInfo branch of OnMessageResponse.
				userInfoModel.updateUserInfo(user, userFile, userFileThumb, userRealName, userAccountName);
			}
			break;
		case R.id.head_portrait:
			if (onclickFlag) {
				onclickFlag = false;
				// The photo popup opens after 200 ms through the runnable below. onclickFlag is
				// already false, so taps in that gap are ignored.
				handler.postDelayed(runnable, 200);
			}
			break;
		case R.id.birthday_layout:
			if (onclickFlag) {
				onclickFlag = false;

				// A new popup is built on each open, so the picker always starts from the current
				// user.birthday.
				initPopupBirthWindow();
				popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.change_pwd_layout:
			intent = new Intent(this, ChangePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.address_layout:
			intent = new Intent(this, UserAddressListActivity.class);
			startActivity(intent);
			break;
		case R.id.user_exit:
			userInfoModel.logout();
			break;
		}
	}

	protected void initPopupBirthWindow() {
		popupWindow_view = this.getLayoutInflater().inflate(R.layout.shs_date_picker, null, false);
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		datePicker = (DatePicker) popupWindow_view.findViewById(R.id.datePicker);
		String birthday = user.birthday;
		// Reads the stored yyyyMMdd form. DatePicker months are zero-based, so 19900105 opens at
		// year 1990, month index 0, day 5.
		if (YkhStringUtils.isNotEmpty(birthday)) {
			int year = Integer.parseInt(birthday.substring(0, 4));
			int month = Integer.parseInt(birthday.substring(4, 6));
			int dayOfMonth = Integer.parseInt(birthday.substring(6, 8));
			datePicker.updateDate(year, month - 1, dayOfMonth);
		}
		confirmButton = (Button) popupWindow_view.findViewById(R.id.datepicker_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picked date is shown without zero padding, for example 1990年1月5日. It is then
				// parsed back with the padded pattern and stored as 19900105 in user.birthday.
				StringBuffer sb = new StringBuffer();
				// format the picked date for display
				sb.append(String.format("%d年%d月%d日", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				tvBirthday.setText(sb);
				
				try {
					Date date = DateUtils.parseDate(sb.toString(), new String[] {"yyyy年MM月dd日"});
					user.birthday = DateUtils.formatDate(date, "yyyyMMdd");
				} catch (DateParseException e) {
					// On a parse failure the label already shows the new text, but user.birthday
					// keeps its old value and the popup stays open.
					return;
				}
				popupWindow.dismiss();
				onclickFlag = true;
			}
		});
		popupWindow.setAnimationStyle(R.style.AnimationFadeUp);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				onclickFlag = true;
			}
		});
		// Touching the area around the picker closes the popup. Returning false lets the touch
		// reach other handlers.
		View pop_date_picker_view = popupWindow_view.findViewById(R.id.pop_date_picker_view);
		pop_date_picker_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				onclickFlag = true;
				return false;
			}
		});
	}
	
	/**
	 * Builds the photo-source popup. Each button closes it and resets onclickFlag; the two source
	 * buttons first start the camera or gallery through handlerSelectPic.
	 */
	protected void initPopupPhotoWindow() {
		popupWindow_view = this.getLayoutInflater().inflate(R.layout.shs_pop_photo, null, false);
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		takePhotoButton = (TextView) popupWindow_view.findViewById(R.id.xinlang);
		takePhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handlerSelectPic(CASE_TAKE_PHOTO);
				popupWindow.dismiss();
				onclickFlag = true;
			}
		});
		choosePhotoButton = (TextView) popupWindow_view.findViewById(R.id.weixin);
		choosePhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handlerSelectPic(CASE_CHOSE_PHOTO);
				popupWindow.dismiss();
				onclickFlag = true;
			}
		});
		canclePhotoButton = (TextView) popupWindow_view.findViewById(R.id.share_cancle);
		canclePhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				onclickFlag = true;
			}
		});
		popupWindow.setAnimationStyle(R.style.AnimationFadeUp);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				onclickFlag = true;
			}
		});
		View pop_photo_view = popupWindow_view.findViewById(R.id.pop_photo_view);
		pop_photo_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				onclickFlag = true;
				return false;
			}
		});
	}

	/**
	 * Choices passed to handlerSelectPic. They are separate from request codes 10 and 11 used with
	 * startActivityForResult.
	 */
	private final int CASE_TAKE_PHOTO = 0;
	private final int CASE_CHOSE_PHOTO = 1;

	/**
	 * Main-thread handler that runs the delayed photo popup posted from onClick.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		public void run() {
			initPopupPhotoWindow();
			popupWindow.showAtLocation(headPortraitLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	};

	// 处理获取图片拍照之类的
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 10 is the camera request and 11 the gallery request, both from handlerSelectPic.
		// Canceled results and any other code are ignored.
		switch (requestCode) {
		case 10:
		case 11:
			if (resultCode == RESULT_OK) {
				onAcResultHandlePic(requestCode, resultCode, data);
			}
			break;
		}
	}

	/**
	 * 处理读取的图片文件为bitmap文件并标记好路径
	 */
	private void onAcResultHandlePic(int requestCode, int resultCode, Intent data) {
		Pair<String, Bitmap> picPath_bitmap = null;
		switch(requestCode) {
		case 10:
			picPath_bitmap = handlePickPicFromCamera(data);
			break;
		case 11:
			picPath_bitmap = handlePickPicFromAlbum(data);
			break;
		}
		// A null pair or bitmap means nothing usable came back, so the previous photo selection
		// stays.
		if (null == picPath_bitmap) {
			return;
		}

		Bitmap bitmap = picPath_bitmap.second;
		if (null == bitmap) {
			return;
		}
		// 准备原始文件与用于显示缩略图的文件
		File theLargeFile, theThumbnailFile;
		// The thumbnail goes in the save directory as thumb_ plus the original name, so
		// ykh_<timestamp>.jpg gives thumb_ykh_<timestamp>.jpg.
		String theLargeImgName = FileUtil.getPicSavePath();
		String orgImageName = FileUtil.getFileName(theLarge);
		String theLargeImgPath = theLargeImgName + orgImageName;
		theLargeFile = new File(theLargeImgPath);
		String theThumbnailPath;
		String thumbnailName;
		File thumbnailFile = null;
		// A name already starting with thumb_ whose file exists in the save directory serves as
		// its own thumbnail. Otherwise an existing thumb_ file is reused, and one is generated
		// from theLarge only when none exists.
		if (orgImageName.startsWith("thumb_") && theLargeFile.exists()) {
			theThumbnailPath = theLargeImgPath;
			thumbnailFile = new File(theThumbnailPath);
		} else {
			thumbnailName = "thumb_" + orgImageName;
			theThumbnailPath = theLargeImgName + thumbnailName;
			theThumbnailFile = new File(theThumbnailPath);
			if (theThumbnailFile.exists()) {
				thumbnailFile = new File(theThumbnailPath);
			} else {
				try {
					// If generation fails, the method returns before userFile and userFileThumb
					// change.
					ImageUtils.createImageThumbnailFile(this,
							theLarge, theThumbnailPath,
							800, 80);
					thumbnailFile = new File(theThumbnailPath);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
		}
		// Both files are set together, so updateUserInfo gets either the new pair or the earlier
		// one.
		userFile = new File(theLarge);
		userFileThumb = new File(theThumbnailPath);

		ImageView newImg = (ImageView) findViewById(R.id.head_portrait_img);
		// Shows the decoded bitmap right away; the upload happens only on save.
		newImg.setImageBitmap(bitmap);
	}
	// 分支选择拍照或者选择文件
	public void handlerSelectPic(int caseTakePhoto) {
		switch (caseTakePhoto) {
		case CASE_TAKE_PHOTO:
			String fileSavePath = "";
			// 保存路径经变量路径和时间戳
			String isHasSdcard = android.os.Environment.getExternalStorageState();
			// Camera output goes to external storage under /shs/ykh/user/<ids>/. If storage is not
			// mounted, the path stays empty and the user sees a message instead of the camera.
			if (isHasSdcard.equals(android.os.Environment.MEDIA_MOUNTED)) {
				String ids = shared.getString("ids", "");
				fileSavePath = getPicSavePath(ids);
			}
			if (YkhStringUtils.isEmpty(fileSavePath)) {
				YkhUtils.showMsgCenter(this, "无法保存照片，请检查SD卡是否挂载");
				break;
			}
			// Timestamp to the second, so each capture gets its own name,
			// ykh_<yyyyMMddHHmmss>.jpg.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
			String imageFileName = "ykh_".concat(timeStamp).concat(".jpg");
			File out = new File(fileSavePath, imageFileName);
			File saveDir = new File(fileSavePath);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			Uri uri = Uri.fromFile(out);
			// theLarge must be set before launching, because the camera result handler reads the
			// photo from this path rather than from the returned intent.
			theLarge = fileSavePath + imageFileName;
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 10);
			break;
		case CASE_CHOSE_PHOTO:
			// The gallery result carries a content Uri in the intent data, which
			// handlePickPicFromAlbum resolves to a file path.
			Intent getImage = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			getImage.setType("image/*");
			startActivityForResult(getImage, 11);
			break;
		}
	}
	// 处理读取的图片文件为bitmap文件并标记好路径
	private Pair<String, Bitmap> handlePickPicFromAlbum(Intent picReturnIntent) {
		if (null == picReturnIntent) {
			return null;
		}
		Bitmap bitmap = null;
		String picPath = "";
		Uri selectedImage = picReturnIntent.getData();
		if (selectedImage != null) {
			picPath = ImageUtils.getImagePath(selectedImage, UserInformationActivity.this);
		}
		// A resolved path becomes theLarge. Otherwise there is no file to upload, so the pick is
		// not taken.
		if (picPath != null) {
			theLarge = picPath;
		} else {
			return null;
		}
		// First tries the system micro thumbnail found by file name, then falls back to decoding
		// theLarge at 100 by 100.
		String imaName = FileUtil.getFileName(theLarge);
		if (imaName != null) {
			bitmap = ImageUtils.loadImgThumbnail(this, imaName,
					MediaStore.Images.Thumbnails.MICRO_KIND);
		}
		if (null == bitmap && !YkhStringUtils.isEmpty(theLarge)) {
			bitmap = ImageUtils.loadImgThumbnail(theLarge, 100, 100);
		}
		Pair<String, Bitmap> picPath_bitmap = new Pair<String, Bitmap>(picPath, bitmap);
		return picPath_bitmap;
	}
	// 处理调用摄像头拍照文件为bitmap文件并标记好路径
	private Pair<String, Bitmap> handlePickPicFromCamera(Intent picReturnIntent) {
		Bitmap bitmap = null;
		// The returned intent is not used. A 100 by 100 preview is loaded from theLarge and
		// rotated by the degree read from that file, so the preview is upright.
		if (!YkhStringUtils.isEmpty(theLarge)) {
			bitmap = ImageUtils.loadImgThumbnail(theLarge, 100, 100);
			int degree = ImageUtils.readPictureDegree(theLarge);
			bitmap = ImageUtils.rotateBitmapByDegree(bitmap, degree);
		}
		Pair<String, Bitmap> picPath_bitmap = new Pair<String, Bitmap>(theLarge, bitmap);
		return picPath_bitmap;
	}
	// 返回要保存的图片路径
	private String getPicSavePath(String ids) {
		// For ids 42 this gives <external storage>/shs/ykh/user/42/; an empty ids gives a path
		// ending in /user//.
		return Environment.getExternalStorageDirectory() + "/shs/ykh" + "/user/" + ids + "/";
	}
}
