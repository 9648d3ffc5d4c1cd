/*
 * Edits a polyline in place, rounding sharp corners and thinning crowded points. Both methods
 * borrow temporary vectors from a pool and return them at the end.
 */
package com.talsarex.monsterracing.math_calc;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.ListIterator;

import org.andengine.extension.physics.box2d.util.Vector2Pool;

public final class Smooth {
	/**
	 * A corner is skipped if either neighbour lies within SMOOTH or its edges are within 10
	 * degrees of straight. Any other corner becomes three points: one SMOOTH along each edge, and
	 * between them the average of the corner and their midpoint. With SMOOTH 2,
	 * (0,0),(10,0),(10,10) turns (10,0) into (8,0),(9.5,0.5),(10,2).
	 */
	public static void smoothShape(ArrayList<Vector2> points, final float SMOOTH) {

		Vector2 midPoint = Vector2Pool.obtain();
		Vector2 current = Vector2Pool.obtain();
		Vector2 next = Vector2Pool.obtain();
		Vector2 prev = Vector2Pool.obtain();
		Vector2 tempNext = Vector2Pool.obtain();
		Vector2 tempPrev = Vector2Pool.obtain();

		for (int i = 1; i < points.size() - 1; i++) {
			prev.set(points.get(i - 1));
			current.set(points.get(i));
			next.set(points.get(i + 1));
			
			if (current.dst(prev) < SMOOTH || current.dst(next) < SMOOTH)
				continue;
			
			// check if points are collinear
			tempNext.set(next).sub(current);
			tempPrev.set(prev).sub(current);
			float angle = Math.abs(tempNext.angle() - tempPrev.angle());
			if (angle < 190 && angle > 170) {
				continue;
			}
			
			tempNext.set(next).sub(current).nor().scl(SMOOTH).add(current);
			tempPrev.set(prev).sub(current).nor().scl(SMOOTH).add(current);
			
			midPoint.set(tempNext).sub(tempPrev).scl(0.5f).add(tempPrev).add(current).scl(0.5f);
			
			// The inserts are copies because the pooled temporaries are reused. After this step i
			// rests on the new point, so the next pass treats it as prev.
			points.add(i++, new Vector2(tempPrev));
			points.get(i++).set(midPoint);
			points.add(i, new Vector2(tempNext));
		}
		
		// clear vars
		Vector2Pool.recycle(midPoint);
		Vector2Pool.recycle(current);
		Vector2Pool.recycle(next);
		Vector2Pool.recycle(prev);
		Vector2Pool.recycle(tempNext);
		Vector2Pool.recycle(tempPrev);
	}
	
	/**
	 * Drops each point closer than SHADOW_THICKNESS to the last kept one. At least two points are
	 * needed, and the last point is never tested, so 0, 3, 4 with thickness 2 stays whole.
	 */
	public static void preparePointsForChainShape(ArrayList<Vector2> points, final float SHADOW_THICKNESS) {
		
		Vector2 first = Vector2Pool.obtain();
		Vector2 second = Vector2Pool.obtain();
		
		ListIterator<Vector2> iterator = points.listIterator();
		first.set(iterator.next());
		second.set(iterator.next());
		
		while (iterator.hasNext()) {
			if (first.dst(second) < SHADOW_THICKNESS) {
				iterator.remove();
				second.set(iterator.next());
			} else {
				first.set(second);
				second.set(iterator.next());
			}
		}
		
		// clear vars
		Vector2Pool.recycle(first);
		Vector2Pool.recycle(second);
		
	}
}
