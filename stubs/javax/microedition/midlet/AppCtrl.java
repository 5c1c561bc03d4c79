// MIDP layer on Android: the launcher Activity that runs the MIDlet named by the string app_class.
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AppCtrl extends Activity
{
	public interface ApplicationStatusListener
	{
		void onStart();

		void onStop();
	}

	public static Context context;
	public static AppCtrl appcontrol;
	public static MIDlet midlet;
	/** Resource folder prefix; the stage is 480x320 landscape. */
	public static String PUTGRA = "/mdpi";
	private static final ArrayList<ApplicationStatusListener> listeners = new ArrayList<ApplicationStatusListener>();

	private static String asset(String path)
	{
		return path.startsWith("/") ? path.substring(1) : path;
	}

	/**
	 * The asset at path (leading '/' dropped), or null when absent.
	 */
	public static InputStream getResourceAsStream(String path)
	{
		try
		{
			return context.getAssets().open(asset(path));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public static AssetFileDescriptor getResourceAsAssetFileDescriptor(String path)
	{
		try
		{
			return context.getAssets().openFd(asset(path));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public static void addApplicationStatusListener(ApplicationStatusListener l)
	{
		synchronized (listeners)
		{
			listeners.add(l);
		}
	}

	public static void removeApplicationStatusListener(ApplicationStatusListener l)
	{
		synchronized (listeners)
		{
			listeners.remove(l);
		}
	}

	private static ApplicationStatusListener[] listeners()
	{
		synchronized (listeners)
		{
			return listeners.toArray(new ApplicationStatusListener[0]);
		}
	}

	/**
	 * destroyApp runs only through this method: the Activity's own closing by Android reaches no
	 * destroyApp, whereas MIDP calls destroyApp before it ends a MIDlet itself.
	 */
	public void destroy()
	{
		if (midlet != null)
		{
			midlet.destroyApp(true);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle state)
	{
		super.onCreate(state);
		context = this;
		appcontrol = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try
		{
			String name = getString(getResources().getIdentifier("app_class", "string", getPackageName()));
			midlet = (MIDlet)Class.forName(name).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		for (ApplicationStatusListener l : listeners())
		{
			l.onStart();
		}
		midlet.startApp();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		for (ApplicationStatusListener l : listeners())
		{
			l.onStop();
		}
		midlet.pauseApp();
	}
}
