/* Stand-in for an interstitial-ad service (ads are not rebuilt here): no network and nothing shown. */
package ads;

/** Hears when an ad has loaded and when the player has closed it. */
public class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
