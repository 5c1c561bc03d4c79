// MIDP layer on Android: a generic connection.
package javax.microedition.io;

import java.io.IOException;

public interface Connection
{
	void close() throws IOException;
}
