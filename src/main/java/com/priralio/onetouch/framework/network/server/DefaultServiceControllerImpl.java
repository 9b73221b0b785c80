/*
 * Serves one socket connection per call to handle. It parses the request from the socket's input
 * stream and records the remote address. It runs the before-filters, then maps the header command
 * through the command table to a class name and loads that class by reflection. It calls the
 * class's handleMessage and generateMessage, then runs the after-filters. Any failure becomes an
 * error reply with command "9999". In every case, handle writes the stored response's raw bytes
 * and closes the output stream. The parser and the command table must be set before handle is
 * called; otherwise each call answers with a system error.
 */
package com.priralio.onetouch.framework.network.server;

import com.priralio.onetouch.framework.controller.IServiceController;
import com.priralio.onetouch.framework.message.HandleMessage;
import com.priralio.onetouch.framework.message.IMessage;
import com.priralio.onetouch.framework.message.IMessageFilter;
import com.priralio.onetouch.framework.message.IMessageParser;
import com.priralio.onetouch.framework.message.MessageException;
import com.priralio.onetouch.framework.network.message.Body;
import com.priralio.onetouch.framework.network.message.Header;
import com.priralio.onetouch.framework.network.message.NetMessage;
import com.priralio.onetouch.framework.resource.NetworkStatusCode;
import com.priralio.onetouch.framework.util.LoggerA;
import com.priralio.onetouch.framework.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

public class DefaultServiceControllerImpl implements IServiceController {
	
	public static String TAG = DefaultServiceControllerImpl.class.getSimpleName();
	
	private IMessageParser messageParser;
	/**
	 * Maps a header command code to a fully qualified class name. That class needs a public
	 * no-argument constructor and public handleMessage(IMessage) and generateMessage(IMessage)
	 * methods.
	 */
	private Hashtable<String, String> htCommand;
	/**
	 * Filters run in the order they were added, and each receives the message returned by the
	 * previous one, so a filter can replace the message entirely.
	 */
	private ArrayList<IMessageFilter> flBeforeAction = new ArrayList<IMessageFilter>();
	private ArrayList<IMessageFilter> flAfterAction = new ArrayList<IMessageFilter>();
	
	public IMessageParser getMessageParser() {
		return messageParser;
	}

	public void setRequestMessageParser(IMessageParser messageParser) {
		this.messageParser = messageParser;
	}

	public Hashtable<String, String> getCommandTable() {
		return htCommand;
	}

	public void setCommandTable(Hashtable<String, String> htCommand) {
		this.htCommand = htCommand;
	}
	
	public boolean addFilterBeforeAction(IMessageFilter filter) {
		return flBeforeAction.add(filter);
	}

	public boolean addFilterAfterAction(IMessageFilter filter) {
		return flAfterAction.add(filter);
	}

