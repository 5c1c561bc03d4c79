// MIDP layer on Android: shows a Canvas's View as the Activity's content view.
package javax.microedition.lcdui;

import javax.microedition.midlet.AppCtrl;
import javax.microedition.midlet.MIDlet;

public class Display
{
	private static final Display display = new Display();
	private Displayable current;

	public static Display getDisplay(MIDlet m)
	{
		return display;
	}

	public Displayable getCurrent()
	{
		return current;
	}

	/**
	 * null changes nothing; a Displayable that is no Canvas hides the old Canvas but shows no new
	 * View. Runs on the UI thread (at once when called there).
	 */
	public void setCurrent(final Displayable d)
	{
		final Displayable old = current;
		if (d == null || d == old)
		{
			return;
		}
		current = d;
		AppCtrl.appcontrol.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (old instanceof Canvas)
				{
					((Canvas)old).notifyShown(false);
				}
				if (d instanceof Canvas)
				{
					Canvas c = (Canvas)d;
					AppCtrl.appcontrol.setContentView(c.getView());
					c.getView().requestFocus();
					c.notifyShown(true);
				}
			}
		});
	}
}
