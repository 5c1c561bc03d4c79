/*
 * Parses layout files into tables of parts and menu rows and caches each file by name. Drawing
 * uses whichever file init made current. init(file, n, menu) also picks one menu's animation and
 * text rows, which drawItemMenu draws through the UI_Menu callbacks; init(file, n) clears them.
 * Frames are looked up by "anim:frame", and a missing frame acts as an empty one. Every drawing
 * method except drawGdite needs the static Graphics g set first.
 */
package com.dorredex.montezuma2.idreamsky;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plain text layouts (format at the top of mdpi/m.n): animations of frames of parts (a
 * rectangle, a colour or none, an optional word) and menus of animation and text items.
 */
public final class UI_Loader
{
	public static Graphics g;
	/**
	 * Frame-style animation used by UI_Window boxes; -1 means none, and every init resets it.
	 */
	public static int[] animFrame = {-1};

	/**
	 * A file is read and parsed only the first time its name is given.
	 */
	private static final Hashtable files = new Hashtable();
	/** Current file: "anim:frame" -> Vector of parts; "M" + n -> Vector {int[] item, ...}. */
	private static Hashtable cur = new Hashtable();
	/**
	 * Rows of the menu picked by the three-argument init: animation rows {anim, x, y, ...} and
	 * text rows {font index, text id, x, y, anchor}.
	 */
	private static Vector menuAnims = new Vector(), menuTexts = new Vector();
	private static final UI_ImageFont wordFont = new UI_ImageFont();

	/**
	 * Words inside parts are bold at size 12, which getFont maps to SIZE_SMALL.
	 */
	static
	{
		wordFont.size = 12;
		wordFont.bold = true;
	}

	/** A part: rectangle, colour (-1 none), oval, word. */
	private static final class Part
	{
		int[] r;
		int color;
		boolean oval;
		String word;
	}

	public static void init(String file, int n, int menu)
	{
		init(file, n);
		Vector a = (Vector)cur.get("Ma" + menu);
		Vector t = (Vector)cur.get("Mt" + menu);
		// A menu absent from the file gets empty rows, so drawItemMenu draws nothing for it.
		menuAnims = a != null ? a : new Vector();
		menuTexts = t != null ? t : new Vector();
	}

	public static void init(String file, int n)
	{
		Hashtable h = (Hashtable)files.get(file);
		if (h == null)
		{
			h = parse(UI_StringManager.readText(file));
			files.put(file, h);
		}
		cur = h;
		// Both names point at one shared empty Vector until the three-argument init replaces them.
		menuAnims = menuTexts = new Vector();
		animFrame[0] = -1;
	}

	private static Hashtable parse(String text)
	{
		Hashtable h = new Hashtable();
		if (text == null)
		{
			return h;
		}
		String[] lines = UI_StringManager.SplitValue(text, '\n');
		int anim = 0;
		Vector parts = null, ma = null, mt = null;
		for (int i = 0; i < lines.length; i++)
		{
			String s = lines[i];
			int c = s.indexOf('#');
			if (c >= 0)
			{
				s = s.substring(0, c);
			}
			// Text after '#' is a comment, and lines with fewer than two words are skipped.
			// Numbers in A, a and t lines are decimal; a bad one throws NumberFormatException out
			// of parse and init.
			String[] w = split(s.trim());
			if (w.length < 2)
			{
				continue;
			}
			String k = w[0];
			if (k.equals("A"))
			{
				// Frames before the first A line go to animation 0.
				anim = Integer.parseInt(w[1]);
			}
			else if (k.equals("F"))
			{
				parts = new Vector();
				// Part lines that follow are added to this frame until the next F; part lines
				// before any F are dropped.
				h.put(anim + ":" + w[1], parts);
			}
			else if (k.equals("M"))
			{
				// M starts a menu, and the a and t lines after it belong to that menu.
				h.put("Ma" + w[1], ma = new Vector());
				h.put("Mt" + w[1], mt = new Vector());
			}
			else if (k.equals("a") || k.equals("t"))
			{
				int[] v = new int[w.length - 1];
				for (int j = 0; j < v.length; j++)
				{
					v[j] = Integer.parseInt(w[j + 1]);
				}
				(k.equals("a") ? ma : mt).addElement(v);
			}
			else if (w.length >= 5 && parts != null)
			{
				// Part line format: x1 y1 x2 y2 colour [word...]. Colour is hex, '-' for none,
				// with a '*' prefix for an oval. Example: "0 0 100 40 *FF8800 @12" is an orange
				// oval showing string T12.
				Part p = new Part();
				p.r = new int[4];
				for (int j = 0; j < 4; j++)
				{
					p.r[j] = Integer.parseInt(w[j]);
				}
				String col = w[4];
				p.oval = col.startsWith("*");
				p.color = col.equals("-") ? -1 : Integer.parseInt(p.oval ? col.substring(1) : col, 16);
				if (w.length > 5)
				{
					p.word = w[5];
					// Words are rejoined with single spaces, so a part's word may hold spaces.
					for (int j = 6; j < w.length; j++)
					{
						p.word += " " + w[j];
					}
				}
				parts.addElement(p);
			}
		}
		return h;
	}

