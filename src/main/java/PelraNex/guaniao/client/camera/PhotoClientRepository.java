/*
 * Client cache of photo JPEGs keyed by photo id. getOrRequest answers from the cache or sends one
 * request per id, and receive stores a reply only for an id still outstanding. The cache is
 * access-ordered and capped, so the least recently read photo is dropped once there are more than
 * 64.
 */
package PelraNex.guaniao.client.camera;

import PelraNex.guaniao.content.camera.PhotoImageCodec;
import PelraNex.guaniao.content.camera.PhotoTransferLimits;
import PelraNex.guaniao.network.GuaniaoNetwork;
import PelraNex.guaniao.network.PhotoRequestPacket;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/** The client's copies of stored photos, asked of the server once each. */
public final class PhotoClientRepository {
    private static final int MAX_CACHED = 64;
    private static final Set<String> REQUESTED = new HashSet<>();
    /**
     * The true flag selects access order, so get refreshes an entry and eviction removes the least
     * recently read photo.
     */
    private static final Map<String, Photo> PHOTOS = new LinkedHashMap<>(16, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Photo> eldest) {
            return size() > MAX_CACHED;
        }
    };

    private PhotoClientRepository() {}

    // The photo's JPEG once the server sent one with the expected hash; null while it is loading (or missing).
    public static @Nullable byte[] getOrRequest(String id, String expectedHash) {
        // Malformed ids or hashes are rejected before anything is cached or requested.
        if (!PhotoTransferLimits.isValidPhotoId(id) || !PhotoImageCodec.isSha256(expectedHash)) return null;
        Photo photo = PHOTOS.get(id);
        // A cached photo with a different hash yields null without a new request, since the id is
        // no longer pending.
        if (photo != null) return photo.hash.equals(expectedHash) ? photo.jpeg : null;
        // Set.add returns false for an id already requested, so repeated calls while loading send
        // only one packet.
        if (REQUESTED.add(id)) GuaniaoNetwork.sendToServer(new PhotoRequestPacket(id));
        return null;
    }

    public static void receive(String id, byte[] jpeg) {
        // Replies for ids not currently requested are ignored.
        if (!REQUESTED.remove(id)) return;
        // An empty reply is stored with an empty hash instead of being hashed.
        PHOTOS.put(id, new Photo(jpeg, jpeg.length == 0 ? "" : PhotoImageCodec.sha256(jpeg)));
    }

    private record Photo(byte[] jpeg, String hash) {}
}
