/*
 * Checks GameActivity's learning mode and test mode through whole games. Learning mode races level
 * 1 with the gas held and answers the save prompt. Test mode reads a level file written to
 * external storage. The static flags these tests set outlive each test, so switchOff clears them
 * after every test, whether it passed or failed.
 */
package com.talsarex.monsterracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.talsarex.monsterracing.manager.SceneManager;
import com.talsarex.monsterracing.objects.LevelCompleteWindow;
import com.talsarex.monsterracing.scene.GameScene;
import com.talsarex.monsterracing.scene.MainMenuScene;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** GameActivity's learning mode and test mode. */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {

	@After
	public void switchOff() {
		GameActivity.IS_LEARNING_MODE = false;
		GameActivity.TEST_MODE = false;
		SceneManager.LEVELS_FROM_SD = false;
	}

	/**
	 * The file learning mode writes the recorded drive to, at the root of external storage.
	 */
	private File recording() {
		return new File(Environment.getExternalStorageDirectory(), "wektoryAIRacing.txt");
	}

	/**
	 * Holds the gas until the complete window shows, for at most 30 simulated seconds. In learning
	 * mode the opponent is expected to stay within 5 pixels of x 250, and a dialog with this exact
	 * message must appear.
	 */
	private AlertDialog learnOneRace(Game game) {
		GameActivity.IS_LEARNING_MODE = true;
		GameScene race = game.race(1);
		game.gas();
		for (int i = 0; i < 30 && !LevelCompleteWindow.isShown(); i++) {
			game.advance(1);
		}
		assertTrue(LevelCompleteWindow.isShown());
		assertEquals(250, race.getCarAI().getX(), 5);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Zapisać przejazd?", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		return dialog;
	}

	@Test
	public void learningModeSavesTheRecordedDrive() throws IOException {
		Game game = Game.toMenu();
		// Deleted first so the file read afterwards holds only this race's drive.
		recording().delete();
		AlertDialog dialog = learnOneRace(game);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The file starts with an empty line, followed by pairs of lines: 27 inputs, then 3
		// outputs. With the gas held the whole way, the first two outputs are always 1 and 0. More
		// than 100 lines means more than 50 samples.
		List<String> lines = Files.readAllLines(recording().toPath(), StandardCharsets.UTF_8);
		assertEquals("", lines.get(0));
		assertTrue(lines.size() > 100);
		for (int i = 1; i < lines.size(); i += 2) {
			assertEquals(27, lines.get(i).split(" ").length);
			String[] outputs = lines.get(i + 1).split(" ");
			assertEquals(3, outputs.length);
			assertEquals("1", outputs[0]);
			assertEquals("0", outputs[1]);
		}
	}

	@Test
	public void learningModeNoWritesNothing() {
		Game game = Game.toMenu();
		recording().delete();
		AlertDialog dialog = learnOneRace(game);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Answering no writes nothing; File.length returns 0 for a missing file, so the deleted
		// file must not come back.
		assertEquals(0, recording().length());
	}

	@Test
	public void testModeReadsLevelsFromExternalStorage() throws IOException {
		GameActivity.TEST_MODE = true;
		// The level file holds only a points list of four points, up to x 3000; for this file the
		// flag is expected at 2450.
		File level = new File(Environment.getExternalStorageDirectory(), "gd/DefaultPackage/1.gdlvl");
		level.getParentFile().mkdirs();
		Files.write(level.toPath(), "\"points\":[0,200,1000,200,2000,200,3000,200]".getBytes(StandardCharsets.UTF_8));

		Game game = Game.toMenu();
		MainMenuScene menu = (MainMenuScene) SceneManager.getInstance().getMenuScene();
		Rectangle box = null;
		for (int i = 0; i < menu.getChildCount(); i++) {
			// TEST_MODE is set before Game starts so that the menu is built with the switch. The
			// switch is found as the last Rectangle child of the menu that has exactly one child,
			// its label.
			if (menu.getChildByIndex(i) instanceof Rectangle && ((Entity) menu.getChildByIndex(i)).getChildCount() == 1) {
				box = (Rectangle) menu.getChildByIndex(i);
			}
		}
		assertEquals("Assets", ((Text) box.getChildByIndex(0)).getText().toString());
		game.tap(box);
		assertTrue(SceneManager.LEVELS_FROM_SD);
		assertEquals("SD", ((Text) box.getChildByIndex(0)).getText().toString());

		// With SD on, level 1 comes from the written file; after leaving the race and switching
		// back to Assets, level 1's flag stands somewhere else.
		game.race(1);
		assertEquals(2450, GameScene.getFlagPositionX(), 0);
		game.back();
		game.tap(512, 415);
		game.advance(1);
		game.tap(box);
		assertEquals("Assets", ((Text) box.getChildByIndex(0)).getText().toString());
		game.race(1);
		assertTrue(GameScene.getFlagPositionX() != 2450);
	}
}
