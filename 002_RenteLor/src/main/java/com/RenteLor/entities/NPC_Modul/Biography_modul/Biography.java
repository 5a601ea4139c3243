package com.RenteLor.entities.NPC_Modul.Biography_modul;

/** Схема Biography.json. */
public class Biography {
    /**
     * Gson leaves either field null when its key is absent from the file.
     */
    public String personality; // длинный нарратив
    public String goal;        // единая финальная краткая цель
}
