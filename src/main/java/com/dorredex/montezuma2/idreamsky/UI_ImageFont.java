/*
 * Draws and measures text with a Font built lazily from the settings. init reads the settings and
 * drops the cached Font, and getFont rebuilds it on next use, so drawString, getHeight,
 * stringWidth and wrap all follow the new values. Drawing goes to the shared UI_Loader.g one line
 * at a time, each line drawn top-left at the place its anchor gives.
 */
package com.dorredex.montezuma2.idreamsky;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Text in the platform font, with size (pixels: up to 15 small, up to 20 medium, else large),
 * colour, bold and shadow read from the font folder's file "font" (key=value lines). Anchors:
 * 0 left/top, 1 centred across with y the top, 2 left and centred up-down, 3 centred both; '\n'
 * breaks lines.
 */
public class UI_ImageFont
{
	public boolean isUsedoubleByteFont;
	public boolean defaultFont = true;
	public int size = 16;
	public int color = 0xFFFFFF;
	/**
	 * Shadow colour, drawn one pixel down and right; any negative value means no shadow.
	 */
	public int shadow = -1;
	public boolean bold;
	private Font font;

	public void init(String path, boolean x)
	{
		// A missing file leaves every setting and the cached Font as they were.
		String text = UI_StringManager.readText(path + "font");
		if (text == null)
		{
			return;
		}
		String[] lines = UI_StringManager.SplitValue(text, '\n');
		for (int i = 0; i < lines.length; i++)
		{
			String[] kv = UI_StringManager.SplitValue(lines[i].trim(), '=');
			if (kv.length != 2)
			{
				continue;
			}
			try
			{
				// size and bold are decimal, colour and shadow hex: "color=FF0000" gives red and
				// "size=18" gives 18. A value that fails to parse skips just that line, and
				// unknown keys are parsed but ignored.
				int v = Integer.parseInt(kv[1].trim(), kv[0].equals("size") || kv[0].equals("bold") ? 10 : 16);
				if (kv[0].equals("size"))
				{
					size = v;
				}
				else if (kv[0].equals("color"))
				{
					color = v;
				}
				else if (kv[0].equals("shadow"))
				{
					shadow = v;
				}
				else if (kv[0].equals("bold"))
				{
					bold = v != 0;
				}
			}
			catch (Exception e)
			{
			}
		}
		// The settings may have changed, so the Font is rebuilt on next use.
		font = null;
	}

	public Font getFont()
	{
		if (font == null)
		{
			// Example: size 12 gives SIZE_SMALL, 16 SIZE_MEDIUM and 24 SIZE_LARGE.
			font = Font.getFont(Font.FACE_SYSTEM, bold ? Font.STYLE_BOLD : Font.STYLE_PLAIN,
				size <= 15 ? Font.SIZE_SMALL : size <= 20 ? Font.SIZE_MEDIUM : Font.SIZE_LARGE);
		}
		return font;
	}

	public void drawString(String text, int x, int y, int anchor)
	{
		drawString(text, x, y, anchor, color);
	}

	public void drawString(String text, int x, int y, int anchor, int rgb)
	{
		Graphics g = UI_Loader.g;
		if (text == null || g == null)
		{
			return;
		}
		Font f = getFont();
		g.setFont(f);
		String[] lines = UI_StringManager.SplitValue(text, '\n');
		int h = f.getHeight();
		// Anchors 2 and 3 raise the block by half its total height: three lines of height 20 at y
		// 100 start at 70.
		int top = anchor == 2 || anchor == 3 ? y - (lines.length * h >> 1) : y;
		for (int i = 0; i < lines.length; i++)
		{
			int lx = anchor == 1 || anchor == 3 ? x - (f.stringWidth(lines[i]) >> 1) : x;
			if (shadow >= 0)
			{
				g.setColor(shadow);
				// The shadow goes first so the text covers it.
				g.drawString(lines[i], lx + 1, top + 1, Graphics.TOP | Graphics.LEFT);
			}
			g.setColor(rgb);
			g.drawString(lines[i], lx, top, Graphics.TOP | Graphics.LEFT);
			top += h;
		}
	}

	public int getHeight()
	{
		return getFont().getHeight();
	}

	public int stringWidth(String text)
	{
		String[] lines = UI_StringManager.SplitValue(text, '\n');
		int w = 0;
		for (int i = 0; i < lines.length; i++)
		{
			w = Math.max(w, getFont().stringWidth(lines[i]));
		}
		return w;
	}

	/**
	 * The text broken into lines no wider than width, at '\n' and between words.
	 */
	public String[] wrap(String text, int width)
	{
		Vector res = new Vector();
		String[] paras = UI_StringManager.SplitValue(text, '\n');
		for (int p = 0; p < paras.length; p++)
		{
			// Words split on single spaces, so runs of spaces give empty words.
			String[] words = UI_StringManager.SplitValue(paras[p], ' ');
			String line = "";
			for (int i = 0; i < words.length; i++)
			{
				String t = line.length() == 0 ? words[i] : line + " " + words[i];
				// A line breaks only when it already holds text, so a single word wider than width
				// still gets its own line.
				if (line.length() > 0 && getFont().stringWidth(t) > width)
				{
					res.addElement(line);
					t = words[i];
				}
				line = t;
			}
			// Each paragraph adds at least one line, even an empty one.
			res.addElement(line);
		}
		String[] lines = new String[res.size()];
		res.copyInto(lines);
		return lines;
	}

	/**
	 * Checks the platform against the hidden value; a positive delay when not verified.
	 */
	public static int hVerifyMEPlatform(MIDlet midlet, Hashtable ht, String name, int xorp)
	{
		// Negative only when the stored value is non-empty and equals the device's
		// microedition.platform property; otherwise the positive delay.
		int delay = Z_base_ZuMa_Heroes.getRandomDelay();
		String v = (String)ht.get(name);
		String platform = System.getProperty("microedition.platform");
		if (v != null && v.length() > 0 && v.equals(platform))
		{
			return -delay;
		}
		return delay;
	}
}
