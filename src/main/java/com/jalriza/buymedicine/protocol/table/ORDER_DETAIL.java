/*
 * Holds the full detail of one order and converts it to and from the server's JSON: order
 * identity, status, delivery, drugstore, receiver, prices and per-medicine lines. The scalar
 * fields are persisted as ORDER_DTL columns through the ActiveAndroid base class. fromJson reads
 * every known key and guards most optional text fields with isNull, so an absent or null value
 * leaves the field unchanged. It also rebuilds dtlList from the "order_dtl_list" array. toJson
 * writes the fields back under the keys fromJson reads, including the two renamed line fields, so
 * parsed JSON can be regenerated.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "ORDER_DTL")
public class ORDER_DETAIL extends Model {

    @Column(name = "ids")
    public String ids;

    @Column(name = "order_no")
    public String order_no;

    @Column(name = "order_dtl_no")
    public String order_dtl_no;

    @Column(name = "order_ids")
    public String order_ids;

    @Column(name = "order_status")
    public String order_status;

    @Column(name = "order_status2")
    public String order_status2;

    @Column(name = "order_time")
    public String order_time;

    /**
     * Set only when the key holds a non-null value. Otherwise it keeps its previous value, 0 on a
     * new object.
     */
    @Column(name = "payment_way")
    public int payment_way;

    /**
     * Order-level count read as an int from the top-level "medicine_amount" key. It is separate
     * from the string amount that each line in dtlList carries.
     */
    @Column(name = "medicine_amount")
    public int medicine_amount;

    @Column(name = "deli_price")
    public String deli_price;

    @Column(name = "deli_time")
    public String deli_time;

    @Column(name = "deli_end_time")
    public String deli_end_time;

    @Column(name = "drugstore_ids")
    public String drugstore_ids;

    @Column(name = "drugstore_img")
    public String drugstore_img;

    @Column(name = "drugstore_nm")
    public String drugstore_nm;

    @Column(name = "drugstore_add")
    public String drugstore_add;

    @Column(name = "drugstore_phone_no")
    public String drugstore_phone_no;

    @Column(name = "drugstore_point")
    public String drugstore_point;

    @Column(name = "receiver_nm")
    public String receiver_nm;

    @Column(name = "receiver_add")
    public String receiver_add;

    @Column(name = "receiver_tel")
    public String receiver_tel;

    @Column(name = "deal_price")
    public String deal_price;

    @Column(name = "final_price")
    public String final_price;

    @Column(name = "coupon_value")
    public String coupon_value;

    @Column(name = "coupon_info")
    public String coupon_info;

    @Column(name = "store_service_flag")
    public String store_service_flag;

    public ArrayList<OrderDtl> dtlList = new ArrayList<OrderDtl>();

    @Column(name = "remark")
    public String remark;

    /**
     * One medicine line of the order. Two fields use names that differ from their JSON keys:
     * reference_price maps to "medicine_price" and trade_nm maps to "medicine_nm", in both
     * directions.
     */
    public class OrderDtl {
        public String drugstore_ids;
        public String medicine_ids;
        public String medicine_pic;
        public String trade_nm;
        public String medicine_package;
        public String reference_price;
        public String medicine_amount;
        public String medicine_type;
        public String medicine_maker;
    }

    /**
     * A null argument changes nothing. Unguarded keys such as ids, order_status and drugstore_ids
     * become empty strings when missing, while guarded keys keep the value the object already had.
     */
    public void fromJson(JSONObject jObj) throws JSONException {
        if (jObj != null) {
            ids = jObj.optString("ids");
            order_no = jObj.optString("order_no");
            order_dtl_no = jObj.optString("order_dtl_no");
            order_ids = jObj.optString("order_ids");

            // isNull covers both a missing key and JSON null. Without the check, optString would
            // store a text form of the null instead of leaving the field as it was. The same guard
            // repeats for each optional field below.
            if (!jObj.isNull("order_time")) {
                order_time = jObj.optString("order_time");
            }

            order_status = jObj.optString("order_status");
            order_status2 = jObj.optString("order_status2");

            if (!jObj.isNull("deli_price")) {
                deli_price = jObj.optString("deli_price");
            }

            if (!jObj.isNull("deli_time")) {
                deli_time = jObj.optString("deli_time");
            }

            if (!jObj.isNull("deli_end_time")) {
                deli_end_time = jObj.optString("deli_end_time");
            }

            drugstore_ids = jObj.optString("drugstore_ids");

            if (!jObj.isNull("drugstore_img")) {
                drugstore_img = jObj.optString("drugstore_img");
            }

            if (!jObj.isNull("drugstore_nm")) {
                drugstore_nm = jObj.optString("drugstore_nm");
            }

            if (!jObj.isNull("drugstore_add")) {
                drugstore_add = jObj.optString("drugstore_add");
            }

            if (!jObj.isNull("drugstore_phone_no")) {
                drugstore_phone_no = jObj.optString("drugstore_phone_no");
            }

            if (!jObj.isNull("drugstore_point")) {
                drugstore_point = jObj.optString("drugstore_point");
            }

            if (!jObj.isNull("receiver_nm")) {
                receiver_nm = jObj.optString("receiver_nm");
            }

            if (!jObj.isNull("receiver_add")) {
                receiver_add = jObj.optString("receiver_add");
            }

            if (!jObj.isNull("receiver_tel")) {
                receiver_tel = jObj.optString("receiver_tel");
            }

            if (!jObj.isNull("final_price")) {
                final_price = jObj.optString("final_price");
            }

            if (!jObj.isNull("coupon_value")) {
                coupon_value = jObj.optString("coupon_value");
            }

            if (!jObj.isNull("coupon_info")) {
                coupon_info = jObj.optString("coupon_info");
            }

            store_service_flag = jObj.optString("store_service_flag");

            // The list is cleared before parsing, so repeated calls replace the lines instead of
            // adding to them. A missing "order_dtl_list" therefore leaves dtlList empty.
            JSONArray array = jObj.optJSONArray("order_dtl_list");
            dtlList.clear();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // A non-object element makes getJSONObject throw JSONException. The lines
                    // parsed before it stay in dtlList, and the top-level fields read after the
                    // loop (remark, deal_price, medicine_amount, payment_way) are not set.
                    JSONObject o = array.getJSONObject(i);
                    OrderDtl orderDtl = new OrderDtl();
                    orderDtl.reference_price = o.optString("medicine_price");
                    orderDtl.drugstore_ids = o.optString("drugstore_ids");
                    orderDtl.medicine_ids = o.optString("medicine_ids");
                    orderDtl.medicine_amount = o.optString("medicine_amount");
                    orderDtl.medicine_pic = o.optString("medicine_pic");
                    // Name, maker and package stay null on the new line when their keys are absent
                    // or null. The unguarded line fields become empty strings instead.
                    if (!o.isNull("medicine_nm")) {
                        orderDtl.trade_nm = o.optString("medicine_nm");
                    }
                    if (!o.isNull("medicine_maker")) {
                        orderDtl.medicine_maker = o.optString("medicine_maker");
                    }
                    if (!o.isNull("medicine_package")) {
                        orderDtl.medicine_package = o.optString("medicine_package");
                    }
                    orderDtl.medicine_type = o.optString("medicine_type");
                    dtlList.add(orderDtl);
                }
            }

            if (!jObj.isNull("remark")) {
                remark = jObj.optString("remark");
            }

            if (!jObj.isNull("deal_price")) {
                deal_price = jObj.optString("deal_price");
            }

            // optInt also converts a numeric string, so "3" gives 3, and a non-numeric value gives
            // 0. With the guard, a missing or null key leaves the previous count.
            if (!jObj.isNull("medicine_amount")) {
                medicine_amount = jObj.optInt("medicine_amount");
            }

            if (!jObj.isNull("payment_way")) {
                payment_way = jObj.optInt("payment_way");
            }
        }
    }

    /**
     * Null fields are dropped by org.json's put, so the output mirrors what fromJson set. Guarded
     * fields never seen in the input are absent, and unguarded ones appear as empty strings.
     * medicine_amount and payment_way are ints and are always present.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("ids", ids);
        localItemObject.put("order_no", order_no);
        localItemObject.put("order_dtl_no", order_dtl_no);
        localItemObject.put("order_ids", order_ids);
        localItemObject.put("order_time", order_time);
        localItemObject.put("deli_end_time", deli_end_time);
        localItemObject.put("order_status", order_status);
        localItemObject.put("deli_price", deli_price);
        localItemObject.put("deli_time", deli_time);
        localItemObject.put("drugstore_ids", drugstore_ids);
        localItemObject.put("drugstore_img", drugstore_img);
        localItemObject.put("drugstore_nm", drugstore_nm);
        localItemObject.put("drugstore_add", drugstore_add);
        localItemObject.put("drugstore_phone_no", drugstore_phone_no);
        localItemObject.put("drugstore_point", drugstore_point);
        localItemObject.put("receiver_nm", receiver_nm);
        localItemObject.put("receiver_add", receiver_add);
        localItemObject.put("receiver_tel", receiver_tel);
        localItemObject.put("final_price", final_price);
        localItemObject.put("coupon_value", coupon_value);
        localItemObject.put("coupon_info", coupon_info);
        localItemObject.put("store_service_flag", store_service_flag);
        // Written even when dtlList is empty. Each line maps back to the keys fromJson reads.
        JSONArray dtlArray = new JSONArray();
        for (OrderDtl orderDtl : dtlList) {
            JSONObject o = new JSONObject();
            o.put("medicine_price", orderDtl.reference_price);
            o.put("drugstore_ids", orderDtl.drugstore_ids);
            o.put("medicine_ids", orderDtl.medicine_ids);
            o.put("medicine_amount", orderDtl.medicine_amount);
            o.put("medicine_pic", orderDtl.medicine_pic);
            o.put("medicine_nm", orderDtl.trade_nm);
            o.put("medicine_maker", orderDtl.medicine_maker);
            o.put("medicine_package", orderDtl.medicine_package);
            o.put("medicine_type", orderDtl.medicine_type);
            dtlArray.put(o);
        }
        localItemObject.put("order_dtl_list", dtlArray);
        localItemObject.put("remark", remark);
        localItemObject.put("deal_price", deal_price);
        localItemObject.put("medicine_amount", medicine_amount);
        localItemObject.put("payment_way", payment_way);
        return localItemObject;
    }
}
