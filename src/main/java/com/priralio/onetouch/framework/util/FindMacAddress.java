/*
 * Thread that looks up the MAC address off the caller's thread: a caller starts it, polls
 * isFinished and then reads getMacAddress, and both fields are volatile so the polling thread sees
 * the worker's writes.
 */
package com.priralio.onetouch.framework.util;

import android.content.Context;

/**
 * mac address를 찾는 스레드 (NetUtil.getMacAddressOnThread)
 */
public class FindMacAddress extends Thread {
    private Context mContext;
    private volatile boolean isFinished = false;
    private volatile String mMacAddress = null;

    public FindMacAddress(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        try {
            mMacAddress = NetUtil.getMacAddress(mContext);
        } finally {
            // Set in finally so a failed lookup still ends the wait, with the address left null.
            isFinished = true;
        }
    }

    public boolean isFinished() {
        return isFinished;
    }

    public String getMacAddress() {
        return mMacAddress;
    }
}
