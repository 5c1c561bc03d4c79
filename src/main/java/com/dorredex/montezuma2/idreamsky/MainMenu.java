/*
 * Runs the game's front-end screens as a state machine keyed on numMenu: intro logos, a timed
 * loading bar, the main menu, options, language choice, seven help pages and an about page. Apart
 * from init, screen changes go through toMenu, which stops the base menu, does per-screen setup,
 * loads that screen's layout and starts again. process advances timers and butterflies, paintUI
 * draws the layout, and the base class calls back into onDrawMenuAnimation and onDrawMenuText so
 * each layout item can be moved, restyled or hidden. Touch handlers store a hit index in selected
 * and key handlers go through menuKey; both end in mainMenuSelect, optionMenuSelect or
 * helpMenuSelect, while confirmations run through showWindow and modalResult.
 */
package com.dorredex.montezuma2.idreamsky;

import com.idreamsky.gamecenter.DGC;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.Application;

public class MainMenu extends UI_Menu {
	/**
	 * Screen ids held in numMenu. The help pages are 4 and then 9 to 14, so helpMenuSelect pages
	 * through them with explicit chains instead of adding 1. The unnamed ids 6 and 7 are handled
	 * like the about page in pointerPressed.
	 */
	public static final int MENU_LOGO	= 0;
	public static final int MENU_TITLE	= 1;
	public static final int MENU_MAIN	= 2;
	public static final int MENU_OPTIONS= 3;
	public static final int MENU_HELP1	= 4;
	public static final int HELP_ABOUT	= 5;
	public static final int OPTIONS_LANG= 8;

	public static final int MENU_HELP2	= 9;
	public static final int MENU_HELP3	= 10;
	public static final int MENU_HELP4	= 11;
	public static final int MENU_HELP5	= 12;
	public static final int MENU_HELP6	= 13;
	public static final int MENU_HELP7	= 14;

	/**
	 * Ids of the modal windows built in showWindow; modalResult tells them apart through the
	 * window's ID.
	 */
	public static final int WND_CONTINUE= 0;
	public static final int WND_EXIT	= 1;
	public static final int WND_ACTI	= 2;
	public static final int WND_ZVUK	= 3;

	/**
	 * Keyboard cursors, 1-based and static, so they keep their value across instances;
	 * optionMenuSel moves within 1 to 4 and langMenuSel within 1 to Game.LANG_NUM.
	 */
	public static int optionMenuSel = 1;
	public static int langMenuSel = 1;

	/**
	 * Number of process calls the logo screen lasts; toMenu(MENU_LOGO) sets it and process
	 * compares isFlash against it.
	 */
	private static int allTimeLogo = -1;

	/**
	 * Loading bar fill in percent (0 to 100), derived from progressTime, the milliseconds spent on
	 * the title screen.
	 */
	private int progress;
	private int progressTime;

	public Image logoImg;
	private int logoTime;
	/**
	 * -1 while /prov.png is shown, then 0, 1, ... for the l<n>.png images; logoTime counts draws
	 * of the current image.
	 */
	private int curLogo = -1;
	/**
	 * Incremented on every process call but read only on the logo screen.
	 */
	private int isFlash = 0;

	private UI_List list;
	private UI_Button[] modeButtons;
	private int[][] optionsCoord;
	private int[][] optionsFrame;
	private int[][] helpCoord;
	private int[][] helpFrame;
	private int[][] aboutCoord;
	private int[][] aboutFrame;
	private int[][] langCoord;
	private int[][] langFrame;
	private int[][] langRect;
	private int[][] progressBar;
	private int langX, langY;

	private int animLang;
	/**
	 * Game mode to go back to when help is left, or -1 to return to the main menu; set in validate
	 * and read in helpBack.
	 */
	private int retGame;

	/**
	 * slider holds the slider animation's rectangles, loaded lazily, and slider[1][2] is
	 * subtracted from the track width when placing the knob. sliderPos is the x-range of options
	 * rect 9, which getSliderPos uses to turn a touch x into a percentage.
	 */
	public int[][] slider;
	public int[]   sliderPos;

	/**
	 * Set only when a press lands near the current knob, so drags change the volume only then;
	 * release codes 9 and 12 clear it.
	 */
	private boolean isSliderPressed;
	/**
	 * Guards initMenuButtons so the main-menu items are added only once.
	 */
	private boolean menuInited;

	private final int MAX_BUTTERFLY = 5;
	private Particle[] butterfly;
	private int animButterfly = -1;
	private int animMainButton;
	/**
	 * Top y of the list background, recorded in onDrawMenuAnimation and used as the origin of the
	 * list's clip band.
	 */
	private int menuY;

	/**
	 * Keyboard list scrolling: listY is the pixel offset applied to the rows (0 or negative),
	 * listDY the distance still to travel, listSpeed the step per draw, and listOfs the first row
	 * inside the window.
	 */
	private int listY, listDY, listSpeed;
	private int listOfs;
	private int rowH, rowStep, rowCount;
	private int listClip[];

	/**
	 * One period of a sine wave in 20 steps, scaled so that 1024 means 1.0; drawButton uses it to
	 * make buttons 4 to 7 bob.
	 */
	private int sin[] = {
		0, 316, 601, 828, 973, 1024, 973, 828, 601, 316, 0, -317, -602, -829, -974, -1024, -974, -829, -602, -317
	};

	/**
	 * Phase index into sin for buttons 4 to 7, starting 3 steps apart so the buttons move out of
	 * step.
	 */
	private int di[] = {
		0, 3, 6, 9
	};

	/**
	 * Main menu entries, ids 0 to 8.
	 */
	private int menuCount = 9;

	/**
	 * Allocates the butterfly slots, which initButterflies fills on entering the main menu, and
	 * sets the logo screen directly without calling toMenu.
	 */
	public void init() {
		butterfly = new Particle[MAX_BUTTERFLY];
		numMenu = MENU_LOGO;
	}

	/**
	 * If the menu is brought back while help page 1 is current, the current Game.gameMode is
	 * stored so that leaving help returns to that game. The mode locks are then refreshed and the
	 * current screen is reloaded through toMenu.
	 */
	public void validate() {
		retGame = -1;
		if (numMenu == MENU_HELP1) {
			retGame = Game.gameMode;
		}
		updateButtons();
		toMenu(numMenu);
		Game.playMusic(Game.MUSIC_MENU);
	}

	/**
	 * Entry i (0 to 2) is enabled when player.gameMode >= i, so with gameMode 1 entries 0 and 1
	 * are on and 2 is off. It returns early while no items exist, which is the case before
	 * initMenuButtons has run. In the list, the flag written to items[i][2] also serves as the
	 * base frame in drawList.
	 */
	private void updateButtons() {
		if (itemsCount == 0)
			return;

		if (Game.isTouch) {
			for (int i = 0; i < 3; i++) {
				modeButtons[i].enabled = Game.player.gameMode >= i;
			}
		} else {
			if (list != null) {
				for (int i = 0; i < 3; i++) {
					list.items[i][2] = Game.player.gameMode >= i ? 1 : 0;
				}
			}
		}
	}

