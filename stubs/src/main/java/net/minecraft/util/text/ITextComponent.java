// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.ITextComponent: chat text with style and siblings.
package net.minecraft.util.text;

import java.util.List;

public interface ITextComponent extends Iterable<ITextComponent> {
    /** setStyle */
    ITextComponent func_150255_a(Style style);

    /** getStyle */
    Style func_150256_b();

    /** appendText */
    ITextComponent func_150258_a(String text);

    /** appendSibling */
    ITextComponent func_150257_a(ITextComponent component);

    /** getUnformattedComponentText: this component's own text, without siblings. */
    String func_150261_e();

    /** getUnformattedText: own text followed by every sibling's text. */
    String func_150260_c();

    /** getFormattedText: like getUnformattedText, each part preceded by its style codes. */
    String func_150254_d();

    /** getSiblings */
    List<ITextComponent> func_150253_a();

    /** createCopy */
    ITextComponent func_150259_f();
}
