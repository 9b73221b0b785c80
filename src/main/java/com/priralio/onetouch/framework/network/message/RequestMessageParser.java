/*
 * Reads one message from a stream into a NetMessage. It reads the 18-byte header field by field in
 * wire order, checking prefix, version, type and body length as each arrives, then reads exactly
 * bodyLength body bytes. The first bad field stops parsing with a MessageException carrying the
 * request-read status. One lazily created instance is shared, and every field is printed as it is
 * read.
 */
package com.priralio.onetouch.framework.network.message;

import com.priralio.onetouch.framework.message.IMessage;
import com.priralio.onetouch.framework.message.IMessageParser;
import com.priralio.onetouch.framework.message.MessageException;
import com.priralio.onetouch.framework.resource.NetworkStatusCode;
import com.priralio.onetouch.framework.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <b>  
 * 수신 stream을 NetMessage로 분석하는 parser 클래스<BR> 
 * </b> 
 * <PRE>
 * </PRE>
 */
public class RequestMessageParser implements IMessageParser {
	public static String TAG = RequestMessageParser.class.getSimpleName();
	
	public static RequestMessageParser instance = null;
	/**
	 * Builds the parser on the first call and hands back that same object afterwards.
	 */
	public static RequestMessageParser getInstance() {
		if (instance == null) {
			instance = new RequestMessageParser();
		}
		
		return instance;
	}

	/**
	 * @brief 기본 생성자
	 */
	private RequestMessageParser() {}

