/*
 * Supplies the allowed key names for profile fields and checks single keys against them. genders
 * and npcClasses list enum constant names in declaration order. archetypes reads names through
 * reflection and falls back to a single "default" entry. The isValid methods each test one key and
 * return false instead of throwing.
 */
package com.RenteLor.profilepkg;

import com.RenteLor.entities.NPC_Modul.NPC_Archetype;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.RandName;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class ProfileKeyRegistry {
    private ProfileKeyRegistry() {}

    public static String[] genders() {
        // Преобразуем enum в массив строк
        RandName.Gender[] arr = RandName.Gender.values();
        // name() gives the exact constant name, so each entry in the result is accepted again by
        // isValidGender.
        String[] out = new String[arr.length];
        for (int i = 0; i < arr.length; i++) out[i] = arr[i].name();
        return out;
    }

    public static String[] npcClasses() {
        NPC_Class[] arr = NPC_Class.values();
        String[] out = new String[arr.length];
        for (int i = 0; i < arr.length; i++) out[i] = arr[i].name();
        return out;
    }

    // Имена архетипов через рефлексию; при любой ошибке — { "default" }
    public static String[] archetypes() {
        // Any throwable inside, including one from a failing getName call, replaces the whole list
        // with { "default" } rather than only the failing entry.
        try {
            if (NPC_Archetype.class.isEnum()) {
                Object[] constants = NPC_Archetype.class.getEnumConstants();
                List<String> names = new ArrayList<>();
                for (Object c : constants) {
                    // типичный паттерн: есть метод getName()
                    try {
                        // getMethod also finds a public getName inherited by a constant that has
                        // its own body. Without getName, String.valueOf falls back to the
                        // constant's toString, not necessarily name().
                        Method getName = c.getClass().getMethod("getName");
                        names.add(String.valueOf(getName.invoke(c)));
                    } catch (NoSuchMethodException ignore) {
                        // если нет getName(), берём enum.name()
                        names.add(String.valueOf(c));
                    }
                }
                return names.toArray(new String[0]);
            } else {
                // Если это не enum, но у класса есть статический values() – тоже пробуем
                try {
                    Method values = NPC_Archetype.class.getMethod("values");
                    Object[] constants = (Object[]) values.invoke(null);
                    List<String> names = new ArrayList<>();
                    for (Object c : constants) {
                        try {
                            Method getName = c.getClass().getMethod("getName");
                            names.add(String.valueOf(getName.invoke(c)));
                        } catch (NoSuchMethodException ignore) {
                            names.add(String.valueOf(c));
                        }
                    }
                    return names.toArray(new String[0]);
                } catch (NoSuchMethodException ignore) {
                    // Последний рубеж — хотя бы один дефолт, чтобы не сыпалось
                    return new String[]{ "default" };
                }
            }
        } catch (Throwable t) {
            return new String[]{ "default" };
        }
    }

    public static boolean isValidGender(String key) {
        // valueOf is exact and case-sensitive, and null throws, so "female" or null gives false
        // while "FEMALE" gives true.
        try { RandName.Gender.valueOf(key); return true; } catch (Exception e) { return false; }
    }

    public static boolean isValidClass(String key) {
        try { NPC_Class.valueOf(key); return true; } catch (Exception e) { return false; }
    }

    /**
     * Uses the same lookup as the spawner's first attempt, with no trimming or upper-casing; any
     * throwable counts as invalid.
     */
    public static boolean isValidArchetype(String key) {
        try {
            return NPC_Archetype.getArchetypeByName(key) != null;
        } catch (Throwable t) { return false; }
    }
}
