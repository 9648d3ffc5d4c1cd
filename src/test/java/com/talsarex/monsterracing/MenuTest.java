/*
 * Drives the main menu through Game as a player would. Each test starts a fresh activity at the
 * menu, then taps menu items found by ID, the sound button or the difficulty panel, and checks
 * scenes, saved settings, dialogs and started intents. The item, sound button and panel finders
 * search the menu's child scene or the menu itself. They fail with an AssertionError when nothing
 * matches, so a changed menu layout shows up as a clear error rather than a null.
 */
package com.talsarex.monsterracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.talsarex.monsterracing.manager.LevelSaver;
import com.talsarex.monsterracing.manager.SceneManager;
import com.talsarex.monsterracing.objects.DifficultyPanel;
import com.talsarex.monsterracing.scene.ExitScene;
import com.talsarex.monsterracing.scene.MainMenuScene;

import java.security.Permission;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * JUnit builds a new instance for each test, so every test gets its own game. toMenu idles two
	 * seconds, past the 1.5 s splash timer, so the menu exists before the next field reads it.
	 */
	private final Game game = Game.toMenu();
	private final MainMenuScene menu = (MainMenuScene) SceneManager.getInstance().getMenuScene();

	/**
	 * Only IMenuItem children are compared by ID, because the child scene can hold other entities
	 * too.
	 */
	private IMenuItem item(int id) {
		MenuScene items = menu.getMenuChildScene();
		for (int i = 0; i < items.getChildCount(); i++) {
			if (items.getChildByIndex(i) instanceof IMenuItem && ((IMenuItem) items.getChildByIndex(i)).getID() == id) {
				return (IMenuItem) items.getChildByIndex(i);
			}
		}
		throw new AssertionError("no menu item " + id);
	}

	/**
	 * The first AnimatedSprite of the child scene is taken as the sound button. Its tile 0 means
	 * sound on and tile 1 sound off, as the sound test checks.
	 */
	private IEntity soundButton() {
		MenuScene items = menu.getMenuChildScene();
		for (int i = 0; i < items.getChildCount(); i++) {
			if (items.getChildByIndex(i) instanceof AnimatedSprite) {
				return items.getChildByIndex(i);
			}
		}
		throw new AssertionError("no sound button");
	}

	private DifficultyPanel panel() {
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (menu.getChildByIndex(i) instanceof DifficultyPanel) {
				return (DifficultyPanel) menu.getChildByIndex(i);
			}
		}
		throw new AssertionError("no difficulty panel");
	}

	@Test
	public void menuOffersItsButtons() {
		// IDs 0 to 4 must all be touch areas, and with nothing else open the menu child scene is
		// the menu's active child scene.
		for (int id = 0; id <= 4; id++) {
			assertTrue(menu.getMenuChildScene().getTouchAreas().contains(item(id)));
		}
		assertSame(menu.getMenuChildScene(), menu.getChildScene());
	}

	@Test
	public void soundButtonTurnsSoundOffAndOn() {
		AnimatedSprite sound = (AnimatedSprite) soundButton();
		// The first tap turns music off and shows tile 1, and the second restores both. This
		// relies on Game setting canMusic to true before the activity starts.
		game.tap(sound);
		assertFalse(SceneManager.getInstance().canMusic);
		assertFalse(game.resources().music_menu.isPlaying());
		assertEquals(1, sound.getCurrentTileIndex());
		game.tap(sound);
		assertTrue(SceneManager.getInstance().canMusic);
		assertTrue(game.resources().music_menu.isPlaying());
		assertEquals(0, sound.getCurrentTileIndex());
	}

	@Test
	public void difficultyIsChosenSavedAndHighlighted() {
		DifficultyPanel panel = panel();
		// Item 4 opens the panel. After a second of animation its top sits at 360 minus half its
		// height, which centres it on the 720-pixel-high camera, within one pixel.
		game.tap(item(4));
		game.advance(1);
		assertTrue(panel.isShown());
		assertEquals(360 - panel.getHeight() / 2, panel.getY(), 1);
		// The menu's buttons stop answering while the panel is open.
		game.tap(item(0));
		assertEquals(SceneManager.SceneType.SCENE_MENU, game.scene());

		Entity hard = (Entity) panel.getChildByIndex(2);
		// A bare down event on the panel's third child saves HARD at once and puts two children on
		// that child, while the second child is left with none.
		game.touch(android.view.MotionEvent.ACTION_DOWN, center(hard)[0], center(hard)[1]);
		game.advance(0.1);
		assertEquals(SceneManager.Difficulty.HARD, LevelSaver.getInstance().getDifficulty());
		assertEquals(2, hard.getChildCount());
		assertEquals(0, ((Entity) panel.getChildByIndex(1)).getChildCount());
		assertTrue(panel.isShown());
		// The panel stays shown briefly after the choice and closes within 0.4 s. A second later
		// it lies wholly above the screen, and item 0 again leads to car selection.
		game.advance(0.3);
		assertFalse(panel.isShown());
		game.advance(1);
		assertTrue(panel.getY() + panel.getHeight() < 0);
		game.tap(item(0));
		assertEquals(SceneManager.SceneType.SCENE_CAR_SELECTION, game.scene());
	}

	/**
	 * Converts the entity's scene centre to camera coordinates, which Game.touch expects.
	 * Game.tap(IEntity) does this itself, but here only a down event is sent.
	 */
	private float[] center(Entity entity) {
		float[] c = entity.getSceneCenterCoordinates();
		return game.resources().camera.getCameraSceneCoordinatesFromSceneCoordinates(c[0], c[1]);
	}

	@Test
	public void backKeyClosesTheDifficultyPanel() {
		// With the panel open, the back key closes it and gives the menu its child scene back,
		// leaving the difficulty at MEDIUM.
		game.tap(item(4));
		game.advance(1);
		game.back();
		assertFalse(panel().isShown());
		assertSame(menu.getMenuChildScene(), menu.getChildScene());
		assertEquals(SceneManager.Difficulty.MEDIUM, LevelSaver.getInstance().getDifficulty());
	}

	@Test
	public void aboutShowsTheInfoTextWithALink() {
		// Item 2 opens a dialog whose message is the infoMsg text. The message is clickable
		// through LinkMovementMethod and holds exactly one URL span. Clicking that span starts an
		// ACTION_VIEW intent for an https address, read from the application's shadow.
		game.tap(item(2));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		TextView message = dialog.findViewById(android.R.id.message);
		assertEquals(game.activity.getText(R.string.infoMsg).toString(), message.getText().toString());
		assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
		URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.getText().length(), URLSpan.class);
		assertEquals(1, links.length);
		links[0].onClick(message);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertTrue(opened.getData().toString().startsWith("https://"));
	}

	@Test
	public void moreOpensTheStore() {
		// Item 1 starts the market search intent. By default Robolectric does not check that any
		// activity handles an intent, so it is recorded as started.
		game.tap(item(1));
		Intent opened = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Uri.parse("market://search?q=pub:SampleDev"), opened.getData());
	}

	@Test
	public void moreOpensTheWebPageWithoutAStoreApp() {
		// With activity checks on, the market URI has no handler, so starting it fails and the web
		// address is opened instead. Registering a browser for exactly that web intent lets it
		// start.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:SampleDev"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(game.activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		game.tap(item(1));
		Intent opened = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(web.getData(), opened.getData());
	}

	@Test
	public void exitDialogNoReturnsToTheMenu() {
		// Item 3 makes an ExitScene the menu's child scene. The dialog is that scene's last child,
		// and its second child answers no, which restores the menu child scene. The back key then
		// opens the exit scene again.
		game.tap(item(3));
		assertTrue(menu.getChildScene() instanceof ExitScene);
		Entity dialog = (Entity) menu.getChildScene().getChildByIndex(menu.getChildScene().getChildCount() - 1);
		game.tap(dialog.getChildByIndex(1));
		assertSame(menu.getMenuChildScene(), menu.getChildScene());
		game.back();
		assertTrue(menu.getChildScene() instanceof ExitScene);
	}

	@Test
	public void exitDialogYesEndsTheApp() {
		// The back key on the menu opens the same exit dialog; the dialog's first child answers
		// yes.
		game.back();
		Entity dialog = (Entity) menu.getChildScene().getChildByIndex(menu.getChildScene().getChildCount() - 1);
		SecurityManager before = System.getSecurityManager();
		// This security manager allows everything but exit, which it turns into a
		// SecurityException carrying the status. The test therefore survives System.exit and
		// checks for status 0, and finally puts the old manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			game.tap(dialog.getChildByIndex(0));
			fail("the app did not end");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}
}
