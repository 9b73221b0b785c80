/*
 * Broadcast receiver that, on each broadcast, refreshes the shared network state first and only
 * then notifies, so both receivers of the message read the updated state.
 */
package com.priralio.onetouchapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.priralio.onetouch.framework.network.NetStateManager;
import com.priralio.onetouch.framework.ui.HandlerNotifier;
import com.priralio.onetouchapp.network.TransactionManager;

/**
 * Wi-Fi 상태 변경 수신: NetStateManager를 갱신하고 화면(what 1)과 TransactionManager(what 1, obj = action)에 알린다.
 */
public class NetConnectChangeReceiver extends BroadcastReceiver {

    private Handler mHandler = null;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetStateManager.getInstance().update(context.getApplicationContext());

        HandlerNotifier.notify(mHandler, HandlerNotifier.HANDLER_NETWORK, 0, 0, null);
        // The action rides along in obj so TransactionManager can tell which broadcast fired; the
        // screen handler gets no payload.
        HandlerNotifier.notify(TransactionManager.getInstance(), HandlerNotifier.HANDLER_NETWORK, 0, 0, intent.getAction());
    }
}
