/*
 * Keeps one process-wide object that holds the app's shared state: localized texts copied into
 * StringConfig, the per-type extension lists, the storage and recycle-bin paths, the feature-mode
 * flags, the file queues and the ad counters. initialize must run before nearly anything else,
 * because the other methods read the context, the extension arrays, storageRoot and the
 * StringConfig texts that it fills. On the UI side, dialog choices and menu strings go through
 * handleMenuAction and openFragmentFor, which swap a tagged fragment into content_frame, launch
 * another package or open a URL. The tag of currentFragment then picks the help text and manual
 * link. On the scan side, findFilesByExtensions walks a storage tree through listFilteredFiles
 * with one ExtensionFilter per extension, and runAlgorithmOne and runAlgorithmTwo copy or
 * re-encode the matches into a per-mode destination folder.
 */
package video.recovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;

import moc7.video.recovery.R;

/**
 * The lint suppression covers the many toLowerCase() calls made without a Locale. As a FileFilter,
 * the class accepts any name that ends with an entry of allExtensions.
 */
@SuppressLint("DefaultLocale")
final public class RecoveryUtil implements FileFilter {

	/**
	 * Kept by initialize and read afterwards for the extension arrays and the recovered-folder
	 * names.
	 */
	public Resources resources;
	/**
	 * Each extension array is matched with endsWith or contains against a lowercased file name,
	 * while the entries themselves are not lowercased, so an uppercase entry can never match
	 * anything.
	 */
	public String[] imageExtensions;
	public String[] videoExtensions;
	public String[] audioExtensions;
	public String[] docExtensions;
	/**
	 * Used only by accept, so a File.listFiles(this) call keeps files of every supported type at
	 * once.
	 */
	public String[] allExtensions;

	/**
	 * Set by initialize. Some methods check it for null and quietly do nothing, but
	 * getAvailableRam, isServiceRunning, isNetworkAvailable and getFileUri dereference it
	 * directly.
	 */
	public Context context;

	/**
	 * Mode flags that gate what the user may open. initialize leaves them all false except
	 * videoRecoveryMode. Where several flags are checked in a chain, the first one that is true
	 * wins.
	 */
	public boolean premiumMode;
	public boolean photoRecoveryMode;
	public boolean videoRecoveryMode;
	public boolean audioRecoveryMode;
	public boolean documentRecoveryMode;
	public boolean binPhotoMode;
	public boolean binVideoMode;
	public boolean binAudioMode;
	public boolean binDocMode;

	/**
	 * Gates logDebug. initialize sets it false, so every logDebug call in this class is silent
	 * until a caller sets it.
	 */
	public boolean debugLogging;
	/**
	 * Starts true. The first showQuickInstructions call only clears it, and later calls show the
	 * dialog.
	 */
	public boolean quickInstructionsPending;
	public boolean sizeWarningPending;
	public FragmentManager fragmentManager;
	/**
	 * Its tag, such as "pr", "vr", "fb", "bin_photo" or "rec", picks the manual link in
	 * handleMenuAction and the text in showQuickInstructions.
	 */
	public Fragment currentFragment;

	/**
	 * Absolute path of external storage, or "" when the lookup threw in initialize. Every
	 * recovered-folder path and bin path is built by appending to it.
	 */
	public String storageRoot;
	public File externalStorageDir;
	public String dcimPath;

	/**
	 * Folder names read from resources. The matching paths below are storageRoot + "/" + name;
	 * with root R and name N, prPath is "R/N".
	 */
	public String prFolderName;
	public String vrFolderName;
	public String drFolderName;
	public String arFolderName;

	public String prPath;
	public String vrPath;
	public String drPath;
	public String arPath;

	public boolean resultsVisible;

	/**
	 * Cached Build.VERSION.SDK_INT. Version 24 is the branch point both for file URIs
	 * (FileProvider) and for how external storages are detected.
	 */
	public int sdkVersion;

	/**
	 * Replaced with new empty LinkedLists, never cleared in place, by both initialize and
	 * resetQueuesAndCopies.
	 */
	public Queue<String> photoQueue;
	public Queue<String> videoQueue;
	public Queue<String> audioQueue;
	public Queue<String> docQueue;

	/**
	 * Recycle-bin layout: binRootPath is root/bin/, binDirectory is root/bin/type/,
	 * binSubDirectory is binDirectory/type/ and binSystemDirectory is binDirectory/system/. All
	 * four end with "/".
	 */
	public String binRootPath;
	public String binSystemDirectory;
	public String binDirectory;
	public String binSubDirectory;

	/**
	 * Number of incrementAdCounter calls needed before an interstitial is shown. It starts at 5
	 * and grows by 8 after each ad.
	 */
	public int adThreshold;
	public int adCounter;

	public List foundItems;
	public boolean adsEnabled;

	/**
	 * runAlgorithmOne and runAlgorithmTwo scan sdCardPath as well only when both
	 * extraStorageEnabled and sdCardFound are true. initialize sets both false before
	 * detectStorageDirectories may set sdCardFound.
	 */
	public boolean extraStorageEnabled;
	public boolean sdCardFound;
	public String sdCardPath;

	public int scanState;
	public String currentTarget;
	public int scanMode;

	public ArrayList recentItems;

	public String extraMessage;
	public boolean scanCompleted;

	public FileWatcher fileWatcher;
	public String pendingTitle;

	/**
	 * The ad that incrementAdCounter shows; showInterstitialAd receives it as its argument.
	 */
	public InterstitialAd interstitialAd;
	public InterstitialAd secondInterstitialAd;

	public String prInstructions;

	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static RecoveryUtil instance;

	//This must be implemented for singleton pattern
	@Override
	public final Object clone() throws CloneNotSupportedException {          
		// Throwing here keeps the one shared instance from being copied through clone.
		throw new CloneNotSupportedException(); 
	}

	/**
	 * The method is synchronized, so two threads calling it first at the same time still create
	 * only one instance. The class has no explicit constructor, so the implicit public one still
	 * lets other code build separate objects.
	 */
	public static synchronized RecoveryUtil getInstance() {
		if (null == instance) {
			instance = new RecoveryUtil();
		}
		return instance;
	}

