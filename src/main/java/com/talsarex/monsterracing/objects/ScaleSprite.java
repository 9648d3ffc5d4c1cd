/*
 * Gives a sprite a short pulse whenever it is touched: each touch-down grows it from scale 1 to
 * scaleFactor over 0.08 seconds, and a listener then shrinks it back to 1 in 0.01 seconds once the
 * grow step ends. After the animation is queued, the touch event is still passed on to the base
 * sprite handler, whose result is returned.
 */
package com.talsarex.monsterracing.objects;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class ScaleSprite extends Sprite {

    /**
     * Default growth factor: a touch enlarges the sprite by 15% unless the five-argument
     * constructor supplies another value.
     */
    private float scaleFactor = 1.15f;

    public ScaleSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    }

    public ScaleSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, float _scaleFactor) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);

        scaleFactor = _scaleFactor;
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

        if (pSceneTouchEvent.isActionDown()) {
            final IEntityModifier entityModifier = new ScaleModifier(0.08f, 1, scaleFactor);
            entityModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    // The shrink is registered only from the finished callback, so it always
                    // starts at scaleFactor instead of fighting the grow modifier while that is
                    // still running.
                    registerEntityModifier(new ScaleModifier(.01f, scaleFactor, 1));
                }
            });
            registerEntityModifier(entityModifier);
        }

        // Whether the event counts as consumed is left to the base Sprite handler.
        return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
    }
}
