/*
 * Holds what input and drawing share for one screen: its size, the selection, touch data and the
 * last key. The constructor takes the size from GameView, then calls init before a subclass's
 * field initialisers run. The final underscore methods are the entry points. Input ones forward
 * only between start and stop, while _validate, _invalidate and _process always forward.
 */
package com.dorredex.montezuma2.idreamsky;

/**
 * Base of every screen. GameView hands input to the underscore methods, which pass it on to the
 * overridable forms only while the screen is started; paint draws paintUI, then onAfterPaintUI.
 */
public abstract class UI_GameScreen
{
	public int Width, Height;
	public int selected = -1;
	public int released = -1;
	public int[][] touch;
	/**
	 * Last code passed through _keyPressed, stored even if the subclass ignores it.
	 */
	public int keyCode;

	private boolean valid;
	private boolean started;

	public UI_GameScreen()
	{
		Width = GameView.Width;
		Height = GameView.Height;
		init();
	}

	public void init()
	{
	}

	public void validate()
	{
	}

	public void invalidate()
	{
	}

	public abstract void paintUI();

	public void onAfterPaintUI()
	{
	}

	public void paint()
	{
		paintUI();
		onAfterPaintUI();
	}

	public void process()
	{
	}

	public void start()
	{
		started = true;
	}

	public void stop()
	{
		started = false;
	}

	public final void _validate()
	{
		// valid is set before validate runs and cleared only after invalidate, so both hooks see
		// the screen as valid.
		valid = true;
		validate();
	}

	public final void _invalidate()
	{
		invalidate();
		valid = false;
	}

	public final boolean _isValid()
	{
		return valid;
	}

	public final void _process()
	{
		process();
	}

	public final void _keyPressed(int code)
	{
		// Before start or after stop, keys are dropped and keyCode keeps its old value.
		if (started)
		{
			keyCode = code;
			keyPressed(code);
		}
	}

	public final void _keyReleased(int code)
	{
		if (started)
		{
			keyReleased(code);
		}
	}

	public final void _keyRepeated(int code)
	{
		if (started)
		{
			keyRepeated(code);
		}
	}

	public final void _pointerPressed(int x, int y)
	{
		if (started)
		{
			pointerPressed(x, y);
		}
	}

	public final void _pointerDragged(int x, int y)
	{
		if (started)
		{
			pointerDragged(x, y);
		}
	}

	public final void _pointerReleased(int x, int y)
	{
		if (started)
		{
			pointerReleased(x, y);
		}
	}

	public void keyPressed(int code)
	{
	}

	public void keyReleased(int code)
	{
	}

	public void keyRepeated(int code)
	{
	}

	public void pointerPressed(int x, int y)
	{
	}

	public void pointerDragged(int x, int y)
	{
	}

	public void pointerReleased(int x, int y)
	{
	}

	public void modalResult(UI_Window wnd, int mr)
	{
	}

	public int convertKey(int code)
	{
		// Goes through the shared Gamelet.gameView, which must exist before any key arrives.
		return Gamelet.gameView.convertKey(code);
	}
}
