// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.Style: colour and bold/italic/... flags, unset values inherited from a parent style.
package net.minecraft.util.text;

public class Style {
    private Style parentStyle;
    private TextFormatting color;
    private Boolean bold;
    private Boolean italic;
    private Boolean underlined;
    private Boolean strikethrough;
    private Boolean obfuscated;

    private Style parent() {
        return parentStyle;
    }

    private static boolean flag(Boolean own, Style parent, int which) {
        if (own != null) return own;
        if (parent == null) return false;
        switch (which) {
            case 0: return parent.func_150223_b();
            case 1: return parent.func_150242_c();
            case 2: return parent.func_150236_d();
            case 3: return parent.func_150234_e();
            default: return parent.func_150233_f();
        }
    }

    /** getColor */
    public TextFormatting func_150215_a() {
        if (color != null) return color;
        return parentStyle == null ? null : parentStyle.func_150215_a();
    }

    /** getBold */
    public boolean func_150223_b() {
        return flag(bold, parent(), 0);
    }

    /** getItalic */
    public boolean func_150242_c() {
        return flag(italic, parent(), 1);
    }

    /** getStrikethrough */
    public boolean func_150236_d() {
        return flag(strikethrough, parent(), 2);
    }

    /** getUnderlined */
    public boolean func_150234_e() {
        return flag(underlined, parent(), 3);
    }

    /** getObfuscated */
    public boolean func_150233_f() {
        return flag(obfuscated, parent(), 4);
    }

    /** setColor */
    public Style func_150238_a(TextFormatting color) {
        this.color = color;
        return this;
    }

    /** setBold */
    public Style func_150227_a(Boolean bold) {
        this.bold = bold;
        return this;
    }

    /** setParentStyle */
    public Style func_150221_a(Style parent) {
        // Passing this style itself as parent is ignored here, whereas Minecraft's Style assigns
        // any parent given, itself included.
        if (parent != this) this.parentStyle = parent;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Style)) return false;
        Style s = (Style) o;
        // Compares only colour and flags; Minecraft's Style also compares click event, hover event
        // and insertion, which this stub lacks.
        return func_150215_a() == s.func_150215_a() && func_150223_b() == s.func_150223_b()
                && func_150242_c() == s.func_150242_c() && func_150234_e() == s.func_150234_e()
                && func_150236_d() == s.func_150236_d() && func_150233_f() == s.func_150233_f();
    }

    @Override
    public int hashCode() {
        int h = func_150215_a() == null ? 0 : func_150215_a().hashCode();
        h = 31 * h + (func_150223_b() ? 1 : 0);
        h = 31 * h + (func_150242_c() ? 1 : 0);
        h = 31 * h + (func_150234_e() ? 1 : 0);
        h = 31 * h + (func_150236_d() ? 1 : 0);
        h = 31 * h + (func_150233_f() ? 1 : 0);
        return h;
    }

    @Override
    public String toString() {
        return "Style{color=" + func_150215_a() + ", bold=" + func_150223_b() + ", italic=" + func_150242_c()
                + ", underlined=" + func_150234_e() + ", strikethrough=" + func_150236_d()
                + ", obfuscated=" + func_150233_f() + "}";
    }
}
