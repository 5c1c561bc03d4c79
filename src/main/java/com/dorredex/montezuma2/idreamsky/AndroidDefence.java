/*
 * Decides whether the game counts as activated and stores the result as a signed number in the
 * shared Hashtable under the key held in activateURLRes, where a negative value means activated.
 * init reads product, port and game ids and a mode parameter, then activateURL either accepts a
 * stored encrypted activation file or runs one of two checks: an HTTP POST whose reply must match
 * a CRC32 of the build, or an asynchronous license check watched by a background thread running
 * run(). The activation file and its key are bound to the device id and the product and port ids.
 * If a check fails and no connection is found, a blocking dialog is shown and the application is
 * destroyed.
 */
package com.dorredex.montezuma2.idreamsky;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Html;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.AppCtrl;

public class AndroidDefence implements java.lang.Runnable
{
  /**
   * Each entry is compared with the decoded mode parameter in init; a match at index i selects
   * tmp_types[i], so entries beyond the second would index past that array and end init through
   * its catch.
   */
  private static final byte[][] defParams = new byte[][] {	};
  private static final byte[] cipherName = new byte[] {};
  private static final int DEFTYPE_HERO = 0,
						   DEFTYPE_AMARKET = 1,
						   DEFTYPE_NONE = -1;
  /**
   * Set once by init and read by activateURL to pick the activation path; it stays DEFTYPE_NONE if
   * init fails or nothing matches.
   */
  private static int defType = DEFTYPE_NONE;
  private static final int PROTO_VERSION = 0,
						   PROTO_AMARKET_NAME = 0	;
  /**
   * Shared with the watchdog thread, which writes the final result into it; activateURL assigns it
   * before the license check starts.
   */
  public static Hashtable htHashtable = null;
  public static final java.util.Random rand = new java.util.Random(System.currentTimeMillis());
  /**
   * Its bytes form the Hashtable key under which the signed activation result is stored as a
   * decimal string.
   */
  public static byte[] activateURLRes = {	};
  private static final byte[] buildIdFName = new byte[] {	};
  private static final byte[] SALT = new byte[]  {	};
  /**
   * Sentinels compared by identity only; NONE means no answer has arrived yet.
   */
  private static final Object LICENSE_CHECK_RESULT_NONE = new Object(),
                             LICENSE_CHECK_RESULT_ALLOW = new Object(),
                             LICENSE_CHECK_RESULT_DONTALLOW = new Object(),
                             LICENSE_CHECK_RESULT_ERROR = new Object();
  /**
   * Volatile because the license callback writes it on another thread while amarketActivateURL and
   * run() poll it.
   */
  private static volatile Object license_check_result =
                                     LICENSE_CHECK_RESULT_NONE;
  private static LicenseChecker mChecker = null;
  /**
   * True while amarketActivateURL is running; run() does not act on a license answer until
   * activateURL has cleared it.
   */
  private static boolean bAmarketActivateURL = false;
  /**
   * Start values only; amarketActivateURL makes the time non-negative and turns the coefficient
   * into -1 or 1 before run() uses them.
   */
  private static int iAmarketDefTime = Z_base_ZuMa_Heroes.getRandomDelay() / 2,
					 iAmarketDefCoef = Z_base_ZuMa_Heroes.getRandomDelay() * 2;
  static final int timeMinimumDelay = 199876;
  static final int timeDelay = 297987;
  private static final byte[] www_google_com = new byte[] {	};

