/*
 * Checks both branches of DateFormatter.format: a server timestamp is shortened, and unparseable
 * slash text comes back unchanged.
 */
package com.app.barkati;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.DateFormatter;

public class DateFormatterTest {

    @Test
    public void serverDateBecomesShortAndUnreadableTextStays() {
        assertEquals("05 Mar 2026", DateFormatter.format("2026-03-05T14:07:09"));
        assertEquals("05/03/2026", DateFormatter.format("05/03/2026"));
    }
}
