/*
 * Reads the reply to adding an order into a status, the cart item count, an order id string and a
 * list of ORDER_SUMMARY entries, and writes them back in the same nesting. Everything except
 * status sits inside a data object. fromJson fills the list the constructor created, and toJson
 * always emits a data object, even when nothing was read.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.table.ORDER_SUMMARY;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name="orderAddResponse")
public class OrderAddResponse extends Model {
    @Column(name = "status")
    public STATUS status;
    /**
     * Created once in the constructor and refilled in place by fromJson, so a reference to it
     * taken earlier sees the new contents.
     */
    public List<ORDER_SUMMARY> order_summaries;
    public String m_order_ids;
    /**장바구니 아이템 갯수*/
    public Long cart_count;

    public OrderAddResponse() {
        order_summaries = new ArrayList<ORDER_SUMMARY>();
    }

    public void fromJson(JSONObject jsonObject) throws JSONException {

        if(jsonObject != null){
            STATUS status = new STATUS();
            status.fromJson(jsonObject.optJSONObject("status"));
            this.status = status;

            // cart_count, m_order_ids and orders all live inside the data object, which may be
            // absent, for example in an error reply.
            JSONObject jObj=jsonObject.optJSONObject("data");
            if(jObj == null){
                return;
            }
            // optInt gives 0 for a missing or non-numeric value, so an absent count reads as 0,
            // not null.
            cart_count = (long) jObj.optInt("cart_count");
            m_order_ids = jObj.optString("m_order_ids");
            JSONArray jOrders = jObj.optJSONArray("orders");
            // Old summaries are cleared only when a new orders array arrives; without one the
            // previous list is kept.
            if(jOrders != null){
                order_summaries.clear();
                List<ORDER_SUMMARY> ordersummary = ORDER_SUMMARY.getOrderList(jOrders);
                order_summaries.addAll(ordersummary);
            }
        }

    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        if (status != null) {
            localItemObject.put("status", status.toJson());
        }

        JSONObject data= new JSONObject();
        data.put("cart_count", cart_count);
        data.put("m_order_ids",m_order_ids);

        JSONArray jsonArray = new JSONArray();
        if (order_summaries != null) {
            int size = order_summaries.size();
            for (int i = 0; i < size; i++) {
                ORDER_SUMMARY item = order_summaries.get(i);
                jsonArray.put(item.toJson());
            }
            data.put("orders",jsonArray);
        }

        localItemObject.put("data", data);

        return localItemObject;
    }
}
