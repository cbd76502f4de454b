// Stand-in for Google Analytics (v4 for Android)'s GoogleAnalytics: an analytics service, so a
// plain stand-in that sends nothing and hands out Trackers that keep what they are given in memory.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics(context);
        return instance;
    }

    /**
     * A tracker configured by an XML resource: its string "ga_trackingId", if any, goes into every
     * hit as "&tid".
     */
    public Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker();
        String trackingId = readTrackingId(configResId);
        if (trackingId != null) tracker.set("&tid", trackingId);
        return tracker;
    }

    private String readTrackingId(int configResId) {
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    return parser.nextText().trim();
                }
            }
        } catch (Resources.NotFoundException | XmlPullParserException | IOException e) {
            // no configuration: the tracker has no tracking id
        }
        return null;
    }
}
