/* Stand-in for an interstitial-ad service (ads are not rebuilt here): no network and nothing shown. */
package ads;

import android.content.Context;

/**
 * A full-screen ad between scenes. loadAd loads one at once; show shows a loaded one and reports it
 * closed at once, through the listener.
 */
public class InterstitialAd {

	private AdListener listener = new AdListener();
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		loaded = true;
		listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			listener.onAdClosed();
		}
	}
}
