/*
 * Box2D world wrapper whose update advances the simulation by at most one fixed step length per
 * frame, while queued runnables and the sprite-body connectors still receive the real elapsed
 * time. A slow frame therefore moves bodies less than real time would, rather than taking one
 * large step.
 */
package com.talsarex.monsterracing.base;

import com.badlogic.gdx.math.Vector2;

import org.andengine.extension.physics.box2d.PhysicsWorld;

public class MaxStepPhysicsWorld extends PhysicsWorld {
	
	// ===========================================================
	// Constants
	// ===========================================================

	public static final int STEPSPERSECOND_DEFAULT = 60;

	// ===========================================================
	// Fields
	// ===========================================================

	private final float mStepLength;

	// ===========================================================
	// Constructors
	// ===========================================================

	public MaxStepPhysicsWorld(
		final int pStepsPerSecond, 
		final Vector2 pGravity, 
		final boolean pAllowSleep){
	
		super(pGravity, pAllowSleep);
		// With 60 steps per second this is 1/60, about 0.0167 seconds; the float cast avoids
		// integer division, and zero would give Infinity so no clamping would happen.
		this.mStepLength = 1 / (float)pStepsPerSecond;
	}

	public MaxStepPhysicsWorld(
		final int pStepsPerSecond, 
		final Vector2 pGravity, 
		final boolean pAllowSleep,
		final int pVelocityIterations, 
		final int pPositionIterations) {

		super(pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
		this.mStepLength = 1 / (float)pStepsPerSecond;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public float getStepLength() {
		return mStepLength;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		// Runnables queued on the world run before the step, so bodies they add or change take
		// part in it.
		this.mRunnableHandler.onUpdate(pSecondsElapsed);
		// Clamp the physics step so a long frame never advances the world by more than one step
		final float maxSecondsElapsed = pSecondsElapsed >= mStepLength ? mStepLength : pSecondsElapsed;

		this.mWorld.step(maxSecondsElapsed, this.mVelocityIterations, this.mPositionIterations);
		// Connectors then copy the stepped body positions onto their attached entities.
		this.mPhysicsConnectorManager.onUpdate(pSecondsElapsed);
		
	}

}
