// Stand-in for Minecraft's ResourceManager: lists the assets/<namespace>/ files found on the class path.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        for (String root : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path rootPath = Path.of(root);
            if (Files.isDirectory(rootPath)) {
                listDirectory(rootPath.resolve("assets"), path, filter, found);
            } else if (Files.isRegularFile(rootPath)) {
                listJar(rootPath, path, filter, found);
            }
        }
        return found;
    }

    private static void listDirectory(Path assets, String path, Predicate<Identifier> filter, Map<Identifier, Resource> found) {
        if (!Files.isDirectory(assets)) {
            return;
        }
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path namespace : namespaces.filter(Files::isDirectory).sorted().toList()) {
                Path base = namespace.resolve(path);
                if (!Files.isDirectory(base)) {
                    continue;
                }
                List<Path> files;
                try (Stream<Path> walk = Files.walk(base)) {
                    files = walk.filter(Files::isRegularFile).sorted().toList();
                }
                for (Path file : files) {
                    String relative = namespace.relativize(file).toString().replace(File.separatorChar, '/');
                    add(namespace.getFileName().toString(), relative, filter, found, () -> Files.newInputStream(file));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static void listJar(Path jar, String path, Predicate<Identifier> filter, Map<Identifier, Resource> found) {
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String[] parts = name.split("/", 3);
                if (name.endsWith("/") || parts.length < 3 || !parts[0].equals("assets") || !parts[2].startsWith(path + "/")) {
                    continue;
                }
                add(parts[1], parts[2], filter, found, () -> {
                    ZipFile reopened = new ZipFile(jar.toFile());
                    return new java.io.FilterInputStream(reopened.getInputStream(reopened.getEntry(name))) {
                        @Override
                        public void close() throws IOException {
                            super.close();
                            reopened.close();
                        }
                    };
                });
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static void add(String namespace, String path, Predicate<Identifier> filter, Map<Identifier, Resource> found, Resource.IoSupplier opener) {
        Identifier id = tryCreate(namespace, path);
        if (id != null && filter.test(id)) {
            found.putIfAbsent(id, new Resource(opener));
        }
    }

    private static Identifier tryCreate(String namespace, String path) {
        try {
            return Identifier.fromNamespaceAndPath(namespace, path);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }
}
