// Stand-in for the analytics SDK's MobclickAgent: events are recorded in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Nothing is sent: the Context is ignored, and each event is appended to a static list that
 * getEvents hands back itself.
 */
public class MobclickAgent {

    public static class Event {
        public final String eventId;
        public final Map<String, String> params;

        Event(String eventId, Map<String, String> params) {
            this.eventId = eventId;
            this.params = params;
        }
    }

    private static final List<Event> events = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        events.add(new Event(eventId, null));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        events.add(new Event(eventId, params));
    }

    // Every event recorded so far, oldest first.
    public static List<Event> getEvents() {
        return events;
    }
}