	private void initMenuButtons() {
		animMainButton = animModel[0];
		int[][] r = UI_Loader.getAnimationRect(animMainButton, Game.stageTouch);
		modeButtons = new UI_Button[3];

		// On touch screens each layout rect becomes a button, with its corners turned into width
		// and height; the first three are also kept in modeButtons for locking.
		int len = menuCount;
		if (Game.isTouch) {
			for (int i = 0; i < len; i++) {
				if (i < 3) {
					modeButtons[i] = new UI_Button(this, r[i][0], r[i][1], r[i][2] - r[i][0], r[i][3] - r[i][1], i, 0, 0, 0);
					addItem(modeButtons[i], i);
				} else {
					addButton(r[i][0], r[i][1], r[i][2] - r[i][0], r[i][3] - r[i][1], i);
				}
			}
		} else {
			// Row geometry comes from the first two layout rects: rowH is row 0's height and
			// rowStep the gap between the tops of rows 0 and 1, so the layout needs at least two
			// rects.
			listClip = UI_Loader.getAnimationRect(animModel[2], 1)[0];
			rowCount = r.length;
			rowH = r[0][3] - r[0][1];
			rowStep = r[1][1] - r[0][1];
			list = new UI_List(this, r[0][0], r[0][1], Width - r[0][0], Height - r[0][1], 0, 0, 0);
			// The list order is 0, 1, 2, 4, 5, 6, 7, 8 and then 3. The first three keep list index
			// equal to id, which updateButtons relies on when it writes items[0..2]. Entry 8 shows
			// text 288 instead of T8.
			for (int i = 0; i < len; i++) {
				if (i == 8) {
					list.add(288, i);
				} else if (i != 3) {
					list.add(i, i);
				}
			}
			// the exit entry goes last in the list
			list.add(3, 3);
			addItem(list, -1);
		}
		// Runs again now that items exist, so the locks apply immediately.
		updateButtons();
	}

	/**
	 * Frame choice: 1 when not pressed and 2 when pressed; ids 3 and above add 6, giving 7 or 8.
	 * Mode buttons 1 and 2 that are above the player's gameMode use frame 0. Ids above 2 also get
	 * an overlay frame i + 6 drawn on top, and only the mode buttons get a centered text label.
	 */
	protected void drawButton(UI_Button b, int state) {
		int i = b.ID;
		if (numMenu == MENU_MAIN) {
			int sel = state == 1 ? 1 : 0;
			sel++;
			if (i == 3) {
				sel += 6;
			} else if (i == 8) {
				sel += 6;
			} else if (i > 3) {
				sel += 6;
			} else if (i > 0 && Game.player.gameMode < i){
				sel = 0;
			}
			int sy = 0;
			// Buttons 4 to 7 are moved down by D.var(31) * sin / 1024 unless they are focused. For
			// example, phase 5 gives the full D.var(31) and phase 15 gives minus that. The phase
			// still advances while the button is focused, and it wraps after 20 steps.
			if (i > 3 && i < 8) {
				if (selected != i) {
					sy = (D.var(31) * sin[di[i - 4]]) >> 10;
				}
				di[i - 4]++;
				if (di[i - 4] >= sin.length) {
					di[i - 4] = 0;
				}
			}
			UI_Loader.drawAnimation(animModel[3], sel, b.rect[0], b.rect[1] + sy);
			if(i > 2){
				UI_Loader.drawAnimation(animModel[3], i + 9 - 3, b.rect[0], b.rect[1] + sy);
			}
			if (i < 3) {
				int x = b.rect[0] + ((b.rect[2] - b.rect[0]) >> 1);
				int y = b.rect[1] + ((b.rect[3] - b.rect[1]) >> 1);
				Game.imgFnt[i < 3 ? 0 : 1].drawString(UI_StringManager.getProperty("T" + b.textID), x, y, 3);
			}
		}
	}

	/**
	 * Draws the keyboard list inside a clipped band. Only rowCount rows fit, so it scrolls
	 * smoothly to keep the focused row visible.
	 */
	protected void drawList(UI_List list, int state) {
		int len = menuCount;
		int bx = list.rect[0];
		int by = list.rect[1];
		int tx = list.rect[0] + ((list.rect[2] - list.rect[0]) >> 1);
		int tdy = rowH >> 1;
		int dy = rowStep;
		if (len > rowCount)
			len = rowCount;
		// When the focus leaves the window, listOfs moves just far enough to include it. listDY
		// becomes the distance from listY to the target -listOfs * rowStep, and the speed restarts
		// at 2 only if no scroll is already running.
		int cur = list.selected;
		if (cur < listOfs) {
			listOfs = cur;
			if (listDY == 0)
				listSpeed = 2;
			listDY = -cur * rowStep - listY;
		} else if (cur >= listOfs + len) {
			listOfs = cur - len + 1;
			if (listDY == 0)
				listSpeed = 2;
			listDY = -(cur - len + 1) * rowStep - listY;
		}
		// Example with rowStep 40 and a target of -40: listY goes to -2, -6, -14, -30; on the next
		// step it overshoots to -62, and the overshoot of 22 is added back to stop exactly at -40.
		if (listDY != 0) {
			if (listDY < 0) {
				listDY += listSpeed;
				listY -= listSpeed;
				if (listDY > 0){
					listY += listDY;
					listDY = 0;
				}
			} else if (listDY > 0) {
				listDY -= listSpeed;
				listY += listSpeed;
				if (listDY < 0) {
					listY += listDY;
					listDY = 0;
				}
			}
			// The speed doubles on each draw while scrolling (2, 4, 8, 16, ...).
			listSpeed += listSpeed;
		}
		by += listY;
		UI_Loader.canvasClip(0, menuY + listClip[1], Width, listClip[3] - listClip[1]);
		for (int i = 0; i < menuCount; i++) {
			// Rows lying wholly above the clip band are skipped, but their step is still added so
			// the rows below stay aligned.
			if (rowH + by <= menuY + listClip[1]) {
				by += dy;
				continue;
			}
			if(by < menuY + listClip[3]){
				int sel;
				// The base frame is the row's items[i][2], plus 1 for the focused row when state
				// is non-zero.
				if (state == 0) {
					sel = list.items[i][2];
				} else {
					sel = list.items[i][2] + (cur == i ? 1 : 0);
				}
				UI_Loader.drawAnimation(animModel[3], sel, bx, by);
				Game.imgFnt[0].drawString(UI_StringManager.getProperty("T" + list.items[i][0]), tx, by + tdy, 3);
				by += dy;
			}
		}
		UI_Loader.canvasRestore();
	}

	protected void drawItem(UI_ItemMon item, int state) {
		if (numMenu == MENU_MAIN) {
			if (item instanceof UI_Button) {
				// Entry 8 is drawn only when UI_StringManager.isMoreGame is set; the touch and
				// click handlers drop it in the same case.
				if(item.ID != 8 || UI_StringManager.isMoreGame)
					drawButton((UI_Button)item, state);
			} else if (item instanceof UI_List) {
				drawList((UI_List)item, state);
			}
		}
	}

