/*
 * Keeps three on/off award flags, saved by getData as three bytes and read back by the byte
 * constructor, while give sets one by mode index. As a screen it paints one row per award, a gold
 * disc when given and grey otherwise, with its label texts and a back button. The back or select
 * key, or a tap both pressed and released on BACK, returns to from, or to Game.menu when from is
 * null.
 */
package com.dorredex.montezuma2.idreamsky;

import javax.microedition.lcdui.Graphics;

/**
 * One award per mode, given by the mode's first won level; the screen lists them.
 */
public class Z_base_ZuMa_Awards extends UI_GameScreen
{
	public static String uniqId;
	public static String buildId;
	public static String[] strDefenceParamID;

	/**
	 * {x, y, width, height} as Z_base_ZuMa_Match3.inside reads it, so taps count from 190 to 289
	 * across and 270 to 307 down.
	 */
	public static final int[] BACK = {190, 270, 100, 38};

	public boolean[] got = new boolean[3];
	/** The screen back returns to: the map that opened the list, else the menu. */
	public UI_GameScreen from;

	public Z_base_ZuMa_Awards()
	{
	}

	/** One byte per award, 1 when given. */
	public Z_base_ZuMa_Awards(byte[] data)
	{
		// At most three bytes are read; null or shorter data leaves the rest false, and any
		// nonzero byte counts as given.
		for (int i = 0; data != null && i < data.length && i < 3; i++)
		{
			got[i] = data[i] != 0;
		}
	}

	public byte[] getData()
	{
		return new byte[]{(byte)(got[0] ? 1 : 0), (byte)(got[1] ? 1 : 0), (byte)(got[2] ? 1 : 0)};
	}

	public void give(int mode)
	{
		// mode must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
		got[mode] = true;
	}

	public void validate()
	{
		start();
	}

	public void keyPressed(int code)
	{
		int k = convertKey(code);
		if (k == GameView.KEY_BACK || k == GameView.KEY_SELECT)
		{
			GameView.setCurrent(from != null ? from : Game.menu);
		}
	}

	public void pointerPressed(int x, int y)
	{
		// Only a press inside BACK arms it, and the release must land inside too.
		selected = Z_base_ZuMa_Match3.inside(BACK, x, y) ? 0 : -1;
	}

	public void pointerReleased(int x, int y)
	{
		if (selected == 0 && Z_base_ZuMa_Match3.inside(BACK, x, y))
		{
			GameView.setCurrent(from != null ? from : Game.menu);
		}
		selected = -1;
	}

	public void paintUI()
	{
		Graphics g = UI_Loader.g;
		g.setClip(0, 0, Width, Height);
		g.setColor(0x302010);
		g.fillRect(0, 0, Width, Height);
		Game.imgFnt[0].drawString(Z_base_ZuMa_Match3.str(918), Width >> 1, 12, 1);
		for (int i = 0; i < 3; i++)
		{
			int y = 70 + i * 64;
			g.setColor(got[i] ? 0xf0c020 : 0x505050);
			g.fillArc(30, y, 44, 44, 0, 360);
			// Row i joins string i with string 629 + i, so row 1 shows T1 and T630.
			Z_base_ZuMa_Match3.text(Z_base_ZuMa_Match3.str(i) + ": " + Z_base_ZuMa_Match3.str(629 + i), 90, y + 12);
			Game.imgFnt[4].drawString(Z_base_ZuMa_Match3.str(got[i] ? 627 : 628), 90, y + 34, 2);
		}
		Z_base_ZuMa_Match3.button(BACK, Z_base_ZuMa_Match3.str(902), selected == 0);
	}
}
