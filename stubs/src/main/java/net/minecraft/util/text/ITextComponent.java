// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.ITextComponent: chat text with style and siblings.
package net.minecraft.util.text;

public interface ITextComponent extends Iterable<ITextComponent> {
    /** getStyle */
    Style func_150256_b();

    /** getUnformattedComponentText: this component's own text, without siblings. */
    String func_150261_e();

    /** getUnformattedText: own text followed by every sibling's text. */
    String func_150260_c();

    /** appendSibling: adds a component after this one's text; it inherits this one's style. */
    ITextComponent func_150257_a(ITextComponent component);

    /** appendText: appends a plain-text sibling. */
    ITextComponent func_150258_a(String text);
}
