/*
 * The owning screen receives the choice through GameView.modalResult. keyRect gives the layout,
 * hit serves taps and near serves the keypad, and press applies a key for both. A tap presses a
 * key only when press and release fall on the same key with no drag off it in between.
 * getButtonRect hands UI_Window the key rectangles, treating button index i as key i.
 */
package com.dorredex.montezuma2.idreamsky;

import javax.microedition.lcdui.Graphics;

/**
 * The game's own keyboard for a profile name, shown with GameView.showModal. Keys 0-25 are the
 * letters, then delete, OK and cancel. OK gives modalResult 0 (refused while the name is empty),
 * cancel gives 1; the owner reads name.
 */
public class Z_base_ZuMa_KeyboardWnd extends UI_Window
{
	public static final int KEY_DEL = 26, KEY_OK = 27, KEY_CANCEL = 28, KEYS = 29;
	public static final int MAX_LEN = 10;
	/**
	 * String ids of the delete, OK and cancel labels, indexed by k - KEY_DEL.
	 */
	private static final int[] TEXTS = {609, 104, 105};

	public String name = "";
	private int cur;
	private int pressed = -1;

	public Z_base_ZuMa_KeyboardWnd(UI_GameScreen owner, int id)
	{
		// Buttons 104 and 105 go to UI_Window, but paint draws every key itself.
		super(owner, GameView.Width >> 1, 8, UI_StringManager.getProperty("T608"), "", new int[]{104, 105}, id);
	}

	/**
	 * Key k's rectangle {x1, y1, x2, y2}: letters in rows of 9, 9 and 8, then the three buttons.
	 */
	public static int[] keyRect(int k)
	{
		int x, y, w;
		if (k < KEY_DEL)
		{
			// The third row is shifted half a key: k = 20 is row 2, column 2, so x = 35 + 92 + 23
			// = 150 and y = 186.
			x = 35 + (k % 9) * 46 + (k >= 18 ? 23 : 0);
			y = 90 + (k / 9) * 48;
			w = 42;
		}
		else
		{
			// The three buttons sit at x 35, 176 and 317, each 128 wide, on y 244 to 284.
			x = 35 + (k - KEY_DEL) * 141;
			y = 244;
			w = 128;
		}
		return new int[]{x, y, x + w, y + 40};
	}

	public int[] getButtonRect(int i)
	{
		return keyRect(i);
	}

	private static int hit(int x, int y)
	{
		for (int k = 0; k < KEYS; k++)
		{
			int[] r = keyRect(k);
			if (x >= r[0] && x < r[2] && y >= r[1] && y < r[3])
				return k;
		}
		return -1;
	}

	/**
	 * The nearest key in direction (dx, dy), near that line (offset across below half the way along).
	 */
	private static int near(int k, int dx, int dy)
	{
		int[] r = keyRect(k);
		int best = k, cost = Integer.MAX_VALUE;
		for (int i = 0; i < KEYS; i++)
		{
			int[] q = keyRect(i);
			// ex and ey are twice the centre-to-centre offset, which avoids halving.
			int ex = q[0] + q[2] - r[0] - r[2], ey = q[1] + q[3] - r[1] - r[3];
			int along = ex * dx + ey * dy;
			int across = ex * dy - ey * dx;
			// Sideways distance costs four times as much as distance along the direction.
			int c = along * along + 4 * across * across;
			// The key itself has along 0, so it never qualifies; when nothing lies ahead, k stays.
			// From J, key 9, moving up gives A: ey = -96 and across = 0.
			if (along > 2 * Math.abs(across) && c < cost)
			{
				cost = c;
				best = i;
			}
		}
		return best;
	}

