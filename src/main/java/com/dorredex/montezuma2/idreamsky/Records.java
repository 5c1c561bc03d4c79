/*
 * Keeps three local high-score tables of ten entries each and draws them on a tabbed screen, or
 * draws the score list held by YourCraft when neNadoVertLine is set. Each table is stored across
 * the static parallel arrays below, indexed [tab][rank]. The byte[] constructor and getData
 * convert all 30 entries to and from bytes in the same field order. addRecord keeps each table
 * sorted by descending score, with at most one entry per player ID. Touch and key handlers switch
 * the tab, ask before clearing the current table, and fetch or open the online scores for the
 * current tab.
 */
package com.dorredex.montezuma2.idreamsky;

public class Records extends UI_GameScreen {

	/**
	 * Number of entries per table; every record array is sized [3][RECORDS], and the first index
	 * is the tab or game mode.
	 */
	public static final int RECORDS = 10;
	private static final int WND_ERR_YCR = 1;

	/**
	 * When true, paintUI draws the YourCraft list and returns early, and releasing button 0 clears
	 * this flag instead of leaving the screen; it is set only after getScores succeeds.
	 */
	public static boolean neNadoVertLine = false;

	/**
	 * Result of YourCraft.getScores after Game.proEr14; zero means success, any other value
	 * selects the "er" + nError message.
	 */
	private static int nError;
	/**
	 * Rectangles from animation 1 frame 9; [i][0] is the x offset of header column i, and [0][3]
	 * is the header height.
	 */
	private int[][] header;
	private int rowX;
	private int rowH;
	private int[][] row;
	private int rows;

	/**
	 * Static and shared by every Records instance; the same [tab][rank] index refers to one entry
	 * across all five arrays.
	 */
	public static String[][] recordsName = new String[3][RECORDS];
	public static int[][] recordsTime = new int[3][RECORDS];
	public static int[][] recordsScore = new int[3][RECORDS];
	public static int[][] recordsLevel = new int[3][RECORDS];
	public static int[][] recordsID = new int[3][RECORDS];

	/**
	 * Current table, kept within 0..2; paintUI and clearRecords use it, while addRecord takes its
	 * own gameMode.
	 */
	private int tab;

	/**
	 * clearRecords only resets the table at tab, so the loop points tab at each of the three
	 * tables in turn and then returns it to 0.
	 */
	public Records() {
		selected = -1;
		for (int i = 0; i < 3; i++) {
			tab = i;
			clearRecords();
		}
		tab = 0;
	}

