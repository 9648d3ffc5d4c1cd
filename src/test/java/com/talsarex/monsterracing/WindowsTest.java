/*
 * Plays races through Game helpers and checks the pause, level-complete and game-over windows. The
 * checks cover what each button opens, that pausing freezes the car and its sound, and when an
 * interstitial ad break comes first. startRace presses gas and advances until the race has
 * started. driveToTheFlag and loseRace move time on one step at a time, with caps, so the loops
 * end even if a window never appears. The windows' state is read from their static flags, and the
 * ad state from SceneManager and from LevelSaver's ad counter.
 */
package com.talsarex.monsterracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talsarex.monsterracing.manager.LevelSaver;
import com.talsarex.monsterracing.manager.SceneManager;
import com.talsarex.monsterracing.objects.CarAI;
import com.talsarex.monsterracing.objects.GameOverWindow;
import com.talsarex.monsterracing.objects.LevelCompleteWindow;
import com.talsarex.monsterracing.objects.PauseWindow;
import com.talsarex.monsterracing.scene.GameScene;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pause, level-complete and game-over windows, and the ad breaks between scenes. */
@RunWith(RobolectricTestRunner.class)
public class WindowsTest {

	// Buttons of the windows centred on the screen: left, middle and right.
	private static final float LEFT_X = 512, MIDDLE_X = 640, RIGHT_X = 767, BUTTONS_Y = 415;

	/**
	 * JUnit makes a new instance for each test, so each test gets its own game, starting at the
	 * menu.
	 */
	private final Game game = Game.toMenu();

	private GameScene startRace(int level) {
		GameScene race = game.race(level);
		game.gas();
		// Advancing by 4 with gas held is enough for isRaceStarted to become true.
		game.advance(4);
		assertTrue(race.isRaceStarted());
		return race;
	}

	private boolean dark(GameScene race) {
		for (int i = 0; i < race.getChildCount(); i++) {
			IEntity child = race.getChildByIndex(i);
			// The dim overlay is the first Rectangle child with an alpha of 0.5. Its visibility
			// tells whether a window is darkening the race.
			if (child instanceof Rectangle && ((Entity) child).getAlpha() == 0.5f) {
				return child.isVisible();
			}
		}
		throw new AssertionError("no dark overlay");
	}

	@Test
	public void pauseStopsTheRaceAndResumeGoesOn() {
		GameScene race = startRace(1);
		// The pause button at the top left.
		game.tap(50, 50);
		assertTrue(PauseWindow.isShown);
		assertTrue(dark(race));
		assertFalse(game.resources().car_snd.isPlaying());
		assertFalse(game.resources().current_music_gameplay.isPlaying());
		float x = race.getCarUser().getX();
		// While paused, advancing time must leave the player's car exactly where it was.
		game.advance(1);
		assertEquals(x, race.getCarUser().getX(), 0);

		// Resume is the right-hand button of the pause window.
		game.tap(RIGHT_X, BUTTONS_Y);
		assertFalse(PauseWindow.isShown);
		assertFalse(dark(race));
		assertTrue(game.resources().current_music_gameplay.isPlaying());
		game.advance(0.5);
		assertTrue(race.getCarUser().getX() > x);

		// Back both opens and closes the pause window, and closing it this way also restarts the
		// engine sound.
		game.back();
		assertTrue(PauseWindow.isShown);
		game.back();
		assertFalse(PauseWindow.isShown);
		assertTrue(game.resources().car_snd.isPlaying());
	}

	@Test
	public void pauseRetryStartsTheLevelAgain() {
		GameScene race = startRace(1);
		game.back();
		// The middle button of the pause window retries the level. It builds a new GameScene for
		// the same level.
		game.tap(MIDDLE_X, BUTTONS_Y);
		game.advance(1.5);
		assertEquals(SceneManager.SceneType.SCENE_GAME, game.scene());
		assertNotSame(race, SceneManager.getInstance().getCurrentScene());
		assertEquals(1, SceneManager.getInstance().getLevelId());
	}

	@Test
	public void pauseExitGoesToTheMenuThroughTheLoadingScene() {
		startRace(1);
		game.back();
		// A press alone, with no release, is enough for Exit. The loading scene shows after 0.2
		// and the menu after 0.5 more.
		game.touch(android.view.MotionEvent.ACTION_DOWN, LEFT_X, BUTTONS_Y);
		game.advance(0.2);
		assertEquals(SceneManager.SceneType.SCENE_LOADING, game.scene());
		game.advance(0.5);
		assertEquals(SceneManager.SceneType.SCENE_MENU, game.scene());
		assertTrue(game.resources().music_menu.isPlaying());
	}

	private void driveToTheFlag(GameScene race) {
		// Stops as soon as either window shows, after at most 60 steps.
		for (int i = 0; i < 60 && !LevelCompleteWindow.isShown() && !GameOverWindow.isShown(); i++) {
			game.advance(1);
		}
		// Releases the gas, then advances once more before the caller checks the windows.
		game.releaseGas();
		game.advance(1);
	}

