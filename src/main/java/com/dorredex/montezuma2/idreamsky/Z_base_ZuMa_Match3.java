/*
 * One level runs on a Z_base_ZuMa_Match3Board, either built fresh from its Z_base_ZuMa_Levels row
 * or restored from a snapshot. Each frame process advances the board: a refused swap gives back
 * its move, and removed gems add points to score, levelScore and town. The time runs down only on
 * timed levels. With the board idle, reaching goal wins, and otherwise running out of time or
 * moves loses. endLevel shows the result for D.TIME_SHOW_SCORE, then finish either starts the next
 * endless level in the same object or records the result in the mode's map and the Game totals,
 * saves, and leaves to the bonus round or endGame.
 */
package com.dorredex.montezuma2.idreamsky;

import javax.microedition.lcdui.Graphics;

/**
 * One level of play in quest or puzzle mode, or a whole endless run (level follows level until
 * the time runs out). Swap neighbours by tap, drag, or cursor keys and FIRE; back pauses.
 */
public class Z_base_ZuMa_Match3 extends UI_GameScreen
{
	/**
	 * Cell size in pixels and the board's top-left corner.
	 */
	public static final int CELL = 36, BX = 16, BY = 16;
	/**
	 * Seven colours; kinds above 6 reuse them by modulo.
	 */
	public static final int[] COLORS = {0xe02828, 0x28c040, 0x3070f0, 0xf0d020, 0xb040e0, 0xf08020, 0xe8e8e8};
	public static final int[] PAUSE = {336, 268, 128, 40};
	public static final int END_WIN = 1, END_LOST = 2;
	private static final int W = Z_base_ZuMa_Match3Board.W, H = Z_base_ZuMa_Match3Board.H;

	public Z_base_ZuMa_Match3Board board;
	public Z_base_ZuMa_Town town;
	/** time left in ms (timed levels), moves left (-1: timed level), play time in ms */
	public int mode, level, goal, time, moves, score, levelScore, playTime;
	public boolean over;
	/**
	 * sel is the cell chosen for a swap (-1 for none); cur is the keypad cursor cell.
	 */
	public int sel = -1, cur;
	/**
	 * end holds END_WIN or END_LOST; endTimer is the ms left showing the result.
	 */
	public int end, endTimer;
	/**
	 * fresh makes the next validate play the level-start sound once.
	 */
	private boolean keys, fresh;
	private int pressCell = -1, pressX, pressY;

	public Z_base_ZuMa_Match3(Z_base_ZuMa_Town town, int level)
	{
		this.town = town;
		mode = Game.gameMode;
		startLevel(level);
	}

	/** Snapshot: version 2, mode, level, score, levelScore, goal, time, moves, playTime, kinds, cells. */
	public Z_base_ZuMa_Match3(Z_base_ZuMa_Town town, byte[] data)
	{
		this.town = town;
		DataBuffer db = new DataBuffer(data);
		// The version byte is read and not checked.
		db.read();
		mode = db.read();
		level = db.readShort();
		score = db.readInt();
		levelScore = db.readInt();
		goal = db.readInt();
		time = db.readInt();
		moves = db.readShort();
		playTime = db.readInt();
		// The board gets a new seed, so its cells are copied from the snapshot rather than
		// refilled.
		board = new Z_base_ZuMa_Match3Board(db.read(), System.currentTimeMillis());
		byte[] c = db.readArray();
		for (int i = 0; i < W * H; i++)
		{
			board.cells[i] = c[i];
		}
		board.resume();
	}

	public byte[] getData()
	{
		if (over)
		{
			// A finished game saves nothing, so its map reloads without a running level.
			return null;
		}
		DataBuffer db = new DataBuffer(32 + W * H);
		db.write((byte)2);
		db.write((byte)mode);
		db.write((short)level);
		db.write(score);
		db.write(levelScore);
		db.write(goal);
		db.write(time);
		db.write((short)moves);
		db.write(playTime);
		db.write((byte)board.kinds);
		byte[] c = new byte[W * H];
		for (int i = 0; i < W * H; i++)
		{
			c[i] = (byte)board.cells[i];
		}
		db.write(c);
		return db.getData();
	}

	private static int row(int l)
	{
		// Levels past the table reuse its last row: with 30 rows, level 45 uses row 29.
		return l < Z_base_ZuMa_Levels.count ? l : Z_base_ZuMa_Levels.count - 1;
	}

