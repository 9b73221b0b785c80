/*
 * Mutable bean for one app entry read from the app-info properties: each field has a plain getter
 * and setter, used can also be set from the properties' text form, and toString prints all eight
 * fields for logs.
 */
package com.priralio.onetouch.framework.data;

import com.priralio.onetouch.framework.consts.Consts;

/**
 * \~korean 앱 정보 데이터 클래스 (assets/app_info.properties)
 * \~english Application Information Data Class
 *
 */
public class AppInfo {
	private int appId;
	private int index;
	private String action;
	private String pid;
	private String packageName;
	private String name;
	private boolean used;
	/**
	 * Kept apart from used; nothing in this class ties the two flags together.
	 */
	private boolean select;

	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isUsed() {
		return used;
	}
	public void setUsed(boolean used) {
		this.used = used;
	}
	/**
	 * The properties text "1" (Consts.DB_Y) marks the app as used.
	 */
	public void setUsed(String used) {
		// Any other text, null included, gives false, and calling equals on the constant keeps a
		// null argument from throwing.
		this.used = Consts.DB_Y.equals(used);
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public String toString() {
		return "AppInfo [appId=" + appId + ", index=" + index + ", action=" + action + ", pid=" + pid
				+ ", packageName=" + packageName + ", name=" + name + ", used=" + used + ", select=" + select + "]";
	}
}
