/*
 * Plain holder for one release's version code, name, download URL, change log and update level. It
 * has setters for all five fields and getters for all but the name, and it does no parsing or
 * checks of its own.
 */
package com.jalriza.buymedicine.utils;

/**
 * 版本更新信息, read by UpdateManager from the update descriptor.
 */
public class UpdateInfo {
	private int verCode;
	private String verName;
	private String downloadUrl;
	private String updateLog;
	private String updateLevel;

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	public String getUpdateLevel() {
		return updateLevel;
	}

	public void setUpdateLevel(String updateLevel) {
		this.updateLevel = updateLevel;
	}
}
