package com.priralio.onetouch.framework.controller;

import com.priralio.onetouch.framework.message.IMessage;

import java.net.Socket;

/**
 * \~korean 서비스 컨트롤러 인터페이스
 * \~english Service Controller Interface
 *
 */
public interface IServiceController {
	
	/**
	 * Must equal the name of handle() below. Renaming one without the other breaks any lookup by
	 * this string.
	 */
	public static final String METHOD_NAME_handle = "handle";

	/**
	 * 클라이언트 및 서버에서 부른 일들을 각 컨트롤러에서 분배하고 데이터를 전송한다.
	 * @param socket 서버사이드 : client socket, 클라이언트사이드 : 접속된 server socket
	 * @return response IMessage
	 */
	public IMessage handle(Socket socket);
}
