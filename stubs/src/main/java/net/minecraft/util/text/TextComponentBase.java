// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.TextComponentBase: style and sibling handling shared by components.
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TextComponentBase implements ITextComponent {
    protected List<ITextComponent> field_150264_a = new ArrayList<ITextComponent>(); // siblings
    private Style style;

    @Override
    public Style func_150256_b() {
        if (style == null) {
            style = new Style();
            for (ITextComponent sibling : field_150264_a) {
                sibling.func_150256_b().func_150221_a(style);
            }
        }
        return style;
    }

    @Override
    public ITextComponent func_150257_a(ITextComponent component) {
        component.func_150256_b().func_150221_a(func_150256_b());
        field_150264_a.add(component);
        return this;
    }

    @Override
    public ITextComponent func_150258_a(String text) {
        return func_150257_a(new TextComponentString(text));
    }

    /** All parts in reading order: this component, then its siblings' parts. */
    private List<ITextComponent> parts() {
        List<ITextComponent> out = new ArrayList<ITextComponent>();
        out.add(this);
        for (ITextComponent sibling : field_150264_a) {
            if (sibling instanceof TextComponentBase) {
                out.addAll(((TextComponentBase) sibling).parts());
            } else {
                out.add(sibling);
            }
        }
        return out;
    }

    @Override
    public Iterator<ITextComponent> iterator() {
        // Yields the components themselves; Minecraft's iterator yields copies of the siblings'
        // parts with resolved styles, so changes made through this one reach the originals.
        return parts().iterator();
    }

    @Override
    public final String func_150260_c() {
        StringBuilder sb = new StringBuilder();
        for (ITextComponent part : parts()) {
            sb.append(part.func_150261_e());
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextComponentBase)) return false;
        TextComponentBase other = (TextComponentBase) o;
        return field_150264_a.equals(other.field_150264_a) && func_150256_b().equals(other.func_150256_b());
    }

    @Override
    public int hashCode() {
        return 31 * func_150256_b().hashCode() + field_150264_a.hashCode();
    }
}
