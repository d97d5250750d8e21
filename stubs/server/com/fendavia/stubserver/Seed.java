// Part of the backend stand-in (stubs/server): loads the catalogue seed files.
package com.fendavia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Seed data lives in {@code stubs/server-seed/seed/*.json} and is read from the class path as
 * {@code /seed/<name>} (stubs/server-seed is a test resource root). When it is not on the class
 * path (a bare {@code java -cp} start), the folder named by the system property
 * {@code stub.seed.dir} (default {@code stubs/server-seed/seed}) is read instead.
 */
public final class Seed {
    private Seed() {}

    public static JsonElement load(String name) {
        try (InputStream in = Seed.class.getResourceAsStream("/seed/" + name)) {
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(r);
                }
            }
            Path file = Path.of(System.getProperty("stub.seed.dir", "stubs/server-seed/seed"), name);
            if (Files.isRegularFile(file)) {
                return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + name, e);
        }
        throw new IllegalStateException("seed file not found: /seed/" + name
                + " (put stubs/server-seed on the class path or set -Dstub.seed.dir)");
    }
}
