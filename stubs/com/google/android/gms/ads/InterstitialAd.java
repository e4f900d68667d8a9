// Stand-in for the ad service's InterstitialAd (no ad SDK, no network in this build). loadAd
// marks an ad as loaded at once; a() shows it as a plain dialog naming the ad unit, and closing
// that dialog calls the listener's c(), as a closed ad does.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class InterstitialAd {

	// The loaded state: a.a() tells whether an ad is ready to show.
	public final State a = new State();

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
		a.loaded = true;
	}

	// Shows the loaded ad; it is used up until the next loadAd.
	public void a() {
		if (!a.loaded) {
			return;
		}
		a.loaded = false;
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Ad").setMessage(adUnitId).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (listener != null) {
					listener.c();
				}
			}
		});
		dialog.show();
	}

	public static final class State {
		boolean loaded;

		public boolean a() {
			return loaded;
		}
	}
}
