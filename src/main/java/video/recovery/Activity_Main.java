/*
 * Sets up the RecoveryUtil singleton with this activity's resources and fragment manager, and
 * loads an interstitial ad. It then opens the video recovery screen if write access to storage is
 * already held, or else shows a permission dialog. The static current field lets
 * requestStoragePermission, which has no activity argument, ask again on the running instance;
 * onRequestPermissionsResult then opens the screen or shows the no-permission dialog. The options
 * menu takes fourteen section titles whose array index is the item id, and onOptionsItemSelected
 * maps each id to one RecoveryUtil action and then calls incrementAdCounter.
 */
package video.recovery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.InterstitialAd;

import moc7.video.recovery.R;

/**
 * The start: loads RecoveryUtil, asks for the storage permission and opens the video recovery
 * screen. Its options menu holds one entry per section.
 */
public class Activity_Main extends Activity {
    /**
     * The running activity, which requestStoragePermission asks for the permission again.
     */
    private static Activity_Main current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This is set first so the static requestStoragePermission can reach this instance. A
        // later onCreate replaces it.
        current = this;
        RecoveryUtil.getInstance().initialize(getResources(), this);
        // The fragment manager is stored on the singleton after initialize and before
        // openVideoRecovery runs below.
        RecoveryUtil.getInstance().fragmentManager = getFragmentManager();
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.vr_interstitialadid));
        interstitialAd.setAdListener(new MainAdListener(this));
        // The ad is loaded and then stored on the singleton. MainAdListener reloads whatever
        // RecoveryUtil.interstitialAd holds when an ad closes, so that field must point at this
        // ad.
        RecoveryUtil.loadInterstitialAd(interstitialAd);
        RecoveryUtil.getInstance().interstitialAd = interstitialAd;
        // checkPermission with this process's pid and uid tells whether write access is already
        // held. In that case no request is made and the screen opens at once.
        if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            RecoveryUtil.getInstance().openVideoRecovery();
        } else {
            // When access is not held, only a dialog is shown here; the request itself goes
            // through requestStoragePermission.
            RecoveryUtil.getInstance().showAlertDialog(StringConfig.getInstance().permissionTitle, StringConfig.getInstance().permissionBody, StringConfig.getInstance().okButton);
        }
    }

    /**
     * The permission dialog's OK: asks the running activity for the storage permission again.
     */
    public static void requestStoragePermission() {
        // current is null before any onCreate, and then nothing is asked.
        if (current != null) {
            // The request code is 1, but onRequestPermissionsResult ignores the code and reads
            // only the first result.
            current.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array counts as a denial, the same as a denied first entry.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            RecoveryUtil.getInstance().openVideoRecovery();
        } else {
            RecoveryUtil.getInstance().showAlertDialog(StringConfig.getInstance().noPermissionTitle, StringConfig.getInstance().noPermissionBody, StringConfig.getInstance().exitButton);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The order of this array is the id order that onOptionsItemSelected switches on, so
        // moving a title means moving its case too.
        String[] sections = {
                StringConfig.getInstance().prAppName,
                StringConfig.getInstance().vrAppName,
                StringConfig.getInstance().arAppName,
                StringConfig.getInstance().drAppName,
                StringConfig.getInstance().fbAppName,
                StringConfig.getInstance().storageBrowserTitle,
                StringConfig.getInstance().recString,
                StringConfig.getInstance().photoBinAppName,
                StringConfig.getInstance().videoBinAppName,
                StringConfig.getInstance().audioBinAppName,
                StringConfig.getInstance().docBinAppName,
                StringConfig.getInstance().traAppName,
                StringConfig.getInstance().quickInstructionsTitle,
                StringConfig.getInstance().termsTitle};
        for (int i = 0; i < sections.length; i++) {
            // The item id and the sort order both equal the index; for example, termsTitle at
            // index 13 gets id 13 and comes last.
            menu.add(Menu.NONE, i, i, sections[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0: RecoveryUtil.getInstance().showStartDialog(); break;
            case 1: RecoveryUtil.getInstance().openVideoRecovery(); break;
            case 2: RecoveryUtil.getInstance().openAudioRecovery(); break;
            case 3: RecoveryUtil.getInstance().openDocumentRecovery(); break;
            case 4: RecoveryUtil.getInstance().openFileBrowser(); break;
            // The storage browser is opened through openFragmentFor with its title, unlike the
            // other sections.
            case 5: RecoveryUtil.getInstance().openFragmentFor(StringConfig.getInstance().storageBrowserTitle); break;
            case 6: RecoveryUtil.getInstance().openRecentRecoveries(); break;
            case 7: RecoveryUtil.getInstance().openPhotoBin(); break;
            case 8: RecoveryUtil.getInstance().openVideoBin(); break;
            case 9: RecoveryUtil.getInstance().openAudioBin(); break;
            case 10: RecoveryUtil.getInstance().openDocBin(); break;
            case 11: RecoveryUtil.getInstance().showTraDialog(); break;
            case 12: RecoveryUtil.getInstance().showQuickInstructions(); break;
            // The terms open in a separate activity, not in a fragment.
            case 13: startActivity(new Intent(this, Activity_LogoDisclaimer.class)); break;
            // Unknown ids go to the superclass and skip the counter below.
            default: return super.onOptionsItemSelected(item);
        }
        // This line is reached after each of the fourteen handled ids, so every section opened
        // from the menu calls incrementAdCounter once.
        RecoveryUtil.getInstance().incrementAdCounter();
        return true;
    }
}
