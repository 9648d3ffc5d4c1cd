/*
 * Plays races end to end through Game on a simulated clock. Each test reaches the menu and enters
 * a level, then checks what the race scene builds, how the countdown, pedals and tilt move the
 * cars, and what finishing saves. Other tests check the capped physics step, ground heights from a
 * level file and the native network. children walks an entity tree, and shows searches it for a
 * sprite of a given region, so checks can find entities without knowing where they are attached.
 */
package com.talsarex.monsterracing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.talsarex.monsterracing.base.MaxStepPhysicsWorld;
import com.talsarex.monsterracing.manager.LevelSaver;
import com.talsarex.monsterracing.manager.ResourcesManager;
import com.talsarex.monsterracing.manager.SceneManager;
import com.talsarex.monsterracing.objects.CarAI;
import com.talsarex.monsterracing.objects.CarUser;
import com.talsarex.monsterracing.objects.LevelCompleteWindow;
import com.talsarex.monsterracing.objects.LevelProgress;
import com.talsarex.monsterracing.scene.GameScene;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.primitive.TexturedPolygon;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** A race, from tapping a level to the flag. */
@RunWith(RobolectricTestRunner.class)
public class RaceTest {

	private Game game;
	private GameScene race;

	/**
	 * Starts a fresh game at the menu and enters the level, failing at once unless the engine
	 * shows the game scene.
	 */
	private void toRace(int level) {
		game = Game.toMenu();
		race = game.race(level);
		assertEquals(SceneManager.SceneType.SCENE_GAME, game.scene());
	}

	/**
	 * Each child is tested before its own children are searched, so parents come before their
	 * descendants in the result.
	 */
	private static ArrayList<IEntity> children(IEntity entity, Class<?> type) {
		ArrayList<IEntity> found = new ArrayList<>();
		for (int i = 0; i < ((Entity) entity).getChildCount(); i++) {
			IEntity child = ((Entity) entity).getChildByIndex(i);
			if (type.isInstance(child)) {
				found.add(child);
			}
			found.addAll(children(child, type));
		}
		return found;
	}