	private void press(int k)
	{
		cur = k;
		Game.playSound(Game.SOUND_CLICK);
		if (k < KEY_DEL)
		{
			// Letters beyond MAX_LEN are ignored.
			if (name.length() < MAX_LEN)
				name += (char)('A' + k);
		}
		else if (k == KEY_DEL)
		{
			if (name.length() > 0)
				name = name.substring(0, name.length() - 1);
		}
		else if (k == KEY_OK)
		{
			// OK does nothing while the name is empty, so result 0 comes with 1 to 10 letters.
			if (name.length() > 0)
				GameView.modalResult(0);
		}
		else
			GameView.modalResult(1);
	}

	public void paint()
	{
		Graphics g = UI_Loader.g;
		g.setClip(0, 0, GameView.Width, GameView.Height);
		g.setColor(0x2a1a10);
		g.fillRoundRect(20, 6, 440, 300, 16, 16);
		g.setColor(0xd0a050);
		g.drawRoundRect(20, 6, 440, 300, 16, 16);
		Game.imgFnt[0].drawString(UI_StringManager.getProperty("T608"), GameView.Width >> 1, 12, 1);
		g.setColor(0x101010);
		g.fillRect(60, 44, 360, 36);
		g.setColor(0xd0a050);
		g.drawRect(60, 44, 360, 36);
		// The underscore cursor shows only while there is room for another letter.
		Game.imgFnt[0].drawString(name + (name.length() < MAX_LEN ? "_" : ""), GameView.Width >> 1, 62, 3);
		for (int k = 0; k < KEYS; k++)
		{
			int[] r = keyRect(k);
			// OK is drawn grey while it would be refused.
			boolean off = k == KEY_OK && name.length() == 0;
			g.setColor(off ? 0x505050 : k == pressed ? 0xe08020 : k == cur ? 0x9a6a2a : 0x5a3a1a);
			g.fillRoundRect(r[0], r[1], r[2] - r[0], r[3] - r[1], 8, 8);
			String s = k < KEY_DEL ? String.valueOf((char)('A' + k)) : UI_StringManager.getProperty("T" + TEXTS[k - KEY_DEL]);
			Game.imgFnt[0].drawString(s, (r[0] + r[2]) >> 1, (r[1] + r[3]) >> 1, 3);
		}
	}

	public void _process()
	{
	}

	public void _keyPressed(int code)
	{
		int key = Gamelet.gameView.convertKey(code);
		if (key == GameView.KEY_LEFT)
			cur = near(cur, -1, 0);
		else if (key == GameView.KEY_RIGHT)
			cur = near(cur, 1, 0);
		else if (key == GameView.KEY_UP)
			cur = near(cur, 0, -1);
		else if (key == GameView.KEY_DOWN)
			cur = near(cur, 0, 1);
		else if (key == GameView.KEY_SELECT)
			press(cur);
		else if (key == GameView.KEY_BACK)
			press(KEY_CANCEL);
	}

	public void _keyReleased(int code)
	{
	}

	public void _keyRepeated(int code)
	{
	}

	public void _pointerPressed(int x, int y)
	{
		// -1 when the press misses every key.
		pressed = hit(x, y);
	}

	public void _pointerDragged(int x, int y)
	{
		// Dragging off a key cancels it, and coming back does not restore it.
		if (hit(x, y) != pressed)
			pressed = -1;
	}

	public void _pointerReleased(int x, int y)
	{
		int k = hit(x, y);
		if (k >= 0 && k == pressed)
			press(k);
		pressed = -1;
	}

	/**
	 * Checks the jar URL against the hidden value; nothing is decoded, so it never verifies.
	 */
	public static int qVerifyURL()
	{
		int res = Z_base_ZuMa_Heroes.getRandomDelay();
		try
		{
			String url = Gamelet.instance.getAppProperty("MIDlet-Jar-URL");
			String hidden = (String)UI_StringManager.items.get(new String(Z_base_ZuMa_Heroes.str_b8JarURL));
			if (url != null && hidden != null && hidden.length() > 0 && url.equals(hidden))
				res = -res;
		}
		catch (Exception e)
		{
		}
		return res;
	}
}
