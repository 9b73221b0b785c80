package com.priralio.onetouch.framework.network.message;

import com.priralio.onetouch.framework.message.IMessage;

/**
 * <b>  
 * Network 메시지 구조를 가지는 메시지 클래스( Header + Body구조 )<BR> 
 * </b> 
 * <PRE>
 * </PRE>
 */
public class NetMessage extends RawMessage implements IMessage {
	private static final String TAG = NetMessage.class.getSimpleName();

	/** 헤더 */
    private Header header;   
	/** 바디 */
	private Body body; 
	/** 송신처 host정보 */
	private String host = null;
	
	public NetMessage() {}
	
	/**
	 * @brief 패킷 header 정보 반환
	 * @return Header header정보
	 */
	public Header getHeader() {
		return header;
	}

	/**
	 * @brief 패킷 header 정보 설정
	 * @param header (type: Header)
	 */
	public void setHeader(Header header) {
		this.header = header;
	}

	/**
	 * @brief 패킷 body정보 반환
	 * @return Body body정보
	 */
	public Body getBody() {
		return body;
	}

	/**
	 * @brief 패킷 body정보 설정
	 * @param body (type: Body)
	 */
	public void setBody(Body body) {
		this.body = body;
	}

	/**
	 * @brief 송신처 host정보 반환
	 * @return host 송신처 host정보
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @brief 송신처 host정보 설정
	 * @param host 송신처 host정보
	 */
	public void setHost(String host) {
		this.host = host;
	}

	@Override
	public String toString() {
		return this.getHeader()+"\n"+ this.getBody();
	}

	@Override
	public byte[] getRawData() {
		
		byte[] tempHeader = this.header.getRawData();
		byte[] tempBody = this.body==null ? null: this.body.getRawData();
		
		raw = new byte[tempHeader.length+(tempBody==null ? 0: tempBody.length)];
		System.arraycopy(tempHeader, 0, raw, 0, tempHeader.length);
		if( tempBody!=null ) {
			System.arraycopy(tempBody, 0, raw, tempHeader.length, tempBody.length);
		}

		return raw;
	}

	@Override
	public NetMessage clone() {
		NetMessage message = new NetMessage();
		message.setHeader(this.header.clone());
		message.setBody(this.body.clone());

		return message;
	}
}
