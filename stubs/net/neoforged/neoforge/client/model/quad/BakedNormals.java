// Stand-in for NeoForge's BakedNormals, so the mod runs without the game.
package net.neoforged.neoforge.client.model.quad;

/** A quad's normals; here always those of its own plane. */
public enum BakedNormals {
    UNSPECIFIED
}
