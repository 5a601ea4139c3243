// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.TextComponentString: a literal text component.
package net.minecraft.util.text;

public class TextComponentString extends TextComponentBase {
    private final String text;

    public TextComponentString(String text) {
        // A null text is stored as "null" here; Minecraft's TextComponentString keeps the null.
        this.text = text == null ? "null" : text;
    }

    @Override
    public String func_150261_e() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextComponentString)) return false;
        return text.equals(((TextComponentString) o).text) && super.equals(o);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + text.hashCode();
    }

    @Override
    public String toString() {
        return "TextComponent{text='" + text + "', siblings=" + field_150264_a + ", style=" + func_150256_b() + "}";
    }
}
