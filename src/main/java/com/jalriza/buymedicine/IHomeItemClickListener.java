/*
 * Callback for a click on a home-screen item, passing its view and data.
 */
package com.jalriza.buymedicine;

import android.view.View;

import com.jalriza.buymedicine.protocol.table.HomeItem;

public interface IHomeItemClickListener {

    void onHItemClick(View itemView, HomeItem item);

}
