package video.recovery;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener whose callback loads Activity_Main's next interstitial once one has closed.
 */
final class MainAdListener extends AdListener {
    final Activity_Main activity;

    MainAdListener(final Activity_Main activity) {
        this.activity = activity;
    }

    public final void onAdClosed() {
        RecoveryUtil.getInstance().loadInterstitialAd(RecoveryUtil.getInstance().interstitialAd);
    }
}
