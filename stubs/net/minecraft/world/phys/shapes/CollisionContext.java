// Stand-in for Minecraft's CollisionContext, so the mod runs without the game.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return EmptyContext.INSTANCE;
    }
}

// The one shared empty context.
enum EmptyContext implements CollisionContext {
    INSTANCE
}
