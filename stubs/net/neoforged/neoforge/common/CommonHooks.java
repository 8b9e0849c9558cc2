// Stand-in for NeoForge's CommonHooks, so the mod runs without the game.
package net.neoforged.neoforge.common;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;

public final class CommonHooks {
    private CommonHooks() {}

    /** The registry lookup the ops carry. */
    public static HolderLookup.Provider extractLookupProvider(RegistryOps<?> ops) {
        return ops.lookupProvider();
    }
}
