package com.dorredex.montezuma2.idreamsky;

/**
 * CRC-32 of a text, and the hidden defence values, which stay empty.
 */
public final class CRC32
{
	public static final byte[][] DEFENCE_SERVER = { {} };
	public static final int DEFENCE_SMS_XOR_PARAM = 0;

	public static long calculate(String text)
	{
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(text.getBytes());
		return crc.getValue();
	}
}
