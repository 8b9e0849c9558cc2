// Stand-in for Minecraft's Identifier, so the mod runs without the game.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

/** A namespaced id, namespace:path. */
public record Identifier(String namespace, String path) {
    public static final Codec<Identifier> CODEC = Codec.STRING.comapFlatMap(text -> {
        Identifier id = tryParse(text);
        return id == null ? DataResult.error(() -> "Not a valid identifier: " + text) : DataResult.success(id);
    }, Identifier::toString);

    public Identifier {
        if (!valid(namespace, "[a-z0-9_.-]+") || !valid(path, "[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Not a valid identifier: " + namespace + ":" + path);
        }
    }

    private static boolean valid(String text, String pattern) {
        return text != null && text.matches(pattern);
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    /** The id the text names, "minecraft" when it has no namespace; null when it names none. */
    @Nullable
    public static Identifier tryParse(String text) {
        // Text that starts with a colon gives an empty namespace and so null here, whereas the
        // game reads ":path" as a minecraft id.
        int colon = text.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
        String path = text.substring(colon + 1);
        return valid(namespace, "[a-z0-9_.-]+") && valid(path, "[a-z0-9_./-]+") ? new Identifier(namespace, path) : null;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    public Identifier withPath(UnaryOperator<String> change) {
        return new Identifier(namespace, change.apply(path));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