	private static String[] split(String s)
	{
		Vector v = new Vector();
		String[] w = UI_StringManager.SplitValue(s, ' ');
		for (int i = 0; i < w.length; i++)
		{
			if (w[i].length() > 0)
			{
				v.addElement(w[i]);
			}
		}
		String[] res = new String[v.size()];
		v.copyInto(res);
		return res;
	}

	private static Vector frame(int anim, int frame)
	{
		Vector v = (Vector)cur.get(anim + ":" + frame);
		return v != null ? v : new Vector();
	}

	public static int[][] getAnimationRect(int anim, int frame)
	{
		return getPosFromAnimation(anim, frame, 0, 0);
	}

	public static int[][] getPosFromAnimation(int anim, int frame, int x, int y)
	{
		Vector v = frame(anim, frame);
		int[][] res = new int[v.size()][];
		for (int i = 0; i < res.length; i++)
		{
			int[] r = ((Part)v.elementAt(i)).r;
			res[i] = new int[]{r[0] + x, r[1] + y, r[2] + x, r[3] + y};
		}
		return res;
	}

	public static void drawAnimation(int anim, int frame, int x, int y)
	{
		Vector v = frame(anim, frame);
		for (int i = 0; i < v.size(); i++)
		{
			Part p = (Part)v.elementAt(i);
			drawPart(p, x + p.r[0], y + p.r[1], p.r[2] - p.r[0], p.r[3] - p.r[1]);
		}
	}

	public static void drawAnimation(int anim, int frame, int x, int y, int clipW, int a, int b)
	{
		// Only the horizontal range is limited, and the full screen height stays visible. A clipW
		// of 0 or less hides everything.
		g.setClip(x, 0, clipW > 0 ? clipW : 0, GameView.Height);
		drawAnimation(anim, frame, x, y);
		canvasRestore();
	}

	/**
	 * Draws a frame stretched over the box (x, y, w, h): each part's rectangle is read as insets
	 * (left top right bottom). False when the frame does not exist.
	 */
	public static boolean drawBox(int anim, int frame, int x, int y, int w, int h)
	{
		Vector v = frame(anim, frame);
		for (int i = 0; i < v.size(); i++)
		{
			Part p = (Part)v.elementAt(i);
			// Example: insets 4 4 4 4 on a 100 by 50 box at (10, 20) fill (14, 24) at a size of 92
			// by 42.
			drawPart(p, x + p.r[0], y + p.r[1], w - p.r[0] - p.r[2], h - p.r[1] - p.r[3]);
		}
		return v.size() > 0;
	}

	private static void drawPart(Part p, int x, int y, int w, int h)
	{
		if (p.color >= 0)
		{
			if (p.oval)
			{
				// A darker ellipse goes under the colour, which is inset by one pixel, leaving a 1
				// px rim.
				g.setColor(darker(p.color));
				g.fillArc(x, y, w, h, 0, 360);
				g.setColor(p.color);
				g.fillArc(x + 1, y + 1, w - 2, h - 2, 0, 360);
			}
			else
			{
				fillBox(x, y, w, h, p.color);
			}
		}
		if (p.word != null)
		{
			// A word starting with '@' is a string key: "@12" shows the value of T12, or "T12"
			// itself when absent.
			String s = p.word.startsWith("@") ? UI_StringManager.getProperty("T" + p.word.substring(1)) : p.word;
			// Text is dark on light fills (brightness above 150 of 255) and white otherwise or
			// with no fill. Example: 0xFFFF00 has brightness (255*299 + 255*587) / 1000 = 225, so
			// its text is 0x202020.
			int c = p.color < 0 ? 0xFFFFFF : bright(p.color) > 150 ? 0x202020 : 0xFFFFFF;
			wordFont.drawString(s, x + (w >> 1), y + (h >> 1), 3, c);
		}
	}