	/**
	 * Builds langRect on first use, then draws one button and name per language.
	 */
	private void drawLang() {
		int[][] tmp;
		if (langRect == null) {
			animLang = animModel[4];
			tmp = UI_Loader.getAnimationRect(animLang, 0);
			// The panel is centered using the first two values of frame 0's first rect, with fixed
			// nudges for stages 6 and 10.
			langX = (Width - tmp[0][0])>>1;
			langY = (Height - tmp[0][1])>>1;
			if (D.STAGE == 6) {
				langX -= 20;
				langY -= 14;
			} else if (D.STAGE == 10) {
				langX -= 21;
			}

			tmp = UI_Loader.getAnimationRect(animLang, 1);
			int l = tmp.length;
			// slot 0 holds the back button, the languages follow
			langRect = new int[l + 1][4];
			// Language rects are moved into screen space by langX/langY, so index i in langRect is
			// language i - 1. Slot 0 copies the main layout's first rect unshifted.
			for (int i = 0; i < l; i++) {
				langRect[i + 1][0] = tmp[i][0] + langX;
				langRect[i + 1][1] = tmp[i][1] + langY;
				langRect[i + 1][2] = tmp[i][2] + langX;
				langRect[i + 1][3] = tmp[i][3] + langY;
			}

			tmp = UI_Loader.getAnimationRect(animModel[0], Game.stageTouch);
			langRect[0][0] = tmp[0][0];
			langRect[0][1] = tmp[0][1];
			langRect[0][2] = tmp[0][2];
			langRect[0][3] = tmp[0][3];
		}
		int len = Game.LANG_NUM;
		int sel;
		// The highlight follows langMenuSel on keyboard devices and the touched index on touch
		// devices.
		for (int i = 1; i <= len; i++) {
			if (!Game.isTouch) {
				sel = langMenuSel == i ? 1 : 0;
			} else {
				sel = i == selected ? 1 : 0;
			}
			UI_Loader.drawAnimation(animModel[5], sel, langRect[i][0], langRect[i][1]);
			int x = langRect[i][0] + ((langRect[i][2] - langRect[i][0]) >> 1);
			int y = langRect[i][1] + ((langRect[i][3] - langRect[i][1]) >> 1);
			Game.imgFnt[1].drawString(UI_StringManager.langMenu[i - 1], x, y, 3);
		}
	}

