/*
 * Settings screen for the bin, shown as a list of five option rows: quick instructions, start the
 * watching service, stop it, browse the bin folder, and empty it. The media the bin covers comes
 * from RecoveryUtil's mode flags, tested as video, audio, doc, then photo. That order picks the
 * stored size key, the small-size warning text, the memory limit and the activity title.
 * onCreateView sizes the bin from free space and stored preferences, fills the labels and seek
 * bar, and hands its preference editor to MemorySeekListener. The start and empty rows open
 * confirmation dialogs whose title tells BinOptionClickListener which action to run.
 */
package video.recovery;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import moc7.video.recovery.R;

public final class BinFragment extends ListFragment {
    /**
     * These icon fields are assigned by BinOptionsAdapter each time it binds the matching row, so
     * each one refers to the view bound most recently.
     */
    public ImageView binIcon;
    public ImageView emptyIcon;
    public ImageView fbIcon;
    public ImageView placeholderIcon;
    public ImageView quickIconView;
    public ImageView stopIcon;
    /**
     * Written here and by MemorySeekListener when the user releases the seek bar.
     */
    TextView binMemText;
    private SeekBar memorySeekBar;
    private TextView freeMemText;
    private View rootView;
    private String[] options;
    ArrayAdapter adapter;
    private String interstitialAdId;
    /**
     * Shared with InterstitialListener, which reloads it after each close, and with
     * BinOptionClickListener, which shows it after a start attempt.
     */
    InterstitialAd interstitialAd;
    /**
     * Seek-bar size in MB at or below which the small-bin warning is requested: 500 in video mode
     * and 200 in every other mode. It is set in onCreateView before MemorySeekListener first reads
     * it.
     */
    int memoryLimit;
    /**
     * Reflective handle on the framework Fragment's private child-manager field, or null when the
     * lookup in the static block failed.
     */
    private static final Field childFragmentManagerField;
    
