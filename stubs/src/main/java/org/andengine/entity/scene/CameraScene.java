/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

/** A scene laid out in camera coordinates (the screen), whatever the camera's centre and zoom. */
public class CameraScene extends Scene {

	protected Camera mCamera;

	public CameraScene(final Camera pCamera) {
		this.mCamera = pCamera;
		this.setBackgroundEnabled(false);
	}

	public Camera getCamera() { return this.mCamera; }
	public void setCamera(final Camera pCamera) { this.mCamera = pCamera; }

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float[] camera = this.mCamera.getCameraSceneCoordinatesFromSceneCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return super.onSceneTouchEvent(new TouchEvent(pSceneTouchEvent.getAction(), camera[0], camera[1]));
	}
}
