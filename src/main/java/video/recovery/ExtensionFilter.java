package video.recovery;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts a name that ends in the extension, ignoring case, the rule of isImageFile.
 */
final class ExtensionFilter implements FilenameFilter {
    final RecoveryUtil util;
    final String extension;

    ExtensionFilter(final RecoveryUtil util, final String extension) {
        this.util = util;
        this.extension = extension;
    }

    @Override
    public final boolean accept(final File dir, final String name) {
        return name.toLowerCase().endsWith(this.extension);
    }
}
