/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.opengl.texture;

public interface ITexture {
	public int getWidth();
	public int getHeight();
	public TextureOptions getTextureOptions();
	public boolean isLoadedToHardware();
	public void load();
	public void unload();
}
