/*
 * Full-screen canvas that drives the game from its own thread, which ticks every 50 ms. After the
 * first showNotify, the thread calls Game.init once and then requests repaints. Each paint applies
 * any screen switch queued by setCurrent, computes Game.deltaT, and draws the current screen, an
 * optional frozen offscreen copy, the fade overlay and a modal window. It then runs _process on
 * the window if one is open, otherwise on the screen. Key, pointer and command events go to an
 * open modal window first, otherwise to the current screen if it is valid.
 */
package com.dorredex.montezuma2.idreamsky;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameView extends Canvas implements Runnable, CommandListener
{
	/**
	 * The four direction codes 0..3 double as indexes into the key array that
	 * GameUtil.getNearPoint reads.
	 */
	public final static byte	KEY_LEFT		= 1;
	public final static byte	KEY_RIGHT		= 0;
	public final static byte	KEY_UP			= 2;
	public final static byte	KEY_DOWN		= 3;
	public final static byte	KEY_SELECT		= 4;
	public final static byte	KEY_CHANGE		= 5;
	public final static byte	KEY_BACK		= 6;
	/**
	 * Raw soft-key codes compared in convertKey; they stay 0 until assigned.
	 */
	public static int	KEY_LEFTSOFT, KEY_LEFTSOFT2, KEY_RIGHTSOFT, KEY_RIGHTSOFT2;
	private static UI_GameScreen	current;
	private static UI_GameScreen	nextScreen;
	private static UI_Window		window;
	
	/**
	 * Width and height pairs; entry 0 is all zeros.
	 */
	public static int[][] STAGE_SIZE = {
		new int[2], { 128, 128 }, { 128, 160 }, { 176, 220 },
		{ 208, 208 }, { 240, 320 }, { 400, 240 }, { 352, 416 }, { 220, 220 },
		{ 640, 360 }, { 480, 320 }, { 854, 480 } };
	public static int Width = 480;
	public static int Height = 320;
	public static int realWidth = 480, realHeight = 320;
	public static int stageWidth = 480, stageHeight = 320;
	
	private volatile Thread	thread			= null;
	private int screenX, screenY;
	private static int modalResult;
	private static UI_Window previousWindow = null;
	private static boolean isFirst = true;
	public static boolean isInited = false;
	public static boolean isStart = false;
	/**
	 * Fade level: 255 means no overlay. paint moves it toward fadeTo by fadeStep each frame.
	 */
	private static int fade			= 0xFF;
	private static int fadeTo		= 0xFF;
	private static int fadeStep;
	private static boolean	showOffscreen, copyOffscreen;
	private Graphics gr;
	private long lastTime;
	
	boolean bInvertCommands = false;
	Command Soft1Command = new Command("", Command.BACK, 1);
    Command Soft2Command = new Command("", Command.SCREEN, 2);

	public GameView()
	{
		super();
		setFullScreenMode(true);
		current = nextScreen = null;
		Width = getWidth();
		Height = getHeight();
		Game.setGraphics(gr);
		thread = new Thread(this);
		thread.start();
	}
	
	public static UI_GameScreen getCurrent()
	{
		return current;
	}
	
	/**
	 * Only queues the screen; the actual swap happens in the next paint, on the painting thread.
	 */
	public static void setCurrent(UI_GameScreen next)
	{
		if (next != current)
		{
			nextScreen = next;
		}
	}
	
	/**
	 * Keeps only one earlier window to return to. Starts dimming toward 128 in steps of 15, which
	 * from 255 takes 9 frames. When Game.isStaticDraw is set, the next paint freezes the screen
	 * into the offscreen buffer.
	 */
	public static void showModal(UI_Window wnd)
	{
		if (wnd != null)
		{
			if (window != null)
			{
				previousWindow = window;
			}
			else
			{
				previousWindow = null;
			}
			fade = 0xFF;
			fadeTo = 128;
			fadeStep = 15;
			window = wnd;
			copyOffscreen = Game.isStaticDraw;
		}
	}
	
	public static void modalResult(int mr)
	{
		if (window != null)
		{
			window.getOwner().modalResult(window, mr);
		}
	}
	
	/**
	 * Returning to the earlier window keeps the dimming. Closing the last window fades back to 255
	 * in steps of 30, which from 128 takes 5 frames.
	 */
	public static void closeModal()
	{
		if (previousWindow != null)
		{
			window = previousWindow; previousWindow = null; showOffscreen = false;
		}
		else
		{
			fadeTo = 0xFF;
			fadeStep = 30;
			window = null;
			showOffscreen = false;
		}
	}
	
	/**
	 * Soft keys map first, then MIDP game actions. Unmapped keys give -1. Key code 0 is kept away
	 * from getGameAction, which rejects invalid codes.
	 */
	public int convertKey(int keyCode)
	{
		int keyDown = -1;
		if (keyCode == KEY_LEFTSOFT || keyCode == KEY_LEFTSOFT2)
		{
			keyDown = KEY_SELECT;
		}
		else
		{
			if (keyCode == KEY_RIGHTSOFT || keyCode == KEY_RIGHTSOFT2)
			{
				keyDown = KEY_BACK;
			}
		}
		
		if (keyDown == -1 && keyCode != 0)
		{
			int gameAction = getGameAction(keyCode);
			if (gameAction == Canvas.UP)
			{
				keyDown = KEY_UP;
			}
			else if (gameAction == Canvas.LEFT)
			{
				keyDown = KEY_LEFT;
			}
			else if (gameAction == Canvas.RIGHT)
			{
				keyDown = KEY_RIGHT;
			}
			else if (gameAction == Canvas.DOWN)
			{
				keyDown = KEY_DOWN;
			}
			else if (gameAction == Canvas.FIRE)
			{
				keyDown = KEY_SELECT;
			}
		}
		
		return keyDown;
	}
	
	public static final long INTERVAL = 50;
    long startTime;

	/**
	 * Loops while this thread is still the field's thread, so replacing the field ends the loop.
	 * wait shares this monitor with paint, and each tick sleeps only for the part of the 50 ms
	 * interval still left.
	 */
	public void run()
	{
		try
		{
			Thread curThr = Thread.currentThread();
			
			while (curThr == thread)
			{
				startTime = System.currentTimeMillis();
                Game.currentTimeMillis = startTime;
				if (isStart)
				{
					if (!isInited)
					{
						Game.init();
						isInited = true;
					}
			        // Force a repaint of the game screen
			        repaint();

			        // Pause the thread for the remainder of the time slice
			        long delta = System.currentTimeMillis() - startTime;
			        if (delta < INTERVAL)
			        {
			            synchronized (this)
			            {
			                wait(INTERVAL - delta);
			            }
			        }				
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns the two commands into soft-key presses, swapped when bInvertCommands is set.
	 */
	public void commandAction(Command command, Displayable d)
	{
		if(command == Soft1Command)
		{
			if(bInvertCommands)
				keyPressed(KEY_RIGHTSOFT);
			else
				keyPressed(KEY_LEFTSOFT);
		}
		else if(command == Soft2Command)
		{
			if(bInvertCommands)
				keyPressed(KEY_LEFTSOFT);
			else
				keyPressed(KEY_RIGHTSOFT);
		}
	}
	
	protected void keyPressed(int keyCode)
	{
		if (window != null)
		{
			window._keyPressed(keyCode);
		}
		else
		{
			if (current != null && current._isValid())
			{
				current._keyPressed(keyCode);
			}
		}
	}
	
	protected void keyReleased(int keyCode)
	{
		if (window != null)
		{
			window._keyReleased(keyCode);
		}
		else
		{
			if (current != null && current._isValid())
			{
				current._keyReleased(keyCode);
			}
		}
	}
	
	protected void keyRepeated(int keyCode)
	{
		if (window != null)
		{
			window._keyRepeated(keyCode);
		}
		else
		{	
			if (current != null && current._isValid())
			{
				current._keyRepeated(keyCode);
			}
		}		
	}

	protected void pointerPressed(int x, int y)
	{
		if (window != null)
		{
			window._pointerPressed(x, y);
		}
		else
		{
			if (current != null && current._isValid())
			{
				current._pointerPressed(x, y);
			}
		}
	}	
	
	protected void pointerDragged(int x, int y)
	{
		if (window != null)
		{
			window._pointerDragged(x, y);
		}
		else
		{
			if (current != null && current._isValid())
			{
				current._pointerDragged(x, y);
			}
		}
	}	
	
	protected void pointerReleased(int x, int y)
	{
		if (window != null)
		{
			window._pointerReleased(x, y);
		}
		else
		{
			if (current != null && current._isValid())
			{
				current._pointerReleased(x, y);
			}
		}
	}	
	
	/**
	 * Returns false if the request throws. MIDP returns true when the MIDlet must exit before the
	 * request can run.
	 */
	public static boolean platformRequest(String URL)
	{
		boolean result = false;
		
		try
		{
			result = Gamelet.instance.platformRequest(URL);
		}
		catch (Exception ex)
		{
			
		}
		
		return result;
	}
	
	protected void hideNotify()
	{
		Game.setPause();
	}
	
	/**
	 * The first show sets isStart, which lets the run loop start ticking.
	 */
	public void showNotify()
	{
		if (isFirst)
		{
			isStart = true;
			isFirst = false;
		}
		
		Game.start();
	}
	
	public void paint(Graphics g)
	{
		gr = g;
		if(Game.getGraphics() == null)
			Game.setGraphics(gr);
		// After music is requested, waits TickBeforeSound painted frames before applying the sound
		// options.
		if(Game.startMusic && !Game.paused)
		{
			if(Game.TickBeforeSound == 0)
			{
				if(Game.musicManager != null)
				{
					SoundManager.SoundIsOn = true;
					Game.isOption[Game.OPTION_MUSIC] = 0;
					Game.setSoundOptions(Game.nadoMusic, Game.isOption[Game.OPTION_SOUND] == 1, Game.isOption[Game.OPTION_MUSIC_VOLUME], Game.isOption[Game.OPTION_SOUND_VOLUME]);
				}
				Game.startMusic = false;
			}
			else if(Game.TickBeforeSound > 0)
				Game.TickBeforeSound--;
		}
		// Screen switch: the old screen is invalidated and any modal window closed before the new
		// screen is validated. Timing is reset so deltaT is 0 on this frame.
		if (current != nextScreen)
		{
			if (current != null)
			{
				current._invalidate();
			}
			if (window != null)
			{
				closeModal();
			}
			current = nextScreen;
			if (current != null)
			{
				current._validate();
			}
			startTime = System.currentTimeMillis();
        	Game.currentTimeMillis = startTime;
			lastTime = startTime;
		}
		
		synchronized (this)
		{
			Game.deltaT = startTime - lastTime;
			lastTime = startTime;
			// Once the frozen copy exists, the live screen is no longer painted; the stored image
			// is drawn instead until closeModal clears showOffscreen.
			if (current != null && !showOffscreen)
			{
				if (copyOffscreen)
				{
					copyOffscreen = false;
					showOffscreen = true;
					Graphics gr = Game.getGraphics();
					Game.setOffscreen();
					current.paint();
					if (Game.isFade)
					{
						g.drawARGB(128, 0, 0, 0);
					}
					Game.setGraphics(gr);
				}
				else
				{
					current.paint();
				}
			}
			
			if (showOffscreen)
			{
				Game.drawOffscreen();
			}
			
			// Moves fade toward its target without overshooting and keeps it within 0..255. The
			// overlay alpha is 255 - fade, so fade 128 gives 127, and 255 draws nothing.
			if (Game.isFade)
			{
				if (fade != fadeTo)
				{
					if (fade > fadeTo)
					{
						fade -= fadeStep;
						if (fade <= fadeTo) fade = fadeTo;
						if (fade < 0) fade = 0;
					}
					else
					{
						fade += fadeStep;
						if (fade >= fadeTo) fade = fadeTo;
						if (fade > 255) fade = 255;
					}
				}
				if (fade != 0xFF)
				{
					g.drawARGB(255 - fade, 0, 0, 0);
				}
			}
			if (window != null)
			{
				window.paint();
				window._process();
			}
			else 
			{
				if (current != null) 
				{
					current._process();
				}
			}
		}
		if (Game.DEBUG_DEFENCE)
        	Game.drawDebug(gr);
	}
	
	/**
	 * Returns 1 for the match-3 screen and 2 for the bonus level, each only when no modal window
	 * is open; otherwise 0.
	 */
	public static int isGame()
	{
		return (current instanceof Z_base_ZuMa_Match3 && window == null) 
			? 1 : (current instanceof Z_base_ZuMa_BonusLevel && window == null) ? 2:0;
	}
}
