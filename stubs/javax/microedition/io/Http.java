// MIDP layer on Android: HttpConnection over java.net.HttpURLConnection.
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class Http implements HttpConnection
{
	private final HttpURLConnection con;

	Http(String url) throws IOException
	{
		con = (HttpURLConnection)new URL(url).openConnection();
	}

	public void setRequestMethod(String method) throws IOException
	{
		con.setRequestMethod(method);
	}

	public void setRequestProperty(String key, String value)
	{
		con.setRequestProperty(key, value);
	}

	public int getResponseCode() throws IOException
	{
		return con.getResponseCode();
	}

	public InputStream openInputStream() throws IOException
	{
		// For a status of 400 or more, HttpURLConnection throws here instead of giving the error
		// body, which MIDP's openInputStream still returns.
		return con.getInputStream();
	}

	public DataInputStream openDataInputStream() throws IOException
	{
		return new DataInputStream(openInputStream());
	}

	public OutputStream openOutputStream() throws IOException
	{
		con.setDoOutput(true);
		return con.getOutputStream();
	}

	public DataOutputStream openDataOutputStream() throws IOException
	{
		return new DataOutputStream(openOutputStream());
	}

	public void close()
	{
		con.disconnect();
	}
}
