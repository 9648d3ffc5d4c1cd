/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.engine.camera;

/**
 * A camera with a zoom factor that moves towards its target by at most its maximum change per
 * second; the ...Direct setters take effect at once.
 */
public class SmoothCamera extends Camera {

	private float mZoomFactor = 1, mTargetZoomFactor = 1;
	private float mMaxZoomFactorChange;

	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
		this.mMaxZoomFactorChange = pMaxZoomFactorChange;
	}

	@Override
	public float getZoomFactor() { return this.mZoomFactor; }
	public void setZoomFactor(final float pZoomFactor) { this.mTargetZoomFactor = pZoomFactor; }
	public void setMaxZoomFactorChange(final float pMaxZoomFactorChange) { this.mMaxZoomFactorChange = pMaxZoomFactorChange; }

	public void setZoomFactorDirect(final float pZoomFactor) {
		this.mZoomFactor = pZoomFactor;
		this.mTargetZoomFactor = pZoomFactor;
	}

	public void setCenterDirect(final float pCenterX, final float pCenterY) {
		this.setCenter(pCenterX, pCenterY);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		final float change = this.mMaxZoomFactorChange * pSecondsElapsed;
		final float difference = this.mTargetZoomFactor - this.mZoomFactor;
		this.mZoomFactor += Math.max(-change, Math.min(change, difference));
		super.onUpdate(pSecondsElapsed);
	}
}
