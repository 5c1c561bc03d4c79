package com.dorredex.montezuma2.idreamsky;

/**
 * A player. ID is a unique number as text: it names the profile's RecordStore and is the
 * player's key in Records. Data layout: ID string, name string, sex byte, gameMode byte.
 */
public class Profile
{
	/**
	 * The highest ID made or read in this run; a new ID is always above it.
	 */
	private static int lastID = -1;

	public String ID;
	public String name;
	public int sex;
	/**
	 * Modes open: 0 quest, 1 quest and endless, 2 all three.
	 */
	public int gameMode;

	public Profile(String name, int sex)
	{
		this.name = name;
		this.sex = sex;
		int id = (int)(System.currentTimeMillis() & 0x7fffffff);
		if (id <= lastID)
			id = lastID + 1;
		lastID = id;
		ID = Integer.toString(id);
	}

	public Profile(byte[] data)
	{
		DataBuffer db = new DataBuffer(data);
		ID = db.readString();
		name = db.readString();
		sex = db.read();
		gameMode = db.read();
		int id = Integer.parseInt(ID);
		if (id > lastID)
			lastID = id;
	}

	public byte[] getData()
	{
		DataBuffer db = new DataBuffer(128);
		db.write(ID);
		db.write(name);
		db.write((byte)sex);
		db.write((byte)gameMode);
		return db.getData();
	}
}
