/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.extension.physics.box2d;

import org.andengine.engine.handler.UpdateHandlerList;

/** The connectors of a physics world, updated after each step. */
public class PhysicsConnectorManager extends UpdateHandlerList {
}
