/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.audio.sound;

/** Owner of the sound the game creates; nothing is heard. */
public class SoundManager {
}
