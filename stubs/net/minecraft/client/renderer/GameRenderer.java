// Stand-in for Minecraft's GameRenderer, so the mod runs without the game.
package net.minecraft.client.renderer;

/** Holds what the frame is drawn with; the host may change the line width. */
public class GameRenderer {
    private final GameRenderState gameRenderState = new GameRenderState();

    public GameRenderState getGameRenderState() {
        return gameRenderState;
    }

    public static class GameRenderState {
        public final WindowRenderState windowRenderState = new WindowRenderState();
    }

    public static class WindowRenderState {
        public float appropriateLineWidth = 2.5f;
    }
}
