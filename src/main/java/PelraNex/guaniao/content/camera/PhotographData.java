/*
 * Reads and writes the photo reference that a photograph or film item stack keeps in its tag: an
 * id, a content hash, the size, who took it and when, plus an optional public-album sub-tag.
 * Readers cope with a stack that has no tag by giving 0 or an empty string. writeReference checks
 * the id, hash and size before it writes anything.
 */
package PelraNex.guaniao.content.camera;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** What a photograph or film item holds: a reference to a photo the server stores, never the picture itself. */
public final class PhotographData {
    private static final String ID = "PhotoId";
    private static final String HASH = "PhotoHash";
    public static final String WIDTH = "Width";
    public static final String HEIGHT = "Height";
    public static final String PHOTOGRAPHER = "Photographer";
    public static final String PHOTOGRAPHER_ID = "PhotographerId";
    public static final String TAKEN = "TakenAt";
    private static final String PUBLIC_ALBUM = "PublicAlbum";
    // Items from before photos were stored by the server hold their ABGR pixels here.
    public static final String LEGACY_PIXELS = "Pixels";

    private PhotographData() {}

    /**
     * Because && binds tighter than ||, this is true when the id and the hash are both well
     * formed, or when the stack still has legacy pixels; a valid id with a malformed hash is not
     * enough.
     */
    public static boolean hasImage(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (stack.m_41619_() || tag == null) return false;
        return PhotoTransferLimits.isValidPhotoId(tag.m_128461_(ID)) && PhotoImageCodec.isSha256(tag.m_128461_(HASH))
                || hasLegacyPixels(stack);
    }

    /**
     * Only an int array under the legacy key counts; a value of any other type there is ignored.
     */
    public static boolean hasLegacyPixels(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return !stack.m_41619_() && tag != null && tag.m_128425_(LEGACY_PIXELS, Tag.TAG_INT_ARRAY);
    }

    /**
     * Gives 0 when the stack has no tag at all, a value the size checks here reject.
     */
    public static int width(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : tag.m_128451_(WIDTH);
    }

    public static int height(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : tag.m_128451_(HEIGHT);
    }

    public static String id(ItemStack stack) {
        return text(stack.m_41783_(), ID);
    }

    public static String contentHash(ItemStack stack) {
        return text(stack.m_41783_(), HASH);
    }

    public static String photographer(ItemStack stack) {
        return text(stack.m_41783_(), PHOTOGRAPHER);
    }

    /**
     * The album getters read the sub-tag that writePublicAlbum stores under PUBLIC_ALBUM, and give
     * an empty string when that sub-tag is null.
     */
    public static String publicTitle(ItemStack stack) {
        return text(stack.m_41737_(PUBLIC_ALBUM), "Title");
    }

    public static String publicAuthor(ItemStack stack) {
        return text(stack.m_41737_(PUBLIC_ALBUM), "Author");
    }

    public static String publicDescription(ItemStack stack) {
        return text(stack.m_41737_(PUBLIC_ALBUM), "Description");
    }

    private static String text(@Nullable CompoundTag tag, String key) {
        return tag == null ? "" : tag.m_128461_(key);
    }

    // Replaces any legacy pixels: from now on the stack refers to the stored photo.
    public static void writeReference(ItemStack stack, String photoId, String photographer, @Nullable UUID photographerId,
            long gameTime, int width, int height, String contentHash) {
        // All three checks run before the tag is touched, so a bad reference throws and leaves the
        // stack as it was; width 2048 with height 1 passes, while 0 or 2049 in either throws.
        if (!PhotoTransferLimits.isValidPhotoId(photoId) || !PhotoImageCodec.isSha256(contentHash)
                || !PhotoTransferLimits.isSupportedDimensions(width, height)) {
            throw new IllegalArgumentException("Invalid photograph reference");
        }
        CompoundTag tag = stack.m_41784_();
        tag.m_128473_(LEGACY_PIXELS);
        tag.m_128359_(ID, photoId);
        tag.m_128359_(HASH, contentHash);
        tag.m_128405_(WIDTH, width);
        tag.m_128405_(HEIGHT, height);
        // A null name is stored as an empty one, and a null photographer id removes any id left by
        // an earlier write, so the name and id never come from different writes.
        tag.m_128359_(PHOTOGRAPHER, photographer == null ? "" : photographer);
        if (photographerId != null) tag.m_128362_(PHOTOGRAPHER_ID, photographerId);
        else tag.m_128473_(PHOTOGRAPHER_ID);
        tag.m_128356_(TAKEN, gameTime);
    }

    public static void writePublicAlbum(ItemStack stack, String publicId, String title, String author, String description,
            String publishedAt, String originalSha256) {
        // Unlike writeReference, nothing here is validated; the sub-tag is built fresh and set in
        // one step.
        var album = new CompoundTag();
        album.m_128359_("Id", publicId);
        album.m_128359_("Title", title);
        album.m_128359_("Author", author);
        album.m_128359_("Description", description);
        album.m_128359_("PublishedAt", publishedAt);
        album.m_128359_("OriginalSha256", originalSha256);
        stack.m_41700_(PUBLIC_ALBUM, album);
    }
}
