/*
 * Drives a quest through the real screens: mode 0 on the main menu opens the quest map, and wins
 * and losses are forced on levels, then checked against map state, quest progress and the records
 * table. A win is forced by setting a level's goal to 1 and making one move, and a loss by setting
 * its time to 1. The records are seeded so the player's row starts third, and a win on level 7
 * then ends the group and opens the bonus level, whose score is added to the quest score on the
 * way back.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Quest levels are won and lost on the map, their records ranked; a whole group brings the
 * bonus round.
 */
@RunWith(MidpRunner.class)
public class PlayQuestTest
{
	@Test
	public void questWinsOpenLevelsAndGroupEndsWithBonus()
	{
		Play.start();
		Play.toMainMenu(false);
		PlayLevelTest.mode(0);
		assertTrue(Play.waitFor(() -> Play.current() == Game.quest, 3000));
		Z_base_ZuMa_Map map = Game.quest;
		int[] r = Z_base_ZuMa_Map.tile(1);
		// Before any win, a tap on tile 1 must not leave the map.
		Play.tap(r[0] + 40, r[1] + 40);
		Play.sleep(300);
		assertSame(map, Play.current());

		Z_base_ZuMa_Match3 g = PlayLevelTest.level(0);
		// A goal of 1 lets the next move win the level.
		g.goal = 1;
		PlayLevelTest.move(g);
		assertTrue(Play.waitFor(() -> Play.current() == map, 5000));
		assertEquals(Z_base_ZuMa_Map.OPEN, map.state[1]);
		assertEquals(1, Game.questMaxLevel);
		assertEquals(g.score, Game.questScore);
		assertEquals(0, Records.recordsLevel[0][0]);
		assertEquals(g.score, Records.recordsScore[0][0]);

		g = PlayLevelTest.level(1);
		// Time 1 runs the level out with no move, so it is lost; the map keeps the same state and
		// questMaxLevel stays 1.
		g.time = 1;
		assertTrue(Play.waitFor(() -> Play.current() == map, 5000));
		assertEquals(Z_base_ZuMa_Map.OPEN, map.state[1]);
		assertEquals(1, Game.questMaxLevel);

		// The player's record, third below two others, moves past both to the top.
		int id = Integer.parseInt(Game.player.ID);
		for (int i = 0; i < 3; i++)
		{
			// IDs 900 and 901 are other players with scores 3 and 2, and the player's own row has
			// score 1.
			Records.recordsID[0][i] = i < 2 ? 900 + i : id;
			Records.recordsScore[0][i] = 3 - i;
		}
		// Level 7 is opened directly so that its win ends the group.
		map.state[7] = Z_base_ZuMa_Map.OPEN;
		g = PlayLevelTest.level(7);
		g.goal = 1;
		PlayLevelTest.move(g);
		assertTrue(Play.waitFor(() -> Play.current() instanceof Z_base_ZuMa_BonusLevel, 5000));
		assertEquals(2, Game.player.gameMode);
		assertEquals(id, Records.recordsID[0][0]);
		assertEquals(Game.questScore, Records.recordsScore[0][0]);
		// The two other rows move down one place with their scores, 3 and 2.
		assertEquals(3, Records.recordsScore[0][1]);
		assertEquals(2, Records.recordsScore[0][2]);
		Z_base_ZuMa_BonusLevel b = (Z_base_ZuMa_BonusLevel)Play.current();
		// The quest score before the bonus, so the added bonus score can be checked.
		int q = Game.questScore;
		PlayLevelTest.cell(0);
		assertTrue(b.score > 0);
		b.time = 1;
		assertTrue(Play.waitFor(() -> Play.current() == map, 5000));
		assertEquals(q + b.score, Game.questScore);
	}
}
