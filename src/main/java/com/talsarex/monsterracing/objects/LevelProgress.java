/*
 * Draws a race progress bar with two triangle markers, red for the player and blue for the
 * opponent. Each marker's x along the bar is set from a car's world x. The constructor stores the
 * start x, wheel width and finish x that both update methods use to map a car position onto the
 * bar's 400-unit width. The markers move only when a caller passes in a new position.
 */
package com.talsarex.monsterracing.objects;

import org.andengine.entity.primitive.Mesh;
import org.andengine.entity.primitive.Polygon;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class LevelProgress extends Rectangle {
	// ======================================================
    // CONSTANTS
    // ======================================================
	
	final static float WIDTH 			= 400f;
	final static float HEIGHT 			= 4f;
	final static float INDICATOR_WIDTH 	= 14f;
	/**
	 * Each marker is a 14-wide, 16-tall triangle placed at y -12 relative to the bar.
	 */
	final static float INDICATOR_Y 		= -12f;
	
	static float X_POS = 440f;
	static float Y_POS = 38f;
	
	// ======================================================
    // VARIABLES
    // ======================================================
	
	private Polygon playerIndicator, opponentIndicator;
	
	private VertexBufferObjectManager vbo;
	
	private float carStartX, carWheelWidth, finishX;
	
   // ======================================================
   // CONSTRUCTOR
   // ======================================================
	
	public LevelProgress(float carStartX, float carWheelWidth, float finishX, 
			VertexBufferObjectManager vbo) {
		
		super(X_POS, Y_POS, WIDTH, HEIGHT, vbo);
		
		this.vbo = vbo;

		this.carStartX = carStartX;
		this.carWheelWidth = carWheelWidth;
		this.finishX = finishX;
		
		// The vertices (-7,0), (0,16) and (7,0) form one triangle centred on the marker's x, so
		// setX places its middle point.
		playerIndicator = new Polygon(0, INDICATOR_Y, new float[]{
				-INDICATOR_WIDTH/2, 0f, INDICATOR_WIDTH/2
			}, new float[] {
					0f, 16, 0f
			}, this.vbo);
		playerIndicator.setDrawMode(Mesh.DrawMode.TRIANGLES);
		playerIndicator.setColor(Color.RED);
		
		opponentIndicator = new Polygon(0, INDICATOR_Y, new float[]{
				-INDICATOR_WIDTH/2, 0f, INDICATOR_WIDTH/2
			}, new float[] {
					0f, 16, 0f
			}, this.vbo);
		opponentIndicator.setDrawMode(Mesh.DrawMode.TRIANGLES);
		opponentIndicator.setColor(Color.BLUE);
		
		this.attachChild(opponentIndicator);
		// The player marker is attached last, so it is drawn over the opponent marker where they
		// overlap.
		this.attachChild(playerIndicator);
		
		this.setColor(232/255f, 157/255f, 12/255f);
		// The scale enlarges the bar and, with it, both child markers by 1.35.
		this.setScale(1.35f);
	}
		
	//used for progress updating
		
	public void updatePlayerPosition(float currentCarPos, float currentCarWOffset) {
		if(playerIndicator != null) {
			// Example: start 100, finish 1100, wheel width 50 and offset 50 give a span of 1000. A
			// car at 600 then maps to 500 * 400 / 1000 = 200, half the bar.
			float newPosition = currentCarPos - carStartX;
			newPosition *= WIDTH;
			// The span subtracts the car's current offset and adds the wheel width, so the marker
			// reaches 400 when the car's x equals finishX - offset + wheelWidth. A zero span gives
			// an infinite or NaN x, not an exception.
			newPosition /= (finishX - carStartX - currentCarWOffset + carWheelWidth);			
			
			playerIndicator.setX(newPosition);
		}
	}

	public void updateOpponentPosition(float currentCarPos, float currentCarWOffset) {
		if(opponentIndicator != null) {
			float newPosition = currentCarPos - carStartX;
			newPosition *= WIDTH;
			// This uses the same mapping as the player's, with the same stored start, wheel width
			// and finish.
			newPosition /= (finishX - carStartX - currentCarWOffset + carWheelWidth);
			
			opponentIndicator.setX(newPosition);
		}
	}
}
