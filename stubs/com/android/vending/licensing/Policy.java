// Stand-in for the licence-server client, which cannot be had: a licence policy (no state).
package com.android.vending.licensing;

public interface Policy
{
}
