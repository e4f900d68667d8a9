/*
 * Ad listener for BinFragment's interstitial that requests a new ad through loadInterstitialAd
 * each time the shown one is closed.
 */
package video.recovery;

import com.google.android.gms.ads.AdListener;

final class InterstitialListener extends AdListener {
    final BinFragment fragment;

    InterstitialListener(final BinFragment fragment) {
        this.fragment = fragment;
    }

    public final void onAdClosed() {
        RecoveryUtil.getInstance().loadInterstitialAd(this.fragment.interstitialAd);
    }
}
