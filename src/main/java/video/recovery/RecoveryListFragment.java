/*
 * Builds the row list from the recovery_options string array, trimmed to its first three rows
 * except on the photo screens. The screen title is chosen from the tag the fragment was added
 * under. A click on a row shows instructions, starts a RecoveryTask with the first or second
 * algorithm, or opens recent recoveries.
 */
package video.recovery;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;

import moc7.video.recovery.R;

/**
 * Recovery screen for the tag openFragmentFor gives (pr, pr_sd, vr, dr, ar): quick instructions,
 * start, view results, and on the photo screens alone the second algorithm.
 */
public final class RecoveryListFragment extends ListFragment {

    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        String[] options = getResources().getStringArray(R.array.recovery_options);
        // Only the pr and pr_sd tags keep the fourth row.
        final boolean photo = "pr".equals(getTag()) || "pr_sd".equals(getTag());
        if (!photo) {
            // Copying to length 3 keeps rows 0 to 2, so position 3 can only be clicked on the
            // photo screens.
            options = Arrays.copyOf(options, 3);
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.listitem_recovery, R.id.listitem_recovery_title, options));
        // The photo title is the default, which covers pr and any tag not matched below.
        String title = StringConfig.getInstance().prAppName;
        if ("vr".equals(getTag())) {
            title = StringConfig.getInstance().vrAppName;
        } else if ("dr".equals(getTag())) {
            title = StringConfig.getInstance().drAppName;
        } else if ("ar".equals(getTag())) {
            title = StringConfig.getInstance().arAppName;
        } else if ("pr_sd".equals(getTag())) {
            title = StringConfig.getInstance().prSdAppName;
        }
        getActivity().setTitle(title);
    }

    /**
     * Positions: 0 instructions, 1 start, 2 results, 3 second algorithm (photo screens).
     */
    @Override
    public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        if (position == 0) {
            RecoveryUtil.getInstance().showQuickInstructions();
        } else if (position == 1) {
            // Every tap creates a new task, because an AsyncTask can be executed only once.
            new RecoveryTask(false).execute();
        } else if (position == 2) {
            RecoveryUtil.getInstance().openRecentRecoveries();
        } else if (position == 3) {
            // Passing true makes the task run runAlgorithmTwo, and RecoveryTask then points the
            // results at prPath.
            new RecoveryTask(true).execute();
        }
    }
}
