// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.JsonToNBT: parses the SNBT text form ({key:value,...}) into tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class JsonToNBT {
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE_NO_SUFFIX = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);

    private final String text;
    private int pos;

    private JsonToNBT(String text) {
        this.text = text;
    }

    /** getTagFromJson: the compound written in the text; anything after it but whitespace is an error. */
    public static NBTTagCompound func_180713_a(String json) throws NBTException {
        if (json == null) throw new NBTException("Expected '{'", "", 0);
        JsonToNBT parser = new JsonToNBT(json);
        NBTTagCompound tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.pos < json.length()) {
            throw parser.error("Trailing data found");
        }
        return tag;
    }

    private NBTException error(String message) {
        return new NBTException(message, text, pos);
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private boolean canRead() {
        return pos < text.length();
    }

    private char peek() {
        return text.charAt(pos);
    }

    private void expect(char c) throws NBTException {
        skipWhitespace();
        if (!canRead() || peek() != c) throw error("Expected '" + c + "'");
        pos++;
    }

    private static boolean isUnquotedChar(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private String readQuoted() throws NBTException {
        char quote = peek();
        pos++;
        StringBuilder sb = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = text.charAt(pos++);
            if (escaped) {
                if (c != '\\' && c != quote) throw error("Invalid escape sequence '\\" + c + "'");
                sb.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        throw error("Missing termination quote");
    }

    private String readUnquoted() {
        int start = pos;
        while (canRead() && isUnquotedChar(peek())) pos++;
        return text.substring(start, pos);
    }

    private String readKey() throws NBTException {
        skipWhitespace();
        if (!canRead()) throw error("Expected key");
        String key = (peek() == '"' || peek() == '\'') ? readQuoted() : readUnquoted();
        if (key.isEmpty()) throw error("Expected key");
        return key;
    }

    private NBTBase readValue() throws NBTException {
        skipWhitespace();
        if (!canRead()) throw error("Expected value");
        char c = peek();
        if (c == '{') return readCompound();
        if (c == '[') return readListOrArray();
        if (c == '"' || c == '\'') return new NBTTagString(readQuoted());
        String token = readUnquoted();
        if (token.isEmpty()) throw error("Expected value");
        return typeOf(token);
    }

    private NBTBase typeOf(String token) {
        try {
            if (FLOAT.matcher(token).matches()) return new NBTTagFloat(Float.parseFloat(token.substring(0, token.length() - 1)));
            if (BYTE.matcher(token).matches()) return new NBTTagByte(Byte.parseByte(token.substring(0, token.length() - 1)));
            if (LONG.matcher(token).matches()) return new NBTTagLong(Long.parseLong(token.substring(0, token.length() - 1)));
            if (SHORT.matcher(token).matches()) return new NBTTagShort(Short.parseShort(token.substring(0, token.length() - 1)));
            if (INT.matcher(token).matches()) return new NBTTagInt(Integer.parseInt(token));
            if (DOUBLE.matcher(token).matches()) return new NBTTagDouble(Double.parseDouble(token.substring(0, token.length() - 1)));
            if (DOUBLE_NO_SUFFIX.matcher(token).matches()) return new NBTTagDouble(Double.parseDouble(token));
        } catch (NumberFormatException ignored) {
            // out of range for its type: kept as text, like any other bare word
        }
        if ("true".equalsIgnoreCase(token)) return new NBTTagByte((byte) 1);
        if ("false".equalsIgnoreCase(token)) return new NBTTagByte((byte) 0);
        return new NBTTagString(token);
    }

    private NBTTagCompound readCompound() throws NBTException {
        expect('{');
        NBTTagCompound compound = new NBTTagCompound();
        skipWhitespace();
        while (canRead() && peek() != '}') {
            String key = readKey();
            expect(':');
            compound.func_74782_a(key, readValue());
            skipWhitespace();
            if (canRead() && peek() == ',') {
                pos++;
                skipWhitespace();
                continue;
            }
            break;
        }
        expect('}');
        return compound;
    }

    private NBTBase readListOrArray() throws NBTException {
        expect('[');
        skipWhitespace();
        if (pos + 1 < text.length() && text.charAt(pos + 1) == ';') {
            char kind = Character.toUpperCase(peek());
            if (kind != 'B' && kind != 'I' && kind != 'L') throw error("Invalid array type '" + peek() + "'");
            pos += 2;
            return readArray(kind);
        }
        NBTTagList list = new NBTTagList();
        int type = -1;
        while (canRead() && peek() != ']') {
            NBTBase value = readValue();
            if (type == -1) {
                type = value.func_74732_a();
            } else if (value.func_74732_a() != type) {
                throw error("Can't insert " + NBTBase.func_193581_j(value.func_74732_a()) + " into list of "
                        + NBTBase.func_193581_j(type));
            }
            list.func_74742_a(value);
            skipWhitespace();
            if (canRead() && peek() == ',') {
                pos++;
                skipWhitespace();
                continue;
            }
            break;
        }
        expect(']');
        return list;
    }

    private NBTBase readArray(char kind) throws NBTException {
        List<Number> values = new ArrayList<Number>();
        skipWhitespace();
        while (canRead() && peek() != ']') {
            NBTBase value = readValue();
            // This is looser than the game. Here an int array also takes byte and short values,
            // and a long array takes ints, widening each one as it is stored. The game requires
            // every element to be exactly the array's own type and throws otherwise.
            boolean ok = (kind == 'B' && value instanceof NBTTagByte)
                    || (kind == 'I' && (value instanceof NBTTagInt || value instanceof NBTTagShort || value instanceof NBTTagByte))
                    || (kind == 'L' && (value instanceof NBTTagLong || value instanceof NBTTagInt));
            if (!ok) throw error("Invalid tag " + NBTBase.func_193581_j(value.func_74732_a()) + " in array of " + kind);
            values.add(((NBTPrimitive) value).func_150291_c());
            skipWhitespace();
            if (canRead() && peek() == ',') {
                pos++;
                skipWhitespace();
                continue;
            }
            break;
        }
        expect(']');
        if (kind == 'B') {
            byte[] out = new byte[values.size()];
            for (int i = 0; i < out.length; i++) out[i] = values.get(i).byteValue();
            return new NBTTagByteArray(out);
        } else if (kind == 'I') {
            int[] out = new int[values.size()];
            for (int i = 0; i < out.length; i++) out[i] = values.get(i).intValue();
            return new NBTTagIntArray(out);
        } else {
            long[] out = new long[values.size()];
            for (int i = 0; i < out.length; i++) out[i] = values.get(i).longValue();
            return new NBTTagLongArray(out);
        }
    }
}
