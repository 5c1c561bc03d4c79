/*
 * Static helpers for the game's integer-only math and UI. It provides a bounded random number,
 * 16.16 fixed-point conversions, an integer square root, and a table-driven arccosine that
 * getAngle uses to measure the direction from one point to another. getNearPoint uses that angle
 * to move a selection to the closest point in a pressed direction. The rest scales images by
 * nearest neighbour, formats times and ranks arrays.
 */
package com.dorredex.montezuma2.idreamsky;

import java.lang.reflect.Array;
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class GameUtil 
{
	/**
	 * Seeded once from the clock when the class loads and shared by every getRandom call.
	 */
	private static Random rnd = new Random(System.currentTimeMillis());
	/**
	 * Returns a value in 0..n-1 for positive n, folding negatives first: nextInt -7 with n 5 gives
	 * -(-7 % 5) = 2, then 2 % 5 = 2. An n of zero throws ArithmeticException.
	 */
	public static int getRandom(int n)
	{
		int number = rnd.nextInt();
		if (number <= 0)
		{
			number = -(number % n);
		}
		return (number % n);
	}
	
	/* Fixed-point notation */
	public static final int FIXED		= 16;
	/**
	 * 16.16 format: 3 becomes 196608; fixed2Int shifts back arithmetically, so negative values
	 * round toward negative infinity.
	 */
	public static final int int2Fixed	(int num)			{ return num << FIXED; }
	public static final int fixed2Int	(int num)			{ return num >> FIXED;  }
	/**
	 * The dividend is widened to long before shifting so it cannot overflow int; a zero b throws
	 * ArithmeticException.
	 */
	public static final int fixDiv		(int a, int b)		{ return (int) (((long) a << FIXED) / b); }
	/**
	 * The product is formed in long and shifted back: 3.0 (196608) times 0.5 (32768) gives 98304,
	 * which is 1.5.
	 */
	public static final int fixMul		(int a, int b)		{ return (int) (((long) a * b)  >> FIXED); }
	
	/* Math functions */
	public static final int abs(int n) { return (n < 0 ? -n : n); }
	public static final int sign(int n) { return (n == 0 ? 0 : (n < 0 ? -1 : 1)); }
	
	/**
	 * Newton iteration that stops as soon as the estimate stops shrinking, giving the floor root:
	 * L 10 runs 5, 3, 3 and returns 3. Zero or negative input returns 0.
	 */
	public static int sqrt(int L)
	{
		int rslt = L, div = L;
		if (L > 0)
		{
			do
			{
				div = (div + L / div) >> 1;
				
				if (rslt > div)
				{
					rslt = div;
				}
				else
				{
					return rslt;
				}
			}
			while (true);
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * 180 values falling from 100 to -100; acos treats the index as an angle in whole degrees.
	 */
	private static final int[] acosdata = 
	{
		100, 100, 99, 99, 99, 99, 99, 99, 99, 
		98, 98, 98, 97, 97, 97, 96, 96, 95, 
		95, 94, 93, 93, 92, 92, 91, 90, 89, 
		89, 88, 87, 86, 85, 84, 83, 82, 81, 
		80, 79, 78, 77, 76, 75, 74, 73, 71, 
		70, 69, 68, 66, 65, 64, 62, 61, 60, 
		58, 57, 55, 54, 53, 51, 50, 48, 46, 
		45, 43, 42, 40, 39, 37, 35, 34, 32, 
		30, 29, 27, 25, 24, 22, 20, 19, 17, 
		15, 13, 12, 10, 8, 7, 5, 3, 1,
		0, -1, -3, -5, -6, -8, -10, -12, -13, 
		-15, -17, -18, -20, -22, -24, -25, -27, -29, 
		-30, -32, -34, -35, -37, -38, -40, -42, -43, 
		-45, -46, -48, -49, -51, -52, -54, -55, -57, 
		-58, -60, -61, -62, -64, -65, -66, -68, -69, 
		-70, -71, -73, -74, -75, -76, -77, -78, -79, 
		-80, -81, -82, -83, -84, -85, -86, -87, -88, 
		-89, -89, -90, -91, -91, -92, -93, -93, -94, 
		-95, -95, -96, -96, -96, -97, -97, -98, -98, 
		-98, -99, -99, -99, -99, -99, -99, -99, -100, 
	};
	
	/**
	 * Returns the first index i with acosdata[i] >= p >= acosdata[i+1], so the result is 0..178: p
	 * 100 gives 0, p 0 gives 89, p -100 gives 178. Input outside -100..100 falls through to 0.
	 */
	public static int acos(int p)
	{
		for (int i = 0; i < 179; ++i)
		{
			if (acosdata[i] >= p && acosdata[i + 1] <= p)
			{
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Angle in degrees, 0..360, from anchor (ax, ay) to (x, y), measured from the leftward
	 * reference vector (-100, 0). A point straight left gives 0, above gives 89, right gives 178
	 * and below gives 271.
	 */
	public static int getAngle(int ax, int ay, int x, int y)
	{
		int xA = -100, yA = 0;
		int xB = x - ax, yB = y - ay;
		
		// The cosine is scaled to hundredths, and the reference length is always 100. If the two
		// points coincide, the divisor is zero.
		int ff = (xA * xB + yA * yB) * 100 / (sqrt(xA * xA + yA * yA) * sqrt(xB * xB + yB * yB));
		
		int alpha = acos(ff);
		// Because yA is 0, this reduces to -100 * yB, which is negative when the target has a
		// larger y than the anchor. Such angles are mirrored into the upper half of the circle.
		if ((xA * yB + yA * xB) < 0)
		{
			alpha = 360 - alpha;
		}
		return alpha;
	}
	
	/**
	 * Linear interpolation from n1 to n2 at step pos of len: 10, 30, 4, 1 gives 15. A len of 0
	 * returns n2.
	 */
	public static final int getPos(int n1, int n2, int len, int pos) { return (len == 0 ? n2 : (((n2 - n1) * pos) / len) + n1); }
	
	/**
	 * From points[ret], finds the nearest non-null point inside the 90-degree sector of the
	 * pressed direction. The direction only counts when key[direct] is 1. Returns ret unchanged
	 * when nothing qualifies. points[ret] must be non-null.
	 */
	public static int getNearPoint(int ret, int direct, int[][] points, int[] key)
	{
		int k = 0;
		int[][] delta = new int[points.length][5];
		int len = points.length;
		if (direct >= 0 && direct <= 3)
		{
			for (int i = 0; i < len; i++)
			{
				if (points[i] != null)
				{
					boolean flag = false;
					int dx = points[ret][0] - points[i][0];
					int dy = points[ret][1] - points[i][1], angle = 0;
					if (direct >= 0 && direct <= 3 && key[direct] == 1)
					{
						if (ret != i)
						{
							angle = getAngle(points[ret][0], points[ret][1], points[i][0], points[i][1]);
						}
						// The sectors follow getAngle's layout: right is around 178, up around 89,
						// down around 271, and left wraps through 0.
						if (direct == GameView.KEY_RIGHT && angle > 135 && angle <= 225) 
							flag = true;
						if (direct == GameView.KEY_LEFT && ((angle < 45 && angle >= 0) || angle >= 315))
							flag = true;
						if (direct == GameView.KEY_UP && angle >= 45 && angle <= 135)
							flag = true;
						if (direct == GameView.KEY_DOWN && angle > 225 && angle < 315)
							flag = true;
					}
					if (i != ret && flag)
					{
						delta[k][0] = i;
						delta[k][1] = sqrt(dx * dx + dy * dy);
						delta[k][2] = angle;
						delta[k][3] = abs(dx);
						delta[k][4] = abs(dy);
						k++;
					}
				}
			}
		}
		// Picks the smallest distance, and the earlier index wins ties. Only distances under 10000
		// can win; if none are under it, the result is 0.
		if (k != 0)
		{			
			int sum = 10000;
			ret = 0;
			for (int i = 0; i < k; ++i)
				if (delta[i][1] < sum)
				{
					sum = delta[i][1];
					ret = delta[i][0];
				}
		}
		return ret;
	}
	
	/**
	 * Same search over the first count items, skipping null and disabled ones and comparing their
	 * point coordinates.
	 */
	public static int getNearPoint(int ret, int direct, UI_ItemMon[] items, int count, int[] key)
	{
		int k = 0;
		int[][] delta = new int[count][5];
		int len = count;
		if (direct >= 0 && direct <= 3)
		{
			for (int i = 0; i < len; ++i)
			{
				if (items[i] != null && items[i].enabled)
				{
					boolean flag = false;
					int dx = items[ret].point[0] - items[i].point[0];
					int dy = items[ret].point[1] - items[i].point[1], angle = 0;
					if (direct >= 0 && direct <= 3 && key[direct] == 1)
					{
						if (ret != i) 
							angle = getAngle(items[ret].point[0], items[ret].point[1], items[i].point[0], items[i].point[1]);
						if (direct == GameView.KEY_RIGHT && angle > 135 && angle <= 225)
							flag = true;
						if (direct == GameView.KEY_LEFT && ((angle < 45 && angle >= 0) || angle >= 315))
							flag = true;
						if (direct == GameView.KEY_UP && angle >= 45 && angle <= 135)
							flag = true;
						if (direct == GameView.KEY_DOWN && angle > 225 && angle < 315)
							flag = true;
					}
					if (i != ret && flag)
					{
						delta[k][0] = i;
						delta[k][1] = sqrt(dx * dx + dy * dy);
						delta[k][2] = angle;
						delta[k][3] = abs(dx);
						delta[k][4] = abs(dy);
						k++;
					}
				}
			}
		}
		if (k != 0)
		{			
			int sum = 10000;
			ret = 0;
			for (int i = 0; i < k; ++i)
				if (delta[i][1] < sum)
				{
					sum = delta[i][1];
					ret = delta[i][0];
				}
		}
		return ret;
	}
	
	/**
	 * Nearest-neighbour scale to w by h, returned as ARGB pixels row by row. Steps use 10
	 * fractional bits: source width 100 to w 50 gives dx 2048, so every second pixel is taken. One
	 * source row is fetched per output row.
	 */
	public static int [] resizeImg(Image img, int w, int h)
	{
		int[] res = new int[w*h];
		int imgW = img.getWidth(), imgH = img.getHeight();
		int [] row = new int[imgW];
		int i, j, rx, ry, x, y, c, dx, dy;
		int destPtr = 0;
		dx = (imgW << 10) / w;
		dy = (imgH << 10) / h;
		for (i=0, x=0, y=0, j=0; i < h; i++, y+=dy)
		{
			ry = y >> 10;
			if (ry >= imgH) {ry = imgH-1;}
			img.getRGB(row, 0, imgW, 0, ry, imgW, 1);
			for (x=0, j=0; j < w; j++, x+=dx)
			{
				rx = x >> 10;
				if (rx >= imgW) {rx = imgW-1;}
				c = row[rx];
				res[destPtr++] = c; 
			}
		}
		return res;
	}
	
	/**
	 * Format time in secs to string. Time format is MM:SS
	 * @param time Time in seconds
	 * @return String time
	 */
	public static String formatTimeString(int time)
	{
		String timeString = "";
		// 125 seconds gives 2 and 5, formatted as "02:05"; minutes above 99 simply print more
		// digits.
		int minutes = time / 60;
		int seconds = time % 60;
		
		if (minutes < 10) timeString = "0";
		timeString += Integer.toString(minutes) + ":";
		
		if (seconds < 10) timeString += "0";
		timeString += Integer.toString(seconds);
		
		return timeString;
	}
	
	/**
	 * Returns indices of data ordered from highest to lowest value; data itself is not reordered.
	 * [1, 3, 2] yields [1, 2, 0]. Runs in quadratic time.
	 */
	public static int[] sortLo(int[] data)
	{
		int numSort = data.length;
		int[] sort = new int[numSort];
		int i, j;
		
		for (i = 0; i < numSort; ++i)
		{
			sort[i] = i;
		}
		
		for (i = 0; i < numSort; ++i)
		{
			for (j = 0; j < numSort; ++j)
			{
				if (data[sort[i]] > data[sort[j]])
				{
					int t = sort[i]; sort[i] = sort[j]; sort[j] = t;
				}
			}
		}
		return sort;
	}
}
