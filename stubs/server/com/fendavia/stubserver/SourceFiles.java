// Part of the backend stand-in (stubs/server): serves the catalogue's art files under /source/.
package com.fendavia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The seed's {@code /source/...} addresses (goods images and animations) as files: the ones the
 * stand-in has are plain placeholders in {@code stubs/server-seed/source/}, read from the class
 * path as {@code /source/<path>} (or, on a bare {@code java -cp} start, from the folder named by
 * {@code stub.source.dir}); any other address answers 404.
 */
final class SourceFiles {
    private SourceFiles() {}

    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] bytes = path.contains("..") ? null : read(path.substring("/source/".length()));
        System.out.println("[stub] GET " + path + " -> " + (bytes == null ? 404 : 200));
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
                : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = SourceFiles.class.getResourceAsStream("/source/" + name)) {
            if (in != null) return in.readAllBytes();
        }
        Path file = Path.of(System.getProperty("stub.source.dir", "stubs/server-seed/source"), name);
        return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }
}
