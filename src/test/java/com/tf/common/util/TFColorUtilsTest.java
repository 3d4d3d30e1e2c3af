/*
 * Checks the HSL and RGB conversions both ways, including a round trip, and checks that DateUtil
 * parses document timestamps with their zone offsets and rejects text that is not a date.
 */
package com.tf.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class TFColorUtilsTest {

    @Test
    public void hslAndRgbConvertBothWays() {
        assertEquals(0xff0000, TFColorUtils.HSL2RGB(new float[] { 0f, 1f, 0.5f }));
        assertEquals(0x808080, TFColorUtils.HSL2RGB(new float[] { 0.3f, 0f, 0.5f }));
        // RGB2HSL gives fractions in 0..1, so pure blue is hue 2/3 (240 of 360 degrees),
        // saturation 1 and lightness 0.5. The high byte of 0xff0000ff leaves the result equal to
        // that of plain blue.
        assertArrayEquals(new float[] { 2f / 3, 1f, 0.5f }, TFColorUtils.RGB2HSL(0xff0000ff), 1e-6f);
        int olive = 0x6b8e23;
        assertEquals(olive, TFColorUtils.HSL2RGB(TFColorUtils.RGB2HSL(olive)));
        float[] blue = com.tf.common.awt.HslColorConverter.hslToRgb(240, 1, 0.5);
        assertArrayEquals(new float[] { 0f, 0f, 1f }, blue, 1e-6f);
    }

    @Test
    public void documentDatesAreReadWithTheirZone() throws Exception {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTime(DateUtil.parse("2012-03-05T09:30:15Z"));
        assertEquals(9, utc.get(Calendar.HOUR_OF_DAY));
        utc.setTime(DateUtil.parse("2012-03-05T09:30:15.250+02:00"));
        // 09:30 at +02:00 is 07:30 in UTC, so the hour read back in the UTC calendar is 7.
        assertEquals(7, utc.get(Calendar.HOUR_OF_DAY));
        utc.setTime(DateUtil.parse("2012-03-05"));
        assertEquals(5, utc.get(Calendar.DAY_OF_MONTH));
    }

    @Test(expected = java.text.ParseException.class)
    public void aDateThatIsNoDateIsRefused() throws Exception {
        DateUtil.parse("yesterday");
    }
}
