package com.jalriza.buymedicine.widget.pullview;

/** 
 * 所有实现上啦，下拉操作的 view 需要集成的接口 
 */  
public interface Pullable {  

	/** 
	 * 判断是否可以下拉，返回true 即允许拉下 
	 * @return true 可以下拉，否则false 
	 */  
	boolean canPullDown();  
	/** 
	 * 判断是否可以上拉，返回true即允许上拉 
	 * @return true 可以上拉，否则false 
	 */
	boolean canPullUp();  
}
