package com.priralio.onetouch.framework.network.message;

import com.priralio.onetouch.framework.message.IMessage;
import com.priralio.onetouch.framework.util.StringUtil;

import java.util.ArrayList;

/**
 * <b>  
 * Network Message Header구조 클래스<BR> 
 * 메시지 버전 1 : Header구조(18bytes) <br>
 * 	struct	ST_PACKET_HEADER { char[2:prefix] + char[2:version] + char[1:type] + char[4:command] + char[4:status] + char[4:bodyLength] + char[1:reserved] }
 * </b> 
 * <PRE>
 * </PRE>
 */
public class Header extends RawMessage implements IMessage {
	
	/** Packet Data구간의 길이(prefix)(i.e, OT) */
	public static final int PACKET_LENGTH_PREFIX  			
				= "OT".length();
	/** Packet Data구간의 길이(version) */
	public static final int PACKET_LENGTH_VERSION			= 2;
	/** Packet Data구간의 길이(type) */
	public static final int PACKET_LENGTH_TYPE				= 1;
	/** Packet Data구간의 길이(command code) */
	public static final int PACKET_LENGTH_COMMAND		= 4;
	/** Packet Data구간의 길이(status) */
	public static final int PACKET_LENGTH_STATUS		= 4;
	/** Packet Data구간의 길이(body length) */
	public static final int PACKET_LENGTH_BODY_LENGTH		= 4;
	/** Packet Data구간의 길이(reserved) */
	public static final int PACKET_LENGTH_RESERVED		= 1;
	/** 총Packet길이 */
	public static final int PACKET_LENGTH_HEADER			= PACKET_LENGTH_PREFIX
																			+ PACKET_LENGTH_VERSION
																			+ PACKET_LENGTH_TYPE
																			+ PACKET_LENGTH_COMMAND
																			+ PACKET_LENGTH_STATUS
																			+ PACKET_LENGTH_BODY_LENGTH
																			+ PACKET_LENGTH_RESERVED;
	
	/** Message version1	*/
	public static final int MESSAGE_VERSION = 1;

	/** Packet type 값 1 (요청 메시지)*/
	public static final int PACKET_VALUE_TYPE_REQUEST 	= 1; 
	/** Packet type 값 2 (응답 메시지)*/
	public static final int PACKET_VALUE_TYPE_RESPONSE 	= 2; 

	/** message버젼 숫자 */
	private int version; 
	/** 패킷 타입(1:요청, 2:응답) */
	private int type; 
	/** 패킷 커맨드 */
	private String command; 
	/** 패킷 상태 */
	private String status; 
	/** 바디 길이 */
	private int bodyLength;
	/** 예약 */
	private String reserved;
	
	/** 정의된 type값들 목록*/
	private static ArrayList<Integer> definedTypeList = new ArrayList<Integer>();

	/**
	 * @brief Message version정보 반환
	 * @return Message version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @brief Message version정보 설정
	 * @param version (type: int)
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * @brief 패킷 type 반환
	 * @return int 패킷 type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @brief 패킷 type 설정
	 * @param type (type: int)
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @brief 패킷 command정보 반환
	 * @return String 패킷 command 정보
	 */
	public String getCommand() {
		return command;
	}

	/**
	 * @brief 패킷 command정보 설정
	 * @param commandCode (type: String)
	 */
	public void setCommand(String commandCode) {
		this.command = commandCode;
	}

	/**
	 * @brief 패킷 상태 정보 반환
	 * @return String 패킷 상태 정보
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @brief 패킷 상태 정보 설정
	 * @param status (type: String)
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @brief 바디 길이 정보 반환
	 * @return int 바디 길이 정보
	 */
	public int getBodyLength() {
		return bodyLength;
	}

	/**
	 * @brief 바디 길이 정보 설정
	 * @param bodyLength (type: int)
	 */
	public void setBodyLength(int bodyLength) {
		this.bodyLength = bodyLength;
	}

	/**
	 * @brief 예약필드값 반환
	 * @return 예약된 필드값
	 */
	public String getReserved() {
		return reserved;
	}

	/**
	 * @brief 예약필드값 설정
	 * @param reserved (type: String)
	 */
	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	@Override
	public String toString() {		
		return new StringBuffer("[Header]")
				.append(" version: ").append(this.version)
				.append(", type: ").append(this.type)
				.append(", command: ").append(this.command)
				.append(", status: ").append(this.status)
				.append(", body length: ").append(this.bodyLength)
				.append(", reserved: ").append(this.reserved)
				.toString();
	}

	/**
	 * @brief 파라미터가 존재하는 type값인지 확인한다.
	 * @param type type값
	 * @return 존재하면 true, 아니면 false
	 */
	public static boolean existType(int type) {
		return definedTypeList.contains(type);
	}

	@Override
	public Header clone() {
		Header header = new Header();
		header.setVersion(this.version); 
		header.setType(this.type); 
		header.setCommand(this.command);
		header.setStatus(this.status);
		header.setBodyLength(this.bodyLength);
		header.setReserved(this.reserved);

		return header;
	}
	
	@Override
	public byte[] getRawData() {
		int offset = 0;
		byte[] headerRaw = new byte[Header.PACKET_LENGTH_HEADER];
		// prefix
		System.arraycopy("OT".getBytes(), 0, headerRaw, offset, "OT".length());
		offset += "OT".length();
		// version
		System.arraycopy(StringUtil.addZeroStart(this.version, PACKET_LENGTH_VERSION).getBytes(), 0, headerRaw, offset, Header.PACKET_LENGTH_VERSION);
		offset += Header.PACKET_LENGTH_VERSION;
		// type code
		System.arraycopy(StringUtil.addZeroStart(this.type, PACKET_LENGTH_TYPE).getBytes(), 0, headerRaw, offset, Header.PACKET_LENGTH_TYPE);
		offset += Header.PACKET_LENGTH_TYPE;		
		// command code
		System.arraycopy(this.command.getBytes(), 0, headerRaw, offset, Header.PACKET_LENGTH_COMMAND);
		offset += Header.PACKET_LENGTH_COMMAND;
		// status
		System.arraycopy(this.status.getBytes(), 0, headerRaw, offset, Header.PACKET_LENGTH_STATUS);
		offset += Header.PACKET_LENGTH_STATUS;
		// body length
		System.arraycopy(StringUtil.addZeroStart(this.bodyLength, PACKET_LENGTH_BODY_LENGTH).getBytes(), 0, headerRaw, offset, Header.PACKET_LENGTH_BODY_LENGTH);
		offset += Header.PACKET_LENGTH_BODY_LENGTH;
		// reserved
		System.arraycopy(this.reserved.getBytes(), 0, headerRaw, offset, Header.PACKET_LENGTH_RESERVED);
		offset += Header.PACKET_LENGTH_RESERVED;
		
		return headerRaw;
	}
}
