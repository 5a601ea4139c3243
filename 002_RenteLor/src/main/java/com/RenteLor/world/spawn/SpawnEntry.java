package com.RenteLor.world.spawn;

/**
 * Gson fills these fields from JSON, and fields left unset keep these defaults. NpcSpawnHub clamps
 * count and chance.
 */
class SpawnEntry {
        public String type = "profile";
        public int count = 1;
        public float chance = 1.0f;
        public int offsetX = 0, offsetY = 0, offsetZ = 0;
        public boolean rotateWithStructure = true;
        public String facing = "AUTO";
        // Для profile
    public java.util.Map<String,String> profileVariants; // {"ru_ru":"...", "en_us":"..."}
    public String fallbackProfile;                        // запасной .zip
        // Для ванили (пока не используем, но оставим точку расширения)
        public String npcClass;
        public String archetype;
        public String gender;
    }
