// Stand-in for the licence-server client, which cannot be had: every check is refused.
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker
{
	public LicenseChecker(Context context, Policy policy, String publicKey)
	{
	}

	/** Always answers dontAllow, at once. */
	public void checkAccess(LicenseCheckerCallback callback)
	{
		callback.dontAllow();
	}

	public void onDestroy()
	{
	}
}
