/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.opengl.vbo;

/** Owner of the vertex buffers of drawn entities; nothing is drawn here. */
public class VertexBufferObjectManager {
}
