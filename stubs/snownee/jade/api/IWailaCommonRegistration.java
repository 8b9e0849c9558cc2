// Stand-in for Jade's IWailaCommonRegistration, so the mod runs without the game.
package snownee.jade.api;

@FunctionalInterface
public interface IWailaCommonRegistration {
    BlockOperations blockOperations();
}
