package com.RenteLor.Interface.Special.shepherd;

/**
 * Виды животных, которых может обслуживать NPC‑пастух.
 */
public enum ShepherdAnimalType {
    COW,
    PIG,
    SHEEP,
    CHICKEN;

    /**
     * Ключ перевода для отображения в GUI.
     */
    public String getLangKey() {
        switch (this) {
            case COW:     return "shepherd.animal.cow";
            case PIG:     return "shepherd.animal.pig";
            case SHEEP:   return "shepherd.animal.sheep";
            case CHICKEN: return "shepherd.animal.chicken";
        }
        // Reached only by a constant with no case above. Java requires a return after this switch.
        return "shepherd.animal.unknown";
    }
}
