/*
 * Small static helpers for a game: resource loading and network-operator lookup go through
 * AppCtrl, a start-up routine loads UI_StringManager items and hands them to AndroidDefence, and a
 * black overlay fades the logo in and out.
 */
package com.dorredex.montezuma2.idreamsky;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.AppCtrl;

/**
 * 获取资源
 */
 public final class GetResource {
	 
	 private static final byte[][] params = {
		{83, 85, 67, 75},
		{75, 67, 85, 83},
		{65, 68, 95}
	};
	 
	private static int xorp = 232;
	
    public static final InputStream getResourceAsStream(final String path) {
    	return AppCtrl.getResourceAsStream(path);
    }
    
    public static final void androidDefence() {
		try {
			UI_StringManager.init("translate", true);
			
			// init runs before needDialog and activateURL; any exception in this chain is
			// swallowed, leaving iDefenceParam[4] unchanged.
			AndroidDefence.init(UI_StringManager.items, new String(params[1]), xorp);
			
			AndroidDefence.needDialog(UI_StringManager.items, new String(params[0]), xorp);
			UI_StringManager.iDefenceParam[4] = AndroidDefence.activateURL(UI_StringManager.items, new String(params[0]), xorp);
		} catch (Exception e) {
		}
    }
    
    
	/**
	 * 获取网络运营商代码
	 */
	public static final String getSmsc() throws Throwable {
		TelephonyManager tm = (TelephonyManager)AppCtrl.context
		                .getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperator();
	}

	//logo画面的渐现渐隐动画效果
	public static void forLogo(int logoTime, Graphics g){
		// Overlay alpha drops 25 per frame, so logoTime 0 gives 255 and 9 gives 30; the second
		// branch mirrors this over the last ten frames before Game.LOGO_TIME.
		if (logoTime < 10){
			g.drawARGB(255 - logoTime * 25, 0, 0, 0);
		}else if (Game.LOGO_TIME - logoTime < 10){
			g.drawARGB(255 - (Game.LOGO_TIME - logoTime) * 25, 0, 0, 0);	
		}
	}
}