	//loads all texts, extension lists, paths and default modes
	public final void initialize(Resources resources, Context context) {
		// Copies every text into the StringConfig singleton, so those fields are empty until
		// initialize has run. resources.getText returns a CharSequence, and the cast to String
		// only holds for plain strings; a resource with style markup comes back as a Spanned and
		// the cast throws ClassCastException.
		StringConfig config = StringConfig.getInstance();
		config.photoRecoveryBody = (String) resources.getText(R.string.tra_alertbody_photorecovery);
		config.fileTransferBody = (String) resources.getText(R.string.tra_alertbody_filetransfer);
		config.disclaimerBody = (String) resources.getText(R.string.tra_alertbody_disclaimer);
		config.okButton = (String) resources.getText(R.string.tra_alertbutton_ok);
		config.openAppButton = (String) resources.getText(R.string.tra_alertbutton_openapp);
		config.photoRecoveryTitle = (String) resources.getText(R.string.tra_alerttitle_photorecovery);
		config.termsTitle = (String) resources.getText(R.string.tra_alerttitle_terms);
		config.fileTransferTitle = (String) resources.getText(R.string.tra_alerttitle_ft);
		config.quickInstructionsTitle = (String) resources.getText(R.string.tra_alerttitle_quickinstructions);
		config.acceptButton = (String) resources.getText(R.string.tra_alertbutton_accept);
		config.visitWebsiteButton = (String) resources.getText(R.string.tra_alertbutton_visitwebsite);
		config.viewVideoButton = (String) resources.getText(R.string.tra_alertbutton_viewvideo);
		config.videoRecoveryTitle = (String) resources.getText(R.string.tra_alerttitle_viderecovery);
		config.documentRecoveryTitle = (String) resources.getText(R.string.dr_app_name);
		config.audioRecoveryTitle = (String) resources.getText(R.string.ar_app_name);
		config.videoRecoveryBody = (String) resources.getText(R.string.tra_alertbody_videorecovery);
		config.documentRecoveryBody = (String) resources.getText(R.string.tra_alertbody_documentrecovery);
		config.audioRecoveryBody = (String) resources.getText(R.string.tra_alertbody_audiorecovery);
		config.quickInstructionsTitle = (String) resources.getText(R.string.tra_alerttitle_quickinstructions);
		config.exitButton = (String) resources.getText(R.string.tra_alertbutton_exit);
		config.fileBrowserBody = (String) resources.getText(R.string.tra_alertbody_filebrowser);
		config.fileBrowserTitle = (String) resources.getText(R.string.tra_alerttitle_fb);
		config.finishTitle = (String) resources.getText(R.string.tra_alerttitle_finish);
		config.quickInstructionsBody = (String) resources.getText(R.string.tra_alertbody_quickinstructions);
		config.underDevelopmentTitle = (String) resources.getText(R.string.tra_alerttitle_underdev);
		config.underDevelopmentBody = (String) resources.getText(R.string.tra_alertbody_underdev);
		config.traBody = (String) resources.getText(R.string.tra_alertbody_tra);
		config.newsUpdateTitle = (String) resources.getText(R.string.tra_alerttitle_newsupdate);
		config.traAppName = (String) resources.getText(R.string.tra_app_name);
		config.traTitle = (String) resources.getText(R.string.tra_alerttitle_tra);
		config.photoRecycleBinTitle = (String) resources.getText(R.string.tra_alerttitle_photorecyclebin);
		config.photoRecycleBinBody = (String) resources.getText(R.string.tra_alertbody_photorecyclebin);
		config.binBody = (String) resources.getText(R.string.tra_alertbody_bin);
		config.alertSecondSuffix = (String) resources.getText(R.string.tra_str_alertsecond);
		config.backButton = (String) resources.getText(R.string.tra_alertbutton_back);
		config.noThanksButton = (String) resources.getText(R.string.tra_alertbutton_nothanks);
		config.recString = (String) resources.getText(R.string.tra_str_rec);
		config.videoBinBody = (String) resources.getText(R.string.tra_alertbody_bin_video);
		config.hiderTitle = (String) resources.getText(R.string.tra_alerttitle_hider);
		config.hiderBody = (String) resources.getText(R.string.tra_alertbody_hider);
		config.mdAppName = (String) resources.getText(R.string.md_app_name);
		config.saverBody = (String) resources.getText(R.string.tra_alertbody_saver);
		config.drBinTitle = (String) resources.getText(R.string.tra_alerttitle_drbin);
		config.arBinTitle = (String) resources.getText(R.string.tra_alerttitle_arbin);
		config.drBinBody = (String) resources.getText(R.string.tra_alertbody_drbin);
		config.arBinBody = (String) resources.getText(R.string.tra_alertbody_arbin);
		config.permissionTitle = (String) resources.getText(R.string.tra_alerttitle_permission);
		config.permissionBody = (String) resources.getText(R.string.tra_alertbody_permission);
		config.noPermissionTitle = (String) resources.getText(R.string.tra_alerttitle_nopermission);
		config.noPermissionBody = (String) resources.getText(R.string.tra_alertbody_nopermission);
		config.docBinBody = (String) resources.getText(R.string.tra_alertbody_bin_doc);
		config.audioBinBody = (String) resources.getText(R.string.tra_alertbody_bin_audio);
		config.viewResultsButton = (String) resources.getText(R.string.tra_alertbutton_viewresults);
		config.prStartButton = (String) resources.getText(R.string.pr_alertbutton_start);
		config.prAlg1ProgressMessage = (String) resources.getText(R.string.pr_progressbarbody_alg1message);
		config.prAlg2ProgressMessage = (String) resources.getText(R.string.pr_progressbarbody_alg2message);
		config.alg1Title = (String) resources.getText(R.string.tra_alerttitle_alg1);
		config.prAlg2Title = (String) resources.getText(R.string.pr_alerttitle_alg2);
		config.prFinalInstructionsTitle = (String) resources.getText(R.string.pr_alerttitle_finalinstructions);
		config.alg1Body = (String) resources.getText(R.string.tra_alertbody_alg1);
		config.prAlg2Body = (String) resources.getText(R.string.pr_alertbody_alg2);
		config.prTextAdsBody = (String) resources.getText(R.string.pr_alertbody_textads);
		config.prQuickInstructionsBody = (String) resources.getText(R.string.pr_alertbody_quickinstructions);
		config.prSuccessBody = (String) resources.getText(R.string.pr_alertbody_success);
		config.prAppName = (String) resources.getText(R.string.pr_app_name);
		config.prTransferResultsButton = (String) resources.getText(R.string.pr_alertbutton_transferresults);
		config.prViewResultsButton = (String) resources.getText(R.string.pr_alertbutton_viewresults);
		config.prDestFolderNotEmptyBody = (String) resources.getText(R.string.pr_alertbody_destfoldernotempty);
		config.prDestFolderNotEmptyTitle = (String) resources.getText(R.string.pr_alerttitle_destfoldernotempty);
		config.prDestFolderEmptyBody = (String) resources.getText(R.string.pr_alertbody_destfolderempty);
		config.prDestFolderEmptyTitle = (String) resources.getText(R.string.pr_alerttitle_destfolderempty);
		config.continueButton = (String) resources.getText(R.string.tra_alertbutton_continue);
		config.prConfirmDeleteBody = (String) resources.getText(R.string.pr_alertbody_confirmdelete);
		config.manageButton = (String) resources.getText(R.string.tra_alertbutton_manage);
		config.drDestFolderNotEmptyTitle = (String) resources.getText(R.string.dr_alerttitle_destfoldernotempty);
		config.drDestFolderNotEmptyBody = (String) resources.getText(R.string.dr_alertbody_destfoldernotempty);
		config.arDestFolderNotEmptyTitle = (String) resources.getText(R.string.ar_alerttitle_destfoldernotempty);
		config.arDestFolderNotEmptyBody = (String) resources.getText(R.string.ar_alertbody_destfoldernotempty);
		config.drDestFolderEmptyTitle = (String) resources.getText(R.string.dr_alerttitle_destfolderempty);
		config.drDestFolderEmptyBody = (String) resources.getText(R.string.dr_alertbody_destfolderempty);
		config.arDestFolderEmptyTitle = (String) resources.getText(R.string.ar_alerttitle_destfolderempty);
		config.arDestFolderEmptyBody = (String) resources.getText(R.string.ar_alertbody_destfolderempty);
		config.drSuccessBody = (String) resources.getText(R.string.dr_alertbody_success);
		config.arSuccessBody = (String) resources.getText(R.string.ar_alertbody_success);
		config.drViewResultsButton = (String) resources.getText(R.string.dr_alertbutton_viewresults);
		config.arViewResultsButton = (String) resources.getText(R.string.ar_alertbutton_viewresults);
		config.videoGalleryConfirmDelete = (String) resources.getText(R.string.video_gallery_confirm_delete);
		config.drConfirmDeleteBody = (String) resources.getText(R.string.dr_alertbody_confirmdelete);
		config.arConfirmDeleteBody = (String) resources.getText(R.string.ar_alertbody_confirmdelete);
		config.prSdAppName = (String) resources.getText(R.string.pr_sd_app_name);
		config.fbQuickInstructionsBody = (String) resources.getText(R.string.fb_alertbody_quickinstructions);
		config.fbInaccessible = (String) resources.getText(R.string.fb_str_inaccessible);
		config.fbNotADirectory = (String) resources.getText(R.string.fb_str_notadir);
		config.fbConfirmDeleteTitle = (String) resources.getText(R.string.fb_alerttitle_confirmdelete);
		config.fbDeleteButton = (String) resources.getText(R.string.fb_alertbutton_delete);
		config.fbAlreadyAtHomeDirectory = (String) resources.getText(R.string.fb_str_alreadyathomedirectory);
		config.fbAppName = (String) resources.getText(R.string.fb_app_name);
		config.fbDirectory = (String) resources.getText(R.string.fb_str_directory);
		config.fbPropertiesTitle = (String) resources.getText(R.string.fb_alerttitle_properties);
		config.fbDeletingProgressTitle = (String) resources.getText(R.string.fb_progresstitle_deleting);
		config.fbDeletingProgressBody = (String) resources.getText(R.string.fb_progressbody_deleting);
		config.fbLoadListProgressTitle = (String) resources.getText(R.string.fb_progresstitle_loadlist);
		config.fbLoadListProgressBody = (String) resources.getText(R.string.fb_progressbody_loadlist);
		config.fbSize = (String) resources.getText(R.string.fb_str_size);
		config.fbDate = (String) resources.getText(R.string.fb_str_date);
		config.fbRenameButton = (String) resources.getText(R.string.fb_alertbutton_rename);
		config.fbRenameBody = (String) resources.getText(R.string.fb_alertbody_rename);
		config.binVideoGalleryViewResults = (String) resources.getText(R.string.bin_video_galley_viewresults);
		config.storageBrowserTitle = (String) resources.getText(R.string.fb_str_storagefb);
		config.rootBrowserTitle = (String) resources.getText(R.string.fb_str_rootfb);
		config.sdCardBrowserTitle = (String) resources.getText(R.string.fb_str_sdcardfb);
		config.fbNoSdBody = (String) resources.getText(R.string.fb_alertbody_nosd);
		config.fbCheckedTitle = (String) resources.getText(R.string.fb_alerttitle_checked);
		config.fbCheckedBody = (String) resources.getText(R.string.fb_alertbody_checked);
		config.fbCheckEmptyTitle = (String) resources.getText(R.string.fb_alerttitle_checkempty);
		config.fbCheckEmptyBody = (String) resources.getText(R.string.fb_alertbody_checkempty);
		config.fbNoCheckedBody = (String) resources.getText(R.string.fb_alertbody_nochecked);
		config.chooseBrowserTitle = (String) resources.getText(R.string.fb_str_choosefb);
		config.fbRootWarningTitle = (String) resources.getText(R.string.fb_alerttitle_rootwarning);
		config.fbRootWarningBody = (String) resources.getText(R.string.fb_alertbody_rootwarning);
		config.fbRestoreButton = (String) resources.getText(R.string.fb_alertbutton_restore);
		config.fbNoRestoreTitle = (String) resources.getText(R.string.fb_alerttitle_norestore);
		config.fbNoRestoreBody = (String) resources.getText(R.string.fb_alertbody_norestore);
		config.fbRestoreTitle = (String) resources.getText(R.string.fb_alerttitle_restore);
		config.fbRestoreBody = (String) resources.getText(R.string.fb_alertbody_restore);
		config.fbNoRestoreDirTitle = (String) resources.getText(R.string.fb_alerttitle_norestoredir);
		config.ftTermsTitle = (String) resources.getText(R.string.tra_alerttitle_terms);
		config.ftAcceptButton = (String) resources.getText(R.string.tra_alertbutton_accept);
		config.ftDisclaimerBody = (String) resources.getText(R.string.tra_alertbody_disclaimer);
		config.ftPhotoRecoveryBody = (String) resources.getText(R.string.tra_alertbody_photorecovery);
		config.ftFileBrowserBody = (String) resources.getText(R.string.tra_alertbody_filebrowser);
		config.ftPhotoRecoveryTitle = (String) resources.getText(R.string.tra_alerttitle_photorecovery);
		config.ftFileBrowserTitle = (String) resources.getText(R.string.tra_alerttitle_fb);
		config.ftQuickInstructionsTitle = (String) resources.getText(R.string.tra_alerttitle_quickinstructions);
		config.ftNoZippedFolderTitle = (String) resources.getText(R.string.ft_alerttitle_nozippedfolder);
		config.ftFinishTitle = (String) resources.getText(R.string.tra_alerttitle_finish);
		config.ftTextAdsBody = (String) resources.getText(R.string.ft_alertbody_textads);
		config.ftZippedFileSizeTitle = (String) resources.getText(R.string.ft_alerttitle_zippedfilesize);
		config.ftOkButton = (String) resources.getText(R.string.tra_alertbutton_ok);
		config.ftSizeOkBody = (String) resources.getText(R.string.ft_alertbody_sizeok);
		config.ftSizeBigBody = (String) resources.getText(R.string.ft_alertbody_sizebig);
		config.ftSelectPhotoZipTitle = (String) resources.getText(R.string.ft_alerttitle_selectphotozip);
		config.ftZipFirstBody = (String) resources.getText(R.string.ft_alertbody_zipfirst);
		config.ftDownloadPhotoRecoveryButton = (String) resources.getText(R.string.ft_alertbutton_downloadphotorecovery);
		config.ftSizeWarningTitle = (String) resources.getText(R.string.ft_alerttitle_sizewarning);
		config.ftSizeWarningBody = (String) resources.getText(R.string.ft_alertbody_sizewarning);
		config.ftNoZippedPhotoTitle = (String) resources.getText(R.string.ft_alerttitle_nozippedphoto);
		config.ftNoZippedPhotoBody = (String) resources.getText(R.string.ft_alertbody_nozippedphoto);
		config.ftZippingProgress = (String) resources.getText(R.string.ft_progressbar_zipping);
		config.ftChooseClientBody = (String) resources.getText(R.string.ft_alertbody_chooseclient);
		config.ftEmailMessage = (String) resources.getText(R.string.ft_str_emailmessage);
		config.ftVisitWebsiteButton = (String) resources.getText(R.string.tra_alertbutton_visitwebsite);
		config.ftOpenAppButton = (String) resources.getText(R.string.tra_alertbutton_openapp);
		config.ftWaitLongTimeTitle = (String) resources.getText(R.string.ft_alerttitle_waitlongtime);
		config.ftWaitLongTimeBody = (String) resources.getText(R.string.ft_alertbody_waitlongtime);
		config.ftPopulatingProgress = (String) resources.getText(R.string.ft_progressbar_populating);
		config.ftLoadListTitle = (String) resources.getText(R.string.ft_alerttitle_loadlist);
		config.ftLoadListBody = (String) resources.getText(R.string.ft_alertbody_loadlist);
		config.ftViewVideoButton = (String) resources.getText(R.string.tra_alertbutton_viewvideo);
		config.ftAppName = (String) resources.getText(R.string.ft_app_name);
		config.mbString = (String) resources.getText(R.string.tra_str_mb);
		config.kbString = (String) resources.getText(R.string.tra_str_kb);
		config.ftDelimiter = (String) resources.getText(R.string.ft_str_delim);
		config.ftZipFileFolder = (String) resources.getText(R.string.ft_str_zipfilefolder);
		config.ftZipFileName = (String) resources.getText(R.string.ft_str_zipfilename);
		// A fixed MIME type rather than a resource, because "message/rfc822" is the standard type
		// that email clients register for.
		config.ftEmailMimeType = "message/rfc822";
		config.recycleBinFolder = (String) resources.getText(R.string.bin_str_recyclebin);
		config.systemInternalFolder = (String) resources.getText(R.string.bin_str_systeminternal);
		config.photoFolder = (String) resources.getText(R.string.bin_photo_str_photo);
		config.recycleBinFull = (String) resources.getText(R.string.bin_str_recyclebinfull);
		config.photoBinRunningBody = (String) resources.getText(R.string.bin_photo_alertbody_running);
		config.videoBinRunningBody = (String) resources.getText(R.string.bin_video_alertbody_running);
		config.photoBinQuickInstructionsBody = (String) resources.getText(R.string.bin_photo_alertbody_quickinstructions);
		config.photoBinAppName = (String) resources.getText(R.string.bin_photo_app_name);
		config.binContinueRun = (String) resources.getText(R.string.bin_str_continuerun);
		config.binStopRun = (String) resources.getText(R.string.bin_str_stoprun);
		config.binView = (String) resources.getText(R.string.bin_str_view);
		config.binEmpty = (String) resources.getText(R.string.bin_str_empty);
		config.binEmptyTitle = (String) resources.getText(R.string.bin_alerttitle_empty);
		config.binEmptyBody = (String) resources.getText(R.string.bin_alertbody_empty);
		config.binEmptyButton = (String) resources.getText(R.string.bin_alertbutton_empty);
		config.binViewTitle = (String) resources.getText(R.string.bin_alerttitle_view);
		config.binViewBody = (String) resources.getText(R.string.bin_alertbody_view);
		config.binViewButton = (String) resources.getText(R.string.bin_alertbutton_view);
		config.binStartTitle = (String) resources.getText(R.string.bin_alerttitle_start);
		config.binStartBody = (String) resources.getText(R.string.bin_alertbody_start);
		config.binStartButton = (String) resources.getText(R.string.bin_alertbutton_start);
		config.binMemory = (String) resources.getText(R.string.bin_str_binmem);
		config.totalMemory = (String) resources.getText(R.string.bin_str_totalmem);
		config.photoBinMemoryMb = (String) resources.getText(R.string.bin_photo_str_memmb);
		config.binAllRecovered = (String) resources.getText(R.string.bin_str_allrecovered);
		config.binSizeSmallTitle = (String) resources.getText(R.string.bin_alerttitle_sizesmall);
		config.videoBinSizeSmallBody = (String) resources.getText(R.string.bin_video_alertbody_sizesmall);
		config.photoBinSizeSmallBody = (String) resources.getText(R.string.bin_photo_alertbody_sizesmall);
		config.videoBinAppName = (String) resources.getText(R.string.bin_video_app_name);
		config.videoBinQuickInstructionsBody = (String) resources.getText(R.string.bin_video_alertbody_quickinstructions);
		config.videoBinMemoryMb = (String) resources.getText(R.string.bin_video_str_memmb);
		config.videoFolder = (String) resources.getText(R.string.bin_video_str_video);
		config.audioBinAppName = (String) resources.getText(R.string.bin_audio_app_name);
		config.docBinAppName = (String) resources.getText(R.string.bin_doc_app_name);
		config.audioBinMemoryMb = (String) resources.getText(R.string.bin_audio_str_memmb);
		config.docBinMemoryMb = (String) resources.getText(R.string.bin_doc_str_memmb);
		config.audioBinSizeSmallBody = (String) resources.getText(R.string.bin_audio_alertbody_sizesmall);
		config.docBinSizeSmallBody = (String) resources.getText(R.string.bin_doc_alertbody_sizesmall);
		config.audioBinRunningBody = (String) resources.getText(R.string.bin_audio_alertbody_running);
		config.docBinRunningBody = (String) resources.getText(R.string.bin_doc_alertbody_running);
		config.audioFolder = (String) resources.getText(R.string.bin_audio_str_audio);
		config.docFolder = (String) resources.getText(R.string.bin_doc_str_doc);
		config.audioBinQuickInstructionsBody = (String) resources.getText(R.string.bin_audio_alertbody_quickinstructions);
		config.docBinQuickInstructionsBody = (String) resources.getText(R.string.bin_doc_alertbody_quickinstructions);
		config.binAlreadyRunningBody = (String) resources.getText(R.string.bin_alertbody_binalreadyrunning);
		config.binViewResults = (String) resources.getText(R.string.bin_viewresults);
		config.vrQuickInstructionsBody = (String) resources.getText(R.string.vr_alertbody_quickinstructions);
		config.vrAppName = (String) resources.getText(R.string.vr_app_name);
		config.vrAlg1ProgressMessage = (String) resources.getText(R.string.vr_progressbarbody_alg1message);
		config.vrRecommendBody = (String) resources.getText(R.string.vr_recommend_body);
		config.vrRecommendTitle = (String) resources.getText(R.string.vr_recommend_title);
		config.recQuickInstructionsBody = (String) resources.getText(R.string.rec_alertbody_quickinstructions);
		config.vrViewResultsButton = (String) resources.getText(R.string.vr_alertbutton_viewresults);
		config.vrSuccessBody = (String) resources.getText(R.string.vr_alertbody_success);
		config.vrDestFolderNotEmptyTitle = (String) resources.getText(R.string.vr_alerttitle_destfoldernotempty);
		config.vrDestFolderNotEmptyBody = (String) resources.getText(R.string.vr_alertbody_destfoldernotempty);
		config.vrDestFolderEmptyTitle = (String) resources.getText(R.string.vr_alerttitle_destfolderempty);
		config.vrDestFolderEmptyBody = (String) resources.getText(R.string.vr_alertbody_destfolderempty);
		config.vrConfirmDeleteBody = (String) resources.getText(R.string.vr_alertbody_confirmdelete);
		config.arAppName = (String) resources.getText(R.string.ar_app_name);
		config.drAppName = (String) resources.getText(R.string.dr_app_name);
		config.arQuickInstructionsBody = (String) resources.getText(R.string.ar_alertbody_quickinstructions);
		config.drQuickInstructionsBody = (String) resources.getText(R.string.dr_alertbody_quickinstructions);
		config.prSdQuickInstructionsBody = (String) resources.getText(R.string.pr_sd_alertbody_quickinstructions);
		config.urlVideoPr = (String) resources.getText(R.string.urlvideo_pr);
		config.urlVideoVideoRecovery = (String) resources.getText(R.string.urlvideo_videorecovery);
		config.urlVideoDocumentRecovery = (String) resources.getText(R.string.urlvideo_documentrecovery);
		config.urlVideoAudioRecovery = (String) resources.getText(R.string.urlvideo_audiorecovery);
		config.urlVideoSaver = (String) resources.getText(R.string.urlvideo_saver);
		config.urlVideoHider = (String) resources.getText(R.string.urlvideo_hider);
		config.urlVideoBinPhoto = (String) resources.getText(R.string.urlvideo_bin_photo);
		config.urlVideoBinAudio = (String) resources.getText(R.string.urlvideo_bin_audio);
		config.urlVideoBinDoc = (String) resources.getText(R.string.urlvideo_bin_doc);
		config.urlVideoBinVideo = (String) resources.getText(R.string.urlvideo_bin_video);
		config.urlVideoAaBin = (String) resources.getText(R.string.urlvideo_aabin);
		config.packageNamePr = (String) resources.getText(R.string.packagename_pr);
		config.packageNameVr = (String) resources.getText(R.string.packagename_vr);
		config.packageNameDr = (String) resources.getText(R.string.packagename_dr);
		config.packageNameAr = (String) resources.getText(R.string.packagename_ar);
		config.packageNameBinDoc = (String) resources.getText(R.string.packagename_bin_doc);
		config.packageNameBinAudio = (String) resources.getText(R.string.packagename_bin_audio);
		config.packageNameSaver = (String) resources.getText(R.string.packagename_saver);
		config.packageNameHider = (String) resources.getText(R.string.packagename_hider);
		config.packageNameTra = (String) resources.getText(R.string.packagename_tra);
		config.packageNameBinPhoto = (String) resources.getText(R.string.packagename_bin_photo);
		config.packageNameBinPhotoPaid = (String) resources.getText(R.string.packagename_bin_photo_paid);
		config.packageNameTraPaid = (String) resources.getText(R.string.packagename_tra_paid);
		config.packageNameBinVideo = (String) resources.getText(R.string.packagename_bin_video);
		config.packageNameAaBin = (String) resources.getText(R.string.packagename_aabin);
		config.urlVideoTra = (String) resources.getText(R.string.urlvideo_tra);
		config.urlPr = (String) resources.getText(R.string.url_pr);
		config.urlVr = (String) resources.getText(R.string.url_vr);
		config.urlDr = (String) resources.getText(R.string.url_dr);
		config.urlAr = (String) resources.getText(R.string.url_ar);
		config.urlBinDr = (String) resources.getText(R.string.url_bin_dr);
		config.urlBinAr = (String) resources.getText(R.string.url_bin_ar);
		config.urlSaver = (String) resources.getText(R.string.url_saver);
		config.urlHider = (String) resources.getText(R.string.url_hider);
		config.urlWebsite = (String) resources.getText(R.string.url_website);
		config.urlTra = (String) resources.getText(R.string.url_tra);
		config.urlBinPhoto = (String) resources.getText(R.string.url_bin_photo);
		config.urlBinVideo = (String) resources.getText(R.string.url_bin_video);
		config.urlAaBin = (String) resources.getText(R.string.url_aabin);
		config.error00 = (String) resources.getText(R.string.tra_alertbody_error00);
		config.error01 = (String) resources.getText(R.string.tra_alertbody_error01);
		config.error02 = (String) resources.getText(R.string.tra_alertbody_error02);
		config.error03 = (String) resources.getText(R.string.tra_alertbody_error03);
		config.error04 = (String) resources.getText(R.string.tra_alertbody_error04);
		config.error05 = (String) resources.getText(R.string.tra_alertbody_error05);
		config.error06 = (String) resources.getText(R.string.tra_alertbody_error06);
		config.error07 = (String) resources.getText(R.string.tra_alertbody_error07);
		config.error08 = (String) resources.getText(R.string.tra_alertbody_error08);
		config.error09 = (String) resources.getText(R.string.tra_alertbody_error09);
		config.error10 = (String) resources.getText(R.string.tra_alertbody_error10);
		config.error11 = (String) resources.getText(R.string.tra_alertbody_error11);
		config.error12 = (String) resources.getText(R.string.tra_alertbody_error12);
		config.error13 = (String) resources.getText(R.string.tra_alertbody_error13);
		config.error14 = (String) resources.getText(R.string.tra_alertbody_error14);
		config.error15 = (String) resources.getText(R.string.tra_alertbody_error15);
		config.error16 = (String) resources.getText(R.string.tra_alertbody_error16);
		config.error17 = (String) resources.getText(R.string.tra_alertbody_error17);
		config.error18 = (String) resources.getText(R.string.tra_alertbody_error18);
		config.error19 = (String) resources.getText(R.string.tra_alertbody_error19);
		config.error20 = (String) resources.getText(R.string.tra_alertbody_error20);
		config.error21 = (String) resources.getText(R.string.tra_alertbody_error21);
		config.error22 = (String) resources.getText(R.string.tra_alertbody_error22);
		config.error23 = (String) resources.getText(R.string.tra_alertbody_error23);
		config.error24 = (String) resources.getText(R.string.tra_alertbody_error24);
		config.error25 = (String) resources.getText(R.string.tra_alertbody_error25);
		config.error26 = (String) resources.getText(R.string.tra_alertbody_error26);
		config.error27 = (String) resources.getText(R.string.tra_alertbody_error27);
		config.error28 = (String) resources.getText(R.string.tra_alertbody_error28);
		config.error29 = (String) resources.getText(R.string.tra_alertbody_error29);
		config.error30 = (String) resources.getText(R.string.tra_alertbody_error30);
		config.error31 = (String) resources.getText(R.string.tra_alertbody_error31);
		config.error32 = (String) resources.getText(R.string.tra_alertbody_error32);
		config.error33 = (String) resources.getText(R.string.tra_alertbody_error33);
		config.error34 = (String) resources.getText(R.string.tra_alertbody_error34);
		config.error35 = (String) resources.getText(R.string.tra_alertbody_error35);
		config.error36 = (String) resources.getText(R.string.tra_alertbody_error36);
		config.error37 = (String) resources.getText(R.string.tra_alertbody_error37);
		config.error38 = (String) resources.getText(R.string.tra_alertbody_error38);
		config.error39 = (String) resources.getText(R.string.tra_alertbody_error39);
		config.error40 = (String) resources.getText(R.string.tra_alertbody_error40);
		config.urlTesterAppList = (String) resources.getText(R.string.url_testerapplist);
		config.excludedPath = (String) resources.getText(R.string.bin_str_excludedpath);
		config.binDeleteError = (String) resources.getText(R.string.bin_str_error_delete);
		config.binSettingsError = (String) resources.getText(R.string.bin_str_error_settings);
		config.contentObserverError = (String) resources.getText(R.string.bin_str_error_contentobserver);
		config.copyTaskError = (String) resources.getText(R.string.bin_str_error_copytask);
		config.directoryScanError = (String) resources.getText(R.string.bin_str_error_directoryscan);
		config.eventError = (String) resources.getText(R.string.bin_str_error_event);
		config.fileScanError = (String) resources.getText(R.string.bin_str_error_filescan);
		config.foregroundError = (String) resources.getText(R.string.bin_str_error_foreground);
		config.freeSpaceCheckError = (String) resources.getText(R.string.bin_str_error_freespace);
		config.moveToBinError = (String) resources.getText(R.string.bin_str_error_movetobin);
		config.observerEventError = (String) resources.getText(R.string.bin_str_error_observerevent);
		config.startBinError = (String) resources.getText(R.string.bin_str_error_start);
		config.startWatchingError = (String) resources.getText(R.string.bin_str_error_startwatching);
		config.stopBinError = (String) resources.getText(R.string.bin_str_error_stop);
		config.stopServiceError = (String) resources.getText(R.string.bin_str_error_stopservice);
		// The string lookups above use the parameter. The field is stored only now and the
		// extension arrays below read it back through this.resources.
		this.resources = resources;
		this.context = context;
		imageExtensions = this.resources.getStringArray(R.array.extension_image);
		videoExtensions = this.resources.getStringArray(R.array.extension_video);
		audioExtensions = this.resources.getStringArray(R.array.extension_audio);
		docExtensions = this.resources.getStringArray(R.array.extension_doc);
		allExtensions = this.resources.getStringArray(R.array.extension_all);
		// Logs the API level together with the release name; this is visible only when
		// debugLogging is on.
		String release = Build.VERSION.RELEASE;
		sdkVersion = Build.VERSION.SDK_INT;
		logDebug("Util", "Android SDK: " + sdkVersion + " (" + release + ")");
		try {
			// Derives the root of every path this class builds. dcimPath is the camera folder
			// under that root.
			externalStorageDir = Environment.getExternalStorageDirectory();
			storageRoot = externalStorageDir.getAbsolutePath();
			dcimPath = storageRoot + "/DCIM";
			logDebug("Util", "homedirectorypath is: " + storageRoot);
			if (externalStorageDir == null || storageRoot == "") {
				logDebug("Util", StringConfig.getInstance().error01);
			}
		} catch (Exception e) {
			logDebug("Util", StringConfig.getInstance().error01);
			// With storageRoot set to "", every later path starts at the filesystem root; for
			// example, prPath becomes "/" + prFolderName.
			storageRoot = "";
			e.printStackTrace();
		}
		// Defaults: only video recovery is open. openVideoRecovery therefore swaps in the "vr"
		// fragment, the other open methods show a choice dialog, and runAlgorithmOne scans video
		// extensions.
		premiumMode = false;
		binVideoMode = false;
		videoRecoveryMode = true;
		binPhotoMode = false;
		photoRecoveryMode = false;
		resultsVisible = false;
		binAudioMode = false;
		binDocMode = false;
		audioRecoveryMode = false;
		documentRecoveryMode = false;
		debugLogging = false;
		quickInstructionsPending = true;
		sizeWarningPending = true;
		// Fresh empty queues; resetQueuesAndCopies replaces them the same way.
		photoQueue = new LinkedList<String>();
		videoQueue = new LinkedList<String>();
		audioQueue = new LinkedList<String>();
		docQueue = new LinkedList<String>();
		try {
			// Picks the bin type: photo if binPhotoMode or photoRecoveryMode is set, otherwise
			// video, audio or document in that order. With the flags set just above, none of the
			// branches match, so binDirectory, binSubDirectory and binSystemDirectory stay null.
			// Example: with root R, bin folder B and video folder V, binDirectory is "R/B/V/" and
			// binSubDirectory is "R/B/V/V/".
			binRootPath = storageRoot + "/" + StringConfig.getInstance().recycleBinFolder + "/";
			if (!binPhotoMode && !photoRecoveryMode) {
				if (binVideoMode) {
					binDirectory = binRootPath + StringConfig.getInstance().videoFolder + "/";
					binSubDirectory = binDirectory + StringConfig.getInstance().videoFolder + "/";
					binSystemDirectory = binDirectory + StringConfig.getInstance().systemInternalFolder + "/";
				} else if (binAudioMode) {
					binDirectory = binRootPath + StringConfig.getInstance().audioFolder + "/";
					binSubDirectory = binDirectory + StringConfig.getInstance().audioFolder + "/";
					binSystemDirectory = binDirectory + StringConfig.getInstance().systemInternalFolder + "/";
				} else if (binDocMode) {
					binDirectory = binRootPath + StringConfig.getInstance().docFolder + "/";
					binSubDirectory = binDirectory + StringConfig.getInstance().docFolder + "/";
					binSystemDirectory = binDirectory + StringConfig.getInstance().systemInternalFolder + "/";
				}
			} else {
				binDirectory = binRootPath + StringConfig.getInstance().photoFolder + "/";
				binSubDirectory = binDirectory + StringConfig.getInstance().photoFolder + "/";
				binSystemDirectory = binDirectory + StringConfig.getInstance().systemInternalFolder + "/";
			}
		} catch (Exception e) {
			// Logs error21 and leaves the bin paths as they were, so a failure here is not
			// reported to the caller.
			logDebug("Util", StringConfig.getInstance().error21);
		}
		scanState = 0;
		scanMode = 2;
		prFolderName = (String) this.resources.getText(R.string.pr_str_allrecovered);
		vrFolderName = (String) this.resources.getText(R.string.vr_str_allrecovered);
		drFolderName = (String) this.resources.getText(R.string.dr_str_allrecovered);
		arFolderName = (String) this.resources.getText(R.string.ar_str_allrecovered);
		// Destination folders for recovered files. runAlgorithmOne and runAlgorithmTwo create them
		// lazily with ensureDirectory.
		prPath = storageRoot + "/" + prFolderName;
		vrPath = storageRoot + "/" + vrFolderName;
		drPath = storageRoot + "/" + drFolderName;
		arPath = storageRoot + "/" + arFolderName;
		foundItems = new ArrayList();
		adCounter = 0;
		// With the counter at 0 and the threshold at 5, the first interstitial comes on the fifth
		// incrementAdCounter call.
		adThreshold = 5;
		extraStorageEnabled = false;
		sdCardFound = false;
		// Runs last because it reads sdkVersion, set above. From API 24 on it also sums the size
		// of whole storage trees, so initialize can take long on large storage.
		detectStorageDirectories();
	}