	private void startLevel(int l)
	{
		int r = row(l);
		level = l;
		levelScore = 0;
		goal = Z_base_ZuMa_Levels.goal[r];
		// Time is added, not set, so leftover endless time carries over: 12 s left plus a 60 s row
		// gives 72 s.
		time += Z_base_ZuMa_Levels.time[r] * 1000;
		// A row with 0 moves becomes -1, which marks a timed level.
		moves = Z_base_ZuMa_Levels.moves[r] > 0 ? Z_base_ZuMa_Levels.moves[r] : -1;
		board = new Z_base_ZuMa_Match3Board(Z_base_ZuMa_Levels.kinds[r], System.currentTimeMillis());
		board.fill();
		sel = -1;
		fresh = true;
	}

	public void validate()
	{
		start();
		// Music cycles through three tracks by level number.
		Game.playMusic(Game.MUSIC_GAME1 + level % 3);
		if (fresh)
		{
			fresh = false;
			Game.playSound(Game.SOUND_LEVEL_START);
		}
	}

	public void process()
	{
		int dt = (int)Game.deltaT;
		if (over)
		{
			return;
		}
		if (endTimer > 0)
		{
			endTimer -= dt;
			if (endTimer <= 0)
			{
				finish();
			}
			return;
		}
		int ev = board.update(dt);
		if ((ev & Z_base_ZuMa_Match3Board.EV_REFUSED) != 0)
		{
			Game.vibrate();
			// Returns the move trySwap took for a swap the board then refused.
			if (moves >= 0)
			{
				moves++;
			}
		}
		if ((ev & Z_base_ZuMa_Match3Board.EV_REMOVED) != 0)
		{
			// For example, 4 gems in combo 3 give 120.
			int p = board.removed * 10 * board.combo;
			score += p;
			levelScore += p;
			town.add(board.removedKinds);
			Game.playSound(board.combo > 1 ? Game.SOUND_ADD_BONUS : Game.SOUND_CAP_DESTROY);
		}
		playTime += dt;
		if (moves < 0)
		{
			time = time > dt ? time - dt : 0;
		}
		// Results are checked only on an idle board, so a cascade finishes first; the win check
		// comes first, so reaching the goal with the last move still wins.
		if (board.state == Z_base_ZuMa_Match3Board.ST_IDLE)
		{
			if (levelScore >= goal)
			{
				endLevel(END_WIN);
			}
			else if (moves < 0 ? time <= 0 : moves == 0)
			{
				endLevel(END_LOST);
			}
		}
	}

	private void endLevel(int e)
	{
		end = e;
		endTimer = D.TIME_SHOW_SCORE;
		sel = -1;
		Game.playSound(Game.SOUND_LEVEL_END);
	}

	private void finish()
	{
		// An endless win keeps score, time and playTime and loads the next level into this object;
		// validate replays the start sound.
		if (mode == Game.GM_ENDLESS)
		{
			if (end == END_WIN)
			{
				Game.awards.give(Game.GM_ENDLESS);
				startLevel(level + 1);
				validate();
				return;
			}
			over = true;
			Game.records.addRecord(Game.GM_ENDLESS, level, playTime / 1000, score);
			Game.endlessScore = score;
			Game.endGame();
			return;
		}
		Z_base_ZuMa_Map map = mode == Game.GM_QUEST ? Game.quest : Game.puzzle;
		over = true;
		// Clearing game makes the map show itself again and save no running level.
		map.game = null;
		boolean bonus = false;
		if (end == END_WIN)
		{
			int sec = playTime / 1000;
			boolean first = map.levelWon(level, score, sec);
			int r = row(level);
			// The player's gameMode is only ever raised.
			if (Z_base_ZuMa_Levels.mode[r] > Game.player.gameMode)
			{
				Game.player.gameMode = Z_base_ZuMa_Levels.mode[r];
			}
			Game.awards.give(mode);
			if (mode == Game.GM_QUEST)
			{
				Game.questScore += score;
				Game.questTime += sec;
				if (level + 1 > Game.questMaxLevel)
				{
					Game.questMaxLevel = level + 1;
				}
				Game.records.addRecord(Game.GM_QUEST, level, Game.questTime, Game.questScore);
				// The bonus round follows the first win of the eighth level of a page (7, 15,
				// ...), and only when Game.isBonusEnable is set.
				bonus = first && (level & 7) == 7 && Game.isBonusEnable;
			}
			else
			{
				Game.puzzleScore += score;
				Game.puzzleTime += sec;
				Game.records.addRecord(Game.GM_PUZZLE, level + 1, Game.puzzleTime, Game.puzzleScore);
			}
		}
		// Progress is saved before either exit.
		Game.saveGame();
		if (bonus)
		{
			GameView.setCurrent(new Z_base_ZuMa_BonusLevel());
		}
		else
		{
			Game.endGame();
		}
	}

