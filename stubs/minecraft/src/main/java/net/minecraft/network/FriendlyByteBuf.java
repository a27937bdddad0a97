// Stand-in for Minecraft's FriendlyByteBuf: a netty buffer view with the encodings this mod calls.
package net.minecraft.network;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.item.ItemStack;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    /**
     * Minecraft's class forwards every call, reader and writer indexes included, to the source;
     * this netty duplicate shares the source's bytes but keeps its own indexes.
     */
    public FriendlyByteBuf(final ByteBuf source) {
        super(source);
    }

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            this.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        this.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte current;
        do {
            current = this.readByte();
            value |= (current & 127) << shift;
            shift += 7;
            if (shift > 35) throw new DecoderException("VarInt too big");
        } while ((current & 128) == 128);
        return value;
    }

    /** writeUtf, with a maximum length in characters */
    public FriendlyByteBuf m_130072_(final String value, final int maxLength) {
        if (value.length() > maxLength) throw new EncoderException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        this.m_130130_(bytes.length);
        this.writeBytes(bytes);
        return this;
    }

    /** readUtf, with a maximum length in characters */
    public String m_130136_(final int maxLength) {
        final int length = this.m_130242_();
        if (length < 0 || length > maxLength * 3) throw new DecoderException("The received encoded string buffer length is not valid: " + length);
        if (length > this.readableBytes()) throw new DecoderException("Not enough bytes for a string of " + length);
        final String value = this.toString(this.readerIndex(), length, StandardCharsets.UTF_8);
        this.readerIndex(this.readerIndex() + length);
        if (value.length() > maxLength) throw new DecoderException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        return value;
    }

    /** writeByteArray */
    public FriendlyByteBuf m_130087_(final byte[] bytes) {
        this.m_130130_(bytes.length);
        this.writeBytes(bytes);
        return this;
    }

    /** readByteArray, with a maximum length */
    public byte[] m_130101_(final int maxLength) {
        final int length = this.m_130242_();
        if (length < 0 || length > maxLength) throw new DecoderException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
        final byte[] bytes = new byte[length];
        this.readBytes(bytes);
        return bytes;
    }

    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(final BlockPos pos) {
        this.writeLong(pos.m_121878_());
        return this;
    }

    /** readBlockPos */
    public BlockPos m_130135_() { return BlockPos.m_122022_(this.readLong()); }

    /** writeItem: the stack in its saved text form */
    public FriendlyByteBuf m_130055_(final ItemStack stack) {
        // Minecraft writes a presence flag, the item id as a VarInt, a count byte and the NBT tag;
        // this stub writes the saved stack as one string, empty for an empty stack.
        return this.m_130072_(stack.m_41619_() ? "" : stack.m_41739_(new CompoundTag()).toString(), 2097152);
    }

    /** readItem */
    public ItemStack m_130267_() {
        final String text = this.m_130136_(2097152);
        try {
            return text.isEmpty() ? ItemStack.f_41583_ : ItemStack.m_41712_(TagParser.m_129359_(text));
        } catch (final CommandSyntaxException exception) {
            throw new DecoderException(exception);
        }
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(final java.util.UUID uuid) {
        this.writeLong(uuid.getMostSignificantBits());
        this.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    /** readUUID */
    public java.util.UUID m_130259_() { return new java.util.UUID(this.readLong(), this.readLong()); }
}
