// Stand-in for Minecraft's ByteBufCodecs, so the mod runs without the game.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public void encode(FriendlyByteBuf buffer, Integer value) {
            buffer.writeVarInt(value);
        }

        @Override
        public Integer decode(FriendlyByteBuf buffer) {
            return buffer.readVarInt();
        }
    };

    private ByteBufCodecs() {}
}
