/*
 * Sends one prepared request to a box, then posts the DataPack, now holding the reply or null, to
 * the TransactionManager instance for handleMessage.
 */
package com.priralio.onetouchapp.network;

import com.priralio.onetouch.framework.message.MessageException;
import com.priralio.onetouch.framework.network.client.OneTouchClient;
import com.priralio.onetouch.framework.network.message.NetMessage;
import com.priralio.onetouch.framework.ui.HandlerNotifier;

import java.io.IOException;

public class Transmitter implements Runnable {
    /**
     * Port used for every box by all Transmitters.
     */
    public static int mPort = 20202;
    private DataPack mDataPack = null;
    
    public static final int CONNECT_TIMEOUT = 3000; 
    public static final int SOCKET_TIMEOUT = 5000; 

    public Transmitter(DataPack dataPacket) {
        mDataPack = dataPacket;
    }

    public void run() {
        NetMessage retMsg = null;

        try {
            retMsg = OneTouchClient.send(mDataPack.getIp(), mPort,
            		CONNECT_TIMEOUT, SOCKET_TIMEOUT, mDataPack.getRequestData());
        } catch (IOException e) {
            e.printStackTrace();
            
        } catch (MessageException e) {
            e.printStackTrace();
        }

        // After either exception retMsg stays null, and handleMessage reports that as a timeout.
        mDataPack.setResponseData(retMsg);

        try{
            HandlerNotifier.notify(TransactionManager.getInstance(), 2, 0, 0, mDataPack);
        }catch (RuntimeException e) {
        }
    }

}
