/*
 * Names reported as the tracker's event category through AnalyticsEvent.
 */
package com.ke.retailheroes.analytics;

public enum Category {
    Screen,
    Network,
    Produce,
    Call,
    Account,
    Terms,
    Carousel,
    Learn,
    Socialize,
    Print,
    User,
    Play,
    Upload
}
