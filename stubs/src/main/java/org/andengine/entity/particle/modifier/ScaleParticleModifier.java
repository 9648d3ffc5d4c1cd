/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

/** Changes the particle's scale over a span of its life. */
public class ScaleParticleModifier<T extends IEntity> extends SpanParticleModifier<T> {

	public ScaleParticleModifier(final float pFromTime, final float pToTime, final float pFrom, final float pTo) {
		super(pFromTime, pToTime, pFrom, pTo);
	}

	@Override
	protected void onSetValue(final Particle<T> pParticle, final float pValue) {
		pParticle.getEntity().setScale(pValue);
	}
}
