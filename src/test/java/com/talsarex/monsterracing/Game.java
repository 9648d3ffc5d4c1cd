package com.talsarex.monsterracing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.talsarex.monsterracing.base.BaseScene;
import com.talsarex.monsterracing.manager.ResourcesManager;
import com.talsarex.monsterracing.manager.SceneManager;
import com.talsarex.monsterracing.scene.GameScene;

import java.time.Duration;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Runs GameActivity as a player would: the clock, touches on its view, the back key. */
public class Game {

	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;

	public Game() {
		SceneManager.getInstance().canMusic = true;
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
	}

	/** Starts the game and waits until the main menu is up. */
	public static Game toMenu() {
		Game game = new Game();
		game.advance(2);
		return game;
	}

	public void advance(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private View view() {
		return activity.findViewById(android.R.id.content);
	}

	/** A touch in camera coordinates (1280 x 720) on the game's view. */
	public void touch(int action, float x, float y) {
		View view = view();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / 1280f, y * view.getHeight() / 720f, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Down and up at one point, with the game running in between. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		advance(0.05);
		touch(MotionEvent.ACTION_UP, x, y);
		advance(0.5);
	}

	/** Taps the middle of an entity where it shows on the screen. */
	public void tap(IEntity entity) {
		float[] center = ((Entity) entity).getSceneCenterCoordinates();
		IEntity root = entity;
		while (root.getParent() != null) {
			root = root.getParent();
		}
		if (!(root instanceof CameraScene)) {
			center = resources().camera.getCameraSceneCoordinatesFromSceneCoordinates(center[0], center[1]);
		}
		tap(center[0], center[1]);
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		advance(0.5);
	}

	/** The level box in the level selector that shows the number `level`. */
	public static AnimatedSprite levelBox(int level) {
		Entity scene = (Entity) SceneManager.getInstance().getCurrentScene();
		for (int i = 0; i < scene.getChildCount(); i++) {
			IEntity child = scene.getChildByIndex(i);
			if (child instanceof AnimatedSprite && ((Text) ((Entity) child).getChildByIndex(0)).getText().toString().equals(String.valueOf(level))) {
				return (AnimatedSprite) child;
			}
		}
		throw new AssertionError("no box " + level);
	}

	/** From the menu, through car selection and the level selector, into a race of that level. */
	public GameScene race(int level) {
		tap(640, 356);
		tap(640, 360);
		int page = (level - 1) / 15;
		while (Math.round((resources().camera.getCenterX() - 640) / 1280) != page) {
			tap(page < (resources().camera.getCenterX() - 640) / 1280 ? 100 : 1180, 360);
		}
		tap(levelBox(level));
		advance(1.5);
		return (GameScene) SceneManager.getInstance().getCurrentScene();
	}

	public static final float GAS_X = 1210, BRAKE_X = 70, PEDAL_Y = 630;

	/** Holds the gas pedal down. */
	public void gas() {
		touch(MotionEvent.ACTION_DOWN, GAS_X, PEDAL_Y);
	}

	public void releaseGas() {
		touch(MotionEvent.ACTION_UP, GAS_X, PEDAL_Y);
	}

	/** The type of the scene the engine shows. */
	public SceneManager.SceneType scene() {
		return ((BaseScene) resources().engine.getScene()).getSceneType();
	}

	public ResourcesManager resources() {
		return ResourcesManager.getInstance();
	}
}
