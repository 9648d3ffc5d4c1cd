/*
 * Shows one loading image centred on screen; it takes no input, plays no audio and holds nothing
 * to release, so every lifecycle method is empty.
 */
package com.talsarex.monsterracing.scene;

import com.talsarex.monsterracing.base.BaseScene;
import com.talsarex.monsterracing.manager.SceneManager;

import org.andengine.entity.sprite.Sprite;

public class LoadingScene extends BaseScene {

	private Sprite bg;
	public LoadingScene() {
		// Centres the image using the base scene's helpers.
		bg = new Sprite(calculateCenteredPositionX(resourcesManager.loading_region), calculateCenteredPositionY(resourcesManager.loading_region), resourcesManager.loading_region, vbom);
		attachChild(bg);
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_LOADING;
	}

	@Override
	public void disposeScene() {

	}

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
