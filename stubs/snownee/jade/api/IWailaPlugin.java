// Stand-in for Jade's IWailaPlugin, so the mod runs without the game.
package snownee.jade.api;

public interface IWailaPlugin {
    void register(IWailaCommonRegistration registration);
}
