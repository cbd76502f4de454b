// Stand-in for Google Analytics (v4 for Android)'s Tracker: keeps the fields set on it (the screen
// name as "&cd") and records in memory, instead of sending, each hit with those fields added.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker() {
    }

    /** A null value removes the field. */
    public synchronized void set(String key, String value) {
        if (value == null) fields.remove(key);
        else fields.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /** Records the hit: the tracker's fields, overridden by the hit's own. */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        hits.add(Collections.unmodifiableMap(hit));
    }

    /** The hits sent so far, oldest first (the stand-in's in-memory record; not in the real API). */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(hits);
    }
}
