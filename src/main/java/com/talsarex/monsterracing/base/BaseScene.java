/*
 * Gives each scene the engine, activity, buffer manager, camera and resource manager taken from
 * the ResourcesManager singleton, plus a hidden half-transparent black overlay that can dim the
 * view. Subclasses supply the sound, disposal, back-key and scene-type hooks. The helpers return
 * top-left coordinates that center a region or sprite on the point (640, 360).
 */
package com.talsarex.monsterracing.base;

import android.app.Activity;

import com.talsarex.monsterracing.manager.ResourcesManager;
import com.talsarex.monsterracing.manager.SceneManager;
import com.talsarex.monsterracing.scene.GameScene;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseScene extends Scene {

	protected Engine engine;
	protected Activity activity;
	protected VertexBufferObjectManager vbom;
	protected SmoothCamera camera;
	protected ResourcesManager resourcesManager;
	
	public BaseScene() {
		// These references are read once here, so ResourcesManager must already hold its engine,
		// activity, vbom and camera before any scene is constructed.
		resourcesManager = ResourcesManager.getInstance();
		engine = resourcesManager.engine;
		activity = resourcesManager.activity;
		vbom = resourcesManager.vbom;
		camera = resourcesManager.camera;
		
		// The overlay starts hidden and is only shown by setDark.
		darkRect = new Rectangle(0, 0, 2000, 1200, vbom);
		darkRect.setColor(0, 0, 0, 0.5f);
		attachChild(darkRect);
		darkRect.setZIndex(7);
		darkRect.setVisible(false);
	}
	
	private Rectangle darkRect;
	
	public void setDark(GameScene gs) {
		gs.saveEntity(darkRect);
		// Centers the overlay on the camera; with the camera at (640, 360) the 2000 by 1200
		// rectangle lands at (-360, -240).
		darkRect.setPosition(camera.getCenterX() - darkRect.getWidth()/2, camera.getCenterY() - darkRect.getHeight()/2);
		darkRect.setVisible(true);
	}
	
	public void setBright() {
		darkRect.setVisible(false);
	}
	
	public abstract void pauseMusicAndSounds();
	public abstract void resumeMusicAndSounds();
	public abstract void disposeScene();
	public abstract void onBackKeyPressed();
	public abstract SceneManager.SceneType getSceneType();
		
	// -----------------------------------------------------
	// HELPERS
	// -----------------------------------------------------
	
	public float calculateCenteredPositionX(ITextureRegion tr) {
		// A 200-pixel-wide region gives 640 - 100 = 540.
		return 640.0f - (tr.getWidth()/2);
	}
	
	public float calculateCenteredPositionX(Sprite sp) {
		return 640.0f - (sp.getWidth()/2);
	}
	
	public float calculateCenteredPositionY(ITextureRegion tr) {
		return 360.0f - (tr.getHeight()/2);
	}
	
	public float calculateCenteredPositionY(Sprite sp) {
		return 360.0f - (sp.getHeight()/2);
	}
}
