/*
 * Holds one shop offer as four string properties, namely name, distance, offer price and send
 * time, each with a getter and setter.
 */
package com.jalriza.buymedicine.protocol;

public class ConfirmShopItem {
    /**
     * Distance, price and time are kept as text, so no unit or number format is enforced here.
     */
    private String shopName;
    private String distance;
    private String offerPrice;
    private String sendTime;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public ConfirmShopItem() {
        super();
    }

    /**
     * Arguments follow field order: name, distance, price, send time.
     */
    public ConfirmShopItem(String shopName,String distance,String offerPrice,String sendTime) {
        super();
        this.shopName=shopName;
        this.distance=distance;
        this.offerPrice=offerPrice;
        this.sendTime=sendTime;
    }
}
