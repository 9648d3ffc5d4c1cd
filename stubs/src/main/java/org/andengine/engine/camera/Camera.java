/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;

/**
 * A view of the scene: its centre, its size (the screen, in camera coordinates), bounds, an entity
 * it chases and a HUD drawn over the scene.
 */
public class Camera {

	private final float mWidth, mHeight;
	protected float mCenterX, mCenterY;
	private float mBoundsXMin, mBoundsYMin, mBoundsXMax, mBoundsYMax;
	private IEntity mChaseEntity;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mCenterX = pX + pWidth / 2;
		this.mCenterY = pY + pHeight / 2;
		this.setBounds(pX, pY, pX + pWidth, pY + pHeight);
	}

	public float getWidth() { return this.mWidth; }
	public float getHeight() { return this.mHeight; }
	public float getCenterX() { return this.mCenterX; }
	public float getCenterY() { return this.mCenterY; }

	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mCenterX = pCenterX;
		this.mCenterY = pCenterY;
	}

	public float getZoomFactor() {
		return 1;
	}

	public void setBounds(final float pBoundsXMin, final float pBoundsYMin, final float pBoundsXMax, final float pBoundsYMax) {
		this.mBoundsXMin = pBoundsXMin;
		this.mBoundsYMin = pBoundsYMin;
		this.mBoundsXMax = pBoundsXMax;
		this.mBoundsYMax = pBoundsYMax;
	}

	public float getBoundsXMin() { return this.mBoundsXMin; }
	public float getBoundsYMin() { return this.mBoundsYMin; }
	public float getBoundsXMax() { return this.mBoundsXMax; }
	public float getBoundsYMax() { return this.mBoundsYMax; }

	public void setChaseEntity(final IEntity pChaseEntity) { this.mChaseEntity = pChaseEntity; }

	public HUD getHUD() { return this.mHUD; }

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
		if (pHUD != null) {
			pHUD.setCamera(this);
		}
	}

	/** Follows the chased entity's centre, then updates the HUD. */
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mChaseEntity != null) {
			final float[] center = this.mChaseEntity.convertLocalToSceneCoordinates(this.mChaseEntity.getWidth() / 2, this.mChaseEntity.getHeight() / 2);
			this.setCenter(center[0], center[1]);
		}
		if (this.mHUD != null) {
			this.mHUD.onUpdate(pSecondsElapsed);
		}
	}

	/** Camera coordinates (0 to width, 0 to height) to scene coordinates. */
	public float[] getSceneCoordinatesFromCameraSceneCoordinates(final float pX, final float pY) {
		final float zoom = this.getZoomFactor();
		return new float[] { this.mCenterX + (pX - this.mWidth / 2) / zoom, this.mCenterY + (pY - this.mHeight / 2) / zoom };
	}

	public float[] getCameraSceneCoordinatesFromSceneCoordinates(final float pX, final float pY) {
		final float zoom = this.getZoomFactor();
		return new float[] { this.mWidth / 2 + (pX - this.mCenterX) * zoom, this.mHeight / 2 + (pY - this.mCenterY) * zoom };
	}
}
