/*
 * Runs a TCP accept loop on its own thread. It binds either to loopback only or to all interfaces,
 * sets a read timeout on each accepted socket, and hands the socket and the shared controller to a
 * WorkerThread on the executor. Other threads can poll bindStatus to learn whether binding
 * succeeded. main wires the A999 ping command into a DefaultServiceControllerImpl with a pool of
 * 10 threads.
 */
package com.priralio.onetouch.framework.network.server;

import com.priralio.onetouch.framework.controller.IServiceController;
import com.priralio.onetouch.framework.network.message.RequestMessageParser;
import com.priralio.onetouch.framework.util.LoggerA;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Server
 */
public class Server implements Runnable{

	private static final String TAG = Server.class.getSimpleName();
	
	public static final int DEFAULT_THREAD_POOL_SIZE = 10;
	public  static final int SERVER_BINDING = 1;
	public  static final int SERVER_BINDED = 2;
	public  static final int SERVER_BIND_FAILED = 3;
	private static final int DEFAULT_PORT = 20202;
	private static final boolean DEFAULT_ONLY_LOCAL_BINDING = false;
	/**
	 * Applied to each accepted socket with setSoTimeout, so a read that waits longer than 3000 ms
	 * fails.
	 */
	private static final int DEFAULT_SOCKET_TIMEOUT = 3000;	// milliseconds
	
	protected int port = DEFAULT_PORT;
	protected boolean isOnlyLocalBinding = DEFAULT_ONLY_LOCAL_BINDING;	// True: only ckecking local access. False: can access for anyone.
	protected int threadPoolSize = DEFAULT_THREAD_POOL_SIZE;
	protected int socketTimeout = DEFAULT_SOCKET_TIMEOUT;	// milliseconds
	/**
	 * Volatile because the server thread writes it and other threads read it through
	 * getBindStatus. An IOException from accept after a successful bind also sets
	 * SERVER_BIND_FAILED.
	 */
	protected volatile int bindStatus = SERVER_BINDING;	// 1: SERVER_BINDING; 2: SERVER_BINDED

	protected ExecutorService executorService;
	protected IServiceController controller;

	private ServerSocket serverSocket;

	public Server(int port, boolean isOnlyLocalBinding, ExecutorService executorService,  IServiceController controller) {
		this.port = port;
		this.isOnlyLocalBinding = isOnlyLocalBinding;
		this.executorService = executorService;
		this.controller = controller;
	}

	public Server(int port, ExecutorService executorService,  IServiceController controller) {
		this(port, false, executorService, controller);
	}

	/**
	 * Listens on DEFAULT_PORT 20202 on all interfaces.
	 */
	public Server(ExecutorService executorService, IServiceController controllerClassName) {
		this(DEFAULT_PORT, false, executorService, controllerClassName);
	}
	
	/**
	 * Returns at once and binding happens later, so getBindStatus may still report SERVER_BINDING
	 * right after this call.
	 */
	public void start() {
		(new Thread(this)).start();
	}

	public void run() {
		try {
			LoggerA.i(TAG, ">>> Server starting...listen port: " + port);
			if (isOnlyLocalBinding) {
				InetAddress ia = InetAddress.getByName("127.0.0.1");
		        // The threadPoolSize value (10 by default) is used as the queue length for pending
		        // connections.
		        serverSocket = new ServerSocket(port, threadPoolSize, ia);
			} else {
				serverSocket = new ServerSocket(port);
			}
			LoggerA.i(TAG, ">>> Server started...: " + serverSocket);
			bindStatus = SERVER_BINDED;
			// accept blocks, so a shutdown of the executor is noticed only after the next
			// connection arrives.
			while (!executorService.isShutdown()) {
				Socket socket = serverSocket.accept();
				try {
					socket.setSoTimeout(socketTimeout);
					LoggerA.v(TAG, "-------------------->>> accepted from client: " + socket.getRemoteSocketAddress());
					executorService.execute(new WorkerThread(socket, controller));
				} catch (IOException | RuntimeException e) {
					// The rethrow ends the loop. An IOException reaches the catch below, while a
					// RuntimeException, such as a rejection by a shut-down executor, leaves run
					// after the finally block closes the server socket.
					socket.close();
					throw e;
				}
			}
			System.out.println(">>> Server shutdown.");
		} catch (IOException e) {
			bindStatus = SERVER_BIND_FAILED;
			e.printStackTrace();
		} finally {
			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public int getBindStatus() {
		return bindStatus;
	}

	public static void main(String[] args) {

		Hashtable<String, String> htCommandList = new Hashtable<String, String>();
		// The key is compared with the command field of the request header.
		htCommandList.put("A999", "com.priralio.onetouch.framework.network.server.A999");

		DefaultServiceControllerImpl c = new DefaultServiceControllerImpl();
		c.setRequestMessageParser(RequestMessageParser.getInstance());
		c.setCommandTable(htCommandList);
		
		Server ots = new Server(Executors.newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE), c);

		ots.start();
	}

}
