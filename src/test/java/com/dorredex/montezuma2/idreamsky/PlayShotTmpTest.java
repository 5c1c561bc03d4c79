package com.dorredex.montezuma2.idreamsky;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayShotTmpTest
{
	@Test
	public void shots() throws Exception
	{
		Play.start();
		Play.toMainMenu(false);
		Play.shot("/tmp/play_s0.png");
		PlayLevelTest.mode(0);
		Play.sleep(300);
		Play.shot("/tmp/play_s1.png");
		Z_base_ZuMa_Match3 g = PlayLevelTest.level(0);
		PlayLevelTest.cell(9);
		Play.key("right");
		Play.sleep(300);
		Play.shot("/tmp/play_s2.png");
		g.goal = 1;
		PlayLevelTest.move(g);
		Play.sleep(300);
		Play.shot("/tmp/play_s3.png");
		Play.waitFor(() -> Play.current() == Game.quest, 5000);
		Play.sleep(300);
		Play.shot("/tmp/play_s4.png");
		GameView.setCurrent(new Z_base_ZuMa_BonusLevel());
		Play.sleep(500);
		Play.shot("/tmp/play_s5.png");
		GameView.setCurrent(Game.awards);
		Play.sleep(500);
		Play.shot("/tmp/play_s6.png");
	}
}