    /**
     * Loads the banner only if the activity layout contains it, then picks a single interstitial
     * unit ID. binPhotoMode wins outright. Otherwise video, audio, doc and photoRecoveryMode are
     * tried in that order, with the plain photo ID as the fallback. The ad is loaded before its
     * close listener is attached.
     */
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        final AdView adView = (AdView)this.getActivity().findViewById(R.id.bin_banner_adview);
        final AdRequest request = new AdRequest.Builder().build();
        if (adView != null) {
            adView.loadAd(request);
        }
        this.interstitialAd = new InterstitialAd(this.getActivity());
        this.interstitialAdId = (String)RecoveryUtil.getInstance().resources.getText(R.string.bin_photo_bin_interstitialadid);
        if (!RecoveryUtil.getInstance().binPhotoMode) {
            if (RecoveryUtil.getInstance().binVideoMode) {
                this.interstitialAdId = (String)RecoveryUtil.getInstance().resources.getText(R.string.bin_video_bin_interstitialadid);
            }
            else if (RecoveryUtil.getInstance().binAudioMode) {
                this.interstitialAdId = (String)RecoveryUtil.getInstance().resources.getText(R.string.bin_audio_bin_interstitialadid);
            }
            else if (RecoveryUtil.getInstance().binDocMode) {
                this.interstitialAdId = (String)RecoveryUtil.getInstance().resources.getText(R.string.bin_doc_bin_interstitialadid);
            }
            else if (RecoveryUtil.getInstance().photoRecoveryMode) {
                // photoRecoveryMode is tested only in this chain; the size and title chains below
                // treat that case as photo.
                this.interstitialAdId = (String)RecoveryUtil.getInstance().resources.getText(R.string.tra_bin_photo_bin_interstitialadid);
            }
            else {
                this.interstitialAdId = (String)RecoveryUtil.getInstance().resources.getText(R.string.bin_photo_bin_interstitialadid);
            }
        }
        else {
            this.interstitialAdId = (String)RecoveryUtil.getInstance().resources.getText(R.string.bin_photo_bin_interstitialadid);
        }
        this.interstitialAd.setAdUnitId(this.interstitialAdId);
        RecoveryUtil.getInstance().loadInterstitialAd(this.interstitialAd);
        this.interstitialAd.setAdListener(new InterstitialListener(this));
    }
    
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_bin, viewGroup, false);
        this.options = this.getResources().getStringArray(R.array.bin_options);
        this.setListAdapter(this.adapter = new BinOptionsAdapter(this, this.rootView.getContext(), this.options));
        this.adapter.notifyDataSetChanged();
        try {
            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(RecoveryUtil.getInstance().context);
            final SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            // Free space on the storage root, truncated to whole MB; it bounds the seek bar and
            // fills the total-memory label.
            final int freeSpaceMb = (int)RecoveryUtil.getInstance().getFreeSpaceMb(RecoveryUtil.getInstance().storageRoot);
            // The bin may use at most a quarter of the free space
            final int maxBinMb = freeSpaceMb / 4;
            // The stored size is read with the StringConfig key for the current mode, and defaults
            // to 0 when nothing is stored.
            int binMb = 0;
            if (RecoveryUtil.getInstance().binVideoMode) {
                binMb = defaultSharedPreferences.getInt(StringConfig.getInstance().videoBinMemoryMb, 0);
            }
            else if (RecoveryUtil.getInstance().binAudioMode) {
                binMb = defaultSharedPreferences.getInt(StringConfig.getInstance().audioBinMemoryMb, 0);
            }
            else if (RecoveryUtil.getInstance().binDocMode) {
                binMb = defaultSharedPreferences.getInt(StringConfig.getInstance().docBinMemoryMb, 0);
            }
            else {
                binMb = defaultSharedPreferences.getInt(StringConfig.getInstance().photoBinMemoryMb, 0);
            }
            // Clamp, then default. With 4000 MB free, maxBinMb is 1000, so a stored 1500 becomes
            // 1000 and a stored 0 becomes 250. With under 16 MB free, the default rounds down to
            // 0.
            if (binMb > maxBinMb) {
                binMb = maxBinMb;
            }
            if (binMb <= 0) {
                binMb = maxBinMb / 4;
            }
            // In video mode the warning depends on binMb against the 500 limit. In the other modes
            // showWarning is called regardless of size, so only the sizeWarningPending flag
            // decides whether a dialog appears.
            if (RecoveryUtil.getInstance().binVideoMode) {
                this.memoryLimit = 500;
                if (binMb <= this.memoryLimit) {
                    this.showWarning(StringConfig.getInstance().videoBinSizeSmallBody);
                }
                // Saves under the resource-string key for this mode, the key read above.
                edit.putInt(this.getString(R.string.bin_video_str_memmb), binMb);
                // commit writes synchronously. This same editor is later reused by
                // MemorySeekListener for every size change.
                edit.commit();
            }
            else if (RecoveryUtil.getInstance().binAudioMode) {
                this.memoryLimit = 200;
                this.showWarning(StringConfig.getInstance().audioBinSizeSmallBody);
                edit.putInt(this.getString(R.string.bin_audio_str_memmb), binMb);
                edit.commit();
            }
            else if (RecoveryUtil.getInstance().binDocMode) {
                this.memoryLimit = 200;
                this.showWarning(StringConfig.getInstance().docBinSizeSmallBody);
                edit.putInt(this.getString(R.string.bin_doc_str_memmb), binMb);
                edit.commit();
            }
            else {
                this.memoryLimit = 200;
                this.showWarning(StringConfig.getInstance().photoBinSizeSmallBody);
                edit.putInt(this.getString(R.string.bin_photo_str_memmb), binMb);
                edit.commit();
            }
            // These lookups sit inside the try, so an exception raised earlier leaves the labels
            // and seek bar unset while the title below is still applied.
            this.freeMemText = (TextView)this.rootView.findViewById(R.id.bin_freemem);
            this.binMemText = (TextView)this.rootView.findViewById(R.id.bin_binmem);
            this.freeMemText.setText(StringConfig.getInstance().totalMemory + freeSpaceMb);
            this.binMemText.setText(StringConfig.getInstance().binMemory + binMb);
            (this.memorySeekBar = (SeekBar)this.rootView.findViewById(R.id.bin_seekbarmem)).setMax(maxBinMb);
            this.memorySeekBar.setProgress(binMb);
            this.memorySeekBar.setOnSeekBarChangeListener(new MemorySeekListener(this, edit));
        }
        catch (Exception ex) {
            RecoveryUtil.getInstance().logDebug("Fragment_Bin", StringConfig.getInstance().binSettingsError);
            ex.printStackTrace();
        }
        // The title follows the same video, audio, doc, photo precedence as the size settings.
        if (RecoveryUtil.getInstance().binVideoMode) {
            this.getActivity().setTitle(StringConfig.getInstance().videoBinAppName);
        }
        else if (RecoveryUtil.getInstance().binAudioMode) {
            this.getActivity().setTitle(StringConfig.getInstance().audioBinAppName);
        }
        else if (RecoveryUtil.getInstance().binDocMode) {
            this.getActivity().setTitle(StringConfig.getInstance().docBinAppName);
        }
        else {
            this.getActivity().setTitle(StringConfig.getInstance().photoBinAppName);
        }
        return this.rootView;
    }
    
    /**
     * After the framework detach, this clears the framework Fragment's private child fragment
     * manager reference by reflection. When the static lookup failed, the field is null and the
     * step is skipped; a failed write is only logged.
     */
    public void onDetach() {
        super.onDetach();
        if (BinFragment.childFragmentManagerField != null) {
            try {
                BinFragment.childFragmentManagerField.set(this, null);
            }
            catch (Exception ex) {
                RecoveryUtil.getInstance().logDebug("Fragment_Bin", "Error setting mChildFragmentManager field");
            }
        }
    }
    
    /**
     * Positions must line up with the order of R.array.bin_options and with the position branches
     * in BinOptionsAdapter. Positions above 4 do nothing. Rows 1 and 4 only open a confirmation,
     * and their action runs from the dialog's neutral button.
     */
    public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        if (position == 0) {
            RecoveryUtil.getInstance().showQuickInstructions();
        }
        else if (position == 1) {
            this.showConfirmDialog(StringConfig.getInstance().binStartTitle, StringConfig.getInstance().binStartBody, StringConfig.getInstance().backButton, StringConfig.getInstance().binStartButton, view);
        }
        else if (position == 2) {
            // Stopping mirrors ObserverRegistrar: below API 23 the watcher was started with
            // startWatching, otherwise its contentObserver was registered, so the same sdkVersion
            // test picks what to undo. Queues are reset even when no watcher exists.
            try {
                final Intent intent = new Intent(this.getActivity(), Bin_Service.class);
                this.getActivity().stopService(intent);
                if (RecoveryUtil.getInstance().fileWatcher != null) {
                    if (RecoveryUtil.getInstance().sdkVersion < 23) {
                        RecoveryUtil.getInstance().fileWatcher.stopWatching();
                        RecoveryUtil.getInstance().logDebug("Fragment_Bin", "fileobserver stop watching");
                    }
                    else {
                        RecoveryUtil.getInstance().context.getApplicationContext().getContentResolver().unregisterContentObserver(RecoveryUtil.getInstance().fileWatcher.contentObserver);
                        RecoveryUtil.getInstance().logDebug("Fragment_Bin", "un-registered content observer");
                    }
                }
                RecoveryUtil.getInstance().resetQueuesAndCopies();
            }
            catch (Exception ex) {
                RecoveryUtil.getInstance().logDebug("Fragment_Bin", StringConfig.getInstance().stopBinError);
            }
        }
        else if (position == 3) {
            // The bin folder is passed through extraMessage before the file browser fragment is
            // opened, so it must be set first.
            RecoveryUtil.getInstance().extraMessage = RecoveryUtil.getInstance().binSubDirectory;
            RecoveryUtil.getInstance().openFragmentFor(StringConfig.getInstance().fileBrowserTitle);
        }
        else if (position == 4) {
            this.showConfirmDialog(StringConfig.getInstance().binEmptyTitle, StringConfig.getInstance().binEmptyBody, StringConfig.getInstance().backButton, StringConfig.getInstance().binEmptyButton, view);
        }
    }
    
    /**
     * The positive button carries the dismiss label and does nothing. The neutral button runs the
     * action. BinOptionClickListener picks the action by title, so titles must differ.
     */
    private void showConfirmDialog(final String title, final String message, final String dismissButton, final String actionButton, final View view) {
        try {
            // The dialog is built from RecoveryUtil's context, not this fragment's activity; with
            // a null context nothing is shown. It is not cancelable, so the user must press one of
            // the two buttons.
            if (RecoveryUtil.getInstance().context != null) {
                final AlertDialog dialog = new AlertDialog.Builder(RecoveryUtil.getInstance().context).create();
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, dismissButton, new NegativeDismissListener(this));
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, actionButton, new BinOptionClickListener(this, title, view));
                dialog.setCancelable(false);
                dialog.show();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Single-button, non-cancelable notice whose button only closes it. It is used for the
     * small-size warning and the already-running message, and it shows nothing when RecoveryUtil
     * has no context.
     */
    final void showSimpleDialog(final String title, final String message, final String button) {
        try {
            if (RecoveryUtil.getInstance().context != null) {
                final AlertDialog dialog = new AlertDialog.Builder(RecoveryUtil.getInstance().context).create();
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, button, new PositiveDismissListener(this));
                dialog.setCancelable(false);
                dialog.show();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Shows the warning only while sizeWarningPending is true and clears it afterwards, so later
     * calls show nothing.
     */
    public final void showWarning(final String message) {
        if (RecoveryUtil.getInstance().sizeWarningPending) {
            this.showSimpleDialog(StringConfig.getInstance().binSizeSmallTitle, message, StringConfig.getInstance().okButton);
            RecoveryUtil.getInstance().sizeWarningPending = false;
        }
    }
    
    static {
        Field field = null;
        try {
            field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
        }
        catch (NoSuchFieldException ex) {
            RecoveryUtil.getInstance().logDebug("Fragment_Bin", "Error getting mChildFragmentManager field");
        }
        childFragmentManagerField = field;
    }

}
