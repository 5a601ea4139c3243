/*
 * Reads the spawn-rule JSON texts bundled on the classpath under the SpawnRules folder. loadAll
 * reads rules_index.json first and turns it into a list of file names with parseIndex. It then
 * reads each listed resource as UTF-8 through readAll and pairs the text with its name. Parsing
 * the rules themselves is left to the caller.
 */
package com.RenteLor.world.spawn;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class AssetsRulesLoader {
    private static final String BASE = "/assets/rentelor/MetaProfile/SpawnRules/";
    private static final Gson GSON = new Gson();

    /**
     * Pairs a file name, relative to BASE, with its raw text so a caller can report which file
     * failed to parse.
     */
    static class NamedJson {
        final String name;
        final String json;
        NamedJson(String name, String json) { this.name = name; this.json = json; }
    }

    static List<NamedJson> loadAll() {
        List<NamedJson> out = new ArrayList<>();
        InputStream idx = AssetsRulesLoader.class.getResourceAsStream(BASE + "rules_index.json");
        // With no index there are no rules; the result is an empty list and never null.
        if (idx == null) return out;
        // Any exception ends the loop, but files read before it stay in the result.
        try {
            String s = readAll(idx);
            List<String> files = parseIndex(s);
            for (String name : files) {
                // Blank names and names with no matching resource are skipped rather than stopping
                // the rest.
                if (name == null || name.trim().isEmpty()) continue;
                InputStream in = AssetsRulesLoader.class.getResourceAsStream(BASE + name);
                if (in == null) continue;
                String json = readAll(in);
                out.add(new NamedJson(name, json));
            }
        } catch (Exception ignore) { }
        return out;
    }

    private static List<String> parseIndex(String s) {
        // Accepts either a bare array of names or an object with a files array. On a parse error
        // it returns the names gathered so far, so an empty or malformed index yields no names or
        // only part of the list.
        s = s == null ? "" : s.trim();
        List<String> files = new ArrayList<>();
        try {
            if (s.startsWith("[")) {
                JsonArray arr = GSON.fromJson(s, JsonArray.class);
                for (JsonElement e : arr) files.add(e.getAsString());
            } else {
                JsonObject obj = GSON.fromJson(s, JsonObject.class);
                JsonArray arr = obj.getAsJsonArray("files");
                if (arr != null) for (JsonElement e : arr) files.add(e.getAsString());
            }
        } catch (Exception ignore) { }
        return files;
    }

    /**
     * Closes the stream even when a read fails, so the caller must not reuse it.
     */
    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int r;
            while ((r = in.read(buf)) != -1) baos.write(buf, 0, r);
            return new String(baos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            try { in.close(); } catch (IOException ignore) { }
        }
    }
}
