package com.jalriza.buymedicine.standin;

/**
 * One area of the stand-in server's API (medicines, account, cart...). register() binds its paths:
 * r.post("/medicine/info", req -> ...). List the class in StandInServer.AREAS.
 */
public interface Api {
	void register(Router r);
}
