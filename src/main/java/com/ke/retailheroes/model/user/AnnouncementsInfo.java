/*
 * Holds counts of answered and total announcements, both starting at zero.
 */
package com.ke.retailheroes.model.user;

public class AnnouncementsInfo {
    public int answeredAnnouncements;
    public int totalAnnouncements;

    public AnnouncementsInfo() {
        answeredAnnouncements = 0;
        totalAnnouncements = 0;
    }

}
