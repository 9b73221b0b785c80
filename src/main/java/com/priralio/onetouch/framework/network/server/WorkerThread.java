/*
 * Runnable that hands one accepted client socket to a shared controller so an executor thread
 * serves that connection; run only delegates, so reading, replying and any error are left to the
 * controller.
 */
package com.priralio.onetouch.framework.network.server;

import com.priralio.onetouch.framework.controller.IServiceController;

import java.net.Socket;

/**
 * 접속된 client socket 하나를 controller에 넘겨 처리한다.
 */
public class WorkerThread implements Runnable {
	private Socket socket;
	private IServiceController controller;

	public WorkerThread(Socket socket, IServiceController controller) {
		this.socket = socket;
		this.controller = controller;
	}

	public void run() {
		controller.handle(socket);
	}
}