	private static boolean shows(IEntity entity, ITextureRegion region) {
		for (IEntity sprite : children(entity, Sprite.class)) {
			if (((Sprite) sprite).getTextureRegion() == region) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void tappingALevelStartsItsRace() {
		game = Game.toMenu();
		// The same two taps Game.race uses take the menu through car selection to the level
		// selector; the level box is tapped without waiting, so the loading scene can be seen.
		game.tap(640, 356);
		game.tap(640, 360);
		game.tap(Game.levelBox(1));
		assertEquals(SceneManager.SceneType.SCENE_LOADING, game.scene());
		game.advance(1.5);
		race = (GameScene) SceneManager.getInstance().getCurrentScene();
		ResourcesManager r = game.resources();

		// The ground is two textured polygons, grass first and dirt second. The only 4-pixel-wide
		// rectangle is an invisible post at x 206.
		ArrayList<IEntity> ground = children(race, TexturedPolygon.class);
		assertEquals(2, ground.size());
		assertSame(r.mGrassTextureRegion, ((TexturedPolygon) ground.get(0)).getTextureRegion());
		assertSame(r.mDirtRegion, ((TexturedPolygon) ground.get(1)).getTextureRegion());
		Rectangle post = null;
		for (IEntity rectangle : children(race, Rectangle.class)) {
			if (rectangle.getWidth() == 4) {
				post = (Rectangle) rectangle;
			}
		}
		assertEquals(206, post.getX(), 0.5);
		assertFalse(post.isVisible());
		assertTrue(shows(race, r.flag_region));
		assertSame(r.car1_region, race.getCarUser().getTextureRegion());
		assertSame(r.car3_region, race.getCarAI().getTextureRegion());
		// The parallax background has three layers, and the first shows the first band's image.
		assertEquals(3, ((ParallaxBackground) race.getBackground()).getParallaxEntities().size());
		assertSame(r.parallax1_1_region, ((Sprite) ((ParallaxBackground) race.getBackground()).getParallaxEntities().get(0).getEntity()).getTextureRegion());

		// The HUD holds the progress bar, the pause button, entities tagged 3 and 4 and the
		// licznik region, and the first gameplay music and the car sound are already playing.
		HUD hud = r.camera.getHUD();
		assertNotNull(race.getLevelProgressBar());
		assertSame(hud, race.getLevelProgressBar().getParent());
		assertTrue(shows(hud, r.pause_btn_region));
		assertNotNull(hud.getChildByTag(3));
		assertNotNull(hud.getChildByTag(4));
		assertTrue(shows(hud, r.licznik_region));
		assertSame(r.music_gameplay_1, r.current_music_gameplay);
		assertTrue(r.current_music_gameplay.isPlaying());
		assertTrue(r.car_snd.isPlaying());

		// The tilt image is absent when the race appears and present 2.5 seconds later.
		assertFalse(shows(hud, r.tiltRegion));
		game.advance(2.5);
		assertTrue(shows(hud, r.tiltRegion));
	}

	@Test
	public void levelBandsChooseGroundBackgroundAndMusic() {
		game = Game.toMenu();
		// Levels 1 to 33 are saved first so race can open 17 and 33. Level 17 uses the second set
		// of ground, background and music, and level 33 the third.
		for (int level = 1; level <= 33; level++) {
			LevelSaver.getInstance().saveLevelData(level, 1);
		}
		ResourcesManager r = game.resources();
		int[] levels = { 17, 33 };
		ITextureRegion[][] regions = { { r.mGrassTextureRegionZima, r.mDirtRegion2, r.parallax2_1_region }, { r.mGrassTextureRegionPustynia, r.mDirtRegion3, r.parallax3_1_region } };
		for (int i = 0; i < 2; i++) {
			race = game.race(levels[i]);
			assertEquals(levels[i], SceneManager.getInstance().getLevelId());
			ArrayList<IEntity> ground = children(race, TexturedPolygon.class);
			assertSame(regions[i][0], ((TexturedPolygon) ground.get(0)).getTextureRegion());
			assertSame(regions[i][1], ((TexturedPolygon) ground.get(1)).getTextureRegion());
			assertSame(regions[i][2], ((Sprite) ((ParallaxBackground) race.getBackground()).getParallaxEntities().get(0).getEntity()).getTextureRegion());
			assertSame(i == 0 ? r.music_gameplay_2 : r.music_gameplay_3, r.current_music_gameplay);
			// race begins from the menu, so each race is left before the next pass of the loop.
			game.back();
			game.tap(512, 415);
			game.advance(1);
		}
	}

	@Test
	public void firstGasStartsTheCountdown() {
		toRace(1);
		float x = race.getCarUser().getX();
		game.gas();
		game.advance(0.1);
		// The first gas touch starts a countdown in the scene's first Text, showing 3, 2 and 1 a
		// second apart, then GO!. Until GO! the race has not started and the car stays within a
		// pixel of its start.
		Text count = (Text) children(race, Text.class).get(0);
		assertEquals("3", count.getText().toString());
		game.advance(1);
		assertEquals("2", count.getText().toString());
		game.advance(1);
		assertEquals("1", count.getText().toString());
		assertFalse(race.isRaceStarted());
		assertEquals(x, race.getCarUser().getX(), 1);
		game.advance(1);
		assertEquals("GO!", count.getText().toString());
		assertTrue(race.isRaceStarted());
		// 1.5 s after GO! the count is hidden, and the held gas has moved the car more than 100
		// pixels.
		game.advance(1.5);
		assertFalse(count.isVisible());
		assertTrue(race.getCarUser().getX() > x + 100);
	}

	/**
	 * The event's y value is share times g, so GameActivity's rotateForce becomes share: 1 and -1
	 * are full tilt each way.
	 */
	private void tilt(float share) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, share * SensorManager.GRAVITY_EARTH, 0 }).build();
		((ShadowSensorManager) Shadow.extract(sensors)).sendSensorEventToListeners(event);
	}

	@Test
	public void pedalsAndTiltDriveTheCar() {
		// An accelerometer is added to the shadow sensor manager before toRace builds the
		// activity, which registers for the default accelerometer while creating resources.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		((ShadowSensorManager) Shadow.extract(sensors)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		toRace(1);
		CarUser car = (CarUser) race.getCarUser();
		game.gas();
		// Four seconds covers the three-second countdown. In the next half second the car must
		// move over 50 pixels and its rear wheel turn more than 90 degrees.
		game.advance(4);
		float x = car.getX(), wheel = car.wheelRearSprite.getRotation();
		game.advance(0.5);
		assertTrue(car.getX() > x + 50);
		assertTrue(car.wheelRearSprite.getRotation() > wheel + 90);
		Sprite pointer = null;
		for (IEntity sprite : children(game.resources().camera.getHUD(), Sprite.class)) {
			if (((Sprite) sprite).getTextureRegion() == game.resources().pointer_region) {
				pointer = (Sprite) sprite;
			}
		}
		// The pointer-region sprite turns past 10 degrees, and the camera centre stays within 30
		// pixels of the car's centre plus CAMERA_OFFSET. The player's mark, the progress bar's
		// second child, has moved, and the fast particle system is spawning.
		assertTrue(pointer.getRotation() > 10);
		assertEquals(car.getSceneCenterCoordinates()[0] + CarUser.CAMERA_OFFSET, game.resources().camera.getCenterX(), 30);
		IEntity playerMark = ((Entity) race.getLevelProgressBar()).getChildByIndex(1);
		assertTrue(playerMark.getX() > 0);
		assertTrue(car.getParticleSystemFast().isParticlesSpawnEnabled());
		assertFalse(car.getParticleSystemFast().getParticles().isEmpty());

		game.releaseGas();
		// The brake is a touch at BRAKE_X; half a second of it must cut the horizontal velocity by
		// more than 2 metres per second.
		game.touch(MotionEvent.ACTION_DOWN, Game.BRAKE_X, Game.PEDAL_Y);
		game.advance(0.2);
		float speed = car.getBody().getLinearVelocity().x;
		game.advance(0.5);
		assertTrue(car.getBody().getLinearVelocity().x < speed - 2);
		game.touch(MotionEvent.ACTION_UP, Game.BRAKE_X, Game.PEDAL_Y);
		game.advance(2);

		float rotation = car.getRotation();
		// Full tilt one way must raise the car's rotation by more than 2 degrees in half a second,
		// and full tilt the other way must lower it again.
		tilt(1);
		game.advance(0.5);
		assertTrue(car.getRotation() > rotation + 2);
		rotation = car.getRotation();
		tilt(-1);
		game.advance(0.5);
		assertTrue(car.getRotation() < rotation - 2);
	}

	/**
	 * Saves the difficulty and stores every earlier level with 2 stars so race can reach this
	 * level. It then holds the gas for up to 40 seconds, until the complete window shows.
	 */
	private void finishOn(SceneManager.Difficulty difficulty, int level) {
		game = Game.toMenu();
		LevelSaver.getInstance().saveDifficulty(difficulty);
		for (int done = 1; done < level; done++) {
			LevelSaver.getInstance().saveLevelData(done, 2);
		}
		race = game.race(level);
		game.gas();
		for (int i = 0; i < 40 && !LevelCompleteWindow.isShown(); i++) {
			game.advance(1);
		}
		assertTrue(LevelCompleteWindow.isShown());
	}

	@Test
	public void hardEarnsThreeStarsAndOpensTheNextLevel() {
		// On HARD the opponent shows car4's region, the finish earns 3 stars and level 2 is
		// reached, and no car-unlock image appears in the HUD.
		finishOn(SceneManager.Difficulty.HARD, 1);
		assertSame(game.resources().car4_region, race.getCarAI().getTextureRegion());
		assertEquals(3, LevelSaver.getInstance().getStars(1));
		assertEquals(2, LevelSaver.getInstance().getlevelReached());
		assertFalse(shows(game.resources().camera.getHUD(), game.resources().car_unlocked_region));
	}

	@Test
	public void reachingTwentyStarsUnlocksACarWithItsAnimation() {
		finishOn(SceneManager.Difficulty.EASY, 10);
		assertSame(game.resources().car2_region, race.getCarAI().getTextureRegion());
		assertEquals(1, LevelSaver.getInstance().getStars(10));
		// 19 stars come from nine earlier levels at 2 stars each, saved by finishOn, plus 1 star
		// for level 10 on EASY.
		assertEquals(19, LevelSaver.getInstance().getStarsSum());
		assertEquals(1, LevelSaver.getInstance().getCarReached());
		// The tap and 1.5 s of loading lead into another race. Finishing it earns at least one
		// more star, which brings the total to 20, raises the reached car to 2 and shows the
		// unlock image.
		game.tap(767, 415);
		game.advance(1.5);
		game.gas();
		for (int i = 0; i < 40 && !LevelCompleteWindow.isShown(); i++) {
			game.advance(1);
		}
		assertEquals(2, LevelSaver.getInstance().getCarReached());
		assertTrue(shows(game.resources().camera.getHUD(), game.resources().car_unlocked_region));
	}

	@Test
	public void maxStepWorldStepsOnceForALongFrame() {
		toRace(1);
		Scene scene = new Scene();
		MaxStepPhysicsWorld world = new MaxStepPhysicsWorld(60, new Vector2(0, 10), false);
		scene.registerUpdateHandler(world);
		BodyDef falling = new BodyDef();
		falling.type = BodyDef.BodyType.DynamicBody;
		Body body = world.createBody(falling);
		CircleShape shape = new CircleShape();
		shape.setRadius(1);
		body.createFixture(shape, 1);
		// A 0.5 s frame is capped at one 1/60 s step, so gravity 10 adds only 10/60 to the
		// velocity. A 0.01 s frame steps by its own length, adding 0.1.
		scene.onUpdate(0.5f);
		assertEquals(10f / 60, body.getLinearVelocity().y, 1e-4);
		scene.onUpdate(0.01f);
		assertEquals(10f / 60 + 0.1f, body.getLinearVelocity().y, 1e-4);
	}

	@Test
	public void levelPointsGiveGroundHeightsStartAndFlag() throws Exception {
		File level = new File(Environment.getExternalStorageDirectory(), "gd/DefaultPackage/1.gdlvl");
		level.getParentFile().mkdirs();
		// The points are in pixels. calculateGroundY takes and returns metres, at 32 pixels per
		// metre. The height is 180 up to x 1000 and interpolated between 1000 and 2000, so x 1500
		// gives 290, halfway to 400. From 2000 on it is 400, including x 5000, which lies past the
		// last point.
		Files.write(level.toPath(), "{\"name\":\"test\",\n\"points\":[0,180,1000,180,2000,400,3000,400]".getBytes(StandardCharsets.UTF_8));
		// The static flag is set only while the race is built and is cleared in finally, so it
		// cannot carry over into other tests.
		SceneManager.LEVELS_FROM_SD = true;
		try {
			toRace(1);
		} finally {
			SceneManager.LEVELS_FROM_SD = false;
		}
		assertEquals(2450, GameScene.getFlagPositionX(), 0);
		assertEquals(180 / 32f, race.calculateGroundY(100 / 32f), 1e-4);
		assertEquals(180 / 32f, race.calculateGroundY(500 / 32f), 1e-4);
		assertEquals(290 / 32f, race.calculateGroundY(1500 / 32f), 1e-4);
		assertEquals(400 / 32f, race.calculateGroundY(2500 / 32f), 1e-4);
		assertEquals(400 / 32f, race.calculateGroundY(5000 / 32f), 1e-4);
	}

	@Test
	public void theNetworkMapsTwentySevenInputsToThreeOutputs() throws Exception {
		toRace(1);
		// The same path where GameActivity.copyNetwork writes the network asset in the files
		// folder.
		String path = new File(game.activity.getFilesDir(), "monster_ai.net").getAbsolutePath();
		float[] inputs = new float[27];
		inputs[3] = 0.5f;
		// 27 inputs give 3 outputs. After disposeNetwork the same inputs give the same outputs,
		// and changing input 3 from 0.5 to -0.5 changes the third output.
		float[] first = race.getInstructions(path, inputs, 27, 3);
		assertEquals(3, first.length);
		race.disposeNetwork();
		assertArrayEquals(first, race.getInstructions(path, inputs, 27, 3), 0);
		inputs[3] = -0.5f;
		assertFalse(first[2] == race.getInstructions(path, inputs, 27, 3)[2]);
	}

	@Test
	public void theOpponentDrivesByItsNetworkToTheFlag() {
		toRace(1);
		// A short gas touch starts the countdown, then the player stands still. Within 30 more
		// seconds the opponent must finish more than 4000 pixels on, with the progress bar's first
		// child past x 350 and no complete window shown.
		game.gas();
		game.advance(0.1);
		game.releaseGas();
		game.advance(3);
		CarAI opponent = (CarAI) race.getCarAI();
		float x = opponent.getX();
		for (int i = 0; i < 30 && !opponent.isFinished(); i++) {
			game.advance(1);
		}
		assertTrue(opponent.isFinished());
		assertTrue(opponent.getX() > x + 4000);
		assertTrue(((Entity) race.getLevelProgressBar()).getChildByIndex(0).getX() > 350);
		assertFalse(LevelCompleteWindow.isShown());
	}
}