	private boolean canPlay()
	{
		return !over && endTimer <= 0;
	}

	private void pick(int c)
	{
		if (sel < 0 || !Z_base_ZuMa_Match3Board.isNear(sel, c))
		{
			// Tapping the selected cell deselects it; a cell not adjacent to the selection becomes
			// the new selection.
			sel = sel == c ? -1 : c;
		}
		else
		{
			trySwap(sel, c);
		}
	}

	private void trySwap(int a, int b)
	{
		// A refused swap keeps sel so the player can try another neighbour.
		if (board.swap(a, b))
		{
			sel = -1;
			// Timed levels, with moves -1, are not counted down.
			if (moves > 0)
			{
				moves--;
			}
			Game.playSound(Game.SOUND_CAP_CLICK);
		}
	}

	public static int cellAt(int x, int y)
	{
		if (x < BX || y < BY || x >= BX + W * CELL || y >= BY + H * CELL)
		{
			return -1;
		}
		// For example, x 100 and y 60 give column 84 / 36 = 2 and row 44 / 36 = 1, so cell W + 2.
		return (y - BY) / CELL * W + (x - BX) / CELL;
	}

	public static boolean inside(int[] r, int x, int y)
	{
		// r is {x, y, width, height}; the right and bottom edges are excluded.
		return x >= r[0] && y >= r[1] && x < r[0] + r[2] && y < r[1] + r[3];
	}

	public void keyPressed(int code)
	{
		int k = convertKey(code);
		if (k == GameView.KEY_BACK)
		{
			// Back pauses even while the result is showing.
			Game.pauseGame();
			return;
		}
		if (!canPlay())
		{
			return;
		}
		keys = true;
		int x = cur % W, y = cur / W;
		if (k == GameView.KEY_LEFT && x > 0)
		{
			cur--;
		}
		else if (k == GameView.KEY_RIGHT && x < W - 1)
		{
			cur++;
		}
		else if (k == GameView.KEY_UP && y > 0)
		{
			cur -= W;
		}
		else if (k == GameView.KEY_DOWN && y < H - 1)
		{
			cur += W;
		}
		else if (k == GameView.KEY_SELECT)
		{
			pick(cur);
		}
	}

	public void pointerPressed(int x, int y)
	{
		if (inside(PAUSE, x, y))
		{
			selected = 0;
			return;
		}
		keys = false;
		pressCell = cellAt(x, y);
		pressX = x;
		pressY = y;
	}

	public void pointerDragged(int x, int y)
	{
		int dx = x - pressX, dy = y - pressY;
		// A drag must move at least half a cell, 18 px, on one axis before it swaps.
		if (pressCell < 0 || !canPlay() || (GameUtil.abs(dx) < CELL / 2 && GameUtil.abs(dy) < CELL / 2))
		{
			return;
		}
		// The larger axis picks the neighbour, and ties go vertical; isNear then rejects a target
		// that is not adjacent.
		int t = GameUtil.abs(dx) > GameUtil.abs(dy) ? pressCell + GameUtil.sign(dx) : pressCell + GameUtil.sign(dy) * W;
		if (Z_base_ZuMa_Match3Board.isNear(pressCell, t))
		{
			trySwap(pressCell, t);
		}
		// Only one swap happens per press.
		pressCell = -1;
	}

	public void pointerReleased(int x, int y)
	{
		// A press on pause uses up the release, and the game pauses only if the release is also
		// inside.
		if (selected == 0)
		{
			selected = -1;
			if (inside(PAUSE, x, y))
			{
				Game.pauseGame();
			}
			return;
		}
		// A tap is a release on the pressed cell with no swap made by dragging.
		if (pressCell >= 0 && canPlay() && cellAt(x, y) == pressCell)
		{
			pick(pressCell);
		}
		pressCell = -1;
	}

