package com.talsarex.monsterracing;

/**
 * Marker for the classes whose physics fixtures set their own collision filter bits (Car and
 * GameScene). It declares no members.
 */
public interface FiltersOk {
}
