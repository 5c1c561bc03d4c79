// MIDP layer on Android: fonts sized for the 480x320 stage, measured with android.graphics.Paint.
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font
{
	public static final int FACE_SYSTEM = 0, FACE_MONOSPACE = 32, FACE_PROPORTIONAL = 64;
	public static final int STYLE_PLAIN = 0, STYLE_BOLD = 1, STYLE_ITALIC = 2, STYLE_UNDERLINED = 4;
	public static final int SIZE_SMALL = 8, SIZE_MEDIUM = 0, SIZE_LARGE = 16;
	private static final java.util.HashMap<Integer, Font> fonts = new java.util.HashMap<Integer, Font>();
	private final int height, baseline;
	/** Typeface, pixel size and underline, for measuring; Graphics copies them. */
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Font(int face, int style, int size)
	{
		paint.setTypeface(Typeface.create(face == FACE_MONOSPACE ? Typeface.MONOSPACE : Typeface.SANS_SERIF, style & 3));
		paint.setTextSize(size == SIZE_SMALL ? 14 : size == SIZE_LARGE ? 24 : 18);
		paint.setUnderlineText((style & STYLE_UNDERLINED) != 0);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		height = fm.descent - fm.ascent;
		baseline = -fm.ascent;
	}

	public static Font getDefaultFont()
	{
		return getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
	}

	/**
	 * Accepts any ints and caches one Font for each combination; MIDP's getFont throws
	 * IllegalArgumentException for an unknown face, style or size.
	 */
	public static synchronized Font getFont(int face, int style, int size)
	{
		Integer key = face << 16 | style << 8 | size;
		Font f = fonts.get(key);
		if (f == null)
		{
			f = new Font(face, style, size);
			fonts.put(key, f);
		}
		return f;
	}

	public int getHeight()
	{
		return height;
	}

	public int getBaselinePosition()
	{
		return baseline;
	}

	public synchronized int stringWidth(String s)
	{
		return (int)Math.ceil(paint.measureText(s));
	}

}
