// MIDP layer on Android: a Canvas painting into a 480x320 back buffer that its own View shows scaled.
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.AppCtrl;

public abstract class Canvas extends Displayable
{
	public static final int UP = 1, DOWN = 6, LEFT = 2, RIGHT = 5, FIRE = 8;
	public static final int GAME_A = 9, GAME_B = 10, GAME_C = 11, GAME_D = 12;
	public static final int KEY_NUM0 = 48, KEY_NUM1 = 49, KEY_NUM2 = 50, KEY_NUM3 = 51, KEY_NUM4 = 52,
		KEY_NUM5 = 53, KEY_NUM6 = 54, KEY_NUM7 = 55, KEY_NUM8 = 56, KEY_NUM9 = 57, KEY_STAR = 42, KEY_POUND = 35;
	private static final int W = 480, H = 320;

	/** The back buffer; also the lock that serialises paint, input callbacks and show/hide. */
	private final Bitmap buffer = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
	private final Graphics graphics;
	private final View view;
	/** Input waiting for the painting thread: {kind, a, b}, kinds as in deliver. */
	private final java.util.ArrayDeque<int[]> events = new java.util.ArrayDeque<int[]>();

	public Canvas()
	{
		buffer.eraseColor(0xFF000000);
		graphics = new Graphics(buffer);
		view = new StageView(AppCtrl.context);
	}

	public View getView()
	{
		return view;
	}

	public Bitmap getBuffer()
	{
		return buffer;
	}

	/**
	 * Ignores the mode, so getWidth and getHeight stay 480x320; in MIDP, full-screen mode can
	 * change the size the canvas reports.
	 */
	public void setFullScreenMode(boolean mode)
	{
	}

	protected abstract void paint(Graphics g);

	/**
	 * Hands the waiting input to its callbacks, then paints, all in the calling thread (the game's
	 * loop, as MIDP serialises events and paint), then asks the View to show the buffer.
	 */
	public final void repaint()
	{
		synchronized (buffer)
		{
			for (int[] e = poll(); e != null; e = poll())
			{
				deliver(e[0], e[1], e[2]);
			}
			graphics.reset();
			paint(graphics);
		}
		view.postInvalidate();
	}

	/**
	 * Any other code gives 0, and GAME_A to GAME_D are never returned; MIDP throws
	 * IllegalArgumentException for a code that is not a valid key.
	 */
	public int getGameAction(int keyCode)
	{
		switch (keyCode)
		{
			case -1: case KEY_NUM2: return UP;
			case -2: case KEY_NUM8: return DOWN;
			case -3: case KEY_NUM4: return LEFT;
			case -4: case KEY_NUM6: return RIGHT;
			case -5: case KEY_NUM5: return FIRE;
			default: return 0;
		}
	}

	protected void keyPressed(int keyCode)
	{
	}

	protected void keyReleased(int keyCode)
	{
	}

	protected void keyRepeated(int keyCode)
	{
	}

	protected void pointerPressed(int x, int y)
	{
	}

	protected void pointerDragged(int x, int y)
	{
	}

	protected void pointerReleased(int x, int y)
	{
	}

	protected void showNotify()
	{
	}

	protected void hideNotify()
	{
	}

	void notifyShown(boolean shown)
	{
		synchronized (buffer)
		{
			if (shown)
			{
				showNotify();
			}
			else
			{
				hideNotify();
			}
		}
	}

	private int[] poll()
	{
		synchronized (events)
		{
			return events.poll();
		}
	}

	private void queue(int kind, int a, int b)
	{
		synchronized (events)
		{
			events.add(new int[]{kind, a, b});
		}
	}

	private void deliver(int kind, int a, int b)
	{
		switch (kind)
		{
			case 0: keyPressed(a); break;
			case 1: keyRepeated(a); break;
			case 2: keyReleased(a); break;
			case 3: pointerPressed(a, b); break;
			case 4: pointerDragged(a, b); break;
			case 5: pointerReleased(a, b); break;
		}
	}

	private static int midpKey(int code)
	{
		switch (code)
		{
			case KeyEvent.KEYCODE_DPAD_UP: return -1;
			case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
			case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
			case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
			case KeyEvent.KEYCODE_DPAD_CENTER: case KeyEvent.KEYCODE_ENTER: return -5;
			case KeyEvent.KEYCODE_MENU: return -6;
			case KeyEvent.KEYCODE_BACK: return -7;
			default:
				return code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9 ? KEY_NUM0 + code - KeyEvent.KEYCODE_0 : 0;
		}
	}

	private final class StageView extends View
	{
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Rect dst = new Rect();

		StageView(Context context)
		{
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		@Override
		protected void onDraw(android.graphics.Canvas c)
		{
			dst.set(0, 0, getWidth(), getHeight());
			synchronized (buffer)
			{
				c.drawBitmap(buffer, null, dst, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent e)
		{
			int x = (int)e.getX(), y = (int)e.getY();
			if (getWidth() > 0 && getHeight() > 0)
			{
				x = Math.min(W - 1, Math.round(e.getX() * W / getWidth()));
				y = Math.min(H - 1, Math.round(e.getY() * H / getHeight()));
			}
			switch (e.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN: queue(3, x, y); break;
				case MotionEvent.ACTION_MOVE: queue(4, x, y); break;
				case MotionEvent.ACTION_UP: queue(5, x, y); break;
			}
			return true;
		}

		@Override
		public boolean onKeyDown(int code, KeyEvent e)
		{
			int k = midpKey(code);
			if (k == 0)
			{
				return super.onKeyDown(code, e);
			}
			queue(e.getRepeatCount() > 0 ? 1 : 0, k, 0);
			return true;
		}

		@Override
		public boolean onKeyUp(int code, KeyEvent e)
		{
			int k = midpKey(code);
			if (k == 0)
			{
				return super.onKeyUp(code, e);
			}
			queue(2, k, 0);
			return true;
		}
	}
}
