// Stand-in for NeoForge's IPayloadHandler, so the mod runs without the game.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
