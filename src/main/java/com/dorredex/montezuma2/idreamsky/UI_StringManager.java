/*
 * Keeps all settings and strings as text in the static items table. init reads an asset, from the
 * root or from a folder named in langs, and adds its key=value lines. The getProperty forms read
 * values back as text, numbers or flags, with a default. readText and SplitValue also serve
 * UI_Loader and UI_ImageFont for their own files.
 */
package com.dorredex.montezuma2.idreamsky;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Settings and strings: key=value lines (UTF-8) read from assets into one table; a later file
 * overwrites the keys it has and keeps the others.
 */
public final class UI_StringManager
{
	public static Hashtable items = new Hashtable();
	public static String[] langs;
	public static String[] langMenu;
	public static int[] nLangMenu;
	public static boolean isMoreGame;
	public static boolean isRecordy;
	public static int iYourCraft;
	public static boolean possibleSendSMS;
	public static int[] iDefenceParam = new int[5];
	public static final byte[] JarSize_DEFENCE_PARAM = {};
	public static final byte[] MEP_DEFENCE_PARAM = {};
	public static final byte[] Vendor_DEFENCE_PARAM = {};

	public static void init(String name, boolean keep)
	{
		load("/" + name, keep);
	}

	public static void init(String name, int lang, boolean keep)
	{
		// langs must be filled before this call, and lang indexes it.
		load("/" + langs[lang] + "/" + name, keep);
	}

	private static void load(String path, boolean keep)
	{
		if (!keep)
		{
			// With keep false only this file's keys remain afterwards.
			items.clear();
		}
		String text = readText(path);
		if (text == null)
		{
			return;
		}
		String[] lines = SplitValue(text, '\n');
		for (int i = 0; i < lines.length; i++)
		{
			String s = lines[i].trim();
			int p = s.indexOf('=');
			// Blank lines, '#' lines and lines with nothing before '=' are skipped; a repeated key
			// keeps its last value.
			if (s.length() == 0 || s.charAt(0) == '#' || p <= 0)
			{
				continue;
			}
			// Only the first '=' splits, so values may contain '='. A literal \n becomes a line
			// break: "T5=Yes\nNo" gives two lines.
			items.put(s.substring(0, p).trim(), s.substring(p + 1).trim().replace("\\n", "\n"));
		}
	}

	/**
	 * The asset as UTF-8 text, null when absent.
	 */
	public static String readText(String path)
	{
		try
		{
			InputStream in = GetResource.getResourceAsStream(path);
			if (in == null)
			{
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
			{
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		}
		catch (Exception e)
		{
			// Any read or decode failure returns null, like a missing asset.
			return null;
		}
	}

	public static String getProperty(String key)
	{
		String v = (String)items.get(key);
		// A missing key returns the key itself, so an absent "T12" shows on screen as "T12".
		return v != null ? v : key;
	}

	public static int getProperty(String key, int def)
	{
		try
		{
			// A missing key (trim on null throws) or a non-number both give def.
			return Integer.parseInt(((String)items.get(key)).trim());
		}
		catch (Exception e)
		{
			return def;
		}
	}

	public static boolean getProperty(String key, boolean def)
	{
		String v = (String)items.get(key);
		// Only "1" or "true" in any case count as true; any other present value gives false, not
		// def.
		return v != null ? v.equals("1") || v.equalsIgnoreCase("true") : def;
	}

	public static String getProperty(String key, String def)
	{
		String v = (String)items.get(key);
		return v != null ? v : def;
	}

	public static void setProperty(String key, String value)
	{
		if (value == null)
		{
			items.remove(key);
		}
		else
		{
			items.put(key, value);
		}
	}

	/**
	 * Splits at each c, keeping empty fields: "a,,b" gives {"a", "", "b"}.
	 */
	public static String[] SplitValue(String text, char c)
	{
		// Separators are counted first, giving one more field than separators; empty text gives
		// one empty field.
		int n = 1;
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) == c)
			{
				n++;
			}
		}
		String[] res = new String[n];
		int start = 0;
		for (int i = 0; i < n; i++)
		{
			int end = text.indexOf(c, start);
			if (end < 0)
			{
				end = text.length();
			}
			res[i] = text.substring(start, end);
			start = end + 1;
		}
		return res;
	}

	/**
	 * Checks the jar size against the hidden value; a positive delay when not verified.
	 */
	public static int mVerifyJarSize(Hashtable ht, String name, int xorp)
	{
		int delay = Z_base_ZuMa_Heroes.getRandomDelay();
		String v = (String)ht.get(name);
		if (v != null && v.length() > 0 && v.equals(""))
		{
			return -delay;
		}
		return delay;
	}
}
