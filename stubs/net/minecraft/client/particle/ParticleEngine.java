// Stand-in for Minecraft's ParticleEngine, so the mod runs without the game.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

/** Keeps every particle added, in order. */
public class ParticleEngine {
    public final List<Particle> particles = new ArrayList<>();

    public void add(Particle particle) {
        particles.add(particle);
    }
}
