package com.rennevan.visit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** formatSmart: the time shown on conversation and message rows (J103, J106). */
public class DateUtilsTest {

	private static String fmt(String pattern, long t) {
		return new SimpleDateFormat(pattern).format(new Date(t));
	}

	@Test
	public void formatSmartBranches() {
		long now = System.currentTimeMillis();
		assertEquals(fmt("HH:mm", now), DateUtils.formatSmart(now));

		Calendar c = Calendar.getInstance();
		c.set(2001, Calendar.JUNE, 15, 10, 30);
		assertEquals("2001-06-15", DateUtils.formatSmart(c.getTimeInMillis()));

		Calendar today = Calendar.getInstance();
		if (today.get(Calendar.MONTH) > Calendar.JANUARY) {
			// an earlier month of this year, even with a later day of the month
			c = Calendar.getInstance();
			c.set(Calendar.MONTH, Calendar.JANUARY);
			c.set(Calendar.DATE, 31);
			assertEquals(fmt("MM-dd", c.getTimeInMillis()), DateUtils.formatSmart(c.getTimeInMillis()));
		}
		if (today.get(Calendar.DATE) > 1) {
			// an earlier day of this month
			c = Calendar.getInstance();
			c.set(Calendar.DATE, 1);
			assertEquals(fmt("MM-dd", c.getTimeInMillis()), DateUtils.formatSmart(c.getTimeInMillis()));
		}

		// a time in 1970 (an unset time) shows a word, not a date
		assertFalse(DateUtils.formatSmart(10L * 24 * 3600 * 1000).matches(".*\\d.*"));
	}
}
