package com.jalriza.buymedicine.protocol.table;

/**
 * 首页一项。只有行式首页（不在构建中）填它，这里只留下类型。
 */
public class HomeItem {
}
