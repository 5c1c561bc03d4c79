package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Won levels fill the town and give the mode's award, which the awards screen, opened from the map, lists.
 */
@RunWith(MidpRunner.class)
public class PlayAwardsTest
{
	@Test
	public void firstWinGivesAwardAndGems()
	{
		Play.start();
		Play.toMainMenu(false);
		PlayLevelTest.mode(0);
		Z_base_ZuMa_Match3 g = PlayLevelTest.level(0);
		g.goal = 1;
		PlayLevelTest.move(g);
		assertTrue(Play.waitFor(() -> Play.current() == Game.quest, 5000));
		assertTrue(Game.town.total() >= 3);
		assertTrue(Game.awards.got[Game.GM_QUEST]);
		assertFalse(Game.awards.got[Game.GM_PUZZLE]);
		int[] r = Z_base_ZuMa_Map.AWARDS;
		Play.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
		assertTrue(Play.waitFor(() -> Play.current() == Game.awards, 3000));
		Play.sleep(100);
		Play.key("back");
		assertTrue(Play.waitFor(() -> Play.current() == Game.quest, 3000));
	}
}
