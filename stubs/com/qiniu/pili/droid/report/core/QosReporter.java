// Stand-in for the Qiniu Pili QoS report SDK's QosReporter: the sampling settings of the reports.
package com.qiniu.pili.droid.report.core;

/**
 * Always gives a fixed 60-second play interval.
 */
public class QosReporter {
    // Seconds between two samples while playing.
    private static final int SAMPLE_INTERVAL_PLAY = 60;

    public static int getSampleIntervalPlay() {
        return SAMPLE_INTERVAL_PLAY;
    }
}
