/*
 * Holds one medicine row for a confirmation as seven string properties with plain getters and
 * setters. Nothing is validated or converted, so quantity and image references stay text and
 * readers parse them.
 */
package com.jalriza.buymedicine.protocol;

public class ConfirmMedicineItem {
    /**
     * Every field is a String, including confirm_qty; a quantity such as "2" must be parsed by
     * whoever reads it.
     */
    private String medicine_name;
    private String image_url;
    private String img_id;
    private String detail_description;
    private String confirm_shop;
    private String sign;
    private String confirm_qty;

    public String getMedicine_name() {
        return medicine_name;
    }

    public void setMedicine_name(String medicine_name) {
        this.medicine_name = medicine_name;
    }

    public String getImg_id() {
        return img_id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    public String getDetail_description() {
        return detail_description;
    }

    public void setDetail_description(String detail_description) {
        this.detail_description = detail_description;
    }

    public String getConfirm_shop() {
        return confirm_shop;
    }

    public void setConfirm_shop(String confirm_shop) {
        this.confirm_shop = confirm_shop;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getConfirm_qty() {
        return confirm_qty;
    }

    public void setConfirm_qty(String confirm_qty) {
        this.confirm_qty = confirm_qty;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /**
     * Leaves every field null until setters run.
     */
    public ConfirmMedicineItem() {
        super();
    }

    /**
     * Parameter order differs from field order: image_url comes last after confirm_qty, and
     * confirm_shop and sign come before confirm_qty. Passing arguments in field order would put
     * values in the wrong properties.
     */
    public ConfirmMedicineItem(String medicine_name, String img_id, String detail_description, String confirm_shop, String sign,String confirm_qty,String image_url) {
        super();
        this.medicine_name = medicine_name;
        this.image_url=image_url;
        this.img_id = img_id;
        this.detail_description = detail_description;
        this.confirm_qty = confirm_qty;
        this.confirm_shop = confirm_shop;
        this.sign = sign;
    }

}
