/*
 * Fills every tab's first row, opens the records screen, and switches tabs by touch and by the
 * left key, reading the private tab field. It checks the drawn rows by counting light pixels.
 * Clearing, confirmed with button 0, empties only the shown tab, and the bottom-left button
 * returns to the main menu.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The records table: tabs by touch and keys, rows drawn, clearing asks and empties the tab.
 */
@RunWith(MidpRunner.class)
public class UiRecordsTest
{
	/**
	 * tab is private, so it is read by reflection from the records screen.
	 */
	private static int tab() throws Exception
	{
		java.lang.reflect.Field f = Records.class.getDeclaredField("tab");
		f.setAccessible(true);
		return f.getInt(Game.records);
	}

	/** Light text pixels in row r of the table, name column. */
	private static int ink(int r)
	{
		Bitmap b = Gamelet.gameView.getBuffer();
		int n = 0;
		for (int x = 38; x < 190; x++)
		{
			for (int y = 95 + r * 25 + 4; y < 95 + r * 25 + 21; y++)
			{
				n += (b.getPixel(x, y) & 0xFF) > 180 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void tabsTableAndClearing() throws Exception
	{
		Play.start();
		Play.toMainMenu(true);
		for (int t = 0; t < 3; t++)
		{
			Records.recordsName[t][0] = "ANNA";
			Records.recordsScore[t][0] = 500;
			Records.recordsTime[t][0] = 90061;
		}
		// Row 1 of tab 1 gets an empty name, so it must draw no name ink.
		Records.recordsName[1][1] = "";
		GameView.setCurrent(Game.records);
		assertTrue(Play.waitFor(() -> Play.current() == Game.records, 3000));
		Play.sleep(200);
		// The tap selects tab 2, and the left key goes back to tab 1.
		Play.tap(380, 54);
		assertEquals(2, tab());
		Play.key("left");
		assertEquals(1, tab());
		Play.sleep(150);
		assertTrue(ink(0) > 20);
		assertEquals(0, ink(1));
		Play.tap(410, 296);
		assertTrue(Play.waitFor(() -> Play.window() != null, 3000));
		Play.tapButton(0);
		assertTrue(Play.waitFor(() -> Play.window() == null, 3000));
		// Only tab 1 is emptied; tab 0 keeps its score.
		assertEquals(0, Records.recordsScore[1][0]);
		assertEquals(500, Records.recordsScore[0][0]);
		Play.tap(70, 296);
		assertTrue(Play.waitFor(() -> Play.current() == Game.menu, 3000));
	}
}
