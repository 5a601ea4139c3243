// Stand-in for Forge 1.12.2's net.minecraftforge.common.config.Configuration: reads and writes Forge's .cfg text format.
package net.minecraftforge.common.config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;

/**
 * The file format: categories {@code name {} ... {@code }}, nested categories inside their parent, entries
 * {@code T:key=value} with the type letter S, I, B or D, lists {@code T:key <} with one value a line up to {@code >},
 * and {@code #} comment lines. Names with characters other than letters, digits and {@code ._-} are written in
 * double quotes. A get for a missing key adds it with the default and marks the configuration changed; so does a set
 * to a different value. load() and save() clear the changed state.
 */
public class Configuration {
    public static final String CATEGORY_SPLITTER = ".";
    private static final String ALLOWED_CHARS = "._-";

    private final File file;
    private final Map<String, ConfigCategory> categories = new TreeMap<String, ConfigCategory>();
    private boolean changed;

    public Configuration(File file) {
        this.file = file;
        try {
            load();
        } catch (RuntimeException e) {
            // as Forge does: keep the unreadable file aside and start from an empty configuration
            File bak = new File(file.getAbsolutePath() + "_" + System.currentTimeMillis() + ".errored");
            LogManager.getLogger("Configuration").error("Could not read config file {}, renaming it to {}", file, bak, e);
            file.renameTo(bak);
            categories.clear();
            load();
        }
    }

    // ---------------------------------------------------------------- reading values

    public Property get(String category, String key, String defaultValue) {
        return get(category, key, defaultValue, null);
    }

    public Property get(String category, String key, String defaultValue, String comment) {
        Property prop = getOrCreate(category, key, defaultValue, Property.Type.STRING, comment);
        prop.setDefault(defaultValue);
        return prop;
    }

    public Property get(String category, String key, int defaultValue) {
        return get(category, key, defaultValue, null);
    }

    public Property get(String category, String key, int defaultValue, String comment) {
        String def = Integer.toString(defaultValue);
        Property prop = getOrCreate(category, key, def, Property.Type.INTEGER, comment);
        prop.setDefault(def);
        if (!prop.isIntValue()) {
            prop.set(def);
        }
        return prop;
    }

    public Property get(String category, String key, boolean defaultValue) {
        return get(category, key, defaultValue, null);
    }

    public Property get(String category, String key, boolean defaultValue, String comment) {
        String def = Boolean.toString(defaultValue);
        Property prop = getOrCreate(category, key, def, Property.Type.BOOLEAN, comment);
        prop.setDefault(def);
        if (!prop.isBooleanValue()) {
            prop.set(def);
        }
        return prop;
    }

    public String getString(String name, String category, String defaultValue, String comment) {
        Property prop = get(category, name, defaultValue);
        prop.setComment(comment + " [default: " + defaultValue + "]");
        return prop.getString();
    }

