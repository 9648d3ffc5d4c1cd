/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.entity.modifier;

import java.util.ArrayList;

import org.andengine.entity.IEntity;

/** Moves the entity along the points of its path, at an even speed over the duration. */
public class PathModifier extends DurationEntityModifier {

	private final Path mPath;

	public PathModifier(final float pDuration, final Path pPath) {
		super(pDuration, null);
		this.mPath = pPath;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		final ArrayList<float[]> points = this.mPath.mPoints;
		float distance = this.mPath.getLength() * pPercentage;
		for (int i = 1; i < points.size(); i++) {
			final float[] from = points.get(i - 1), to = points.get(i);
			final float segment = (float) Math.hypot(to[0] - from[0], to[1] - from[1]);
			if (distance <= segment || i == points.size() - 1) {
				final float share = segment == 0 ? 1 : Math.min(1, distance / segment);
				pItem.setPosition(from[0] + (to[0] - from[0]) * share, from[1] + (to[1] - from[1]) * share);
				return;
			}
			distance -= segment;
		}
		// Here a path with a single point leaves the entity on that point. AndEngine's
		// PathModifier instead rejects a path with fewer than two points by throwing an
		// IllegalArgumentException.
		pItem.setPosition(points.get(0)[0], points.get(0)[1]);
	}

	public static class Path {

		private final ArrayList<float[]> mPoints;

		public Path(final int pLength) {
			this.mPoints = new ArrayList<float[]>(pLength);
		}

		public Path(final float[] pCoordinatesX, final float[] pCoordinatesY) {
			this(pCoordinatesX.length);
			for (int i = 0; i < pCoordinatesX.length; i++) {
				this.to(pCoordinatesX[i], pCoordinatesY[i]);
			}
		}

		public Path to(final float pX, final float pY) {
			this.mPoints.add(new float[] { pX, pY });
			return this;
		}

		public float getLength() {
			float length = 0;
			for (int i = 1; i < this.mPoints.size(); i++) {
				length += (float) Math.hypot(this.mPoints.get(i)[0] - this.mPoints.get(i - 1)[0], this.mPoints.get(i)[1] - this.mPoints.get(i - 1)[1]);
			}
			return length;
		}
	}
}