	public void paintUI() {
		try {
			if (numMenu == MENU_LOGO) {
				int color = 0;
				// The ProvColor background is used only while /prov.png is the current logo; the
				// later logos use color 0.
				if (curLogo == -1) {
					color = UI_StringManager.getProperty("ProvColor", 0);
				}
				UI_Loader.drawBackground(color);
				drawIntroLogo();
			} else {
				if (numMenu == MENU_TITLE) {
					UI_Loader.drawBackground(0);
				}
				UI_Loader.drawItemMenu(this, numMenu);
				if (numMenu == MENU_MAIN) {
					// Runs only once, on the first main-menu paint; menuInited stops a second run
					// from adding the items again.
					if (!menuInited) {
						initMenuButtons();
						menuInited = true;
					}
					if (Application.imgLeDou_01 == null) {
						try {
							Application.imgLeDou_01 = Image.createImage("/icons/button_gcenter.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The clip is reset to the full screen before the icon is drawn at (5, 5);
					// pointerPressed hit-tests the same corner.
					UI_Loader.g.setClip(0, 0, Width, Height);
					UI_Loader.g.drawImage(Application.imgLeDou_01, 5, 5, Graphics.TOP|Graphics.LEFT);
				} else if (numMenu == OPTIONS_LANG) {
					drawLang();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onAfterPaintUI() {
		if (numMenu == MENU_MAIN) {
			drawButterfly();
		}
	}

	public void process() {
		isFlash++;
		if (numMenu == MENU_LOGO) {
			// Example: with LOGO_NUM 2, LOGO_TIME 30 and /prov.png present, the logo screen lasts
			// (2 + 1) * 30 = 90 process calls.
			if (isFlash >= allTimeLogo)
				toMenu(MENU_TITLE);
		} else if (numMenu == MENU_TITLE) {
			progressTime += Game.deltaT;
			if (progressTime >= 2000) {
				progressTime = 2000;
				progress = 100;
				// With Game.proLang set, the language must be picked first. The activation check
				// that follows here is then run by optionMenuSelect once a language is chosen.
				if (Game.proLang) {
					toMenu(OPTIONS_LANG);
				} else {
					toMenu(MENU_MAIN);
					// When jNeedActivation reports true, the activation window opens. Otherwise
					// the result of lActivateURL is stored in iDefenceParam[4] and the sound
					// question is asked. The same sequence appears in optionMenuSelect and
					// modalResult.
					if (UI_List.jNeedActivation(UI_StringManager.items, new String(CRC32.DEFENCE_SERVER[0]), CRC32.DEFENCE_SMS_XOR_PARAM)) {
						showWindow(WND_ACTI);
					} else {
						UI_StringManager.iDefenceParam[4] = UI_List.lActivateURL(UI_StringManager.items, new String(CRC32.DEFENCE_SERVER[0]), CRC32.DEFENCE_SMS_XOR_PARAM);
						showWindow(WND_ZVUK);
					}
				}
			} else {
				// Fixed-point percentage: at 500 ms, 500 << 12 = 2048000, times 100 divided by
				// 2000 gives 102400, and >> 12 gives 25.
				progress = ((progressTime << 12) * 100 / 2000)>>12;
			}
		} else if(numMenu == MENU_MAIN){
			moveButterfly();
		}
	}

	/**
	 * Called for each layout item. data[0] is the animation and data[1], data[2] its position,
	 * both of which may be changed in place. It returns the frame to draw, or -1 to skip the
	 * default draw, either because the item is hidden or because it was drawn here.
	 */
	public int onDrawMenuAnimation(int menu, int item, int anim, int[] data) {
		int correctStageX = Game.correctStageX;
		boolean isVis = true;
		if (menu == MENU_TITLE && item == 0) {
			if (progressBar == null) {
				progressBar = UI_Loader.getAnimationRect(data[0], Game.stageTouch + 4);
			}
			// Frame is 2 * stageTouch, plus 1 when the ILANG property is non-zero.
			anim = Game.stageTouch * 2 + (UI_StringManager.getProperty("ILANG", 0) != 0 ? 1 : 0);
		} else if (menu == MENU_TITLE && item == 1) {
			// The bar is drawn cropped to its width times progress / 100; for a 200 px bar at 25
			// percent, that is 50 px.
			UI_Loader.drawAnimation(data[0], anim, progressBar[0][0], progressBar[0][1], (progressBar[0][2]-progressBar[0][0])*progress/100, -1, -1);
			isVis = false;
		} else if (menu == MENU_MAIN && item == 2) {
			// The list background is shifted left by the gap between stage width and view width.
			// On keyboard devices, frames 2 and 3 are drawn as markers when rows are hidden above
			// or below.
			data[1] -= GameView.stageWidth - GameView.Width;
			UI_Loader.drawAnimation(data[0], 0, data[1], data[2]);
			if (!Game.isTouch) {
				menuY = data[2];
				if (listOfs > 0) {
					UI_Loader.drawAnimation(data[0], 2, data[1], data[2]);
				}
				if (listOfs + rowCount < menuCount) {
					UI_Loader.drawAnimation(data[0], 3, data[1], data[2]);
				}
			}
			isVis = false;
		} else if (menu == MENU_MAIN && item == 3) {
			isVis = false;
		} else if (menu == MENU_MAIN && item == 4) {
			// Frame is chosen by the player's sex value.
			anim = Game.player.sex;
		} else if (menu == MENU_MAIN && item == 5) {
			isVis = false;
			// Sets a frame style only if none has been set yet; showWindow uses the same guard.
			if (UI_Loader.animFrame[0] < 0){
				UI_Loader.setFrameStyle(data[0]);
			}
		} else if (menu == MENU_MAIN && item == 8) {
			isVis = false;
		}

		// These caches are filled by item 0 of each panel. The later items of the same panel read
		// them, so item 0 must be handled first.
		if (menu == MENU_OPTIONS && item == 0 && optionsCoord == null) {
			optionsCoord  = UI_Loader.getAnimationRect(data[0], Game.stageTouch);
			optionsFrame  = UI_Loader.getPosFromAnimation(data[0], Game.stageTouch + 2, data[1], data[2]);
			sliderPos = new int[]{optionsCoord[9][0], optionsCoord[9][1], optionsCoord[9][2], optionsCoord[9][3]};

		}

		if (menu == MENU_HELP1 && item == 0 && helpCoord == null) {
			helpCoord  = UI_Loader.getPosFromAnimation(data[0], Game.stageTouch, data[1], data[2]);
			helpFrame  = UI_Loader.getPosFromAnimation(data[0], Game.stageTouch + 2, data[1], data[2]);
		}
		if (menu == HELP_ABOUT && item == 0 && aboutCoord == null) {
			aboutCoord  = UI_Loader.getPosFromAnimation(data[0], Game.stageTouch, data[1], data[2]);
			aboutFrame  = UI_Loader.getPosFromAnimation(data[0], Game.stageTouch + 2, data[1], data[2]);
		}
		if (menu == OPTIONS_LANG && item == 0 && langCoord == null) {
			langCoord  = UI_Loader.getPosFromAnimation(data[0], Game.stageTouch, data[1], data[2]);
			langFrame  = UI_Loader.getPosFromAnimation(data[0], Game.stageTouch + 2, data[1], data[2]);
		}
		// Shared panel parts: item 1 is the button using frame stageTouch, item 3 the body moved
		// to the panel's first coord (frame 1 while the back button, selected 0, is held), and
		// item 2 the title moved to the first frame position.
		if (menu == MENU_OPTIONS || menu == MENU_HELP1 || menu == HELP_ABOUT || menu == OPTIONS_LANG || menu == MENU_HELP2 || menu == MENU_HELP3 || menu == MENU_HELP4 || menu == MENU_HELP5 || menu == MENU_HELP6 || menu == MENU_HELP7) {
			if (item == 1) {//botton
				anim = Game.stageTouch;
			} else if (item == 3) {//body
				anim = selected == 0 ? 1 : 0;
				if (menu == MENU_OPTIONS) {
					data[1] = optionsCoord[0][0];
					data[2] = optionsCoord[0][1];
				} else if (menu == MENU_HELP1 || menu == MENU_HELP2 || menu == MENU_HELP3 || menu == MENU_HELP4 || menu == MENU_HELP5 || menu == MENU_HELP6 || menu == MENU_HELP7) {
					data[1] = helpCoord[0][0];
					data[2] = helpCoord[0][1];
				} else if (menu == HELP_ABOUT) {
					data[1] = aboutCoord[0][0];
					data[2] = aboutCoord[0][1];
				} else if (menu == OPTIONS_LANG) {
					data[1] = langCoord[0][0];
					data[2] = langCoord[0][1];
				}
			} else if (item == 2) {//menu tite
				// Title frame 0 is used only on stage 6 with a width of at least 400.
				if (D.STAGE == 6 && Width>=400) {
					anim = 0;
				} else {
					anim = 1;
				}
				if (menu == MENU_OPTIONS) {
					data[1] = optionsFrame[0][0];
					data[2] = optionsFrame[0][1];
				} else if (menu == MENU_HELP1 || menu == MENU_HELP2 || menu == MENU_HELP3 || menu == MENU_HELP4 || menu == MENU_HELP5 || menu == MENU_HELP6 || menu == MENU_HELP7) {
					data[1] = helpFrame[0][0];
					data[2] = helpFrame[0][1];
				} else if (menu == HELP_ABOUT) {
					data[1] = aboutFrame[0][0];
					data[2] = aboutFrame[0][1];
				} else if (menu == OPTIONS_LANG) {
					data[1] = langFrame[0][0];
					data[2] = langFrame[0][1];
				}
			} else if (menu == MENU_HELP1 || menu == MENU_HELP2 || menu == MENU_HELP3 || menu == MENU_HELP4 || menu == MENU_HELP5 || menu == MENU_HELP6 || menu == MENU_HELP7) {
				// The previous arrow is hidden on the first help page and the next arrow on the
				// last.
				if (item == 5) {
					if (menu == MENU_HELP1) {
						isVis = false;
					} else {
						data[1] = helpCoord[2][0];
						data[2] = helpCoord[2][1];
					}
				} else if (item == 6) {
					if (menu == MENU_HELP7) {
						isVis = false;
					} else {
						data[1] = helpCoord[3][0];
						data[2] = helpCoord[3][1];
					}
				} else if (item > 6) {
					data[1] -= correctStageX;
				}
			} else if (menu == HELP_ABOUT & item == 4) {
				data[1] -= correctStageX;
			} else if (item == 5 && menu == OPTIONS_LANG) {
				isVis = false;
			}
		}
		if (menu == MENU_OPTIONS) {
			// Option entries 4 to 7 are placed on rects 1 to 4 and highlighted by touch index or
			// keyboard cursor. Item 8 uses rect 10 and id 10.
			if (item >= 4 && item <= 7) {
				data[1] = optionsCoord[item - 3][0];
				data[2] = optionsCoord[item - 3][1];
				if (Game.isTouch) {
					anim = selected == item - 3 ? 1 : 0;
				} else {
					anim = (item - 3 == optionMenuSel) ? 1 : 0;
				}
			} else if (item == 8) {
				data[1] = optionsCoord[10][0];
				data[2] = optionsCoord[10][1];
				if (Game.isTouch) {
					anim = selected == 10 ? 1 : 0;
				} else {
					anim = (10 == optionMenuSel) ? 1 : 0;
				}
			} else if (item == 9) {
				// The music, vibration and sound toggles show frame 0 when the option is on.
				data[1] = optionsCoord[5][0];
				data[2] = optionsCoord[5][1];
				anim = Game.isOption[Game.OPTION_MUSIC] == 1 ? 0 : 1;
			} else if (item == 10) {
				data[1] = optionsCoord[6][0];
				data[2] = optionsCoord[6][1];
				anim = Game.isOption[Game.OPTION_VIBRA] == 1 ? 0 : 1;
			} else if (item == 11) {
				// Draws both volume tracks and knobs here, then hides the item. The knob offset is
				// (trackWidth - slider[1][2]) * volume / 100; for example, a 150 px track with
				// slider[1][2] = 30 at volume 50 gives 60 px. Knob frame 2 means the channel is on
				// and 3 that it is off.
				if (slider == null) {
					slider = UI_Loader.getAnimationRect(data[0], 0);
				}
				if (Game.isVolumeEnable) {
					data[1] = optionsCoord[9][0];
					data[2] = optionsCoord[9][1];
					UI_Loader.drawAnimation(data[0], 1, data[1], data[2]);

					anim = Game.isOption[Game.OPTION_MUSIC] == 1 ? 2 : 3;
					int dx = ((optionsCoord[9][2] - optionsCoord[9][0] - slider[1][2]) * Game.isOption[Game.OPTION_MUSIC_VOLUME])/100;
					UI_Loader.drawAnimation(data[0], anim, data[1] + dx, data[2]);

					data[1] = optionsCoord[12][0];
					data[2] = optionsCoord[12][1];
					UI_Loader.drawAnimation(data[0], 1, data[1], data[2]);

					anim = Game.isOption[Game.OPTION_SOUND] == 1 ? 2 : 3;
					dx = ((optionsCoord[12][2] - optionsCoord[12][0] - slider[1][2]) * Game.isOption[Game.OPTION_SOUND_VOLUME])/100;
					UI_Loader.drawAnimation(data[0], anim, data[1] + dx, data[2]);
				}
				isVis = false;
			} else if (item == 12) {
				data[1] = optionsCoord[11][0];
				data[2] = optionsCoord[11][1];
				anim = Game.isOption[Game.OPTION_SOUND] == 1 ? 0 : 1;
			}
		}

		if ((menu == MENU_HELP1 || menu == MENU_HELP2 || menu == MENU_HELP3 || menu == MENU_HELP4 || menu == MENU_HELP5 || menu == MENU_HELP6 || menu == MENU_HELP7) && item == 4) {
			// On help pages, item 4 shows frame 1 while button 1 is held.
			if (selected == 1) {
				anim = 1;
			} else {
				anim = 0;
			}
		}

		return isVis ? anim : -1;
	}

	/**
	 * Adjusts text placement in place through textParam and returns replacement text, or null to
	 * keep the layout's own string.
	 */
	public String onDrawMenuText(int menu, int item, int[] textParam) {
		String text = null;
		// Font 2 is swapped for font 4, and x is shifted by correctStageX unless textParam[5] is 1
		// or 4.
		if (textParam[0] == 2) {
			textParam[0] = 4;
		}
		if (textParam[5] != 1&&textParam[5] != 4) {
			textParam[2] -= Game.correctStageX;
		}

		if (menu == MENU_OPTIONS && item >= 1 && item <= 4) {
			// Labels are centered vertically in their rect: a rect from 100 to 140 with a 20 px
			// font gives y = 110.
			textParam[2] = optionsCoord[item][0] + ((optionsCoord[item][2] - optionsCoord[item][0]) >> 1);
			textParam[3] = optionsCoord[item][1] + ((optionsCoord[item][3] - optionsCoord[item][1] - Game.imgFnt[textParam[0]].getHeight()) >> 1);
		} else if (menu == MENU_OPTIONS && item == 5) {
			textParam[0] = 4;
			textParam[1] = 186;
			textParam[2] = optionsCoord[7][0];
			textParam[3] = optionsCoord[7][1] + ((optionsCoord[7][3] - optionsCoord[7][1] - Game.imgFnt[textParam[0]].getHeight()) >> 1);
		} else if (menu == MENU_OPTIONS && item == 6) {
			textParam[0] = 4;
			textParam[2] = optionsCoord[8][0];
			textParam[3] = optionsCoord[8][1] + ((optionsCoord[8][3] - optionsCoord[8][1] - Game.imgFnt[textParam[0]].getHeight()) >> 1);
			// This entry shows the player's name instead of a layout string.
			text = Game.player.name;
		} else if (menu == MENU_OPTIONS && item == 7) {
			textParam[2] = optionsCoord[10][0] + ((optionsCoord[10][2] - optionsCoord[10][0]) >> 1);
			textParam[3] = optionsCoord[10][1] + ((optionsCoord[10][3] - optionsCoord[10][1] - Game.imgFnt[textParam[0]].getHeight()) >> 1);
		}
		return text;
	}

	/**
	 * Gives every butterfly slot a new particle; this happens on each entry to the main menu.
	 */
	public void initButterflies()
	{
		for (int i = 0; i < MAX_BUTTERFLY; i++)
		{
			butterfly[i] = new Particle();
			initButterfly(butterfly[i]);
		}
	}

	/**
	 * Picks a random speed on each axis, in fixed point, with a random sign. The butterfly starts
	 * just outside the edge it flies away from: left when sx > 0, right otherwise.
	 */
	public void initButterfly(Particle b)
	{
		int sx = GameUtil.int2Fixed((Width >> 7) +
				GameUtil.getRandom(Width >> 5));
		if (GameUtil.getRandom(20) < 10)
			sx = -sx;
		int x;
		if (sx > 0)
			x = -GameUtil.int2Fixed(GameUtil.getRandom(50));
		else
			x = GameUtil.int2Fixed(Width + GameUtil.getRandom(50));

		int sy = GameUtil.int2Fixed((Height >> 7) +
				GameUtil.getRandom(Height >> 5));
		if (GameUtil.getRandom(20) < 10)
			sy = -sy;
		int y = GameUtil.int2Fixed(GameUtil.getRandom(Height));

		// dt is one whole unit, so dx and dy are the per-unit speeds and s their length. The frame
		// rate is set from 4000 / s; for example, dx 3 and dy 4 give s 5 and int2Fixed(800) /
		// 1000.
		int dt = GameUtil.int2Fixed(1000 / 1000);
		int dx = GameUtil.fixed2Int(GameUtil.fixMul(sx, dt));
		int dy = GameUtil.fixed2Int(GameUtil.fixMul(sy, dt));
		int s = GameUtil.sqrt(dx * dx + dy * dy);
		// The start frame is 0, 10 or 20, and the particle is given 5 frames.
		int startFrame = GameUtil.getRandom(3) * 10;
		int frameRate = GameUtil.int2Fixed(4000 / s) / 1000;
		b.setParam(x, y, sx, sy, 0, 0, startFrame, 5, frameRate);
	}

	private void drawButterfly()
	{
		if (animButterfly < 0)
		{
			animButterfly = animModel[8];
		}
		for (int i = 0; i < MAX_BUTTERFLY; i++)
		{
			Particle b = butterfly[i];
			int x = GameUtil.fixed2Int(b.getX());
			int y = GameUtil.fixed2Int(b.getY());
			int add = 0;
			// Butterflies moving right use frames offset by 5.
			if (b.getSpeedX() > 0)
				add = 5;
			UI_Loader.drawAnimation(animButterfly, b.getFrame() + add, x, y);
		}
	}

	private void moveButterfly()
	{
		// Converts Game.deltaT from milliseconds into fixed-point seconds for Particle.update.
		int dt = GameUtil.int2Fixed((int)Game.deltaT) / 1000;

		for (int i = 0; i < MAX_BUTTERFLY; i++)
		{
			Particle b = butterfly[i];
			b.update(dt);
			int x = GameUtil.fixed2Int(b.getX());
			int y = GameUtil.fixed2Int(b.getY());
			// A butterfly more than 50 px past any screen edge is sent out again from a new edge.
			if (x < -50 || y < -50 || x > Width + 50 || y > Height + 50)
			{
				initButterfly(b);
			}
		}
	}

	/**
	 * Shows the current logo centered and hands the frame count to GetResource.forLogo. After
	 * Game.LOGO_TIME draws it moves on to the next image, which is loaded lazily on the following
	 * draw.
	 */
	public void drawIntroLogo()
	{
		if (logoImg == null)
		{
			loadLogo(curLogo);
		}
		UI_Loader.drawImage(logoImg,
				Width - logoImg.getWidth() >> 1,
				Height - logoImg.getHeight() >> 1,
				0);
		GetResource.forLogo(logoTime, UI_Loader.g);
		logoTime++;
		if (logoTime >= Game.LOGO_TIME)
		{
			curLogo++;
			logoTime = 0;
			logoImg = null;
		}
	}

	private void loadLogo(int n)
	{
		try {
			// Loads D.putgra + "/img/l<n>.png"; a failure is printed and logoImg is left
			// unchanged.
			logoImg = Image.createImage(D.putgra + "/img/l" + Integer.toString(n) + ".png");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Clamps x to the track and returns a percentage; with a track from 100 to 300, x = 150 gives
	 * 50 * 100 / 200 = 25, x below 100 gives 0, and x above 300 gives 100.
	 */
	private int getSliderPos(int x){ // return in percents
		int tx = x < sliderPos[0] ? sliderPos[0] : x;
		tx -= sliderPos[0];
		int w = sliderPos[2] - sliderPos[0];
		if (tx > w)
			tx = w;
		return (tx * 100) / w;
	}

	public void pointerPressed(int x, int y) {
		if (numMenu == MENU_MAIN) {
			super.pointerPressed(x, y);
			if(selected == 8 && !UI_StringManager.isMoreGame){
				selected = -1;
			}
			if(Application.imgLeDou_01!=null){
				int width = Application.imgLeDou_01.getWidth();
				int height= Application.imgLeDou_01.getHeight();
				// A press within the icon's width and height plus 5 px of the top-left corner
				// opens the DGC dashboard and returns before the click feedback.
				if (x<=width+5 && y<=height+5) {
					DGC.showDashboard();
					return;
				}
			}
		} else if (numMenu == MENU_OPTIONS) {
			selected = UI_Loader.downTouch(animModel[0], Game.stageTouch, x, y);
			// With a single language, the language entry (3) is ignored.
			if(Game.LANG_NUM == 1 && selected == 3){
				selected = -1;
			}
			if (selected == 9) {
				if (Game.isVolumeEnable && Game.isOption[Game.OPTION_MUSIC] == 1) {
					int pr = getSliderPos(x);
					int dt = Game.isOption[Game.OPTION_MUSIC_VOLUME] - pr;
					// The knob is grabbed only if the press is within 10 percent of the current
					// volume: at volume 60, a press at 55 percent grabs it, but one at 45 does
					// not.
					if (dt > -10 && dt < 10) {
						isSliderPressed = true;
					}
				}
			} else if (selected == 12) {
				if (Game.isVolumeEnable && Game.isOption[Game.OPTION_SOUND] == 1) {
					int pr = getSliderPos(x);
					int dt = Game.isOption[Game.OPTION_SOUND_VOLUME] - pr;
					if (dt > -10 && dt < 10) {
						isSliderPressed = true;
					}
				}
			}
		} else if (numMenu == MENU_HELP1 || numMenu == MENU_HELP2 || numMenu == MENU_HELP3 || numMenu == MENU_HELP4 || numMenu == MENU_HELP5 || numMenu == MENU_HELP6 || numMenu == MENU_HELP7) {
			selected = UI_Loader.downTouch(animModel[0], Game.stageTouch, x, y);
			// Ids 2 and 3 turn pages. On the first or last page selected is cleared so there is no
			// click feedback, and helpMenuSelect does nothing there.
			if(selected == 2){
				if(numMenu == MENU_HELP1)selected = -1;
				helpMenuSelect(GameView.KEY_LEFT);
			}else if(selected == 3){
				if(numMenu == MENU_HELP7)selected = -1;
				helpMenuSelect(GameView.KEY_RIGHT);
			}
		} else if (numMenu == HELP_ABOUT) {
			selected = UI_Loader.downTouch(animModel[0], Game.stageTouch, x, y);
		} else if (numMenu == 6) {
			selected = UI_Loader.downTouch(animModel[0], Game.stageTouch, x, y);
		} else if (numMenu == 7) {
			selected = UI_Loader.downTouch(animModel[0], Game.stageTouch, x, y);
		} else if (numMenu == OPTIONS_LANG) {
			selected = UI_Loader.downTouch(animModel[0], Game.stageTouch, x, y);
			// The layout's own buttons are tested first; only when none is hit are the language
			// rects tested.
			if (selected < 0) {
				selected = UI_Loader.downTouch(langRect, x, y);
			}
		}

		// Click sound and vibration for any hit.
		if (selected >= 0) {
			Game.playSound(Game.SOUND_CLICK);
			Game.vibrate();
		}
	}

	/**
	 * While the knob is held, each drag writes the new percentage for the grabbed channel and
	 * keeps the other values.
	 */
	public void pointerDragged(int x, int y) {
		if (numMenu == MENU_OPTIONS) {
			if (isSliderPressed) {
				if (selected == 9) {
					Game.setSoundOptions(
							Game.isOption[Game.OPTION_MUSIC] == 1,
									Game.isOption[Game.OPTION_SOUND] == 1,
											getSliderPos(x), Game.isOption[Game.OPTION_SOUND_VOLUME]);
				} else if (selected == 12) {
					Game.setSoundOptions(
							Game.isOption[Game.OPTION_MUSIC] == 1,
									Game.isOption[Game.OPTION_SOUND] == 1,
											Game.isOption[Game.OPTION_MUSIC_VOLUME], getSliderPos(x));
				}
			}
		}
	}

	public void pointerReleased(int x, int y) {
		if (numMenu == MENU_MAIN) {
			super.pointerReleased(x, y);
			if(selected == 8 && !UI_StringManager.isMoreGame){
				selected = -1;
			}
		} else if (numMenu == MENU_OPTIONS) {
			// On the options screen, touch ids match optionMenuSelect's codes: 0 back, 1 music, 2
			// vibration, 3 language, 4 heroes, 9 and 12 slider release, 10 sound.
			optionMenuSelect(selected);
		} else if (numMenu == MENU_HELP1 || numMenu == MENU_HELP2 || numMenu == MENU_HELP3 || numMenu == MENU_HELP4 || numMenu == MENU_HELP5 || numMenu == MENU_HELP6 || numMenu == MENU_HELP7) {
			if(selected == 0){
				helpMenuSelect(GameView.KEY_BACK);
			}else if(selected == 1){
				helpMenuSelect(GameView.KEY_SELECT);
			}
		} else if (numMenu == HELP_ABOUT) {
			if (selected == 0) {
				// When Game.bDEFENCE111 is set, back on the about page deletes all saved data,
				// sets Game.neNadoVMenu, requests the DDMGU address and destroys the app;
				// otherwise it returns to help page 1.
				if(Game.bDEFENCE111){
					Game.deleteAllData();
					Game.neNadoVMenu = true;
					GameView.platformRequest(UI_StringManager.getProperty( "DDMGU" ));
					Gamelet.instance.destroyApp(false);
				}else{
					toMenu(MENU_HELP1);
				}
			}
		} else if (numMenu == OPTIONS_LANG) {
			if (selected == 0) {
				// Back is ignored while proLang is set, so the first-run language choice cannot be
				// skipped.
				if (!Game.proLang) {
					toMenu(MENU_OPTIONS);
				}
			} else if (selected > 0 && selected <= Game.LANG_NUM) {
				// Language i (1-based in langRect) is passed as code 150 + i - 1.
				optionMenuSelect(selected - 1 + 150);
			}
		}

		// The hit is cleared after each release so the next press starts fresh.
		selected = -1;
	}

	private void helpBack(){
		// Returns to the game mode recorded in validate, or to the main menu if none was recorded.
		if(retGame < 0){
			toMenu(MENU_MAIN);
		} else{
			Game.startGame(retGame);
		}
	}

	public void onItemPressed(UI_ItemMon item) {
		if (numMenu == MENU_MAIN) {
			if (item instanceof UI_Button) {
				// Entry 8 does nothing unless isMoreGame is set; for the list, the entry's id, not
				// its row, is passed on.
				if(selected != 8 || UI_StringManager.isMoreGame)
					mainMenuSelect(item.ID);
			} else if (item instanceof UI_List) {
				mainMenuSelect(((UI_List)item).getSelectedID());
			}
		}
	}

	/**
	 * The main menu uses the base class's key handling; other screens convert the key, handle it
	 * in menuKey and clear the stored keyCode.
	 */
	public void keyPressed(int keyCode) {
		if (numMenu == MENU_MAIN) {
			super.keyPressed(keyCode);
		} else {
			menuKey(convertKey(keyCode));
			this.keyCode = 0;
		}
	}

	/**
	 * Converted keys: up and down move, select confirms, back goes back, and in help right and left
	 * turn pages.
	 */
	public void menuKey(int keyDown) {

		if (numMenu == MENU_OPTIONS) {
			if (keyDown == GameView.KEY_BACK) {
				toMenu(MENU_MAIN);
			}
			// The cursor moves within 1 to 4 and skips 3 when there is only one language; for
			// example, down from 2 goes to 4.
			if (keyDown == GameView.KEY_DOWN && optionMenuSel < 4) {
				optionMenuSel++;
				if(Game.LANG_NUM == 1 && optionMenuSel == 3){
					optionMenuSel++;
				}
			} else if (keyDown == GameView.KEY_UP && optionMenuSel > 1) {
				optionMenuSel--;
				if(Game.LANG_NUM == 1 && optionMenuSel == 3){
					optionMenuSel--;
				}
			}
			if (keyDown == GameView.KEY_SELECT) {
				optionMenuSelect(optionMenuSel);
			}
		} else if (numMenu == MENU_HELP1 || numMenu == MENU_HELP2 || numMenu == MENU_HELP3 || numMenu == MENU_HELP4 || numMenu == MENU_HELP5 || numMenu == MENU_HELP6 || numMenu == MENU_HELP7) {
			helpMenuSelect(keyDown);
		} else if (numMenu == HELP_ABOUT) {
			if (keyDown == GameView.KEY_BACK) {
				toMenu(MENU_HELP1);
			}
		} else if (numMenu == OPTIONS_LANG) {
			// Moves within 1 to LANG_NUM; select sends code 150 + index - 1, matching the touch
			// path.
			if (keyDown == GameView.KEY_DOWN && langMenuSel < Game.LANG_NUM) {
				langMenuSel++;
			} else if (keyDown == GameView.KEY_UP && langMenuSel > 1) {
				langMenuSel--;
			} else if (keyDown == GameView.KEY_BACK) {
				toMenu(MENU_OPTIONS);
			} else if (keyDown == GameView.KEY_SELECT) {
				optionMenuSelect(langMenuSel+150-1);
			}
		}
	}

	/**
	 * Modes 1 and 2 open only after the player's gameMode reaches them. Mode 1 asks whether to
	 * continue when Game.match3 or Game.endlessData is still set.
	 */
	private void mainMenuSelect(int select) {
		if (select == 0) {
			Game.startGame(select);
		} else if (select == 1 && Game.player.gameMode > 0) {
			if (Game.match3 == null && Game.endlessData == null) {
				Game.startGame(select);
			} else {
				showWindow(WND_CONTINUE);
			}
		} else if (select == 2 && Game.player.gameMode > 1) {
			Game.startGame(select);
		} else if (select == 3) {
			showWindow(WND_EXIT);
		} else if (select == 4) {
			toMenu(MENU_OPTIONS);
		} else if (select == 5) {
			toMenu(MENU_HELP1);
		} else if (select == 6) {
			boolean showAchievements = true;
			if (showAchievements) {
				DGC.showAchievements();
			} else {
				GameView.setCurrent(Game.awards);
			}
		} else if (select == 7) {
			boolean showLeaderboards = true;
			if (showLeaderboards) {
				DGC.showLeaderboards();
			} else {
				GameView.setCurrent(Game.records);
			}
		} else if (select == 8 && UI_StringManager.isMoreGame) {
			// Starts from the DMGU address and switches to DDMGU if any property listed in
			// strDefenceParamID reads above 0 (with 1 passed as the default). The app is destroyed
			// only when platformRequest returns true.
			String url = UI_StringManager.getProperty( "DMGU" ); 
			boolean pr = true;
			for (int i = 0; i < Z_base_ZuMa_Awards.strDefenceParamID.length; i++) {
				if (UI_StringManager.getProperty(Z_base_ZuMa_Awards.strDefenceParamID[i],1) > 0) {
					pr = false; 
				}
			}
			if (!pr) {
				url = UI_StringManager.getProperty( "DDMGU" );
			}
			if (GameView.platformRequest(url)) {
				Gamelet.instance.destroyApp(true);
			}
		}
	}

	/**
	 * Codes come from touch ids, the keyboard cursor, or 150 + language index. Each toggle flips
	 * one option and passes the others through unchanged.
	 */
	private void optionMenuSelect(int select) {
		if (select == 0) {
			toMenu(MENU_MAIN);
			Game.saveProfile(Game.playerNum);
		} else if (select == 1) {
			Game.setSoundOptions(Game.isOption[Game.OPTION_MUSIC] != 1, Game.isOption[Game.OPTION_SOUND] == 1, Game.isOption[Game.OPTION_MUSIC_VOLUME], Game.isOption[Game.OPTION_SOUND_VOLUME]);
		} else if (select == 2) {
			Game.setVibraOptions(Game.isOption[Game.OPTION_VIBRA] != 1);
		} else if (select == 3) {
			toMenu(OPTIONS_LANG);
		} else if (select == 4) {
			GameView.setCurrent(new Z_base_ZuMa_Heroes());
		} else if (select == 9 && isSliderPressed) {
			Game.setSoundOptions(Game.isOption[Game.OPTION_MUSIC] == 1, Game.isOption[Game.OPTION_SOUND] == 1, Game.isOption[Game.OPTION_MUSIC_VOLUME], Game.isOption[Game.OPTION_SOUND_VOLUME]);
			isSliderPressed = false;
		} else if (select == 10) {
			Game.setSoundOptions(Game.isOption[Game.OPTION_MUSIC] == 1, Game.isOption[Game.OPTION_SOUND] != 1, Game.isOption[Game.OPTION_MUSIC_VOLUME], Game.isOption[Game.OPTION_SOUND_VOLUME]);
		} else if (select == 12 && isSliderPressed) {
			Game.setSoundOptions(Game.isOption[Game.OPTION_MUSIC] == 1, Game.isOption[Game.OPTION_SOUND] == 1, Game.isOption[Game.OPTION_MUSIC_VOLUME], Game.isOption[Game.OPTION_SOUND_VOLUME]);
			Game.playSound(Game.SOUND_CLICK);
			isSliderPressed = false;
		} else if (select >= 150) {
			// language selection: select - 150 is the language index
			byte oldLang = Game.isOption[Game.OPTION_LANG];
			// The new index is kept only if it differs and more than one language exists; in that
			// case strings are reloaded and the profile saved, otherwise the old index is
			// restored.
			Game.isOption[Game.OPTION_LANG] = (byte)(select - 150);
			if (oldLang != Game.isOption[Game.OPTION_LANG] && Game.LANG_NUM > 1) {
				Game.loadStrings(Game.isOption[Game.OPTION_LANG]);
				Game.saveProfile(Game.playerNum);
			} else {
				Game.isOption[Game.OPTION_LANG] = oldLang;
			}
			// First-run path: proLang is cleared, the main menu opened, and the activation or
			// sound prompt shown as in process.
			if (Game.proLang) {
				Game.proLang = false;
				toMenu(MENU_MAIN);
				if (UI_List.jNeedActivation(UI_StringManager.items, new String(CRC32.DEFENCE_SERVER[0]), CRC32.DEFENCE_SMS_XOR_PARAM)) {
					showWindow(WND_ACTI);
				} else {
					UI_StringManager.iDefenceParam[4] = UI_List.lActivateURL(UI_StringManager.items, new String(CRC32.DEFENCE_SERVER[0]), CRC32.DEFENCE_SMS_XOR_PARAM);
					showWindow(WND_ZVUK);
				}
			} else {
				toMenu(MENU_OPTIONS);
			}
		}
	}

	private void helpMenuSelect(int keyDown) {
		// Back leaves help, select opens the about page, and right or left move one page through
		// HELP1 to HELP7, doing nothing past either end.
		if (keyDown == GameView.KEY_BACK) {
			helpBack();
		} else if (keyDown == GameView.KEY_SELECT) {
			toMenu(HELP_ABOUT);
		} else if (keyDown == GameView.KEY_RIGHT) {
			if (numMenu == MENU_HELP1) {
				toMenu(MENU_HELP2);
			} else if (numMenu == MENU_HELP2) {
				toMenu(MENU_HELP3);
			} else if (numMenu == MENU_HELP3) {
				toMenu(MENU_HELP4);
			} else if (numMenu == MENU_HELP4) {
				toMenu(MENU_HELP5);
			} else if (numMenu == MENU_HELP5) {
				toMenu(MENU_HELP6);
			} else if (numMenu == MENU_HELP6) {
				toMenu(MENU_HELP7);
			}
		} else if (keyDown == GameView.KEY_LEFT) {
			if (numMenu == MENU_HELP2) {
				toMenu(MENU_HELP1);
			} else if (numMenu == MENU_HELP3) {
				toMenu(MENU_HELP2);
			} else if (numMenu == MENU_HELP4) {
				toMenu(MENU_HELP3);
			} else if (numMenu == MENU_HELP5) {
				toMenu(MENU_HELP4);
			} else if (numMenu == MENU_HELP6) {
				toMenu(MENU_HELP5);
			} else if (numMenu == MENU_HELP7) {
				toMenu(MENU_HELP6);
			}
		}
	}

	/**
	 * Opens one modal window, centered at half the width and a third of the height, with string
	 * ids for its title, text and buttons. The activation and sound windows set frame style 7 if
	 * none has been set yet.
	 */
	private void showWindow(int n) {
		UI_Window wnd;
		if (n == WND_CONTINUE) {
			wnd = new UI_Window(this, Width >> 1, Height / 3, UI_StringManager.getProperty( "T114" ), UI_StringManager.getProperty( "T115" ), new int[]{116, 281, 105}, D.var(24), WND_CONTINUE);
			GameView.showModal(wnd);
		} else if (n == WND_EXIT) {
			wnd = new UI_Window(this, Width >> 1, Height / 3, UI_StringManager.getProperty( "T3" ), UI_StringManager.getProperty( "T13" ), new int[]{14, 15}, WND_EXIT);
			GameView.showModal(wnd);
		} else if (n == WND_ACTI) {
			if (UI_Loader.animFrame[0] < 0){
				UI_Loader.setFrameStyle(7);
			}
			wnd = new UI_Window(this, Width >> 1, Height / 3, UI_StringManager.getProperty( "T502" ), UI_StringManager.getProperty( "STR0" ), new int[]{104}, WND_ACTI);
			GameView.showModal(wnd);
		} else if (n == WND_ZVUK) {
			if (UI_Loader.animFrame[0] < 0){
				UI_Loader.setFrameStyle(7);
			}
			wnd = new UI_Window(this, Width >> 1, Height / 3, UI_StringManager.getProperty( "T111" ), UI_StringManager.getProperty( "T520" ), new int[]{14, 15}, WND_ZVUK);
			GameView.showModal(wnd);
		}

	}

	public void modalResult(UI_Window wnd, int mr) {
		// The modal is closed before acting on the result, since each branch may start a game,
		// exit or open another window.
		GameView.closeModal();
		if (wnd.ID == WND_CONTINUE) {
			// Button 0 resumes the stored endless game; button 1 clears the stored match, endless
			// data and score, then starts a new one.
			if (mr == 0) {
				Game.startGame(Game.GM_ENDLESS);
			} else if (mr == 1) {
				Game.match3 = null;
				Game.endlessData = null;
				Game.endlessScore = 0;
				Game.startGame(Game.GM_ENDLESS);
			}
		} else if (wnd.ID == WND_EXIT) {
			if (mr == 0) {
				Gamelet.instance.exit();
			}
		} else if (wnd.ID == WND_ACTI) {
			if (mr == 0) {
				UI_StringManager.iDefenceParam[4] = UI_List.lActivateURL(UI_StringManager.items, new String(CRC32.DEFENCE_SERVER[0]), CRC32.DEFENCE_SMS_XOR_PARAM);
				showWindow(WND_ZVUK);
			}
		} else if (wnd.ID == WND_ZVUK) {
			// Button 0 turns music and sound off and any other button turns them on; the choice is
			// then saved, sound is set up again and menu music restarts.
			if (mr == 0) {
				Game.isOption[Game.OPTION_MUSIC] = 0;
				Game.isOption[Game.OPTION_SOUND] = 0;
			} else {
				Game.isOption[Game.OPTION_MUSIC] = 1;
				Game.isOption[Game.OPTION_SOUND] = 1;
			}
			Game.saveProfile(Game.playerNum);
			Game.initSound();
			Game.playMusic(Game.MUSIC_MENU);
		}
	}

	/**
	 * The screen is stopped first and started again last. Ids above 100 mean "subtract 100 and
	 * drop Game.Img first".
	 */
	public void toMenu(int num) {
		stop();
		if (num > 100) {
			num -= 100;
			Game.Img = null;
		}
		if (num == MENU_LOGO) {
			// If /prov.png loads, it is shown first and the logo time grows by one slot. Otherwise
			// curLogo starts at 0 and only the numbered logos are shown.
			try {
				logoImg = Image.createImage("/prov.png");
				allTimeLogo = (Game.LOGO_NUM + 1) * Game.LOGO_TIME;
			} catch (Exception e) {
				curLogo = 0;
				allTimeLogo = Game.LOGO_NUM * Game.LOGO_TIME;
			}
		} else if (num == MENU_TITLE) {
			logoImg = null;
			progress = 0;
		} else if (num == MENU_MAIN) {
			initButterflies();
		} else if (num == MENU_OPTIONS) {
			// The options cursor goes back to 1 only when coming from the main menu, so returning
			// from the language screen keeps its place.
			if(numMenu == MENU_MAIN)optionMenuSel = 1;
		}
		numMenu = num;
		// MENU_LOGO has no layout to load.
		if (numMenu > MENU_LOGO) {
			// Loads the layout for the new screen from the m.n resource.
			UI_Loader.init(D.putgra + "/m.n", 0, numMenu);
		}
		start();
	}
}
