/*
 * Each level has a state (locked, open or won), a best score and its time. count() limits the
 * levels to both the loaded table and MAX. Level 0 starts open, and levelWon, called when a level
 * is won, opens the next one and moves the cursor. group is the page of eight shown and cur is the
 * keypad cursor. While game holds a running level, validate switches straight to it. getData and
 * the byte constructor save and restore the whole state.
 */
package com.dorredex.montezuma2.idreamsky;

import javax.microedition.lcdui.Graphics;

/**
 * Level choice of quest and puzzle mode: the levels in groups of eight, locked past the player's
 * progress. It keeps the running level (game) and shows that instead while there is one.
 */
public class Z_base_ZuMa_Map extends UI_GameScreen
{
	/**
	 * Room for 72 levels, nine pages of eight.
	 */
	public static final int MAX = 72;
	public static final byte LOCKED = 0, OPEN = 1, WON = 2;
	/**
	 * Rectangles {x, y, width, height}, as Z_base_ZuMa_Match3.inside reads them.
	 */
	public static final int[] PREV = {10, 276, 80, 38}, BACK = {190, 276, 100, 38}, NEXT = {390, 276, 80, 38};
	public static final int[] AWARDS = {300, 276, 80, 38};

	public int mode;
	public byte[] state = new byte[MAX];
	public int[] score = new int[MAX];
	public int[] time = new int[MAX];
	public int group;
	public int cur;
	public Z_base_ZuMa_Match3 game;
	/**
	 * True after keypad use, so the cursor frame shows; a tap clears it.
	 */
	private boolean keys;

	public Z_base_ZuMa_Map(int mode)
	{
		this.mode = mode;
		state[0] = OPEN;
	}

	/**
	 * Per level 7 bytes (state, best score int, time short: 504 bytes), mode, group, then the
	 * running level's snapshot as a 16-bit length and its bytes (length 0: none).
	 */
	public Z_base_ZuMa_Map(byte[] data)
	{
		DataBuffer db = new DataBuffer(data);
		for (int i = 0; i < MAX; i++)
		{
			state[i] = db.readByte();
			score[i] = db.readInt();
			// Read as unsigned 16-bit, 0 to 65535; getData keeps only the low 16 bits, so longer
			// times do not survive a save and load.
			time[i] = db.readShort() & 0xffff;
		}
		mode = db.read();
		group = db.read();
		// The cursor restarts at the first level of the saved page.
		cur = group << 3;
		// Null when no level was running at save time.
		byte[] g = db.readArray();
		if (g != null)
		{
			game = new Z_base_ZuMa_Match3(Game.town, g);
		}
	}

	public byte[] getData()
	{
		// A finished level returns null here, so no snapshot is stored.
		byte[] g = game != null ? game.getData() : null;
		// Per-level data of 504 bytes, mode and group bytes, a 2-byte length, then the snapshot.
		DataBuffer db = new DataBuffer(MAX * 7 + 4 + (g != null ? g.length : 0));
		for (int i = 0; i < MAX; i++)
		{
			db.write(state[i]);
			db.write(score[i]);
			db.write((short)time[i]);
		}
		db.write((byte)mode);
		db.write((byte)group);
		db.write(g);
		return db.getData();
	}

	/** Marks a level won and opens the next; true on its first win. */
	public boolean levelWon(int l, int s, int sec)
	{
		boolean first = state[l] != WON;
		state[l] = WON;
		// Only a strictly higher score replaces the best, and the time is kept with it.
		if (s > score[l])
		{
			score[l] = s;
			time[l] = sec;
		}
		if (l + 1 < MAX && state[l + 1] == LOCKED)
		{
			state[l + 1] = OPEN;
		}
		// The cursor moves to the next level, or stays put on the last one: winning level 7 of 20
		// sets cur 8 and group 1.
		cur = l + 1 < count() ? l + 1 : l;
		group = cur >> 3;
		return first;
	}

	private static int count()
	{
		return Z_base_ZuMa_Levels.count < MAX ? Z_base_ZuMa_Levels.count : MAX;
	}

	public void validate()
	{
		if (game != null)
		{
			GameView.setCurrent(game);
			return;
		}
		start();
		Game.playMusic(Game.MUSIC_MAP);
	}

	private void play(int l)
	{
		// Levels past count() or still locked only vibrate.
		if (l < count() && state[l] != LOCKED)
		{
			Game.playSound(Game.SOUND_CLICK);
			game = new Z_base_ZuMa_Match3(Game.town, l);
			GameView.setCurrent(game);
		}
		else
		{
			Game.vibrate();
		}
	}

