package com.dorredex.montezuma2.idreamsky;

import javax.microedition.lcdui.Displayable;

/**
 * STAND-IN for the online score service client, which cannot be had. Its scores come from the
 * local Records table of the tab; the records page URL comes from the setting YCRURL.
 */
public final class YourCraft
{
	public static int UID;
	public static int KOLVO_SCORES;
	public static boolean[] ETOT = new boolean[Records.RECORDS];
	public static String[] PLACE = new String[Records.RECORDS];
	public static String[] NAME = new String[Records.RECORDS];
	public static int[] SCORE = new int[Records.RECORDS];
	public static Displayable frmUser;

	/**
	 * Fills the list from the local table of the tab; 0 means loaded.
	 */
	public static int getScores(int tab)
	{
		int id = Integer.parseInt(Game.player.ID);
		for (int i = 0; i < Records.RECORDS; i++)
		{
			PLACE[i] = Integer.toString(i + 1);
			NAME[i] = Records.recordsName[tab][i];
			SCORE[i] = Records.recordsScore[tab][i];
			ETOT[i] = Records.recordsID[tab][i] == id;
		}
		KOLVO_SCORES = Records.RECORDS;
		return 0;
	}

	public static String getRecordiURL(int tab)
	{
		String url = UI_StringManager.getProperty("YCRURL", null);
		return url == null ? null : url + tab;
	}
}
