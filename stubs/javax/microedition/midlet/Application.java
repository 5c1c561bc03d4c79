// MIDP layer on Android: holds the game-center button image.
package javax.microedition.midlet;

import javax.microedition.lcdui.Image;

public class Application
{
	public static Image imgLeDou_01;
}