	@Override
	public IMessage parseMessage(InputStream inputStream) throws MessageException {
		byte[] bufferHeader = null;
		byte[] bufferBody= null;
		NetMessage requestMessage=null;
		try {
			// readFully waits until each field has arrived, and a stream that ends early fails with 1001.
			bufferHeader = new byte[Header.PACKET_LENGTH_HEADER];
			// offset marks where the next field lands in bufferHeader, so after the reserved byte
			// the buffer holds all 18 header bytes in wire order.
			int offset = 0;
			// Wraps the caller's stream without closing it; OneTouchClient, for example, closes
			// its socket itself after parsing.
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			{
				// header내 data 설정
				// prefix
				dataInputStream.readFully(bufferHeader, offset, Header.PACKET_LENGTH_PREFIX);
				String temp = new String(bufferHeader, offset, Header.PACKET_LENGTH_PREFIX);
				System.out.println(">>> read PREFIX bytes: "+ temp); 
				// The prefix must be exactly the two characters OT, otherwise nothing further is
				// read.
				if( !temp.equals("OT") ) {
					throw new MessageException("Request message data error: This is NOT valid message: PREFIX", NetworkStatusCode.STATUS_ERR_REQUEST_READ);
				}
				offset += Header.PACKET_LENGTH_PREFIX;
				// version
				dataInputStream.readFully(bufferHeader, offset, Header.PACKET_LENGTH_VERSION);
				temp = new String(bufferHeader, offset, Header.PACKET_LENGTH_VERSION);
				System.out.println(">>> read VERSION bytes: "+ temp);
				int version = 0;
				// A version that is not a number, or is a number other than 1, is rejected: "01"
				// parses to 1 and passes, while "02" fails.
				if( !StringUtil.isNumbericInteger(temp) ) {
					// 숫자가 아닐때
					throw new MessageException("Request message data error: The value is NOT supported value: VERSION", NetworkStatusCode.STATUS_ERR_REQUEST_READ);
				} else {
					version = Integer.parseInt(temp);
					if (version != Header.MESSAGE_VERSION) {
						// 지원하지 않는 버전
						throw new MessageException("Request message data error: The value is NOT supported value: VERSION", NetworkStatusCode.STATUS_ERR_REQUEST_READ);
					}
				}
				offset += Header.PACKET_LENGTH_VERSION;
				// type
				dataInputStream.readFully(bufferHeader, offset, Header.PACKET_LENGTH_TYPE);
				temp = new String(bufferHeader, offset, Header.PACKET_LENGTH_TYPE);
				System.out.println(">>> read TYPE bytes: "+ temp);
				int type = 0;
				if( !StringUtil.isNumbericInteger(temp) ) {
					// 숫자가 아닐때 
					throw new MessageException("Request message data error: The value is NOT supported value: TYPE", NetworkStatusCode.STATUS_ERR_REQUEST_READ);
				} else {
					type = Integer.parseInt(temp);
					// Only 1 (request) and 2 (response) are accepted in this one-digit field.
					if (type != Header.PACKET_VALUE_TYPE_REQUEST && type != Header.PACKET_VALUE_TYPE_RESPONSE) {
						// 지원하지 않는 type
						throw new MessageException("Request message data error: The value is NOT supported value: TYPE", NetworkStatusCode.STATUS_ERR_REQUEST_READ);
					}
				}
				offset += Header.PACKET_LENGTH_TYPE;
				// code
				dataInputStream.readFully(bufferHeader, offset, Header.PACKET_LENGTH_COMMAND);
				// Command and status are kept as raw four-character strings, with no check.
				String command = new String(bufferHeader, offset, Header.PACKET_LENGTH_COMMAND); // 숫자가 아닐수도 있으므로 검사하지 않는다.
				System.out.println(">>> read COMMAND bytes: "+ command);
				offset += Header.PACKET_LENGTH_COMMAND;
				// status
				dataInputStream.readFully(bufferHeader, offset, Header.PACKET_LENGTH_STATUS);
				String status = new String(bufferHeader, offset, Header.PACKET_LENGTH_STATUS); // 숫자가 아닐수도 있으므로 검사하지 않는다.
				System.out.println(">>> read STATUS bytes: "+ status);
				offset += Header.PACKET_LENGTH_STATUS;
				// body length
				dataInputStream.readFully(bufferHeader, offset, Header.PACKET_LENGTH_BODY_LENGTH);
				temp = new String(bufferHeader, offset, Header.PACKET_LENGTH_BODY_LENGTH);
				System.out.println(">>> read BODY_LENGTH bytes: "+ temp);
				int bodyLength = 0;
				if( !StringUtil.isNumbericInteger(temp) ) {
					// 숫자가 아닐때 
					throw new MessageException("Request message data error: The value is NOT supported value: BODY LENGTH", NetworkStatusCode.STATUS_ERR_REQUEST_READ);
				} else {
					bodyLength = Integer.parseInt(temp);
					// Negatives are refused here, before the value becomes an array size. A
					// four-character field caps the body at 9999 bytes.
					if (bodyLength < 0) {
						throw new MessageException("Request message data error: The value is NOT supported value: BODY LENGTH", NetworkStatusCode.STATUS_ERR_REQUEST_READ);
					}
				}
				offset += Header.PACKET_LENGTH_BODY_LENGTH;
				// reserved
				dataInputStream.readFully(bufferHeader, offset, Header.PACKET_LENGTH_RESERVED);
				// The reserved byte is kept as read, unchecked.
				String reserved = new String(bufferHeader, offset, Header.PACKET_LENGTH_RESERVED);
				System.out.println(">>> read RESERVED bytes: "+ reserved);
				
				// header분석
				Header header = new Header();
				header.setVersion(version);
				header.setType(type); // packet type
				header.setCommand(command); // packet command
				header.setStatus(status); // packet status
				header.setBodyLength(bodyLength);
				header.setReserved(reserved);
				header.setRawData(bufferHeader);
				
				// body content
				bufferBody = new byte[bodyLength];
				offset=0;
				// A length of 0 yields an empty array, so the body exists but holds no bytes.
				dataInputStream.readFully(bufferBody, offset, bodyLength);
				temp = new String(bufferBody);
				System.out.println(">>> read BODY bytes: "+ temp);
				// body 분석
				Body body = new Body();
				body.setRawData(bufferBody);

				requestMessage = new NetMessage();
				requestMessage.setHeader(header);
				requestMessage.setBody(body);
			}
		} catch (IOException e) {
			throw new MessageException(e, NetworkStatusCode.STATUS_ERR_REQUEST_READ);
		}
		finally
		{
			// Runs on failure too. Header bytes not yet read stay zero, and a body not yet reached
			// prints as empty.
			System.out.println(">>> input data: " + new String(bufferHeader !=null? bufferHeader: "".getBytes()) +""+ new String(bufferBody !=null? bufferBody: "".getBytes()));
		}

		
		// Every failure path throws, so a normal return always carries a complete header and body.
		return requestMessage;
	}

	public static void main(String[] args) {
		// Worked example: OT, version 01, type 1, command A000, status 0000, body length 0011,
		// reserved 0, then the 11 bytes Hello! STB.
		String packet = "OT011A000000000110Hello! STB.";
		IMessageParser parser = getInstance();
		try {
			NetMessage message = (NetMessage) parser.parseMessage(new ByteArrayInputStream(packet.getBytes()));
			System.out.println(message);
		} catch (MessageException e) {
			e.printStackTrace();
		}
	}

}
