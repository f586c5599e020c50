/*
 * Builds Joda DateTime values in a time zone given by its ID, either the current time or parsed
 * text.
 */
package com.seldavio.parents.util;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public class DateTimeUtil {

    public static DateTime now(String zone) {
        return DateTime.now(DateTimeZone.forID(zone));
    }

    public static DateTime parseDateTime(String date, String zone) {
        // The parsed fields are kept as wall-clock time in the given zone, not converted from the
        // device's default zone.
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(date).withZoneRetainFields(DateTimeZone.forID(zone));
    }
}