	/**
	 * @see com.priralio.onetouch.framework.controller.IServiceController
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public IMessage handle(Socket connection) {
		// The wrapper is created before the try block so that the catch and finally blocks can
		// always store and read the response in it.
		IMessage msg = new HandleMessage();
		OutputStream output = null;
		try {
			// These checks are made inside the try block so that a missing setup becomes an error
			// reply to the client instead of an exception thrown out of handle.
			if (messageParser == null) {
				throw new MessageException("System error: Message parser NOT exist.", NetworkStatusCode.STATUS_ERR_SYSTEM_MESSAGE_PARSER_NOT_EXIST);
			}
			if (htCommand == null) {
				throw new MessageException("System error: Command list NOT exist.", NetworkStatusCode.STATUS_ERR_SYSTEM_COMMAND_LIST_NOT_EXIST);
			}
			
			// Reads come from a socket on which Server has set a timeout, so a client that stops
			// sending makes the parser fail and produces an error reply.
			IMessage reqMsg = messageParser.parseMessage(connection.getInputStream());
			((NetMessage)reqMsg).setHost(connection.getInetAddress().getHostAddress());
			LoggerA.d(TAG, "remote IP: " + ((NetMessage)reqMsg).getHost());
			for (IMessageFilter filter : flBeforeAction) {
				reqMsg = filter.filterMessage(reqMsg);
			}
			((HandleMessage)msg).setRequestMessage(reqMsg);
			// Parse cmd class
			String actionName = htCommand.get(((NetMessage)reqMsg).getHeader().getCommand());
			// A command missing from the table and a class name that cannot be loaded give the
			// same client-facing error and status.
			if (actionName == null) {
				throw new MessageException("Request message data error: The value is NOT supported value: COMMAND", NetworkStatusCode.STATUS_ERR_REQUEST_READ);
			}
			Class clz;
			try {
				clz = Class.forName(actionName);
			} catch (ClassNotFoundException e) {
				throw new MessageException("Request message data error: The value is NOT supported value: COMMAND", NetworkStatusCode.STATUS_ERR_REQUEST_READ);
			}
			
			// handle command by class method
			Object obj = clz.newInstance();
			Method co = clz.getMethod("handleMessage", new Class[]{IMessage.class});
			IMessage resMsg = (IMessage) co.invoke(obj, reqMsg);
			// generate response message
			co = clz.getMethod("generateMessage", new Class[]{IMessage.class});
			// generateMessage receives the wrapper rather than the request, and reaches the
			// request through getRequestMessage. This call's result replaces whatever
			// handleMessage returned.
			resMsg = (IMessage) co.invoke(obj, msg);
			// The last filter's result is the response that is stored in msg and written below.
			for (IMessageFilter filter : flAfterAction) {
				resMsg = filter.filterMessage(resMsg);
			}
			((HandleMessage)msg).setResponseMessage(resMsg);
		} catch (Exception e) {
			e.printStackTrace();
			// A handler's MessageException arrives wrapped by Method.invoke; any other failure
			// answers with status 1001.
			if (e instanceof InvocationTargetException && e.getCause() instanceof MessageException) {
				// The handler's own status and text are used for the reply, so a handler can
				// choose the error code the client sees.
				e = (MessageException) e.getCause();
			} else if (!(e instanceof MessageException)) {
				e = new MessageException(e, NetworkStatusCode.STATUS_ERR_REQUEST_READ);
			}
			// parse exception to message
			if (e instanceof MessageException) {
				// The error reply is stored only when no response was stored before the failure.
				if (((HandleMessage)msg).getResponseMessage() == null) {	// if not responsed, return error message.
					// For example, a missing command table gives the body "System error: Command
					// list NOT exist." with a body length of 37. That length is a character count,
					// which matches the byte count only for single-byte text.
					Header header = new Header();
					header.setVersion(Header.MESSAGE_VERSION);
					header.setType(Header.PACKET_VALUE_TYPE_RESPONSE);
					header.setCommand("9999");
					header.setStatus(StringUtil.addZeroStart(((MessageException)e).getStatus(), Header.PACKET_LENGTH_STATUS));
					header.setBodyLength(e.getMessage().length());	// bytes length of body raw data
					header.setReserved("0");
					Body body = new Body();
					body.setRawData(e.getMessage().getBytes());
					NetMessage resMsg = new NetMessage();
					resMsg.setHeader(header);
					resMsg.setBody(body);
					((HandleMessage)msg).setResponseMessage(resMsg);
				}
			}
		} finally {
			// Write message
			try {
				// Closing a socket's output stream also closes the socket, so each connection
				// carries exactly one request and one response.
				output = connection.getOutputStream();
				output.write(((NetMessage)((HandleMessage)msg).getResponseMessage()).getRawData());
				System.out.println(">>> output data: " + new String(((NetMessage)((HandleMessage)msg).getResponseMessage()).getRawData()));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The returned wrapper holds the request (if it was parsed) and the response that was
		// written.
		return msg;
	}

}