  private static final byte[] need_inet_connection = new byte[] {	};
  /**
   * Stored in DataOutput UTF form, a two-byte length followed by modified UTF-8, because
   * heroActivateURL reads it with readUTF.
   */
  private static final byte[] need_inet_connection_ru = new byte[] {0,-43,
									-48,
									-108,
									-48,
									-69,
									-47,
									-113,
									32,
									-48,
									-65,
									-47,
									-128,
									-48,
									-66,
									-48,
									-78,
									-48,
									-75,
									-47,
									-128,
									-48,
									-70,
									-48,
									-72,
									32,
									-48,
									-65,
									-48,
									-66,
									-48,
									-70,
									-47,
									-125,
									-48,
									-65,
									-48,
									-70,
									-48,
									-72,
									32,
									-48,
									-72,
									-48,
									-77,
									-47,
									-128,
									-47,
									-117,
									32,
									-48,
									-67,
									-48,
									-75,
									-48,
									-66,
									-48,
									-79,
									-47,
									-123,
									-48,
									-66,
									-48,
									-76,
									-48,
									-72,
									-48,
									-68,
									32,
									-48,
									-76,
									-48,
									-66,
									-47,
									-127,
									-47,
									-126,
									-47,
									-125,
									-48,
									-65,
									32,
									-48,
									-70,
									32,
									-47,
									-127,
									-48,
									-75,
									-47,
									-126,
									-48,
									-72,
									32,
									-48,
									-104,
									-48,
									-67,
									-47,
									-126,
									-48,
									-75,
									-47,
									-128,
									-48,
									-67,
									-48,
									-75,
									-47,
									-126,
									46,
									32,
									-48,
									-97,
									-48,
									-66,
									-48,
									-74,
									-48,
									-80,
									-48,
									-69,
									-47,
									-125,
									-48,
									-71,
									-47,
									-127,
									-47,
									-126,
									-48,
									-80,
									44,
									32,
									-48,
									-65,
									-47,
									-128,
									-48,
									-66,
									-48,
									-78,
									-48,
									-75,
									-47,
									-128,
									-47,
									-116,
									-47,
									-126,
									-48,
									-75,
									32,
									-48,
									-65,
									-48,
									-66,
									-48,
									-76,
									-48,
									-70,
									-48,
									-69,
									-47,
									-114,
									-47,
									-121,
									-48,
									-75,
									-48,
									-67,
									-48,
									-72,
									-48,
									-75,
									32,
									-48,
									-72,
									32,
									-48,
									-65,
									-48,
									-75,
									-47,
									-128,
									-48,
									-75,
									-48,
									-73,
									-48,
									-80,
									-48,
									-65,
									-47,
									-125,
									-47,
									-127,
									-47,
									-126,
									-48,
									-72,
									-47,
									-126,
									-48,
									-75,
									32,
									-48,
									-72,
									-48,
									-77,
									-47,
									-128,
									-47,
									-125,
									46};
  private static final byte[] need_setting_account = new byte[] {	};

  private static final byte[] warning = new byte[] {	};
  /**
   * Same length-prefixed UTF form as need_inet_connection_ru, read with readUTF.
   */
  private static final byte[] warning_ru = new byte[] {0,29,
									  -48,
									  -97,
									  -47,
									  -128,
									  -48,
									  -75,
									  -48,
									  -76,
									  -47,
									  -125,
									  -48,
									  -65,
									  -47,
									  -128,
									  -48,
									  -75,
									  -48,
									  -74,
									  -48,
									  -76,
									  -48,
									  -75,
									  -48,
									  -67,
									  -48,
									  -72,
									  -48,
									  -75,
									  33};
  private static final byte[] OK = new byte[] { 79, 75 };	// OK

  /**
   * Dialog state shared by the caller and the dialog's looper thread; only one dialog exists at a
   * time.
   */
  static volatile boolean bMessageBoxWait = false;
  static volatile AlertDialog adMessageBox = null;
  static volatile Handler handlerMessageBox = null;
  private static volatile Object oSynch = new Object();

  /**
   * Defaults that init replaces; they feed the CRC32 check, key derivation and file names, so
   * changing them changes every stored file name and key.
   */
  private static int productId = 1234, portId = 13766, gameId = 321;
  private static boolean bRussianLang = false;

  /**
   * Instance strings used only by run() on the watchdog instance; they use the default charset and
   * never the localized arrays.
   */
  private String str_need_inet_connection = new String(need_inet_connection),
                 str_warning = new String(warning),
                 str_OK = new String(OK),
                 str_need_setting_account = new String(need_setting_account);

