// Stand-in for FML's IModBusEvent, so the mod runs without the game.
package net.neoforged.fml.event;

/** Marks the events that go on a mod's own bus. */
public interface IModBusEvent {}
