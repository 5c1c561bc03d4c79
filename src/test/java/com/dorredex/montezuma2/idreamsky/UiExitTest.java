/*
 * Taps the exit button on the main menu. Answering no (button 1) closes the question and leaves
 * the app running. Answering yes (button 0) finishes the app and saves the profile: the quest
 * score set just before must be in the profile's store.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Exit asks; no goes back, yes saves and closes the app.
 */
@RunWith(MidpRunner.class)
public class UiExitTest
{
	@Test
	public void exitAsksThenCloses()
	{
		Play.start();
		Play.toMainMenu(true);
		// (436, 40) is the exit button of the main menu.
		Play.tap(436, 40);
		assertTrue(Play.waitFor(() -> Play.window() != null && Play.window().ID == MainMenu.WND_EXIT, 3000));
		Play.tapButton(1);
		assertTrue(Play.waitFor(() -> Play.window() == null, 3000));
		assertFalse(Play.app.isFinishing());
		// A marker score, to be found in the saved profile.
		Game.questScore = 1234;
		Play.tap(436, 40);
		assertTrue(Play.waitFor(() -> Play.window() != null, 3000));
		Play.tapButton(0);
		assertTrue(Play.waitFor(() -> Play.app.isFinishing(), 3000));
		DataBuffer db = new DataBuffer(Game.loadData(Game.player.ID));
		// The quest score follows seven arrays in the profile data.
		for (int i = 0; i < 7; i++)
		{
			db.readArray();
		}
		assertEquals(1234, db.readInt());
	}
}
