// Stand-in for the game-center sign-in service, which is not rebuilt: shows which view was asked for.
package com.idreamsky.gamecenter;

import android.widget.Toast;

import javax.microedition.midlet.AppCtrl;

public class DGC
{
	/** The last view asked for: "dashboard", "achievements" or "leaderboards". */
	public static String lastView;

	public static void showDashboard()
	{
		show("dashboard");
	}

	public static void showAchievements()
	{
		show("achievements");
	}

	public static void showLeaderboards()
	{
		show("leaderboards");
	}

	private static void show(final String view)
	{
		lastView = view;
		AppCtrl.appcontrol.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Toast.makeText(AppCtrl.context, "Game center: " + view, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