	private void turn(int d)
	{
		int g = group + d;
		// A page must start below count(): 20 levels allow pages 0 to 2.
		if (g >= 0 && g << 3 < count())
		{
			group = g;
			cur = g << 3;
		}
	}

	public static int[] tile(int i)
	{
		// Four tiles per row, two rows: tile 5 is at x 140, y 166, size 90 by 86.
		return new int[]{30 + (i & 3) * 110, 64 + (i >> 2) * 102, 90, 86};
	}

	private int hit(int x, int y)
	{
		for (int i = 0; i < 8; i++)
		{
			if (Z_base_ZuMa_Match3.inside(tile(i), x, y))
			{
				return i;
			}
		}
		// Hit codes 8 to 11 are previous, back, next and awards.
		return Z_base_ZuMa_Match3.inside(PREV, x, y) ? 8 : Z_base_ZuMa_Match3.inside(BACK, x, y) ? 9
			: Z_base_ZuMa_Match3.inside(NEXT, x, y) ? 10 : Z_base_ZuMa_Match3.inside(AWARDS, x, y) ? 11 : -1;
	}

	public void pointerPressed(int x, int y)
	{
		keys = false;
		selected = hit(x, y);
	}

	public void pointerReleased(int x, int y)
	{
		int h = hit(x, y);
		if (h >= 0 && h == selected)
		{
			if (h < 8)
			{
				play((group << 3) + h);
			}
			else if (h == 9)
			{
				Game.pauseGame();
			}
			else if (h == 11)
			{
				Game.awards.from = this;
				GameView.setCurrent(Game.awards);
			}
			else
			{
				turn(h == 8 ? -1 : 1);
			}
		}
		selected = -1;
	}

	public void keyPressed(int code)
	{
		int k = convertKey(code);
		int c = cur;
		keys = true;
		if (k == GameView.KEY_BACK)
		{
			Game.pauseGame();
		}
		else if (k == GameView.KEY_SELECT)
		{
			play(cur);
		}
		else
		{
			// Left and right step by 1 and up and down by 4, one tile row. Moving past a page edge
			// changes page: cur 7 plus right gives 8, page 1.
			c += k == GameView.KEY_LEFT ? -1 : k == GameView.KEY_RIGHT ? 1 : k == GameView.KEY_UP ? -4 : k == GameView.KEY_DOWN ? 4 : 0;
			if (c >= 0 && c < count())
			{
				cur = c;
				group = c >> 3;
			}
		}
	}

	public void paintUI()
	{
		Graphics g = UI_Loader.g;
		g.setClip(0, 0, Width, Height);
		g.setColor(0x183018);
		g.fillRect(0, 0, Width, Height);
		int n = count();
		// The page count rounds up: 20 levels give 3.
		Game.imgFnt[0].drawString(Z_base_ZuMa_Match3.str(mode) + "  " + Z_base_ZuMa_Match3.str(632) + " " + (group + 1) + "/" + ((n + 7) >> 3), Width >> 1, 8, 1);
		Z_base_ZuMa_Match3.text(Z_base_ZuMa_Match3.str(275) + ": " + (mode == Game.GM_QUEST ? Game.questScore : Game.puzzleScore), 30, 48);
		Z_base_ZuMa_Match3.text(Z_base_ZuMa_Match3.str(622) + ": " + Game.town.total(), 300, 48);
		for (int i = 0; i < 8; i++)
		{
			int l = (group << 3) + i;
			// A partial last page stops after the last level.
			if (l >= n)
			{
				break;
			}
			int[] r = tile(i);
			g.setColor(state[l] == LOCKED ? 0x505050 : state[l] == WON ? 0x30a040 : 0x3070c0);
			g.fillRoundRect(r[0], r[1], r[2], r[3], 12, 12);
			// Framed while pressed, or when it is the keypad cursor.
			if (selected == i || (keys && cur == l))
			{
				Z_base_ZuMa_Match3.frame(g, r[0], r[1], r[2], r[3], 0xffff00);
			}
			Game.imgFnt[0].drawString((group + 1) + "-" + (i + 1), r[0] + (r[2] >> 1), r[1] + 30, 3);
			if (state[l] == WON)
			{
				Game.imgFnt[4].drawString(Integer.toString(score[l]), r[0] + (r[2] >> 1), r[1] + 62, 3);
			}
		}
		Z_base_ZuMa_Match3.button(PREV, "<", selected == 8);
		Z_base_ZuMa_Match3.button(BACK, Z_base_ZuMa_Match3.str(902), selected == 9);
		Z_base_ZuMa_Match3.button(NEXT, ">", selected == 10);
		Z_base_ZuMa_Match3.button(AWARDS, Z_base_ZuMa_Match3.str(918), selected == 11);
	}
}
