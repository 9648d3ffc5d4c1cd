/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/** Moves one value of the entity from one number to another over the duration. */
public abstract class SingleValueEntityModifier extends DurationEntityModifier {

	private final float mFromValue, mToValue;

	public SingleValueEntityModifier(final float pDuration, final float pFromValue, final float pToValue, final IEaseFunction pEaseFunction) {
		super(pDuration, pEaseFunction);
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		this.onSetValue(pItem, pPercentage, this.mFromValue + (this.mToValue - this.mFromValue) * pPercentage);
	}

	protected abstract void onSetValue(final IEntity pItem, final float pPercentage, final float pValue);
}
