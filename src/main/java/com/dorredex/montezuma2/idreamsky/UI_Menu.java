/*
 * Keeps items in a growing array and handles their input. On touch, press selects an item and
 * release over the same item fires onItemPressed. Keys either steer a list in slot 0 or move focus
 * between items through GameUtil.getNearPoint. paint draws the subclass's background, then each
 * item, then onAfterPaintUI. Subclasses react through onItemPressed and can alter UI_Loader's menu
 * drawing through onDrawMenuAnimation and onDrawMenuText.
 */
package com.dorredex.montezuma2.idreamsky;

/**
 * A screen of items (buttons, a keypad list) laid out by UI_Loader. selected is the index of the
 * item pressed or focused, -1 for none.
 */
public abstract class UI_Menu extends UI_GameScreen
{
	public int numMenu;
	public int[] animModel = new int[16];
	public UI_ItemMon[] items = new UI_ItemMon[16];
	public int itemsCount;

	public void addItem(UI_ItemMon item, int id)
	{
		// The array doubles when full (16, 32, 64), and the given id overwrites the item's own ID.
		if (itemsCount == items.length)
		{
			UI_ItemMon[] tmp = new UI_ItemMon[itemsCount * 2];
			System.arraycopy(items, 0, tmp, 0, itemsCount);
			items = tmp;
		}
		item.ID = id;
		items[itemsCount++] = item;
	}

	public void addButton(int x, int y, int w, int h, int id)
	{
		addItem(new UI_Button(this, x, y, w, h, id, 0, 0, 0), id);
	}

	public void paint()
	{
		paintUI();
		for (int i = 0; i < itemsCount; i++)
		{
			// A list is always drawn in state 1 so its selected row shows; a button is only when
			// selected.
			drawItem(items[i], selected == i || items[i] instanceof UI_List ? 1 : 0);
		}
		onAfterPaintUI();
	}

	protected void drawItem(UI_ItemMon item, int state)
	{
		if (item instanceof UI_Button)
		{
			drawButton((UI_Button)item, state);
		}
		else if (item instanceof UI_List)
		{
			drawList((UI_List)item, state);
		}
	}

	protected void drawButton(UI_Button b, int state)
	{
		int[] r = b.rect;
		UI_Loader.fillBox(r[0], r[1], r[2] - r[0], r[3] - r[1], !b.enabled ? 0x707070 : state == 1 ? 0xC06010 : 0x2E6B2E);
		Game.imgFnt[0].drawString(UI_StringManager.getProperty("T" + b.textID), (r[0] + r[2]) >> 1, (r[1] + r[3]) >> 1, 3);
	}

	protected void drawList(UI_List list, int state)
	{
		// Rows are font height plus 8 high with a 2 px gap, stacked down from the list's top edge.
		int h = Game.imgFnt[0].getHeight() + 8;
		int[] r = list.rect;
		for (int i = 0; i < list.items.length; i++)
		{
			int y = r[1] + i * (h + 2);
			// A third value of 0 greys a row; the selected row is highlighted only in state 1.
			UI_Loader.fillBox(r[0], y, r[2] - r[0], h, list.items[i][2] == 0 ? 0x707070 : state == 1 && list.selected == i ? 0xC06010 : 0x2E6B2E);
			Game.imgFnt[0].drawString(UI_StringManager.getProperty("T" + list.items[i][0]), (r[0] + r[2]) >> 1, y + (h >> 1), 3);
		}
	}

	public void onItemPressed(UI_ItemMon item)
	{
	}

	public int onDrawMenuAnimation(int menu, int item, int anim, int[] data)
	{
		return anim;
	}

	public String onDrawMenuText(int menu, int item, int[] textParam)
	{
		return null;
	}

	/**
	 * Index of the enabled item containing (x, y), else -1.
	 */
	public int itemAt(int x, int y)
	{
		for (int i = 0; i < itemsCount; i++)
		{
			if (items[i].enabled && items[i].isInside(x, y))
			{
				return i;
			}
		}
		return -1;
	}

	public void pointerPressed(int x, int y)
	{
		// Pressing outside every enabled item gives -1, so the release fires nothing.
		selected = itemAt(x, y);
	}

	public void pointerReleased(int x, int y)
	{
		// Fires only when the release lands on the pressed item. selected is cleared either way,
		// so touch leaves no focus behind.
		if (selected >= 0 && itemAt(x, y) == selected)
		{
			onItemPressed(items[selected]);
		}
		selected = -1;
	}

	public void keyPressed(int code)
	{
		int key = convertKey(code);
		if (itemsCount == 0)
		{
			return;
		}
		// When slot 0 is a list, every key goes to it and the other items get no keypad focus.
		if (items[0] instanceof UI_List)
		{
			UI_List list = (UI_List)items[0];
			if (key == GameView.KEY_UP || key == GameView.KEY_DOWN)
			{
				list.move(key == GameView.KEY_UP ? -1 : 1);
			}
			else if (key == GameView.KEY_SELECT)
			{
				onItemPressed(list);
			}
			return;
		}
		// Treats KEY_RIGHT through KEY_DOWN as one contiguous range of direction codes.
		if (key >= GameView.KEY_RIGHT && key <= GameView.KEY_DOWN)
		{
			if (selected < 0 || selected >= itemsCount)
			{
				// A first arrow with nothing focused picks the first enabled item, or -1 if all
				// are disabled.
				selected = 0;
				while (selected < itemsCount && !items[selected].enabled)
				{
					selected++;
				}
				if (selected == itemsCount)
				{
					selected = -1;
				}
			}
			else
			{
				selected = GameUtil.getNearPoint(selected, key, items, itemsCount, new int[]{1, 1, 1, 1});
			}
		}
		else if (key == GameView.KEY_SELECT && selected >= 0 && selected < itemsCount)
		{
			onItemPressed(items[selected]);
		}
	}
}
