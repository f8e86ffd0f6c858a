/*
 * Keeps one process-wide instance that stores the application context and passes QoS settings and
 * message-type intents to the reporting library's broadcast manager. Call init with a non-null
 * context before sending; until then, or after init(null), both send methods drop intents
 * silently.
 */
package com.pili.pldroid.player.qos;

import android.content.Context;
import android.content.Intent;

import com.qiniu.pili.droid.report.QosBroadcastManager;
import com.qiniu.pili.droid.report.QosEnv;
import com.qiniu.pili.droid.report.core.QosReporter;

public class QosReportManager {
    public Context context;

    private QosReportManager() {

    }

    /**
     * Holder is loaded, and INSTANCE built, on the first call here; JVM class initialization makes
     * this thread-safe.
     */
    public static QosReportManager getInstance() {
        return QosReportManager.Holder.INSTANCE;
    }

    public void init(Context ctx) {
        if (ctx != null) {
            // Keeping only the application context stops the long-lived singleton from holding an
            // activity.
            context = ctx.getApplicationContext();
            setComponentsVersion("ffmpeg-3.1;PLDroidPlayer-1.4.0");
        } else {
            context = null;
        }
    }

    public int getSampleIntervalPlay() {
        return QosReporter.getSampleIntervalPlay();
    }

    public void setComponentsVersion(String componentsVersion) {
        QosEnv.setComponentsVersion(componentsVersion);
        // Tags reports with the base method "play".
        QosEnv.setBaseMethod("play");
    }

    public void sendMsgTypeBroadcast(int msgtype) {
        if (context != null) {
            Intent intent = new Intent("pldroid-qos-filter");
            // Receivers must filter on the action above to get this int extra.
            intent.putExtra("pldroid-qos-msg-type", msgtype);
            QosBroadcastManager.getInstance().sendBroadcast(intent);
        }
    }

    public void sendBroadcast(Intent intent) {
        if (context != null) {
            QosBroadcastManager.getInstance().sendBroadcast(intent);
        }
    }

    private static class Holder {
        public static final QosReportManager INSTANCE = new QosReportManager();
    }
}
