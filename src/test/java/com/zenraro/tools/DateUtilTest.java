package com.zenraro.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

public class DateUtilTest {

    @Test
    public void formatDateTakesServerSecondsAndDeviceMillis() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            assertEquals("1990-01-01", DateUtil.formatDate(631123200L, "yyyy-MM-dd"));
            assertEquals("1990-01-01", DateUtil.formatDate(631123200000L, "yyyy-MM-dd"));
            assertEquals("1970-01-08", DateUtil.getDateFormat(631123200L, "yyyy-MM-dd"));
            assertEquals(631123200000L, DateUtil.getDateTime("1990-01-01"));
            assertEquals(0L, DateUtil.getDateTime("631123200"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void durationsShowMinutesAndSecondsThenHours() {
        assertEquals("00:09", DateUtil.showTimeCount(9999));
        assertEquals("12:05", DateUtil.showTimeCount(725000));
        assertEquals("01:00:01", DateUtil.showTimeCount(3601000));
    }
}
