/*
 * Checks Activity_Main's start-up and its options menu through the TestApp helpers. It covers the
 * permission flow and which menu item ids (0 to 13) switch fragments, checked by tag on
 * RecoveryUtil.currentFragment. It also covers which ids show offer dialogs whose buttons open a
 * store URL, launch an installed package or open the website. Assertions read the latest dialog
 * and the next started intent, so each one refers to whatever the preceding action produced.
 * Further tests cover the interstitial timing, the disclaimer activity and the quick instructions.
 */
package video.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.recovery.TestApp.*;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import moc7.video.recovery.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start, the menu, the choice dialogs, the ads, the disclaimer and quick instructions. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startWithPermissionOpensVideoRecovery() {
        // With storage permission granted, start-up lands on the "vr" screen with three rows and
        // shows no dialog.
        Activity_Main activity = start(true);
        assertEquals("vr", RecoveryUtil.getInstance().currentFragment.getTag());
        assertEquals(StringConfig.getInstance().vrAppName, activity.getTitle().toString());
        assertEquals(3, screen().getListAdapter().getCount());
        assertNull(dialog());
    }

    @Test
    public void missingPermissionAsksAgainThenExitsOnRefusal() {
        // Without the permission, start-up first shows an explanation dialog whose positive button
        // makes the actual request.
        Activity_Main activity = start(false);
        AlertDialog permission = dialog();
        assertEquals(StringConfig.getInstance().permissionBody, message(permission).toString());
        press(permission, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The request result is delivered by hand with request code 1 and a denial; idling then
        // runs whatever it posted.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        AlertDialog refusal = dialog();
        assertEquals(StringConfig.getInstance().noPermissionBody, message(refusal).toString());
        // The refusal dialog keeps the activity alive until its button is pressed, which then
        // finishes it.
        assertFalse(activity.isFinishing());
        press(refusal, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionGrantedOnRequestOpensVideoRecovery() {
        Activity_Main activity = start(false);
        // A granted result, delivered the same way, opens the "vr" screen.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("vr", RecoveryUtil.getInstance().currentFragment.getTag());
    }

    @Test
    public void gatedSectionLaunchesInstalledAppOrOpensStoreAndWebsite() throws Exception {
        Activity_Main activity = start(true);
        menu(activity, 2);
        AlertDialog offer = dialog();
        assertEquals(StringConfig.getInstance().audioRecoveryBody, message(offer).toString());
        // Without the app installed, the neutral button opens the store URL.
        press(offer, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(StringConfig.getInstance().urlAr, nextStarted(activity).getDataString());
        // Once a launcher activity exists for the package, the same neutral button launches that
        // package instead.
        install(StringConfig.getInstance().packageNameAr);
        menu(activity, 2);
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(StringConfig.getInstance().packageNameAr, nextStarted(activity).getComponent().getPackageName());
        menu(activity, 2);
        // The negative button always opens the website.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(StringConfig.getInstance().urlWebsite, nextStarted(activity).getDataString());
    }

    @Test
    public void documentBinDialogLaunchesTheDocumentBinApp() throws Exception {
        Activity_Main activity = start(true);
        menu(activity, 10);
        AlertDialog offer = dialog();
        // Entry 10's dialog uses the document bin app name both as its title and on its neutral
        // button.
        assertEquals(StringConfig.getInstance().docBinAppName, shadowOf(offer).getTitle().toString());
        assertEquals(StringConfig.getInstance().docBinAppName, offer.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        press(offer, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(StringConfig.getInstance().urlBinDr, nextStarted(activity).getDataString());
        // The same install switch as the audio offer applies: store URL first, then a launch once
        // the package exists.
        install(StringConfig.getInstance().packageNameBinDoc);
        menu(activity, 10);
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(StringConfig.getInstance().packageNameBinDoc, nextStarted(activity).getComponent().getPackageName());
    }

    @Test
    public void audioBinDialogNamesTheAudioBinApp() {
        Activity_Main activity = start(true);
        menu(activity, 9);
        AlertDialog offer = dialog();
        assertEquals(StringConfig.getInstance().audioBinAppName, offer.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        press(offer, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(StringConfig.getInstance().urlBinAr, nextStarted(activity).getDataString());
    }

    @Test
    public void everyMenuEntryDoesItsSectionsCall() {
        Activity_Main activity = start(true);
        // Raising the threshold keeps the interstitial from appearing during the many menu calls
        // below; otherwise the fifth call would show it, as the next test checks.
        RecoveryUtil.getInstance().adThreshold = 100;
        menu(activity, 4);
        assertEquals("fb", RecoveryUtil.getInstance().currentFragment.getTag());
        menu(activity, 5);
        assertEquals("storage_fb", RecoveryUtil.getInstance().currentFragment.getTag());
        menu(activity, 6);
        assertEquals("rec", RecoveryUtil.getInstance().currentFragment.getTag());
        menu(activity, 1);
        assertEquals("vr", RecoveryUtil.getInstance().currentFragment.getTag());
        // Entries 0, 3, 7, 8 and 11 each open a dialog, paired by index with its expected body;
        // each is dismissed before the next entry is tried.
        int[] gated = {0, 3, 7, 8, 11};
        String[] bodies = {StringConfig.getInstance().photoRecoveryBody, StringConfig.getInstance().documentRecoveryBody,
                StringConfig.getInstance().binBody, StringConfig.getInstance().videoBinBody, StringConfig.getInstance().quickInstructionsBody};
        for (int i = 0; i < gated.length; i++) {
            menu(activity, gated[i]);
            assertEquals(bodies[i], message(dialog()).toString());
            dialog().dismiss();
        }
        // Entry 13 leaves Activity_Main and starts Activity_LogoDisclaimer.
        menu(activity, 13);
        assertEquals(Activity_LogoDisclaimer.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void fifthChoiceShowsTheInterstitial() {
        Activity_Main activity = start(true);
        // Four choices stay below the threshold, so no dialog of any kind has appeared yet.
        for (int i = 0; i < 4; i++) {
            menu(activity, 1);
        }
        assertNull(ShadowDialog.getLatestDialog());
        menu(activity, 1);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The ad dialog shows the interstitial ad id string as its message; after it is dismissed,
        // the next ad is loaded again.
        assertEquals(activity.getString(R.string.vr_interstitialadid), message((AlertDialog) ad).toString());
        ad.dismiss();
        idle();
        assertTrue(RecoveryUtil.getInstance().interstitialAd.isLoaded());
    }

    @Test
    public void offlineTheCustomAdOpensTheAdvertisedAppsStorePage() {
        Activity_Main activity = start(true);
        // A null active network counts as offline, so the fifth choice shows the custom ad image
        // instead.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int i = 0; i < 5; i++) {
            menu(activity, 1);
        }
        Dialog ad = ShadowDialog.getLatestDialog();
        ImageView image = ad.findViewById(R.id.ad_custominterstitial);
        assertTrue(image.getDrawable() != null);
        // Clicking the image closes the ad and opens the advertised app's store URL.
        image.performClick();
        assertFalse(ad.isShowing());
        assertEquals(StringConfig.getInstance().urlAaBin, nextStarted(activity).getDataString());
    }

    @Test
    public void disclaimerLogoShowsTheTerms() {
        start(true);
        // The disclaimer activity is built after Activity_Main has started; clicking its logo
        // shows the terms dialog, which the positive button closes.
        Activity_LogoDisclaimer disclaimer = Robolectric.buildActivity(Activity_LogoDisclaimer.class).setup().get();
        disclaimer.findViewById(R.id.disclaimer_logo).performClick();
        AlertDialog terms = dialog();
        assertEquals(StringConfig.getInstance().termsTitle, shadowOf(terms).getTitle().toString());
        assertEquals(StringConfig.getInstance().disclaimerBody, message(terms).toString());
        press(terms, DialogInterface.BUTTON_POSITIVE);
        assertFalse(terms.isShowing());
    }

    @Test
    public void quickInstructionsShowTheScreensTextFromTheSecondCall() {
        Activity_Main activity = start(true);
        // The first use of entry 12 shows no dialog; only the second shows the quick instructions
        // for the current "vr" screen.
        menu(activity, 12);
        assertNull(dialog());
        menu(activity, 12);
        AlertDialog instructions = dialog();
        assertEquals(StringConfig.getInstance().vrQuickInstructionsBody, message(instructions).toString());
        // The instructions' negative button opens the video page URL.
        press(instructions, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(StringConfig.getInstance().urlVideoPr, nextStarted(activity).getDataString());
    }
}
