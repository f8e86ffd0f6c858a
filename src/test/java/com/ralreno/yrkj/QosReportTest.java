/*
 * Checks QosReportManager: broadcasts reach receivers registered on QosBroadcastManager only
 * between an init with a context and an init with null. init also overwrites a components version
 * set earlier, while keeping the play method and the reporter's sample interval.
 */
package com.ralreno.yrkj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.pili.pldroid.player.qos.QosReportManager;
import com.qiniu.pili.droid.report.QosBroadcastManager;
import com.qiniu.pili.droid.report.QosEnv;
import com.qiniu.pili.droid.report.core.QosReporter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class QosReportTest extends AppTestSupport {

    private static final String FILTER = "pldroid-qos-filter";
    private static final String TYPE = "pldroid-qos-msg-type";

    private final QosReportManager qos = QosReportManager.getInstance();

    private void sendBoth(int type) {
        qos.sendMsgTypeBroadcast(type);
        // The second broadcast carries type + 100, so a receiver can tell which of the two paths
        // delivered each value.
        qos.sendBroadcast(new Intent(FILTER).putExtra(TYPE, type + 100));
        // Idling lets deliveries posted to the main looper run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsReachReceiversOnlyWhileInitialised() {
        List<Integer> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getIntExtra(TYPE, -1));
            }
        };
        QosBroadcastManager.getInstance().registerReceiver(receiver, new IntentFilter(FILTER));
        try {
            qos.init(null);
            sendBoth(1);
            // After init(null), neither path delivers.
            assertTrue(got.isEmpty());
            qos.init(Robolectric.setupActivity(Activity.class));
            // Initialising with an activity stores the application context, not the activity.
            assertSame(RuntimeEnvironment.getApplication(), qos.context);
            sendBoth(2);
            // Each path delivers once: 2 from sendMsgTypeBroadcast and 102 from sendBroadcast.
            assertEquals(List.of(2, 102), got);
            qos.init(null);
            sendBoth(4);
            // The count stays at 2, so nothing from type 4 arrived after the second init(null).
            assertEquals(2, got.size());
        } finally {
            QosBroadcastManager.getInstance().unregisterReceiver(receiver);
            // Reset in finally, so a failed assertion still leaves the singleton uninitialised for
            // later tests.
            qos.init(null);
        }
    }

    @Test
    public void initReportsVersionsAndSampleInterval() {
        qos.setComponentsVersion("ffmpeg-test;player-test");
        assertEquals("ffmpeg-test;player-test", QosEnv.getComponentsVersion());
        assertEquals("play", QosEnv.getBaseMethod());
        qos.init(RuntimeEnvironment.getApplication());
        assertNotNull(QosEnv.getComponentsVersion());
        // init replaces the value set by setComponentsVersion.
        assertNotEquals("ffmpeg-test;player-test", QosEnv.getComponentsVersion());
        assertEquals("play", QosEnv.getBaseMethod());
        // The manager reports the same play sample interval as QosReporter.
        assertEquals(QosReporter.getSampleIntervalPlay(), qos.getSampleIntervalPlay());
        qos.init(null);
    }
}
