/*
 * Thread that fetches the version off the caller's thread for polling: isFinished turns true once
 * run ends, and getVersion then holds the result or null.
 */
package com.priralio.onetouch.framework.util;

/**
 * 기간계에서 버전을 받아오는 스레드 (ServiceUtil.requestVersionOnThread)
 */
public class RequestVersionWorker extends Thread {
    private volatile boolean isFinished = false;
    private volatile String mVersion = null;

    @Override
    public void run() {
        try {
            mVersion = ServiceUtil.requestVersion();
        } finally {
            // In finally so a request that throws still ends the wait, leaving the version null.
            isFinished = true;
        }
    }

    public boolean isFinished() {
        return isFinished;
    }

    public String getVersion() {
        return mVersion;
    }
}
