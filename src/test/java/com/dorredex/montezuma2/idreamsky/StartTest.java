/*
 * Checks the start in name order. a starts the app and expects the main menu to be current. b then
 * sets a probe screen on that running game and checks that a tap at (400, 300) reaches it
 * unchanged, on both press and release. c writes a store twice and reads back only the last bytes.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

@RunWith(MidpRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest
{
	@Test
	public void a_startFromAppCtrlRunsGameInit()
	{
		Play.start();
		assertTrue(GameView.isInited);
		assertSame(Game.menu, Play.current());
	}

	@Test
	public void b_touchReachesCurrentScreenAtStageCoordinates()
	{
		final int[] got = new int[4];
		UI_GameScreen probe = new UI_GameScreen()
		{
			public void paintUI()
			{
				start();
			}

			public void pointerPressed(int x, int y)
			{
				got[0] = x;
				got[1] = y;
			}

			public void pointerReleased(int x, int y)
			{
				got[2] = x;
				got[3] = y;
			}
		};
		GameView.setCurrent(probe);
		assertTrue(Play.waitFor(() -> Play.current() == probe, 3000));
		Play.sleep(200);
		Play.tap(400, 300);
		// Touch-stage coordinates equal the tapped ones here: press and release both get (400,
		// 300).
		assertArrayEquals(new int[]{400, 300, 400, 300}, got);
	}

	@Test
	public void c_savedDataComesBackFromAStoreOpenedAnew()
	{
		byte[] data = {7, 0, -1, 42};
		Game.saveData("t_store", data);
		assertArrayEquals(data, Game.loadData("t_store"));
		// A shorter overwrite must read back as just the new byte, with no rest of the old data.
		Game.saveData("t_store", new byte[]{1});
		assertArrayEquals(new byte[]{1}, Game.loadData("t_store"));
	}
}
