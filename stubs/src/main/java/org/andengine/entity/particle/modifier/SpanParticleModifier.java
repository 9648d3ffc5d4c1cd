/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

/** Moves a value from one to another while the particle's age is between two times. */
public abstract class SpanParticleModifier<T extends IEntity> implements IParticleModifier<T> {

	private final float mFromTime, mToTime, mFromValue, mToValue;

	public SpanParticleModifier(final float pFromTime, final float pToTime, final float pFromValue, final float pToValue) {
		this.mFromTime = pFromTime;
		this.mToTime = pToTime;
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
	}

	protected abstract void onSetValue(final Particle<T> pParticle, final float pValue);

	@Override
	public void onInitializeParticle(final Particle<T> pParticle) {
		this.onSetValue(pParticle, this.mFromValue);
	}

	@Override
	public void onUpdateParticle(final Particle<T> pParticle) {
		final float age = pParticle.getLifeTime();
		if (age >= this.mFromTime && age <= this.mToTime) {
			this.onSetValue(pParticle, this.mFromValue + (this.mToValue - this.mFromValue) * (age - this.mFromTime) / (this.mToTime - this.mFromTime));
		}
	}
}
