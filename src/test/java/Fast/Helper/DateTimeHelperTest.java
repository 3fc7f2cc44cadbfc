package Fast.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DateTimeHelperTest {

	@Test
	public void parsesLenientlyAndAnswersNullOrEmptyOnBadInput() {
		assertEquals("2015-08-24 02:12:00", DateTimeHelper.formatToStr(DateTimeHelper.formatToDate("2015-8-24 02:12", "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm:ss"));
		assertEquals("2016-03-01", DateTimeHelper.formatToStr(DateTimeHelper.formatToDate("2016-2-30", "yyyy-MM-dd"), "yyyy-MM-dd"));
		assertNull(DateTimeHelper.formatToDate("明天", "yyyy-MM-dd"));
		assertNull(DateTimeHelper.formatToDate(null, "HH:mm"));
		assertEquals("", DateTimeHelper.formatToStr(null, "yyyy-MM-dd"));
		assertEquals(1448937947437L, DateTimeHelper.formatCToDate("/Date(1448937947437)/").getTime());
		assertEquals("61:05", DateTimeHelper.formatTime(3665000));
	}
}
