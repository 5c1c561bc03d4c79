// Stand-in for the licence-server client, which cannot be had: obfuscates stored licence data.
package com.android.vending.licensing;

public interface Obfuscator
{
}
