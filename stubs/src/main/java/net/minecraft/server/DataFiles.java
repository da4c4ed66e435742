// Stand-in for Minecraft's data pack listing: JSON files under data/<namespace>/<folder>/ on the classpath.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.resources.Identifier;

public final class DataFiles {
    private DataFiles() {
    }

    public static Map<Identifier, JsonObject> list(String folder) {
        Map<Identifier, JsonObject> files = new TreeMap<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Path.of(entry);
            try {
                if (Files.isDirectory(root.resolve("data"))) {
                    try (Stream<Path> paths = Files.walk(root.resolve("data"))) {
                        for (Path path : paths.filter(Files::isRegularFile).toList()) {
                            add(files, root.relativize(path).toString().replace(File.separatorChar, '/'), folder, Files.readString(path));
                        }
                    }
                } else if (entry.endsWith(".jar") && Files.isRegularFile(root)) {
                    try (ZipFile zip = new ZipFile(root.toFile())) {
                        Enumeration<? extends ZipEntry> entries = zip.entries();
                        while (entries.hasMoreElements()) {
                            ZipEntry zipEntry = entries.nextElement();
                            if (zipEntry.getName().startsWith("data/") && !zipEntry.isDirectory()) {
                                add(files, zipEntry.getName(), folder, new String(zip.getInputStream(zipEntry).readAllBytes(), StandardCharsets.UTF_8));
                            }
                        }
                    }
                }
            } catch (IOException exception) {
                throw new IllegalStateException("Cannot read data from " + entry, exception);
            }
        }
        return files;
    }

    private static void add(Map<Identifier, JsonObject> files, String path, String folder, String content) {
        String[] parts = path.split("/", 3);
        String prefix = folder + "/";
        if (parts.length == 3 && parts[2].startsWith(prefix) && parts[2].endsWith(".json")) {
            String name = parts[2].substring(prefix.length(), parts[2].length() - ".json".length());
            files.put(Identifier.fromNamespaceAndPath(parts[1], name), JsonParser.parseString(content).getAsJsonObject());
        }
    }
}