	/**
	 * Reads fields in the exact order getData writes them (name, time, score, level, ID per entry,
	 * tab by tab), so buf must be produced by getData.
	 */
	public Records(byte buf[]) {
		selected = -1;
		tab = 0;
		DataBuffer db = new DataBuffer(buf);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < RECORDS; j++) {
				recordsName[i][j] = db.readString();
				recordsTime[i][j] = db.readInt();
				recordsScore[i][j] = db.readInt();
				recordsLevel[i][j] = db.readInt();
				recordsID[i][j] = db.readInt();
			}
		}
	}

	public byte[] getData() {
		DataBuffer db = new DataBuffer(1144);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < RECORDS; j++) {
				db.write(recordsName[i][j]);
				db.write(recordsTime[i][j]);
				db.write(recordsScore[i][j]);
				db.write(recordsLevel[i][j]);
				db.write(recordsID[i][j]);
			}
		}
		return db.getData();
	}

	public void init(){
		start();
	}
	/**
	 * Layout geometry is computed only once, guarded by touch == null; tab is reset on every call.
	 */
	public void validate() {
		UI_Loader.init(D.putgra + "/" + "d.l", 2);
		if (touch == null) {
			touch = UI_Loader.getAnimationRect(0, Game.stageTouch);
			header = UI_Loader.getAnimationRect(1, 9);
			row = UI_Loader.getAnimationRect(1, 10);
			// Centres the row horizontally, e.g. Width 480 and a row width of 400 give rowX 40;
			// rows is capped so it never exceeds the array size.
			rowX = (Width - row[0][2]) >> 1;
			rowH = row[0][3];
			rows = D.var(4);
			if (rows > RECORDS) {
				rows = RECORDS;
			}
		}
		tab = 0;
		UI_Loader.setFrameStyle(3);
	}

	public void paintUI() {
		UI_ImageFont[] imgFnt = Game.imgFnt;

		// background
		UI_Loader.drawAnimation(4, Game.stageTouch, 0, 0);

		// tab
		UI_Loader.drawAnimation(1, tab, touch[2][0], touch[2][1]);
		int ty = touch[5][1];
		for (int i = 0; i < 3; i++) {
			// Centres each tab label between the left x ([0]) and right x ([2]) of touch
			// rectangles 2..4, e.g. 100 and 200 give 150.
			int tx = touch[i+2][0] + ((touch[i+2][2] - touch[i+2][0]) >> 1);
			imgFnt[1].drawString(UI_StringManager.getProperty("T" + i), tx, ty, 1);
		}
		// Rows start at the bottom edge of the first tab rectangle.
		int ry = touch[2][3];
		UI_Loader.drawAnimation(1, 3, rowX, ry);
		UI_Loader.drawAnimation(1, 6, rowX, ry);
		int hy = ry + (header[0][3] >> 1);
		if (neNadoVertLine) {
			imgFnt[1].drawString(UI_StringManager.getProperty("T273"), rowX + header[1][0], hy,
					2);
			imgFnt[1].drawString(UI_StringManager.getProperty("T275"), rowX + header[4][0], hy,
					2);
			ry += header[0][3];
			hy = rowH >> 1;
			// Only the first min(rows, KOLVO_SCORES) entries are searched, and the first one
			// flagged in ETOT is highlighted; rows beyond KOLVO_SCORES keep their background but
			// no text.
			int mRows = rows < YourCraft.KOLVO_SCORES ? rows : YourCraft.KOLVO_SCORES;
			int highlighted = -1;
			for (int i = 0; i < mRows; i++) {
				if (YourCraft.ETOT[i]) {
					highlighted = i;
					break;
				}
			}
			// Frame 3 is the highlighted background and 4 the normal one; frame 8 draws under the
			// last row and 7 under every other row.
			for (int i = 0; i < rows; i++) {
				if (i == highlighted) {
					UI_Loader.drawAnimation(1, 3, rowX, ry);
				}
				else {
					UI_Loader.drawAnimation(1, 4, rowX, ry);
				}
				if (i + 1 == rows) {
					UI_Loader.drawAnimation(1, 8, rowX, ry);
				}
				else {
					UI_Loader.drawAnimation(1, 7, rowX, ry);
				}
				if (i < YourCraft.KOLVO_SCORES) {
					imgFnt[1].drawString(YourCraft.PLACE[i] + " " + YourCraft.NAME[i], rowX + row[1][0],
							ry + hy, 2);
					imgFnt[1].drawString("" + YourCraft.SCORE[i], rowX + row[4][0], ry + hy,
							2);
				}
				ry += rowH;
			}
			UI_Loader.drawAnimation(2, (selected == 0) ? 1 : 0, touch[0][0], touch[0][1]);
			return;
		}
		// Headers come from T273..T276, except that column 3 on tab 2 uses T277; column 2 is moved
		// 5 pixels left only for one stage and language combination.
		for (int i = 0; i < 4; i++) {
			int dx = 0;
			if ((i == 2) && (D.STAGE == 6) && (UI_StringManager.getProperty("ILANG", 0) == 5)) dx = -5;
			if ((i == 3) && (tab == 2)) {
				imgFnt[1].drawString(UI_StringManager.getProperty("T277"), rowX + header[i+1][0], hy,
						2);
			} else {
				imgFnt[1].drawString(UI_StringManager.getProperty("T" + (273 + i)), rowX + header[i+1][0] + dx, hy,
						2);
			}
		}
		ry += header[0][3];
		hy = rowH >> 1;
		// parseInt throws if the player ID is not numeric; rows whose stored ID matches it are
		// highlighted.
		int playerID = Integer.parseInt(Game.player.ID);
		for (int i = 0; i < rows; i++) {
			if (recordsID[tab][i] == playerID) {
				UI_Loader.drawAnimation(1, 3, rowX, ry);
			}
			else {
				UI_Loader.drawAnimation(1, 4, rowX, ry);
			}
			if (i + 1 == rows) {
				UI_Loader.drawAnimation(1, 8, rowX, ry);
			}
			else {
				UI_Loader.drawAnimation(1, 7, rowX, ry);
			}
			imgFnt[1].drawString(recordsName[tab][i], rowX + row[1][0],
					ry + hy, 2);
			// Seconds are shown as days:hh:mm with the seconds dropped, e.g. 93784 gives 1 day, 26
			// % 24 = 2 hours and 1563 % 60 = 3 minutes, so "1:02:03".
			int t = recordsTime[tab][i];
			int im = (t/60) % 60;
			int ih = (t/3600) % 24;
			int id = t/86400;
			String m = Integer.toString(im);
			if (im < 10) m = "0" + m;
			String h = Integer.toString(ih);
			if (ih < 10) h = "0" + h;
			String s = Integer.toString(id) + ":" + h + ":" + m;
			imgFnt[1].drawString(s, rowX + row[2][0],
					ry + hy, 2);
			imgFnt[1].drawString(Integer.toString(recordsScore[tab][i]), rowX + row[3][0],
					ry + hy, 2);
			// Tab 0 first subtracts 80 or 40 from large values, then shows (l>>3)+1 "-" (l&7)+1,
			// so 51 becomes 11 and then "2-4"; tab 1 shows l+1 and tab 2 shows l; the -1 left by
			// clearRecords shows as empty.
			int l = recordsLevel[tab][i];
			if (tab == 0) {
				if (l >= 80) {
					l -= 80;
				} else if (l >= 40) {
					l -= 40;
				}	
				if (l < 0) {
					s = "";
				} else {
					s = Integer.toString((l>>3) + 1) + "-" + Integer.toString((l&7) + 1);
				}
			} else if (tab == 1) {
				if (l < 0) {
					s = "";
				} else {
					s = Integer.toString(l + 1);
				}
			} else {
				if (l < 0) {
					s = "";
				} else {
					s = Integer.toString(l);
				}
			}
			imgFnt[1].drawString(s, rowX + row[4][0], ry + hy,
					2);
			ry += rowH;
		}
		// The pressed frame is drawn while selected matches the button; 9191 marks the centred
		// bottom button, which exists only when iYourCraft > 0.
		UI_Loader.drawAnimation(5, (selected == 1) ? 1 : 0, touch[1][0], touch[1][1]);
		UI_Loader.drawAnimation(2, (selected == 0) ? 1 : 0, touch[0][0], touch[0][1]);
		if (UI_StringManager.iYourCraft > 0) UI_Loader.drawMyKnop(2, (GameView.Width - D.KNOPI_RAZ[2][0]) >> 1, GameView.Height - D.KNOPI_RAZ[2][1], selected == 9191);
	}

	public void process() {

	}

	public void keyPressed(int m) {
		int key = Gamelet.gameView.convertKey(m);
		// Back goes back, select asks to clear the table, and left and right step the tab within 0..2.
		if (key == GameView.KEY_BACK) {
			GameView.setCurrent(Game.menu);
		}
		else if (key == GameView.KEY_SELECT) {
			showWindow(0);
		}
		else if (key == GameView.KEY_LEFT) {
			if (tab > 0) {
				tab--;
			}
		}
		else if (key == GameView.KEY_RIGHT) {
			if (tab < 2){ 
				tab++;
			} 
		}
	}

	public void pointerPressed(int x, int y) {
		// The centred bottom area overrides the touch index with 9191.
		selected = UI_Loader.downTouch(touch, x, y);
		if (UI_StringManager.iYourCraft > 0) {
			int sm = (GameView.Width - D.KNOPI_RAZ[0][0]) >> 1;
			if ((x >= sm) && (x <= sm + D.KNOPI_RAZ[0][0]) && (y >= GameView.Height - D.KNOPI_RAZ[0][1]) && (y <= GameView.Height)) selected = 9191;
		}
		if (!neNadoVertLine) {
			// In the local view, touch 5 counts as the first tab and touches 2..4 switch to tabs
			// 0..2 as soon as they are pressed.
			if (selected == 5) {
				selected = 2;
			}
			if ((selected > 1) && (selected < 5)) {
				tab = selected - 2;
			}
		}
		if (selected >= 0) {
			Game.vibrate();
			Game.playSound(Game.SOUND_CLICK);
		}
	}

	public void pointerReleased(int x, int y) {
		released = UI_Loader.downTouch(touch, x, y);
		if (UI_StringManager.iYourCraft > 0) {
			int sm = (GameView.Width - D.KNOPI_RAZ[0][0]) >> 1;
			if ((x >= sm) && (x <= sm + D.KNOPI_RAZ[0][0]) && (y >= GameView.Height - D.KNOPI_RAZ[0][1]) && (y <= GameView.Height)) released = 9191;
		}
		// An action fires only if the release lands on the same target as the press.
		if ( released != selected) {
			released = -1;
		}
		if (released == 0) {
			if (neNadoVertLine) {
				neNadoVertLine = false;
			} else {
				GameView.setCurrent(Game.menu);
			}
		}
		else if (released == 1) {
			if (!neNadoVertLine) showWindow(0);
		} else if (released == 9191){
			if (!neNadoVertLine) {
				if (UI_StringManager.iYourCraft == 2) {
					Game.neNadoVMenu = true;
					toRecordi();
					Game.neNadoVMenu = false;
				} else {
					Game.neNadoVMenu = true;
					UI_Loader.drawGdite(UI_StringManager.getProperty("T502"), UI_StringManager.getProperty("T516"));
					nError = YourCraft.getScores(tab);
					nError = Game.proEr14(nError);
					if (nError == 0) {
						neNadoVertLine = true;
					} else {
						UI_Window wnd = new UI_Window(this, Width >> 1, Height / 3, UI_StringManager.getProperty("T502"),
								UI_StringManager.getProperty("er" + nError), new int[] {104}, 1);
						GameView.showModal(wnd);
					}
					Game.neNadoVMenu = false;
				}
			}
		}
		// Reset so the next press starts without a highlighted button.
		selected = -1;
	}

	/**
	 * Keeps the table sorted by descending score with at most one entry per player. A new player
	 * is inserted before the first strictly lower score and the last entry drops off; if no score
	 * is lower, ties included, nothing is added. A listed player is updated only when the score is
	 * not lower, moving up past every lower score. For example, with [50, 40, 30] and the player
	 * at rank 2 scoring 45, the upward scan stops at 50, so newPtr is 1 and the table becomes [50,
	 * 45, 40].
	 */
	public void addRecord(int gameMode, int level, int time, int score) {
		int ptr = -1;
		int playerID = Integer.parseInt(Game.player.ID);
		for (int i = 0; i < RECORDS; i++) {
			if (recordsID[gameMode][i] == playerID) {
				ptr = i;
				break;
			}
		}
		if (ptr < 0) {
			for (int i = 0; i < RECORDS; i++) {
				if (score > recordsScore[gameMode][i]) {
					ptr = i;
					break;
				}
			}
			if (ptr >= 0) {
				// Shifts entries down from the end, overwriting the last one.
				for (int i = RECORDS - 1; i > ptr; i--) {
					recordsName[gameMode][i] = recordsName[gameMode][i-1];
					recordsTime[gameMode][i] = recordsTime[gameMode][i-1];
					recordsScore[gameMode][i] = recordsScore[gameMode][i-1];
					recordsLevel[gameMode][i] = recordsLevel[gameMode][i-1];
					recordsID[gameMode][i] = recordsID[gameMode][i-1];
				}
				recordsName[gameMode][ptr] = Game.player.name;
				recordsTime[gameMode][ptr] = time;
				recordsScore[gameMode][ptr] = score;
				recordsID[gameMode][ptr] = playerID;
				recordsLevel[gameMode][ptr] = level;
			}
		}
		else {
			if (score >= recordsScore[gameMode][ptr]) {
				int newPtr = ptr;
				if (ptr > 0) {
					newPtr = 0;
					for (int i = ptr - 1; i >= 0; i--) {
						if (score < recordsScore[gameMode][i]) {
							newPtr = i + 1;
							break;
						}
					}
				}
				if (newPtr < ptr) {
					// Shifts the entries between the new and old rank down one place, overwriting
					// the player's old slot.
					for (int i = ptr; i > newPtr; i--) {
						recordsName[gameMode][i] = recordsName[gameMode][i-1];
						recordsTime[gameMode][i] = recordsTime[gameMode][i-1];
						recordsScore[gameMode][i] = recordsScore[gameMode][i-1];
						recordsLevel[gameMode][i] = recordsLevel[gameMode][i-1];
						recordsID[gameMode][i] = recordsID[gameMode][i-1];
					}
				}
				recordsName[gameMode][newPtr] = Game.player.name;
				recordsTime[gameMode][newPtr] = time;
				recordsScore[gameMode][newPtr] = score;
				recordsLevel[gameMode][newPtr] = level;
				recordsID[gameMode][newPtr] = playerID;
			}
		}
	}

	/**
	 * Resets only the table at tab; level -1 makes paintUI show an empty level.
	 */
	public void clearRecords() {
		for (int j = 0; j < RECORDS; j++) {
			recordsName[tab][j] = "PLAYER";
			recordsTime[tab][j] = 0;
			recordsScore[tab][j] = 0;
			recordsLevel[tab][j] = -1;
			recordsID[tab][j] = -1;
		}
	}

	/**
	 * Confirmation dialog with buttons 14 and 15; modalResult clears the table when result 0 comes
	 * back.
	 */
	private void showWindow(int type) {
		if (type == 0) {
			UI_Window wnd = new UI_Window(this, Width >> 1, Height / 3,
			UI_StringManager.getProperty("T184"),
			UI_StringManager.getProperty("T185"),
			new int[]{14, 15}, 0);
			GameView.showModal(wnd);
		}
	}

	/**
	 * Result 0 clears the current table and saves it at once; every result closes the modal.
	 */
	public void modalResult(UI_Window wnd, int mr) {
		if (mr == 0) {
			clearRecords();
			Game.save();
		}
		GameView.closeModal();
	}

	/**
	 * The app is destroyed only when platformRequest returns true.
	 */
	private void toRecordi() {
		String url = YourCraft.getRecordiURL(tab);
		if (url != null) {
			if (GameView.platformRequest(url)) {
				Gamelet.instance.destroyApp(false);
			}
		}
	}
}
