/*
 * Parses a response whose "data" object holds a "medicines" array of RcmdMedData and a "doctor"
 * array of RecommendDoctor, and writes the same shape back. Each list is replaced only when its
 * array is present, so an absent array keeps the earlier list or null. Any JSONException is caught
 * and printed, so both methods return normally. status comes from the constructor and is filled in
 * place.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedDrugsAndRecommendDoctorsResponse extends Model {
	/**
	 * 状态码
	 */
	public STATUS status;

	/**
	 * 相关药品
	 */
	public ArrayList<RcmdMedData> relatedDrugsList;

	/**
	 * 推荐医生
	 */
	public ArrayList<RecommendDoctor> recommendDocList;

	/**
	 * 构造函数
	 */
	public RelatedDrugsAndRecommendDoctorsResponse() {
		super();
		status = new STATUS();
	}

	/**
	 * 从json构造响应对象
	 * 
	 * @param jb
	 *            json对象
	 */
	public void fromJson(JSONObject jb) {
		if (jb != null) {
			try {
				// If this throws, the catch skips the whole data block.
				status.fromJson(jb.optJSONObject("status"));

				JSONObject obj = jb.optJSONObject("data");
				if (obj != null) {
					JSONArray medicinesArray = obj.optJSONArray("medicines");
					if (medicinesArray != null) {
						relatedDrugsList = new ArrayList<RcmdMedData>();
						int len = medicinesArray.length();
						for (int i = 0; i < len; i++) {
							RcmdMedData data = new RcmdMedData();
							// optJSONObject gives null for a non-object element, and
							// RcmdMedData.fromJson ignores null, so an empty entry is still added
							// and positions match the array.
							data.fromJson(medicinesArray.optJSONObject(i));
							relatedDrugsList.add(data);
						}
					}

					JSONArray doctorArray = obj.optJSONArray("doctor");
					if (doctorArray != null) {
						recommendDocList = new ArrayList<RecommendDoctor>();
						int len = doctorArray.length();
						for (int i = 0; i < len; i++) {
							RecommendDoctor data = new RecommendDoctor();
							// Same as for medicines: a null element adds an unfilled doctor.
							data.fromJson(doctorArray.optJSONObject(i));
							recommendDocList.add(data);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * "doctor" and "medicines" are written under "data", the shape fromJson reads.
	 */
	public JSONObject toJson() {
		JSONObject res = new JSONObject();
		try {
			res.put("status", status.toJson());
			JSONObject data = new JSONObject();
			// res holds a reference to data, so entries put later still appear, and "data" is
			// written even when both lists are null.
			res.put("data", data);

			if (recommendDocList != null) {
				JSONArray docArray = new JSONArray();
				for (int i = 0, len = recommendDocList.size(); i < len; i++) {
					docArray.put(recommendDocList.get(i).toJson());
				}
				data.put("doctor", docArray);
			}

			if (relatedDrugsList != null) {
				JSONArray medicinesArray = new JSONArray();
				for (int i = 0, len = relatedDrugsList.size(); i < len; i++) {
					// An exception here leaves "doctor" written but "medicines" out.
					medicinesArray.put(relatedDrugsList.get(i).toJson());
				}
				data.put("medicines", medicinesArray);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * An inner class, not static, so each instance is created through an enclosing response, as
	 * fromJson does.
	 */
	public class RecommendDoctor {
		/**
		 * 医生id
		 */
		public String id;
		/**
		 * 医生头像
		 */
		public String portrait;
		/**
		 * 医生名字
		 */
		public String NAME;

		/**
		 * 职称
		 */
		public String professional;
		
		/**
		 * 医院
		 */
		public String hospital;
		
		/**
		 * 科室
		 */
		public String departmentName;
		public String departmentDetailName;
		
		
		
		/**
		 * 擅长
		 */
		public String speciality;
		/**
		 * 0 表示未注册
		 * 1 表示已注册
		 */
		public int reg_doc;
		
		
		/**
		 * Missing string keys become "" and a missing reg_doc becomes 0.
		 */
		public void fromJson(JSONObject jsonObject){
			if(jsonObject!=null){
				id = jsonObject.optString("id");
				portrait = jsonObject.optString("portrait");
				NAME = jsonObject.optString("NAME");
				professional = jsonObject.optString("professional");
				hospital = jsonObject.optString("hospital");
				departmentName = jsonObject.optString("departmentName");
				departmentDetailName = jsonObject.optString("departmentDetailName");
				speciality = jsonObject.optString("speciality");
				reg_doc = jsonObject.optInt("reg_doc");
			}
		}
		
		/**
		 * Null fields are left out, because put with null removes the key. Errors are caught, so
		 * an object is always returned.
		 */
		public JSONObject toJson(){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("id", id);
				jsonObject.put("portrait", portrait);
				jsonObject.put("NAME", NAME);
				jsonObject.put("professional", professional);
				jsonObject.put("hospital", hospital);
				jsonObject.put("departmentName", departmentName);
				jsonObject.put("departmentDetailName",departmentDetailName);
				jsonObject.put("speciality",speciality);
				jsonObject.put("reg_doc",reg_doc);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
	}
}
