/*
 * Not an assertion test. It starts a Game from the splash, moves it on by 2 and prints the scene
 * type before and after. It then prints the main menu's buttons, whether the menu music plays, the
 * saved difficulty and the star sum. The buttons come from the children of the menu's child scene.
 */
package com.talsarex.monsterracing;

import com.talsarex.monsterracing.manager.LevelSaver;
import com.talsarex.monsterracing.manager.SceneManager;
import com.talsarex.monsterracing.scene.MainMenuScene;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not part of the test suite: starts the game and prints what the main menu offers. Run it with
 * mvn -q test -Dtest=ShowMenu (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMenu {

	/**
	 * Names indexed by menu item ID, so their order must follow the IDs the menu assigns. An ID of
	 * 5 or more would throw.
	 */
	private static final String[] ITEMS = { "Play", "More", "About", "Exit", "Difficulty" };

	@Test
	public void show() {
		Game game = new Game();
		System.out.println("On screen: " + game.scene());
		game.advance(2);
		System.out.println("On screen: " + game.scene());
		MenuScene items = ((MainMenuScene) SceneManager.getInstance().getMenuScene()).getMenuChildScene();
		for (int i = 0; i < items.getChildCount(); i++) {
			if (items.getChildByIndex(i) instanceof IMenuItem) {
				System.out.println("  button " + ITEMS[((IMenuItem) items.getChildByIndex(i)).getID()]);
			} else if (items.getChildByIndex(i) instanceof AnimatedSprite) {
				System.out.println("  button Sound (" + (((AnimatedSprite) items.getChildByIndex(i)).getCurrentTileIndex() == 0 ? "on" : "off") + ")");
			}
		}
		System.out.println("  menu music playing: " + game.resources().music_menu.isPlaying());
		System.out.println("  difficulty: " + LevelSaver.getInstance().getDifficulty() + ", stars: " + LevelSaver.getInstance().getStarsSum());
	}
}
