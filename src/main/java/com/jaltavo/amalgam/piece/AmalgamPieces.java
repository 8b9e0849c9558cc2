package com.jaltavo.amalgam.piece;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;

/** The known kinds of pieces, so that a saved amalgam can load its pieces back. */
public final class AmalgamPieces {
    /** The tag key holding a piece's kind. */
    private static final String KIND = "Kind";

    /**
     * A concurrent map, so putIfAbsent in register is atomic when more than one thread registers.
     */
    private static final Map<Identifier, BiFunction<CompoundTag, HolderLookup.Provider, AmalgamPiece>> LOADERS =
            new ConcurrentHashMap<>();

    private AmalgamPieces() {}

    /**
     * Registers how to read a kind of piece back from its tag.
     *
     * @param kind   the kind the loader reads
     * @param loader reads a piece from its tag
     */
    public static void register(
            Identifier kind, BiFunction<CompoundTag, HolderLookup.Provider, AmalgamPiece> loader) {
        // The first loader for a kind stays. Registering the kind again throws rather than
        // replacing it.
        if (LOADERS.putIfAbsent(kind, loader) != null) {
            throw new IllegalStateException("An amalgam piece kind is already registered as " + kind);
        }
    }

    /**
     * The piece, with its kind.
     */
    public static CompoundTag save(AmalgamPiece piece, HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // The kind is written before the piece's own data. A piece that writes "Kind" itself would
        // overwrite it.
        tag.putString(KIND, piece.kind().toString());
        piece.save(tag, registries);
        return tag;
    }

    /**
     * The piece a tag holds, or null when its kind is not registered or the loader cannot read it.
     */
    @Nullable
    public static AmalgamPiece load(CompoundTag tag, HolderLookup.Provider registries) {
        // A missing kind falls back to an empty string. Text that tryParse cannot read gives null,
        // and a null or unregistered kind yields no piece instead of an exception.
        Identifier kind = Identifier.tryParse(tag.getStringOr(KIND, ""));
        BiFunction<CompoundTag, HolderLookup.Provider, AmalgamPiece> loader =
                kind == null ? null : LOADERS.get(kind);

        return loader == null ? null : loader.apply(tag, registries);
    }
}
