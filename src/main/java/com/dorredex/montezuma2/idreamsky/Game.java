/*
 * Holds the application-wide static state and drives startup, persistence, screen switching, sound
 * and SMS-offer setup. init reads translation properties, sets stage geometry and fonts, loads the
 * global record store and the current profile, then creates the main menu and resolves language
 * and SMS settings. Persistence uses one global record store (uid, records, profile list, selected
 * index) and one store per profile ID (options, awards, saved game blobs, scores), each holding
 * its payload in record 1. startGame, endGame and saveGame move between the menu and the three
 * game modes, turning the active mode into questData, endlessData or puzzleData before saving.
 * Music and sound go through two managers whose on/off state follows isOption.
 */
package com.dorredex.montezuma2.idreamsky;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Game
{
	public static final int COLOR_WHITE = 0x00ffffff;
	public static final int COLOR_BLACK = 0x00000000;
	public static final int COLOR_LIGHT = 0x00990000;


	/**
	 * Set to true by init when no language was stored and a default had to be chosen.
	 */
	public static boolean proLang = false;
	public static Image iKnopi = null;
	public static boolean neNadoVMenu = false;
	public static boolean IMAGE_FONT = true;
	public static UI_ImageFont[] imgFnt = null;
	public static Image[] Img = null;
	public static int[] imgName = null;

// double buffering
	public static Image offscreen = null;
	/**
	 * Drawing surface of offscreen; both are created together in setOffscreen and reused
	 * afterwards.
	 */
	public static Graphics offscreenGr = null;


	public static boolean isFade = false;
	public static boolean isStaticDraw = false;

	public static int FONT_NUM;
	public static int LOGO_NUM;
	public static int LOGO_TIME;

	public static final byte LANDSCAPE = 0;
	public static final byte PORTRAIT = 1;

	public static int LANG_NUM;
	/**
	 * Name of the global store; RSNAME_OLD is the older store that load migrates from when the
	 * current one is missing or shorter than 2 bytes.
	 */
	public static final String RSNAME =  "montezuma021";
	public static final String RSNAME_OLD =  "montezuma020";

	public static final byte MODE_MENU = 0;
	public static final byte MODE_AWARDS = 1;
	public static final byte MODE_RECORDS = 2;
	public static final byte MODE_MAP = 3;
	public static final byte MODE_TOWN = 4;
	public static final byte MODE_GAME = 5;
	public static final byte MODE_BONUSLEVEL = 6;

	public static final byte GM_QUEST = 0;
	public static final byte GM_ENDLESS = 1;
	public static final byte GM_PUZZLE = 2;

	public static int mode;
	/**
	 * Half the difference between stage and screen size, computed in init; negative when the
	 * screen is larger than the stage.
	 */
	public static int correctStageX;
	public static int correctStageY;
	/**
	 * 1 by default; init sets 0 for the stage/screen combinations listed there.
	 */
	public static int stageTouch;
	public static boolean isTouch;
	public static boolean isCacheImg;

	public static boolean isVIP;
	public static int orientation;

	public static boolean isBonusEnable;

	
	public static int[][] images = 
	{
		{-1,-1, 2, 3, 4,-1,-1},
		{-1, 3, 4,-1,-1,-1,-1},
		{-1, 3, 4,-1,-1,-1,-1},
		{-1, 3, 4,-1,-1,-1,-1},
		{-1, 3, 5,-1,-1,-1,-1},
		{-1, 3, 6, 7,-1,-1,-1},
		{-1, 3, 8,-1,-1,-1,-1}
	};

	public static int[][] extImages = 	{ { -1, 1, -1,-1, -1,-1,-1}};
//sprites lists
	
	public static int gameMode = -1;
	/**
	 * Current drawing target; setGraphics keeps it and UI_Loader.g pointing at the same surface.
	 */
	private static Graphics g;

	public static SoundPoolManager soundManager;
	public static SoundManager musicManager;

	public static MainMenu menu;


	/**
	 * Always the entry profiles[playerNum]; addProfile, delProfile, loadProfile and load reassign
	 * it whenever playerNum changes.
	 */
	public static Profile player;
	public static Profile[] profiles;
	public static int playerNum;
	public static Records records;
	public static Z_base_ZuMa_Awards awards;

	/**
	 * Per-mode scores, stored as six ints at the end of each profile record in this order.
	 */
	public static int questScore, questTime, questMaxLevel;
	public static int endlessScore;
	public static int puzzleScore, puzzleTime;
	/**
	 * Chosen in init: SM_MUSIC for stage 9, otherwise SM_MUSIC_AND_SOUNDS; it decides which
	 * managers initSound creates.
	 */
	private static int soundMode;
	/**
	 * Serialized saved game for quest mode, null when there is none; endlessData and puzzleData
	 * follow the same rule.
	 */
	public static byte[] questData;
	public static byte[] endlessData;
	public static byte[] puzzleData;

	public static Z_base_ZuMa_Map quest;
	public static Z_base_ZuMa_Match3 match3;
	public static Z_base_ZuMa_Map puzzle;
	public static Z_base_ZuMa_Town town, endlessTown;
	
	public static boolean isCheat = false;
//-----------------------------------------------
	public static boolean isVolumeEnable = false;

	/**
	 * Sound IDs index soundNames and soundLength (16 entries each); playSound drops any ID above
	 * SOUND_BONUS_MULTIPLIER, so IDs 16 to 22 play nothing.
	 */
	public static final byte SOUND_CLICK = 0, SOUND_BUY_MIX_ADDHINT = 1;
	public static final byte SOUND_LEVEL_START = 2, SOUND_LEVEL_END = 3, SOUND_SUPERMODE = 4, SOUND_ADD_BONUS = 5;
	public static final byte SOUND_BONUS_DETONATION = 6, SOUND_CAP_CLICK = 7;
	public static final byte SOUND_CAP_DROP = 8, SOUND_CAP_DESTROY = 9, SOUND_FLY_GEM = 10, SOUND_ADDGEM_HINT = 11;
	public static final byte SOUND_BONUS_TIME = 12, SOUND_BONUS_SOLIDARITY = 13,SOUND_BONUS_FIREPOST = 14;
	public static final byte SOUND_BONUS_MULTIPLIER = 15;
	public static final byte SOUND_SELECT_TOTEM = 16;
	public static final byte SOUND_COMBO2 = 17, SOUND_COMBO3 = 18, SOUND_COMBO4 = 19, SOUND_COMBO5 = 20,
					  SOUND_COMBO6 = 21, SOUND_COMBO7 = 22;
	
	
	public static final byte MUSIC_MENU = 0;
	public static final byte MUSIC_MAP = 1;
	public static final byte MUSIC_GAME1 = 2;
	public static final byte MUSIC_GAME2 = 3;
	public static final byte MUSIC_GAME3 = 4;
	public static final byte MUSIC_BONUS = 5;
	/**
	 * Indexed by the OPTION_* constants below; a language value of -1 means none chosen yet and
	 * init replaces it. loadProfile overwrites the whole array from the profile record.
	 */
	public static byte[] isOption = {0,-1,0,-1,50,50};
	
// опции графической версии

	public static final int OPTION_MUSIC = 0, OPTION_SOUND = 1, OPTION_VIBRA = 2, OPTION_LANG = 3;
	public static final int OPTION_MUSIC_VOLUME = 4, OPTION_SOUND_VOLUME = 5;


//-----------------------------------------------
	private static final int SM_MUSIC = 0, SM_MUSIC_OR_SOUNDS = 1;
	private static final int SM_MUSIC_AND_SOUNDS = 2;

	
	public static int currentMusic = -1;
	/**
	 * Indexed by the MUSIC_* constants; loop holds the matching loop argument passed to
	 * musicManager.play.
	 */
	private static String[] musicNames =
	{
		"/m/0", "/m/1", "/m/2", "/m/3", "/m/4", "/m/5",
		
	};

	private static int[] loop =
	{
		-1, -1, -1, -1, -1, -1,
	};


	private static String[] soundNames =
	{
		"/s/0.ogg", "/s/1.ogg", "/s/2.ogg", "/s/3.ogg", "/s/4.ogg",
		"/s/5.ogg", "/s/6.ogg", "/s/7.ogg", "/s/8.ogg", "/s/9.ogg",
		"/s/10.ogg", "/s/11.ogg", "/s/12.ogg", "/s/13.ogg", "/s/14.ogg", "/s/15.ogg",
	};

	/**
	 * One entry per file in soundNames; both arrays are handed together to SoundPoolManager, so
	 * their lengths must stay equal.
	 */
	private static int[] soundLength =
	{
		200, 1500, 3000, 4000, 3000, 600, 800, 100, 50, 200, 1200, 1500, 2200, 400, 400, 400,
	};	
	
	
	/**
	 * One entry per SOUND_* constant, 0 to 22, grouped as the trailing comments show.
	 */
	public static int[] soundPriority =
	{
		0, 0, 6, 6, 5,    // 0 - 4
		2, 4, 0, 0, 1,    // 5 - 9
		3, 4, 4, 4, 4, 4, // 10 - 15
		0, 2, 2, 2, 2, 2, 2 // 16 - 22
	};


//пауза
	public static boolean paused = false;

	public static int TickBeforeSound = 0;
//запуск
	public static boolean startMusic = false;
	/**
	 * Mirrors whether music is enabled; refreshed at the end of every setSoundOptions call.
	 */
	public static boolean nadoMusic = false;
	
	/**
	 * Both references must change together so UI_Loader and this class draw to the same surface.
	 */
	public static void setGraphics(Graphics graphics)
	{
		g = graphics;
		UI_Loader.g = graphics;
	}

	public static final Graphics getGraphics()
	{
		return g;
	}

	/**
	 * The buffer is created only on the first call and keeps that size; later calls just redirect
	 * drawing into it.
	 */
	public static void setOffscreen()
	{
		if(offscreen == null)
		{
			offscreen = Image.createImage(GameView.Width, GameView.Height);
			offscreenGr = offscreen.getGraphics();
		}
		setGraphics(offscreenGr);

	}

	/**
	 * Copies the buffer to the origin with anchor 0, treated as top-left; g must first be set back
	 * to the screen graphics, since after setOffscreen it points at the buffer itself.
	 */
	public static void drawOffscreen()
	{
		g.drawImage(offscreen, 0, 0, 0);
	}


	/**
	 * Fills defence slots 2 and 1 first, so iDefence_xorParam must already be set, then builds
	 * FONT_NUM image fonts from D.putgra + "/f<i>/". Fonts 0, 1, 3, 4 and 5 switch to double-byte
	 * glyphs when Gamelet.isUseDoubleByteFont is set; font 2 never does.
	 */
	public static void getFont()
	{
		UI_StringManager.iDefenceParam[2] = UI_StringManager.mVerifyJarSize(UI_StringManager.items,new String(UI_StringManager.JarSize_DEFENCE_PARAM),iDefence_xorParam);
		UI_StringManager.iDefenceParam[1] = UI_ImageFont.hVerifyMEPlatform(Gamelet.instance, UI_StringManager.items,new String(UI_StringManager.MEP_DEFENCE_PARAM),iDefence_xorParam);

		imgFnt = new UI_ImageFont[FONT_NUM];
		for (int i=0;i<imgFnt.length;i++)
		{
			imgFnt[i] = new UI_ImageFont();
			if (Gamelet.isUseDoubleByteFont && (i==0 || i==1 || i==3 || i==4 || i==5))
				imgFnt[i].isUsedoubleByteFont = true;
			imgFnt[i].init(D.putgra+"/f"+Integer.toString(i)+"/",false);
			imgFnt[i].defaultFont = false;
		}
	}


	/**
	 * Order matters: translations come first because key codes, SMS and stage values are read from
	 * them; fonts need FONT_NUM; load must run before the menu and before the language step, which
	 * reads the stored isOption[OPTION_LANG].
	 */
	public static void init()
	{
		UI_Window.animate = true;


		try {
				UI_StringManager.init("translate", true);
		}
		catch (Exception eee)
		{
			// A missing translation table is only logged; the getProperty calls below then fall
			// back to their defaults.
			eee.printStackTrace();
		}

		// Soft keys default to -6 and -7; each second key code defaults to the first, so one
		// property per side is enough.
		GameView.KEY_LEFTSOFT = UI_StringManager.getProperty("LSK1",-6);
		GameView.KEY_LEFTSOFT2 = UI_StringManager.getProperty("LSK2",GameView.KEY_LEFTSOFT);
		GameView.KEY_RIGHTSOFT = UI_StringManager.getProperty("RSK1",-7);
		GameView.KEY_RIGHTSOFT2 = UI_StringManager.getProperty("RSK2",GameView.KEY_RIGHTSOFT);
		// Defaults to a third of the screen width and is overridden by a positive property divided
		// by 3, e.g. width 480 gives 160 and a property of 300 gives 100.
		iDefence_xorParam = GameView.Width / 3;	

		String ww3 = new String(new byte[]{'W','W','3'});
		if (UI_StringManager.getProperty(ww3,0)>0)
			iDefence_xorParam = (UI_StringManager.getProperty(ww3,0)/3);	

		DEBUG_DEFENCE = UI_StringManager.getProperty("DBGDFNC", false);


		// With WJ equal to "1", a DMGU value using the http or market scheme enables the link
		// directly; any other value is treated as an app property name whose content replaces
		// DMGU.
		if (UI_StringManager.getProperty("WJ").equals("1"))
		{
			String url = UI_StringManager.getProperty("DMGU");
			if(url.startsWith("http://") || url.startsWith("market://"))
			{
				UI_StringManager.isMoreGame = true;
			}
			else
			{
				try
				{													// если в jad задана ссылка типа: "MoreGames-URL"
					url = Gamelet.instance.getAppProperty(url);	// тогда Gamelet.instance.getAppProperty() вернет контент строки из манифеста
					UI_StringManager.setProperty("DMGU", url);
					UI_StringManager.isMoreGame = true;
				}
				catch(Exception ll) { UI_StringManager.isMoreGame = false; }
			}
		}


		// The feature stays on only when WJ is "1" and YCRT is positive; otherwise iYourCraft is
		// reset to 0 so later code sees it as off.
		UI_StringManager.iYourCraft = UI_StringManager.getProperty("YCRT",0);
		if ((UI_StringManager.getProperty("WJ").equals("1"))&&(UI_StringManager.iYourCraft>0))
		{
			UI_StringManager.isRecordy = true;
		}
		else
			UI_StringManager.iYourCraft = 0;



//настройка
		try
		{
			// Only these stage numbers change the stage size; any other value keeps GameView's
			// existing stageWidth and stageHeight.
			if (D.STAGE == 6)
				GameView.stageWidth = 400;
			else if (D.STAGE == 7)
				GameView.stageWidth = 352;
			else if (D.STAGE == 9)
				GameView.stageWidth = 640;
			else if (D.STAGE == 10)
			{
				GameView.stageWidth = 480;
				GameView.stageHeight = 360;
			}
			else if (D.STAGE == 11)
			{
				GameView.stageWidth = 854;
				GameView.stageHeight = 480;
			}
			// Halving centers the screen on the stage, e.g. stage width 640 and screen width 480
			// give an offset of 80.
			correctStageX = (GameView.stageWidth - GameView.Width) >> 1;
			correctStageY = (GameView.stageHeight - GameView.Height) >> 1;
			stageTouch = 1;
// для 400*360 и меньше - размер стейджа = размеру экрана
			if ((D.STAGE == 10 && GameView.Height == 360) ||
				(D.STAGE == 6 && GameView.Width == 400) ||
				(D.STAGE == 7) ||
				(D.STAGE == 9) ||
				(D.STAGE == 11 && GameView.Width == 854))
				stageTouch = 0;
		}
		catch (Exception ee)
		{
			ee.printStackTrace();
		}



//--------------
	FONT_NUM = 6;
	// Fixed settings; only isVolumeEnable and soundMode depend on stage 9, and fading is on for
	// stages 11 and above.
	LOGO_NUM = 3;
	LOGO_TIME = 30;
	isTouch = true;
	isCacheImg = true;
	isVolumeEnable = (D.STAGE != 9);
	isBonusEnable = true;
	orientation = LANDSCAPE;
	isStaticDraw = true;
	isFade = (D.STAGE >= 11);
	soundMode = ((D.STAGE == 9)?SM_MUSIC:SM_MUSIC_AND_SOUNDS);
	
	// Runs after FONT_NUM and iDefence_xorParam are set, both of which getFont reads.
	getFont();


		// Filled once with five property keys copied from Z_base_ZuMa_Heroes; drawDebug and
		// strDEFENCE_KEYS_REF read this array.
		if (Z_base_ZuMa_Awards.strDefenceParamID==null)
		{
		Z_base_ZuMa_Awards.strDefenceParamID= new String[5]; 
		Z_base_ZuMa_Awards.strDefenceParamID[0]= new String(Z_base_ZuMa_Heroes.str_b1Vendor);				
		Z_base_ZuMa_Awards.strDefenceParamID[1]= new String(Z_base_ZuMa_Heroes.str_b4Platform);				
		Z_base_ZuMa_Awards.strDefenceParamID[2]= new String(Z_base_ZuMa_Heroes.str_b7JarSize);				
		Z_base_ZuMa_Awards.strDefenceParamID[3]= new String(Z_base_ZuMa_Heroes.str_b8JarURL);	
		Z_base_ZuMa_Awards.strDefenceParamID[4]= new String(Z_base_ZuMa_Heroes.activateURLRes);		
		}

		try
		{
			// A failure is printed and startup continues with whatever state load and loadProfile
			// had already assigned.
			load();
			loadProfile(playerNum);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		menu = new MainMenu();
		GameView.setCurrent(menu);
		
		if(SMSHandler.isSupported() && UI_StringManager.getProperty("SMS", 0) != 0) 
			UI_StringManager.possibleSendSMS = true;

		// The leading plus is stripped so that country-prefix comparisons match on digits only,
		// e.g. "+380..." becomes "380...".
		strSMSC = getSMSC();
		if (strSMSC!=null)
		{
			if (strSMSC.startsWith("+"))
				strSMSC = strSMSC.substring(1);
		}


		try {
			// Runs after strSMSC and possibleSendSMS are set, because parseSmsParams reads both;
			// any failure leaves defenceSMSParams null.
			defenceSMSParams = parseSmsParams(UI_StringManager.getProperty(new String(new byte[]{'Y','A','Y'})));
		}
		catch (Exception t)
		{

		}

		// The suffix carries a leading space so it can be appended straight to a message; it is
		// empty when the property is absent.
		String suffix = Gamelet.instance.getAppProperty("HC-MP-suffix");
		if(suffix != null)
			suffix = " " + suffix;
		else
			suffix = "";

		// processCountryCodes rewrites the VIP properties first, so the length check below sees
		// the country-specific number, or an empty one when no country matched.
		processCountryCodes("VIP_SMS_NUM", "VIP_SMS_MSG", "VIP_SMS_PR", suffix);
		if((UI_StringManager.possibleSendSMS) && (SMSHandler.isSupported()) &&
			UI_StringManager.getProperty("VIP_SMS_NUM","").length() > 0)
			isVIP = true;
		else
			isVIP = false;

		String langi = UI_StringManager.getProperty("LANGUAGES");
		// A value equal to the key text is treated as absent, which sends startup down the
		// single-language branch.
		if (!langi.equals("LANGUAGES"))
		{

			// LANGUAGES is a comma-separated list of codes; LANG_<code> gives each menu label and
			// ILANG_<code> an integer stored in nLangMenu.
			UI_StringManager.langs = UI_StringManager.SplitValue(langi,',');
			LANG_NUM = UI_StringManager.langs.length;

			UI_StringManager.langMenu = new String[LANG_NUM];
			UI_StringManager.nLangMenu = new int[LANG_NUM];
			for (int i=0;i<LANG_NUM;i++)
			{
				UI_StringManager.langMenu[i] = UI_StringManager.getProperty("LANG_"+UI_StringManager.langs[i]);
				UI_StringManager.nLangMenu[i] = UI_StringManager.getProperty("ILANG_"+UI_StringManager.langs[i],0);
			}

			// With no stored choice, the entry whose label is "en" is picked, else entry 0, and
			// the choice is saved to the profile at once.
			if (isOption[OPTION_LANG] == -1)
			{
				proLang = true;
				String str = "en";
				for (int i=0;i<LANG_NUM;i++)
				{
					if (UI_StringManager.langMenu[i].equals(str))
					{
						isOption[OPTION_LANG] = (byte) i;
						break;
					}
				}
				if (isOption[OPTION_LANG] == -1)
					isOption[OPTION_LANG] = 0;
				saveProfile(playerNum);
			}

			loadStrings(isOption[OPTION_LANG]);
		}
		else
		{
			// Without a language list only one table exists; loadStrings(-1) loads it without
			// saving.
			LANG_NUM = 1;
			if (isOption[OPTION_LANG] == -1)
				isOption[OPTION_LANG] = 0;
			loadStrings(-1);
		}


		// Stores references to the key array and the live property table.
		strDEFENCE_KEYS_REF =  Z_base_ZuMa_Awards.strDefenceParamID;
		htDEFENCE_HT_REF = UI_StringManager.items;


		// Fills the two remaining defence slots; slots 1 and 2 were filled in getFont.
		UI_StringManager.iDefenceParam[3] = Z_base_ZuMa_KeyboardWnd.qVerifyURL();
		UI_StringManager.iDefenceParam[0] = Z_base_ZuMa_Heroes.eVerifyVendor(Gamelet.instance, UI_StringManager.items,new String(UI_StringManager.Vendor_DEFENCE_PARAM),iDefence_xorParam);

		try
		{
			// The image is optional; when loading fails, iKnopi stays null.
			iKnopi = Image.createImage(D.putgra+"/img/knopi.png");
		}
		catch (Throwable ee)
		{
		}


	}

	/**
	 * Resets only per-profile progress: saved blobs become null, scores zero, game objects
	 * dropped, awards and both towns new. isOption and the profile list are untouched.
	 */
	private static void initNewGame()
	{
		questData = null;
		endlessData = null;
		puzzleData = null;
		questScore = questTime = questMaxLevel = 0;
		endlessScore = 0;
		puzzleScore = puzzleTime = 0;
		quest = null;
		match3 = null;
		awards = new Z_base_ZuMa_Awards();
		puzzle = null;
		town = new Z_base_ZuMa_Town();
		endlessTown = new Z_base_ZuMa_Town();
	}

	/**
	 * Wipes progress and sets the current profile to puzzle mode; nothing is saved here.
	 */
	public static void setCheatMode()
	{
		initNewGame();
		player.gameMode = GM_PUZZLE;
	}

	/**
	 * Global record layout: uid int, records array, profile count as one byte, each profile array,
	 * selected index as one byte; load reads the same order.
	 */
	public static void save()
	{
		DataBuffer db = new DataBuffer(4286);
		db.write(YourCraft.UID);
		db.write(records.getData());
		int l = profiles.length;
		db.write((byte)l);
		for (int i=0; i<l; i++)
		{
			db.write(profiles[i].getData());
		}
		db.write((byte)playerNum);

		saveData(Game.RSNAME,db.getData());
	}

	/**
	 * Appends a profile and makes it current, e.g. with 2 profiles the new one gets index 2. The
	 * old current profile is saved before playerNum moves so its progress is kept. The first
	 * profile also creates the uid from the low 31 bits of the clock. Progress is then reset, and
	 * both the global and the new profile record are written.
	 */
	public static void addProfile(String name, int sex)
	{
		if (profiles != null)
		{
			int l = profiles.length;
			Profile[] tmp = new Profile[l + 1];
			for (int i=0; i<l; i++)
			{
				tmp[i] = profiles[i];
			}
			tmp[l] = new Profile(name, sex);
			profiles = tmp;
			saveProfile(playerNum);
			playerNum = l;
		}
		else
		{
			YourCraft.UID = (int) (System.currentTimeMillis() & 0x7fffffff);
			profiles = new Profile[1];
			profiles[0] = new Profile(name, sex);
			playerNum = 0;
		}
		initNewGame();
		player = profiles[playerNum];
		Game.save();
		saveProfile(playerNum);
	}

	/**
	 * Refuses to remove the last profile; otherwise compacts the array without entry n, selects
	 * index 0, saves the global store and reloads that profile's data.
	 */
	public static void delProfile(int n)
	{
		int l = profiles.length;
		if (l < 2)
			return;
		Profile[] tmp = new Profile[l - 1];
		for (int i=0, j=0; i<l; i++)
		{
			if (i != n)
			{
				tmp[j++] = profiles[i];
			}
		}
		profiles = tmp;
		player = profiles[0];
		playerNum = 0;
		Game.save();
		loadProfile(playerNum);
	}

	/**
	 * Reads the record stored under the profile's ID; callers pass playerNum, which the
	 * missing-data branch and the player assignment also use. An absent or empty record starts
	 * fresh progress and saves it immediately.
	 */
	public static void loadProfile(int n)
	{
		String name = profiles[n].ID;
		byte[] data = loadData(name);
		if(data == null || data.length == 0)
		{
			initNewGame();
			saveProfile(playerNum);
			player = profiles[playerNum];
			System.gc();
		}
		else
		{
			DataBuffer db = new DataBuffer(data);
			// Language and music flags are kept before isOption is replaced so their changes can
			// be detected below.
			byte izik = isOption[OPTION_LANG];
			byte muz = isOption[OPTION_MUSIC];
			isOption = db.readArray();
			awards = new Z_base_ZuMa_Awards(db.readArray());
			quest = null;
			match3 = null;
			puzzle = null;
			// Read order must mirror saveProfile's write order exactly.
			questData = db.readArray();
			endlessData = db.readArray();
			puzzleData = db.readArray();
			town = new Z_base_ZuMa_Town(db.readArray());
			endlessTown = new Z_base_ZuMa_Town(db.readArray());
			questScore = db.readInt();
			questTime = db.readInt();
			questMaxLevel = db.readInt();
			endlessScore = db.readInt();
			puzzleScore = db.readInt();
			puzzleTime = db.readInt();

			player = profiles[playerNum];
			// Audio is reconfigured only when the music flag changed, and strings reload only when
			// the language differs and more than one exists.
			if(muz != isOption[OPTION_MUSIC])
				setSoundOptions(isOption[OPTION_MUSIC] == 1, isOption[OPTION_SOUND] == 1,
					isOption[OPTION_MUSIC_VOLUME], isOption[OPTION_SOUND_VOLUME]);
			if(izik != isOption[OPTION_LANG])
			{
				if (LANG_NUM>1)
					loadStrings(isOption[OPTION_LANG]);
			}
			System.gc();
		}
	}

	/**
	 * Profile record layout: options, awards, three game blobs, two towns, then six scores. tmp is
	 * cleared before each optional part so a null town is not written with the previous part's
	 * bytes.
	 */
	public static void saveProfile(int n)
	{
		DataBuffer db = new DataBuffer(8204);
		db.write(isOption);
		byte[] tmp = null;
		if (awards != null) tmp  = awards.getData();
		db.write(tmp);
		tmp = null;
		db.write(questData);
		db.write(endlessData);
		db.write(puzzleData);
		if (town != null)
			tmp = town.getData();
		db.write(tmp);
		tmp = null;
		if (endlessTown != null)
			tmp = endlessTown.getData();
		db.write(tmp);
		db.write(questScore);
		db.write(questTime);
		db.write(questMaxLevel);
		db.write(endlessScore);
		db.write(puzzleScore);
		db.write(puzzleTime);
		saveData(profiles[n].ID,db.getData());
		System.gc();
	}
	
	/**
	 * Keeps one record per store: the first write adds record 1, later writes overwrite it. The
	 * inner catch ensures the store is still closed when the write fails; all errors are
	 * swallowed.
	 */
	public static void saveData(String name, byte[] tmp)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(name, true);
			try
			{
				if (rs.getNumRecords() == 0)
				{
					rs.addRecord(tmp, 0, tmp.length);
				}
				else
				{
					rs.setRecord(1, tmp, 0, tmp.length);
				}
			}
			catch (Exception e)
			{
			}
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
		}
		System.gc();
	}
	
	/**
	 * Opening with create set to true makes a missing store empty, so getRecord(1) fails and null
	 * is returned; callers treat null as no data.
	 */
	public static byte[] loadData(String name)
	{
		byte[] data = null;
		try
		{
			RecordStore rs = RecordStore.openRecordStore(name, true);
			try
			{
				data = rs.getRecord(1);
			}
			catch (Exception e)
			{
			}
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
		}
		return data;
	}


	/**
	 * Loads the mode's level file, then reuses an existing game object, restores one from its
	 * saved blob, or builds a new one. Endless and puzzle clear their blob after restoring; quest
	 * keeps questData. A fresh endless game also replaces endlessTown.
	 */
	public static void startGame(int m)
	{
		gameMode = m;
		if(m == GM_QUEST)
		{
			Z_base_ZuMa_Levels.loadLevels("quest.dat");

			if(quest == null)
			{
				if(questData != null)
				{
					quest = new Z_base_ZuMa_Map(questData);
				}
				else
					quest = new Z_base_ZuMa_Map(m);
			}
			GameView.setCurrent(quest);
		}
		else if(m == GM_ENDLESS)
		{
			Z_base_ZuMa_Levels.loadLevels("endless.dat");
			if(match3 == null)
			{
				if(endlessData != null)
				{
					match3 = new Z_base_ZuMa_Match3(endlessTown, endlessData);
					endlessData = null;
				}
				else
				{
					endlessTown = new Z_base_ZuMa_Town();
					match3 = new Z_base_ZuMa_Match3(endlessTown, 0);
				}
			}
			GameView.setCurrent(match3);
		}
		else if(m == GM_PUZZLE)
		{
			Z_base_ZuMa_Levels.loadLevels("puzzle.dat");

			if(puzzle == null)
			{
				if(puzzleData != null)
				{
					puzzle = new Z_base_ZuMa_Map(puzzleData);
					puzzleData = null;
				}
				else
					puzzle = new Z_base_ZuMa_Map(m);
			}
			GameView.setCurrent(puzzle);
		}
	}

	/**
	 * Quest and puzzle return to their map screen. Endless saves, drops match3 and shows the menu,
	 * so the next startGame restores it from the endlessData just saved.
	 */
	public static void endGame()
	{
		int m = gameMode ;
		if(m == GM_QUEST)
			GameView.setCurrent(quest);
		else if(m == GM_ENDLESS)
		{
			saveGame();
			match3 = null;
			GameView.setCurrent(menu);
		}
		else if(m == GM_PUZZLE)
			GameView.setCurrent(puzzle);
	}

	/**
	 * Snapshots only the active mode's object into its blob; with gameMode -1 no snapshot is
	 * taken, but both records are still written.
	 */
	public static void saveGame()
	{
		int m = gameMode;
		if(m >= GM_QUEST)
		{
			if(m == GM_QUEST && quest != null)
				questData = quest.getData();
			else if(m == GM_ENDLESS && match3 != null)
				endlessData = match3.getData();
			else if(m == GM_PUZZLE && puzzle != null)
				puzzleData = puzzle.getData();
		}
		saveProfile(playerNum);
		save();
	}

	/**
	 * SMTYPE selects the music manager type, and music-only mode also applies SOUND_PRIORITY. The
	 * sound pool exists only in music-and-sounds mode, so elsewhere soundManager stays null and
	 * playSound does nothing. Stored options are applied last.
	 */
	public static void initSound()
	{
		SoundManager.SoundIsOn = SoundPoolManager.SoundIsOn = true;
		SoundManager.VibraIsOn = true;
		if((soundMode == SM_MUSIC) || (soundMode == SM_MUSIC_AND_SOUNDS))
		{
			currentMusic = -1;

			if(soundMode == SM_MUSIC_AND_SOUNDS)
			{
				musicManager = new SoundManager(Gamelet.instance, null, 
					musicNames, UI_StringManager.getProperty("SMTYPE",0), false);
			}
			if(soundMode == SM_MUSIC)
			{
				musicManager = new SoundManager(Gamelet.instance, null, 
					musicNames, UI_StringManager.getProperty("SMTYPE",0), false);
				musicManager.setPriority(UI_StringManager.getProperty("SOUND_PRIORITY"));
			}
		}
		if(soundMode == SM_MUSIC_AND_SOUNDS)
		{
			soundManager = new SoundPoolManager(soundNames, soundLength);
			soundManager.init();
		}
		setSoundOptions(isOption[OPTION_MUSIC] == 1, isOption[OPTION_SOUND] == 1, 
			isOption[OPTION_MUSIC_VOLUME], isOption[OPTION_SOUND_VOLUME]);
	}
	
	public static void playSound(int num)
	{
		if(isOption[OPTION_SOUND] != 0 && num <= Game.SOUND_BONUS_MULTIPLIER && soundManager != null)
		{
			soundManager.play(num);
		}
	}

	/**
	 * Managers are nulled after destroy so later play and stop calls skip them until initSound
	 * runs again.
	 */
	public static void destroySound()
	{
		if(musicManager != null)
			musicManager.destroy();
		if(soundManager != null)
			soundManager.destroy();
		musicManager = null;
		soundManager = null;
		System.gc();
	}

	public static void setVibraOptions(boolean enable)
	{
		isOption[OPTION_VIBRA] = (byte)(enable ? 1 : 0);
	}

	public static void vibrate()
	{
		if(isOption[OPTION_VIBRA] != 0)
		{
			SoundManager.vibrate(100);
		}
	}

