// Stand-in for Minecraft's MultiPlayerGameMode, so the mod runs without the game.
package net.minecraft.client.multiplayer;

/** The client's side of mining; the host says whether a block is being dug. */
public class MultiPlayerGameMode {
    public boolean destroying;

    public boolean isDestroying() {
        return destroying;
    }
}