  /**
   * Any exception, such as a missing key making parseInt fail, is printed and leaves every field
   * after the failing step at its default.
   */
  public static void  init (	Hashtable ht,
							String name,
							int xorp)
  {
	try
	{
		String sob;
		
		productId = Integer.parseInt((String)ht.get("PROD_ID"));

		portId = Integer.parseInt((String)ht.get("PORT_ID"));

		gameId = Integer.parseInt((String)ht.get("GAME_ID"));

		// LANG_ID is compared with this fixed two-byte string to set bRussianLang.
		String tmp = new String(new byte[] {114,117});

		bRussianLang = tmp.equals((String)ht.get("LANG_ID"));

		// Device and build ids are computed once here and reused by the network request and the
		// awards code.
		Z_base_ZuMa_Awards.uniqId = getDeviceId();
		Z_base_ZuMa_Awards.buildId = getBuildID();

		sob = (String)ht.get(name);
		
		// The parameter is stored as hex and decoded with the xorp value before it is matched
		// against defParams.
		tmp = new String(Utils.hexToBytes(sob,xorp,false));

		int[] tmp_types = {DEFTYPE_HERO,DEFTYPE_AMARKET};

		for (int i = 0; i < defParams.length; i++)
		{
			if (tmp.equals(new String(defParams[i])))
			{
				defType = tmp_types[i];
				break;
			}
		}
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}

  }

  /**
   * Returns true unless the stored activation key verifies or the decoded parameter equals
   * str_disableActivate.
   */
  public  static	boolean  needDialog	(Hashtable ht,
										     String name,
											 int xorp)
  {
	boolean res;

	res = true;

	if (verifyActivationKey())
	{
		res = false;
	}

	String sob = (String)ht.get(name);

	if  (	(sob != null)
			&&
			(
            (new String(Utils.hexToBytes(sob,xorp,false))).equals(new String(str_disableActivate))
			))
	{
		res = false;
	}

	return  res;
  }



  
  /**
   * The result starts as a random delay whose sign is flipped to mark activation; heroActivateURL
   * and amarketActivateURL return 1 or -1 as the multiplier. For example, a delay of 500 and a
   * multiplier of -1 store "-500".
   */
  public static int activateURL(Hashtable ht,
								 String name,
								 int xorp)
  {
	int res, multp;

	res = Z_base_ZuMa_Heroes.getRandomDelay();

	multp = 1;

	try
	{
		String sob;

		if (verifyActivationKey())
		{
			res = -res;

			ht.put(new String(activateURLRes), res+"");

			// The throw jumps to the common store at the end, so the entry is written twice with
			// the same value.
			throw new Exception();
		}

		sob = (String)ht.get(name);

	  if  (sob != null)
	  {
		sob = new String(Utils.hexToBytes(sob,xorp,false));

                if  (sob.equals(new String(str_disableActivate)))
		{
			res = -res;

			// Disabled activation counts as activated, so the sign is flipped before leaving.
			throw new Exception();
		}
	  }

		switch  (defType)
		{
		case DEFTYPE_HERO	:
							multp = heroActivateURL(sob);
				
							break;
		case DEFTYPE_AMARKET:
							// Must be set before amarketActivateURL because that method and the
							// watchdog thread both read htHashtable.
							htHashtable = ht;

							multp = amarketActivateURL(sob);

							break;
		case DEFTYPE_NONE	:
							// With no recognized mode the result keeps its starting sign, meaning
							// not activated.
							throw new Exception();
		}

		res *= multp;
	}
	catch (Exception e)
	{
	}

	ht.put(new String(activateURLRes), res+"");

    // Cleared only after the entry is stored, which lets the watchdog thread write its own final
    // value afterwards.
    bAmarketActivateURL = false;

    return  res;
  }

  /**
   * Returns -1 when the server's reply matches, otherwise 1; a null or invalid URL just fails
   * inside the try and keeps 1.
   */
  private static int  heroActivateURL (String sob)
  {
	int          res, res_check;
	DataInputStream  dis;
	DataOutputStream dos;
	HttpConnection   con;
	String str_need_inet_connection, str_warning, str_OK;
	final String warningMsg, inetMsg;

    //	default result is positive (not activated)
	res       = 1;
	// Holds the activated value so the check after the request can tell whether activation
	// succeeded.
	res_check = -res;
	dis       = null;
	dos       = null;
	con       = null;
        str_need_inet_connection = "";
        str_warning = "";
        str_OK = "";
	// Localized texts are read from length-prefixed arrays; on an IOException the strings stay
	// empty and the dialog still appears.
	try
	{
          if (bRussianLang)
          {
              DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(need_inet_connection_ru));
              str_need_inet_connection = dataInputStream.readUTF();
          }
          else
          {
              str_need_inet_connection = new String(need_inet_connection);
          }

          if (bRussianLang)
          {
              DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(warning_ru));
              str_warning = dataInputStream.readUTF();
          }
          else
          {
              str_warning = new String(warning);
          }

