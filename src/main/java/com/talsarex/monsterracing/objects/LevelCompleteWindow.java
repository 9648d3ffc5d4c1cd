/*
 * Builds the level-complete popup with menu, replay and next-level buttons. In display, it places
 * the popup on the camera HUD and bounces it into place. The constructor only creates the buttons;
 * display attaches them, registers them on the HUD, and leaves out next-level on the final level.
 * Each button grows over 0.05 s and then loads a scene: the menu after disposing the current one,
 * the same level again, or the level after it. One canClick flag lets only the first pressed
 * button act. The static show flag is set by display and cleared by the constructor and
 * resetShowFlag.
 */
package com.talsarex.monsterracing.objects;

import com.talsarex.monsterracing.manager.LevelSaver;
import com.talsarex.monsterracing.manager.ResourcesManager;
import com.talsarex.monsterracing.manager.SceneManager;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class LevelCompleteWindow extends Sprite {
	// ======================================================
    // VARIABLES
    // ======================================================
	
    private Sprite play_again_btn, go_to_menu_btn;
    private Sprite next_level_btn;
	
    private ResourcesManager resourcesManager;
    
    /**
     * This is static and shared by all instances, so isShown reports the last state set by any
     * level-complete window.
     */
    private static boolean showFlag;
    /**
     * Allows one button action per window; the first accepted press clears it.
     */
    private boolean canClick = true;
    
    /**
     * This is kept so attachButtons can build the button sprites with the same buffer manager the
     * constructor received.
     */
    private VertexBufferObjectManager vbom;
	
    // ======================================================
    // CONSTRUCTOR
    // ======================================================
    
	public LevelCompleteWindow(VertexBufferObjectManager vbom) {
		super(0, 0, ResourcesManager.getInstance().complete_window_region, vbom);	
		this.resourcesManager = ResourcesManager.getInstance();
		
		showFlag = false;
		this.vbom = vbom;
        this.setZIndex(4); //depth 4
        // The buttons are only created here; display attaches them and registers them for touch.
        attachButtons();
	}
	
    // ======================================================
    // INITIALIZATION
    // ======================================================

    private void attachButtons() {
    	go_to_menu_btn = new Sprite(32.55f, 150f, resourcesManager.go_to_menu_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Reacts to the first down or move event. The action runs only when the 0.05 s
                // scale-up finishes.
                if(canClick && (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove())) {
                	// canClick is cleared before the animation starts, so further down or move
                	// events during the 0.05 s scale-up are ignored.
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
                            
                            // Disposal comes before the menu load; the replay and next-level paths
                            // do not dispose a scene here.
                            SceneManager.getInstance().getCurrentScene().disposeScene();
                            SceneManager.getInstance().loadMenuScene(ResourcesManager.getInstance().engine, true);
                        }
                    });
                	registerEntityModifier(scaleUp);
                }
                return true;
            }
        };
        
        play_again_btn = new Sprite(160.22f, 150f, resourcesManager.play_again_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // This button shares canClick with the other two, so one accepted press on any of
                // them disables all three.
                if(canClick && (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove())) {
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
                            
                        	// The game scene is reloaded with the level id left as it is;
                        	// next-level raises the id before the same call.
                        	SceneManager.getInstance().loadGameScene(false);
                        }
                    });
                	registerEntityModifier(scaleUp);
                }
                
                return true;
            }
        };
        
        next_level_btn = new Sprite(287.38f, 150f, resourcesManager.next_lvl_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(canClick && (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove())) {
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
                        	
                            // The id is raised before the load, so the game scene is built for the
                            // following level. On the last level this button is never registered,
                            // so it cannot be pressed there.
                            SceneManager.getInstance().increaseLevelId();
                            SceneManager.getInstance().loadGameScene(false);
                        }
                    });
                	registerEntityModifier(scaleUp);
                }
                
                return true;
            }
        };
    }
	
	public void display() {	
		showFlag = true;
		// Every display raises the ad counter, whereas the game-over window does so only on every
		// second display.
		LevelSaver.getInstance().increaseCounterForAds();
		
		HUD hud = resourcesManager.camera.getHUD();
		
		// The buttons and the window are attached here. AndEngine refuses to attach an entity that
		// already has a parent, so display is meant to run once per window.
		hud.registerTouchArea(go_to_menu_btn);
		hud.registerTouchArea(play_again_btn);
		
		attachChild(go_to_menu_btn);
		attachChild(play_again_btn);
		
		// On the last level, the next-level button is neither attached nor touchable, so only
		// menu and replay remain.
		if(SceneManager.getInstance().getLevelId() != SceneManager.LEVELS) {
			hud.registerTouchArea(next_level_btn);	
			attachChild(next_level_btn);
		}
				
		// The window starts with a y 500 less than its resting y of 360 - height/2, and the
		// modifier below bounces it there over 0.4 s.
		setPosition(640f - getWidth() / 2, 360f - getHeight() / 2 - 500f); //set start position
		
		// The window is attached to the HUD before the move is registered, so it is drawn from the
		// start y onward.
		hud.attachChild(this);		
			
		MoveYModifier mym = new MoveYModifier(.4f, getY(), 360f - getHeight() / 2, EaseBounceOut.getInstance());
		mym.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}
			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {}
		});
		registerEntityModifier(mym);		
	}
	
	public static boolean isShown() {
		return showFlag;
	}
	
	public static void resetShowFlag() {
		showFlag = false;
	}
}