	/**
	 * Reads the system-wide available memory in bytes and divides it by 1048576, truncating to
	 * whole MiB; for example, 52,428,799 bytes gives 49. The recovery algorithms skip a file
	 * unless this exceeds 50.
	 */
	public final long getAvailableRam() {

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		long availableMegs = mi.availMem / 1048576L;
		return availableMegs;
	}

	/**
	 * Divides the usable bytes by 1048576 as a float. Any exception yields 0, and java.io.File
	 * reports 0 for a path that names no partition, so the recovery algorithms treat an unreadable
	 * path as having no free space.
	 */
	public static float getFreeSpaceMb(String path) {
		float freebytes = 0;
		try {
			freebytes = (new File(path).getUsableSpace()/(1048576.0f));
		}
		catch(Exception e) {
		}
		return freebytes;
	}

	/**
	 * Builds a new formatter on each call, using the default locale and time zone. A missing file
	 * has lastModified 0, so it formats as the epoch in the device's time zone.
	 */
	public static String getLastModifiedDate(File file) {
		return new SimpleDateFormat("MM/dd/yy HH:mm:ss").format(Long.valueOf(file.lastModified()));
	}

	/**
	 * Loading is asynchronous. showInterstitialAd shows the ad only once isLoaded is true, and
	 * shows nothing if the load has not finished.
	 */
	public static void loadInterstitialAd(InterstitialAd interstitialad) {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_DEVICE_HASH")
				.build();
		interstitialad.loadAd(adRequest);
	}

