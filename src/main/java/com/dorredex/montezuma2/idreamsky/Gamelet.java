/*
 * MIDlet entry point that builds the single GameView, prepares it and shows it on the first start.
 * On every start it picks which displayable to show. Its lifecycle calls pause, save or tear the
 * game down.
 */
package com.dorredex.montezuma2.idreamsky;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Gamelet extends MIDlet
{
	public static String strVersion;
	public static int kogoPokaz = 1;
	private static boolean firstShow = true;
	
	protected static Gamelet instance = null;
	public static GameView gameView = null;
    
	public static boolean isUseDoubleByteFont = true;
	
	public int i1MoDefence = 1;
	
	public Gamelet()
	{
		instance = this;
		
		gameView = new GameView();
	}
	
	public void startApp() 
	{
		System.out.println("startApp()");
		if (firstShow)
		{
			firstShow = false;
			
			GetResource.androidDefence();
			
			strVersion = getAppProperty("MIDlet-Version");
			if(strVersion == null)
			{
				strVersion = "1.0";
			}
			
			D.Init();
			
			Display.getDisplay(this).setCurrent(gameView);
		}
		
		// -1 leaves the display as it is, 2 shows YourCraft.frmUser, and any other value shows the
		// game canvas.
		if (kogoPokaz != -1)
		{
			switch (kogoPokaz)
			{
				case 2:
					Display.getDisplay(this).setCurrent(YourCraft.frmUser);
					break;
				
				case 1:
				default:
					Display.getDisplay(this).setCurrent(gameView);
					break;
			}
		}
		
		Game.start();
	}

	public void pauseApp()
	{
		System.out.println("pauseApp()");
		Game.setPause();
		notifyPaused();
	}
	
	/**
	 * Clearing isStart stops the view's loop from repainting; exceptions from notifyDestroyed are
	 * ignored.
	 */
	public void destroyApp(boolean unconditional)
	{
		GameView.setCurrent(null);
		Game.destroySound();
		GameView.isStart = false;
		System.gc();
		
		try
		{
			notifyDestroyed();
		}
		catch (Exception e)
		{
			
		}
	}
	
	public void exit()
	{
		// Progress and the current player's profile are saved before sound is released.
		Game.save();
		Game.saveProfile(Game.playerNum);
		Game.destroySound();
		notifyDestroyed();
	}
}
