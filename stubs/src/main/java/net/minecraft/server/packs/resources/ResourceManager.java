// Stand-in for Minecraft's ResourceManager: lists the <root>/<namespace>/ files (root assets or data) in the class path's directories.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    private final String root;

    public ResourceManager(String root) {
        this.root = root;
    }

    /**
     * This stub scans class-path directories and keeps the first file found for each id. The game
     * reads its loaded packs, and later packs override earlier ones.
     */
    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources(root))) {
                Path base = Path.of(url.toURI());
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                        String[] parts = base.relativize(file).toString().replace(File.separatorChar, '/').split("/", 2);
                        Identifier id = parts.length == 2 && parts[1].startsWith(path + "/") ? Identifier.tryParse(parts[0] + ":" + parts[1]) : null;
                        if (id != null && filter.test(id)) {
                            found.putIfAbsent(id, new Resource(file));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException("Cannot list " + root + "/*/" + path, exception);
        }
        return found;
    }
}
