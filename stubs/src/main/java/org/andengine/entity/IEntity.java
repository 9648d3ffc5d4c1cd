/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

public interface IEntity extends IUpdateHandler {
	public float getX();
	public float getY();
	public void setX(final float pX);
	public void setY(final float pY);
	public void setPosition(final float pX, final float pY);
	public float getWidth();
	public float getHeight();
	public float getRotation();
	public void setRotation(final float pRotation);
	public float getScaleX();
	public void setScale(final float pScale);
	public void setAlpha(final float pAlpha);
	public boolean isVisible();
	public void setVisible(final boolean pVisible);
	public void setIgnoreUpdate(final boolean pIgnoreUpdate);
	public IEntity getParent();
	public void setParent(final IEntity pEntity);
	public void attachChild(final IEntity pEntity);
	public boolean detachSelf();
	public void registerEntityModifier(final IEntityModifier pEntityModifier);
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY);
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY);
	public int getZIndex();
	public int getTag();
}
