/*
 * Carries one call, SMS or MMS event as strings: its type code from Consts, the message text, the
 * sender's and receiver's numbers and names, and the send time.
 */
package com.priralio.onetouch.framework.data;

/**
 * \~korean OEM Event 정보 데이터 클래스
 * \~english OEM Event Information Data Class
 *
 */
public class OemEventMsgInfo {
	
	private String mType;
	private String mMsg;
	private String mSendCtn;
	private String mSendName;
	private String mReceiveCtn;
	private String mReceiveName;
	private String mSendTime;
	
	public String getmType() {
		return mType;
	}
	/**
	 * Every setter in this class ignores null, so a field that has been set keeps its old value.
	 * For example, setmType("2") followed by setmType(null) leaves "2". A field that is never set
	 * stays null.
	 */
	public void setmType(String mType) {
		if(null != mType){
			this.mType = mType;
		}
	}
	public String getmMsg() {
		return mMsg;
	}
	public void setmMsg(String mMsg) {
		if(null != mMsg){
			this.mMsg = mMsg;
		}
	}
	public String getmSendCtn() {
		return mSendCtn;
	}
	public void setmSendCtn(String mSendCtn) {
		if(null != mSendCtn){
			this.mSendCtn = mSendCtn;
		}
	}
	public String getmSendName() {
		return mSendName;
	}
	public void setmSendName(String mSendName) {
		if(null != mSendName){
			this.mSendName = mSendName;
		}
	}
	public String getmReceiveCtn() {
		return mReceiveCtn;
	}
	public void setmReceiveCtn(String mReceiveCtn) {
		if(null != mReceiveCtn){
			this.mReceiveCtn = mReceiveCtn;
		}
	}
	public String getmReceiveName() {
		return mReceiveName;
	}
	public void setmReceiveName(String mReceiveName) {
		if(null != mReceiveName){
			this.mReceiveName = mReceiveName;
		}
	}
	public String getmSendTime() {
		return mSendTime;
	}
	public void setmSendTime(String mSendTime) {
		if(null != mSendTime){
			this.mSendTime = mSendTime;
		}
	}
	/**
	 * Prints every field except the message text, so a logged event does not show its content.
	 */
	@Override
	public String toString() {
		return "type="+this.mType+"|send_ctn=="+this.mSendCtn+"|send_name="+this.mSendName+"|receive_ctn="+this.mReceiveCtn+"|receive_name="+this.mReceiveName+"+send_time="+this.mSendTime;
	}
	
}
