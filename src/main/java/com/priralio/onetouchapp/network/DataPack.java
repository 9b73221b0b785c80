/*
 * Carries one network transaction's inputs and results: the protocol constant, target IP, a
 * Handler for results, request and response NetMessage objects, and app ids for the phone and the
 * set-top box. Setting the protocol also derives a short command string through setCommand, so
 * callers set the protocol first and read getCommand afterwards. Protocols outside the switch
 * leave command unset, which stays null on a fresh object.
 */
package com.priralio.onetouchapp.network;

import android.os.Handler;

import com.priralio.onetouch.framework.network.message.NetMessage;
import com.priralio.onetouchapp.consts.Protocol;

public class DataPack {

    private int protocol;
    private String ip;
    private String oemEventMsg;
    private Handler handler;
    private NetMessage requestData;
    private NetMessage responseData;
    private String command;
    /**
     * Starts false and only changes through setSearchFinish.
     */
    private boolean isSearchFinish = false;
    private int phoneRunAppId;
    private int stbRunAppId;
    
    public String getOemEventMsg() {
        return oemEventMsg;
    }

    public void setOemEventMsg(String eventMsg) {
        oemEventMsg = eventMsg;
    }


    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;

        // Deriving the command here keeps protocol and command in step; calling setCommand
        // directly with another value would leave the two fields disagreeing.
        setCommand(protocol);
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public NetMessage getRequestData() {
        return requestData;
    }

    public void setRequestData(NetMessage requestData) {
        this.requestData = requestData;
    }

    public NetMessage getResponseData() {
        return responseData;
    }

    public void setResponseData(NetMessage responseData) {
        this.responseData = responseData;
    }

    public String getCommand() {
        return command;
    }

    /**
     * Maps a protocol constant to its command code. Several protocols share one code: HELLO,
     * SEARCH_FULL and CONNECT_CHECK all give "A000", so the command alone cannot tell them apart.
     */
    public void setCommand(int protocol) {

        switch (protocol) {
        case Protocol.HELLO:
        case Protocol.SEARCH_FULL:
        case Protocol.CONNECT_CHECK:
            command = "A000";
            break;
        case Protocol.KEEP_ALIVE:
            command = "A002";
            break;
        case Protocol.RUN_APP:
            command = "A003";
            break;
        case Protocol.SET_CLIENT_INFO:
            command = "A004";
            break;
        case Protocol.OEM_EVENT_RECEIVED:
            command = "A005";
            break;
        case Protocol.VERSION_INFO:
            command = "S000";
            break;
        case Protocol.RUN_ONETOUCH_STB:
            command = "A006";
            break;
        // An unlisted protocol leaves command unchanged, so it keeps any earlier value, or null if
        // none was ever set.
        default:
            break;
        }

    }

    public boolean isSearchFinish() {
        return isSearchFinish;
    }

    public void setSearchFinish(boolean isSearchFinish) {
        this.isSearchFinish = isSearchFinish;
    }

    public int getPhoneRunAppId() {
        return phoneRunAppId;
    }

    public void setPhoneRunAppId(int phoneRunAppId) {
        this.phoneRunAppId = phoneRunAppId;
    }

    public int getStbRunAppId() {
        return stbRunAppId;
    }

    public void setStbRunAppId(int stbRunAppId) {
        this.stbRunAppId = stbRunAppId;
    }

    @Override
    public String toString() {
        // Lists every field except oemEventMsg; handler and the message objects print through
        // their own toString, and null fields print as "null".
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("DataPack [");
        strBuf.append("protocol=");
        strBuf.append(protocol);
        strBuf.append(", ip=");
        strBuf.append(ip);
        strBuf.append(", handler=");
        strBuf.append(handler);
        strBuf.append(", requestData=");
        strBuf.append(requestData);
        strBuf.append(", responseData=");
        strBuf.append(responseData);
        strBuf.append(", command=");
        strBuf.append(command);
        strBuf.append(", isSearchFinish=");
        strBuf.append(isSearchFinish);
        strBuf.append(", phoneRunAppId=");
        strBuf.append(phoneRunAppId);
        strBuf.append(", stbRunAppId=");
        strBuf.append(stbRunAppId);
        strBuf.append("]");
        return strBuf.toString();
    }
}
