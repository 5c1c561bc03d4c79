/*
 * Holds the helpers the Play*Test classes share, and one test of a quest level played three ways.
 * The helpers tap menu items and map tiles, turn cell indexes of the 8-wide board into stage
 * points, and wait for the board to rest. The test checks that a swap with no line is refused with
 * a 100 ms vibration, then scores one move by drag and one by cursor keys.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import javax.microedition.midlet.AppCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A level by touch and keys; also the helpers of the Play*Test classes.
 */
@RunWith(MidpRunner.class)
public class PlayLevelTest
{
	/** Taps main menu button m (0 quest, 1 endless, 2 puzzle). */
	static void mode(int m)
	{
		assertTrue(Play.waitFor(() -> Play.current() == Game.menu && Play.window() == null, 3000));
		// Every item with the wanted ID is tapped, at the centre of its rect.
		for (int i = 0; i < Game.menu.itemsCount; i++)
			if (Game.menu.items[i].ID == m)
			{
				int[] r = Game.menu.items[i].rect;
				Play.tap((r[0] + r[2]) >> 1, (r[1] + r[3]) >> 1);
			}
	}

	/** Taps level l on the map shown and gives back the level begun. */
	static Z_base_ZuMa_Match3 level(int l)
	{
		assertTrue(Play.waitFor(() -> Play.current() instanceof Z_base_ZuMa_Map, 3000));
		// Only l & 7 picks the tile, so level 9 taps tile 1; the tap lands 40 px in from the
		// tile's corner.
		int[] r = Z_base_ZuMa_Map.tile(l & 7);
		Play.tap(r[0] + 40, r[1] + 40);
		return game();
	}

	static Z_base_ZuMa_Match3 game()
	{
		assertTrue(Play.waitFor(() -> Play.current() instanceof Z_base_ZuMa_Match3, 3000));
		Play.sleep(100);
		return (Z_base_ZuMa_Match3)Play.current();
	}

	static void cell(int c)
	{
		Play.tap(x(c), y(c));
	}

	static int x(int c)
	{
		// c % 8 is the column; the point is 18 px right of the cell's left edge.
		return Z_base_ZuMa_Match3.BX + c % 8 * Z_base_ZuMa_Match3.CELL + 18;
	}

	static int y(int c)
	{
		return Z_base_ZuMa_Match3.BY + c / 8 * Z_base_ZuMa_Match3.CELL + 18;
	}

	static boolean idle(Z_base_ZuMa_Match3 g)
	{
		return g.board.state == Z_base_ZuMa_Match3Board.ST_IDLE;
	}

	/** Plays a move that makes a line, by two taps, and waits for its points. */
	static void move(Z_base_ZuMa_Match3 g)
	{
		assertTrue(Play.waitFor(() -> idle(g), 3000));
		int s = g.score;
		int[] m = g.board.findMove();
		cell(m[0]);
		cell(m[1]);
		assertTrue(Play.waitFor(() -> g.score > s && idle(g), 3000));
	}

	@Test
	public void levelPlaysByTouchAndKeys()
	{
		Play.start();
		Play.toMainMenu(false);
		mode(0);
		Z_base_ZuMa_Match3 g = level(0);
		g.goal = 100000;
		assertEquals(Z_base_ZuMa_Levels.kinds[0], g.board.kinds);
		for (int k : g.board.cells)
			assertTrue(k >= 0 && k < g.board.kinds);

		int a = -1;
		// The scratch board only runs findLines, which reads cells alone, so its kinds and seed
		// play no part.
		Z_base_ZuMa_Match3Board t = new Z_base_ZuMa_Match3Board(8, 0);
		do
		{
			a++;
			t.cells = g.board.cells.clone();
			t.cells[a] = g.board.cells[a + 1];
			t.cells[a + 1] = g.board.cells[a];
		}
		while (a % 8 == 7 || t.findLines() > 0);
		int[] before = g.board.cells.clone();
		Game.isOption[Game.OPTION_VIBRA] = 1;
		cell(a);
		cell(a + 1);
		Play.sleep(500);
		assertArrayEquals(before, g.board.cells);
		assertEquals(100, shadowOf((Vibrator)AppCtrl.context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(0, g.score);

		int[] m = g.board.findMove();
		Play.drag(x(m[0]), y(m[0]), x(m[1]), y(m[1]));
		assertTrue(Play.waitFor(() -> g.score > 0 && idle(g), 3000));

		int s = g.score;
		m = g.board.findMove();
		for (int c : m)
		{
			// Moves the cursor one key at a time, column first and then row, and fire selects the
			// cell; two fires pick the move's two cells.
			while (g.cur % 8 != c % 8)
				Play.key(g.cur % 8 < c % 8 ? "right" : "left");
			while (g.cur / 8 != c / 8)
				Play.key(g.cur / 8 < c / 8 ? "down" : "up");
			Play.key("fire");
		}
		assertTrue(Play.waitFor(() -> g.score > s, 3000));
		Play.key("back");
		assertTrue(Play.waitFor(() -> Play.current() == Game.menu, 3000));
	}
}
