/*
 * Checks that formatLongDate turns a full ISO timestamp and a bare date into day, Spanish short
 * month and year.
 */
package com.ke.retailheroes.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void longDateNamesTheMonthOfTheText() {
        assertEquals("05 dic 2024", DateUtils.formatLongDate("2024-12-05T10:00:00.000Z"));
        assertEquals("31 ene 2025", DateUtils.formatLongDate("2025-01-31"));
    }
}
