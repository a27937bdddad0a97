/*
 * Gathers the photos and frame designs a player could upload to the album as Source records tagged
 * with an origin key. preferredHeld picks one held stack. photos and frames each list their
 * preferred entry first under source_current, then the other sources in a fixed order, dropping
 * repeats so each item appears once under its first origin.
 */
package PelraNex.guaniao.client.camera.album;

import PelraNex.guaniao.client.camera.frame.FrameDesignExchange;
import PelraNex.guaniao.client.camera.frame.FrameDesignLibrary;
import PelraNex.guaniao.content.camera.PhotographData;
import PelraNex.guaniao.content.camera.frame.FrameDesign;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.ItemStack;

final class AlbumUploadSources {
    private AlbumUploadSources() {
    }

    /**
     * Checks photos before frames and the main hand before the off hand, returning m_41777_ of the
     * first match, or f_41583_ when none qualifies.
     */
    static ItemStack preferredHeld(ItemStack main, ItemStack offHand) {
        if (PhotographData.hasImage(main)) {
            return main.m_41777_();
        }
        if (PhotographData.hasImage(offHand)) {
            return offHand.m_41777_();
        }
        if (FrameDesign.read(main) != null) {
            return main.m_41777_();
        }
        if (FrameDesign.read(offHand) != null) {
            return offHand.m_41777_();
        }
        return ItemStack.f_41583_;
    }

    static List<Source> photos(ItemStack preferred, List<ItemStack> inventory) {
        List<Source> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        addPhoto(result, seen, preferred, "source_current");
        for (ItemStack stack : inventory) {
            addPhoto(result, seen, stack, "source_inventory");
        }
        return List.copyOf(result);
    }

    private static void addPhoto(List<Source> result, Set<String> seen, ItemStack stack, String originKey) {
        if (!PhotographData.hasImage(stack)) {
            return;
        }
        // The identity combines id and content hash, so the preferred photo reappearing in the
        // inventory is skipped, while the same id with a different hash is kept.
        String identity = PhotographData.id(stack) + ":" + PhotographData.contentHash(stack);
        if (!seen.add(identity)) {
            return;
        }
        String title = PhotographData.publicTitle(stack);
        String artist = PhotographData.publicAuthor(stack);
        // A blank public title falls back to the m_41786_ name and a blank public author to the
        // photographer; photo sources carry no frame.
        result.add(new Source(title.isBlank() ? stack.m_41786_().getString() : title,
                artist.isBlank() ? PhotographData.photographer(stack) : artist,
                PhotographData.publicDescription(stack), stack.m_41777_(), null, originKey));
    }

    static List<Source> frames(FrameDesign preferred, List<ItemStack> inventory, List<FrameDesignLibrary.Entry> library,
            List<FrameDesignExchange.LocalEntry> exchange) {
        List<Source> result = new ArrayList<>();
        // Designs are deduplicated through this set, so a library design also held in the
        // inventory is listed once, as source_inventory with the stack's name.
        Set<FrameDesign> seen = new HashSet<>();
        addFrame(result, seen, "", "", preferred, "source_current");
        for (ItemStack stack : inventory) {
            addFrame(result, seen, stack.m_41786_().getString(), "", FrameDesign.read(stack), "source_inventory");
        }
        for (FrameDesignLibrary.Entry entry : library) {
            addFrame(result, seen, entry.name(), "", entry.design(), "source_library");
        }
        for (FrameDesignExchange.LocalEntry entry : exchange) {
            addFrame(result, seen, entry.title(), entry.description(), entry.design(), "source_exchange");
        }
        return List.copyOf(result);
    }

    private static void addFrame(List<Source> result, Set<FrameDesign> seen, String title,
                                 String description, FrameDesign frame, String originKey) {
        // Null designs, such as those FrameDesign.read returns for stacks without one, are
        // skipped.
        if (frame == null || !seen.add(frame)) {
            return;
        }
        // Frame sources use f_41583_ as the photo and an empty author.
        result.add(new Source(title, "", description, ItemStack.f_41583_, frame, originKey));
    }

    record Source(String title, String author, String description,
                  ItemStack photo, FrameDesign frame, String origin) {
    }
}
