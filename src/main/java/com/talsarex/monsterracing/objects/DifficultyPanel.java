/*
 * Shows a three-button difficulty picker that drops in from above, marks the chosen button with
 * two yellow bars, saves the choice through LevelSaver and slides back out. The constructor builds
 * the buttons, registers them as touch areas on the given scene, and then marks the stored
 * difficulty. A down press on a button calls onSelect, then waitAndHide, which calls hide after
 * 0.35 s. show and hide both notify the PanelListener, and the visible field guards them, so a
 * repeated show or hide does nothing.
 */
package com.talsarex.monsterracing.objects;

import com.talsarex.monsterracing.manager.LevelSaver;
import com.talsarex.monsterracing.manager.ResourcesManager;
import com.talsarex.monsterracing.manager.SceneManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class DifficultyPanel extends Sprite {
	private Sprite btn_easy, btn_medium, btn_hard;
	/**
	 * onSelect treats slot i as the button for the difficulty whose ordinal is i, so this order
	 * must match the enum's order.
	 */
	private Sprite[] buttons = new Sprite[3];
	/**
	 * This is separate from the entity's own visibility flag and records only whether the panel is
	 * in its shown or hidden state.
	 */
	private boolean visible;
	private Scene parentScene;
	private PanelListener listener;
	private ResourcesManager resManager = ResourcesManager.getInstance();
	
	public DifficultyPanel(Scene parentScene, PanelListener listener) {
		super(640f - ResourcesManager.getInstance().options_window_region.getWidth() / 2, -600f, 
				ResourcesManager.getInstance().options_window_region, ResourcesManager.getInstance().vbom);
		
		this.parentScene = parentScene;
		this.listener = listener;
		createButtons();
		// This must follow createButtons because onSelect reads the buttons array; it marks the
		// stored difficulty and saves that same value back.
		onSelect(LevelSaver.getInstance().getDifficulty());
	}

	private void createButtons() {
		btn_easy = new ScaleSprite(getWidth() / 2 - resManager.btn_easy_region.getWidth() / 2, 156f, 
				resManager.btn_easy_region, resManager.vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				
				// Only a down event selects. Returning true consumes every touch on the button,
				// moves and ups included.
				if(pSceneTouchEvent.isActionDown()) {
					onSelect(SceneManager.Difficulty.EASY);
					waitAndHide();
				}
				
				return true;
			}
		};
		
		btn_medium = new ScaleSprite(getWidth() / 2 - resManager.btn_medium_region.getWidth() / 2, 282.5f, 
				resManager.btn_medium_region, resManager.vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				
				if(pSceneTouchEvent.isActionDown()) {
					onSelect(SceneManager.Difficulty.MEDIUM);
					waitAndHide();
				}
				
				return true;
			}
		};
		
		btn_hard = new ScaleSprite(getWidth() / 2 - resManager.btn_hard_region.getWidth() / 2, 411f, 
				resManager.btn_hard_region, resManager.vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				
				if(pSceneTouchEvent.isActionDown()) {
					onSelect(SceneManager.Difficulty.HARD);
					waitAndHide();
				}
				
				return true;
			}
		};	
		
		buttons[0] = btn_easy;
		buttons[1] = btn_medium;
		buttons[2] = btn_hard;
		
		// Each button is registered on the parent scene as well as attached here; the scene
		// delivers onAreaTouched only to registered areas.
		parentScene.registerTouchArea(btn_easy);
		attachChild(btn_easy);
		
		parentScene.registerTouchArea(btn_medium);
		attachChild(btn_medium);

		parentScene.registerTouchArea(btn_hard);
		attachChild(btn_hard);
	}
	
	private void onSelect(SceneManager.Difficulty difficulty) {
		Rectangle top, bot;
		// Example: for MEDIUM (ordinal 1), slot 1 gets fresh bars, while slots 0 and 2 have their
		// children cleared on the update thread.
		for(int i = 0; i < 3; i++) {
			if(i == difficulty.ordinal()) {
				top = new Rectangle(0, 0, 215, 8.6f, resManager.vbom);
				bot = new Rectangle(0, 0, 215, 8.6f, resManager.vbom);
				
				// Both 215-wide bars are centred on the button at x = buttonWidth/2 - 107.5, one
				// at y 5.65 and one at y 86.72.
				top.setPosition(buttons[i].getWidth()/2 - top.getWidth()/2, 5.65f);
				bot.setPosition(buttons[i].getWidth()/2 - bot.getWidth()/2, 86.72f);
				
				top.setColor(Color.YELLOW);
				bot.setColor(Color.YELLOW);
				
				// Bars from an earlier choice of this button go first.
				buttons[i].detachChildren();
				buttons[i].attachChild(top);
				buttons[i].attachChild(bot);
				
				// The choice is saved on every selection, including the initial one made by the
				// constructor.
				LevelSaver.getInstance().saveDifficulty(difficulty);
			} else {
				final int del_idx = i;
				
                // The unselected buttons are cleared in a queued task, so this runs on the
                // engine's update thread and not immediately.
                resManager.engine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
	                    buttons[del_idx].detachChildren();	
					}					
                });
			}
		}
	}

	private void waitAndHide() {
		//wait a little and hide
		ResourcesManager.getInstance().engine.registerUpdateHandler(new TimerHandler(.35f, new ITimerCallback() 
		{                      
		    public void onTimePassed(final TimerHandler pTimerHandler) 
		    { 
		        ResourcesManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
		        DifficultyPanel.this.hide();
		    }
		}));
	}
	
	public void show() {
		if(!visible) {
			visible = true;
			// The panel starts above the screen. With a height of 500 it starts at y -870 and
			// bounces to 110 over 0.6 s.
			setPosition(640f - getWidth()/2, -360f - getHeight() - 10f);
		    registerEntityModifier(new MoveYModifier(.6f, getY() , 360f - getHeight()/2, EaseBounceOut.getInstance()));
		    // The listener is told as soon as the move starts, not when it ends.
		    listener.onPanelShown();
		}
	}
	
	public void hide() {
		if(visible) {
			// The panel returns over 0.4 s to the same off-screen y that show starts from.
			registerEntityModifier(new MoveYModifier(.4f, getY() , -360f - getHeight() - 10f, EaseBounceOut.getInstance()));
			visible = false;
			
			// All three button scales are set back to 1, so the next show starts from normal size.
			btn_easy.setScale(1f);
			btn_medium.setScale(1f);
			btn_hard.setScale(1f);
			
			listener.onPanelHidden();
		}
	}
	
	public boolean isShown() {
		return visible;
	}
	
	public interface PanelListener {
		public void onPanelShown();
		public void onPanelHidden();
	}
}
