// MIDP layer on Android: base of everything Display can show; the stage is 480x320.
package javax.microedition.lcdui;

public class Displayable
{
	public Displayable()
	{
	}

	public int getWidth()
	{
		return 480;
	}

	public int getHeight()
	{
		return 320;
	}
}
