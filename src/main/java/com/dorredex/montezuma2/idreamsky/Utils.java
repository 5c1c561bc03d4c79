package com.dorredex.montezuma2.idreamsky;

public final class Utils
{
	/**
	 * No decoder: hands back the text's own bytes, whatever the key.
	 */
	public static byte[] hexToBytes(String text, int xor, boolean utf)
	{
		return text == null ? new byte[0] : text.getBytes();
	}
}
