/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioEntity;

public class Sound extends BaseAudioEntity {


}
