/*
 * Tests the board and the town directly on the JVM, without Robolectric: finding lines, undoing a
 * swap, falling and refilling, combos made by falls, and the town's byte round trip.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The board's rules and the town's data, without Android.
 */
public class PlayBoardTest
{
	private static final int D = Z_base_ZuMa_Match3Board.processDelayMin;

	/** A board without lines ((x + 2y) % 5); the given rows replace the bottom ones. */
	static Z_base_ZuMa_Match3Board board(String... rows)
	{
		Z_base_ZuMa_Match3Board b = new Z_base_ZuMa_Match3Board(5, 1);
		for (int i = 0; i < 64; i++)
			b.cells[i] = (i % 8 + 2 * (i / 8)) % 5;
		for (int y = 0; y < rows.length; y++)
			for (int x = 0; x < 8; x++)
				b.cells[(8 - rows.length + y) * 8 + x] = rows[y].charAt(x) - '0';
		return b;
	}

	@Test
	public void linesOfThreeOrMoreAreFoundBothWays()
	{
		Z_base_ZuMa_Match3Board b = board("23301234", "00303401");
		assertEquals(0, b.findLines());
		// Setting cell 58 to 0 makes 0,0,0,0 in cells 56-59, and 3 in cells 0, 8 and 16 makes a
		// column of three, since cell 24 holds 1: 7 marks in all. Cell 9 also holds 3, but its row
		// reads 3,3,4.
		b.cells[58] = 0;
		b.cells[0] = b.cells[8] = b.cells[16] = 3;
		assertEquals(7, b.findLines());
		assertTrue(b.marks[56] && b.marks[59] && b.marks[16] && !b.marks[9] && !b.marks[60]);
	}

	@Test
	public void swapWithoutLineIsUndoneAfterTheStepDelay()
	{
		Z_base_ZuMa_Match3Board b = board();
		assertFalse(b.swap(0, 2));
		assertTrue(b.swap(0, 1));
		assertEquals(0, b.update(D - 1));
		// The first update's D-1 ms stay below the delay. The extra 1 ms reaches it, no line is
		// found, and the swap is taken back.
		assertEquals(Z_base_ZuMa_Match3Board.EV_REFUSED | Z_base_ZuMa_Match3Board.EV_IDLE, b.update(1));
		assertArrayEquals(board().cells, b.cells);
	}

	@Test
	public void gemsFallIntoHolesAndTheTopIsRefilled()
	{
		Z_base_ZuMa_Match3Board b = board();
		int[] old = b.cells.clone();
		b.cells[56] = b.cells[0] = -1;
		assertTrue(b.fall());
		for (int y = 2; y < 8; y++)
			assertEquals(old[(y - 1) * 8], b.cells[y * 8]);
		for (int k : b.cells)
			assertTrue(k >= 0 && k < 5);
		assertEquals(old[57], b.cells[57]);
	}

	@Test
	public void lineMadeByTheFallCountsAsCombo()
	{
		Z_base_ZuMa_Match3Board b = board("23301234", "00303401");
		// The swap puts 0,0,0 in cells 56-58. After they go, the row above falls in and the bottom
		// row reads 2,3,3,3,3, a second line of four, so combo becomes 2.
		assertTrue(b.swap(58, 59));
		assertEquals(Z_base_ZuMa_Match3Board.EV_REMOVED, b.update(D));
		assertEquals(3, b.removed);
		assertEquals(1, b.combo);
		b.update(D);
		assertEquals(Z_base_ZuMa_Match3Board.EV_REMOVED, b.update(D));
		assertEquals(2, b.combo);
		assertTrue(b.removed >= 4);
		for (int i = 0; i < 40 && b.state != Z_base_ZuMa_Match3Board.ST_IDLE; i++)
			b.update(D);
		assertEquals(0, b.findLines());
		assertNotNull(b.findMove());
	}

	@Test
	public void townKeepsItsGems()
	{
		Z_base_ZuMa_Town t = new Z_base_ZuMa_Town();
		t.add(new int[]{3, 0, 0, 0, 0, 0, 5});
		Z_base_ZuMa_Town u = new Z_base_ZuMa_Town(t.getData());
		assertArrayEquals(t.gems, u.gems);
		assertEquals(8, u.total());
		assertEquals(0, new Z_base_ZuMa_Town(null).total());
	}
}
