package com.priralio.onetouch.framework.network.client;

import com.priralio.onetouch.framework.message.MessageException;
import com.priralio.onetouch.framework.network.message.NetMessage;
import com.priralio.onetouch.framework.network.message.RequestMessageParser;
import com.priralio.onetouch.framework.util.LoggerA;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * @brief OneTouch작업을 위한 Client구현
 */
public class OneTouchClient {

	private static final String TAG = OneTouchClient.class.getSimpleName();

	/**
	 * @brief 메시지를 전송한다.
	 * @param host String 입력 - 서버 host정보
	 * @param port int 입력 - 서버 port정보
	 * @param connectionTimeout int 입력 - 서버 연결 timeout시간(ms)
	 * @param socketTimeout int 입력 - socket timeout시간(ms)
	 * @param request NetMessage 입력 - 전송할 메시지
	 * @return 수신한 응답 메시지 NetMessage 반환, 실패시 null
	 * @exception IOException socket close시 예외
	 * @exception MessageException 메시지 처리시 예외 발생
	 */
	public static NetMessage send(String host, int port, int connectionTimeout, int socketTimeout , NetMessage request) throws  IOException, MessageException {
		System.out.println("> connecting server... "+ host +":"+ port +", conTimeout: "+ connectionTimeout +", socketTimeout: "+ socketTimeout);

		NetMessage retMessage = null;

		SocketAddress serverAddr = new InetSocketAddress(host, port);// 연결할 서버 정보

		Socket socket = new Socket();

		try {
			// 서버에 연결 시도
			if (socketTimeout > 0) {
				// socket timeout값이 있는 경우에는 설정
				socket.setSoTimeout(socketTimeout);
			}
			if (connectionTimeout > 0) {
				// Connection timeout 값이 있는 경우
				socket.connect(serverAddr, connectionTimeout);
			} else {
				socket.connect(serverAddr);
			}
			System.out.println("> connected: "+ serverAddr);
			
			System.out.println("> write bytes: "+ new String(request.getRawData()));

			// Data 기록
			BufferedOutputStream bos = new BufferedOutputStream(socket.getOutputStream());
			bos.write(request.getRawData());
			bos.flush();
			
			// Response 처리
			retMessage = (NetMessage)RequestMessageParser.getInstance().parseMessage(socket.getInputStream());
		} catch (Exception e) {
			LoggerA.e(TAG, "send Exception="+ e);
		} finally {
			if(socket != null) {
				socket.close();
			}
		}

		return retMessage;
	}


}
