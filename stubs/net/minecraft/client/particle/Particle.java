// Stand-in for Minecraft's Particle, so the mod runs without the game.
package net.minecraft.client.particle;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Where a particle is, how fast it goes, its colour and its size relative to the usual one. */
public abstract class Particle {
    protected double x, y, z, xd, yd, zd;
    protected float rCol = 1, gCol = 1, bCol = 1;
    protected float size = 1;

    protected Particle(double x, double y, double z, double xd, double yd, double zd) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public Particle setPower(float power) {
        xd *= power;
        yd *= power;
        zd *= power;
        return this;
    }

    public Particle scale(float scale) {
        size *= scale;
        return this;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public Vector3f color() {
        return new Vector3f(rCol, gCol, bCol);
    }
}
