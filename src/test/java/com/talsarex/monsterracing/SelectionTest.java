/*
 * Enters car selection from the menu's Play button and then the level selector, by tapping screen
 * coordinates. It checks paging, lock labels, star badges and the way back. A page is 1280 wide,
 * and page() takes the current page from the camera's centre. texts and car walk the entity tree
 * to read labels and to find a page's preview sprite. The tests that need progress save it through
 * LevelSaver before tapping Play, and the scenes built after that show it.
 */
package com.talsarex.monsterracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.talsarex.monsterracing.manager.LevelSaver;
import com.talsarex.monsterracing.manager.SceneManager;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Car selection and the level selector, reached from the menu's Play button. */
@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

	/**
	 * Screen positions of the left and right arrows, which both selectors use.
	 */
	private static final float LEFT_ARROW_X = 100, RIGHT_ARROW_X = 1180, ARROW_Y = 360;

	private Game game;

	private void toCarSelection() {
		game = Game.toMenu();
		game.tap(640, 356);
		assertEquals(SceneManager.SceneType.SCENE_CAR_SELECTION, game.scene());
	}

	private int page() {
		// Page p is centred at 1280 * p + 640, so a centre of 1920 gives page 1. Rounding absorbs
		// small offsets while the camera scrolls.
		return Math.round((game.resources().camera.getCenterX() - 640) / 1280);
	}

	/** Texts shown in an entity and its children. */
	private static ArrayList<String> texts(IEntity entity) {
		ArrayList<String> texts = new ArrayList<>();
		if (entity instanceof Text) {
			texts.add(((Text) entity).getText().toString());
		}
		// Depth first: an entity's own text comes before those of its children, which follow in
		// child order.
		for (int i = 0; i < ((Entity) entity).getChildCount(); i++) {
			texts.addAll(texts(((Entity) entity).getChildByIndex(i)));
		}
		return texts;
	}

	/** The car preview sprite on page `page`. */
	private Sprite car(int page) {
		Entity scene = (Entity) SceneManager.getInstance().getCurrentScene();
		for (int i = 0; i < scene.getChildCount(); i++) {
			IEntity child = scene.getChildByIndex(i);
			// The first Sprite child whose x lies strictly inside the page's range. A sprite
			// placed exactly at page * 1280 would not match.
			if (child instanceof Sprite && child.getX() > page * 1280 && child.getX() < (page + 1) * 1280) {
				return (Sprite) child;
			}
		}
		throw new AssertionError("no car on page " + page);
	}

	@Test
	public void carSelectionPagesLocksAndStars() {
		toCarSelection();
		assertEquals(0, page());
		// The left arrow does nothing on the first page.
		game.tap(LEFT_ARROW_X, ARROW_Y);
		assertEquals(0, page());
		// With no stars saved, the HUD shows a single text of 0.
		assertEquals("[0]", texts(game.resources().camera.getHUD()).toString());
		// The HUD is the camera's alone, not also a child of the scrolling scene.
		assertNull(game.resources().camera.getHUD().getParent());
		// The stars each locked car needs, by page. Index 0 is never read, because car 1 starts
		// open.
		String[] needed = { null, "[20]", "[50]", "[80]" };
		for (int p = 1; p < 4; p++) {
			game.tap(RIGHT_ARROW_X, ARROW_Y);
			assertEquals(p, page());
			assertEquals(needed[p], texts(car(p)).toString());
		}
		// The right arrow does nothing on the last page.
		game.tap(RIGHT_ARROW_X, ARROW_Y);
		assertEquals(3, page());
		// The open first car carries no label.
		assertEquals("[]", texts(car(0)).toString());

		// A locked car does nothing; the first one opens the level selector.
		game.tap(640, 360);
		assertEquals(SceneManager.SceneType.SCENE_CAR_SELECTION, game.scene());
		for (int p = 3; p > 0; p--) {
			game.tap(LEFT_ARROW_X, ARROW_Y);
		}
		assertEquals(0, page());
		game.tap(640, 360);
		assertEquals(SceneManager.SceneType.SCENE_LEVELS, game.scene());
		assertEquals(1, SceneManager.getInstance().getCurrentCar());
	}

	@Test
	public void backFromCarSelectionReturnsToTheMenu() {
		toCarSelection();
		game.back();
		assertEquals(SceneManager.SceneType.SCENE_MENU, game.scene());
		assertNull(game.resources().camera.getHUD());
		game.tap(640, 356);
		// The car selection's back button at the top left also returns to the menu.
		game.tap(75, 45);
		assertEquals(SceneManager.SceneType.SCENE_MENU, game.scene());
	}

	private AnimatedSprite box(int level) {
		return Game.levelBox(level);
	}

	private int stars(AnimatedSprite box) {
		int won = 0;
		for (int i = 0; i < box.getChildCount(); i++) {
			// A star child counts as won when it shows tile 0.
			if (box.getChildByIndex(i) instanceof AnimatedSprite && ((AnimatedSprite) box.getChildByIndex(i)).getCurrentTileIndex() == 0) {
				won++;
			}
		}
		return won;
	}

	@Test
	public void levelSelectorShowsLevelsLocksAndStars() {
		game = Game.toMenu();
		// After levels 1 and 2 are saved, the level reached is 3, so boxes 1 to 3 are open.
		LevelSaver.getInstance().saveLevelData(1, 3);
		LevelSaver.getInstance().saveLevelData(2, 1);
		game.tap(640, 356);
		game.tap(640, 360);
		assertEquals(SceneManager.SceneType.SCENE_LEVELS, game.scene());
		for (int level = 1; level <= 45; level++) {
			// Tile 0 marks an open box and tile 1 a locked one.
			assertEquals(level <= 3 ? 0 : 1, box(level).getCurrentTileIndex());
			// 15 boxes fill each page, so level 16 is the first on page 1 and level 45 the last on
			// page 2.
			assertEquals((level - 1) / 15, (int) (box(level).getX() / 1280));
		}
		assertEquals(3, stars(box(1)));
		assertEquals(1, stars(box(2)));
		// Box 3 has a single child and no star sprites.
		assertEquals(0, box(3).getChildCount() - 1);

		assertEquals(0, page());
		game.tap(LEFT_ARROW_X, ARROW_Y);
		assertEquals(0, page());
		// Three right taps still end on page 2, because 45 levels fill only pages 0 to 2.
		game.tap(RIGHT_ARROW_X, ARROW_Y);
		game.tap(RIGHT_ARROW_X, ARROW_Y);
		game.tap(RIGHT_ARROW_X, ARROW_Y);
		assertEquals(2, page());

		// A locked box does nothing.
		game.tap(box(31));
		assertEquals(SceneManager.SceneType.SCENE_LEVELS, game.scene());
		// Back from the level selector brings the car selection's HUD back as well.
		game.back();
		assertEquals(SceneManager.SceneType.SCENE_CAR_SELECTION, game.scene());
		assertNotNull(game.resources().camera.getHUD());
	}

	@Test
	public void levelSelectorOpensOnThePageOfTheLevelReached() {
		game = Game.toMenu();
		for (int level = 1; level <= 20; level++) {
			// Twenty levels at 2 stars each give 40 stars and a level reached of 21.
			LevelSaver.getInstance().saveLevelData(level, 2);
		}
		game.tap(640, 356);
		game.tap(640, 360);
		// Level 21 sits on page (21 - 1) / 15 = 1.
		assertEquals(1, page());
		assertEquals(0, box(21).getCurrentTileIndex());
		assertEquals(1, box(22).getCurrentTileIndex());
		// Back from the level selector's own button.
		game.tap(75, 45);
		assertEquals(SceneManager.SceneType.SCENE_CAR_SELECTION, game.scene());
		// 40 stars unlock car 2, so the selection opens on its page.
		assertEquals(1, page());
	}
}
