/*
 * Parses the home screen reply. From the nested "data" object it reads a cart count, a city list,
 * two single cities, a user address and three item arrays, which become typed HOME_ITEM_LIST
 * groups. Each non-empty group is sorted and added to dataList, and dataList is then ordered by
 * group type. toJson reverses this: it rebuilds the "data" object and sends each group's items
 * back to the array key that matches the group's type.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.table.CITY;
import com.jalriza.buymedicine.protocol.table.HOME_ITEM;
import com.jalriza.buymedicine.protocol.table.HOME_ITEM_LIST;
import com.jalriza.buymedicine.protocol.table.STATUS;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "homeResponse")
public class HomeResponse extends Model {
    @Column(name = "status")
    public STATUS status;
    public int cart_count;
    public USER_ADDRESS userAddress;
    /**
     * Left null unless the reply has a "cities" array; toJson then leaves out the "cities" key.
     */
    public List<CITY> cities;
    public CITY lastcity;
    public CITY currentycity;

    /**
     * Filled only by fromJson, which appends, so parsing twice into the same instance adds a
     * second set of groups.
     */
    public List<HOME_ITEM_LIST> dataList = new ArrayList<>();

    public void fromJson(JSONObject itemObject) throws JSONException {
        if (itemObject != null) {

            STATUS status = new STATUS();
            status.fromJson(itemObject.optJSONObject("status"));
            this.status = status;

            JSONObject data = itemObject.optJSONObject("data");
            if (data != null) {

                // optInt falls back to 0, so a missing "cart_count" gives 0.
                cart_count = data.optInt("cart_count");
                JSONArray cityArray = data.optJSONArray("cities");
                if (cityArray != null) {
                    cities = new ArrayList<>();
                    for (int i = 0; i < cityArray.length(); i++) {
                        CITY city = new CITY();
                        city.fromJson(cityArray.getJSONObject(i));
                        cities.add(city);
                    }
                }

                // These three objects are created whenever "data" exists, even if their own keys
                // are missing, so toJson then writes all three.
                lastcity = new CITY();
                lastcity.fromJson(data.optJSONObject("lastcity"));
                currentycity = new CITY();
                currentycity.fromJson(data.optJSONObject("currentycity"));

                userAddress = new USER_ADDRESS();
                userAddress.fromJson(data.optJSONObject("userAddress"));

                // list types: 0 carousel images, 1 medicine tags, 2 ads
                HOME_ITEM_LIST autoImgs = new HOME_ITEM_LIST(0),
                        medTags = new HOME_ITEM_LIST(1),
                        ads = new HOME_ITEM_LIST(2);

                JSONArray autoImgsJArray = data.optJSONArray("carouselList");
                if (autoImgsJArray != null) {
                    autoImgs.fromJson(autoImgsJArray);
                    // Empty groups are dropped, so each fromJson call adds at most three groups.
                    if (autoImgs.size() != 0) {
                        autoImgs.sort();
                        dataList.add(autoImgs);
                    }
                }

                JSONArray medTagsJArray = data.optJSONArray("normalList");
                if (medTagsJArray != null) {
                    medTags.fromJson(medTagsJArray);
                    if (medTags.size() != 0) {
                        medTags.sort();
                        dataList.add(medTags);
                    }
                }

                JSONArray adsJArray = data.optJSONArray("adList");
                if (adsJArray != null) {
                    ads.fromJson(adsJArray);
                    if (ads.size() != 0) {
                        ads.sort();
                        dataList.add(ads);
                    }
                }

                // Ascending type keeps the groups in the order 0, 1, 2. The sort is stable, so
                // after a second parse the list 0, 2, 0, 2 becomes 0, 0, 2, 2. The types are 0 to
                // 2, so the subtraction cannot overflow.
                Collections.sort(dataList, new Comparator<HOME_ITEM_LIST>() {
                    @Override
                    public int compare(HOME_ITEM_LIST lhs, HOME_ITEM_LIST rhs) {
                        return lhs.type - rhs.type;
                    }
                });


            }


        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (status != null) {
            jsonObject.put("status", status.toJson());
        }

        // The "data" object is always written. If fromJson never saw one, it holds only cart_count
        // and the three arrays.
        JSONObject dataJsonObject = new JSONObject();
        dataJsonObject.put("cart_count", cart_count);
        if (cities != null) {
            JSONArray cityArray = new JSONArray();
            for (CITY city : cities) {
                cityArray.put(city.toJson());
            }
            dataJsonObject.put("cities", cityArray);
        }
        if (lastcity != null) {
            dataJsonObject.put("lastcity", lastcity.toJson());
        }
        if (currentycity != null) {
            dataJsonObject.put("currentycity", currentycity.toJson());
        }
        if (userAddress != null) {
            dataJsonObject.put("userAddress", userAddress.toJson());
        }

        if (dataList != null) {
            JSONArray imgArray = new JSONArray(), medArray = new JSONArray(), adArray = new JSONArray();
            for (HOME_ITEM_LIST home_ITEM_LIST : dataList) {
                if (home_ITEM_LIST.getHomeItems() != null) {
                    for (HOME_ITEM home_ITEM : home_ITEM_LIST.getHomeItems()) {
                        // Items are routed by their group's type, not by the group's position in
                        // dataList. Types other than 0, 1 or 2 are dropped.
                        switch (home_ITEM_LIST.type) {
                            case 0:
                                imgArray.put(home_ITEM.toJson());
                                break;
                            case 1:
                                medArray.put(home_ITEM.toJson());
                                break;
                            case 2:
                                adArray.put(home_ITEM.toJson());
                                break;
                            default:
                                break;

                        }
                    }
                }
            }
            // The three arrays are written even when empty, so a group dropped during parsing
            // comes back as an empty array.
            dataJsonObject.put("carouselList", imgArray);
            dataJsonObject.put("normalList", medArray);
            dataJsonObject.put("adList", adArray);
        }
        jsonObject.put("data", dataJsonObject);
        return jsonObject;
    }
}