//языки
	public static void loadStrings(int language)
	{
		// Always loads table "t0". With one language and an explicit request, index 0 is forced
		// and saved; with several, -1 or an out-of-range index is reset to 0, e.g. LANG_NUM 3 and
		// stored 5 give 0.
		try
		{
			String name = "t0";

			if(language == -1 && LANG_NUM == 1)
				UI_StringManager.init(name,true);
			else if(LANG_NUM == 1)
			{
				isOption[OPTION_LANG] = 0;
				save();
				UI_StringManager.init(name,true);
			}
			else
			{
				if(language == -1)
					isOption[OPTION_LANG] = 0;
				if(isOption[OPTION_LANG] >= LANG_NUM)
					isOption[OPTION_LANG] = 0;
				UI_StringManager.init(name, isOption[OPTION_LANG],true);
			}
			// T238 gets the version and PROV_ID appended after each table load.
			String temp = UI_StringManager.getProperty("T238") + " " + Gamelet.strVersion + " ("+UI_StringManager.getProperty("PROV_ID")+")";
			UI_StringManager.setProperty("T238",temp);

			// Only the first "%pp%" in the VIP text is replaced by the chosen price; the result is
			// stored as T287.
			if (isVIP)
			{
				temp = UI_StringManager.getProperty("VIP");
				int pos = temp.indexOf("%pp%");
				if(pos != -1)
				{
					temp = temp.substring(0, pos) + UI_StringManager.getProperty("VIP_SMS_PR")
							+ temp.substring(pos + "%pp%".length());
				}
				UI_StringManager.setProperty("T287",temp);
			}
		}
		catch(Exception e) {  }
	}



	/**
	 * The number, message and price properties are '|' lists aligned with the SMSC country-prefix
	 * list. The first prefix matching the device SMSC, or else the SMSDC default, selects one
	 * entry, which is written back, and the suffix is added to the message. E.g. SMSC "7|380",
	 * numbers "1|2" and device "380..." select "2". Without an SMSC list only the suffix is added
	 * to the message.
	 */
	private static void processCountryCodes(String smsNumID, String smsMsgID, String smsPriceID, String smsSuffix)
	{
		String countriesCodes = UI_StringManager.getProperty("SMSC", null);

		if(countriesCodes == null)
		{
			String s = UI_StringManager.getProperty(smsMsgID, null);
			if(s != null) {
				UI_StringManager.items.put(smsMsgID, s + smsSuffix);
			}
			return;
		}
		String smsCC = null;
		try {
			smsCC = GetResource.getSmsc();
		}
		catch (Throwable e) {
		}

		// With neither a device SMSC nor a default, the number is cleared, which later makes isVIP
		// false.
		if(smsCC == null) {
			smsCC = UI_StringManager.getProperty("SMSDC", null);
			if(smsCC == null) {
				UI_StringManager.items.put(smsNumID, "");
				return;
			}
		}
		if(smsCC.startsWith("+"))
			smsCC = smsCC.substring(1);

		// An empty number list is left unchanged and no matching is done.
		if(UI_StringManager.getProperty(smsNumID, "").length() == 0) {
			return;
		}
		String[] numbers = UI_StringManager.SplitValue(UI_StringManager.getProperty(smsNumID, ""),'|');
		String[] sms = UI_StringManager.SplitValue(UI_StringManager.getProperty(smsMsgID, ""), '|');
		String[] countries = UI_StringManager.SplitValue(countriesCodes, '|');
		String[] prices = UI_StringManager.SplitValue(UI_StringManager.getProperty(smsPriceID, ""), '|');

		boolean isOk = false;
		int i;
		for(i = 0; i < countries.length; i++) {
			if(smsCC.startsWith(countries[i])) {
				isOk = true;
				break;
			}
		}

		// The default is tried only after the device value matched no prefix; i then indexes the
		// matched entry.
		if(!isOk) {
			smsCC = UI_StringManager.getProperty("SMSDC", null);
			if(smsCC != null) {
				for(i = 0; i < countries.length; i++) {
					if(smsCC.startsWith(countries[i])) {
						isOk = true;
						break;
					}
				}
			}
		}

		if(isOk) {
			UI_StringManager.items.put(smsNumID, numbers[i]);
			UI_StringManager.items.put(smsMsgID, sms[i] + smsSuffix);
			UI_StringManager.items.put(smsPriceID, prices[i]);
		} else {
			UI_StringManager.items.put(smsNumID, "");
		}
	}

	public static long deltaT;
	public static long currentTimeMillis;

	public static void start()
	{
		paused = false;                    //включим генератор
		TickBeforeSound = 5;                  //намеренно задерживаем включение звуков на 5 RUN-циклов
		startMusic = true;                    // включаем в первом свободном тике музыку
		if(soundManager != null)
			soundManager.init();
		System.gc();
	}

	public static void setPause()
	{
	}

	/**
	 * Saves first so progress is stored before the menu replaces the game screen.
	 */
	public static void pauseGame(int numMenu)
	{
		Game.saveGame();
		// A negative menu number opens the main menu.
		if(numMenu < 0)
			menu.numMenu = MainMenu.MENU_MAIN;
		else
			menu.numMenu = numMenu;
		GameView.setCurrent(menu);
	}

	public static void pauseGame()
	{
		pauseGame(-1);
	}


	
	/**
	 * Volumes are stored first and pushed to the managers only in music-and-sounds mode. Turning
	 * music on from off sets the flag before playMusic, which checks it, and resumes currentMusic
	 * if one was chosen. Turning it off stops both managers. Both flags end as 0 or 1.
	 */
	public static void setSoundOptions(boolean musicEnable, boolean soundEnable, int musicVolume, int soundVolume)
	{
		isOption[OPTION_MUSIC_VOLUME] = (byte)musicVolume;
		isOption[OPTION_SOUND_VOLUME] = (byte)soundVolume;
		if(soundMode == SM_MUSIC_AND_SOUNDS)
		{
			if(musicManager != null)
				musicManager.setVolume(musicVolume);
			if(soundManager != null)
				soundManager.setVolume(soundVolume);
		}
		if(musicEnable)
		{
			if (isOption[OPTION_MUSIC] == 0)
			{
				isOption[OPTION_MUSIC] = 1;
				if(currentMusic >= 0)
					playMusic(currentMusic);
			}
		}
		else
		{
			stopSound();
		}
		if (soundEnable && isOption[OPTION_SOUND] == 0)
		{
			isOption[OPTION_SOUND] = 1;
		}

		isOption[OPTION_MUSIC] = (byte)(musicEnable ? 1 : 0);
		isOption[OPTION_SOUND] = (byte)(soundEnable ? 1 : 0);
		nadoMusic = isOption[OPTION_MUSIC] == 1;


	}
	
	
	/**
	 * currentMusic is recorded even when music is off, so setSoundOptions can resume it later; num
	 * must index loop (0 to 5).
	 */
	public static void playMusic(int num)
	{
		currentMusic = num;
		if((isOption[OPTION_MUSIC] != 0) && musicManager != null)
		{
			stopSound();
			// Waits 50 ms after stopping before the new track starts.
			try{Thread.sleep(50);}catch(Exception e){}
			musicManager.play(num, loop[num]);
		}
	}
	
	public static void stopSound()
	{
		if(musicManager != null)
			musicManager.stop();
		if(soundManager != null)
			soundManager.stop();
	}	
	
	public static int DEFENCE_PLUS_TIME = 900000;
	/**
	 * Set in init from screen width or the WW3 property; getFont and the verification calls use
	 * it.
	 */
	public static int iDefence_xorParam = 0;
	public static boolean bDEFENCE111 = false;
	
	/**
	 * Result of parseSmsParams; null when the property is missing, unreadable or unmatched.
	 */
	public static String[] defenceSMSParams = null;
	

	public static byte[] UMGD = new byte[]{'U','M','G','D'};
	public final static byte[] defTypeHero = new byte[]{'h','e','r','o'};


	/**
	 * smsParams has four '%' sections (regions, numbers, prefixes, prices), each a '|' list of
	 * equal length. One region uses entry 0 and leaves index 0 null; several regions take the
	 * first whose prefix starts smsC. All three fields must be non-empty. E.g.
	 * "7|380%111|222%A|B%1|2" with smsC "380..." gives {"380","222","B","2"}.
	 */
	public static String[] parseSMSParams(String smsParams, String smsC)
	{
		String[] ret_val = null;
		if(smsParams != null)
		{
			String[] strAllParams = UI_StringManager.SplitValue(smsParams, '%');
			if((strAllParams != null) && (strAllParams.length == 4))
			{
				String[] strRegions = UI_StringManager.SplitValue(strAllParams[0], '|');
				String[] strNumbers = UI_StringManager.SplitValue(strAllParams[1], '|');
				String[] strPrefixes = UI_StringManager.SplitValue(strAllParams[2], '|');
				String[] strPrices = UI_StringManager.SplitValue(strAllParams[3], '|');
				int arrlen = strRegions.length;
				if((strNumbers.length == arrlen) &&
					(strPrefixes.length == arrlen) &&
					(strPrices.length == arrlen))
				{
					if(strRegions.length == 1)
					{
						if((strNumbers[0].length() > 0) && (strPrefixes[0].length() > 0) && (strPrices[0].length() > 0))
						{
							ret_val = new String[4];
							ret_val[1] = strNumbers[0];
							ret_val[2] = strPrefixes[0];
							ret_val[3] = strPrices[0];
						}
					}
					else
					{
						if((smsC != null) && (smsC.length() > 0))
						{
							for(int i = 0; i < strRegions.length; i++)
							{
								if(smsC.startsWith(strRegions[i]))
								{
									if((strNumbers[i].length() > 0) && (strPrefixes[i].length() > 0) && (strPrices[i].length() > 0))
									{
										ret_val = new String[]{strRegions[i], strNumbers[i], strPrefixes[i], strPrices[i]};
									}
									break;
								}
							}
						}
					}
					if(ret_val != null)
					{
						try
						{
							// A non-empty HC-MP-suffix is appended to the prefix field after a
							// space.
							String strHC_MP_suffix = Gamelet.instance.getAppProperty("HC-MP-suffix");
							if((strHC_MP_suffix != null) && (strHC_MP_suffix.length() > 0))
							{
								ret_val[2] += " " + strHC_MP_suffix;
							}
						}
						catch(Throwable no_suffix) {}
						
					}
				}
			}
		}
			   
		return ret_val;
	}
	
	
	/**
	 * Decodes a hex property with Utils.hexToBytes, reads one UTF string and splits it on '|';
	 * more than 7 fields are needed. Slot 4, and slot 5 when SMS is possible, take fields 5 and 6,
	 * otherwise slot 4 takes field 7.
	 */
	static String[] parseSmsParams(String xoredString) {
		String[] params = null;
		byte[] byteBuf = Utils.hexToBytes(xoredString, CRC32.DEFENCE_SMS_XOR_PARAM, true);
		ByteArrayInputStream bais = new ByteArrayInputStream(byteBuf);
		DataInputStream dis = new DataInputStream(bais);

		String str;
		try {
			// An unreadable string returns null; the finally block still closes both streams.
			str = dis.readUTF();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				dis.close();
				bais.close();
			} catch (Exception e) {
			}
		}
		String[] temp = UI_StringManager.SplitValue(str, '|');
		if (temp.length>7)
		{
			params = new String[6];
			params[0] = temp[0];
			params[1] = temp[1];

			if(UI_StringManager.possibleSendSMS)
			{
				params[4] = temp[5];
				params[5] = temp[6];
			}
			else
			{
				params[4] = temp[7];
			}

			// With exactly 10 fields, numbers, messages, countries and prices are ';' lists
			// matched against strSMSC. A missing SMSC or no match returns null; e.g. countries
			// "7;380" and SMSC "380..." select entry 1 and append "number (price)." to slot 1.
			if (temp.length==10)
			{
				String smsCC = strSMSC;
				if (smsCC==null)
					return null;
				if (smsCC.startsWith("+")) smsCC = smsCC.substring(1);

				String[] numbers = UI_StringManager.SplitValue(temp[3], ';');
				String[] sms = UI_StringManager.SplitValue(temp[4], ';');
				String[] countries = UI_StringManager.SplitValue(temp[8], ';');
				String[] prices = UI_StringManager.SplitValue(temp[9], ';');

				boolean isOk = false;
				int i;
				for (i = 0; i < countries.length; i++) {
					if(smsCC.startsWith(countries[i])) {
						isOk = true;
						break;
					}
				}
				if (isOk)
				{
					params[1] += numbers[i] + " (" + prices[i] + ").";
					if(UI_StringManager.possibleSendSMS)
						params[1] += " " + temp[2];
					params[2] = numbers[i];
					params[3] = sms[i];
				}
				else
				{
					return null;
				}
			} else
			{
				// With 8 or 9 fields, the number and message come straight from fields 3 and 4,
				// but only when SMS sending is possible.
				if(UI_StringManager.possibleSendSMS)
				{
					params[1] += " " + temp[2];
					params[2] = temp[3];
					params[3] = temp[4];
				}
			}
		}
		return params;
	}


	public static String strSMSC = null;
	/**
	 * Characters of a system property name, turned into a String by getSMSC.
	 */
	private static byte[] SMSC = new byte[]{'w', 'i', 'r', 'e', 'l', 'e', 's', 's', '.', 'm', 'e', 's', 's', 'a', 'g', 'i', 'n', 'g', '.', 's', 'm', 's', '.', 's', 'm', 's', 'c'};

	public static String[] strDEFENCE_KEYS_REF = null;
	public static Hashtable htDEFENCE_HT_REF = null;
	public static long[] iiDEFENCE_PLUS = null;

	/**
	 * Returns null when the property is missing or reading it throws.
	 */
	public static String getSMSC()	{
		String ret_val = null;
		try
		{
			ret_val = System.getProperty(new String(SMSC));
		}
		catch(Throwable e)
		{
		}

		return ret_val;
	}
	
	/**
	 * Set from DBGDFNC in init; drawDebug draws only when it is true.
	 */
	public static boolean DEBUG_DEFENCE = false;
	public static long l_DEBUG_DEFENCE_TimeToDefence = 9999999;
	
	public static String lOnlineDefenceTime = "122139";

	
	
	
	/**
	 * Builds one digit per defence key (1 when the property's integer value, default 1, is
	 * positive), then the timer in seconds, e.g. 9999999 gives 9999. Resets the clip to the full
	 * screen and draws white text on a black box near the top-left.
	 */
	public static final void drawDebug(Graphics g)
	{
		if (DEBUG_DEFENCE)
		{	
			if (Z_base_ZuMa_Awards.strDefenceParamID!=null)
			{
				String strDEFENCE = ""; 
				for (int i=0;i<Z_base_ZuMa_Awards.strDefenceParamID.length;i++)
				{
					strDEFENCE+=((UI_StringManager.getProperty(Z_base_ZuMa_Awards.strDefenceParamID[i],1)>0)?1:0)+"";
				}
				
				strDEFENCE+=" / "+l_DEBUG_DEFENCE_TimeToDefence/1000;

				int font_h = Font.getDefaultFont().getHeight();
				int w = Font.getDefaultFont().stringWidth(strDEFENCE) + 4;
				int y = 5;			

				g.setClip(0, 0, GameView.Width, GameView.Height);
				g.setColor(0x00000000);
				g.fillRect(5,y, w, font_h);
				g.setColor(0x00FFFFFF);
				g.drawString(strDEFENCE, 7,y+2,Graphics.TOP|Graphics.LEFT );
			}
		}
	}


		/**
		 * Deletes every profile store and then the global store, ignoring ones that do not exist;
		 * in-memory state is not changed.
		 */
		public static void deleteAllData()
		{
			for(int i = 0; i < profiles.length; i++)
			{
				try
				{
					RecordStore.deleteRecordStore(profiles[i].ID);
				}
				catch (Exception e)
				{
				}
			}
			try
			{
				RecordStore.deleteRecordStore(Game.RSNAME);
			}
			catch (Exception e)
			{
			}
			System.gc();
		}
		/**
		 * Maps 14 to 1, sets i1MoDefence and stores lOnlineDefenceTime under the activateURLRes
		 * key; any other value is returned unchanged.
		 */
		public static int proEr14(int n)
		{
			if(n == 14)
			{
				n = 1;
				Gamelet.instance.i1MoDefence = 1;
				UI_StringManager.items.put(new String(Z_base_ZuMa_Heroes.activateURLRes),Game.lOnlineDefenceTime);
			}
			return n;
		}

        /**
         * Reads an old-format profile record into the shared static fields and converts its game
         * blobs; returns false when the record is absent or any step throws, possibly after some
         * fields were already assigned.
         */
        public static boolean loadProfileOld(int n)
		{
			boolean z = false;
			try
			{
				String name = profiles[n].ID;
				byte[] data = loadData(name);
				if(data == null || data.length == 0)
				{
					z = false;
				}
				else
				{
					DataBuffer db = new DataBuffer(data);

					isOption = db.readArray();
					awards = new Z_base_ZuMa_Awards(db.readArray());
					quest = null;
					match3 = null;
					puzzle = null;
					questData = db.readArray();

                        if (questData != null)
                        {
                            // Quest blobs must be longer than offset 507; a shorter one throws and
                            // the method returns false.
                            int smesh = 506;//504+1+1
                            int igra = (questData[smesh] & 0xff);
                            igra |= (((questData[smesh+1] & 0xff) << 8));
                            // A nonzero 16-bit little-endian value at the offset is incremented
                            // and a byte 2 is inserted after it, shifting the rest up by one. E.g.
                            // bytes 0x05,0x01 (261) become 0x06,0x01 (262), followed by 2.
                            if (igra != 0)
                            {
                                int ll = questData.length;
                                byte[] questData_ = new byte[ll+1];
                                int ii = 0;
                                for (ii=0;ii<smesh;ii++)
                                    questData_[ii] = questData[ii];
                                igra++;
                                questData_[smesh] = (byte)(igra & 0xff);
                                questData_[smesh+1] = (byte)((igra >> 8) & 0xff) ;
                                questData_[smesh+2] = 2;

                                for (ii=smesh+2;ii<ll;ii++)
                                    questData_[ii+1] = questData[ii];

                                questData = questData_;
                            }

                        }


					endlessData = db.readArray();

                        if (endlessData != null)
                        {
                            // Endless blobs gain a leading byte 2, with all old bytes shifted by
                            // one.
                            int ll = endlessData.length;
                            byte[] endlessData_ = new byte[ll + 1];
                            endlessData_[0] = 2;
                            int ii=0;
                            for (ii = 0; ii < ll; ii++)
                                endlessData_[ii + 1] = endlessData[ii];

                            endlessData = endlessData_;
                        }


					puzzleData = db.readArray();

                        // Puzzle blobs get the same conversion as quest blobs.
                        if (puzzleData != null)
                        {
                            int smesh = 506;//504+1+1
                            int igra = (puzzleData[smesh] & 0xff);
                            igra |= (((puzzleData[smesh+1] & 0xff) << 8));
                            if (igra != 0)
                            {
                                int ll = puzzleData.length;
                                byte[] puzzleData_ = new byte[ll+1];
                                int ii = 0;
                                for (ii=0;ii<smesh;ii++)
                                    puzzleData_[ii] = puzzleData[ii];
                                igra++;
                                puzzleData_[smesh] = (byte)(igra & 0xff);
                                puzzleData_[smesh+1] = (byte)((igra >> 8) & 0xff) ;
                                puzzleData_[smesh+2] = 2;

                                for (ii=smesh+2;ii<ll;ii++)
                                    puzzleData_[ii+1] = puzzleData[ii];

                                puzzleData = puzzleData_;
                            }

                        }

					town = new Z_base_ZuMa_Town(db.readArray());
					endlessTown = new Z_base_ZuMa_Town(db.readArray());
					questScore = db.readInt();
					questTime = db.readInt();
					questMaxLevel = db.readInt();
					endlessScore = db.readInt();
					puzzleScore = db.readInt();
					puzzleTime = db.readInt();
					z = true;
				}
			}
			catch(Exception e)
			{
                z = false;
            }
			return z;
		}

		/**
		 * Reads the global store. When it is missing or shorter than 2 bytes, the old store is
		 * migrated; when that is also absent, one default profile is created.
		 */
		public static void load()
		{
			byte[] data = loadData(Game.RSNAME);
			if(data == null || data.length < 2)
			{
				byte[] data1 = loadData(Game.RSNAME_OLD);

				if(data1 == null)
				{
					playerNum = 0;
					records = new Records();
					addProfile("PLAYER", 0);
				}
				else
				{
					try
					{
						DataBuffer db = new DataBuffer(data1);
						YourCraft.UID = db.readInt();
						records = new Records(db.readArray());
						int l = db.read();
						profiles = new Profile[l];
						for (int i=0; i<l; i++)
						{
							profiles[i] = new Profile(db.readArray());
						}
						playerNum = db.read();
						// player is set before the conversion loop because the profiles are
						// converted through the same static fields.
						player = profiles[playerNum];

						try
						{
							RecordStore.deleteRecordStore(Game.RSNAME_OLD);
						}
						catch (Exception e)
						{
						}

						// Each converted profile lives only in the static fields, so
						// saveProfile(i) must run right after each conversion; afterwards the
						// fields hold the last profile, which init replaces through loadProfile.
						for(int i = 0; i < l; i++)
						{
						boolean s = false;
						try{
							s = loadProfileOld(i);
							}
							catch (Exception ee)
							{
							
							}
							if (s)
								saveProfile(i);
							else
							{
							initNewGame();
							saveProfile(i);
							}
						}

						save();
						System.gc();
					}
					catch (Exception e)
					{
						// On any migration failure the old store is removed and profiles set to
						// null, so addProfile takes its first-profile branch instead of appending
						// to a partly read array.
						try
						{
							RecordStore.deleteRecordStore(Game.RSNAME_OLD);
						}
						catch (Exception ee)
						{
						}

						playerNum = 0;
						records = new Records();
						profiles = null;
						addProfile("PLAYER", 0);

						save();
					}
				}

			}
			else
			{
				// Mirrors save's layout; an index outside the stored profile count would throw
				// here.
				DataBuffer db = new DataBuffer(data);
				YourCraft.UID = db.readInt();
				records = new Records(db.readArray());
				int l = db.read();
				profiles = new Profile[l];
				for (int i=0; i<l; i++)
				{
					profiles[i] = new Profile(db.readArray());
				}
				playerNum = db.read();
				player = profiles[playerNum];
			}
		}

}
