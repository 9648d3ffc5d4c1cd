/*
 * Builds the game-over popup with a menu button and a play-again button. In display, it puts the
 * popup on the camera HUD with a short bounce. The two buttons together accept one press per
 * window. A press grows the button over 0.05 s and only then acts: it either disposes the current
 * scene and loads the menu scene, or reloads the game scene. The static show flag is shared by all
 * instances; the constructor and resetShowFlag clear it, and display sets it.
 */
package com.talsarex.monsterracing.objects;

import com.talsarex.monsterracing.manager.LevelSaver;
import com.talsarex.monsterracing.manager.ResourcesManager;
import com.talsarex.monsterracing.manager.SceneManager;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class GameOverWindow extends Sprite {

	// ======================================================
	// VARIABLES
	// ======================================================

	private static int SHOW_COUNTER = 0;

	private Sprite play_again_btn, go_to_menu_btn;
	/**
	 * This is static, so isShown reports the last state set by any game-over window, not by this
	 * instance.
	 */
	private static boolean showFlag;
	/**
	 * Allows one button action per window; the first accepted press clears it.
	 */
	private boolean canClick = true;

	// ======================================================
	// CONSTRUCTOR
	// ======================================================

	public GameOverWindow(VertexBufferObjectManager vbom) {
		super(0, 0, ResourcesManager.getInstance().gameover_window_region, vbom);

		showFlag = false;
		this.setZIndex(4); // depth 4
		// The buttons are attached now but only become touchable once display registers them on
		// the HUD.
		attachButtons(vbom);
	}

	// ======================================================
	// INITIALIZATION
	// ======================================================

	private void attachButtons(VertexBufferObjectManager vbom) {
		go_to_menu_btn = new Sprite(36.88f, 150f, ResourcesManager.getInstance().go_to_menu_region, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Reacts to the first down or move event. The action runs only after the 0.05 s
				// scale-up finishes.
				if (canClick && (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove())) {
					canClick = false;
					ScaleModifier scaleUp = new ScaleModifier(.05f, 1.0f, 1.14f);
					scaleUp.addModifierListener(new IModifier.IModifierListener<IEntity>() {
						@Override
						public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}

						@Override
						public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
							// The shrink back to 1.0 over 0.05 s starts in the same callback that
							// triggers the scene change.
							ScaleModifier scaleDown = new ScaleModifier(.05f, 1.14f, 1.0f);
							registerEntityModifier(scaleDown);

							// The current scene is disposed before the menu scene is loaded.
							SceneManager.getInstance().getCurrentScene().disposeScene();
							SceneManager.getInstance().loadMenuScene(ResourcesManager.getInstance().engine, true);
						}
					});
					registerEntityModifier(scaleUp);
				}

				return true;
			}
		};

		play_again_btn = new Sprite(191.88f, 150f, ResourcesManager.getInstance().play_again_region, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// This uses the same rule as the menu button: a down or move event, only while the
				// shared canClick holds. So between them the two buttons act once.
				if (canClick && (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove())) {
					canClick = false;
					ScaleModifier scaleUp = new ScaleModifier(.05f, 1.0f, 1.14f);
					scaleUp.addModifierListener(new IModifier.IModifierListener<IEntity>() {
						@Override
						public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}

						@Override
						public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
							ScaleModifier scaleDown = new ScaleModifier(.05f, 1.14f, 1.0f);
							registerEntityModifier(scaleDown);

							// Play again reloads the game scene directly; unlike the menu path,
							// this handler does not dispose the current scene first.
							SceneManager.getInstance().loadGameScene(false);
						}
					});
					registerEntityModifier(scaleUp);
				}

				return true;
			}
		};

		attachChild(go_to_menu_btn);
		attachChild(play_again_btn);
	}

	// ======================================================
	// METHODS
	// ======================================================

	public void display() {
		showFlag = true;

		// Example: the first display makes the counter 1. The second makes it 2, which raises the
		// ad counter and resets this counter to 0.
		if (++SHOW_COUNTER == 2) {
			LevelSaver.getInstance().increaseCounterForAds();
			SHOW_COUNTER = 0;
		}

		// The window starts height/2 away from its resting y; the modifier below moves y from 360
		// - height to 360 - height/2 over 0.4 s.
		setPosition(640f - getWidth() / 2, 360f - getHeight()); // set start
																// position
		registerEntityModifier(new MoveYModifier(.4f, getY(), 360f - getHeight() / 2, EaseBounceOut.getInstance()));

		HUD hud = ResourcesManager.getInstance().camera.getHUD();
		hud.attachChild(this);

		// The touch areas go on the HUD, since the window and its child buttons live there.
		hud.registerTouchArea(go_to_menu_btn);
		hud.registerTouchArea(play_again_btn);
	}

	public static boolean isShown() {
		return showFlag;
	}

	public static void resetShowFlag() {
		showFlag = false;
	}
}
