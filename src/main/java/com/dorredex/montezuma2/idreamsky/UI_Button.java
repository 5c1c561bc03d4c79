package com.dorredex.montezuma2.idreamsky;

/**
 * A push button of a UI_Menu; its text is string "T" + textID.
 */
public class UI_Button extends UI_ItemMon
{
	public int textID;

	public UI_Button(UI_GameScreen owner, int x, int y, int w, int h, int id, int a, int b, int c)
	{
		super(owner, x, y, w, h, id);
		textID = id;
	}
}
