// Stand-in for the ad service's InterstitialAd (no ad SDK, no network in this build). loadAd
// marks an ad as loaded at once; show() shows it as a plain dialog naming the ad unit, and closing
// that dialog calls the listener's onAdClosed(), as a closed ad does.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class InterstitialAd {

	// Whether an ad is ready to show.
	private boolean loaded;

	private final Context context;
	private String adUnitId;
	private AdListener listener;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	// Shows the loaded ad; it is used up until the next loadAd.
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Ad").setMessage(adUnitId).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (listener != null) {
					listener.onAdClosed();
				}
			}
		});
		dialog.show();
	}
}
