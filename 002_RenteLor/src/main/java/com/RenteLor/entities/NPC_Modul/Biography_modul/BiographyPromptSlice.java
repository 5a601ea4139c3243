/*
 * Turns an NPC's saved biography into at most two labeled prompt lines, personality cut near 220
 * characters and goal near 100, and returns an empty string when no biography can be read.
 */
package com.RenteLor.entities.NPC_Modul.Biography_modul;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

/**
 * Маленький «срез биографии» для подмешивания в запрос.
 * Берёт всего {personality (обрезка), goal}.
 */
public final class BiographyPromptSlice {
    private BiographyPromptSlice() {}

    /**
     * Возвращает компактную строку для подмешивания, например:
     * "Характер: …\nЦель: …"
     */
    public static String build(NPC_Main npc, int maxChars) {
        Biography bio = BiographyManager.read(npc);
        if (bio == null) return "";

        String person = safe(bio.personality);
        String goal   = safe(bio.goal);

        StringBuilder sb = new StringBuilder(256);
        if (!person.isEmpty()) sb.append("Характер: ").append(trim(person, 220)).append('\n');
        if (!goal.isEmpty())   sb.append("Цель: ").append(trim(goal, 100)).append('\n');

        String out = sb.toString().trim();
        // A positive maxChars caps the result at maxChars - 1 characters; zero or less means no
        // cap.
        if (maxChars > 0 && out.length() > maxChars) {
            out = out.substring(0, Math.max(0, maxChars - 1)).trim();
        }
        return out;
    }

    private static String safe(String s) {
        return (s == null) ? "" : s.trim();
    }

    private static String trim(String s, int max) {
        if (s.length() <= max) return s;
        String cut = s.substring(0, max);
        // Cuts at the last sentence end when it lies at index 40 or later, e.g. a last period at
        // index 150 keeps 151 characters. Otherwise it breaks at a space past index 20 and adds an
        // ellipsis.
        int lastDot = Math.max(cut.lastIndexOf('.'), Math.max(cut.lastIndexOf('!'), cut.lastIndexOf('?')));
        if (lastDot >= 40) return cut.substring(0, lastDot + 1);
        int lastSpace = cut.lastIndexOf(' ');
        return (lastSpace > 20 ? cut.substring(0, lastSpace) : cut) + "…";
    }
}
