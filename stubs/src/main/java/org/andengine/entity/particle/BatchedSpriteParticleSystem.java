/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.entity.particle;

import java.util.ArrayList;
import java.util.Iterator;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * While spawning is enabled, spawns sprite particles at its emitter at a rate between its minimum
 * and maximum per second, up to its maximum alive. Initializers run on each new particle,
 * modifiers on every update; expired particles are removed.
 */
public class BatchedSpriteParticleSystem extends Entity {

	private final BaseParticleEmitter mParticleEmitter;
	private final float mRateMinimum, mRateMaximum;
	private final int mParticlesMaximum;
	private final ITextureRegion mTextureRegion;
	private final VertexBufferObjectManager mVertexBufferObjectManager;
	private final ArrayList<IParticleInitializer<UncoloredSprite>> mParticleInitializers = new ArrayList<IParticleInitializer<UncoloredSprite>>();
	private final ArrayList<IParticleModifier<UncoloredSprite>> mParticleModifiers = new ArrayList<IParticleModifier<UncoloredSprite>>();
	private final ArrayList<Particle<UncoloredSprite>> mParticles = new ArrayList<Particle<UncoloredSprite>>();
	private boolean mParticlesSpawnEnabled = true;
	private float mParticlesDueToSpawn;

	public BatchedSpriteParticleSystem(final BaseParticleEmitter pParticleEmitter, final float pRateMinimum, final float pRateMaximum, final int pParticlesMaximum, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this.mParticleEmitter = pParticleEmitter;
		this.mRateMinimum = pRateMinimum;
		this.mRateMaximum = pRateMaximum;
		this.mParticlesMaximum = pParticlesMaximum;
		this.mTextureRegion = pTextureRegion;
		this.mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	public void addParticleInitializer(final IParticleInitializer<UncoloredSprite> pParticleInitializer) {
		this.mParticleInitializers.add(pParticleInitializer);
	}

	public void addParticleModifier(final IParticleModifier<UncoloredSprite> pParticleModifier) {
		this.mParticleModifiers.add(pParticleModifier);
	}

	public boolean isParticlesSpawnEnabled() { return this.mParticlesSpawnEnabled; }
	public void setParticlesSpawnEnabled(final boolean pEnabled) { this.mParticlesSpawnEnabled = pEnabled; }
	public ArrayList<Particle<UncoloredSprite>> getParticles() { return this.mParticles; }

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		for (final Iterator<Particle<UncoloredSprite>> iterator = this.mParticles.iterator(); iterator.hasNext();) {
			final Particle<UncoloredSprite> particle = iterator.next();
			particle.onUpdate(pSecondsElapsed);
			if (particle.isExpired()) {
				iterator.remove();
				continue;
			}
			for (final IParticleModifier<UncoloredSprite> modifier : this.mParticleModifiers) {
				modifier.onUpdateParticle(particle);
			}
		}
		if (this.mParticlesSpawnEnabled) {
			final float rate = this.mRateMinimum + (float) Math.random() * (this.mRateMaximum - this.mRateMinimum);
			this.mParticlesDueToSpawn += rate * pSecondsElapsed;
			// Any spawns owed beyond the maximum alive are thrown away here, unlike AndEngine,
			// which keeps them in the running count until room frees up.
			while (this.mParticlesDueToSpawn >= 1) {
				this.mParticlesDueToSpawn--;
				if (this.mParticles.size() < this.mParticlesMaximum) {
					this.spawnParticle();
				}
			}
		}
	}

	/**
	 * Each particle gets a new sprite at the emitter's centre that only sits in the list and is
	 * never drawn, unlike AndEngine, which draws its particles through the system's sprite batch.
	 */
	private void spawnParticle() {
		final Particle<UncoloredSprite> particle = new Particle<UncoloredSprite>(new UncoloredSprite(this.mParticleEmitter.getCenterX(), this.mParticleEmitter.getCenterY(), this.mTextureRegion, this.mVertexBufferObjectManager));
		for (final IParticleInitializer<UncoloredSprite> initializer : this.mParticleInitializers) {
			initializer.onInitializeParticle(particle);
		}
		for (final IParticleModifier<UncoloredSprite> modifier : this.mParticleModifiers) {
			modifier.onInitializeParticle(particle);
		}
		this.mParticles.add(particle);
	}
}
