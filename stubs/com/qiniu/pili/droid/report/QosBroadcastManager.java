// Stand-in for the Qiniu Pili QoS report SDK's QosBroadcastManager: in-process broadcasts by action.
package com.qiniu.pili.droid.report;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one process-wide map of receivers to filters; sendBroadcast picks the receivers whose
 * filter has the action only when its main-looper task runs, so registrations changed before then
 * count.
 */
public class QosBroadcastManager {
    private static final QosBroadcastManager INSTANCE = new QosBroadcastManager();

    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    private QosBroadcastManager() {
    }

    public static QosBroadcastManager getInstance() {
        return INSTANCE;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            receivers.put(receiver, filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
        }
    }

    /** Delivers on the main thread to the receivers then registered for the intent's action. */
    public void sendBroadcast(final Intent intent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<BroadcastReceiver> targets = new ArrayList<>();
                synchronized (receivers) {
                    for (Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
                        if (entry.getValue().hasAction(intent.getAction())) {
                            targets.add(entry.getKey());
                        }
                    }
                }
                for (BroadcastReceiver receiver : targets) {
                    // getInstance takes no Context, so the receivers get none.
                    receiver.onReceive(null, intent);
                }
            }
        });
    }
}
