/*
 * List adapter for the bin options. ArrayAdapter inflates listitem_recovery rows and writes each
 * option string into the title view, then getView sets the icon and description for that position.
 * Positions 0 to 4 match the actions in BinFragment.onListItemClick; any other position gets a
 * placeholder icon and an empty description.
 */
package video.recovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import moc7.video.recovery.R;

final class BinOptionsAdapter extends ArrayAdapter {
    final BinFragment fragment;

    BinOptionsAdapter(final BinFragment fragment, final Context context, final String[] array) {
        super(context, R.layout.listitem_recovery, R.id.listitem_recovery_title, array);
        this.fragment = fragment;
    }

    /**
     * Each binding stores this row's icon view in the matching BinFragment field, replacing the
     * previous one, so those fields track the row bound most recently.
     */
    public final View getView(final int position, final View view, final ViewGroup viewGroup) {
        final View row = super.getView(position, view, viewGroup);
        final TextView textView = (TextView) row.findViewById(R.id.listitem_recovery_description);
        if (position == 0) {
            this.fragment.quickIconView = (ImageView) row.findViewById(R.id.listitem_recovery_icon);
            this.fragment.quickIconView.setImageResource(R.drawable.drawer_quickinstructions);
            // The description is cleared explicitly because a recycled row may still hold another
            // position's text.
            textView.setText("");
        }
        else if (position == 1) {
            // The bin icon follows the same video, audio, doc, photo precedence used across the
            // bin screen, with photo as the fallback.
            this.fragment.binIcon = (ImageView) row.findViewById(R.id.listitem_recovery_icon);
            if (RecoveryUtil.getInstance().binVideoMode) {
                this.fragment.binIcon.setImageResource(R.drawable.drawer_bin_video);
            }
            else if (RecoveryUtil.getInstance().binAudioMode) {
                this.fragment.binIcon.setImageResource(R.drawable.drawer_bin_audio);
            }
            else if (RecoveryUtil.getInstance().binDocMode) {
                this.fragment.binIcon.setImageResource(R.drawable.drawer_bin_doc);
            }
            else {
                this.fragment.binIcon.setImageResource(R.drawable.drawer_bin_photo);
            }
            textView.setText(StringConfig.getInstance().binContinueRun);
        }
        else if (position == 2) {
            this.fragment.stopIcon = (ImageView) row.findViewById(R.id.listitem_recovery_icon);
            this.fragment.stopIcon.setImageResource(R.drawable.bin_stop);
            textView.setText(StringConfig.getInstance().binStopRun);
        }
        else if (position == 3) {
            this.fragment.fbIcon = (ImageView) row.findViewById(R.id.listitem_recovery_icon);
            this.fragment.fbIcon.setImageResource(R.drawable.drawer_fb);
            textView.setText(StringConfig.getInstance().binView);
        }
        else if (position == 4) {
            this.fragment.emptyIcon = (ImageView) row.findViewById(R.id.listitem_recovery_icon);
            this.fragment.emptyIcon.setImageResource(R.drawable.bin_empty);
            textView.setText(StringConfig.getInstance().binEmpty);
        }
        else {
            this.fragment.placeholderIcon = (ImageView) row.findViewById(R.id.listitem_recovery_icon);
            this.fragment.placeholderIcon.setImageResource(R.drawable.misc_listplaceholder);
            textView.setText("");
        }
        return row;
    }
}
