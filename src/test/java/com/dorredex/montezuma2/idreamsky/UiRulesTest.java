/*
 * Checks the string table, layout hit tests and a window's buttons on the shipped assets, without
 * starting the app. Each test begins with an empty string table. Lookups with a default fall back
 * on missing keys. A layout touch gives the first rectangle hit. A window button fires only when
 * pressed and released on it. Reloading the language switches the texts and keeps a single version
 * suffix in the about text.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import javax.microedition.midlet.AppCtrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of strings, layouts and windows, on the shipped assets, without a start.
 */
@RunWith(MidpRunner.class)
public class UiRulesTest
{
	@Before
	public void setUp()
	{
		AppCtrl.context = RuntimeEnvironment.getApplication();
		// Empties the shared static table, so keys from another test cannot leak in.
		UI_StringManager.items.clear();
	}

	@Test
	public void stringsMergeAndLookUp()
	{
		UI_StringManager.items.put("T0", "old");
		UI_StringManager.items.put("KEEP", "k");
		// Loading merges into the table: T0 is replaced later while KEEP stays.
		UI_StringManager.init("translate", true);
		// The int form parses the value, e.g. LSK1 gives -6, and a missing key gives the default
		// 7.
		assertEquals(-6, UI_StringManager.getProperty("LSK1", 0));
		assertEquals(7, UI_StringManager.getProperty("DMGU", 7));
		// Without a default, a missing key returns the key itself; with a null default, it returns
		// null.
		assertEquals("NOPE", UI_StringManager.getProperty("NOPE"));
		assertNull(UI_StringManager.getProperty("NOPE", (String)null));
		assertTrue(UI_StringManager.getProperty("WJ", false));
		UI_StringManager.langs = UI_StringManager.SplitValue(UI_StringManager.getProperty("LANGUAGES"), ',');
		// Loads the strings of language 1 over the table, so T0 becomes German and KEEP stays.
		UI_StringManager.init("t0", 1, true);
		assertEquals("Abenteuer", UI_StringManager.getProperty("T0"));
		assertEquals("k", UI_StringManager.getProperty("KEEP"));
		assertEquals("-6", UI_StringManager.getProperty("LSK1"));
		assertTrue(UI_StringManager.getProperty("T930").contains("\n"));
		// The split keeps empty fields, including a trailing one: "a,,b," gives four parts.
		assertArrayEquals(new String[]{"a", "", "b", ""}, UI_StringManager.SplitValue("a,,b,", ','));
	}

	@Test
	public void bothLanguagesHaveTheSameKeys()
	{
		String en = UI_StringManager.readText("/en/t0"), de = UI_StringManager.readText("/de/t0");
		// The regex drops comment lines and everything from '=' on each line, so both files must
		// hold the same keys in the same order.
		assertEquals(en.replaceAll("(?m)^#.*$|=.*$", "").trim(), de.replaceAll("(?m)^#.*$|=.*$", "").trim());
	}

	@Test
	public void downTouchFindsFirstRectangle()
	{
		UI_Loader.setFrameStyle(3);
		UI_Loader.init("/mdpi/d.l", 2);
		assertEquals(-1, UI_Loader.animFrame[0]);
		// downTouch returns the index of the first rectangle of the frame that holds the point.
		// (449, 69) is still inside rectangle 4, and x 450 is outside; frame 9 has none.
		assertEquals(2, UI_Loader.downTouch(0, 1, 100, 50));
		assertEquals(4, UI_Loader.downTouch(0, 1, 449, 69));
		assertEquals(-1, UI_Loader.downTouch(0, 1, 450, 50));
		assertEquals(-1, UI_Loader.downTouch(0, 9, 100, 50));
		// Null entries are skipped, and the first match wins: the point lies in rectangles 1 and
		// 2, and 1 is returned.
		assertEquals(1, UI_Loader.downTouch(new int[][]{null, {0, 0, 10, 10}, {0, 0, 10, 10}}, 5, 5));
		assertEquals(0, UI_Loader.getAnimationRect(0, 7).length);
		assertArrayEquals(new int[]{40, 48, 180, 80}, UI_Loader.getPosFromAnimation(0, 1, 10, 10)[2]);
	}

	@Test
	public void windowButtonGivesItsIndexOnlyWhenReleasedOnIt()
	{
		Game.imgFnt = new UI_ImageFont[]{new UI_ImageFont(), new UI_ImageFont()};
		final int[] got = {-1};
		UI_GameScreen owner = new UI_GameScreen()
		{
			public void paintUI()
			{
			}

			public void modalResult(UI_Window w, int mr)
			{
				got[0] = mr;
			}
		};
		// A window with three buttons; modalResult of the owner gets the index of the button
		// fired.
		UI_Window w = new UI_Window(owner, 240, 106, "t", "text", new int[]{14, 15, 105}, 0);
		GameView.showModal(w);
		int[] r0 = w.getButtonRect(0), r2 = w.getButtonRect(2);
		// Buttons 0 and 2 lie side by side, left to right, within the 480×320 screen.
		assertTrue(r0[2] <= r2[0] && r0[1] >= 0 && r2[2] <= 480 && r2[3] <= 320);
		w._pointerPressed(r2[0] + 2, r2[1] + 2);
		// Pressed on button 2 and released on button 0, nothing fires.
		w._pointerReleased(r0[0] + 2, r0[1] + 2);
		assertEquals(-1, got[0]);
		w._pointerPressed(r2[0] + 2, r2[1] + 2);
		// Pressed and released inside button 2, its index 2 is reported.
		w._pointerReleased(r2[2] - 2, r2[3] - 2);
		assertEquals(2, got[0]);
		GameView.closeModal();
	}

	@Test
	public void languageReloadSwitchesTextsAndKeepsOneVersion()
	{
		Gamelet.strVersion = "9.9";
		UI_StringManager.init("translate", true);
		UI_StringManager.langs = new String[]{"en", "de"};
		Game.LANG_NUM = 2;
		Game.isOption[Game.OPTION_LANG] = 1;
		// Loading language 1 then language 0 swaps the T14 text from "Ja" to "Yes".
		Game.loadStrings(1);
		assertEquals("Ja", UI_StringManager.getProperty("T14"));
		Game.isOption[Game.OPTION_LANG] = 0;
		Game.loadStrings(0);
		assertEquals("Yes", UI_StringManager.getProperty("T14"));
		String about = UI_StringManager.getProperty("T238");
		assertTrue(about.endsWith("Version 9.9 (b1)"));
		// After two reloads, the version appears only once in the about text.
		assertEquals(about.indexOf("9.9"), about.lastIndexOf("9.9"));
	}
}
