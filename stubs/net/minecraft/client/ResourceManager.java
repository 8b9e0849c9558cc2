// Stand-in for Minecraft's ResourceManager, so the mod runs without the game.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/** The files under assets/ of each resource folder; a later folder wins over an earlier one. */
public class ResourceManager {
    public final List<Path> folders = new ArrayList<>();

    /** The file "ns:path" names, assets/ns/path in the last folder that has it. */
    public Optional<Resource> getResource(Identifier id) {
        for (Path folder : folders.reversed()) {
            Path file = folder.resolve("assets").resolve(id.getNamespace()).resolve(id.getPath());
            if (Files.isRegularFile(file)) return Optional.of(new Resource(file));
        }
        return Optional.empty();
    }

    /** Every file under assets/<ns>/<folder>/ the filter accepts, keyed "ns:folder/.../file". */
    public Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>(Comparator.comparing(Identifier::toString));
        for (Path root : folders) {
            Path assets = root.resolve("assets");
            if (!Files.isDirectory(assets)) continue;
            try (Stream<Path> files = Files.walk(assets)) {
                for (Path file : files.filter(Files::isRegularFile).toList()) {
                    String relative = assets.relativize(file).toString().replace(File.separatorChar, '/');
                    int slash = relative.indexOf('/');
                    Identifier id = slash < 0 ? null
                            : Identifier.tryParse(relative.substring(0, slash) + ":" + relative.substring(slash + 1));
                    if (id != null && id.getPath().startsWith(folder + "/") && filter.test(id)) {
                        found.put(id, new Resource(file));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    public record Resource(Path file) {
        public Reader openAsReader() throws IOException {
            return Files.newBufferedReader(file);
        }
    }
}
