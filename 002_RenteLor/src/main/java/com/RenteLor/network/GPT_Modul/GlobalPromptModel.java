package com.RenteLor.network.GPT_Modul;

/**
 * Модель JSON-файла глобального промпта:
 * <Forge config>/RenteLor/GlobalPrompt/GlobalPrompt.json
 */
public class GlobalPromptModel {
    /** Язык системного текста */
    public String lang = "en";
    /** Версия формата */
    public int version = 1;
    /** Ядро промпта (системная инструкция) */
    public String MainSystem = "";
    /** Имя игрока */
    public String PlayerName = "";
    /** Короткое описание игрока */
    public String PlayerInfo = "";
}
