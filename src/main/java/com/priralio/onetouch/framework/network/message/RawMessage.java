package com.priralio.onetouch.framework.network.message;

/**
 * <b>  
 * binary(자유형) 메시지 기본 클래스<BR> 
 * </b> 
 * <PRE>
 * </PRE>
 */
public class RawMessage {

	/** raw데이터 */
	protected byte[] raw;
	
	/**
	 * @brief raw데이터 설정
	 * @param raw raw데이터
	 */	
	public void setRawData(byte[] raw) {
		this.raw = raw;
	}

	/**
	 * @brief raw데이터 반환
	 * @return raw raw데이터
	 */
	public byte[] getRawData() {
		return raw;
	}
}
