// MIDP layer on Android: MIDP drawing on an android.graphics.Canvas over a Bitmap.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

public class Graphics
{
	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32, BASELINE = 64;
	private final android.graphics.Canvas canvas;
	private final int width, height;
	private final Paint paint = new Paint();
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int color, tx, ty, clipX, clipY, clipW, clipH;
	private Font font;

	Graphics(Bitmap b)
	{
		canvas = new android.graphics.Canvas(b);
		canvas.setDensity(Bitmap.DENSITY_NONE);
		width = b.getWidth();
		height = b.getHeight();
		paint.setStrokeWidth(1);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		setColor(0);
		setFont(Font.getDefaultFont());
		reset();
	}

	/** Origin back to 0,0 and the clip to the whole bitmap, as at the start of a paint. */
	void reset()
	{
		tx = 0;
		ty = 0;
		setClip(0, 0, width, height);
	}

	public void setColor(int rgb)
	{
		color = rgb & 0xFFFFFF;
		paint.setColor(0xFF000000 | color);
		text.setColor(0xFF000000 | color);
	}

	public void setColor(int r, int g, int b)
	{
		setColor((r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF);
	}

	public int getColor()
	{
		return color;
	}

	public void setFont(Font f)
	{
		font = f == null ? Font.getDefaultFont() : f;
		text.setTypeface(font.paint.getTypeface());
		text.setTextSize(font.paint.getTextSize());
		text.setUnderlineText(font.paint.isUnderlineText());
	}

	public Font getFont()
	{
		return font;
	}

	public void translate(int x, int y)
	{
		tx += x;
		ty += y;
	}

	/** Replaces the clip (limited to the bitmap). */
	public void setClip(int x, int y, int w, int h)
	{
		canvas.restoreToCount(1);
		canvas.save();
		clipX = 0;
		clipY = 0;
		clipW = width;
		clipH = height;
		clipRect(x, y, w, h);
	}

	/** Intersects the clip with the rectangle. */
	public void clipRect(int x, int y, int w, int h)
	{
		int x1 = Math.max(clipX, x + tx), y1 = Math.max(clipY, y + ty);
		int x2 = Math.min(clipX + clipW, x + tx + w), y2 = Math.min(clipY + clipH, y + ty + h);
		clipX = x1;
		clipY = y1;
		clipW = Math.max(0, x2 - x1);
		clipH = Math.max(0, y2 - y1);
		canvas.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
	}

	public int getClipX()
	{
		return clipX - tx;
	}

	public int getClipY()
	{
		return clipY - ty;
	}

	public int getClipWidth()
	{
		return clipW;
	}

	public int getClipHeight()
	{
		return clipH;
	}

	private Paint fill()
	{
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}

	private Paint stroke()
	{
		paint.setStyle(Paint.Style.STROKE);
		return paint;
	}

	public void fillRect(int x, int y, int w, int h)
	{
		if (w > 0 && h > 0)
		{
			canvas.drawRect(x + tx, y + ty, x + tx + w, y + ty + h, fill());
		}
	}

	/** Outline covering w+1 by h+1 pixels. */
	public void drawRect(int x, int y, int w, int h)
	{
		if (w >= 0 && h >= 0)
		{
			fillRect(x, y, w + 1, 1);
			fillRect(x, y + h, w + 1, 1);
			fillRect(x, y + 1, 1, h - 1);
			fillRect(x + w, y + 1, 1, h - 1);
		}
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		canvas.drawLine(x1 + tx + .5f, y1 + ty + .5f, x2 + tx + .5f, y2 + ty + .5f, stroke());
	}

	private RectF oval(int x, int y, int w, int h, float d)
	{
		rect.set(x + tx + d, y + ty + d, x + tx + w + d, y + ty + h + d);
		return rect;
	}

	public void fillRoundRect(int x, int y, int w, int h, int aw, int ah)
	{
		canvas.drawRoundRect(oval(x, y, w, h, 0), aw / 2f, ah / 2f, fill());
	}

	public void drawRoundRect(int x, int y, int w, int h, int aw, int ah)
	{
		canvas.drawRoundRect(oval(x, y, w, h, .5f), aw / 2f, ah / 2f, stroke());
	}

	/** MIDP angles: 0 is 3 o'clock, counter-clockwise. */
	public void fillArc(int x, int y, int w, int h, int start, int arc)
	{
		canvas.drawArc(oval(x, y, w, h, 0), -start, -arc, true, fill());
	}

	public void drawArc(int x, int y, int w, int h, int start, int arc)
	{
		canvas.drawArc(oval(x, y, w, h, .5f), -start, -arc, false, stroke());
	}

	/**
	 * Any anchor is accepted, VCENTER included; MIDP throws IllegalArgumentException for VCENTER
	 * or a conflicting anchor on text.
	 */
	public void drawString(String s, int x, int y, int anchor)
	{
		if (anchor == 0)
		{
			anchor = TOP | LEFT;
		}
		if ((anchor & HCENTER) != 0)
		{
			x -= font.stringWidth(s) / 2;
		}
		else if ((anchor & RIGHT) != 0)
		{
			x -= font.stringWidth(s);
		}
		if ((anchor & TOP) != 0)
		{
			y += font.getBaselinePosition();
		}
		else if ((anchor & BOTTOM) != 0)
		{
			y += font.getBaselinePosition() - font.getHeight();
		}
		else if ((anchor & VCENTER) != 0)
		{
			y += font.getBaselinePosition() - font.getHeight() / 2;
		}
		canvas.drawText(s, x + tx, y + ty, text);
	}

	/**
	 * BASELINE and conflicting anchors pass without error and without any shift; MIDP throws
	 * IllegalArgumentException for them on images.
	 */
	public void drawImage(Image img, int x, int y, int anchor)
	{
		Bitmap b = img.getBitmap();
		if ((anchor & HCENTER) != 0)
		{
			x -= b.getWidth() / 2;
		}
		else if ((anchor & RIGHT) != 0)
		{
			x -= b.getWidth();
		}
		if ((anchor & VCENTER) != 0)
		{
			y -= b.getHeight() / 2;
		}
		else if ((anchor & BOTTOM) != 0)
		{
			y -= b.getHeight();
		}
		canvas.drawBitmap(b, x + tx, y + ty, null);
	}

	/** Not MIDP: blends the colour over the current clip. */
	public void drawARGB(int a, int r, int g, int b)
	{
		canvas.drawColor(Color.argb(a, r, g, b), PorterDuff.Mode.SRC_OVER);
	}
}
