/*
 * A five-kind board, filled at construction, runs for TIME, that is 20 s. Each frame process
 * advances the board, adds cascade points and passes removed kinds to Game.town, then counts the
 * time down. At zero, with the board idle, it starts the end timer. When that runs out, finish
 * adds score to Game.questScore, saves and ends the game. The done flag keeps finish from running
 * twice, for instance after back was pressed.
 */
package com.dorredex.montezuma2.idreamsky;

/**
 * The timed round after each whole quest group: every gem picked (tap, or cursor keys and FIRE)
 * is collected; its points go to the quest score when the time is up.
 */
public class Z_base_ZuMa_BonusLevel extends UI_GameScreen
{
	public static final int TIME = 20000;

	public Z_base_ZuMa_Match3Board board;
	public int time = TIME, score, endTimer;
	private int cur = -1;
	private boolean done;

	public Z_base_ZuMa_BonusLevel()
	{
		board = new Z_base_ZuMa_Match3Board(5, System.currentTimeMillis());
		board.fill();
	}

	public void validate()
	{
		start();
		Game.playMusic(Game.MUSIC_BONUS);
		Game.playSound(Game.SOUND_BONUS_TIME);
	}

	public void process()
	{
		int dt = (int)Game.deltaT;
		if (done)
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
		if ((board.update(dt) & Z_base_ZuMa_Match3Board.EV_REMOVED) != 0)
		{
			// Cascade points are gems removed times 10 times combo: 3 gems in combo 2 give 60.
			score += board.removed * 10 * board.combo;
			Game.town.add(board.removedKinds);
		}
		// Clamped so the time stops at zero instead of going negative.
		time = time > dt ? time - dt : 0;
		// Waiting for the idle board lets a running cascade still score before the round ends.
		if (time == 0 && board.state == Z_base_ZuMa_Match3Board.ST_IDLE)
		{
			endTimer = D.TIME_SHOW_SCORE;
			Game.playSound(Game.SOUND_LEVEL_END);
		}
	}

	private void finish()
	{
		if (done)
		{
			return;
		}
		done = true;
		Game.questScore += score;
		Game.saveGame();
		Game.endGame();
	}

	private void pick(int c)
	{
		// Picks are ignored once the time is up or the end message is showing; each gem taken is
		// worth a flat 25.
		if (!done && time > 0 && endTimer <= 0 && board.removeAt(c))
		{
			score += 25;
			Game.town.add(board.removedKinds);
			Game.playSound(Game.SOUND_CAP_DESTROY);
		}
	}

	public void pointerPressed(int x, int y)
	{
		// A tap hides the key cursor, so drawBoard draws none while cur is -1.
		cur = -1;
		int c = Z_base_ZuMa_Match3.cellAt(x, y);
		if (c >= 0)
		{
			pick(c);
		}
	}

	public void keyPressed(int code)
	{
		int k = convertKey(code);
		// cur is a cell index, row * W + column; the first key press places it on cell 0 before
		// the key is applied.
		int W = Z_base_ZuMa_Match3Board.W;
		if (cur < 0)
		{
			cur = 0;
		}
		if (k == GameView.KEY_BACK)
		{
			// Back ends the round at once and still keeps the points earned so far.
			finish();
		}
		else if (k == GameView.KEY_SELECT)
		{
			pick(cur);
		}
		else if (k == GameView.KEY_LEFT && cur % W > 0)
		{
			cur--;
		}
		else if (k == GameView.KEY_RIGHT && cur % W < W - 1)
		{
			cur++;
		}
		else if (k == GameView.KEY_UP && cur >= W)
		{
			cur -= W;
		}
		else if (k == GameView.KEY_DOWN && cur < W * (Z_base_ZuMa_Match3Board.H - 1))
		{
			cur += W;
		}
	}

	public void paintUI()
	{
		Z_base_ZuMa_Match3.drawBoard(board, -1, cur);
		Z_base_ZuMa_Match3.text(Z_base_ZuMa_Match3.str(626), 328, 30);
		Z_base_ZuMa_Match3.text(Z_base_ZuMa_Match3.str(275) + ": " + score, 328, 70);
		Z_base_ZuMa_Match3.text(Z_base_ZuMa_Match3.str(274) + ": " + Z_base_ZuMa_Match3.clock(time), 328, 110);
		if (endTimer > 0)
		{
			Z_base_ZuMa_Match3.message(Z_base_ZuMa_Match3.str(624));
		}
	}
}
