// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.TextComponentTranslation: a lang key plus format arguments, resolved through the loaded .lang map.
package net.minecraft.util.text;

import java.util.IllegalFormatException;

import net.minecraft.util.text.translation.I18n;

public class TextComponentTranslation extends TextComponentBase {
    private final String key;
    private final Object[] formatArgs;

    public TextComponentTranslation(String translationKey, Object... args) {
        this.key = translationKey;
        this.formatArgs = args == null ? new Object[0] : args;
        for (Object arg : this.formatArgs) {
            if (arg instanceof ITextComponent) {
                ((ITextComponent) arg).func_150256_b().func_150221_a(this.func_150256_b());
            }
        }
    }

    /**
     * The translated pattern with the arguments filled in (components give their unformatted
     * text). A missing key shows the key itself; a pattern that does not fit the arguments is
     * shown with %d/%f read as %s, and failing that, as it is.
     */
    @Override
    public String func_150261_e() {
        String pattern = I18n.func_94522_b(key) ? I18n.func_74838_a(key) : key;
        if (formatArgs.length == 0 && pattern.indexOf('%') < 0) return pattern;
        Object[] args = new Object[formatArgs.length];
        for (int i = 0; i < args.length; i++) {
            Object a = formatArgs[i];
            args[i] = a instanceof ITextComponent ? ((ITextComponent) a).func_150260_c() : (a == null ? "null" : a);
        }
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            try {
                return String.format(pattern.replaceAll("%(\\d+\\$)?[\\d.]*[df]", "%$1s"), args);
            } catch (IllegalFormatException e2) {
                return pattern;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextComponentTranslation)) return false;
        TextComponentTranslation t = (TextComponentTranslation) o;
        return key.equals(t.key) && java.util.Arrays.equals(formatArgs, t.formatArgs) && super.equals(o);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + key.hashCode();
    }

    @Override
    public String toString() {
        return "TranslatableComponent{key='" + key + "', args=" + java.util.Arrays.toString(formatArgs)
                + ", siblings=" + field_150264_a + ", style=" + func_150256_b() + "}";
    }
}
