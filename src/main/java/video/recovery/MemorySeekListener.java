/*
 * Seek-bar listener for the bin size. It remembers the latest position and, when the user lets go,
 * updates BinFragment's size label and may raise the small-bin warning. It then saves the value
 * under the current mode's resource-string key, using the editor BinFragment created.
 */
package video.recovery;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import moc7.video.recovery.R;

final class MemorySeekListener implements SeekBar.OnSeekBarChangeListener {
    final BinFragment fragment;
    /**
     * Starts at 0 and changes only through onProgressChanged, which fires only after the listener
     * is attached.
     */
    int progress;
    final SharedPreferences.Editor editor;

    MemorySeekListener(final BinFragment fragment, final SharedPreferences.Editor editor) {
        this.fragment = fragment;
        this.editor = editor;
        this.progress = 0;
    }

    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean b) {
        this.progress = progress;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Nothing is saved while dragging; only the value at release is shown and committed.
     */
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.fragment.binMemText.setText(StringConfig.getInstance().binMemory + this.progress);
        if (RecoveryUtil.getInstance().binVideoMode) {
            // The threshold is the fragment's memoryLimit, 500 in video mode and 200 otherwise.
            // For example, a photo-mode value of 150 requests the warning, which appears only
            // while sizeWarningPending is set.
            if (this.progress <= this.fragment.memoryLimit) {
                this.fragment.showWarning(StringConfig.getInstance().videoBinSizeSmallBody);
            }
            this.editor.putInt(this.fragment.getString(R.string.bin_video_str_memmb), this.progress);
            // commit writes synchronously on the UI thread each time the bar is released.
            this.editor.commit();
        } else if (RecoveryUtil.getInstance().binAudioMode) {
            if (this.progress <= this.fragment.memoryLimit) {
                this.fragment.showWarning(StringConfig.getInstance().audioBinSizeSmallBody);
            }
            this.editor.putInt(this.fragment.getString(R.string.bin_audio_str_memmb), this.progress);
            this.editor.commit();
        } else if (RecoveryUtil.getInstance().binDocMode) {
            if (this.progress <= this.fragment.memoryLimit) {
                this.fragment.showWarning(StringConfig.getInstance().docBinSizeSmallBody);
            }
            this.editor.putInt(this.fragment.getString(R.string.bin_doc_str_memmb), this.progress);
            this.editor.commit();
        } else {
            if (this.progress <= this.fragment.memoryLimit) {
                this.fragment.showWarning(StringConfig.getInstance().photoBinSizeSmallBody);
            }
            this.editor.putInt(this.fragment.getString(R.string.bin_photo_str_memmb), this.progress);
            this.editor.commit();
        }
    }
}
