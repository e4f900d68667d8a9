/*
 * Maps an array of files onto the recovery list row layout. The base ArrayAdapter inflates or
 * reuses each row, and getView then writes the file's name and a size-and-date line, built with
 * RecoveryUtil's formatters, into the row's two text views.
 */
package video.recovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;

import moc7.video.recovery.R;

/**
 * File browser rows: the name as title, size and date as description.
 */
final class FileListAdapter extends ArrayAdapter<File> {

    FileListAdapter(final Context context, final File[] files) {
        // With the title view id, the base class fills the title with File.toString(), the full
        // path, which getView then replaces with the bare name.
        super(context, R.layout.listitem_recovery, R.id.listitem_recovery_title, files);
    }

    @Override
    public final View getView(final int position, final View view, final ViewGroup viewGroup) {
        // super.getView inflates a new row when the passed view is null and reuses it otherwise.
        final View row = super.getView(position, view, viewGroup);
        final File file = getItem(position);
        ((TextView) row.findViewById(R.id.listitem_recovery_title)).setText(file.getName());
        ((TextView) row.findViewById(R.id.listitem_recovery_description)).setText(StringConfig.getInstance().fbSize + RecoveryUtil.getInstance().formatFileSize(file) + "  " + StringConfig.getInstance().fbDate + RecoveryUtil.getLastModifiedDate(file));
        return row;
    }
}
