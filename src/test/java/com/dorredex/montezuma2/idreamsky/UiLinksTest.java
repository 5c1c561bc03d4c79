/*
 * Checks the main-menu buttons. "More games" starts an activity whose data is the DDMGU link. The
 * achievements, leaderboards and game-center buttons record their view in DGC.lastView. None of
 * these taps leaves the main menu.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.idreamsky.gamecenter.DGC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * More games opens its link; achievements, leaderboards and the game-center icon reach the
 * game-center stand-in.
 */
@RunWith(MidpRunner.class)
public class UiLinksTest
{
	@Test
	public void buttonsReachTheirTargets()
	{
		Play.start();
		Play.toMainMenu(true);
		Play.tap(436, 132);
		// Robolectric keeps the started intent, so its data string can be compared.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UI_StringManager.getProperty("DDMGU"), i.getDataString());
		Play.tap(354, 278);
		assertEquals("achievements", DGC.lastView);
		Play.tap(428, 278);
		assertEquals("leaderboards", DGC.lastView);
		Play.tap(25, 25);
		assertEquals("dashboard", DGC.lastView);
		assertEquals(MainMenu.MENU_MAIN, Game.menu.numMenu);
	}
}
