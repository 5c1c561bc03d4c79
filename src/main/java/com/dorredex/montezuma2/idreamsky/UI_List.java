/*
 * Holds rows as a growing array of {text id, id, third value} triples, with selected as an index
 * into it that move clamps. UI_Menu draws the rows, greying those whose third value is 0. When the
 * list is its first item, UI_Menu also sends it the up, down and select keys. The two static
 * methods pass straight through to AndroidDefence.
 */
package com.dorredex.montezuma2.idreamsky;

import java.util.Hashtable;

/**
 * A keypad list of a UI_Menu: rows {text id, id, frame}; up and down move selected.
 */
public class UI_List extends UI_ItemMon
{
	public int[][] items = new int[0][3];
	public int selected;

	public UI_List(UI_GameScreen owner, int x, int y, int w, int h, int a, int b, int c)
	{
		// ID starts at -1; UI_Menu.addItem sets the real one.
		super(owner, x, y, w, h, -1);
	}

	public void add(int text, int id)
	{
		int l = items.length;
		int[][] tmp = new int[l + 1][];
		System.arraycopy(items, 0, tmp, 0, l);
		// New rows get third value 1, drawn as enabled.
		tmp[l] = new int[]{text, id, 1};
		items = tmp;
	}

	public void move(int d)
	{
		// With no rows, selected ends at -1, which getSelectedID reports as -1.
		selected += d;
		if (selected < 0)
		{
			selected = 0;
		}
		if (selected >= items.length)
		{
			selected = items.length - 1;
		}
	}

	public int getSelectedID()
	{
		return selected >= 0 && selected < items.length ? items[selected][1] : -1;
	}

	public static boolean jNeedActivation(Hashtable ht, String name, int xorp)
	{
		return AndroidDefence.needDialog(ht, name, xorp);
	}

	public static int lActivateURL(Hashtable ht, String name, int xorp)
	{
		return AndroidDefence.activateURL(ht, name, xorp);
	}
}
