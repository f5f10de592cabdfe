/* Stand-in for the Baidu search SDK's RoutePlanSearch: the code only holds and destroys one. */
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
	public void destroy() {
	}
}
