package com.dorredex.montezuma2.idreamsky;

/**
 * The levels of the current mode, one text row each: gem kinds, goal (points), time (seconds,
 * 0 none), moves (0 none), the player.gameMode a win raises to. '#' starts a comment line.
 */
public final class Z_base_ZuMa_Levels
{
	public static String file;
	public static int count;
	public static int[] kinds, goal, time, moves, mode;

	public static void loadLevels(String name)
	{
		if (name.equals(file))
		{
			return;
		}
		String text = UI_StringManager.readText("/" + name);
		if (text != null)
		{
			parse(text);
			file = name;
		}
	}

	public static void parse(String text)
	{
		String[] rows = text.split("\n");
		int[][] v = new int[rows.length][];
		count = 0;
		for (int i = 0; i < rows.length; i++)
		{
			String r = rows[i].trim();
			if (r.length() > 0 && r.charAt(0) != '#')
			{
				String[] f = r.split("\\s+");
				v[count] = new int[5];
				for (int j = 0; j < 5; j++)
				{
					v[count][j] = Integer.parseInt(f[j]);
				}
				count++;
			}
		}
		kinds = new int[count];
		goal = new int[count];
		time = new int[count];
		moves = new int[count];
		mode = new int[count];
		for (int i = 0; i < count; i++)
		{
			kinds[i] = v[i][0];
			goal[i] = v[i][1];
			time[i] = v[i][2];
			moves[i] = v[i][3];
			mode[i] = v[i][4];
		}
	}
}
