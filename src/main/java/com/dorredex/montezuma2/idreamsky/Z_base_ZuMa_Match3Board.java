package com.dorredex.montezuma2.idreamsky;

import java.util.Random;

/**
 * Grid rules of the match-three game: W x H cells holding a gem kind (-1 empty). A swap, a
 * removal and a fall are steps at least processDelayMin ms apart, driven by update(dt).
 */
public class Z_base_ZuMa_Match3Board
{
	public static int processDelayMin = 50;

	public static final int W = 8, H = 8;
	public static final int ST_IDLE = 0, ST_SWAP = 1, ST_FALL = 2, ST_CHECK = 3;
	public static final int EV_REFUSED = 1, EV_REMOVED = 2, EV_IDLE = 4;

	public int[] cells = new int[W * H];
	public boolean[] marks = new boolean[W * H];
	public int kinds;
	public int state;
	/** lines removed one after another since the last swap (1 for the swap's own lines) */
	public int combo;
	/** gems removed by the last removal, in all and per kind */
	public int removed;
	public int[] removedKinds;

	private int timer;
	private int swapA, swapB;
	private Random rnd;

	public Z_base_ZuMa_Match3Board(int kinds, long seed)
	{
		this.kinds = kinds;
		removedKinds = new int[kinds];
		rnd = new Random(seed);
	}

	/** A random board with no line and at least one move. */
	public void fill()
	{
		do
		{
			for (int i = 0; i < W * H; i++)
			{
				int x = i % W, y = i / W, k;
				do
				{
					k = rnd.nextInt(kinds);
				}
				while ((x > 1 && cells[i - 1] == k && cells[i - 2] == k)
					|| (y > 1 && cells[i - W] == k && cells[i - 2 * W] == k));
				cells[i] = k;
			}
		}
		while (findMove() == null);
		state = ST_IDLE;
	}

	/** Marks every gem in a line of three or more across or down; returns how many. */
	public int findLines()
	{
		int n = 0;
		for (int i = 0; i < W * H; i++)
		{
			marks[i] = false;
		}
		for (int d = 0; d < 2; d++)
		{
			int step = d == 0 ? 1 : W;
			for (int i = 0; i < W * H; i++)
			{
				int k = cells[i];
				if (k < 0)
				{
					continue;
				}
				int len = 1;
				while ((d == 0 ? (i % W) + len < W : (i / W) + len < H) && cells[i + len * step] == k)
				{
					len++;
				}
				if (len >= 3)
				{
					for (int j = 0; j < len; j++)
					{
						marks[i + j * step] = true;
					}
				}
			}
		}
		for (int i = 0; i < W * H; i++)
		{
			if (marks[i])
			{
				n++;
			}
		}
		return n;
	}

	public static boolean isNear(int a, int b)
	{
		int dx = a % W - b % W, dy = a / W - b / W;
		return a >= 0 && b >= 0 && a < W * H && b < W * H && dx * dx + dy * dy == 1;
	}

	private void exchange(int a, int b)
	{
		int t = cells[a];
		cells[a] = cells[b];
		cells[b] = t;
	}

	/** A swap of two neighbours that makes a line, as {a, b}; null when there is none. */
	public int[] findMove()
	{
		for (int i = 0; i < W * H; i++)
		{
			for (int d = 0; d < 2; d++)
			{
				int j = d == 0 ? i + 1 : i + W;
				if ((d == 0 && i % W == W - 1) || j >= W * H)
				{
					continue;
				}
				exchange(i, j);
				int n = findLines();
				exchange(i, j);
				if (n > 0)
				{
					return new int[]{i, j};
				}
			}
		}
		return null;
	}

	/** Starts a swap of two neighbours; false when busy or not neighbours. */
	public boolean swap(int a, int b)
	{
		if (state != ST_IDLE || !isNear(a, b))
		{
			return false;
		}
		exchange(a, b);
		swapA = a;
		swapB = b;
		combo = 0;
		timer = 0;
		state = ST_SWAP;
		return true;
	}

	/** Removes one gem (bonus round); false when busy or empty. */
	public boolean removeAt(int c)
	{
		if (state != ST_IDLE || cells[c] < 0)
		{
			return false;
		}
		for (int k = 0; k < kinds; k++)
		{
			removedKinds[k] = 0;
		}
		removedKinds[cells[c]] = 1;
		removed = 1;
		cells[c] = -1;
		combo = 0;
		timer = 0;
		state = ST_FALL;
		return true;
	}

	/** Gems drop into the empty cells below them, new ones fill the top; true when any moved. */
	public boolean fall()
	{
		boolean moved = false;
		for (int x = 0; x < W; x++)
		{
			int to = H - 1;
			for (int y = H - 1; y >= 0; y--)
			{
				int k = cells[y * W + x];
				if (k >= 0)
				{
					if (to != y)
					{
						cells[to * W + x] = k;
						moved = true;
					}
					to--;
				}
			}
			for (; to >= 0; to--)
			{
				cells[to * W + x] = rnd.nextInt(kinds);
				moved = true;
			}
		}
		return moved;
	}

	private void removeMarked()
	{
		removed = 0;
		for (int k = 0; k < kinds; k++)
		{
			removedKinds[k] = 0;
		}
		for (int i = 0; i < W * H; i++)
		{
			if (marks[i])
			{
				removedKinds[cells[i]]++;
				removed++;
				cells[i] = -1;
			}
		}
		combo++;
	}

	/** Resumes a restored board: holes fall, lines go, then it rests. */
	public void resume()
	{
		timer = 0;
		combo = 0;
		state = ST_FALL;
	}

	/** Runs one step once processDelayMin ms have passed; returns EV_ flags. */
	public int update(int dt)
	{
		if (state == ST_IDLE)
		{
			return 0;
		}
		timer += dt;
		if (timer < processDelayMin)
		{
			return 0;
		}
		timer = 0;
		if (state == ST_FALL)
		{
			fall();
			state = ST_CHECK;
			return 0;
		}
		if (findLines() > 0)
		{
			removeMarked();
			state = ST_FALL;
			return EV_REMOVED;
		}
		if (state == ST_SWAP)
		{
			exchange(swapA, swapB);
			state = ST_IDLE;
			return EV_REFUSED | EV_IDLE;
		}
		if (findMove() == null)
		{
			fill();
		}
		state = ST_IDLE;
		return EV_IDLE;
	}
}
