/*
 * Builds the pause popup, centred on the HUD and hidden until setVisible(true), with resume, retry
 * and exit buttons. Each press grows the button over 0.05 s and then acts. Resume hides the
 * window, stops its updates, and lets the current scene update, play sound and brighten again.
 * Retry reloads the game scene, and exit disposes the current scene and loads the menu. The
 * overridden setVisible keeps the static isShown flag in step and re-arms canClick; each accepted
 * press clears canClick, so one press is allowed per showing.
 */
package com.talsarex.monsterracing.objects;

import com.talsarex.monsterracing.manager.LevelSaver;
import com.talsarex.monsterracing.manager.ResourcesManager;
import com.talsarex.monsterracing.manager.SceneManager;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class PauseWindow extends Sprite {
    // ======================================================
    // VARIABLES
    // ======================================================
	
    private Sprite resumeButton, retry_button, exitButton;
    /**
     * This is static and public, so it reflects the last setVisible call made on any pause window.
     */
    public static boolean isShown;
    /**
     * It starts false, so the window ignores presses until it is first shown.
     */
    private boolean canClick;
   
   // ======================================================
   // CONSTRUCTOR
   // ======================================================
   
   public PauseWindow(HUD hud, VertexBufferObjectManager vbom) {
       super(640f - ResourcesManager.getInstance().pause_window_region.getWidth() / 2, 360f - ResourcesManager.getInstance().pause_window_region.getHeight() / 2, 
    		   ResourcesManager.getInstance().pause_window_region, vbom);

       isShown = false;
       

       // The window sits on the HUD from construction onward, even while hidden.
       hud.attachChild(this);
       attachButtons(vbom, hud);
       // This call goes through the override, so isShown is false after construction.
       this.setVisible(false);
   }

   /**
    * This counter is static and shared by retry and exit. For example, a retry followed by an exit
    * brings it to 2, which raises the ad counter once and resets this counter to 0.
    */
   private static int CLICKS_COUNTER = 0;
   
   
   // ======================================================
   // INITIALIZATION
   // ======================================================

   private void attachButtons(VertexBufferObjectManager vbom, HUD hud) {
       resumeButton = new Sprite(287.38f, 150f, ResourcesManager.getInstance().pause_resume_region, vbom) {
           @Override
           public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
           	// Unlike the end-of-level windows, this only accepts a down event, not a move.
           	if(canClick && pSceneTouchEvent.isActionDown()) {
           		canClick = false;
           		
           		ScaleModifier scaleUp = new ScaleModifier(.05f, 1.0f, 1.14f);
            	scaleUp.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            		@Override
                    public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {
                    }
                    @Override
                    public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
                    	// The window stops updating below, so a scale-down would never run.
                    	setScale(1.0f);

                        PauseWindow.this.setVisible(false);
                        
                        // Ignoring updates freezes the window's own modifiers, and the current
                        // scene's updates are switched back on in the same step.
                        PauseWindow.this.setIgnoreUpdate(true);                        
                        SceneManager.getInstance().getCurrentScene().setIgnoreUpdate(false);
                        
                        // Sound resumes and brightness returns only after the scene is set to
                        // update again.
                        SceneManager.getInstance().getCurrentScene().resumeMusicAndSounds();
                        SceneManager.getInstance().getCurrentScene().setBright();
                    }
                });
            	registerEntityModifier(scaleUp);
           	}
               return true;
           }
       };

       retry_button = new Sprite(160.22f, 150f, ResourcesManager.getInstance().pause_retry_region, vbom) {
           @Override
           public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
           	if(canClick && pSceneTouchEvent.isActionDown()) {
           		canClick = false;
           		
           		ScaleModifier scaleUp = new ScaleModifier(.05f, 1.0f, 1.14f);
            	scaleUp.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            		@Override
                    public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {
                    }
                    @Override
                    public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
                    	ScaleModifier scaleDown = new ScaleModifier(.05f, 1.14f, 1.0f);
                    	registerEntityModifier(scaleDown);
                        
                        CLICKS_COUNTER++;
        				if(CLICKS_COUNTER == 2) {
        					LevelSaver.getInstance().increaseCounterForAds();
        					
        					CLICKS_COUNTER = 0;
        				}
        				
                        // Retry reloads the game scene without disposing the current one here;
                        // exit below disposes first.
                        SceneManager.getInstance().loadGameScene(false);
            		}
            	});
            	registerEntityModifier(scaleUp);
           	}
               
               return true;
           }
       };

       exitButton = new Sprite(32.55f, 150f, ResourcesManager.getInstance().pause_exit_region, vbom) {
           @Override
           public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
           	if(canClick && pSceneTouchEvent.isActionDown()) {
           		canClick = false;
           		
           		ScaleModifier scaleUp = new ScaleModifier(.05f, 1.0f, 1.14f);
            	scaleUp.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            		@Override
                    public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {
                    }
                    @Override
                    public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
                    	ScaleModifier scaleDown = new ScaleModifier(.05f, 1.14f, 1.0f);
                    	registerEntityModifier(scaleDown);
                        
                        CLICKS_COUNTER++;
    					if(CLICKS_COUNTER == 2) {
    						LevelSaver.getInstance().increaseCounterForAds();
    						
    						CLICKS_COUNTER = 0;
    					}    					
    	            	
                        // The current scene is disposed before the menu scene is loaded.
                        SceneManager.getInstance().getCurrentScene().disposeScene();
                        SceneManager.getInstance().loadMenuScene(ResourcesManager.getInstance().engine, true);
                    }
                });
            	registerEntityModifier(scaleUp);
           	}
               return true;
           }
       };

       // All three buttons are registered on the HUD that holds the window. Because canClick
       // starts false, presses before the first show do nothing.
       hud.registerTouchArea(resumeButton);
       hud.registerTouchArea(retry_button);
       hud.registerTouchArea(exitButton);
       
       attachChild(resumeButton);
       attachChild(retry_button);
       attachChild(exitButton);
   }
   
   @Override
   public void setVisible(boolean visible) {
   	// The base visibility changes first, then the flags follow it.
   	super.setVisible(visible);
   	
   	if(visible) {
   		isShown = true;
   		// canClick is re-armed here, so each showing allows one press; hiding leaves canClick as
   		// it was.
   		canClick = true;
   	} else {
   		isShown = false;
   	}
   }
}