    public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
        Property prop = get(category, name, defaultValue);
        prop.setComment(comment + " [default: " + defaultValue + "]");
        return prop.getBoolean(defaultValue);
    }

    // ---------------------------------------------------------------- categories

    /** The category with that (dotted) name, created empty if missing. */
    public ConfigCategory getCategory(String category) {
        // Category names are used exactly as given; Forge lowercases them unless the configuration
        // was made case sensitive.
        ConfigCategory cat = findCategory(category);
        if (cat != null) {
            return cat;
        }
        int dot = category.lastIndexOf(CATEGORY_SPLITTER);
        ConfigCategory parent = dot < 0 ? null : getCategory(category.substring(0, dot));
        String simple = dot < 0 ? category : category.substring(dot + 1);
        cat = new ConfigCategory(simple, parent);
        categories.put(category, cat);
        changed = true;
        return cat;
    }

    public boolean hasKey(String category, String key) {
        ConfigCategory cat = categories.get(category);
        return cat != null && cat.containsKey(key);
    }

    public boolean hasChanged() {
        if (changed) {
            return true;
        }
        for (ConfigCategory c : categories.values()) {
            if (c.hasChanged()) {
                return true;
            }
        }
        return false;
    }

    private void resetChangedState() {
        changed = false;
        for (ConfigCategory c : categories.values()) {
            c.resetChangedState();
        }
    }

    private ConfigCategory findCategory(String category) {
        return categories.get(category);
    }

    private Property getOrCreate(String category, String key, String def, Property.Type type, String comment) {
        ConfigCategory cat = getCategory(category);
        Property prop = cat.get(key);
        if (prop == null || prop.isList()) {
            prop = new Property(key, def, type);
            cat.put(key, prop);
        }
        if (comment != null) {
            prop.setComment(comment);
        }
        return prop;
    }

    // ---------------------------------------------------------------- file

    /** Reads the file, replacing what is held, when it exists; then clears the changed state. */
    public void load() {
        // A missing file is left missing here, whereas Forge creates its folders and an empty file
        // when loading.
        if (file == null || !file.isFile()) {
            resetChangedState();
            return;
        }
        categories.clear();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            parse(in);
        } catch (IOException e) {
            throw new RuntimeException("Error reading config file " + file, e);
        }
        resetChangedState();
    }

    private void parse(BufferedReader in) throws IOException {
        Deque<ConfigCategory> stack = new ArrayDeque<ConfigCategory>();
        String listName = null;
        Property.Type listType = null;
        List<String> listValues = null;
        String line;
        int lineNo = 0;
        while ((line = in.readLine()) != null) {
            lineNo++;
            if (lineNo == 1 && line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            String t = line.trim();
            if (listValues != null) {
                if (t.equals(">")) {
                    addProperty(stack, new Property(listName, listValues.toArray(new String[0]), listType), lineNo);
                    listValues = null;
                } else if (!t.isEmpty()) {
                    listValues.add(t);
                }
                continue;
            }
            // Lines starting with ~ are skipped, so a ~CONFIG_VERSION line is ignored, where Forge
            // reads the config version from it.
            if (t.isEmpty() || t.startsWith("#") || t.startsWith("~")) {
                continue;
            }
            if (t.equals("}")) {
                if (stack.isEmpty()) {
                    throw new RuntimeException("Config file corrupt: unmatched '}' at line " + lineNo + " of " + file);
                }
                stack.pop();
                continue;
            }
            if (t.endsWith("{") && t.indexOf('=') < 0) {
                String simple = unquote(t.substring(0, t.length() - 1).trim());
                String qualified = stack.isEmpty() ? simple : stack.peek().getQualifiedName() + CATEGORY_SPLITTER + simple;
                stack.push(getCategory(qualified));
                continue;
            }
            // T:name=value  or  T:name <
            Property.Type type = Property.Type.STRING;
            String rest = t;
            if (t.length() > 2 && t.charAt(1) == ':' && Character.isLetter(t.charAt(0))) {
                type = Property.Type.byId(t.charAt(0));
                rest = t.substring(2);
            }
            int nameEnd = nameEnd(rest);
            String name = unquote(rest.substring(0, nameEnd).trim());
            String after = rest.substring(nameEnd).trim();
            if (after.startsWith("=")) {
                // the value is the rest of the original line after the '=' that ends the name
                int leading = line.indexOf(t);
                int eq = leading + (t.length() - rest.length()) + rest.indexOf('=', nameEnd);
                String value = line.substring(eq + 1);
                addProperty(stack, new Property(name, value, type), lineNo);
            } else if (after.startsWith("<")) {
                String inline = after.substring(1).trim();
                if (inline.equals(">")) {
                    addProperty(stack, new Property(name, new String[0], type), lineNo);
                } else {
                    listName = name;
                    listType = type;
                    listValues = new ArrayList<String>();
                }
            } else {
                throw new RuntimeException("Config file corrupt: cannot read line " + lineNo + " of " + file + ": " + line);
            }
        }
        if (listValues != null) {
            throw new RuntimeException("Config file corrupt: list '" + listName + "' is not closed with '>' in " + file);
        }
    }

    private static int nameEnd(String s) {
        if (s.startsWith("\"")) {
            int close = s.indexOf('"', 1);
            return close < 0 ? s.length() : close + 1;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '=' || c == '<') {
                return i;
            }
        }
        return s.length();
    }

    private void addProperty(Deque<ConfigCategory> stack, Property prop, int lineNo) {
        if (stack.isEmpty()) {
            throw new RuntimeException("Config file corrupt: property '" + prop.getName() + "' outside a category at line "
                    + lineNo + " of " + file);
        }
        stack.peek().put(prop.getName(), prop);
    }

    private static String unquote(String s) {
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    private static String quoteIfNeeded(String s) {
        if (s.isEmpty()) {
            return "\"\"";
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isLetterOrDigit(c) && ALLOWED_CHARS.indexOf(c) < 0) {
                return "\"" + s + "\"";
            }
        }
        return s;
    }

    /** Writes every category to the file (creating its parent folders), then clears the changed state. */
    public void save() {
        if (file == null) {
            return;
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
            out.write("# Configuration file");
            out.newLine();
            out.newLine();
            for (ConfigCategory cat : categories.values()) {
                if (cat.getParent() == null) {
                    writeCategory(out, cat, 0);
                    out.newLine();
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Error writing config file " + file, e);
        }
        resetChangedState();
    }

    private static void writeCategory(BufferedWriter out, ConfigCategory cat, int indent) throws IOException {
        String pad = pad(indent);
        String inner = pad(indent + 1);
        out.write(pad + quoteIfNeeded(cat.getName()) + " {");
        out.newLine();
        boolean first = true;
        for (Property p : cat.getProperties().values()) {
            if (!first) {
                out.newLine();
            }
            first = false;
            if (p.getComment() != null && !p.getComment().isEmpty()) {
                writeComment(out, inner, p.getComment());
            }
            String head = inner + p.getType().id + ":" + quoteIfNeeded(p.getName());
            if (p.isList()) {
                out.write(head + " <");
                out.newLine();
                for (String v : p.getStringList()) {
                    out.write(pad(indent + 2) + v);
                    out.newLine();
                }
                out.write(inner + " >");
            } else {
                out.write(head + "=" + p.getString());
            }
            out.newLine();
        }
        for (ConfigCategory child : cat.getChildren().values()) {
            out.newLine();
            writeCategory(out, child, indent + 1);
        }
        out.write(pad + "}");
        out.newLine();
    }

    private static void writeComment(BufferedWriter out, String pad, String comment) throws IOException {
        for (String l : comment.split("\r?\n", -1)) {
            out.write(pad + "# " + l);
            out.newLine();
        }
    }

    private static String pad(int indent) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            sb.append("    ");
        }
        return sb.toString();
    }
}
