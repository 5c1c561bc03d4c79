// Stand-in for the licence-server client, which cannot be had: keeps nothing.
package com.android.vending.licensing;

public class AESObfuscator implements Obfuscator
{
	public AESObfuscator(byte[] salt, String applicationId, String deviceId)
	{
	}
}