	@Test
	public void levelCompleteNextLevelOpensTheNextLevel() {
		// Clears the ad flag so that the last assertion shows no ad break came with this Next tap.
		SceneManager.getInstance().setAnyInterstitialAdShown(false);
		GameScene race = startRace(1);
		driveToTheFlag(race);
		assertTrue(LevelCompleteWindow.isShown());
		// This drive earns 2 stars, and finishing level 1 makes level 2 the level reached.
		assertEquals(2, LevelSaver.getInstance().getStars(1));
		assertEquals(2, LevelSaver.getInstance().getlevelReached());
		// The finger slides a little on the button: the move events within the frame of the press
		// open one level, not one each.
		game.touch(android.view.MotionEvent.ACTION_DOWN, RIGHT_X, BUTTONS_Y);
		game.touch(android.view.MotionEvent.ACTION_MOVE, RIGHT_X + 2, BUTTONS_Y);
		game.touch(android.view.MotionEvent.ACTION_MOVE, RIGHT_X + 4, BUTTONS_Y);
		game.advance(0.05);
		game.touch(android.view.MotionEvent.ACTION_UP, RIGHT_X + 4, BUTTONS_Y);
		game.advance(2);
		assertEquals(SceneManager.SceneType.SCENE_GAME, game.scene());
		assertEquals(2, SceneManager.getInstance().getLevelId());
		assertFalse(LevelCompleteWindow.isShown());
		assertFalse(SceneManager.getInstance().isAnyInterstitialAdShown());
	}

	@Test
	public void levelCompletePlayAgainAndMenu() {
		GameScene race = startRace(1);
		driveToTheFlag(race);
		game.tap(MIDDLE_X, BUTTONS_Y);
		game.advance(1.5);
		GameScene again = (GameScene) SceneManager.getInstance().getCurrentScene();
		assertNotSame(race, again);
		assertEquals(1, SceneManager.getInstance().getLevelId());
		game.gas();
		game.advance(4);
		driveToTheFlag(again);
		game.tap(LEFT_X, BUTTONS_Y);
		game.advance(0.5);
		assertEquals(SceneManager.SceneType.SCENE_MENU, game.scene());
	}

	@Test
	public void lastLevelHasNoNextLevel() {
		for (int level = 1; level <= 44; level++) {
			// Saving levels 1 to 44 opens level 45.
			LevelSaver.getInstance().saveLevelData(level, 1);
		}
		GameScene race = startRace(45);
		driveToTheFlag(race);
		assertTrue(LevelCompleteWindow.isShown());
		// Next on the last level leaves the same race scene in place.
		game.tap(RIGHT_X, BUTTONS_Y);
		game.advance(1.5);
		assertSame(race, SceneManager.getInstance().getCurrentScene());
	}

	@Test
	public void anAdBreakComesBeforeTheNextRaceWhenDue() {
		// Two increments plus the finished race bring the counter to 3, at which point the next
		// scene change shows an ad and resets the counter to 0. The ad closes at once, so the next
		// level still loads.
		for (int i = 0; i < 2; i++) {
			LevelSaver.getInstance().increaseCounterForAds();
		}
		driveToTheFlag(startRace(1));
		game.tap(RIGHT_X, BUTTONS_Y);
		assertTrue(SceneManager.getInstance().isAnyInterstitialAdShown());
		assertEquals(0, LevelSaver.getInstance().getCounterForAds());
		game.advance(1.5);
		assertEquals(SceneManager.SceneType.SCENE_GAME, game.scene());
		assertEquals(2, SceneManager.getInstance().getLevelId());
	}

	@Test
	public void anAdBreakComesBeforeTheMenuWhenDue() {
		for (int i = 0; i < 2; i++) {
			LevelSaver.getInstance().increaseCounterForAds();
		}
		GameScene race = startRace(1);
		driveToTheFlag(race);
		assertEquals(3, LevelSaver.getInstance().getCounterForAds());
		game.tap(LEFT_X, BUTTONS_Y);
		assertTrue(SceneManager.getInstance().isAnyInterstitialAdShown());
		assertEquals(0, LevelSaver.getInstance().getCounterForAds());
		game.advance(0.5);
		assertEquals(SceneManager.SceneType.SCENE_MENU, game.scene());
	}

	/** Lets the opponent win, then drives the player to the flag too. */
	private void loseRace(GameScene race) {
		game.releaseGas();
		// Without gas, the opponent gets up to 30 steps to finish before the player drives on.
		for (int i = 0; i < 30 && !((CarAI) race.getCarAI()).isFinished(); i++) {
			game.advance(1);
		}
		game.gas();
		driveToTheFlag(race);
		assertTrue(GameOverWindow.isShown());
		assertFalse(LevelCompleteWindow.isShown());
		// A lost race saves nothing, so the level reached stays 1.
		assertEquals(1, LevelSaver.getInstance().getlevelReached());
	}

	@Test
	public void gameOverPlayAgainAndMenu() {
		loseRace(startRace(1));
		// The game-over window's two buttons sit at 717 (play again) and 562 (menu), not at the
		// three-button positions.
		game.tap(717, BUTTONS_Y);
		game.advance(1.5);
		assertEquals(SceneManager.SceneType.SCENE_GAME, game.scene());
		assertFalse(GameOverWindow.isShown());
		game.gas();
		game.advance(4);
		loseRace((GameScene) SceneManager.getInstance().getCurrentScene());
		game.tap(562, BUTTONS_Y);
		game.advance(0.5);
		assertEquals(SceneManager.SceneType.SCENE_MENU, game.scene());
	}
}
