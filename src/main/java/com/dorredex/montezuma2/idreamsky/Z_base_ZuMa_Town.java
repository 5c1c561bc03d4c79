/*
 * Keeps a running count of collected gems for each of seven kinds and turns it into bytes and
 * back: one count byte, then one int per kind.
 */
package com.dorredex.montezuma2.idreamsky;

/**
 * Gems collected in a mode, per kind.
 */
public class Z_base_ZuMa_Town
{
	public static final int KINDS = 7;
	public int[] gems = new int[KINDS];

	public Z_base_ZuMa_Town()
	{
	}

	public Z_base_ZuMa_Town(byte[] data)
	{
		if (data != null)
		{
			DataBuffer db = new DataBuffer(data);
			int n = db.read();
			// Reading stops at the smaller of the stored count and KINDS, so a shorter record
			// leaves the later kinds at zero and the extra ints of a longer one are skipped.
			for (int i = 0; i < n && i < KINDS; i++)
			{
				gems[i] = db.readInt();
			}
		}
	}

	public byte[] getData()
	{
		DataBuffer db = new DataBuffer(1 + KINDS * 4);
		db.write((byte)KINDS);
		for (int i = 0; i < KINDS; i++)
		{
			db.write(gems[i]);
		}
		return db.getData();
	}

	public void add(int[] kinds)
	{
		for (int i = 0; i < kinds.length && i < KINDS; i++)
		{
			gems[i] += kinds[i];
		}
	}

	public int total()
	{
		int n = 0;
		for (int i = 0; i < KINDS; i++)
		{
			n += gems[i];
		}
		return n;
	}
}
