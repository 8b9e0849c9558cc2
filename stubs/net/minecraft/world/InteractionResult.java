// Stand-in for Minecraft's InteractionResult, so the mod runs without the game.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    FAIL,
    PASS,
    TRY_WITH_EMPTY_HAND;

    /** Whether the use was taken, so nothing else runs. */
    public boolean consumesAction() {
        return this == SUCCESS;
    }
}
