/*
 * Maps one order and its ordered medicines between a server JSON object and a row of the ORDERS
 * table, using the ActiveAndroid base class. fromJson copies the top-level keys into the columns.
 * It turns each element of the "medicines" array into an OrderDetail and appends it to dtls.
 * toJson rebuilds an object under the same key names, so a parsed order can be written back out.
 * Most fields are plain optString or optInt reads; the final price, coupon value and medicine
 * count are set only when their key holds a real value.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "ORDERS")
public class ORDER_DATA extends Model {

    @Column(name = "ids")
    public String ids;

    @Column(name = "order_no")
    public String order_no;

    @Column(name = "order_time")
    public String order_time;

    @Column(name = "order_status")
    public String order_status;

    @Column(name = "medicine_count")
    public String medicine_count;

    @Column(name = "final_price")
    public String final_price;

    @Column(name = "coupon_value")
    public String coupon_value;

    @Column(name = "name")
    public String name;

    @Column(name = "receive_type")
    public int receive_type;

    @Column(name = "out_threshold_time")
    public String out_threshold_time;

    /**
     * Filled only by fromJson from the "medicines" array and written back under that same key by
     * toJson. It starts empty and is never null.
     */
    @Column(name = "order_detail")
    public ArrayList<OrderDetail> dtls = new ArrayList<OrderDetail>();

    /**
     * One ordered medicine as it appears in the "medicines" array. Every field is a string copied
     * from the JSON, prices and amounts included. It is an inner class, so each instance needs an
     * enclosing ORDER_DATA, which fromJson supplies.
     */
    public class OrderDetail {

        public String medicine_ids;

        public String medicine_nm;

        public String medicine_package;

        public String medicine_type;

        public String medicine_maker;

        public String medicine_dealprice;

        public String medicine_finalprice;

        public String medicine_amount;

        /**
         * Created together with the detail so fromJson can set pic_address without a null check.
         * In the JSON the icon is a flat string, not a nested object.
         */
        public MEDICINE_PIC medicine_icon = new MEDICINE_PIC();

    }

    /**
     * A null argument leaves every field untouched. Unguarded string keys that are missing become
     * empty strings.
     */
    public void fromJson(JSONObject jObj) throws JSONException {
        if (jObj != null) {
            ids = jObj.optString("ids");
            order_no = jObj.optString("order_no");
            order_time = jObj.optString("order_time");
            order_status = jObj.optString("order_status");
            name = jObj.optString("name");
            // optInt gives 0 when the key is missing or its value cannot be read as a number, so 0
            // also means no receive type was given.
            receive_type = jObj.optInt("receive_type");
            out_threshold_time = jObj.optString("out_threshold_time");
            // isNull is true both for an absent key and for JSON null. In either case these three
            // fields keep their previous value, null on a new object, instead of the text form of
            // the null that optString would return.
            if (!jObj.isNull("final_price")) {
                final_price = jObj.optString("final_price");
            }
            if (!jObj.isNull("coupon_value")) {
                coupon_value = jObj.optString("coupon_value");
            }
            if (!jObj.isNull("medicine_count")) {
                medicine_count = jObj.optString("medicine_count");
            }
            // A missing or non-array "medicines" value yields null here, and then no details are
            // added.
            JSONArray array = jObj.optJSONArray("medicines");
            if (array != null) {
                // Each entry is appended to dtls, which is not cleared first, so calling fromJson
                // twice on the same object lists the medicines twice.
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws JSONException if an element is not an object. The parse
                    // then stops partway, and the entries already added stay in dtls.
                    JSONObject subItemObject = array.getJSONObject(i);
                    OrderDetail orderDtl = new OrderDetail();
                    orderDtl.medicine_ids = subItemObject.optString("medicine_ids");
                    orderDtl.medicine_nm = subItemObject.optString("medicine_nm");
                    orderDtl.medicine_package = subItemObject.optString("medicine_package");
                    orderDtl.medicine_type = subItemObject.optString("medicine_type");
                    orderDtl.medicine_maker = subItemObject.optString("medicine_maker");
                    orderDtl.medicine_dealprice = subItemObject.optString("medicine_dealprice");
                    orderDtl.medicine_finalprice = subItemObject.optString("medicine_finalprice");
                    orderDtl.medicine_amount = subItemObject.optString("medicine_amount");
                    orderDtl.medicine_icon.pic_address = subItemObject.optString("medicine_icon");
                    dtls.add(orderDtl);
                }
            }
        }
    }

    /**
     * org.json's put drops a key whose value is null, so fields never set, such as the guarded
     * prices, are left out rather than written as null. receive_type is an int and is always
     * written.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("order_no", order_no);
        localItemObject.put("ids", ids);
        localItemObject.put("order_time", order_time);
        localItemObject.put("order_status", order_status);
        // Always written under "medicines", as an empty array when dtls is empty, so fromJson can
        // read the result back.
        JSONArray medicines = new JSONArray();
        for (OrderDetail orderDtl : dtls) {
            JSONObject subItemObject = new JSONObject();
            subItemObject.put("medicine_ids", orderDtl.medicine_ids);
            subItemObject.put("medicine_nm", orderDtl.medicine_nm);
            subItemObject.put("medicine_package", orderDtl.medicine_package);
            subItemObject.put("medicine_type", orderDtl.medicine_type);
            subItemObject.put("medicine_maker", orderDtl.medicine_maker);
            subItemObject.put("medicine_dealprice", orderDtl.medicine_dealprice);
            subItemObject.put("medicine_finalprice", orderDtl.medicine_finalprice);
            subItemObject.put("medicine_amount", orderDtl.medicine_amount);
            subItemObject.put("medicine_icon", orderDtl.medicine_icon.pic_address);
            medicines.put(subItemObject);
        }
        localItemObject.put("medicines", medicines);
        localItemObject.put("medicine_count", medicine_count);
        localItemObject.put("coupon_value", coupon_value);
        localItemObject.put("final_price", final_price);
        localItemObject.put("name", name);
        localItemObject.put("receive_type", receive_type);
        localItemObject.put("out_threshold_time", out_threshold_time);
        return localItemObject;
    }
}
