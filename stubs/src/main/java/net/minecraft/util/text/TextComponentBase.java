// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.TextComponentBase: style and sibling handling shared by components.
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TextComponentBase implements ITextComponent {
    protected List<ITextComponent> field_150264_a = new ArrayList<ITextComponent>(); // siblings
    private Style style;

    @Override
    public ITextComponent func_150257_a(ITextComponent component) {
        component.func_150256_b().func_150221_a(this.func_150256_b());
        this.field_150264_a.add(component);
        return this;
    }

    @Override
    public List<ITextComponent> func_150253_a() {
        return field_150264_a;
    }

    @Override
    public ITextComponent func_150258_a(String text) {
        return this.func_150257_a(new TextComponentString(text));
    }

    @Override
    public ITextComponent func_150255_a(Style style) {
        this.style = style;
        for (ITextComponent sibling : field_150264_a) {
            sibling.func_150256_b().func_150221_a(this.func_150256_b());
        }
        return this;
    }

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
    public final String func_150254_d() {
        StringBuilder sb = new StringBuilder();
        for (ITextComponent part : parts()) {
            String text = part.func_150261_e();
            if (!text.isEmpty()) {
                sb.append(part.func_150256_b().func_150218_j());
                sb.append(text);
                sb.append(TextFormatting.RESET);
            }
        }
        return sb.toString();
    }

    /** Copies this component's style and siblings into a fresh copy made by a subclass. */
    protected ITextComponent copyInto(TextComponentBase copy) {
        copy.func_150255_a(this.func_150256_b().func_150232_l());
        for (ITextComponent sibling : field_150264_a) {
            copy.func_150257_a(sibling.func_150259_f());
        }
        return copy;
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
