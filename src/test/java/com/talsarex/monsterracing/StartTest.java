/*
 * Checks that a new Game opens on the splash scene and reaches the menu, with its music playing,
 * once it has moved on by 2.
 */
package com.talsarex.monsterracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talsarex.monsterracing.manager.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashThenMenuWithMusic() {
		Game game = new Game();
		assertEquals(SceneManager.SceneType.SCENE_SPLASH, game.scene());
		game.advance(2);
		assertEquals(SceneManager.SceneType.SCENE_MENU, game.scene());
		assertTrue(game.resources().music_menu.isPlaying());
	}
}
