// Stand-in for Minecraft 1.12.2's net.minecraft.client.resources.I18n: formats the loaded translation of a key.
package net.minecraft.client.resources;

import java.util.IllegalFormatException;

public class I18n {

    /** format: the translation of the key (the key itself when none is loaded) formatted with the arguments. */
    public static String func_135052_a(String translateKey, Object... parameters) {
        String template = net.minecraft.util.text.translation.I18n.func_74838_a(translateKey);
        if (parameters == null || parameters.length == 0) {
            return template;
        }
        try {
            return String.format(template, parameters);
        } catch (IllegalFormatException e) {
            return "Format error: " + template;
        }
    }
}
