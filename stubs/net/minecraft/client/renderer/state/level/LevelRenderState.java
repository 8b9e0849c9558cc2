// Stand-in for Minecraft's LevelRenderState, so the mod runs without the game.
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public CameraRenderState cameraRenderState = new CameraRenderState();
}
