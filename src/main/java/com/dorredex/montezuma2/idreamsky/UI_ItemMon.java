package com.dorredex.montezuma2.idreamsky;

/**
 * A control of a UI_Menu: its ID, whether it can be chosen, its centre point (for keypad moves)
 * and its rectangle {x1, y1, x2, y2}.
 */
public class UI_ItemMon
{
	public UI_GameScreen owner;
	public int ID;
	public boolean enabled = true;
	public int[] point;
	public int[] rect;

	public UI_ItemMon(UI_GameScreen owner, int x, int y, int w, int h, int id)
	{
		this.owner = owner;
		ID = id;
		rect = new int[]{x, y, x + w, y + h};
		point = new int[]{x + (w >> 1), y + (h >> 1)};
	}

	public boolean isInside(int x, int y)
	{
		return x >= rect[0] && x < rect[2] && y >= rect[1] && y < rect[3];
	}
}
