// Stand-in for FML's ObfuscationReflectionHelper, so the mod runs without the game: names are not remapped here.
package net.neoforged.fml.util;

import java.lang.reflect.Field;

public final class ObfuscationReflectionHelper {
    private ObfuscationReflectionHelper() {}

    /** The declared field of that name, made accessible. */
    public static Field findField(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException("No field " + name + " in " + owner.getName(), e);
        }
    }
}
