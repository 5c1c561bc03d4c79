/*
 * Serializes primitives, arrays and strings into a fixed-capacity byte array in little-endian
 * order, and reads them back. A single cursor, ptr, serves both reads and writes, so after
 * writing, a caller uses setPos(0) to read from the start. Writes past capacity are silently
 * dropped, while reads past the end throw ArrayIndexOutOfBoundsException.
 */
package com.dorredex.montezuma2.idreamsky;

public class DataBuffer
{
	private byte[] data;
	private int maxSize;
	public int ptr;
	public int size;

	public DataBuffer(int size)
	{
		this.size = 0;
		data = new byte[size];
		maxSize = size;
	}

	/**
	 * Wraps the given array without copying it and treats all of it as filled, with ptr at 0.
	 */
	public DataBuffer(byte[] data)
	{
		this.data = data;
		size = data.length;
		maxSize = size;
	}

	/**
	 * Returns a copy of the first size bytes, or null when size is 0.
	 */
	public byte[] getData()
	{
		byte[] tmp;

		if (size == 0)
			tmp = null;
		else
		{
			tmp = new byte[size];
			System.arraycopy(data, 0, tmp, 0, size);
		}

		return tmp;
	}

	public void setPos(int pos)
	{
		// A position at or past capacity is ignored; a negative position is accepted and fails on
		// the next read or write.
		if (pos < maxSize)
			ptr = pos;
	}

	public int getSize()
	{
		return size;
	}

	public int read()
	{
		// The mask gives 0..255 instead of a sign-extended negative, so the shifted ORs in the
		// wider readers keep their high bits clear: byte 0xFF yields 255, not -1.
		return data[ptr++] & 0xFF;
	}

	public byte readByte()
	{
		return (byte) read();
	}

	public boolean readBoolean()
	{
		return read() != 0;
	}

	public short readShort()
	{
		// The low byte comes first, so bytes 0x34 then 0x12 give 0x1234.
		int res = read();
		res |= (read() << 8);

		return (short) res;
	}

	public int readInt()
	{
		int res = read();
		res |= (read() << 8);
		res |= (read() << 16);
		res |= (read() << 24);

		return res;
	}

	public long readLong()
	{
		// Each byte is widened to long before shifting, because an int shift of 32 or more wraps
		// its distance.
		long res = read();
		res |= ((long) read() << 8);
		res |= ((long) read() << 16);
		res |= ((long) read() << 24);
		res |= ((long) read() << 32);
		res |= ((long) read() << 40);
		res |= ((long) read() << 48);
		res |= ((long) read() << 56);

		return res;
	}

	public byte[] readArray()
	{
		// The 16-bit length prefix is read as unsigned, 0..65535. Length 0 yields null, so null
		// and empty arrays written by write(byte[]) both come back as null.
		int length = readShort() & 0xFFFF;

		if( 0 != length )
		{
			byte[] res = new byte[length];

			for (int i = 0; i < length; i++)
			{
				res[i] = (byte) read();
			} 

			return res;
		}
		
		return null;
	}

	public byte[] readBigArray()
	{
		// This reader expects a 4-byte length prefix, unlike the 2-byte prefix used by the other
		// array readers.
		int length =readInt();

		if( 0 != length )
		{
			byte[] res = new byte[length];

			for (int i = 0; i < length; i++)
			{
				res[i] = (byte) read();
			} 

			return res;
		}
		
		return null;
	}
	
	
	public short[] readShortArray()
	{
		int length = readShort() & 0xFFFF;

		if( 0 != length )
		{
			short[] res = new short[length];

			for (int i = 0; i < length; i++)
			{
				res[i] = readShort();
			} 

			return res;
		}
		
		return null;
	}
	
	public int[] readIntArray()
	{
		int length = readShort() & 0xFFFF;
		
		if( 0 != length )
		{
			int[] res = new int[ length ];
			
			for( int i = 0; i < length; i++ )
			{
				res[ i ] = readInt();
			}
			
			return res;
		}
		
		return null;
	}
	
	public String readString()
	{
		byte[] bytes = readArray();
		// an empty string is stored with length 0 and read back as null
		return (bytes == null) ? "" : new String(bytes);
	}

	public void write(byte value)
	{
		if (ptr < maxSize)
		{
			data[ptr++] = value;

			// size only grows, so rewriting earlier bytes after setPos keeps the larger size.
			if (ptr > size)
				size = ptr;
		}
	}
	
	public void write(boolean value)
	{
		if (value)
			write((byte) 1);
		else
			write((byte) 0);
	}

	public void write(short value)
	{
		write((byte) (value & 0xff));
		write((byte) ((value >> 8) & 0xff));
	}

	public void write(int value)
	{
		write((byte) (value & 0xff));
		write((byte) ((value >> 8) & 0xff));
		write((byte) ((value >> 16) & 0xff));
		write((byte) ((value >> 24) & 0xff));
	}

	public void write(long value)
	{
		write((byte) (value & 0xff));
		write((byte) ((value >> 8) & 0xff));
		write((byte) ((value >> 16) & 0xff));
		write((byte) ((value >> 24) & 0xff));
		write((byte) ((value >> 32) & 0xff));
		write((byte) ((value >> 40) & 0xff));
		write((byte) ((value >> 48) & 0xff));
		write((byte) ((value >> 56) & 0xff));
	}

	public void write(byte[] array)
	{
		if (array == null)
			write((short) 0);
		else
		{
			write((short) array.length);

			for (int i = 0; i < array.length; i++)
			{
				write(array[i]);
			}
		}
	}

	public void write(short[] array)
	{
		if (array == null)
			write((short) 0);
		else
		{
			write((short) array.length);

			for (int i = 0; i < array.length; i++)
			{
				write(array[i]);
			}
		}
	}
	
	
	public void write(int[] array)
	{
		if( null == array )
		{
			write( ( short ) 0 );
		}
		else
		{
			write( ( short ) array.length );
			
			for( int i = 0; i < array.length; i++ )
			{
				write( array[ i ] );
			}
		}
	}
	
	public void write(String s)
	{
		write(s.getBytes());
	}
}
