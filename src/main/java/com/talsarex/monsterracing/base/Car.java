/*
 * Abstract sprite base for a car: it keeps the buffer manager and owning GameScene for subclasses
 * and a sound flag that starts enabled, while each subclass supplies its physics Body and how its
 * sounds pause and resume.
 */
package com.talsarex.monsterracing.base;

import com.badlogic.gdx.physics.box2d.Body;
import com.talsarex.monsterracing.FiltersOk;
import com.talsarex.monsterracing.scene.GameScene;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Car extends Sprite implements FiltersOk{
	
	protected VertexBufferObjectManager vbom;
	public Point particlePoint;
	protected GameScene gameScene;
	private boolean soundEnabled;
	
	public Car(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager vbom, GameScene gameScene) {
		super(pX, pY, pTextureRegion, vbom);
		this.vbom = vbom;
		this.gameScene = gameScene;
		this.soundEnabled = true;
	}
	
	/**
	 * Only stores the flag; nothing here stops or starts sounds.
	 */
	public void setSoundEnabled(boolean isSoundEnabled) {
		soundEnabled = isSoundEnabled;
	}
	
	public boolean isSoundEnabled() { return soundEnabled; }
	
	public abstract void pauseSound();
	public abstract void resumeSound();
	public abstract Body getBody();
}
