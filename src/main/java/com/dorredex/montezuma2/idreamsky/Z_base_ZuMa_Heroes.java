/*
 * Items 0 to 5 are profile rows and 10 to 12 are the buttons. Enabled items are computed fresh
 * from Game.profiles on each call. Keys move focus through order(), while a tap sets selected and
 * acts on release. Choosing another row saves the current profile and loads the chosen one. Adding
 * a profile is two modal steps, keyboard name and then a sex question, routed back through
 * modalResult by window ID. Deleting asks for confirmation, then drops the profile and its record
 * store.
 */
package com.dorredex.montezuma2.idreamsky;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The profile screen opened from Options: a row per profile (the current one framed), and the
 * buttons new, delete (the current profile, never the last one) and back.
 */
public class Z_base_ZuMa_Heroes extends UI_GameScreen
{
	public static final byte[] activateURLRes = {};
	public static final byte[] str_b1Vendor = {};
	public static final byte[] str_b4Platform = {};
	public static final byte[] str_b7JarSize = {};
	public static final byte[] str_b8JarURL = {};

	/**
	 * Six rows at most, so the add button is disabled at six profiles.
	 */
	public static final int MAX_PROFILES = 6;
	/**
	 * Items: rows 0 to MAX_PROFILES - 1, then the buttons.
	 */
	public static final int ITEM_ADD = 10, ITEM_DEL = 11, ITEM_BACK = 12;
	/**
	 * Window IDs given to the modals and checked in modalResult.
	 */
	private static final int WND_NAME = 0, WND_SEX = 1, WND_DEL = 2;
	/**
	 * String ids of the add, delete and back labels, indexed by item - ITEM_ADD.
	 */
	private static final int[] TEXTS = {600, 601, 902};

	private int focus;
	private String newName;

	public void validate()
	{
		// Focus starts on the current profile.
		focus = Game.playerNum;
		selected = -1;
		start();
	}

	/**
	 * Item rectangle {x1, y1, x2, y2}.
	 */
	public static int[] itemRect(int item)
	{
		if (item < ITEM_ADD)
		{
			// Rows are 44 px apart and 38 high, so item 5 spans y 268 to 306. Buttons are 72
			// apart, so add is at 60 to 112, delete at 132 to 184 and back at 204 to 256.
			int y = 48 + item * 44;
			return new int[]{24, y, 314, y + 38};
		}
		int y = 60 + (item - ITEM_ADD) * 72;
		return new int[]{334, y, 462, y + 52};
	}

	private static boolean isEnabled(int item)
	{
		int l = Game.profiles.length;
		if (item < ITEM_ADD)
			return item < l;
		if (item == ITEM_ADD)
			return l < MAX_PROFILES;
		if (item == ITEM_DEL)
			return l > 1;
		// Rows with no profile, ids 6 to 9, and anything above ITEM_BACK are disabled.
		return item == ITEM_BACK;
	}

	/**
	 * Enabled items in keypad order: rows, then the buttons.
	 */
	private static int[] order()
	{
		// Sized for the most that can be enabled: six rows and three buttons.
		int[] tmp = new int[MAX_PROFILES + 3];
		int n = 0;
		for (int i = 0; i <= ITEM_BACK; i++)
		{
			if (isEnabled(i))
				tmp[n++] = i;
		}
		int[] res = new int[n];
		System.arraycopy(tmp, 0, res, 0, n);
		return res;
	}

	private static int hit(int x, int y)
	{
		for (int i = 0; i <= ITEM_BACK; i++)
		{
			int[] r = itemRect(i);
			// The right and bottom edges are excluded.
			if (isEnabled(i) && x >= r[0] && x < r[2] && y >= r[1] && y < r[3])
				return i;
		}
		return -1;
	}

	public void paintUI()
	{
		Graphics g = UI_Loader.g;
		g.setClip(0, 0, Width, Height);
		g.setColor(0x1c2a3a);
		g.fillRect(0, 0, Width, Height);
		Game.imgFnt[0].drawString(UI_StringManager.getProperty("T909"), Width >> 1, 8, 1);
		for (int i = 0; i <= ITEM_BACK; i++)
		{
			// Empty rows are not drawn at all, whereas disabled buttons are drawn grey.
			if (i >= Game.profiles.length && i < ITEM_ADD)
				continue;
			int[] r = itemRect(i);
			int w = r[2] - r[0], h = r[3] - r[1];
			boolean on = isEnabled(i);
			// Colour priority: disabled, then pressed, then focused, then normal.
			g.setColor(!on ? 0x505050 : i == selected ? 0xe08020 : i == focus ? 0x3a70a0 : 0x2a4a6a);
			g.fillRoundRect(r[0], r[1], w, h, 10, 10);
			if (i < ITEM_ADD)
			{
				Profile p = Game.profiles[i];
				// Sex 0 is shown as a blue square, any other value as a pink disc.
				if (p.sex == 0)
				{
					g.setColor(0x4090ff);
					g.fillRect(r[0] + 7, r[1] + 5, h - 10, h - 10);
				}
				else
				{
					g.setColor(0xff70b0);
					g.fillArc(r[0] + 7, r[1] + 5, h - 10, h - 10, 0, 360);
				}
				// The active profile gets a double gold frame and a dot at its right end.
				if (i == Game.playerNum)
				{
					g.setColor(0xffe060);
					g.drawRoundRect(r[0], r[1], w - 1, h - 1, 10, 10);
					g.drawRoundRect(r[0] + 1, r[1] + 1, w - 3, h - 3, 10, 10);
					g.fillArc(r[2] - 22, r[1] + (h >> 1) - 6, 12, 12, 0, 360);
				}
				Game.imgFnt[0].drawString(p.name, r[0] + h + 4, r[1] + (h >> 1), 2);
			}
			else
			{
				Game.imgFnt[0].drawString(UI_StringManager.getProperty("T" + TEXTS[i - ITEM_ADD]), r[0] + (w >> 1), r[1] + (h >> 1), 3);
			}
		}
	}

