package PelraNex.guaniao.content.camera;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/** The sizes a stored photograph and its transfer may have. */
public final class PhotoTransferLimits {
    public static final int MAX_DIMENSION = 2048;
    public static final int MAX_PHOTO_BYTES = 4 * 1024 * 1024;

    private PhotoTransferLimits() {}

    // Photo ids are UUIDs in their usual lowercase form, which also makes them safe file names.
    public static boolean isValidPhotoId(@Nullable String id) {
        if (id == null || id.length() != 36) return false;
        try {
            return UUID.fromString(id).toString().equals(id);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isSupportedDimensions(int width, int height) {
        return width >= 1 && height >= 1 && width <= MAX_DIMENSION && height <= MAX_DIMENSION;
    }
}
