/*
 * Starts the app through Robolectric and drives it like a user: taps, drags and keys become
 * Android events on the game view, which is reached through Gamelet.gameView. After each input,
 * settle waits until the game's event queue is empty and a new frame has begun. waitFor and sleep
 * poll the wall clock while idling the main looper, so posted Android work keeps running during
 * every wait. window reads GameView's private window field, which tests use to follow dialogs.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.AppCtrl;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part for tests and the start command: starts the app as Android does, feeds touches
 * and keys at stage coordinates (480x320) to the running view and saves the screen.
 */
public final class Play
{
	public static AppCtrl app;
	public static ActivityController<AppCtrl> controller;

	/**
	 * KEY_NAMES and KEYS pair by index, and soft2 and back both send BACK. A name that isn't
	 * listed gives index -1 and an ArrayIndexOutOfBoundsException in key.
	 */
	private static final String[] KEY_NAMES = {"left", "right", "up", "down", "fire", "soft1", "soft2", "back"};
	private static final int[] KEYS = {KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP,
		KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BACK,
		KeyEvent.KEYCODE_BACK};

	public static void start()
	{
		// Every media source reports a length of 2000 ms and no prepare delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		controller = Robolectric.buildActivity(AppCtrl.class).setup();
		app = controller.get();
		assertTrue("Game.init() finished", waitFor(() -> GameView.isInited && GameView.getCurrent() == Game.menu, 30000));
	}

	/**
	 * From the start to the main menu: the first start's language choice, the activation window and
	 * the sound question (button 1 turns sound on, 0 off).
	 */
	public static void toMainMenu(boolean soundOn)
	{
		assertTrue("language menu or activation", waitFor(() -> window() != null || Game.menu.numMenu == MainMenu.OPTIONS_LANG, 30000));
		if (window() == null)
		{
			key("fire");
		}
		assertTrue("activation window", waitFor(() -> window() != null && window().ID == MainMenu.WND_ACTI, 10000));
		tapButton(0);
		assertTrue("sound question", waitFor(() -> window() != null && window().ID == MainMenu.WND_ZVUK, 10000));
		tapButton(soundOn ? 1 : 0);
		assertTrue("main menu", waitFor(() -> window() == null && Game.menu.numMenu == MainMenu.MENU_MAIN, 10000));
		sleep(200);
	}

	public static UI_GameScreen current()
	{
		return GameView.getCurrent();
	}

	public static UI_Window window()
	{
		try
		{
			Field f = GameView.class.getDeclaredField("window");
			f.setAccessible(true);
			return (UI_Window)f.get(null);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void tapButton(int i)
	{
		int[] r = window().getButtonRect(i);
		// The rect holds two opposite corners, so halving their sums gives the centre: {100, 200,
		// 180, 240} taps (140, 220).
		tap((r[0] + r[2]) >> 1, (r[1] + r[3]) >> 1);
	}

	public static void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		sleep(60);
		touch(MotionEvent.ACTION_UP, x, y);
		sleep(60);
	}

	public static void drag(int x1, int y1, int x2, int y2)
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// Five moves in even steps, 30 ms apart, using integer division: from (0, 0) to (100, 50)
		// they go to (20, 10), (40, 20) and on to (100, 50).
		for (int i = 1; i <= 5; i++)
		{
			sleep(30);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		sleep(60);
	}

	public static void key(String name)
	{
		int code = KEYS[java.util.Arrays.asList(KEY_NAMES).indexOf(name)];
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		settle();
	}

	public static void shot(String file) throws Exception
	{
		Bitmap b = Gamelet.gameView.getBuffer();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// Holds the bitmap's monitor while encoding, so code drawing into it under the same
			// lock waits until the file is written.
			synchronized (b)
			{
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	public static boolean waitFor(BooleanSupplier done, long ms)
	{
		long end = System.currentTimeMillis() + ms;
		// The condition is tested before the clock, so a condition that is already true returns at
		// once; a false one is tested about every 20 ms until the deadline.
		while (!done.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				return false;
			}
			sleep(20);
		}
		return true;
	}

	public static void sleep(long ms)
	{
		long end = System.currentTimeMillis() + ms;
		// The do-while idles the looper at least once, even for 0 ms. An interrupt is swallowed,
		// and the loop goes on until the wall clock passes the end.
		do
		{
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(Math.min(10, ms));
			}
			catch (InterruptedException e)
			{
			}
		}
		while (System.currentTimeMillis() < end);
	}

	private static View view()
	{
		return Gamelet.gameView.getView();
	}

	private static void touch(int action, int x, int y)
	{
		View v = view();
		// Stage coordinates are scaled to the view's size: on a 960x640 view, (240, 160) becomes
		// (480, 320). A view with zero width or height gets them unscaled.
		float sx = v.getWidth() > 0 ? v.getWidth() / 480f : 1f;
		float sy = v.getHeight() > 0 ? v.getHeight() / 320f : 1f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x * sx, y * sy, 0));
		settle();
	}

	/**
	 * Waits until the game's loop has handed every queued event to the screens and begun its next
	 * frame, idling the main looper meanwhile as Android would.
	 */
	private static void settle()
	{
		try
		{
			// The events queue is a private field of Canvas, read from the game view object; an
			// input counts as handled only once the queue is empty and Game.currentTimeMillis has
			// changed.
			Field f = javax.microedition.lcdui.Canvas.class.getDeclaredField("events");
			f.setAccessible(true);
			java.util.Collection<?> events = (java.util.Collection<?>)f.get(Gamelet.gameView);
			assertTrue("input handled", waitFor(() -> isEmpty(events), 5000));
			long frame = Game.currentTimeMillis;
			assertTrue("frame painted", waitFor(() -> Game.currentTimeMillis != frame, 5000));
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static boolean isEmpty(java.util.Collection<?> events)
	{
		synchronized (events)
		{
			return events.isEmpty();
		}
	}
}
