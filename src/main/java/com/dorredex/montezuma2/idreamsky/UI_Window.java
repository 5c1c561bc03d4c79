/*
 * Lays out the box once in the constructor. Width comes from the button count, limited by the
 * screen. Text is wrapped to that width, and height comes from the title, lines and button row,
 * then is clamped on screen. paint draws a growing frame while the window opens, then the title,
 * text and buttons placed by getButtonRect. Left, right and select keys work the buttons. A
 * pointer press and release over the same button reports its index through GameView.modalResult.
 */
package com.dorredex.montezuma2.idreamsky;

/**
 * A modal box centred at (x, y), kept on screen: title, wrapped text and a row of buttons
 * ("T" + id). Drawn with the frame style animation UI_Loader.animFrame[0] when set, else plain.
 * A press released on button i gives GameView.modalResult(i).
 */
public class UI_Window
{
	/**
	 * When true, new windows open over four _process calls; otherwise they start fully open.
	 */
	public static boolean animate;
	public int ID;
	private UI_GameScreen owner;

	private static final int BW = 120, BH = 36, GAP = 10, PAD = 10;
	private String title;
	private String[] lines;
	private int[] buttons;
	private int bx, by, bw, bh, titleH;
	private int pressed = -1;
	private int focus = -1;
	/**
	 * Runs 0 to 4; below 4, paint shows only the growing frame.
	 */
	private int open;

	public UI_Window(UI_GameScreen owner, int x, int y, String title, String text, int[] buttons, int id)
	{
		this(owner, x, y, title, text, buttons, 0, id);
	}

	public UI_Window(UI_GameScreen owner, int x, int y, String title, String text, int[] buttons, int style, int id)
	{
		this.owner = owner;
		ID = id;
		this.title = title;
		this.buttons = buttons != null ? buttons : new int[0];
		int sw = GameView.Width, sh = GameView.Height;
		int n = this.buttons.length;
		// Example on a 480 px screen: two buttons give max(300, 2*130 + 10) = 300; six give 790,
		// cut to 460.
		bw = Math.min(sw - 20, Math.max(300, n * (BW + GAP) + GAP));
		UI_ImageFont f = Game.imgFnt[1];
		lines = f.wrap(text != null ? text : "", bw - 2 * PAD);
		titleH = Game.imgFnt[0].getHeight() + 10;
		bh = titleH + PAD + lines.length * f.getHeight() + PAD + (n > 0 ? BH + PAD : 0);
		// Only the box height is capped; every wrapped line is still drawn.
		if (bh > sh - 8)
		{
			bh = sh - 8;
		}
		bx = x - (bw >> 1);
		by = y - (bh >> 1);
		// Only the vertical position is clamped to a 4 px margin, and the top clamp is last so it
		// wins when the box fills the screen.
		if (by + bh > sh - 4)
		{
			by = sh - 4 - bh;
		}
		if (by < 4)
		{
			by = 4;
		}
		open = animate ? 0 : 4;
	}

	public UI_GameScreen getOwner()
	{
		return owner;
	}

	/**
	 * {x1, y1, x2, y2} of button i in stage coordinates.
	 */
	public int[] getButtonRect(int i)
	{
		int n = buttons.length;
		// Buttons are at most 120 px wide and the row is centred. Example: bw 300 and two buttons
		// give w = min(120, 270 / 2) = 120, the first at bx + 25 and the second at bx + 155.
		int w = Math.min(BW, (bw - GAP * (n + 1)) / Math.max(n, 1));
		int x = bx + ((bw - n * w - (n - 1) * GAP) >> 1) + i * (w + GAP);
		int y = by + bh - PAD - BH;
		return new int[]{x, y, x + w, y + BH};
	}

	private void box(int frame, int x, int y, int w, int h, int color)
	{
		// When present, frames 0 (outer box), 1 (title bar), 2 (button) and 3 (pressed button) of
		// the style animation are used. Otherwise a plain box is drawn, and frame 0 adds a 3 px
		// gold border.
		if (UI_Loader.animFrame[0] < 0 || !UI_Loader.drawBox(UI_Loader.animFrame[0], frame, x, y, w, h))
		{
			if (frame == 0)
			{
				UI_Loader.fillBox(x, y, w, h, 0xC9A227);
				x += 3;
				y += 3;
				w -= 6;
				h -= 6;
			}
			UI_Loader.fillBox(x, y, w, h, color);
		}
	}

	public void paint()
	{
		UI_Loader.canvasRestore();
		if (open < 4)
		{
			// open 0 to 3 draws 1/5 to 4/5 of the size, centred; open 1 draws a 2/5 box.
			int w = bw * (open + 1) / 5, h = bh * (open + 1) / 5;
			box(0, bx + ((bw - w) >> 1), by + ((bh - h) >> 1), w, h, 0x3B2A1A);
			return;
		}
		box(0, bx, by, bw, bh, 0x3B2A1A);
		box(1, bx, by, bw, titleH, 0x7B3F00);
		Game.imgFnt[0].drawString(title, bx + (bw >> 1), by + (titleH >> 1), 3);
		UI_ImageFont f = Game.imgFnt[1];
		int y = by + titleH + PAD;
		for (int i = 0; i < lines.length; i++)
		{
			f.drawString(lines[i], bx + (bw >> 1), y, 1);
			y += f.getHeight();
		}
		for (int i = 0; i < buttons.length; i++)
		{
			int[] r = getButtonRect(i);
			// A button shows as pressed while touched or keypad-focused.
			boolean down = i == pressed || i == focus;
			box(down ? 3 : 2, r[0], r[1], r[2] - r[0], r[3] - r[1], down ? 0xE08A1E : 0x2E7D32);
			Game.imgFnt[0].drawString(UI_StringManager.getProperty("T" + buttons[i]), (r[0] + r[2]) >> 1, (r[1] + r[3]) >> 1, 3);
		}
	}

	public void _process()
	{
		if (open < 4)
		{
			open++;
		}
	}

	private int buttonAt(int x, int y)
	{
		for (int i = 0; i < buttons.length; i++)
		{
			int[] r = getButtonRect(i);
			if (x >= r[0] && x < r[2] && y >= r[1] && y < r[3])
			{
				return i;
			}
		}
		return -1;
	}

	public void _keyPressed(int code)
	{
		int key = Gamelet.gameView.convertKey(code);
		int n = buttons.length;
		if (key == GameView.KEY_LEFT || key == GameView.KEY_RIGHT)
		{
			// The first arrow focuses button 0, then left and right wrap around: with three
			// buttons, left from 0 goes to 2.
			focus = focus < 0 ? 0 : (focus + (key == GameView.KEY_LEFT ? n - 1 : 1)) % n;
		}
		else if (key == GameView.KEY_SELECT && n > 0)
		{
			// Select with nothing focused picks the first button, and focus is cleared before the
			// result is reported.
			int i = focus < 0 ? 0 : focus;
			focus = -1;
			GameView.modalResult(i);
		}
	}

	public void _keyReleased(int code)
	{
	}

	public void _keyRepeated(int code)
	{
	}

	public void _pointerPressed(int x, int y)
	{
		pressed = buttonAt(x, y);
	}

	public void _pointerDragged(int x, int y)
	{
	}

	public void _pointerReleased(int x, int y)
	{
		int i = pressed;
		// pressed is cleared before reporting, so the result handler sees no button held.
		pressed = -1;
		if (i >= 0 && buttonAt(x, y) == i)
		{
			GameView.modalResult(i);
		}
	}
}
