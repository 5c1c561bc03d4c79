package com.dorredex.montezuma2.idreamsky;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start command (README): runs the app under Robolectric and plays the script named by
 * -Dscript, one command a line: tap X Y, drag X1 Y1 X2 Y2, key NAME, wait MS, shot FILE.png.
 */
@RunWith(MidpRunner.class)
public class Host
{
	@Test
	public void run() throws Exception
	{
		Play.start();
		String script = System.getProperty("script", "");
		for (String line : script.length() > 0 ? Files.readAllLines(Paths.get(script)) : java.util.List.<String>of())
		{
			String[] w = line.trim().split("\\s+");
			int[] n = new int[w.length];
			for (int i = 1; i < w.length; i++)
			{
				n[i] = w[0].equals("key") || w[0].equals("shot") ? 0 : Integer.parseInt(w[i]);
			}
			System.out.println("> " + line);
			if (w[0].equals("tap"))
			{
				Play.tap(n[1], n[2]);
			}
			else if (w[0].equals("drag"))
			{
				Play.drag(n[1], n[2], n[3], n[4]);
			}
			else if (w[0].equals("key"))
			{
				Play.key(w[1]);
			}
			else if (w[0].equals("wait"))
			{
				Play.sleep(n[1]);
			}
			else if (w[0].equals("shot"))
			{
				Play.shot(w[1]);
			}
		}
	}
}
