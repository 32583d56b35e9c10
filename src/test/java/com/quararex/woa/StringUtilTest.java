/*
 * Checks StringUtil's truncate and split behaviour and which stage changes LoginState accepts.
 */
package com.quararex.woa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	@Test
	public void truncateKeepsTheEnds() {
		// For this 130-character input, truncate keeps the first 50 and last 50 characters and
		// drops the middle 30; a short string is unchanged and a blank one becomes empty.
		String s = "a".repeat(50) + "b".repeat(30) + "c".repeat(50);
		assertEquals("a".repeat(50) + "c".repeat(50), StringUtil.truncate(s));
		assertEquals("short", StringUtil.truncate("short"));
		assertEquals("", StringUtil.truncate("   "));
	}

	@Test
	public void splitKeepsEmptyPieces() {
		// Trailing and inner empty pieces are kept, unlike String.split; a missing separator gives
		// the whole string.
		assertArrayEquals(new String[] { "a", "", "b", "" }, StringUtil.splitString("a,,b,", ","));
		assertArrayEquals(new String[] { "x" }, StringUtil.splitString("x", "--"));
	}

	@Test
	public void stageMovesFromZeroAndFromTenOnlyToHundred() {
		// 10 to 5 is refused, 10 to 100 is accepted, and 100 to 0 is refused.
		LoginState.setStage(10);
		LoginState.setStage(5);
		assertEquals(10, LoginState.getStage());
		LoginState.setStage(100);
		assertEquals(100, LoginState.getStage());
		LoginState.setStage(0);
		assertEquals(100, LoginState.getStage());
	}
}