          str_OK = new String(OK);
	}
	catch (IOException e)
	{
	}
    warningMsg = str_warning;
    inetMsg = str_need_inet_connection;
	try
	{
		// Uses the MIDP Connector, so sob must be a URL that Connector accepts.
		con = (HttpConnection)Connector.open(sob);

		con.setRequestMethod		 ("POST");
		// The header name and value come from the byte arrays that run() also uses as a Hashtable
		// key and value.
		con.setRequestProperty(new String(str_bdContentTypeName),
                               new String(str_beContentTypeValue));

		dos = con.openDataOutputStream();

		//	version
		dos.writeByte(PROTO_VERSION);
		// The body is two protocol bytes followed by the build id in writeUTF form.
		dos.writeByte(PROTO_AMARKET_NAME);
		//	build ID
		dos.writeUTF(Z_base_ZuMa_Awards.buildId);


		dos.flush();

		dos.close	  ();

		if  (con.getResponseCode() == HttpConnection.HTTP_OK)
		{
			dis = con.openDataInputStream();
                        long code, keyCRC32;
                        // The CRC32 input is the decimal ids and build id joined as text; for
                        // productId 1234, buildId "B" and portId 13766 it is "1234B13766".
                        keyCRC32 = CRC32.calculate(productId + "" + Z_base_ZuMa_Awards.buildId + "" + portId);
			code = dis.readLong();

			if  (keyCRC32 == code)
			{
				// The key file is written before the result changes sign, so the next
				// verifyActivationKey call can succeed without a network request.
				saveActivationKey();
				res = -res;
			}
		}
	}
	catch (Exception e)
	{
	}
	finally
	{
          // Each close has its own try because any of the streams or the connection may still be
          // null after an early failure.
          try
          {
            con.close();
          }
          catch (Exception e1)
          {
          }
          try
          {
            dos.close();
          }
          catch (Exception e1)
          {
          }
          try
          {
            dis.close();
          }
          catch (Exception e1)
          {
          }
	}

	//	not activated: confirm the Internet is accessible
	if  (res != res_check)
	{
            // Reaches the network again; only when that also fails is the user blocked, since
            // messageBox waits for the OK button.
            if  (!inetConnectionIsOn())
            {
                try
                {
                    messageBox(warningMsg, inetMsg, str_OK);
                }
                catch	(Exception e1)
                {
                }
                finally
                {
                    SystemClock.sleep(10);
                    try
                    {
                        // Destroys the application after the dialog closes or fails to show.
                        AppCtrl.appcontrol.destroy();
                    }
                    catch (Exception e2)
                    {
                    }
                }
            }
	}

	return  res;
  }


  //	The license check runs asynchronously; run() evaluates its result
  private static int  amarketActivateURL (String sob)
  {
        int  res, time_null;

        bAmarketActivateURL = true;

        //	calculate activation delay only for DEFTYPE_AMARKET
        iAmarketDefTime = Math.abs(Z_base_ZuMa_Heroes.getRandomDelay());
        // Alternates the coefficient between -1 and 1, which run() uses to pick among four result
        // magnitudes.
        iAmarketDefCoef = iAmarketDefCoef > 0 ? -1 : 1;

      //	default return
      res = 1;
      license_check_result = LICENSE_CHECK_RESULT_NONE;

      //	if activation receives no license check result for 10 minutes then it cancels
      new  Thread(new AndroidDefence()).start();
        try
        {
          ServerManagedPolicy smp = new ServerManagedPolicy(AppCtrl.context,
              new AESObfuscator(SALT, AppCtrl.context.getPackageName(),
                                getFName(98013)),
                                htHashtable,
                                str_beContentTypeValue,
                                str_bdContentTypeName,
                                activateURLRes);
          mChecker = new LicenseChecker(AppCtrl.context, smp, BASE64_PUBLIC_KEY);
          // checkAccess returns at once; MyLicenseCheckerCallback sets license_check_result later
          // on another thread.
          mChecker.checkAccess(new MyLicenseCheckerCallback());
        }
        catch (Throwable e)
        {
          // A setup failure counts as an error, so run() may show the dialog and destroy the
          // application.
          license_check_result = LICENSE_CHECK_RESULT_ERROR;
        }

     // Waits at most 10 × 40 = 400 ms; a later answer is still handled by run() for up to ten
     // minutes.
     for	(int i = 0; (license_check_result == LICENSE_CHECK_RESULT_NONE) && (i < 10); i++)
		SystemClock.sleep(40);

     try
     {
          // The divisor iAmarketDefCoef + iAmarketDefCoef * (-1) is zero for any coefficient, so
          // this throws ArithmeticException and res becomes -1.
          time_null = iAmarketDefTime / (iAmarketDefCoef + iAmarketDefCoef * (-1));
     }
     catch (Exception e)
     {
          res = -1;
     }


     // 5 * 7 * 50 gives 1750.
     time_null = 5 * 7 * (25 << 1);

     // 1750 never equals 1752, so res is returned unchanged.
     res = (time_null == (time_null + (1 << 1))) ? time_null : res;

     return res;
  }

  /**
   * Blocks on a network request; true only for an HTTP 200 reply, and any exception gives false.
   */
  private static final boolean  inetConnectionIsOn()
  {
      boolean b;

      b = false;

      try
      {
          b = ((HttpURLConnection)(new URL(new String(www_google_com))).openConnection()).getResponseCode() == HttpURLConnection.HTTP_OK;
      }
      catch	(Exception e)
      {
      }

      return  b;
  }

  
  //  used for the runnable communications
  private static final int MSG_EXIT = 0;
  /**
   * The MSG_EXIT message makes the handler quit its looper, which ends the dialog thread's
   * Looper.loop().
   */
  static void quitLooper(Handler handler)
  {
     Messenger m;
     Message msg;

     msg = new Message();
     msg.what = MSG_EXIT;

     m = new Messenger(handler);

     try
     {
         m.send (msg);

     }
     catch (RemoteException e)
     {
     }

  }
  /**
   * Expects adMessageBox to be non-null; the last loop waits until the dialog thread clears the
   * field after its looper quits.
   */
  public static void closeMessageBox()
  {
       adMessageBox.cancel();
  	   while(adMessageBox.isShowing())
		   SystemClock.sleep(20);

       quitLooper(handlerMessageBox);

       while(adMessageBox != null)
           SystemClock.sleep(20);
  }
  
  public static void messageBox(final String  title,
								final String  message,
								final String  btn_name)
  {
    // An open dialog is closed first so the shared fields refer to only one dialog.
    if  (adMessageBox != null)
	{
		closeMessageBox();
	}

	// Only a dialog with a button makes the caller wait; without one this method returns at once
	// and the dialog stays until closeMessageBox.
	if  (btn_name != null)
	{
			bMessageBoxWait = true;
	}
	else
	{
			bMessageBoxWait = false;
	}

    //  The dialog runs on its own looper thread
    synchronized (oSynch)
    {
     (new Thread(){public void run()
    {
           // The new thread gets its own looper so the Handler below is bound to it and can
           // receive MSG_EXIT.
           Looper.prepare();

           if (Looper.myLooper() != null)
           {
               handlerMessageBox = new Handler() {
                   @Override
                   public void handleMessage(Message msg) {
                       switch (msg.what) {
                           //quit the looper
                           case MSG_EXIT:
                               getLooper().quit();
                               break;
                       }
                   }
               };

               AlertDialog.Builder adb = new AlertDialog.Builder(
                   AppCtrl.context);

               if (title != null) {
                   adb.setTitle(title);
               }
               if (message != null) {
                   // The message is parsed as HTML, so markup in the text is rendered.
                   adb.setMessage(Html.fromHtml(message));
               }

               if (btn_name != null) {
                   adb.setNegativeButton(btn_name,
                                         new DialogInterface.OnClickListener() {
                       //  the button is clicked
                       public void onClick(DialogInterface dialog,
                                           int whichButton) {
                           adMessageBox.cancel();
                           while (adMessageBox.isShowing()) {
                               SystemClock.sleep(20);
                           }
                           quitLooper(handlerMessageBox);
                       }
                   });
               }

               //  Visualize
               adMessageBox = adb.create();
               // Not cancelable, so the button or closeMessageBox is the only way to dismiss it.
               adMessageBox.setCancelable(false);
               adMessageBox.show();

               Looper.loop();

               // Runs only after the looper quits; clearing the fields releases the waits in
               // closeMessageBox and in the caller.
               adMessageBox = null;
               handlerMessageBox = null;
               bMessageBoxWait = false;
           }
    
    }
    }).start();
    }
    
//  With a button, wait until the dialog is closed
    while	(bMessageBoxWait == true)
    {
        // Polls every 20 ms until the dialog thread clears bMessageBoxWait.
        SystemClock.sleep(20);
    }
  }
  /**
   * True only when the stored time is at least 24 hours old or lies ahead of the clock; a missing
   * file makes writeNowTime store now and returns false.
   */
  private static	boolean  verifyTimeActivation()
  {
	String       fname;
	boolean   b;
	int       res;

	fname = getFName(4531);
	res   = cmpLastNowTime(fname);

	b     = false;

	if  (res == 0)
	{
		b = true;
	}
	else
	{
		if  (res == -1)
		{
			writeNowTime(fname);
		}

		b = false;
	}

	return  b;
  }

  /**
   * Returns 1 inside the 24-hour window, 0 outside it and -1 when the file cannot be read. The
   * hour count is truncated: 23 h 59 m gives 23, which is 1, and a clock moved back 30 minutes
   * gives 0 hours, which is also 1.
   */
  private static	int  cmpLastNowTime (String fname)
  {
	int          res;
	DataInputStream  dis;
	long             last_time;
	long             now_time;

	dis  = null;

	res  = -1;

	try
	{
		dis         = new DataInputStream(AppCtrl.context.openFileInput(fname));

		last_time = dis.readLong();

		now_time  = System.currentTimeMillis();

		//  24 hours
		res = ((  ( (  ((  ((now_time - last_time))  /1000))/60))/60) < 24)
										&&
									(((  ( (  ((  ((now_time - last_time))  /1000))/60))/60)
																		>= 0))
									?  1 : 0;
	}
	catch (Exception e)
	{
		res = -1;
	}
	finally
	{
          try
          {
            dis.close();
          }
          catch (Exception e1)
          {
          }
	}

	return  res;
  }

  private static void  writeNowTime (String fname)
  {
       DataOutputStream dos;

       dos = null;

       try
       {
           // Mode 0 is private mode and replaces any earlier content; failures are ignored.
           dos = new DataOutputStream(AppCtrl.context.openFileOutput(
               fname, 0));

           dos.writeLong(System.currentTimeMillis());
       }
       catch (Exception e)
       {
       }
       finally
       {
           try
           {
               dos.close();
           }
           catch (Exception e1)
           {
           }
       }
  }

  /**
   * Reads a length-prefixed encrypted block and compares the decrypted bytes with
   * generateActivationKey; a missing file, wrong device or any exception gives false.
   */
  private static	boolean  verifyActivationKey()
  {
	boolean   b;

	String          fname;
	DataInputStream dis;
	int             n;
	byte[]          arr;
	byte[]          ac_arr;
	byte[]          ac_etalon_arr;

	SecretKey     key;
	PBEParameterSpec params;
	Cipher          cipher;

	dis   = null;

	b     = false;

	try
	{
		key    = generateKey();
		params = createCipherParams();

		cipher = Cipher.getInstance  (new String(cipherName));

		cipher.init		  (Cipher.DECRYPT_MODE, key, params);

		fname = getFName(61105);

		dis = new DataInputStream(AppCtrl.context.openFileInput(fname));

		n    = dis.readInt();

		arr = new  byte[n];

		dis.readFully(arr);

		ac_arr = cipher.doFinal(arr);

		ac_etalon_arr = generateActivationKey();


		b      = (Arrays.equals(ac_etalon_arr,ac_arr));
	}
	catch (Exception e)
	{
	}
	finally
	{
        try
        {
          dis.close();
         }
         catch (Exception e1)
         {
         }
	}

	return  b;
  }

 private static void  saveActivationKey ()
 {
	DataOutputStream dos;

	String          fname;
	byte[]          arr;
	byte[]          ac_arr;

	SecretKey     key;
	PBEParameterSpec params;
	Cipher          cipher;

	dos = null;

	try
	{
		key    = generateKey();
		params = createCipherParams();

		cipher = Cipher.getInstance	 (new String(cipherName));

		cipher.init		(Cipher.ENCRYPT_MODE,key,params);

		fname = getFName(61105);

		// The format, an int length followed by the ciphertext, must match what
		// verifyActivationKey reads.
		dos = new DataOutputStream(AppCtrl.context.openFileOutput(fname, 0));

		arr = generateActivationKey();

		ac_arr = cipher.doFinal(arr);

		dos.writeInt(ac_arr.length);

		dos.write(ac_arr);
	}
	catch (Exception e)
	{
	}
	finally
	{
          try
          {
            dos.close();
          }
          catch (Exception e1)
          {
          }
	}
  }

  private static SecretKey generateKey()
  {
	SecretKey       key;
	String          pas;
	String   imei;
	PBEKeySpec       pbeKeySpec;
	SecretKeyFactory keyFac;

	key = null;

	try
	{
		imei       = getDeviceId();

		// portId + productId is added as ints before the string is joined; 13766 + 1234 and device
		// id "X" give "15000X".
		pas        = (portId + productId)	+ (imei)  ;

		pbeKeySpec = new PBEKeySpec(pas.toCharArray());

		keyFac = SecretKeyFactory.getInstance(new String(cipherName));

		key    = keyFac.generateSecret(pbeKeySpec);
	}
	catch (Exception e)
	{
	}

	// Null on failure, which makes cipher.init in the callers throw and their checks fail.
	return  key;
  }

  private static PBEParameterSpec createCipherParams()
  {
	// The salt comes from device-bound bytes, and the iteration count is 12.
	return  new PBEParameterSpec(generateBytes(new byte[] {	}),12);
  }

  private static String getFName(int add)
  {
	// The shifts are add >> 1 and add >> 2; for add 4531 this gives 2265 + 1234 + 1132 = 4631, so
	// each add value names a separate file for this device and ids.
	return  (getDeviceId() + "" + portId + (Math.abs((add >> (  ((1 << 1) - 1)  ))+ productId + (add >> (1 << 1)))));
  }

  private static byte[] generateActivationKey()
  {
	return  generateBytes(new byte[] {	});
  }

  /**
   * Both strings hold the same parts in reverse order and have equal length, so the XOR result
   * spans the whole string in the default charset.
   */
  private static byte[] generateBytes(byte[] b_arr)
  {
	String imei;
	String str;

	imei = getDeviceId ();
	str  = new String(b_arr);

	return  xorBytes  ((portId + "" + productId + (imei) + (str)).getBytes(),
					  ((str) + (imei) + "" + productId + portId).getBytes());
  }

  private static byte[] xorBytes(byte[] b_arr1,
								 byte[] b_arr2)
  {
	byte[] arr;
	int      i, n;

	// The output is as long as the shorter input; extra bytes of the longer one are dropped.
	n = Math.min(b_arr1.length,b_arr2.length);

	arr = new byte[n];

	for  (i = 0; i < n; i++)
	{
		arr[i] = (  ((byte)((byte)b_arr1[i] ^ b_arr2[i]))   );
	}

	return  arr;
  }

  /**
   * Uses the "phone" system service; any exception returns an empty string, which then changes
   * every derived key and file name.
   */
  private static String getDeviceId()
  {
	String res;

	res = "";

	try
	{
		TelephonyManager m = (TelephonyManager)AppCtrl.context.getSystemService("phone");

		res = m.getDeviceId();
	}
	catch (Exception e)
	{
	}

	return  res;
  }


  private static String getBuildID()
  {
        String ret_val = "";
        DataInputStream dis;
        int i;
        byte b[];

        dis = null;
        i = 0;
        try
        {

            dis = new DataInputStream(AppCtrl.getResourceAsStream
				     (new String(buildIdFName)));

            // A resource longer than 50 bytes overflows the buffer, and the catch then returns an
            // empty string.
            b = new byte[50];

            // End of stream (-1) and a real 0xFF byte both become -1, so reading stops at either.
            while ((b[i] = (byte)( (byte)dis.read() & 0xFF )) != -1)
            {
                i++;
            }
            ret_val = new String(b, 0, i );
        }
        catch (Exception e)
        {
        }
        finally
        {
            try
            {
                dis.close();
            }
            catch (Exception e1)
            {
            }
        }

        return ret_val;
  }



 /**
  * Private so that only amarketActivateURL creates an instance, for the watchdog thread.
  */
 private AndroidDefence()
 {
	
 }
 public void run()
 {
    long  now     ;
    boolean bInetConnection;
	boolean bContrProfit;

    now     = System.currentTimeMillis();

	while (true)
	{
		// Acts once activateURL has finished and an answer exists, or after ten minutes (600000
		// ms) with no answer.
		if  (	(	(bAmarketActivateURL == false)
                	&&
					(license_check_result != LICENSE_CHECK_RESULT_NONE)	)
				||
				(Math.abs(System.currentTimeMillis() - now) >= 600000)	)
		{
		    if (mChecker != null)
		    {
		         mChecker.onDestroy();
		         mChecker = null;
		    }

			// True only when htHashtable maps the str_beContentTypeValue key to the
			// str_bdContentTypeName text and the license answer was ALLOW.
			bContrProfit =
						(htHashtable.get(new String(str_beContentTypeValue)) != null)
							&&
						(new String(str_bdContentTypeName)
								.equals((String)htHashtable.get(new String(str_beContentTypeValue))))
							&&
						(license_check_result == LICENSE_CHECK_RESULT_ALLOW);

			//    a negative ActivateURLRes means the license check succeeded
			if  (  (htHashtable.put(
						(new String(activateURLRes)),
						(bContrProfit
					  ? iAmarketDefTime * (iAmarketDefCoef - 2*1)
					  : iAmarketDefTime * (iAmarketDefCoef + 2*1)) + ""
								) )
						 != htHashtable
						&&
						!(  (  ((iAmarketDefTime * (iAmarketDefCoef - 2*1)))  +"")
												.equals(
										htHashtable.get(
										(new String(activateURLRes))	))	)	)
            {
                bInetConnection = inetConnectionIsOn();
                if  (  (!bInetConnection)
                        ||
                    (license_check_result == LICENSE_CHECK_RESULT_ERROR)  )
                {
                    try
                    {
                        // With a connection the account message is shown; without one the
                        // connection message is shown, and the application is destroyed
                        // afterwards.
                        messageBox(str_warning,
                         bInetConnection ? str_need_setting_account
                                           : str_need_inet_connection,
                                             str_OK);
                    }
                    catch	(Exception e1)
                    {
                    }
                    finally
                    {
                        SystemClock.sleep(10);
                        try
                        {
                            AppCtrl.appcontrol.destroy();
                        }
                        catch (Exception e2)
                        {
                        }
                    }
                }
            }
           // The watchdog acts once and then ends its thread.
           break;
	    }
        SystemClock.sleep(100);
    }
 }

  /**
   * Compared with the decoded mode parameter; a match disables activation in needDialog and
   * activateURL.
   */
  static byte[] str_disableActivate = new byte[] {	};
  static byte[] str_bdContentTypeName	  = new byte[] {	};
  static byte[] str_beContentTypeValue = new byte[] {	};

          /**
           * Maps the three license outcomes to the sentinel objects that the polling code compares
           * by identity.
           */
          private static class MyLicenseCheckerCallback implements LicenseCheckerCallback {
         protected MyLicenseCheckerCallback()
         {
           
         }
         public void allow()
         {
           license_check_result = LICENSE_CHECK_RESULT_ALLOW;
         }

         public void dontAllow()
         {
           license_check_result = LICENSE_CHECK_RESULT_DONTALLOW;
         }

         public void applicationError(ApplicationErrorCode errorCode) {
           license_check_result = LICENSE_CHECK_RESULT_ERROR;
         }
       }

       /**
        * Passed to LicenseChecker as the key for checking server responses.
        */
       private static final String BASE64_PUBLIC_KEY = "";
}
