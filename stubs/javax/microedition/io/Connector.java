// MIDP layer on Android: opens http and https connections.
package javax.microedition.io;

import java.io.IOException;

public class Connector
{
	public static Connection open(String url) throws IOException
	{
		if (!url.startsWith("http://") && !url.startsWith("https://"))
		{
			throw new IOException("unsupported " + url);
		}
		return new Http(url);
	}
}
