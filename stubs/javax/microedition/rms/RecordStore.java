// MIDP layer on Android: a record store kept in one file under files/rms, written on every change.
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.midlet.AppCtrl;

public class RecordStore
{
	private final File file;
	private final TreeMap<Integer, byte[]> records = new TreeMap<Integer, byte[]>();

	private RecordStore(File file)
	{
		this.file = file;
	}

	private static File file(String name)
	{
		File dir = new File(AppCtrl.context.getFilesDir(), "rms");
		dir.mkdirs();
		try
		{
			return new File(dir, URLEncoder.encode(name, "UTF-8"));
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each call reads the file into a new instance, so two opens of one name do not share records;
	 * MIDP returns the same open object.
	 */
	public static synchronized RecordStore openRecordStore(String name, boolean create) throws RecordStoreException
	{
		RecordStore rs = new RecordStore(file(name));
		if (!rs.file.exists())
		{
			if (!create)
			{
				throw new RecordStoreNotFoundException(name);
			}
			rs.save();
			return rs;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(rs.file)))
		{
			for (int n = in.readInt(); n > 0; n--)
			{
				int id = in.readInt();
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				rs.records.put(id, b);
			}
		}
		catch (IOException e)
		{
			throw new RecordStoreException(e.toString());
		}
		return rs;
	}

	public static synchronized void deleteRecordStore(String name) throws RecordStoreException
	{
		if (!file(name).delete())
		{
			throw new RecordStoreNotFoundException(name);
		}
	}

	private void save() throws RecordStoreException
	{
		synchronized (RecordStore.class)
		{
			try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file)))
			{
				out.writeInt(records.size());
				for (Map.Entry<Integer, byte[]> r : records.entrySet())
				{
					out.writeInt(r.getKey());
					out.writeInt(r.getValue().length);
					out.write(r.getValue());
				}
			}
			catch (IOException e)
			{
				throw new RecordStoreException(e.toString());
			}
		}
	}

	public int getNumRecords()
	{
		return records.size();
	}

	/** Ids start at 1. */
	public int addRecord(byte[] data, int off, int len) throws RecordStoreException
	{
		int id = records.isEmpty() ? 1 : records.lastKey() + 1;
		records.put(id, java.util.Arrays.copyOfRange(data, off, off + len));
		save();
		return id;
	}

	public void setRecord(int id, byte[] data, int off, int len) throws RecordStoreException
	{
		if (!records.containsKey(id))
		{
			throw new InvalidRecordIDException("record " + id);
		}
		records.put(id, java.util.Arrays.copyOfRange(data, off, off + len));
		save();
	}

	public byte[] getRecord(int id) throws RecordStoreException
	{
		byte[] b = records.get(id);
		if (b == null)
		{
			throw new InvalidRecordIDException("record " + id);
		}
		// A record with no data gives an empty array here, where MIDP's getRecord gives null.
		return b.clone();
	}

	/**
	 * Does nothing, so the store stays usable; MIDP then throws RecordStoreNotOpenException on
	 * further use.
	 */
	public void closeRecordStore() throws RecordStoreException
	{
	}
}