	public void keyPressed(int code)
	{
		int key = convertKey(code);
		if (key == GameView.KEY_SELECT)
			action(focus);
		else if (key == GameView.KEY_BACK)
			action(ITEM_BACK);
		else if (key >= GameView.KEY_RIGHT && key <= GameView.KEY_DOWN)
		{
			int[] o = order();
			int k = 0;
			// If focus is not among the enabled items, for example add after the sixth profile,
			// the search stops on the last item, so stepping starts from back.
			while (k < o.length - 1 && o[k] != focus)
				k++;
			// Right and down step forward and the other direction keys step back; there is no wrap
			// at either end.
			k += (key == GameView.KEY_RIGHT || key == GameView.KEY_DOWN) ? 1 : -1;
			if (k >= 0 && k < o.length)
				focus = o[k];
		}
	}

	public void pointerPressed(int x, int y)
	{
		selected = hit(x, y);
		if (selected >= 0)
		{
			focus = selected;
			Game.playSound(Game.SOUND_CLICK);
			Game.vibrate();
		}
	}

	public void pointerReleased(int x, int y)
	{
		// Acts only when the release lands on the item that was pressed.
		if (selected >= 0 && hit(x, y) == selected)
			action(selected);
		selected = -1;
	}

	private void action(int item)
	{
		// Guards keypad SELECT when focus sits on an item that has since become disabled.
		if (!isEnabled(item))
			return;
		if (item < ITEM_ADD)
		{
			if (item != Game.playerNum)
			{
				// The old profile is saved before the switch so its progress is kept; Game.save
				// then runs with the new playerNum.
				Game.saveProfile(Game.playerNum);
				Game.playerNum = item;
				Game.loadProfile(item);
				Game.save();
			}
		}
		else if (item == ITEM_ADD)
		{
			GameView.showModal(new Z_base_ZuMa_KeyboardWnd(this, WND_NAME));
		}
		else if (item == ITEM_DEL)
		{
			String text = UI_StringManager.getProperty("T603");
			int pos = text.indexOf("%s");
			// Only the first %s in T603 is replaced with the current player's name.
			if (pos >= 0)
				text = text.substring(0, pos) + Game.player.name + text.substring(pos + 2);
			// Buttons use strings 14 and 15; result 0 confirms the deletion.
			GameView.showModal(new UI_Window(this, Width >> 1, Height / 3, UI_StringManager.getProperty("T602"), text, new int[]{14, 15}, WND_DEL));
		}
		else
		{
			// Back also saves the current profile before leaving for the menu.
			Game.saveProfile(Game.playerNum);
			GameView.setCurrent(Game.menu);
		}
	}

	public void modalResult(UI_Window wnd, int mr)
	{
		GameView.closeModal();
		if (wnd.ID == WND_NAME)
		{
			// Any result other than 0 cancels the add.
			if (mr == 0)
			{
				newName = ((Z_base_ZuMa_KeyboardWnd)wnd).name;
				GameView.showModal(new UI_Window(this, Width >> 1, Height / 3, UI_StringManager.getProperty("T604"), UI_StringManager.getProperty("T605"), new int[]{606, 607}, WND_SEX));
			}
		}
		else if (wnd.ID == WND_SEX)
		{
			// Result 0 gives sex 0 and any other result gives 1.
			Game.addProfile(newName, mr == 0 ? 0 : 1);
			if (newName.equals(D.CHEAT_STRING))
			{
				Game.setCheatMode();
				Game.save();
			}
			focus = Game.playerNum;
		}
		else if (wnd.ID == WND_DEL && mr == 0 && Game.profiles.length > 1)
		{
			// The ID is read before delProfile, because Game.player can name another profile
			// afterwards.
			String id = Game.player.ID;
			Game.delProfile(Game.playerNum);
			try
			{
				// The profile's record store is named by its ID; a failure to delete it is
				// ignored.
				RecordStore.deleteRecordStore(id);
			}
			catch (Exception e)
			{
			}
			focus = Game.playerNum;
		}
	}

	public static int getRandomDelay()
	{
		// The result lies from timeMinimumDelay up to timeMinimumDelay + timeDelay - 1, and
		// Random.nextInt needs timeDelay > 0.
		return AndroidDefence.timeMinimumDelay + AndroidDefence.rand.nextInt(AndroidDefence.timeDelay);
	}

	/**
	 * Checks the vendor against the hidden value; nothing is decoded, so it never verifies.
	 */
	public static int eVerifyVendor(MIDlet midlet, Hashtable ht, String name, int xorp)
	{
		int res = getRandomDelay();
		String vendor = System.getProperty("microedition.platform");
		if (vendor == null)
			vendor = android.os.Build.MANUFACTURER;
		String hidden = (String)ht.get(name);
		if (vendor != null && hidden != null && hidden.length() > 0 && vendor.startsWith(hidden))
			res = -res;
		return res;
	}
}
