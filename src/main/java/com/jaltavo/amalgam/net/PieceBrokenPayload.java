/*
 * Carries the position of an amalgam block and the index of one of its pieces across the network,
 * under a fixed payload type.
 */
package com.jaltavo.amalgam.net;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** A piece of an amalgam was just broken off. */
public record PieceBrokenPayload(BlockPos pos, int index) implements CustomPacketPayload {
    public static final Type<PieceBrokenPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("amalgam_lib", "piece_broken"));

    /**
     * Writes the position, then the index as a variable-length int, and reads them back in the
     * same order into the constructor. An index below 128 takes one byte.
     */
    public static final StreamCodec<FriendlyByteBuf, PieceBrokenPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC,  PieceBrokenPayload::pos,
            ByteBufCodecs.VAR_INT, PieceBrokenPayload::index,
            PieceBrokenPayload::new);

    @Override
    public Type<PieceBrokenPayload> type() {
        return TYPE;
    }
}
