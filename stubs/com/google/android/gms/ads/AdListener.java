// Stand-in for the ad service's AdListener (no ad SDK in this build). Only the member the app
// overrides: onAdClosed(), called when a shown interstitial is closed.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
