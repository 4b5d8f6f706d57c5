/* Stand-in for Google Play services 8.4 GCM's GcmPubSub (not served here): records the topics subscribed to. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GcmPubSub {

    private static GcmPubSub instance;

    private final List<String> topics = new ArrayList<>();

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    /**
     * Accepts any topic; GCM requires the /topics/ prefix.
     */
    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (!topics.contains(topic)) {
            topics.add(topic);
        }
    }

    /** The topics subscribed to so far. */
    public synchronized List<String> getTopics() {
        return new ArrayList<>(topics);
    }
}
