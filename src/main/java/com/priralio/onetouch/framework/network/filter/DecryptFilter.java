/*
 * Decrypts a NetMessage's body with the Aes utility, stores the result as the new body, and sets
 * the header body length to the decrypted size. Cipher errors or a missing body become a
 * MessageException carrying the request-read status.
 */
package com.priralio.onetouch.framework.network.filter;

import com.priralio.onetouch.framework.message.IMessage;
import com.priralio.onetouch.framework.message.IMessageFilter;
import com.priralio.onetouch.framework.message.MessageException;
import com.priralio.onetouch.framework.network.message.NetMessage;
import com.priralio.onetouch.framework.resource.NetworkStatusCode;
import com.priralio.onetouch.framework.util.Aes;

/**
 * @brief 복호화
 */
public class DecryptFilter implements IMessageFilter {

	public static DecryptFilter instance = null;
	public static DecryptFilter getInstance() {
		if (instance == null) {
			instance = new DecryptFilter();
		}
		return instance;
	}
	
	/**
	 * @brief 기본 생성자
	 */
	private DecryptFilter() {
	}
	
	@Override
	public IMessage filterMessage(IMessage message) throws MessageException {
		NetMessage dMessage = (NetMessage) message;
		
		try {
			// EncryptFilter passes this same fixed string to Aes.encrypt, so both filters are tied
			// to one value. Changing it in one place alone breaks the pairing.
			byte[] newBody = Aes.decrypt(dMessage.getBody().getRawData(), "com.priralio.onetouch");
			dMessage.getBody().setRawData(newBody);
			// The decrypted size can differ from the ciphertext size, so the header length is
			// refreshed from newBody.
			dMessage.getHeader().setBodyLength(newBody.length);
			System.out.println(dMessage.getBody().toString());
		} catch (Exception e) {
			throw new MessageException(e, NetworkStatusCode.STATUS_ERR_REQUEST_READ);
		}
		return dMessage;
	}

}
