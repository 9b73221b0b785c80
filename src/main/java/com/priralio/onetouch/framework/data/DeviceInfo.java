/*
 * Holds one device's record as plain mutable fields: id, IP, type, model name, denial state, last
 * connect time, place name, STB password and SSID, plus selection and bottom-line flags. Every
 * value is a string except the two flags, and no setter checks or converts its input. getUseName
 * picks the label to show, and toString prints every field.
 */
package com.priralio.onetouch.framework.data;

/**
 * \~korean 디바이스 정보 데이터 클래스
 * \~english Device Information Data Class
 *
 */
public class DeviceInfo {

	//디바이스 고유값
	private String mId;
	//디바이스 접근 IP
	private String mIp;
	//디바이스 타입
	private String mDeviceType;
	//디바이스 이름(모델명)
	private String mDeviceName;
	//디바이스 거부상태
	private String mDenial;
	//디바이스 마지막 접속시간
	private String mLastConnectTime;
	//디바이스 별명(없으면 디바이스 이름 사용)
	private String mPlace;
	//디바이스 STB 비밀번호
	private String mStbPw;
	//디바이스 선택여부
	private boolean isSelect;
	//디바이스 bottom line여부
	private boolean isLastText;
	
	//유박스 SSID
	private String mSSID;
	
	
	public String getmSSID() {
		return mSSID;
	}
	public void setmSSID(String m_SSID) {
		this.mSSID = m_SSID;
	}
	/**
	 * This flag exists only for display and has no matching column in the DEVICE_INFO table.
	 */
	public boolean isLastText() {
		return isLastText;
	}
	public void setLastText(boolean isLastText) {
		this.isLastText = isLastText;
	}
	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public String getmIp() {
		return mIp;
	}
	public void setmIp(String mIp) {
		this.mIp = mIp;
	}
	public String getmDeviceType() {
		return mDeviceType;
	}
	public void setmDeviceType(String mDeviceType) {
		this.mDeviceType = mDeviceType;
	}
	public String getmDeviceName() {
		return mDeviceName;
	}
	public void setmDeviceName(String mDeviceName) {
		this.mDeviceName = mDeviceName;
	}
	public String getmDenial() {
		return mDenial;
	}
	public void setmDenial(String mDenial) {
		this.mDenial = mDenial;
	}
	public String getmLastConnectTime() {
		return mLastConnectTime;
	}
	public void setmLastConnectTime(String mLastConnectTime) {
		this.mLastConnectTime = mLastConnectTime;
	}
	public String getmStbPw() {
		return mStbPw;
	}
	public void setmStbPw(String mStbPw) {
		this.mStbPw = mStbPw;
	}
	public String getmPlace() {
		return mPlace;
	}
	public void setmPlace(String mPlace) {
		this.mPlace = mPlace;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * Prefers the place name and falls back to the model name. A place of "Living room" gives
	 * "Living room", while a null or empty place with the name "ABC" gives "ABC". The fallback is
	 * not checked, so a null model name comes back as null.
	 */
	public String getUseName(){
		if( getmPlace() != null && !"".equals(getmPlace())  ) {
			return getmPlace();
		}else{
			return getmDeviceName();
		}
	}

	@Override
	public String toString() {
		return "DeviceInfo [mId=" + mId + ", mIp=" + mIp + ", mDeviceType="
				+ mDeviceType + ", mDeviceName=" + mDeviceName + ", mDenial="
				+ mDenial + ", mLastConnectTime=" + mLastConnectTime
				+ ", mPlace=" + mPlace + ", mStbPw=" + mStbPw + ", isSelect="
				+ isSelect + ", isLastText=" + isLastText + ", SSID=" + mSSID +"]";
	}
}
