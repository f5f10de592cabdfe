/*
 * Wraps the medicine endpoints of the remote service: each public method builds a request object,
 * serialises it into a single "json" form parameter and sends it asynchronously through aq,
 * usually behind a progress dialog. Each reply arrives in an anonymous BeeCallback, which first
 * runs the base callback, then parses the body into a response class and copies the result into
 * the public fields. Only after that does it call OnMessageResponse, so anything reached from
 * there sees the updated fields. All list queries share medicineList: first-page calls clear or
 * replace it and "more" calls append to it, so callers must request page 1 before later pages.
 * Location-aware calls also send the current address coordinates as headers.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ZalteZa.Utils.JsonParser;
import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.external.androidquery.util.AQUtility;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.PAGINATED;
import com.jalriza.buymedicine.protocol.PAGINATION;
import com.jalriza.buymedicine.protocol.request.IndexNormalRequest;
import com.jalriza.buymedicine.protocol.request.LenovoRequest;
import com.jalriza.buymedicine.protocol.request.MedicineDetailRequest;
import com.jalriza.buymedicine.protocol.request.MedicineSearchRequest;
import com.jalriza.buymedicine.protocol.request.SearchRequest;
import com.jalriza.buymedicine.protocol.response.IndexNormalResponse;
import com.jalriza.buymedicine.protocol.response.LenovoResponse;
import com.jalriza.buymedicine.protocol.response.MedicineDetailResponse;
import com.jalriza.buymedicine.protocol.response.MedicineSearchResponse;
import com.jalriza.buymedicine.protocol.table.CODE;
import com.jalriza.buymedicine.protocol.table.MEDICINE;
import com.jalriza.buymedicine.protocol.table.MED_SPECIFICATION;
import com.jalriza.buymedicine.protocol.table.STATUS;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;
import com.jalriza.buymedicine.utils.AddrsManager;
import com.jalriza.buymedicine.utils.UserInfoManager;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicineModel extends BaseModel {
	
	/**
	 * Shared result list for every list query in this class. Depending on the method, it is
	 * cleared, appended to, or replaced by a new list object, so a reference kept from an earlier
	 * call may no longer be the live list.
	 */
	public ArrayList<MEDICINE> medicineList = new ArrayList<MEDICINE>();
	/**
	 * Written only by index(), which replaces it with the response's normalList when the reply
	 * succeeds.
	 */
	public ArrayList<CODE> codeList = new ArrayList<CODE>();
	/**
	 * Suggestion strings from lenovo(). Each successful reply replaces the whole list rather than
	 * adding to it.
	 */
	public ArrayList<String> lenovoList = new ArrayList<String>();
	
	/**
	 * Set here so readers never see null before the first reply. Each successful list reply then
	 * overwrites it with that reply's paging data.
	 */
	public PAGINATED paginated;
	/**
	 * Status of the most recent reply from any method. Some callbacks set it before checking the
	 * body for null and others only after, so a missing body updates it in some methods but not in
	 * others.
	 */
	public STATUS responseStatus;
	/**
	 * Stays null until a detail() reply succeeds, and after that holds the last successful result.
	 */
	public MEDICINE detail;
	/**
	 * Starts as an empty specification, so readers get an object even before getMedSpecification
	 * succeeds.
	 */
	public MED_SPECIFICATION specification = new MED_SPECIFICATION();
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	
	public MedicineModel(Context context) {
		super(context);
		paginated = new PAGINATED();
		// Private "userInfo" preferences. The shown code reads only the "ids" key from them, in
		// index().
		shared = context.getSharedPreferences("userInfo",
				context.MODE_PRIVATE);
		editor = shared.edit();
	}
	
	//搜索页面
	public void search(String keyWord, final int pageNo) {
		
		final SearchRequest request = new SearchRequest();
		MedicineSearchRequest filter = new MedicineSearchRequest();
		
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				MedicineModel.this.callback(url, jo, status);
				
				try {
					MedicineSearchResponse response = new MedicineSearchResponse();
					response.fromJson(jo);
					MedicineModel.this.responseStatus = response.status;
					
					// The clear runs before the success check, so a failed or empty first page
					// leaves the list empty. For example, a page 1 call whose reply has succeed 0
					// ends with medicineList of size 0.
					if (pageNo <= 1) {
						medicineList.clear();
					}
					
					if (null != jo && 1 == response.status.succeed) { 
						MedicineModel.this.paginated = response.paginated;
						// Drops incoming entries that equal ones already held, so pages that
						// overlap add nothing twice. This depends on whatever equality MEDICINE
						// defines.
						response.data.removeAll(medicineList); 
						MedicineModel.this.medicineList.addAll(response.data); 
					}
					
					// Outside the null check, so listeners are notified even when the body is null
					// or the reply failed.
					MedicineModel.this.OnMessageResponse(url, jo, status);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		};
		
		filter.keyword = keyWord;
		request.filter = filter;
		
		PAGINATION pagination = new PAGINATION();
		pagination.page = pageNo;
		// Ten items per page. Page n asks for items 10(n-1)+1 to 10n, so page 3 covers items 21 to
		// 30.
		pagination.count = 10;
		request.pagination = pagination;
		
		Map<String, String> params = new HashMap<String, String>();
		
		try {
			// A JSONException is only printed. The request is still sent, but without the json
			// parameter.
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// A coordinate of exactly 0 is sent as an empty header instead of a number. Other values
		// go through YkhStringUtils.toString.
		USER_ADDRESS mAddr = AddrsManager.getInstance().getAddrs();
		cb.url("/medicine/search").type(JSONObject.class)
				.params(params)
				.header("longitude", YkhStringUtils.toString(mAddr.longitude == 0 ? "":mAddr.longitude))
				.header("latitude", YkhStringUtils.toString(mAddr.latitude == 0 ? "":mAddr.latitude));
		
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		// aq shows the dialog while the request runs.
		aq.progress(dialog.mDialog).ajax(cb);
	}
	
	//首页
	@Deprecated
	public void index() {
		
		final IndexNormalRequest request = new IndexNormalRequest();
		
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				MedicineModel.this.callback(url, jo, status);
				
				try {
					
					IndexNormalResponse response = new IndexNormalResponse();
					
					response.fromJson(jo);
					
					MedicineModel.this.responseStatus = response.status;
					if (null != jo) {
						
						// On success it stores the codes and also saves the server's cart count
						// through UserInfoManager. When the body is null, listeners are not
						// notified at all.
						if (1 == response.status.succeed) { 
							MedicineModel.this.codeList = response.normalList;
							
							UserInfoManager.getInstance().saveCartCount(response.cart_count);
						}
						
						MedicineModel.this.OnMessageResponse(url, jo, status);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		// User ids saved under "ids", or an empty string if none are stored.
		request.user_ids = shared.getString("ids","");
		Map<String, String> params = new HashMap<String, String>();
		
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cb.url("/home").type(JSONObject.class).params(params);

		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog).ajax(cb);
	}
	
	//一般用药
	public void normalMedicinelist(String categoryId) {
		final SearchRequest request = new SearchRequest();
		MedicineSearchRequest filter = new MedicineSearchRequest();
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				MedicineModel.this.callback(url, jo, status);
				try {
					MedicineSearchResponse response = new MedicineSearchResponse();
					response.fromJson(jo);
					MedicineModel.this.responseStatus = response.status;
					if (null != jo) {
						// Cleared whenever a body arrives, even on failure. On success the field
						// is then pointed at response.data, which is a different list from the one
						// just cleared.
						medicineList.clear(); 
						if (1 == response.status.succeed) { 
							MedicineModel.this.paginated = response.paginated;
							MedicineModel.this.medicineList = response.data; 
						}
						MedicineModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		filter.categoryId = categoryId;
		request.filter = filter;
		PAGINATION pagination = new PAGINATION();
		// Always page 1. Following pages are fetched through normalMedicinelistMore with the same
		// category id.
		pagination.page = 1; 
		pagination.count = 10; 
		request.pagination = pagination;
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cb.url("/medicine/normalListForPage").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
	
	//一般用药更多
	public void normalMedicinelistMore(String categoryId,int pageNo) {
		final SearchRequest request = new SearchRequest();
		MedicineSearchRequest filter = new MedicineSearchRequest();
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				MedicineModel.this.callback(url, jo, status);
				try {
					MedicineSearchResponse response = new MedicineSearchResponse();
					response.fromJson(jo);
					MedicineModel.this.responseStatus = response.status;
					if (null != jo) {
						if (1 == response.status.succeed) { 
							MedicineModel.this.paginated = response.paginated;
							// Appends without removing duplicates, unlike search and medicinelist.
							// Calling it again with the same page therefore repeats items.
							MedicineModel.this.medicineList.addAll(response.data); 
						}
						MedicineModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		filter.categoryId = categoryId;
		request.filter = filter;
		PAGINATION pagination = new PAGINATION();
		pagination.page = pageNo ; // 页数
		pagination.count = 10; // 要取多少条
		request.pagination = pagination;
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cb.url("/medicine/normalListForPage").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
	
	//菜单筛选
	public void medicinelist(String categoryId,int sort, final int pageNo) {
		
		final SearchRequest request = new SearchRequest();
		MedicineSearchRequest filter = new MedicineSearchRequest();
		
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				MedicineModel.this.callback(url, jo, status);
				
				try {
					MedicineSearchResponse response = new MedicineSearchResponse();
					response.fromJson(jo);
					MedicineModel.this.responseStatus = response.status;
					
					// Same first-page rule as search: page 1 or lower clears the list before
					// success is known.
					if (pageNo <= 1) {
						medicineList.clear();
					}
					
					if (null != jo && 1 == response.status.succeed) { 
						MedicineModel.this.paginated = response.paginated;
						response.data.removeAll(medicineList); 
						MedicineModel.this.medicineList.addAll(response.data); 
					}
					
					MedicineModel.this.OnMessageResponse(url, jo, status);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		};
		filter.categoryId = categoryId;
		request.filter = filter;
		// Negative sort values are sent as 0. For example, -1 becomes 0 and 2 stays 2.
		request.sort =  Math.max(sort, 0);
		
		PAGINATION pagination = new PAGINATION();
		pagination.page = pageNo;
		pagination.count = 10;
		request.pagination = pagination;
		
		Map<String, String> params = new HashMap<String, String>();
		
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		USER_ADDRESS mAddr = AddrsManager.getInstance().getAddrs();
		// Same coordinate headers as search, sent to the list endpoint.
		cb.url("/medicine/list").type(JSONObject.class)
				.params(params).header("longitude", YkhStringUtils.toString(mAddr.longitude == 0 ? "":mAddr.longitude))
				.header("latitude", YkhStringUtils.toString(mAddr.latitude == 0 ? "":mAddr.latitude));
		
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
	
	/**
	 * 注意：这里的generic_nm是名称，不是ids
	 */
	public void getMedicineListByName(String genericNm,String disease_ids) {
		// The filter object is sent itself, with no SearchRequest around it, so generic_nm,
		// disease_ids and pagination sit at the top level of the json.
		final MedicineSearchRequest request = new MedicineSearchRequest();
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				MedicineModel.this.callback(url, jo, status);
				try {
					MedicineSearchResponse response = new MedicineSearchResponse();
					response.fromJson(jo);
					// When the body is null, neither responseStatus nor the listeners are touched,
					// so the previous status stays visible.
					if (null != jo) {
						MedicineModel.this.responseStatus = response.status;
						if (1 == response.status.succeed) { 
							MedicineModel.this.paginated = response.paginated;
							// Replaces the shared list with this reply's data. Follow-up pages
							// come from getMedicineListByNameMore with the same name and disease
							// ids.
							MedicineModel.this.medicineList = response.data; 
						}
						MedicineModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		request.generic_nm = genericNm;
		request.disease_ids = disease_ids;
		
		PAGINATION pagination = new PAGINATION();
		pagination.page = 1; 
		pagination.count = 10; 
		request.pagination = pagination;
		Map<String, String> params = new HashMap<String, String>();
		
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Same endpoint as the symptom variants. The two variants differ only in whether
		// disease_ids or symptom_ids is filled in.
		cb.url("/medicine/findByGenericNmForPage").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
	public void getMedicineListByNameMore(String genericNm,String disease_ids,int page) {
		final MedicineSearchRequest request = new MedicineSearchRequest();
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				MedicineModel.this.callback(url, jo, status);
				try {
					MedicineSearchResponse response = new MedicineSearchResponse();
					response.fromJson(jo);
					if (null != jo) {
						MedicineModel.this.responseStatus = response.status;
						if (1 == response.status.succeed) { 
							MedicineModel.this.paginated = response.paginated;
							// Appends the page to whatever list is current, with no duplicate
							// removal. Start with the page-1 method so the list begins fresh.
							MedicineModel.this.medicineList.addAll(response.data); 
						}
						MedicineModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		request.generic_nm = genericNm;
		request.disease_ids = disease_ids;
		
		PAGINATION pagination = new PAGINATION();
		pagination.page = page; 
		pagination.count = 10; 
		request.pagination = pagination;
		Map<String, String> params = new HashMap<String, String>(); 
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cb.url("/medicine/findByGenericNmForPage").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
	/**
	 * 注意：这里的generic_nm是名称，不是ids
	 */
	public void getMedicineListByNameWithSymtom(String genericNm,String symptom_ids) {
		final MedicineSearchRequest request = new MedicineSearchRequest();
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				MedicineModel.this.callback(url, jo, status);
				try {
					MedicineSearchResponse response = new MedicineSearchResponse();
					response.fromJson(jo);
					if (null != jo) {
						MedicineModel.this.responseStatus = response.status;
						if (1 == response.status.succeed) { 
							MedicineModel.this.paginated = response.paginated;
							MedicineModel.this.medicineList = response.data; 
						}
						MedicineModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		request.generic_nm = genericNm;
		// Symptom ids go in place of disease ids, and the rest of the request is the same as
		// getMedicineListByName.
		request.symptom_ids = symptom_ids;
		
		PAGINATION pagination = new PAGINATION();
		pagination.page = 1; 
		pagination.count = 10; 
		request.pagination = pagination;
		Map<String, String> params = new HashMap<String, String>();
		
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		cb.url("/medicine/findByGenericNmForPage").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
	
	/**
	 * 注意：这里的generic_nm是名称，不是ids
	 */
	public void getMedicineListByNameWithSymtomMore(String genericNm,String symptom_ids,int pageNo) {
		final MedicineSearchRequest request = new MedicineSearchRequest();
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				MedicineModel.this.callback(url, jo, status);
				try {
					MedicineSearchResponse response = new MedicineSearchResponse();
					response.fromJson(jo);
					if (null != jo) {
						MedicineModel.this.responseStatus = response.status;
						if (1 == response.status.succeed) { 
							MedicineModel.this.paginated = response.paginated;
							// Appends to the list set by getMedicineListByNameWithSymtom. Calling
							// it with pageNo 2, then 3, adds items 11–20, then 21–30.
							MedicineModel.this.medicineList.addAll(response.data); 
						}
						MedicineModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		request.generic_nm = genericNm;
		request.symptom_ids = symptom_ids;

		PAGINATION pagination = new PAGINATION();
		pagination.page = pageNo; 
		pagination.count = 10; 
		request.pagination = pagination;
		Map<String, String> params = new HashMap<String, String>(); 
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cb.url("/medicine/findByGenericNmForPage").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
	
	/**
	 * Fetches one medicine's details into detail. It does not touch medicineList.
	 */
	public void detail(final String medicineIds) {
		final MedicineDetailRequest request = new MedicineDetailRequest();
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// Logs the reply's headers as JSON before handling the body.
				AQUtility.debug("header", JsonParser.getJsonFromMap(new HashMap<String, String>(getHeaders())));
				MedicineModel.this.callback(url, jo, status);
				try {
					MedicineDetailResponse response = new MedicineDetailResponse();
					response.fromJson(jo);
					if (null != jo) {
						MedicineModel.this.responseStatus = response.status;
						if (1 == response.status.succeed) { 
							// The previous detail is kept when the reply fails.
							MedicineModel.this.detail = response.data; 
						}
						MedicineModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// The ids string is sent unchanged as the request's ids field.
		request.ids = medicineIds;
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		USER_ADDRESS mAddr = AddrsManager.getInstance().getAddrs();
		
		// Sends the current coordinates too, so the reply can depend on location.
		cb.url("/medicine/info").type(JSONObject.class)
				.params(params)
				.header("longitude", YkhStringUtils.toString(mAddr.longitude == 0 ? "":mAddr.longitude))
				.header("latitude", YkhStringUtils.toString(mAddr.latitude == 0 ? "":mAddr.latitude));
		
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
	
	//联想
	public void lenovo(String lenovoKey,String categoryId) {
		// Fetches suggestions for a partial keyword within a category into lenovoList.
		final LenovoRequest request = new LenovoRequest();
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				MedicineModel.this.callback(url, jo, status);
				try {
					LenovoResponse response = new LenovoResponse();
					response.fromJson(jo);
					MedicineModel.this.responseStatus = response.status;
					if (null != jo) {
						if (1 == response.status.succeed) { 
							// The whole list is replaced on success, so it shows only the newest
							// key's suggestions.
							MedicineModel.this.lenovoList = response.data; 
						}
						MedicineModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		request.lenovo_key = lenovoKey;
		request.category_id = categoryId;
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cb.url("/medicine/lenovo").type(JSONObject.class).params(params);
		// Unlike the other requests, this one runs without a progress dialog.
		aq.ajax(cb); 
	}

	//搜索（带分类），第一页
	public void search(String keyWord, String categoryId) {
		// Always starts at page 1, which clears medicineList when the reply arrives.
		searchForPage(keyWord, categoryId, 1);
	}

	//搜索（带分类），更多
	public void searchMore(String keyWord, String categoryId, int pageNo) {
		// Any pageNo of 2 or more appends. Passing 1 or less clears the list, just as search does.
		searchForPage(keyWord, categoryId, pageNo);
	}

	/**
	 * Page 1 replaces medicineList, later pages are appended to it.
	 */
	private void searchForPage(String keyWord, String categoryId, final int pageNo) {
		final SearchRequest request = new SearchRequest();
		MedicineSearchRequest filter = new MedicineSearchRequest();
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				MedicineModel.this.callback(url, jo, status);
				try {
					MedicineSearchResponse response = new MedicineSearchResponse();
					response.fromJson(jo);
					MedicineModel.this.responseStatus = response.status;
					if (null != jo) {
						// The clear happens only when a body arrived, unlike search(keyWord,
						// pageNo), which clears even for a null body. Entries are appended without
						// duplicate removal.
						if (pageNo <= 1) {
							medicineList.clear();
						}
						if (1 == response.status.succeed) {
							MedicineModel.this.paginated = response.paginated;
							MedicineModel.this.medicineList.addAll(response.data);
						}
						MedicineModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		filter.keyword = keyWord;
		// Both keyword and category are set, so the server gets a search narrowed to one category.
		filter.categoryId = categoryId;
		request.filter = filter;
		PAGINATION pagination = new PAGINATION();
		pagination.page = pageNo;
		pagination.count = 10;
		request.pagination = pagination;
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		USER_ADDRESS mAddr = AddrsManager.getInstance().getAddrs();
		cb.url("/medicine/searchForPage").type(JSONObject.class)
				.params(params)
				.header("longitude", YkhStringUtils.toString(mAddr.longitude == 0 ? "":mAddr.longitude))
				.header("latitude", YkhStringUtils.toString(mAddr.latitude == 0 ? "":mAddr.latitude));
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}

	//说明书：{"status", "data": [{"itemLabel", "itemContent"}]}
	public void getMedSpecification(String medIds) {
		final MedicineDetailRequest request = new MedicineDetailRequest();
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				MedicineModel.this.callback(url, jo, status);
				try {
					if (null != jo) {
						STATUS responseStatus = new STATUS();
						// The status is read straight from the "status" object rather than through
						// a response class. optJSONObject returns null when that key is missing or
						// is not an object.
						responseStatus.fromJson(jo.optJSONObject("status"));
						MedicineModel.this.responseStatus = responseStatus;
						if (1 == responseStatus.succeed) {
							MED_SPECIFICATION spec = new MED_SPECIFICATION();
							// Parses the "data" array of label and content items into a new
							// specification object.
							spec.fromJson(jo.optJSONArray("data"));
							// Swapped in only on success, so a failed reply keeps the previous
							// specification.
							MedicineModel.this.specification = spec;
						}
						MedicineModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// Uses the same request type as detail(), filling only ids.
		request.ids = medIds;
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reply shape: {"status", "data": [{"itemLabel", "itemContent"}]}.
		cb.url("/medicine/instraction").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
}
