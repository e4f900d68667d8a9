package video.recovery;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

/**
 * Lists one folder with each entry's size and date. A folder opens in place; a file opens in a
 * viewer through FileProvider.
 */
public class FileBrowserFragment extends ListFragment {

    /**
     * extraMessage when a caller set it (used once), else storageRoot.
     */
    String startFolder() {
        final String path = RecoveryUtil.getInstance().extraMessage;
        RecoveryUtil.getInstance().extraMessage = null;
        return path != null ? path : RecoveryUtil.getInstance().storageRoot;
    }

    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        getActivity().setTitle(StringConfig.getInstance().fbAppName);
        showFolder(new File(startFolder()));
    }

    /**
     * A folder that cannot be listed says so and leaves the list as it was.
     */
    final void showFolder(final File folder) {
        final File[] files = folder.listFiles();
        if (files == null) {
            Toast.makeText(getActivity(), StringConfig.getInstance().fbInaccessible, Toast.LENGTH_SHORT).show();
            return;
        }
        Arrays.sort(files);
        setListAdapter(new FileListAdapter(getActivity(), files));
    }

    @Override
    public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        final File file = (File) listView.getItemAtPosition(position);
        if (file.isDirectory()) {
            showFolder(file);
            return;
        }
        try {
            final String name = file.getName();
            final String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(RecoveryUtil.getFileUri(file), type != null ? type : "*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            RecoveryUtil.getInstance().logDebug("Fragment_FileBrowser", StringConfig.getInstance().error06);
        }
    }
}
