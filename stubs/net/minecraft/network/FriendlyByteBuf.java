// Stand-in for Minecraft's FriendlyByteBuf, so the mod runs without the game.
package net.minecraft.network;

import java.util.Arrays;

/**
 * Bytes go into an array that doubles when full and are read back in the order written; the game's
 * class instead wraps a Netty ByteBuf passed to its constructor.
 */
public class FriendlyByteBuf {
    private byte[] bytes = new byte[16];
    private int written, read;

    public FriendlyByteBuf() {}

    public FriendlyByteBuf writeByte(int value) {
        if (written == bytes.length) bytes = Arrays.copyOf(bytes, written * 2);
        bytes[written++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (read >= written) throw new IndexOutOfBoundsException("No byte left to read at " + read);
        return bytes[read++];
    }

    // 7 bits per byte, lowest group first; a set high bit means more bytes follow.
    public FriendlyByteBuf writeVarInt(int value) {
        for (; (value & ~0x7F) != 0; value >>>= 7) writeByte(value & 0x7F | 0x80);
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
            if (shift == 28) throw new IllegalStateException("VarInt longer than 5 bytes");
        }
    }

    // Big-endian.
    public FriendlyByteBuf writeLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) writeByte((int) (value >>> shift));
        return this;
    }

    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) value = value << 8 | readByte() & 0xFF;
        return value;
    }

    public int readableBytes() {
        return written - read;
    }
}
