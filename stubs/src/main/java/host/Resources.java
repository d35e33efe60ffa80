// Part of the stand-in host: finds data and asset files on the classpath (directories and jars), as
// Minecraft's resource manager finds them in packs.
package host;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

public class Resources {
    /** Every file under root/<namespace>/ whose path within the namespace starts with the given prefix. */
    public static List<Path> find(String root, String prefix) throws IOException {
        List<Path> found = new ArrayList<>();
        Enumeration<URL> roots = Resources.class.getClassLoader().getResources(root);
        for (URL url : Collections.list(roots)) {
            Path base = toPath(url);
            try (Stream<Path> files = Files.walk(base)) {
                files.filter(Files::isRegularFile)
                        .filter(file -> base.relativize(file).getNameCount() > 1)
                        .filter(file -> base.relativize(file).subpath(1, base.relativize(file).getNameCount()).toString().replace('\\', '/').startsWith(prefix))
                        .forEach(found::add);
            }
        }
        return found;
    }

    /** The namespace and the path after the given folder, e.g. data/tfc/tags/items/a/b.json -> tfc:a/b. */
    public static String id(Path file, String root, String folder) {
        List<String> parts = new ArrayList<>();
        file.forEach(part -> parts.add(part.toString()));
        int at = parts.lastIndexOf(root);
        String namespace = parts.get(at + 1);
        String rest = String.join("/", parts.subList(at + 2, parts.size()));
        rest = rest.substring(folder.length() + 1, rest.length() - ".json".length());
        return namespace + ":" + rest;
    }

    static Path toPath(URL url) throws IOException {
        try {
            URI uri = url.toURI();
            if (!"jar".equals(uri.getScheme())) return Path.of(uri);
            try {
                return FileSystems.getFileSystem(uri).provider().getPath(uri);
            } catch (FileSystemNotFoundException e) {
                return FileSystems.newFileSystem(uri, Collections.emptyMap()).provider().getPath(uri);
            }
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