	/**
	 * mkdir creates only the last path segment, so the parent must already exist. A failure is
	 * silent, which is why createFolders builds the bin tree parent first.
	 */
	public static void ensureDirectory(String path) {

		final File dir_tosave = new File(path);

		if (!dir_tosave.exists()) {
			dir_tosave.mkdir();
		}
	}

	/**
	 * A null target throws here, before the try block, so the exception reaches the caller. A new
	 * scan thread is started only when the target differs from currentTarget and a context exists.
	 * currentTarget is recorded either way, even if starting the thread failed.
	 */
	public final void setCurrentTarget(String target) {
		if(!target.equals(currentTarget)) {
			try {
				if(context != null) {
					ScanTarget scantarget = new ScanTarget(context.getApplicationContext());
					ScanRunnable scanRunnable = new ScanRunnable(scantarget,target);
					Thread scanThread = new ScanThread(scantarget,scanRunnable);
					scanThread.start();
					scanThread.interrupt();
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		currentTarget = target;
	}

	//check if app associated with package name is installed
	//if so, return true and open the package
	//if not, open the given url
	// and return false
	public final boolean launchAppOrOpenStore(Context context, String packagename, String playurl) {
		// Uses the context passed in to resolve the launch intent, but openUrl uses the field
		// context. The result is true only after startActivity returned for an installed package;
		// any exception, including one from opening the URL, is logged as error04 and gives false.
		boolean installed = false;
		final PackageManager pm = context.getPackageManager();

		try{
			Intent launchIntent = pm.getLaunchIntentForPackage(packagename);
			//if app not installed, result will be null, else installed
			if(launchIntent == null) {
				//open given url
				openUrl(playurl);
			}
			else {
				//open package
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				context.startActivity(launchIntent);
				installed = true;
			}
		}
		catch(Exception e) {
			logDebug("Util", StringConfig.getInstance().error04);
			e.printStackTrace();
		}
		return installed;
	}

	/**
	 * Uses the singleton's context. It asks for every running service and compares fully qualified
	 * class names, so two services with the same simple name in different packages are not
	 * confused.
	 */
	public static boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager)getInstance().context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs the mount command with stderr merged into stdout. It skips any line containing "asec"
	 * and, on lines that mention vold, a vfat/ntfs/exfat/fat32/ext3/ext4 type and "rw", keeps each
	 * space-separated token that starts with "/" and does not contain "vold". Example:
	 * "/dev/block/vold/179:33 /storage/sdcard1 vfat rw" adds only "/storage/sdcard1". The Set
	 * removes duplicates, and an exception returns whatever was collected so far.
	 */
	private static String[] getMountedExternalStorages() {
		Set<String> mounts = new HashSet<String>();
		try {
			java.lang.Process mountProcess = new ProcessBuilder()
					.command("mount")
					.redirectErrorStream(true)
					.start();
			// The output is read to its end before waiting for exit, so a full pipe cannot block the
			// command.
			InputStream is = mountProcess.getInputStream();
			byte[] buffer = new byte[1024];
			int read;
			String mountOutput = "";
			while( (read = is.read(buffer)) != -1){
				// Decodes each chunk on its own with the default charset; this is enough for mount
				// output, which is plain text.
				mountOutput += new String(buffer, 0, read);
			}
			is.close();
			mountProcess.waitFor();
			// Parse output
			for (String line : mountOutput.split("\n")) {
				if (line.toLowerCase(Locale.US).contains("asec")) continue;
				if (line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")){
					for (String part : line.split(" ")) {
						if (part.startsWith("/")){
							if (part.toLowerCase(Locale.US).contains("vold")) continue;
							mounts.add(part);
						}
					}
				}
			}
		} catch (Exception e) { e.printStackTrace(); }

		return mounts.toArray(new String[mounts.size()]);
	}

	/**
	 * Matches the action against StringConfig texts, either bare or with alertSecondSuffix
	 * appended; the first branch that matches wins. An action that matches no branch, or a null
	 * context, does nothing. Several bare titles launch the related package or open its store URL
	 * through launchAppOrOpenStore, and most suffixed titles open the website.
	 */
	public final void handleMenuAction(String action) {
		String secondSuffix = StringConfig.getInstance().alertSecondSuffix;

		if(context!=null) {

			// The bare quick-instructions title opens the website, while the suffixed one, below,
			// picks a manual link from the current fragment's tag.
			if(action.equals(StringConfig.getInstance().quickInstructionsTitle)) {
				openUrl(StringConfig.getInstance().urlWebsite);
			}

			else if(action.equals(StringConfig.getInstance().quickInstructionsTitle + secondSuffix)) {
				//online manual
				if(currentFragment != null && currentFragment.getTag() != null) {
					// Tags "fb" and "rec" defer to openBinAppPage, so their link follows the bin
					// mode flags; an unknown tag falls back to the photo-recovery manual.
					if(currentFragment.getTag().equals("pr")) {
						//manual in pr app
						openUrl(StringConfig.getInstance().urlVideoPr);
					}
					else if(currentFragment.getTag().equals("fb")) {
						//bin manual in file browser
						//open respective bin app web page
						openBinAppPage();
					}
					else if(currentFragment.getTag().equals("bin_photo")) {
						//bin manual in photo bin
						openUrl(StringConfig.getInstance().urlVideoBinPhoto);
					}
					else if(currentFragment.getTag().equals("bin_video")) {
						//bin manual in video bin
						openUrl(StringConfig.getInstance().urlVideoBinVideo);
					}
					else if(currentFragment.getTag().equals("bin_audio")) {
						//bin manual in audio bin
						openUrl(StringConfig.getInstance().urlVideoBinAudio);
					}
					else if(currentFragment.getTag().equals("bin_doc")) {
						//bin manual in document bin
						openUrl(StringConfig.getInstance().urlVideoBinDoc);
					}
					else if(currentFragment.getTag().equals("rec")) {
						//bin manual in recent recoveries
						openBinAppPage();
					}
					else {
						//default pr manual
						openUrl(StringConfig.getInstance().urlVideoPr);
					}
				}
				else {
					// If no fragment or tag has been set yet, it only logs error40 and opens
					// nothing.
					logDebug("Util",StringConfig.getInstance().error40);
				}
			}

			else if(action.equals(StringConfig.getInstance().photoRecoveryTitle)) {
				//tra app
				launchAppOrOpenStore(context,StringConfig.getInstance().packageNameTra,StringConfig.getInstance().urlTra);
			}
			else if(action.equals(StringConfig.getInstance().photoRecoveryTitle + secondSuffix)) {
				//tra gallery
				openUrl(StringConfig.getInstance().urlVideoTra);
			}

			else if(action.equals(StringConfig.getInstance().photoBinAppName)) {
				//photo bin app
				launchAppOrOpenStore(context,StringConfig.getInstance().packageNameBinPhoto,StringConfig.getInstance().urlBinPhoto);
			}

			else if(action.equals(StringConfig.getInstance().photoBinAppName + secondSuffix)) {
				//website
				openUrl(StringConfig.getInstance().urlWebsite);
			}

			else if(action.equals(StringConfig.getInstance().videoBinAppName)) {
				//video bin app
				launchAppOrOpenStore(context,StringConfig.getInstance().packageNameBinVideo,StringConfig.getInstance().urlBinVideo);
			}

			else if(action.equals(StringConfig.getInstance().videoBinAppName + secondSuffix)) {
				//website
				openUrl(StringConfig.getInstance().urlWebsite);
			}

			else if(action.equals(StringConfig.getInstance().videoRecoveryTitle)) {
				//vr app
				launchAppOrOpenStore(context,StringConfig.getInstance().packageNameVr,StringConfig.getInstance().urlVr);
			}
			else if(action.equals(StringConfig.getInstance().videoRecoveryTitle + secondSuffix)) {
				//website
				openUrl(StringConfig.getInstance().urlWebsite);
			}

			else if(action.equals(StringConfig.getInstance().documentRecoveryTitle)) {
				//dr app
				launchAppOrOpenStore(context,StringConfig.getInstance().packageNameDr,StringConfig.getInstance().urlDr);
			}

			else if(action.equals(StringConfig.getInstance().documentRecoveryTitle + secondSuffix)) {
				//website
				openUrl(StringConfig.getInstance().urlWebsite);
			}


			else if(action.equals(StringConfig.getInstance().audioRecoveryTitle)) {
				//ar app
				launchAppOrOpenStore(context,StringConfig.getInstance().packageNameAr,StringConfig.getInstance().urlAr);
			}

			else if(action.equals(StringConfig.getInstance().audioRecoveryTitle + secondSuffix)) {
				//website
				openUrl(StringConfig.getInstance().urlWebsite);
			}


			else if(action.equals(StringConfig.getInstance().underDevelopmentTitle)) {
				//website
				openUrl(StringConfig.getInstance().urlWebsite);
			}
			else if(action.equals(StringConfig.getInstance().traTitle)) {
				//tra app
				launchAppOrOpenStore(context,StringConfig.getInstance().packageNameTra,StringConfig.getInstance().urlTra);
			}

			else if(action.equals(StringConfig.getInstance().traTitle + secondSuffix)) {
				//website
				openUrl(StringConfig.getInstance().urlWebsite);
			}

			else if(action.equals(StringConfig.getInstance().hiderTitle)) {
				//hider app
				launchAppOrOpenStore(context,StringConfig.getInstance().packageNameHider,StringConfig.getInstance().urlHider);
			}

			else if(action.equals(StringConfig.getInstance().hiderTitle + secondSuffix)) {
				//website
				openUrl(StringConfig.getInstance().urlWebsite);
			}

			else if(action.equals(StringConfig.getInstance().mdAppName)) {
				//saver app
				launchAppOrOpenStore(context,StringConfig.getInstance().packageNameSaver,StringConfig.getInstance().urlSaver);
			}

			else if(action.equals(StringConfig.getInstance().mdAppName + secondSuffix)) {
				//website
				openUrl(StringConfig.getInstance().urlWebsite);
			}


			else if(action.equals(StringConfig.getInstance().newsUpdateTitle)) {
				//photo bin app
				launchAppOrOpenStore(context,StringConfig.getInstance().packageNameBinPhoto,StringConfig.getInstance().urlBinPhoto);
			}
			else if(action.equals(StringConfig.getInstance().newsUpdateTitle + secondSuffix)) {
				//tra app
				launchAppOrOpenStore(context,StringConfig.getInstance().packageNameTra,StringConfig.getInstance().urlTra);
			}

			else if(action.equals(StringConfig.getInstance().vrRecommendTitle)) {
				//video bin app
				launchAppOrOpenStore(context,StringConfig.getInstance().packageNameBinVideo,StringConfig.getInstance().urlBinVideo);
			}
			else if(action.equals(StringConfig.getInstance().vrRecommendTitle + secondSuffix)) {
				//photo bin video
				openUrl(StringConfig.getInstance().urlVideoBinPhoto);
			}

			else if(action.equals(StringConfig.getInstance().docBinAppName)) {
				//drbin app
				launchAppOrOpenStore(context,StringConfig.getInstance().packageNameBinDoc,StringConfig.getInstance().urlBinDr);
			}

			else if(action.equals(StringConfig.getInstance().docBinAppName + secondSuffix)) {
				//website
				openUrl(StringConfig.getInstance().urlWebsite);
			}

			else if(action.equals(StringConfig.getInstance().audioBinAppName)) {
				//arbin app
				launchAppOrOpenStore(context,StringConfig.getInstance().packageNameBinAudio,StringConfig.getInstance().urlBinAr);
			}

			else if(action.equals(StringConfig.getInstance().audioBinAppName + secondSuffix)) {
				//website
				openUrl(StringConfig.getInstance().urlWebsite);
			}

			else if(action.equals(StringConfig.getInstance().permissionTitle)) {
				//enable permissions
				//check again for permissions
				Activity_Main.requestStoragePermission();
			}

			else if(action.equals(StringConfig.getInstance().noPermissionTitle)) {
				//exit app
				((Activity)context).finish();
			}
		}

	}

	/**
	 * With initialize's defaults (premium and photo recovery both off), this shows the choice
	 * dialog; only when one of the two is on does it swap in the "pr" fragment.
	 */
	public final void showStartDialog() {
		if(!premiumMode && !photoRecoveryMode) {
			//show restricted mode dialog with options
			showChoiceDialog(StringConfig.getInstance().photoRecoveryTitle,StringConfig.getInstance().photoRecoveryBody,StringConfig.getInstance().okButton,StringConfig.getInstance().photoBinAppName,StringConfig.getInstance().visitWebsiteButton);
		}
		else {
			//open pr fragment directly
			openFragmentFor(StringConfig.getInstance().prAppName);
		}
	}

	/**
	 * Maps a title to a new fragment, replaces content_frame and stores the instance in
	 * currentFragment under a tag that later decides the help text and links. Any unknown title
	 * falls back to a RecoveryListFragment tagged "pr". fragmentManager must have been assigned by
	 * the caller, and the method always returns true.
	 */
	public final boolean openFragmentFor(String dialogtitle) {	
		if(dialogtitle.equals(StringConfig.getInstance().prAppName)) {
			currentFragment = new RecoveryListFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment, "pr").commit();
		}
		else if(dialogtitle.equals(StringConfig.getInstance().fileBrowserTitle)) {
			currentFragment = new FileBrowserFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment, "fb").commit();
		}
		//bins
		else if(dialogtitle.equals(StringConfig.getInstance().photoBinAppName)) {
			// The four bins share BinFragment. Only the tag, "bin_photo", "bin_video", "bin_audio"
			// or "bin_doc", tells them apart.
			currentFragment = new BinFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment, "bin_photo").commit();
		}
		else if(dialogtitle.equals(StringConfig.getInstance().videoBinAppName)) {
			currentFragment = new BinFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment, "bin_video").commit();
		}
		else if(dialogtitle.equals(StringConfig.getInstance().audioBinAppName)) {
			currentFragment = new BinFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment, "bin_audio").commit();
		}
		else if(dialogtitle.equals(StringConfig.getInstance().docBinAppName)) {
			currentFragment = new BinFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment, "bin_doc").commit();
		}
		else if(dialogtitle.equals(StringConfig.getInstance().vrAppName)) {
			// Recovery screens for video, document, audio and SD-card photos also share
			// RecoveryListFragment and differ only by tag.
			currentFragment = new RecoveryListFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment, "vr").commit();
		}
		else if(dialogtitle.equals(StringConfig.getInstance().storageBrowserTitle)) {
			currentFragment = new StorageBrowserFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment, "storage_fb").commit();
		}
		else if(dialogtitle.equals(StringConfig.getInstance().drAppName)) {
			currentFragment = new RecoveryListFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment, "dr").commit();
		}
		else if(dialogtitle.equals(StringConfig.getInstance().arAppName)) {
			currentFragment = new RecoveryListFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment, "ar").commit();
		}
		else if(dialogtitle.equals(StringConfig.getInstance().prSdAppName)) {
			currentFragment = new RecoveryListFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment, "pr_sd").commit();
		}
		else {
			currentFragment = new RecoveryListFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment, "pr").commit();
		}
		return true;
	}

	/**
	 * With a network, it shows the SDK interstitial if one is loaded and otherwise does nothing.
	 * Without a network, it shows a full-screen dialog with an image from assets that
	 * AdDismissListener handles when tapped. isNetworkAvailable answers true when its own check
	 * throws, so a failed check takes the SDK branch. Any other exception is logged as error00.
	 */
	public final void showInterstitialAd(InterstitialAd interstitialad) {
		try {
			//if internet connection exists, show the loaded ad
			if(isNetworkAvailable()) {
				if (interstitialad.isLoaded()) {
					//show ad
					interstitialad.show();
				}
			}
			//else show custom ad
			else {
				//gets context of app
				Dialog dialog;
				Context ctx = context;

				if(ctx != null) {
					dialog=new Dialog(ctx);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
					dialog.setContentView(R.layout.ad_custominterstitial);
					// Tapping outside the image dismisses the dialog, so the user is never stuck
					// on it.
					dialog.setCanceledOnTouchOutside(true);
					ImageView imageview = (ImageView) dialog.findViewById(R.id.ad_custominterstitial);
					imageview.setClickable(true);
					imageview.setOnClickListener(new AdDismissListener(this,ctx,dialog));

					String imgfile = "ad_aabin";
					//fetch image stored in assets dir and set it to the custom ad
					try {
						//instantiate resources
						Resources res = ctx.getResources();
						//instantiate asset manager
						AssetManager am = res.getAssets();
						//open input stream
						InputStream istr = am.open(imgfile + ".png");

						// Closing the buffered stream also closes the asset stream it wraps.
						BufferedInputStream bstr = new BufferedInputStream(istr);

						Bitmap bmp = BitmapFactory.decodeStream(bstr);
						bstr.close();

						BitmapDrawable bdr = new BitmapDrawable(ctx.getResources(),bmp);

						imageview.setImageDrawable(bdr);

					} catch (IOException e) {
						e.printStackTrace();
					}
					dialog.show();
				}
			}
		}
		catch(Exception e) {
			logDebug("Util", StringConfig.getInstance().error00);
			e.printStackTrace();
		}
	}

	public final void openFileBrowser() {
		openFragmentFor(StringConfig.getInstance().fileBrowserTitle);
	}

	/**
	 * The open methods share one pattern: if the matching mode flag is set, the screen opens
	 * through openFragmentFor; otherwise a choice dialog offers the related app and the website.
	 */
	public final void openVideoBin() {
		if(binVideoMode) {
			openFragmentFor(StringConfig.getInstance().videoBinAppName);
		}
		else {
			showChoiceDialog(StringConfig.getInstance().videoBinAppName,StringConfig.getInstance().videoBinBody,StringConfig.getInstance().okButton,StringConfig.getInstance().videoBinAppName,StringConfig.getInstance().visitWebsiteButton);
		}
	}

	public final void openAudioBin() {
		if(binAudioMode) {
			openFragmentFor(StringConfig.getInstance().audioBinAppName);
		}
		else {
			showChoiceDialog(StringConfig.getInstance().audioBinAppName,StringConfig.getInstance().audioBinBody,StringConfig.getInstance().okButton,StringConfig.getInstance().audioBinAppName,StringConfig.getInstance().visitWebsiteButton);
		}
	}

	public final void openDocBin() {
		if(binDocMode) {
			openFragmentFor(StringConfig.getInstance().docBinAppName);
		}
		else {
			showChoiceDialog(StringConfig.getInstance().docBinAppName,StringConfig.getInstance().docBinBody,StringConfig.getInstance().okButton,StringConfig.getInstance().docBinAppName,StringConfig.getInstance().visitWebsiteButton);
		}
	}


	public final void openPhotoBin() {
		// The photo bin also opens in photo-recovery mode, not only when binPhotoMode is set.
		if(binPhotoMode || photoRecoveryMode) {
			openFragmentFor(StringConfig.getInstance().photoBinAppName);
		}
		else {
			showChoiceDialog(StringConfig.getInstance().photoBinAppName,StringConfig.getInstance().binBody,StringConfig.getInstance().okButton,StringConfig.getInstance().photoBinAppName,StringConfig.getInstance().visitWebsiteButton);
		}
	}

	public final void showTraDialog() {
		showChoiceDialog(StringConfig.getInstance().traTitle,StringConfig.getInstance().quickInstructionsBody,StringConfig.getInstance().okButton,StringConfig.getInstance().traAppName,StringConfig.getInstance().visitWebsiteButton);
	}

	/**
	 * Bypasses openFragmentFor and swaps in the recent-recoveries list under tag "rec".
	 */
	public final void openRecentRecoveries() {
		currentFragment = new RecoveredListFragment();
		fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment, "rec").commit();
	}

	/**
	 * Open by default, because initialize sets videoRecoveryMode to true.
	 */
	public final void openVideoRecovery() {
		if(videoRecoveryMode) {
			//open video fragment
			openFragmentFor(StringConfig.getInstance().vrAppName);
		}
		else {
			showChoiceDialog(StringConfig.getInstance().videoRecoveryTitle,StringConfig.getInstance().videoRecoveryBody,StringConfig.getInstance().okButton,StringConfig.getInstance().videoRecoveryTitle,StringConfig.getInstance().visitWebsiteButton);
		}
	}

	public final void openAudioRecovery() {
		if(audioRecoveryMode) {
			//open audio fragment
			openFragmentFor(StringConfig.getInstance().arAppName);
		}
		else {
			showChoiceDialog(StringConfig.getInstance().audioRecoveryTitle,StringConfig.getInstance().audioRecoveryBody,StringConfig.getInstance().okButton,StringConfig.getInstance().audioRecoveryTitle,StringConfig.getInstance().visitWebsiteButton);
		}
	}

	public final void openDocumentRecovery() {
		if(documentRecoveryMode) {
			//open document fragment
			openFragmentFor(StringConfig.getInstance().drAppName);
		}
		else {
			showChoiceDialog(StringConfig.getInstance().documentRecoveryTitle,StringConfig.getInstance().documentRecoveryBody,StringConfig.getInstance().okButton,StringConfig.getInstance().documentRecoveryTitle,StringConfig.getInstance().visitWebsiteButton);
		}
	}

	/**
	 * Builds a three-button dialog. The positive button shows ok and gets a PositiveClickListener.
	 * The neutral button shows noButton and the negative button shows yesButton, and both
	 * listeners are given dialogtitle so the choice can be routed by the title. The dialog needs
	 * an Activity context to show; a failure, such as a bad window token, is only printed.
	 */
	public final void showChoiceDialog(String dialogtitle, String dialogbody,String ok, String noButton, String yesButton) {
		try {
			//gets context of app
			Context ctx=context;
			if(ctx != null) {
				AlertDialog builder = new AlertDialog.Builder(context).create();
				builder.setTitle(dialogtitle);
				builder.setMessage(dialogbody);
				builder.setButton(DialogInterface.BUTTON_POSITIVE,ok, new PositiveClickListener(this));

				builder.setButton(DialogInterface.BUTTON_NEUTRAL, noButton, new TitledClickListener(this,dialogtitle));
				builder.setButton(DialogInterface.BUTTON_NEGATIVE, yesButton, new NegativeClickListener(this,dialogtitle));
				builder.show();

			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A single-button dialog whose listener gets the title. It is not cancelable, so back and
	 * outside touches do not close it and only the button does.
	 */
	public final void showAlertDialog(String dialogtitle, String dialogbody,String ok) {
		try {
			//gets context of app
			Context ctx=context;

			if(ctx != null) {
				AlertDialog builder = new AlertDialog.Builder(context).create();
				builder.setTitle(dialogtitle);
				builder.setMessage(dialogbody);
				builder.setButton(DialogInterface.BUTTON_POSITIVE, ok, new TitledClickListener(this,dialogtitle));
				builder.setCancelable(false);
				builder.show();
			}
		} catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Uri.parse does not validate the string. When no app can handle the intent, startActivity
	 * throws and the exception reaches the caller, since nothing here catches it.
	 */
	public final void openUrl(String urlString) { 
		Uri uri = Uri.parse(urlString); 
		Intent loadUrl = new Intent(Intent.ACTION_VIEW, uri); 

		if(context != null)
			context.startActivity(loadUrl);
	}

	/**
	 * Counts a network that is still connecting as available. If the check itself throws, the
	 * answer is true.
	 */
	private boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo inf = cm.getActiveNetworkInfo();

			if (inf != null && inf.isConnectedOrConnecting()) {
				return true;
			}
			else {
				return false;
			}
		}
		catch(Exception e) {
			logDebug("Util", "error calling isconnected");
			return true;
		}
	}

	/**
	 * Lowercases the name and tests only the suffix "zip", with no dot required, so "a.ZIP"
	 * matches, and so does any name that merely ends in those letters.
	 */
	public static boolean isZipFile(File file){

		String filename = file.getName();

		return filename.toLowerCase().endsWith("zip");

	}

	/**
	 * True as soon as the lowercased name ends with any image extension. The else branch only
	 * resets a value that is already false, and an empty extension array gives false. The three
	 * methods below follow the same rule with their own arrays.
	 */
	public final boolean isImageFile(File file) {
		boolean isimage=false;
		for(String extension:imageExtensions) {
			String filename = file.getName();
			if(filename.toLowerCase().endsWith(extension)) {
				isimage=true;
				break;
			}
			else {
				isimage=false;
			}
		}
		return isimage;

	}

	public final boolean isVideoFile(File file) {
		boolean isvideo=false;
		for(String extension:videoExtensions) {
			String filename = file.getName();
			if(filename.toLowerCase().endsWith(extension)) {
				isvideo=true;
				break;
			}
			else {
				isvideo=false;
			}
		}
		return isvideo;

	}

	public final boolean isAudioFile(File file) {
		boolean isaudio=false;
		for(String extension:audioExtensions) {
			String filename = file.getName();
			if(filename.toLowerCase().endsWith(extension)) {
				isaudio=true;
				break;
			}
			else {
				isaudio=false;
			}
		}
		return isaudio;

	}

	public final boolean isDocumentFile(File file) {
		boolean isdocument=false;
		for(String extension:docExtensions) {
			String filename = file.getName();
			if(filename.toLowerCase().endsWith(extension)) {
				isdocument=true;
				break;
			}
			else {
				isdocument=false;
			}
		}
		return isdocument;

	}

	/**
	 * A folder counts as empty when its recursive byte total is 0. That includes a folder that
	 * holds only empty files, a path that does not exist (length() is 0) and a directory that
	 * cannot be listed (calculateSize yields 0).
	 */
	public final boolean isEmptyFolder(String folderpath){
		boolean isfoldereempty = false;
		//size of folder
		long size = 0;
		size =calculateSize(new File(folderpath));
		//empty
		if(size==0){
			isfoldereempty = true;
		}
		else{
			isfoldereempty = false;
		}

		return isfoldereempty;

	}

	/**
	 * Sums the bytes recursively and formats them with the platform's localized size units.
	 */
	public final String formatFileSize(File file){
		long size = 0;
		size =calculateSize(file);
		return Formatter.formatFileSize(context,size);
	}

	/**
	 * Adds file lengths depth-first. When listFiles returns null for a directory that cannot be
	 * read, the for-each throws, and that directory alone counts as 0; the sizes of its siblings
	 * are still added by the caller's loop.
	 */
	public final long calculateSize(File file){
		long size = 0;
		try{
			if(file.isDirectory()){
				for(File f:file.listFiles()){
					size+=calculateSize(f);
				}
			}
			else{
				size = file.length();
			}
		}
		catch(Exception e){
			e.printStackTrace();
			size = 0;
		}
		return size;
	}

	/**
	 * Overwrites destFile if it exists, leaves a file copied onto itself as it is and does nothing
	 * when the source is missing. IOException is logged and swallowed, so callers cannot tell a
	 * failed copy from a successful one.
	 */
	public final void copyFile(File sourceFile, File destFile) {
		try {
			// Canonical paths resolve "." and ".." and links, so two different spellings of the
			// same file are detected and the copy is skipped.
			if(sourceFile.exists() && !sourceFile.getCanonicalFile().equals(destFile.getCanonicalFile())) {
				FileChannel src;
				FileChannel dst;
				destFile.createNewFile();

				// Try-with-resources closes both streams, and with them their channels, even when
				// the transfer throws.
				try (FileInputStream fis = new FileInputStream(sourceFile);
						FileOutputStream fos = new FileOutputStream(destFile)) {

					src = fis.getChannel();
					dst = fos.getChannel();
					if(dst!=null && src!=null){
						dst.transferFrom(src, 0, src.size());
					}
				}
			}
		} catch(IOException e) {
			logDebug("Util",StringConfig.getInstance().error09);
			e.printStackTrace();
		}
	}

	/**
	 * Every diagnostic in this class goes through here, so nothing is logged unless debugLogging
	 * is true.
	 */
	public final void logDebug(String tag,String info) {
		if(debugLogging) {
			Log.d(tag,info);
		}
	}

	/**
	 * Splits the path on "/" and returns the last segment that contains "." plus an image
	 * extension anywhere in it, not only at the end. The break ends only the inner extension loop,
	 * so later segments overwrite earlier matches; for example, "/x/a.jpg/b.png" gives "b.png". If
	 * no segment matches, it returns "".
	 */
	public final String findImageFileName(String pathToImage) {
		String imagefilename = "";
		for(int i=0; i<new ArrayList<String>(Arrays.asList(pathToImage.split("/"))).size(); i++)

			for(String ext:imageExtensions) {
				if(new ArrayList<String>(Arrays.asList(pathToImage.split("/"))).get(i).contains("." + ext)) {
					imagefilename = new ArrayList<String>(Arrays.asList(pathToImage.split("/"))).get(i);
					break;
				}
			}

		return imagefilename;

	}

	/**
	 * Same rule as findImageFileName, with videoExtensions.
	 */
	public final String findVideoFileName(String path) {
		String filename = "";
		for(int i=0; i<new ArrayList<String>(Arrays.asList(path.split("/"))).size(); i++)

			for(String ext:videoExtensions) {
				if(new ArrayList<String>(Arrays.asList(path.split("/"))).get(i).contains("." + ext)) {
					filename = new ArrayList<String>(Arrays.asList(path.split("/"))).get(i);
					break;
				}
			}

		return filename;

	}

	/**
	 * Same rule as findImageFileName, with audioExtensions.
	 */
	public final String findAudioFileName(String path) {
		String filename = "";
		for(int i=0; i<new ArrayList<String>(Arrays.asList(path.split("/"))).size(); i++)

			for(String ext:audioExtensions) {
				if(new ArrayList<String>(Arrays.asList(path.split("/"))).get(i).contains("." + ext)) {
					filename = new ArrayList<String>(Arrays.asList(path.split("/"))).get(i);
					break;
				}
			}

		return filename;

	}

	/**
	 * Same rule as findImageFileName, with docExtensions.
	 */
	public final String findDocFileName(String path) {
		String filename = "";
		for(int i=0; i<new ArrayList<String>(Arrays.asList(path.split("/"))).size(); i++)

			for(String ext:docExtensions) {
				if(new ArrayList<String>(Arrays.asList(path.split("/"))).get(i).contains("." + ext)) {
					filename = new ArrayList<String>(Arrays.asList(path.split("/"))).get(i);
					break;
				}
			}

		return filename;

	}

	/**
	 * The work runs in DeleteContentsTask on the AsyncTask executor. Only failures while creating or
	 * starting the task are logged here.
	 */
	public final void deleteFolderContents(String path, Fragment fragment) {
		try {
			// A new task is built on each call, since an AsyncTask instance can be executed only
			// once.
			AsyncTask<Void,Void,Void> deleteTask = new DeleteContentsTask(this, path, fragment);
			deleteTask.execute();
		}
		catch(Exception e) {
			logDebug("Util", StringConfig.getInstance().error23);
		}
	}

	//create folders needed by bin application
	public final void createFolders() {
		// Order matters because ensureDirectory creates one level at a time: the bin root, then
		// the type folder, then its two children.
		ensureDirectory(binRootPath);
		ensureDirectory(binDirectory);
		ensureDirectory(binSystemDirectory);
		ensureDirectory(binSubDirectory);

	}

	/**
	 * Creates new queue objects rather than clearing the old ones, so anyone still holding the old
	 * queues keeps their contents. Then deletes the copies in binSystemDirectory, with no fragment.
	 * Always returns true.
	 */
	public final boolean resetQueuesAndCopies() {

		photoQueue = new LinkedList<String>();
		videoQueue = new LinkedList<String>();
		audioQueue = new LinkedList<String>();
		docQueue = new LinkedList<String>();

		// Runs asynchronously, so the method returns true before the copies are actually deleted.
		deleteFolderContents(binSystemDirectory, null);

		return true;
	}

	//show an interstitial every few calls, spacing them further apart each time
	public final void incrementAdCounter() {
		//increment
		adCounter++;
		// With the starting threshold of 5, ads come after 5 calls, then after 13 more, then after
		// 21 more, because the counter restarts at 0 and the threshold grows by 8. The counter
		// resets even when no ad could be shown.
		if(adCounter>=adThreshold) {
			showInterstitialAd(interstitialAd);
			adThreshold+=8;
			adCounter = 0;
		}

	}

	/**
	 * Tapping the notification opens Activity_Main through a PendingIntent with request code 0 and
	 * FLAG_UPDATE_CURRENT, so later calls update that same intent. Every post uses the same
	 * notification ID, so each new notification replaces the one before.
	 */
	public final Notification showNotification(String title, String text, int pic) {
		try {

			Notification notification = null;
			if(context != null) {

				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(context, notificationChannel())
						.setSmallIcon(pic)
						.setContentTitle(title)
						.setContentText(text);


				PackageManager manager = context.getPackageManager();
				Intent openApp = new Intent(context,Activity_Main.class);
				openApp.addCategory(Intent.CATEGORY_LAUNCHER);

				PendingIntent pending = PendingIntent.getActivity(context, 0, openApp, PendingIntent.FLAG_UPDATE_CURRENT);

				mBuilder.setContentIntent(pending);

				NotificationManager mNotificationManager =
						(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				notification = mBuilder.build();

				//notifyID is unique for this app
				mNotificationManager.notify(2002, notification);
				return notification;

			}

		} catch (Exception e) {
			e.printStackTrace();
			logDebug("Util", "Problem with Notification Exception " + StringConfig.getInstance().error34);
		}

		// Reached when context is null or the first attempt threw. With no context nothing can be
		// posted and null is returned; else it posts under the same ID, without a tap action.
		if(context == null) {
			return null;
		}
		// This second attempt is outside any try block, so an exception while building or posting
		// here reaches the caller.
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context, notificationChannel())
				.setSmallIcon(pic)
				.setContentTitle(title)
				.setContentText(text);


		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = mBuilder.build();

		//notifyID is unique for this app
		mNotificationManager.notify(2002, notification);

		logDebug("Util", "a fake notification was returned");

		return notification;
	}//end method show notification

	/**
	 * From API 26 on a notification is only shown on a channel. Creating the channel again
	 * changes nothing.
	 */
	private String notificationChannel() {
		// The channel id "app" is returned on every API level; below 26 the builder ignores it.
		// Low importance shows the notification without sound.
		if(Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel("app", "Notifications", NotificationManager.IMPORTANCE_LOW));
		}
		return "app";
	}

	/**
	 * Below API 24, each non-empty mount point sets sdCardPath to "storage/" plus its last
	 * segment, and the last one wins; for example, "/mnt/media_rw/sdcard1" gives
	 * "storage/sdcard1", a relative path. From 24 on, it lists "storage/" and picks the child with
	 * the largest recursive size, where only a strictly larger size replaces the current pick, so
	 * a tie keeps the first. If the listing returns null, the loop throws, error02 is logged and
	 * sdCardFound stays false.
	 */
	public final void detectStorageDirectories() {
		try {
			if(sdkVersion < 24) {
				String mMountOutput[] = getMountedExternalStorages();
				logDebug("Util", "number of external storages detected: " + mMountOutput.length);
				for(int i = 0; i<mMountOutput.length; i++) {
					logDebug("Util", "path of external storage " + mMountOutput[i]);
					if(!TextUtils.isEmpty(mMountOutput[i])) {
						String[] arr = mMountOutput[i].split("/");
						sdCardPath = "storage/" + arr[arr.length - 1];
						sdCardFound = true;
					}
				}
				logDebug("Util", "value of sdexist: " + sdCardFound);
			}
			else {
				//test by listing storage directory
				File systemstorage = new File("storage/");
				boolean file = systemstorage.isFile();
				logDebug("Util", "is /storage a file, if false, it is a directory? " + file);
				File[] storages = systemstorage.listFiles();
				long biggest = 0;
				for(int i = 0; i<storages.length; i++) {
					File storage = storages[i];
					logDebug("Util", "path of external storage " + storage.getAbsolutePath());
					if(calculateSize(storage) > biggest) {
						logDebug("Util", "path of external storage with largest file, aka probably the real sd card" + storage.getAbsolutePath());
						sdCardPath = storage.getAbsolutePath();
						// The winner's tree is walked twice, once for the comparison and once to
						// record biggest.
						biggest = calculateSize(storage);
						sdCardFound = true;
					}

				}
			}

		}
		catch(Exception e) {
			logDebug("Util", StringConfig.getInstance().error02 + e);
			e.printStackTrace();
		}

	}

	/**
	 * The first call only consumes the pending flag and shows nothing. Later calls pick the body
	 * text from the current fragment's tag and show it with ok, website and video buttons. Any
	 * failure is logged as error35 and no dialog appears.
	 */
	public final void showQuickInstructions() {
		if(quickInstructionsPending)
			quickInstructionsPending = false;
		else {
			try {
				String message = "";
				//current fragment based on tag
				if(currentFragment!=null && currentFragment.getTag()!=null) {
					if(currentFragment.getTag().equals("pr")) {
						//picture recovery instructions
						message = StringConfig.getInstance().prQuickInstructionsBody;
					}
					else if(currentFragment.getTag().equals("fb")) {
						//file browser instructions
						message = StringConfig.getInstance().fbQuickInstructionsBody;
					}
					else if(currentFragment.getTag().equals("storage_fb")) {
						//file browser instructions
						message = StringConfig.getInstance().fbQuickInstructionsBody;
					}
					else if(currentFragment.getTag().equals("bin_photo")) {
						//photo bin instructions
						message = StringConfig.getInstance().photoBinQuickInstructionsBody;

					}
					else if(currentFragment.getTag().equals("bin_video")) {
						//video bin instructions
						message = StringConfig.getInstance().videoBinQuickInstructionsBody;

					}
					else if(currentFragment.getTag().equals("bin_audio")) {
						//audio bin instructions
						message = StringConfig.getInstance().audioBinQuickInstructionsBody;
					}
					else if(currentFragment.getTag().equals("bin_doc")) {
						//document bin instructions
						message = StringConfig.getInstance().docBinQuickInstructionsBody;
					}
					else if(currentFragment.getTag().equals("vr")) {
						//video recovery instructions
						message = StringConfig.getInstance().vrQuickInstructionsBody;
					}
					else if(currentFragment.getTag().equals("rec")) {
						//recent recoveries instructions
						message = StringConfig.getInstance().recQuickInstructionsBody;
					}
					else if(currentFragment.getTag().equals("ar")) {
						//audio recovery instructions
						message = StringConfig.getInstance().arQuickInstructionsBody;
					}
					else if(currentFragment.getTag().equals("dr")) {
						//document recovery instructions
						message = StringConfig.getInstance().drQuickInstructionsBody;
					}
					else if(currentFragment.getTag().equals("pr_sd")) {
						//sd card picture recovery instructions
						message = StringConfig.getInstance().prSdQuickInstructionsBody;
					}
					else {
						//default pr instructions
						message = StringConfig.getInstance().prQuickInstructionsBody;
					}
				}
				else {
					// Without a fragment or tag, the generic instructions text is shown.
					message = StringConfig.getInstance().quickInstructionsBody;
				}

				showChoiceDialog(StringConfig.getInstance().quickInstructionsTitle,message,StringConfig.getInstance().okButton,StringConfig.getInstance().visitWebsiteButton,StringConfig.getInstance().viewVideoButton);

			} catch(Exception e) {
				//problem with context, so hide quick instructions
				logDebug("Util", StringConfig.getInstance().error35 + " error in quickinstruction");
			}
		}
	}

	/**
	 * Checks the flags in the order video, audio, document, photo, so if several are on, the
	 * earliest wins. With none on, it opens the photo-recovery manual.
	 */
	private void openBinAppPage() {
		if(binVideoMode) {
			openUrl(StringConfig.getInstance().urlVideoBinVideo);
		}
		else if(binAudioMode) {
			openUrl(StringConfig.getInstance().urlVideoBinAudio);
		}
		else if(binDocMode) {
			openUrl(StringConfig.getInstance().urlVideoBinDoc);
		}
		else if(binPhotoMode) {
			openUrl(StringConfig.getInstance().urlVideoBinPhoto);
		}
		else {
			//in restricted mode, photo recovery is active
			openUrl(StringConfig.getInstance().urlVideoPr);
		}
	}

	/**
	 * Uses the same order, video, audio, then document, but images are the default rather than a
	 * flag of their own. The document case uses the Files table of external storage, which covers
	 * every media type.
	 */
	public static Uri getMediaContentUri() {
		Uri baseuri = null;

		if(getInstance().binVideoMode) {
			baseuri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		}
		else if(getInstance().binAudioMode) {
			baseuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		}
		else if(getInstance().binDocMode) {
			baseuri = MediaStore.Files.getContentUri("external");
		}
		else {
			baseuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}

		return baseuri;
	}

	/**
	 * Below API 24 it returns a plain file URI. From 24 on, the FileProvider authority is the
	 * package name plus ".provider", which must match a provider declared by the app, and the file
	 * must lie under one of that provider's configured paths; otherwise getUriForFile throws
	 * IllegalArgumentException.
	 */
	public static Uri getFileUri(File file) {
		Uri datauri = null;
		//check if using version pre Nougat (Android 7.0 SDK 24)
		if(getInstance().sdkVersion < 24) {
			datauri = Uri.fromFile(file);
		}
		//post Nougat
		else {
			datauri = FileProvider.getUriForFile(getInstance().context,getInstance().context.getApplicationContext().getPackageName() + ".provider", file);
		}

		getInstance().logDebug("Util", "data uri: " + datauri.getPath());

		return datauri;

	}

	/**
	 * Directories are accepted only if their name happens to end with an extension, so
	 * listFiles(this) does not step into folders.
	 */
	@Override
	public final boolean accept(File pathname) {
		boolean accept=false;
		for(String postfix : allExtensions) {
			if(pathname.getName().toLowerCase().endsWith(postfix)) {
				accept=true;
				break;
			}
		}
		return accept;
	}

	/**
	 * A negative recurse means unlimited depth, because the decrement before each call is undone
	 * by the increment after it. A positive n descends n levels into directories, and 0 lists only
	 * this folder. An entry is added once for each filter whose accept returns true, so
	 * overlapping filters produce duplicates. Any exception returns null instead of a partial
	 * list.
	 */
	public final Collection listFilteredFiles(File path, FilenameFilter[] filters, int recurse) {
		Vector files = null;

		try {
			files = new Vector();
			File[] entries = path.listFiles();

			if (entries != null)
			{
				for (File entry : entries)
				{
					//Apply filters
					for (FilenameFilter filter : filters)
					{
						if ((filters == null) || (filter.accept(path, entry.getName())))
							files.add(entry);
					}
					// With a negative recurse, files are passed in as well; listFiles on a file
					// returns null, which gives an empty result.
					if ((recurse <= -1) || ((recurse > 0) && (entry.isDirectory())))
					{
						recurse--;
						files.addAll(listFilteredFiles(entry, filters, recurse));
						recurse++;
					}
				}
			}
		} catch (Exception e) {
			logDebug("Util",StringConfig.getInstance().error30);
			e.printStackTrace();
			files = null;
		}
		return (files);
	}

	/**
	 * Builds one ExtensionFilter per extension and walks the whole tree under rootpath (recurse
	 * -1). It returns names or absolute paths in listing order; any other value of whattoreturn
	 * leaves the list empty. If the walk returned null, files.toArray throws here and the caller's
	 * catch handles it.
	 */
	public final List findFilesByExtensions(String[] extensions, String rootpath, String whattoreturn){
		FilenameFilter[] filter = new FilenameFilter[extensions.length];
		List pathsarray = new ArrayList();

		int i = 0;
		for (String ext : extensions) {
			filter[i] = new ExtensionFilter(this,ext);
			i++;
		}
		Collection files = listFilteredFiles(new File(rootpath), filter, -1);
		File[] pix = (File[]) files.toArray(new File[files.size()]);
		for (File file : pix) {

			if(whattoreturn.equals("name"))
				pathsarray.add(file.getName());
			else if(whattoreturn.equals("path"))
				pathsarray.add(file.getAbsolutePath());
		}
		return pathsarray;
	}

	/**
	 * Picks the extensions and destination by the first of the video, audio and document flags
	 * that is on, else images. It copies every match to storageRoot/destination/name. Because only
	 * the name is kept, same-named files from different folders overwrite one another. It always
	 * returns 100, even after a failure.
	 */
	public final int runAlgorithmOne() {
		try {
			List pathsarray = new ArrayList();
			List filenames = new ArrayList();
			String[] extensions = imageExtensions;
			String destinationfolder = prFolderName;
			if(videoRecoveryMode) {
				extensions = videoExtensions;
				destinationfolder = vrFolderName;
			}
			else if(audioRecoveryMode) {
				extensions = audioExtensions;
				destinationfolder = arFolderName;
			}
			else if(documentRecoveryMode) {
				extensions = docExtensions;
				destinationfolder = drFolderName;
			}

			pathsarray.addAll(findFilesByExtensions(extensions, storageRoot, "path"));
			// The name list is paired with the path list by index, so both walks must return
			// entries in the same order.
			filenames.addAll(findFilesByExtensions(extensions, storageRoot, "name"));

			if(extraStorageEnabled && sdCardFound) {
				pathsarray.addAll(findFilesByExtensions(extensions, sdCardPath,"path"));
				filenames.addAll(findFilesByExtensions(extensions, sdCardPath, "name"));
			}

			// The destination lies under storageRoot, so files copied by an earlier run are found
			// again. copyFile then skips them, since source and destination are the same canonical
			// file.
			ensureDirectory(storageRoot + "/" + destinationfolder);

			logDebug("Util", "ALGORITHM1-total memory: " +getFreeSpaceMb(storageRoot));
			logDebug("Util","ALGORITHM1-total ram: " + getAvailableRam());

			for(int i = 0; i < pathsarray.size(); i++ ) {

				File file = new File((String)pathsarray.get(i));
				File newfile = new File(storageRoot + "/" + destinationfolder + "/" + (String)filenames.get(i));

				//check for available memory, or ram
				if(getFreeSpaceMb(storageRoot) > 50 && getAvailableRam() > 50) {
					copyFile(file, newfile);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return 100;
	}

	/**
	 * Always scans image extensions into prFolderName, whatever mode flag is set. Each image is
	 * decoded at reduced size and written back as PNG under its original name, so "a.jpg" in the
	 * destination holds PNG data. Files that cannot be decoded are skipped. It returns 100 in
	 * every case.
	 */
	public final int runAlgorithmTwo() {
		try {
			List pathsarray = new ArrayList();
			List filenames = new ArrayList();
			String[] extensions = imageExtensions;
			String destinationfolder = prFolderName;

			pathsarray.addAll(findFilesByExtensions(extensions, storageRoot, "path"));
			filenames.addAll(findFilesByExtensions(extensions, storageRoot, "name"));

			if(extraStorageEnabled && sdCardFound) {
				pathsarray.addAll(findFilesByExtensions(extensions, sdCardPath,"path"));
				filenames.addAll(findFilesByExtensions(extensions, sdCardPath, "name"));
			}

			ensureDirectory(storageRoot + "/" + destinationfolder);

			//Bitmap decoding
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves both dimensions; for example, a 4000x3000 image decodes to
			// 2000x1500, a quarter of the pixels.
			options.inSampleSize=2;

			logDebug("Util", "PR-ALGORITHM2-total memory: " +getFreeSpaceMb(storageRoot));
			logDebug("Util","PR-ALGORITHM2-total ram: " + getAvailableRam());
			for( int i=0; i < pathsarray.size(); i++) {

				Bitmap bitmap = null;
				//decode path
				bitmap = BitmapFactory.decodeFile((String)pathsarray.get(i),options);

				if(bitmap!=null)

					if(getFreeSpaceMb(storageRoot) > 50 && getAvailableRam() > 50) {
						String fileName = (String)filenames.get(i);
						//output

						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						// PNG is lossless, so the quality value of 100 is ignored by the encoder.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

						// Overwrites an earlier file with the same name in the destination folder.
						File f = new File(storageRoot + "/" + destinationfolder + "/" + fileName);
						try {
							f.createNewFile();
							//write the bytes in file
							try (FileOutputStream fo = new FileOutputStream(f)) {
								fo.write(bytes.toByteArray());
							}
							// Closing a ByteArrayOutputStream has no effect; its buffer is
							// released when the reference goes away.
							bytes.close();
						}
						catch(IOException e) {
							logDebug("Util", StringConfig.getInstance().error08);
							e.printStackTrace();
						}
					}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return 100;
	}

}
