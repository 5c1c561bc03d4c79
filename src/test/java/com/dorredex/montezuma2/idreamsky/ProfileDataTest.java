/*
 * Checks profile serialisation and the save stores directly, without a start, and holds the
 * helpers that the other profile tests share. seed writes two known profiles through Game's save
 * methods, then resets the statics, so a later start or load has to bring everything back from the
 * store. openHeroes, tap and tapItem drive the menu to the profile screen and tap rectangle
 * centres. The tests round-trip a profile through getData, reload seeded data, and move a store
 * saved under the old name to the new one, upgrading its quest and endless data.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import javax.microedition.midlet.AppCtrl;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Profile data and the saved stores, without a start; also the helpers of the Profile*Test classes.
 */
@RunWith(MidpRunner.class)
public class ProfileDataTest
{
	/**
	 * Writes two profiles (ANNA: options 0, BEN: language 1, volume 30, quest score 1234) and a
	 * record row to the global store named store, then clears the statics.
	 */
	static Profile[] seed(String store, int current) throws Exception
	{
		// The context is set here because no start has run to set it.
		AppCtrl.context = RuntimeEnvironment.getApplication();
		Game.records = new Records();
		Records.recordsName[0][0] = "BEN";
		// The second argument is the sex: ANNA 1, BEN 0.
		Profile a = new Profile("ANNA", 1), b = new Profile("BEN", 0);
		Game.profiles = new Profile[]{a, b};
		// saveProfile stores the current statics for profile i, so each profile's options and
		// score are set just before its call.
		Game.isOption = new byte[]{0, 0, 0, 0, 50, 50};
		Game.saveProfile(0);
		Game.isOption = new byte[]{1, 1, 0, 1, 30, 70};
		Game.questScore = 1234;
		Game.saveProfile(1);
		Game.playerNum = current;
		Game.save();
		// For the old name, the bytes are copied there and the new store is deleted, so the data
		// exists only under the old name.
		if (store.equals(Game.RSNAME_OLD))
		{
			Game.saveData(store, Game.loadData(Game.RSNAME));
			RecordStore.deleteRecordStore(Game.RSNAME);
		}
		// Values unlike both seeds, so that a test can see a load really restored them.
		Game.isOption = new byte[]{0, -1, 0, -1, 50, 50};
		Game.questScore = 0;
		Game.profiles = null;
		Game.playerNum = 0;
		Records.recordsName[0][0] = "PLAYER";
		return new Profile[]{a, b};
	}

	/**
	 * From the main menu through Options to the profile screen.
	 */
	static void openHeroes()
	{
		// The item with ID 4 opens the options menu.
		for (int i = 0; i < Game.menu.itemsCount; i++)
		{
			if (Game.menu.items[i].ID == 4)
				tap(Game.menu.items[i].rect);
		}
		assertEquals(MainMenu.MENU_OPTIONS, Game.menu.numMenu);
		// Rectangle 4 of the options layout opens the profile screen.
		tap(UI_Loader.getAnimationRect(Game.menu.animModel[0], Game.stageTouch)[4]);
		assertTrue("profile screen", Play.waitFor(() -> Play.current() instanceof Z_base_ZuMa_Heroes, 5000));
		Play.sleep(150);
	}

	static void tap(int[] r)
	{
		// Rectangles are {left, top, right, bottom}; the tap goes to their centre, e.g. {40, 48,
		// 180, 80} gives (110, 64).
		Play.tap((r[0] + r[2]) >> 1, (r[1] + r[3]) >> 1);
	}

	static void tapItem(int item)
	{
		tap(Z_base_ZuMa_Heroes.itemRect(item));
	}

	@Test
	public void profileKeepsItsDataAndIdsStayUnique()
	{
		Profile p = new Profile("ZED", 1);
		p.gameMode = 2;
		// Rebuilding from getData must keep ID, name, sex and game mode.
		Profile q = new Profile(p.getData());
		assertEquals(p.ID, q.ID);
		assertEquals("ZED", q.name);
		assertEquals(1, q.sex);
		assertEquals(2, q.gameMode);
		// Each new profile gets a new ID, and a later profile gets a larger one: s, made after q,
		// has the higher number.
		Profile r = new Profile("A", 0), s = new Profile("B", 0);
		assertNotEquals(r.ID, s.ID);
		assertTrue(Integer.parseInt(s.ID) > Integer.parseInt(q.ID));
	}

	@Test
	public void saveAndLoadGiveBackProfilesOptionsAndRecords() throws Exception
	{
		// BEN, profile 1, is the current one in the store.
		Profile[] p = seed(Game.RSNAME, 1);
		Game.load();
		Game.loadProfile(Game.playerNum);
		assertEquals(2, Game.profiles.length);
		assertEquals(p[0].ID, Game.profiles[0].ID);
		assertEquals("ANNA", Game.profiles[0].name);
		assertEquals(1, Game.profiles[0].sex);
		assertSame(Game.profiles[1], Game.player);
		assertEquals(30, Game.isOption[Game.OPTION_MUSIC_VOLUME]);
		assertEquals(1, Game.isOption[Game.OPTION_LANG]);
		assertEquals(1234, Game.questScore);
		assertEquals("BEN", Records.recordsName[0][0]);
	}

	@Test
	public void oldStoreIsTakenOverAndItsSnapshotsUpgraded() throws Exception
	{
		AppCtrl.context = RuntimeEnvironment.getApplication();
		Game.records = new Records();
		Game.profiles = new Profile[]{new Profile("OLD", 0)};
		Game.playerNum = 0;
		// A 510-byte quest snapshot and a 2-byte endless one, to be saved and upgraded on load.
		Game.questData = new byte[510];
		Game.questData[506] = 5;
		Game.questData[507] = 1;
		Game.questData[508] = 9;
		Game.endlessData = new byte[]{7, 8};
		Game.saveProfile(0);
		Game.save();
		// Moves the saved bytes under the old store name and removes the new store.
		Game.saveData(Game.RSNAME_OLD, Game.loadData(Game.RSNAME));
		RecordStore.deleteRecordStore(Game.RSNAME);
		Game.profiles = null;
		Game.questData = Game.endlessData = null;

		Game.load();
		Game.loadProfile(0);
		assertEquals("OLD", Game.player.name);
		// The load removes the old store and writes the new one.
		assertNull(Game.loadData(Game.RSNAME_OLD));
		assertNotNull(Game.loadData(Game.RSNAME));
		// After the upgrade, endless data has a leading 2, and the quest snapshot has 511 bytes,
		// with bytes 506 to 509 reading 6, 1, 2, 9.
		assertArrayEquals(new byte[]{2, 7, 8}, Game.endlessData);
		assertEquals(511, Game.questData.length);
		assertArrayEquals(new byte[]{6, 1, 2, 9}, java.util.Arrays.copyOfRange(Game.questData, 506, 510));
	}
}
