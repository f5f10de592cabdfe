/*
 * Parses a drugstore list reply into a status plus a list of inner DrugStore records. The store
 * array sits two levels down, at "data" inside the top-level "data" object. toJson writes the list
 * back as a flat array directly under "data", not inside a nested object.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "drugstoreListResponse")
public class DrugstoreListResponse extends Model {
    @Column(name = "status")
    public STATUS status;
    /**
     * fromJson only appends to this list. toJson iterates it without a null check, so it must stay
     * non-null.
     */
    public ArrayList<DrugStore> data = new ArrayList<>();

    public void fromJson(JSONObject itemObject) throws JSONException {
        if (itemObject != null) {
            STATUS status = new STATUS();
            status.fromJson(itemObject.optJSONObject("status"));
            this.status = status;


            JSONObject dataObject = itemObject.optJSONObject("data");
            // A missing or non-object outer "data" leaves subItemArray null and skips the loop
            // instead of failing.
            JSONArray subItemArray = dataObject != null ? dataObject.optJSONArray("data") : null;
            if (subItemArray != null) {
                for (int i = 0; i<subItemArray.length(); i++) {
                    JSONObject subItemObject = subItemArray.getJSONObject(i);
                    // DrugStore is an inner, non-static class, so each record is created bound to
                    // this response instance.
                    DrugstoreListResponse.DrugStore subItem = new DrugStore();
                    subItem.fromJson(subItemObject);
                    data.add(subItem);
                }
            }
        }
    }


    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();

        if (status!=null)localItemObject.put("status", status.toJson());

        JSONArray itemJSONArray=new JSONArray();
        for (int i=0;i<data.size();i++){
            DrugStore itemData = data.get(i);
            JSONObject itemJSONObject=itemData.toJson();
            itemJSONArray.put(itemJSONObject);
        }
        localItemObject.put("data",itemJSONArray);

        return localItemObject;
    }

    /**
     * One store entry, read from and written to a flat JSON object of string fields.
     */
    public class DrugStore{
        public String drugstore_ids;//药店id
        public String drugstore_nm;//药店名称
        public String deal_price;
        public String distance;
        public String drugstore_phone_no;//药店电话
        public String store_service_flag;


        public void fromJson(JSONObject itemObject) throws JSONException {

            drugstore_ids=itemObject.optString("drugstore_ids");

            // isNull is true both for a missing key and for an explicit JSON null. In either case
            // the field keeps its previous value, null on a new record.
            if(!itemObject.isNull("drugstore_nm"))
            {
                drugstore_nm=itemObject.optString("drugstore_nm");
            }

            if(!itemObject.isNull("deal_price")){
                deal_price=itemObject.optString("deal_price");
            }
            if(!itemObject.isNull("distance")){
                distance=itemObject.optString("distance");
            }
            if(!itemObject.isNull("drugstore_phone_no")){
                drugstore_phone_no=itemObject.optString("drugstore_phone_no");
            }
            // This field and drugstore_ids skip the isNull guard, so a missing key still
            // overwrites them with optString's fallback.
            store_service_flag =itemObject.optString("store_service_flag");

        }

        public JSONObject toJson() throws JSONException {
            JSONObject localItemObject = new JSONObject();

            // JSONObject.put with a null value removes the key, so unset fields are left out of
            // the output.
            localItemObject.put("drugstore_ids",drugstore_ids);
            localItemObject.put("drugstore_nm",drugstore_nm);
            localItemObject.put("deal_price",deal_price);
            localItemObject.put("distance",distance);
            localItemObject.put("drugstore_phone_no",drugstore_phone_no);
            localItemObject.put("store_service_flag", store_service_flag);
            return localItemObject;
        }
    }
}
