// Stand-in for NeoForge's RenderLevelStageEvent, so the mod runs without the game.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.neoforged.bus.api.Event;

public abstract class RenderLevelStageEvent extends Event {
    private final LevelRenderState levelRenderState;

    protected RenderLevelStageEvent(LevelRenderState levelRenderState) {
        this.levelRenderState = levelRenderState;
    }

    public LevelRenderState getLevelRenderState() {
        return levelRenderState;
    }

    public static class AfterTranslucentBlocks extends RenderLevelStageEvent {
        public AfterTranslucentBlocks(LevelRenderState levelRenderState) {
            super(levelRenderState);
        }
    }
}
