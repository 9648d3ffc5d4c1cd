/*
 * Shows one sprite of the splash region, placed by the base scene's centring helpers, and reports
 * itself as SCENE_SPLASH. Disposal detaches and disposes the sprite first, then the scene itself.
 */
package com.talsarex.monsterracing.scene;

import com.talsarex.monsterracing.base.BaseScene;
import com.talsarex.monsterracing.manager.SceneManager;

import org.andengine.entity.sprite.Sprite;

/**
 * Splash shown while the game's resources load: the splash region centred on the screen.
 */
public class SplashScene extends BaseScene {

	private Sprite splash;

	public SplashScene() {
		splash = new Sprite(calculateCenteredPositionX(resourcesManager.splash_region), calculateCenteredPositionY(resourcesManager.splash_region), resourcesManager.splash_region, vbom);
		attachChild(splash);
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_SPLASH;
	}

	@Override
	public void disposeScene() {
		splash.detachSelf();
		splash.dispose();
		this.detachSelf();
		this.dispose();
	}

	/**
	 * Empty, so the back key does nothing while the splash is up; GameActivity sends every back
	 * key to the current scene and consumes it.
	 */
	@Override
	public void onBackKeyPressed() {

	}

	@Override
	public void pauseMusicAndSounds() {

	}

	@Override
	public void resumeMusicAndSounds() {

	}
}
