// Stand-in for Minecraft 1.12.2's net.minecraft.world.GameRules: named rules with string values.
package net.minecraft.world;

import java.util.Map;
import java.util.TreeMap;

public class GameRules {
    private final Map<String, String> rules = new TreeMap<String, String>();

    /**
     * Minecraft 1.12.2 also defines gameLoopFunction, which this stub lacks, so looking it up
     * gives "".
     */
    public GameRules() {
        rules.put("doFireTick", "true");
        rules.put("mobGriefing", "true");
        rules.put("keepInventory", "false");
        rules.put("doMobSpawning", "true");
        rules.put("doMobLoot", "true");
        rules.put("doTileDrops", "true");
        rules.put("doEntityDrops", "true");
        rules.put("commandBlockOutput", "true");
        rules.put("naturalRegeneration", "true");
        rules.put("doDaylightCycle", "true");
        rules.put("logAdminCommands", "true");
        rules.put("showDeathMessages", "true");
        rules.put("randomTickSpeed", "3");
        rules.put("sendCommandFeedback", "true");
        rules.put("reducedDebugInfo", "false");
        rules.put("spectatorsGenerateChunks", "true");
        rules.put("spawnRadius", "10");
        rules.put("disableElytraMovementCheck", "false");
        rules.put("maxEntityCramming", "24");
        rules.put("doWeatherCycle", "true");
        rules.put("doLimitedCrafting", "false");
        rules.put("maxCommandChainLength", "65536");
        rules.put("announceAdvancements", "true");
    }

    /** setOrCreateGameRule */
    public void func_82764_b(String key, String value) {
        rules.put(key, value);
    }

    /** getString: "" for an unknown rule. */
    public String func_82767_a(String name) {
        String v = rules.get(name);
        return v == null ? "" : v;
    }

    /** getBoolean: false for an unknown rule. */
    public boolean func_82766_b(String name) {
        // Only the exact string "true" counts here; Minecraft parses values with
        // Boolean.parseBoolean, so "TRUE" would be true there.
        return "true".equals(rules.get(name));
    }

    /** getInt: 0 for an unknown or non-numeric rule. */
    public int func_180263_c(String name) {
        try {
            return Integer.parseInt(func_82767_a(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** getRules: the names of all rules. */
    public String[] func_82763_b() {
        return rules.keySet().toArray(new String[0]);
    }
}
