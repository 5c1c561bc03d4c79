// MIDP layer on Android: the MIDlet base class, run by AppCtrl.
package javax.microedition.midlet;

import android.content.Intent;
import android.net.Uri;

public abstract class MIDlet
{
	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	/**
	 * The string resource "property_" + key with '-' as '_', or null.
	 */
	public final String getAppProperty(String key)
	{
		String name = "property_" + key.replace('-', '_');
		int id = AppCtrl.context.getResources().getIdentifier(name, "string", AppCtrl.context.getPackageName());
		return id == 0 ? null : AppCtrl.context.getString(id);
	}

	public final boolean platformRequest(String url)
	{
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppCtrl.context.startActivity(i);
		return false;
	}

	public final void notifyPaused()
	{
	}

	public final void notifyDestroyed()
	{
		if (AppCtrl.appcontrol != null)
		{
			AppCtrl.appcontrol.finish();
		}
	}
}
