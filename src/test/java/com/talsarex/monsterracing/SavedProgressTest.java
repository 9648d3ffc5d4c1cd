/*
 * Checks what LevelSaver keeps: the best stars per level, their sum, the level reached, the car
 * reached, and the difficulty. Each test starts a fresh Game at the menu and uses the LevelSaver
 * singleton. Every test assumes it begins with nothing saved: car 1 reached and MEDIUM difficulty.
 * The tests also fix the car thresholds at star totals of 20, 50 and 80. Two star counts bracket
 * each threshold: 18 and 21, 48 and 51, 78 and 81.
 */
package com.talsarex.monsterracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talsarex.monsterracing.manager.LevelSaver;
import com.talsarex.monsterracing.manager.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What LevelSaver keeps, and its rules for stars, levels and cars. */
@RunWith(RobolectricTestRunner.class)
public class SavedProgressTest {

	private final Game game = Game.toMenu();
	private final LevelSaver saver = LevelSaver.getInstance();

	@Test
	public void progressSurvivesARestart() {
		saver.saveDifficulty(SceneManager.Difficulty.EASY);
		for (int level = 1; level <= 7; level++) {
			saver.saveLevelData(level, 3);
		}
		// Runs the activity through pause, stop and destroy, so the next Game must read the
		// progress back from storage rather than from the old scenes.
		game.controller.pause().stop().destroy();

		Game again = Game.toMenu();
		assertEquals(SceneManager.Difficulty.EASY, LevelSaver.getInstance().getDifficulty());
		// Seven levels at 3 stars each give 21 stars.
		assertEquals(21, LevelSaver.getInstance().getStarsSum());
		// The level reached is one past the highest level saved, so seven levels give 8.
		assertEquals(8, LevelSaver.getInstance().getlevelReached());
		// 21 stars passes the 20-star total of car 2.
		assertEquals(2, LevelSaver.getInstance().getCarReached());
		// The menu's Play button.
		again.tap(640, 356);
		// Car 2 is open, so the selection starts on its page.
		assertEquals(1280 + 640, again.resources().camera.getCenterX(), 1);
	}

	@Test
	public void aReplayKeepsOnlyAnImprovement() {
		// Level 1 gets 1 star, then level 2 gets 2, then a replay of level 1 gets 3. The sum is 3
		// + 2 = 5, so the sum counts only each level's best.
		saver.saveLevelData(1, 1);
		saver.saveLevelData(2, 2);
		saver.saveLevelData(1, 3);
		assertEquals(3, saver.getStars(1));
		assertEquals(5, saver.getStarsSum());
		// A worse replay leaves both the level's stars and the sum unchanged.
		saver.saveLevelData(1, 2);
		assertEquals(3, saver.getStars(1));
		assertEquals(5, saver.getStarsSum());
		assertEquals(3, saver.getlevelReached());
	}

	@Test
	public void carsUnlockAtTheirStarTotals() {
		assertEquals(1, saver.getCarReached());
		for (int level = 1; level <= 6; level++) {
			// saveLevelData returns true only for a save that opens a new car, and 18 stars after
			// six levels is still below 20.
			assertFalse(saver.saveLevelData(level, 3));
		}
		assertTrue(saver.saveLevelData(7, 3));
		assertEquals(2, saver.getCarReached());
		for (int level = 8; level <= 16; level++) {
			saver.saveLevelData(level, 3);
		}
		assertEquals(48, saver.getStarsSum());
		assertEquals(2, saver.getCarReached());
		// The sum goes from 48 to 51, which crosses 50.
		assertTrue(saver.saveLevelData(17, 3));
		assertEquals(3, saver.getCarReached());
		for (int level = 18; level <= 26; level++) {
			saver.saveLevelData(level, 3);
		}
		assertEquals(3, saver.getCarReached());
		assertTrue(saver.saveLevelData(27, 3));
		assertEquals(4, saver.getCarReached());
		// Car 4 is the last car, so 84 stars open nothing.
		assertFalse(saver.saveLevelData(28, 3));
	}

	@Test
	public void aSavePastSeveralTotalsOpensTheHighestCar() {
		// One save worth the car-4 total jumps straight from car 1 to car 4 and returns true once.
		assertTrue(saver.saveLevelData(1, SceneManager.CAR_4_STARS));
		assertEquals(4, saver.getCarReached());
	}

	@Test
	public void difficultyDefaultsToMedium() {
		assertEquals(SceneManager.Difficulty.MEDIUM, saver.getDifficulty());
		saver.saveDifficulty(SceneManager.Difficulty.HARD);
		assertEquals(SceneManager.Difficulty.HARD, saver.getDifficulty());
	}
}
