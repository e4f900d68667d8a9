/*
 * Shows one row per storage root and keeps the matching paths in a parallel list, so a row's
 * position indexes its path. A click stores that path in RecoveryUtil.extraMessage, which
 * FileBrowserFragment reads once as its start folder, and then opens the file browser.
 */
package video.recovery;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import moc7.video.recovery.R;

/**
 * Internal storage and, when detectStorageDirectories found one, the SD card; a row opens the
 * file browser there.
 */
public final class StorageBrowserFragment extends ListFragment {
    /**
     * Holds the same order and count as the rows: index 0 is internal storage, and index 1 is the
     * SD card when sdCardFound is set.
     */
    private final List<String> paths = new ArrayList<String>();

    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        getActivity().setTitle(StringConfig.getInstance().storageBrowserTitle);
        final List<String> rows = new ArrayList<String>();
        rows.add(StringConfig.getInstance().rootBrowserTitle);
        this.paths.add(RecoveryUtil.getInstance().storageRoot);
        if (RecoveryUtil.getInstance().sdCardFound) {
            rows.add(StringConfig.getInstance().sdCardBrowserTitle);
            this.paths.add(RecoveryUtil.getInstance().sdCardPath);
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.listitem_recovery, R.id.listitem_recovery_title, rows));
    }

    @Override
    public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        // This must be set before openFileBrowser, because the browser clears extraMessage when it
        // reads it.
        RecoveryUtil.getInstance().extraMessage = this.paths.get(position);
        RecoveryUtil.getInstance().openFileBrowser();
    }
}
