/*
 * Reports how many real data items something holds, apart from its displayed count.
 */
package com.jalriza.buymedicine.adapter.basepageadapter;

/**
 * 获取携带数据的实际数量
 *
 */
public interface RealSize {
	int getRealSize();
}
