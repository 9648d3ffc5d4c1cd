/*
 * Runs a four-step race countdown on one Text: each ScaleModifier's finish sets the next label
 * ("2", "1", "GO!") and registers a new ScaleModifier with the same length, scales and ease,
 * playing the count sound at each step. The first sound plays when this modifier is constructed.
 * The "GO!" step plays the start sound and calls setRaceStarted when it starts, and hides the text
 * when it finishes.
 */
package com.talsarex.monsterracing.objects;

import com.talsarex.monsterracing.manager.ResourcesManager;
import com.talsarex.monsterracing.manager.SceneManager;
import com.talsarex.monsterracing.scene.GameScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.text.Text;
import org.andengine.util.modifier.ease.IEaseFunction;

public class CountdownModifier extends ScaleModifier {
	
	/**
	 * The chain registers each later modifier on this text, not on the finished pItem.
	 */
	private Text num;
	private GameScene gameScene;
	
	private IEaseFunction animFunction;
	/**
	 * Kept so every chained stage repeats the first stage's animation exactly.
	 */
	private float animLength, fromScale, toScale;
	
	private ResourcesManager resourcesManager = ResourcesManager.getInstance();

	public CountdownModifier(GameScene gameScene, Text num, float animLength, float fromScale, float toScale, IEaseFunction animFunct) {
		super(animLength, fromScale, toScale, animFunct);
		
		
		// Plays at construction, which may be before the modifier is registered and starts.
		if(SceneManager.getInstance().canMusic && resourcesManager.count_snd!=null)
			resourcesManager.count_snd.play();
		this.num = num;
		this.gameScene = gameScene;

		animFunction = animFunct;
		this.animLength = animLength;
		this.fromScale = fromScale;
		this.toScale = toScale;

	}

	
	@Override
	protected void onModifierFinished(IEntity pItem) {
		super.onModifierFinished(pItem);
		
		num.setText("2");

		if(SceneManager.getInstance().canMusic && resourcesManager.count_snd!=null)
			resourcesManager.count_snd.play();
		num.registerEntityModifier(new ScaleModifier(animLength, fromScale, toScale, animFunction) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);

				num.setText("1");
				if(SceneManager.getInstance().canMusic && resourcesManager.count_snd!=null) resourcesManager.count_snd.play();
				num.registerEntityModifier(new ScaleModifier(animLength, fromScale, toScale, animFunction) {

					@Override
					protected void onModifierFinished(IEntity pItem) {
						
						super.onModifierFinished(pItem);
						num.setText("GO!");

						num.registerEntityModifier(new ScaleModifier(animLength, fromScale, toScale, animFunction) {

							@Override
							protected void onModifierStarted(IEntity pItem) {
								super.onModifierStarted(pItem);
									if(SceneManager.getInstance().canMusic && resourcesManager.start_snd!=null) resourcesManager.start_snd.play();
									// The race starts as "GO!" begins scaling, not after it ends.
									gameScene.setRaceStarted();
							}
							
							@Override
							protected void onModifierFinished(IEntity pItem) {
								super.onModifierFinished(pItem);
								// The countdown text is hidden once the final stage completes.
								num.setVisible(false);
							}
						});

					}

				});

			}
		});
	}
}