	/**
	 * A filled box with a darker 1 px outline.
	 */
	public static void fillBox(int x, int y, int w, int h, int color)
	{
		// A box 2 px or less in either size gets no outline, only the colour.
		if (w > 2 && h > 2)
		{
			g.setColor(darker(color));
			g.fillRect(x, y, w, h);
			x++;
			y++;
			w -= 2;
			h -= 2;
		}
		g.setColor(color);
		g.fillRect(x, y, w, h);
	}

	private static int darker(int c)
	{
		// Each channel is scaled to 3/5: 0x64C8FF becomes 0x3C7899.
		return ((c >> 16 & 0xFF) * 3 / 5) << 16 | ((c >> 8 & 0xFF) * 3 / 5) << 8 | (c & 0xFF) * 3 / 5;
	}

	private static int bright(int c)
	{
		return ((c >> 16 & 0xFF) * 299 + (c >> 8 & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
	}

	public static void drawItemMenu(UI_Menu menu, int numMenu)
	{
		Vector a = menuAnims, t = menuTexts;
		// animModel grows to fit the rows and never shrinks; it holds each row's animation number.
		if (menu.animModel.length < a.size())
		{
			menu.animModel = new int[a.size()];
		}
		for (int i = 0; i < a.size(); i++)
		{
			menu.animModel[i] = ((int[])a.elementAt(i))[0];
		}
		for (int i = 0; i < a.size(); i++)
		{
			// Each row is copied, so the callback may rewrite animation, x and y for this draw
			// without touching the parsed file. A negative frame hides the row, and the default
			// callback returns 0.
			int[] data = ((int[])a.elementAt(i)).clone();
			int frame = menu.onDrawMenuAnimation(numMenu, i, 0, data);
			if (frame >= 0)
			{
				drawAnimation(data[0], frame, data[1], data[2]);
			}
		}
		for (int j = 0; j < t.size(); j++)
		{
			int[] p = ((int[])t.elementAt(j)).clone();
			String text = menu.onDrawMenuText(numMenu, j, p);
			// A null from onDrawMenuText falls back to string T + the row's text id.
			Game.imgFnt[p[0]].drawString(text != null ? text : UI_StringManager.getProperty("T" + p[1]), p[2], p[3], p[4]);
		}
	}

	public static int downTouch(int anim, int frame, int x, int y)
	{
		return downTouch(getAnimationRect(anim, frame), x, y);
	}

	public static int downTouch(int[][] rects, int x, int y)
	{
		// The first rectangle holding the point wins. Right and bottom edges count as outside, and
		// null rectangles are skipped.
		for (int i = 0; rects != null && i < rects.length; i++)
		{
			int[] r = rects[i];
			if (r != null && x >= r[0] && x < r[2] && y >= r[1] && y < r[3])
			{
				return i;
			}
		}
		return -1;
	}

	public static void drawBackground(int color)
	{
		// The clip is reset first so the fill covers the whole screen.
		canvasRestore();
		g.setColor(color);
		g.fillRect(0, 0, GameView.Width, GameView.Height);
	}

	public static void canvasClip(int x, int y, int w, int h)
	{
		g.setClip(x, y, w, h);
	}

	public static void canvasRestore()
	{
		g.setClip(0, 0, GameView.Width, GameView.Height);
	}

	public static void setFrameStyle(int anim)
	{
		animFrame[0] = anim;
	}

	public static void drawImage(Image img, int x, int y, int anchor)
	{
		if (img != null)
		{
			// Anchor 0 becomes TOP|LEFT; any other value goes to Graphics unchanged.
			g.drawImage(img, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
		}
	}

	/**
	 * Soft-key button n (sizes D.KNOPI_RAZ[n]), normal or pressed.
	 */
	public static void drawMyKnop(int n, int x, int y, boolean pressed)
	{
		fillBox(x, y, D.KNOPI_RAZ[n][0], D.KNOPI_RAZ[n][1], pressed ? 0xE08A1E : 0x1565C0);
	}

	/**
	 * A "please wait" box with title and text, drawn at once.
	 */
	public static void drawGdite(String title, String text)
	{
		if (g == null)
		{
			return;
		}
		canvasRestore();
		// A 300 by 90 box centred on the screen, with a 30 px title bar.
		int w = 300, h = 90, x = (GameView.Width - w) >> 1, y = (GameView.Height - h) >> 1;
		fillBox(x, y, w, h, 0x3B2A1A);
		fillBox(x, y, w, 30, 0x7B3F00);
		Game.imgFnt[0].drawString(title, x + (w >> 1), y + 15, 3);
		Game.imgFnt[1].drawString(text, x + (w >> 1), y + 60, 3);
	}
}
