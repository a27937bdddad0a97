/*
 * Carries a client's camera capture to the server in pieces. Each packet repeats the capture id,
 * image size and total length alongside its own offset and chunk. The server passes each decoded
 * piece to CameraCaptureManager.receive on the main thread.
 */
package PelraNex.guaniao.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** One piece of a camera capture's JPEG; a client-to-server payload holds at most 32767 bytes. */
public record CameraCapturePacket(UUID captureId, int width, int height, int totalBytes, int offset, byte[] chunk) {
    /**
     * Kept below the 32767-byte payload limit so that the id and four ints written with the chunk
     * still fit.
     */
    public static final int CHUNK_BYTES = 30000;

    public static void encode(CameraCapturePacket message, FriendlyByteBuf buffer) {
        buffer.m_130077_(message.captureId);
        buffer.m_130130_(message.width);
        buffer.m_130130_(message.height);
        buffer.m_130130_(message.totalBytes);
        buffer.m_130130_(message.offset);
        buffer.m_130087_(message.chunk);
    }

    /**
     * Reads in the same order encode writes: id, width, height, total length, offset, then the
     * chunk, so the two methods must change together.
     */
    public static CameraCapturePacket decode(FriendlyByteBuf buffer) {
        return new CameraCapturePacket(buffer.m_130259_(), buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_(),
                buffer.m_130242_(), buffer.m_130101_(CHUNK_BYTES));
    }

    public static void handle(CameraCapturePacket message, Supplier<NetworkEvent.Context> context) {
        var ctx = context.get();
        var sender = ctx.getSender();
        // With no sending player nothing is queued, yet the packet is still marked handled.
        if (sender != null) ctx.enqueueWork(() -> CameraCaptureManager.receive(sender, message));
        ctx.setPacketHandled(true);
    }
}
