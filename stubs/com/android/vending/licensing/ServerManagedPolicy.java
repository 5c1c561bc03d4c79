// Stand-in for the licence-server client, which cannot be had: a policy that keeps nothing.
package com.android.vending.licensing;

import android.content.Context;

import java.util.Hashtable;

public class ServerManagedPolicy implements Policy
{
	public ServerManagedPolicy(Context context, Obfuscator obfuscator, Hashtable table, byte[] a, byte[] b, byte[] c)
	{
	}
}
