/*
 * Names used as user property keys by Analytics.setUserProperty.
 */
package com.ke.retailheroes.analytics;

public enum UserProperty {
    Company,
    Job,
    JobId,
    Name
}