	public static void frame(Graphics g, int x, int y, int w, int h, int color)
	{
		g.setColor(color);
		g.fillRect(x, y, w, 3);
		g.fillRect(x, y + h - 3, w, 3);
		g.fillRect(x, y, 3, h);
		g.fillRect(x + w - 3, y, 3, h);
	}

	/** The board's gems as solid shapes, one colour per kind; sel framed white, cur yellow. */
	public static void drawBoard(Z_base_ZuMa_Match3Board b, int sel, int cur)
	{
		Graphics g = UI_Loader.g;
		g.setClip(0, 0, GameView.Width, GameView.Height);
		g.setColor(0x102030);
		g.fillRect(0, 0, GameView.Width, GameView.Height);
		g.setColor(0x203850);
		g.fillRect(BX - 4, BY - 4, W * CELL + 8, H * CELL + 8);
		for (int i = 0; i < W * H; i++)
		{
			int x = BX + (i % W) * CELL, y = BY + (i / W) * CELL, k = b.cells[i];
			if (k >= 0)
			{
				g.setColor(COLORS[k % COLORS.length]);
				// Even kinds are drawn as discs and odd kinds as rounded squares.
				if ((k & 1) == 0)
				{
					g.fillArc(x + 4, y + 4, CELL - 8, CELL - 8, 0, 360);
				}
				else
				{
					g.fillRoundRect(x + 5, y + 5, CELL - 10, CELL - 10, 8, 8);
				}
			}
			if (i == sel)
			{
				frame(g, x, y, CELL, CELL, 0xffffff);
			}
			if (i == cur)
			{
				frame(g, x + 1, y + 1, CELL - 2, CELL - 2, 0xffff00);
			}
		}
	}

	public static void text(String s, int x, int y)
	{
		Game.imgFnt[1].drawString(s, x, y, 2);
	}

	public static void button(int[] r, String s, boolean pressed)
	{
		Graphics g = UI_Loader.g;
		g.setColor(pressed ? 0x80a0c0 : 0x406080);
		g.fillRoundRect(r[0], r[1], r[2], r[3], 10, 10);
		Game.imgFnt[0].drawString(s, r[0] + (r[2] >> 1), r[1] + (r[3] >> 1), 3);
	}

	public static void message(String s)
	{
		Graphics g = UI_Loader.g;
		g.setColor(0x000000);
		g.fillRoundRect(BX + 16, BY + 104, W * CELL - 32, 80, 12, 12);
		Game.imgFnt[0].drawString(s, BX + (W * CELL >> 1), BY + 144, 3);
	}

	public static String str(int id)
	{
		return UI_StringManager.getProperty("T" + id);
	}

	public static String clock(int ms)
	{
		// Rounds up to whole seconds: 1001 ms shows 0:02 and 65000 ms shows 1:05.
		int s = (ms + 999) / 1000;
		return s / 60 + (s % 60 < 10 ? ":0" : ":") + s % 60;
	}

	public void paintUI()
	{
		drawBoard(board, sel, keys ? cur : -1);
		int x = 328;
		// Quest and puzzle levels show page-position, so level 10 is "2-3".
		String name = mode == Game.GM_ENDLESS ? Integer.toString(level + 1) : ((level >> 3) + 1) + "-" + ((level & 7) + 1);
		text(str(276) + " " + name, x, 30);
		text(str(275) + ": " + score, x, 70);
		text(str(620) + ": " + levelScore + "/" + goal, x, 110);
		text(moves < 0 ? str(274) + ": " + clock(time) : str(621) + ": " + moves, x, 150);
		text(str(622) + ": " + town.total(), x, 190);
		// The combo is shown only while the board is busy.
		if (board.combo > 1 && board.state != Z_base_ZuMa_Match3Board.ST_IDLE)
		{
			text(str(633) + " x" + board.combo, x, 230);
		}
		button(PAUSE, str(900), selected == 0);
		if (endTimer > 0)
		{
			// A win shows 623, a timed loss 624 and a loss on moves 625.
			message(str(end == END_WIN ? 623 : moves < 0 ? 624 : 625));
		}
	}
}
