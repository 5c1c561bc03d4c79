// MIDP layer on Android: an image held as an android.graphics.Bitmap.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.AppCtrl;

/**
 * Unlike MIDP's Image, there is no isMutable, createRGBImage, or createImage from a stream, byte
 * array or other image; getBitmap is an addition MIDP lacks.
 */
public class Image
{
	private final Bitmap bitmap;
	private final boolean mutable;

	private Image(Bitmap bitmap, boolean mutable)
	{
		this.bitmap = bitmap;
		this.mutable = mutable;
	}

	/**
	 * Decodes the asset at path; IOException when it is missing or no image.
	 */
	public static Image createImage(String path) throws IOException
	{
		InputStream in = AppCtrl.getResourceAsStream(path);
		if (in == null)
		{
			throw new IOException("no resource " + path);
		}
		Bitmap b;
		try
		{
			b = BitmapFactory.decodeStream(in);
		}
		finally
		{
			in.close();
		}
		if (b == null)
		{
			throw new IOException("cannot decode " + path);
		}
		return new Image(b, false);
	}

	/**
	 * A mutable image, white like MIDP's.
	 */
	public static Image createImage(int w, int h)
	{
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFFFFFFF);
		return new Image(b, true);
	}

	public Graphics getGraphics()
	{
		if (!mutable)
		{
			throw new IllegalStateException("immutable image");
		}
		return new Graphics(bitmap);
	}

	public int getWidth()
	{
		return bitmap.getWidth();
	}

	public int getHeight()
	{
		return bitmap.getHeight();
	}

	public void getRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h)
	{
		bitmap.getPixels(rgb, offset, scanlength, x, y, w, h);
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}
}
