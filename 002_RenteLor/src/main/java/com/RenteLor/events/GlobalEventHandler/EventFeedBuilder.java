/*
 * Turns a list of recorded GlobalEvent entries into a text table with one line per row: time of
 * day, a topic naming who acted, a subject and a count. buildFeed walks the list once. It folds a
 * CRAFT_ITEM together with the CONTAINER_TAKE events that follow it at the same block by the same
 * actor, and it folds runs of matching container puts or takes into one row. Every other event
 * becomes its own row through toRow. A shared set of merged indices stops a take that was folded
 * into a craft from being counted again. Names and keys are localized through I18n only on the
 * client and stay raw elsewhere.
 */
package com.RenteLor.events.GlobalEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;

public final class EventFeedBuilder {

    private EventFeedBuilder() {}

    /**
     * Reports whether the running side is the client. Any throwable from FML counts as not-client,
     * so the localizers return raw keys instead of failing.
     */
    private static boolean isClient() {
        try {
            return FMLCommonHandler.instance().getSide() == Side.CLIENT;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Resolves a "modid:name" key to display text by looking it up first as an item and then as a
     * block. It appends ".name" to the value the item or block returns and asks I18n for that key.
     * A translation equal to its own key means none was found, so the next lookup is tried, and
     * the raw name is the final fallback. Null, empty and "_" pass through unchanged.
     */
    private static String localizeRegistryName(String registry) {
        if (registry == null || registry.isEmpty() || "_".equals(registry)) return registry;
        if (!isClient()) return registry;
        try {
            ResourceLocation rl = new ResourceLocation(registry);
            Item item = ForgeRegistries.ITEMS.getValue(rl);
            if (item != null) {
                String key = item.func_77658_a() + ".name";
                String s = I18n.func_135052_a(key);
                if (s != null && !s.equals(key)) return s;
            }
            Block block = ForgeRegistries.BLOCKS.getValue(rl);
            if (block != null) {
                String key = block.func_149739_a() + ".name";
                String s = I18n.func_135052_a(key);
                if (s != null && !s.equals(key)) return s;
            }
        } catch (Throwable ignored) {
        }
        return registry;
    }

    /**
     * Keys containing a colon are treated as registry names. Any other key is looked up directly
     * as a translation key, again falling back to the key itself when the lookup returns it
     * unchanged.
     */
    private static String localizeK(String k) {
        if (k == null || k.isEmpty() || "_".equals(k)) return k;
        if (!isClient()) return k;
        try {
            if (k.indexOf(':') >= 0) {
                return localizeRegistryName(k);
            }
            String s = I18n.func_135052_a(k);
            if (s != null && !s.equals(k)) return s;
        } catch (Throwable ignored) {
        }
        return k;
    }

    // 40 тиков = 2 секунды
    private static final long CONTAINER_BATCH_WINDOW_TICKS = 40L;
    private static final long CRAFT_BATCH_WINDOW_TICKS = 120L;
    /**
     * Measured from the craft's own tick, this is how long a CONTAINER_TAKE may still count as
     * spent on that craft; 300 ticks is 15 seconds.
     */
    private static final long CRAFT_CONSUME_WINDOW_TICKS = 300L;
    /**
     * How far past a put batch's last tick stripCraftResultPutNoise looks for a matching craft.
     */
    private static final long CRAFT_RESULT_PUT_LOOKAHEAD_TICKS = 300L;

    // смещение часа: тик 0 игрового дня соответствует 06:00
    private static final int TIME_OFFSET_HOURS = 6;

    /**
     * Returns an empty string for null or empty input, otherwise one table line per row with no
     * header. The batching windows stop at the first event whose tick is too far ahead, so events
     * out of tick order end a batch early.
     */
    public static String buildFeed(List<GlobalEvent> lastEvents, String playerName, String npcName) {
        if (lastEvents == null || lastEvents.isEmpty()) return "";

        // Missing names are replaced by placeholder tokens, which then appear literally in the
        // output.
        String pn = (playerName == null || playerName.isEmpty()) ? "#PlayerName#" : playerName;
        String nn = (npcName   == null || npcName.isEmpty())     ? "#NPCName#"   : npcName;


        List<Row> rows = new ArrayList<Row>();
        // Indices of CONTAINER_TAKE events already folded into a craft row. Both collectors skip
        // them, and the main loop drops them when it reaches them.
        HashSet<Integer> mergedIntoCraft = new HashSet<Integer>();

        int i = 0;
        while (i < lastEvents.size()) {
            GlobalEvent e = lastEvents.get(i);

            if (e == null || mergedIntoCraft.contains(i)) { i++; continue; }

            // 1) CRAFT_ITEM: объединяем с последующими CONTAINER_TAKE как "потрачено"
            if ("CRAFT_ITEM".equals(safeType(e.type))) {
                // The main loop resumes right after the craft. Takes merged into the craft row
                // are skipped later; every other event inside the window still gets its own row.
                CraftBatch cb = collectCraftBatch(lastEvents, i, mergedIntoCraft);
                rows.add(cb.toRow(pn, nn));
                // Recording the indices only after collecting keeps later crafts and container
                // batches from reusing these takes.
                mergedIntoCraft.addAll(cb.mergedIndices);
                i++;
                continue;
            }

            // 2) CONTAINER_PUT/TAKE: объединяем подряд идущие операции одного типа в одном месте
            if (isContainerOp(e)) {
                // A container batch consumes a run of matching events, so the loop jumps to
                // nextIndex instead of stepping by one.
                Batch batch = collectContainerBatch(lastEvents, i, mergedIntoCraft);

                // Если это CONTAINER_PUT, и вскоре был крафт этого предмета тем же игроком в том же месте,
                // убираем этот предмет из PUT.
                batch.stripCraftResultPutNoise(lastEvents, batch.nextIndex);

                // Stripping can remove every item, for example when a batch holds only a freshly
                // crafted result, and then no row is emitted at all.
                if (!batch.items.isEmpty()) rows.add(batch.toRow(pn));
                i = batch.nextIndex;
                continue;
            }

            // 3) Обычная строка
            rows.add(toRow(e, pn, nn));
            i++;
        }

        // Render
        StringBuilder sb = new StringBuilder(1024);
        for (Row r : rows) {
            if (r == null) continue;
            // Subject cells have passed through sanitize, so a pipe or newline inside them cannot
            // split the row.
            sb.append("| ").append(r.time)
                    .append(" | ").append(r.topic)
                    .append(" | ").append(r.subject)
                    .append(" | ").append(r.count)
                    .append(" |\n");
        }
        return sb.toString();
    }

    /**
     * Builds a single-event row. The subject prefers chat text, then the localized key, then "_".
     * The count is clamped to at least 1, so an event with n = 0 shows "1".
     */
    private static Row toRow(GlobalEvent e, String playerName, String npcName) {
        Row r = new Row();
        r.time = "<" + formatGameTime(e.t) + ">";

        String type = safeType(e.type);

        // Topic — имя игрока/NPC и локализованное описание действия
        r.topic = topicByType(type, playerName, npcName);

        String subject;
        if (e.text != null && !e.text.isEmpty()) subject = sanitize(e.text);
        else if (e.k != null && !e.k.isEmpty()) subject = sanitize(localizeK(e.k));
        else subject = "_";

        String count = String.valueOf(Math.max(1, e.n));

        // Low-health and low-hunger rows use a fixed localized subject and put the value in the
        // count with a unit; for example, n = 4 on HP_LOW gives "4 (HP)".
        if ("HP_LOW".equals(type)) {
            subject = I18n.func_135052_a("EventLogger.context.HP_LOW_2");
            count = Math.max(1, e.n) + " (HP)";
        } else if ("HUNGER_LOW".equals(type)) {
            subject = I18n.func_135052_a("EventLogger.context.HP_LOW_2");
            count = Math.max(1, e.n) + " (food)";
        }

        // Only kill events with n of 3 or more get the time-span suffix; smaller counts keep the
        // plain clamped number.
        if ("KILL_MOB".equals(type) && e.n >= 3) {
            count = e.n + " (за ~10 секунд)";
        }

        r.subject = subject;
        r.count = count;
        return r;
    }

    /**
     * Most topics are the player name followed by a localized phrase. Kill phrases wrap the name,
     * low-health and low-hunger phrases precede it, and NPC chat uses the NPC name. Weather uses
     * no name at all, and unknown types get a fixed Russian phrase.
     */
    private static String topicByType(String type, String playerName, String npcName) {
        switch (type) {
            // ---------- Игрок ----------
            case "BREAK_BLOCK":     return playerName + I18n.func_135052_a("EventLogger.context.BREAK_BLOCK");
            case "PLACE_BLOCK":     return playerName + I18n.func_135052_a("EventLogger.context.PLACE_BLOCK");
            case "MINE_RARE_ORE":   return playerName + I18n.func_135052_a("EventLogger.context.MINE_RARE_ORE");
            case "PICKUP_ITEM":     return playerName + I18n.func_135052_a("EventLogger.context.PICKUP_ITEM");
            case "USE_ITEM":        return playerName + I18n.func_135052_a("EventLogger.context.USE_ITEM");
            case "EAT_ITEM":        return playerName + I18n.func_135052_a("EventLogger.context.EAT_ITEM");
            case "USE_WORKSTATION": return playerName + I18n.func_135052_a("EventLogger.context.USE_WORKSTATION");
            case "CONTAINER_PUT":   return playerName + I18n.func_135052_a("EventLogger.context.CONTAINER_PUT");
            case "CONTAINER_TAKE":  return playerName + I18n.func_135052_a("EventLogger.context.CONTAINER_TAKE");
            case "CRAFT_ITEM":      return playerName + I18n.func_135052_a("EventLogger.context.CRAFT_ITEM");
            case "CRAFT_CONSUME":   return playerName + I18n.func_135052_a("EventLogger.context.CRAFT_CONSUME");
            case "SMELT_ITEM":      return playerName + I18n.func_135052_a("EventLogger.context.SMELT_ITEM");

            case "KILL_MOB":        return I18n.func_135052_a("EventLogger.context.KILL_MOB_1") + playerName + I18n.func_135052_a("EventLogger.context.KILL_MOB_2");
            case "HP_LOW":          return I18n.func_135052_a("EventLogger.context.HP_LOW") + playerName;
            case "HUNGER_LOW":      return I18n.func_135052_a("EventLogger.context.HUNGER_LOW") + playerName;
            case "PLAYER_CHAT":     return playerName + I18n.func_135052_a("EventLogger.context.PLAYER_CHAT");
            case "NPC_CHAT":       return npcName    + I18n.func_135052_a("EventLogger.context.NPC_CHAT");

            case "WEATHER_CHANGE":  return I18n.func_135052_a("EventLogger.context.WEATHER_CHANGE");

            // ---------- Fallback ----------
            default:                return playerName + " сделал действие";
        }
    }

    // ---------- Container batching ----------

    private static boolean isContainerOp(GlobalEvent e) {
        String t = safeType(e.type);
        return "CONTAINER_PUT".equals(t) || "CONTAINER_TAKE".equals(t);
    }

    /**
     * Grows a batch from startIndex while each following event has the same type, dimension, block
     * position and actor as the first and arrives within 40 ticks of the batch's latest tick.
     * Because the gap is measured from lastTick, puts at ticks 100, 130 and 165 all join, while a
     * next one at 210 ends the batch. Null and merged events are stepped over without breaking the
     * run.
     */
    private static Batch collectContainerBatch(List<GlobalEvent> events, int startIndex, HashSet<Integer> merged) {
        GlobalEvent first = events.get(startIndex);
        Batch b = new Batch(first);

        int i = startIndex + 1;
        while (i < events.size()) {
            GlobalEvent cur = events.get(i);
            if (cur == null || merged.contains(i)) { i++; continue; }

            // та же операция, то же место, тот же игрок и небольшой разрыв по времени
            if (!safeType(cur.type).equals(safeType(first.type))) break;
            if (cur.dim != first.dim || cur.x != first.x || cur.y != first.y || cur.z != first.z) break;
            if (!Objects.equals(cur.actor, first.actor)) break;
            if (cur.t - b.lastTick > CONTAINER_BATCH_WINDOW_TICKS) break;

            b.add(cur);
            i++;
        }

        // Points at the event that ended the batch, or at the list size.
        b.nextIndex = i;
        return b;
    }

    /**
     * Accumulated container puts or takes at one block by one actor, with a total for each item
     * key in first-seen order.
     */
    private static final class Batch {
        final String type;
        final int dim;
        final int x, y, z;
        final String actor;

        long lastTick;
        final LinkedHashMap<String, Integer> items = new LinkedHashMap<String, Integer>();
        int nextIndex;

        Batch(GlobalEvent first) {
            this.type = safeType(first.type);
            this.dim = first.dim;
            this.x = first.x; this.y = first.y; this.z = first.z;
            this.actor = first.actor;
            this.lastTick = first.t;
            add(first);
        }

        /**
         * Sums counts per key, mapping a null or empty key to "_" and clamping each count to at
         * least 1; two events for one key with n = 3 and n = 0 total 4.
         */
        void add(GlobalEvent e) {
            this.lastTick = Math.max(this.lastTick, e.t);
            String key = (e.k == null || e.k.isEmpty()) ? "_" : e.k;
            int add = Math.max(1, e.n);
            Integer prev = items.get(key);
            items.put(key, (prev == null) ? add : (prev + add));
        }

        /**
         * The row carries the batch's latest tick and lists items as "name xN" joined by "; ". It
         * always reports a count of 1 because the totals are already in the subject.
         */
        Row toRow(String playerName) {
            Row r = new Row();
            r.time = "<" + formatGameTime(lastTick) + ">";

            if ("CONTAINER_PUT".equals(type)) r.topic = playerName + I18n.func_135052_a("EventLogger.context.CONTAINER_PUT");
            else r.topic = playerName + I18n.func_135052_a("EventLogger.context.CONTAINER_TAKE");

            // subject: "Item x5; Block x1"
            StringBuilder sb = new StringBuilder();
            int c = 0;
            for (Map.Entry<String,Integer> en : items.entrySet()) {
                if (c++ > 0) sb.append("; ");
                String nice = localizeK(en.getKey());
                sb.append(sanitize(nice)).append(" x").append(en.getValue());
            }
            r.subject = (sb.length() == 0) ? "_" : sb.toString();
            r.count = "1";
            return r;
        }

        /**
         * Если это CONTAINER_PUT и рядом по времени был CRAFT_ITEM в ТОМ ЖЕ месте от того же
         * игрока, то результат крафта, который сразу закидывают обратно, не считаем CONTAINER_PUT.
         */
        void stripCraftResultPutNoise(List<GlobalEvent> all, int fromIndex) {
            // Take batches are left unchanged.
            if (!"CONTAINER_PUT".equals(type)) return;

            // соберём все craftedItem ключи рядом (по тому же координату/игроку) в окне
            HashSet<String> craftedSoon = new HashSet<String>();
            long windowEnd = lastTick + CRAFT_RESULT_PUT_LOOKAHEAD_TICKS;

            // Scans forward from the first event after the batch and stops at the first event
            // later than 300 ticks past the batch's last tick. Only CRAFT_ITEM events at the same
            // dimension, block and actor contribute their keys.
            for (int j = fromIndex; j < all.size(); j++) {
                GlobalEvent e = all.get(j);
                if (e == null) continue;
                if (e.t > windowEnd) break;

                if (!"CRAFT_ITEM".equals(safeType(e.type))) continue;
                if (e.dim != dim || e.x != x || e.y != y || e.z != z) continue;
                if (!Objects.equals(e.actor, actor)) continue;

                if (e.k != null && !e.k.isEmpty()) craftedSoon.add(e.k);
            }

            if (craftedSoon.isEmpty()) return;

            // Every item key that is crafted soon afterwards is dropped from the batch, whatever
            // its count.
            Iterator<Map.Entry<String,Integer>> it = items.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String,Integer> en = it.next();
                String key = en.getKey();
                if (key != null && craftedSoon.contains(key)) {
                    it.remove();
                }
            }
        }
    }

    // ---------- Craft/consume clustering ----------
    private static boolean isCraftItem(GlobalEvent e) {
        return "CRAFT_ITEM".equals(safeType(e.type));
    }

    /**
     * One craft plus the CONTAINER_TAKE events spent on it, tied to the crafted item's dimension,
     * block position and actor.
     */
    private static final class CraftBatch {
        final GlobalEvent craft;

        final String actor;
        final int dim;
        final int x, y, z;

        long lastTick;
        final String craftedKey;
        int craftedCount;

        final LinkedHashMap<String, Integer> consumed = new LinkedHashMap<String, Integer>();
        final HashSet<Integer> mergedIndices = new HashSet<Integer>();
        int nextIndex;

        CraftBatch(GlobalEvent craft) {
            this.craft = craft;
            this.actor = craft.actor;
            this.dim = craft.dim;
            this.x = craft.x; this.y = craft.y; this.z = craft.z;
            this.lastTick = craft.t;
            this.craftedKey = (craft.k == null) ? "_" : craft.k;
            this.craftedCount = Math.max(1, craft.n);
        }

        /**
         * Uses the same summing rule as Batch.add. lastTick moves to the latest take, so the row
         * shows when the crafting session ended.
         */
        void addConsumed(GlobalEvent e) {
            this.lastTick = Math.max(this.lastTick, e.t);
            String key = (e.k == null || e.k.isEmpty()) ? "_" : e.k;
            int add = Math.max(1, e.n);
            Integer prev = consumed.get(key);
            consumed.put(key, (prev == null) ? add : (prev + add));
        }

        /**
         * Without consumed items the subject is just the crafted name. Otherwise the localized
         * CRAFT_ITEM_2 text and a "name xN; ..." list follow it, with a closing parenthesis
         * appended after the list.
         */
        Row toRow(String playerName, String npcName) {
            Row r = new Row();
            r.time = "<" + formatGameTime(lastTick) + ">";
            r.topic = playerName + I18n.func_135052_a("EventLogger.context.CRAFT_CONSUME");

            // subject: "result" или "result" + CRAFT_ITEM_2 + "a x2; b x1)"
            String craftedNice = sanitize(localizeK(craftedKey));

            if (consumed.isEmpty()) {
                r.subject = craftedNice;
            } else {
                StringBuilder sb = new StringBuilder();
                int c = 0;
                for (Map.Entry<String, Integer> en : consumed.entrySet()) {
                    if (c++ > 0) sb.append("; ");
                    sb.append(sanitize(localizeK(en.getKey()))).append(" x").append(en.getValue());
                }
                r.subject = craftedNice + I18n.func_135052_a("EventLogger.context.CRAFT_ITEM_2") + sb + ")";
            }

            r.count = String.valueOf(Math.max(1, craftedCount));
            return r;
        }
    }

    /**
     * Collects takes that follow a craft within 300 ticks of the craft's tick, stopping at the
     * first event beyond that window. Events of other types, places or actors are skipped and do
     * not end the scan. A take of the crafted item itself is not counted as spent. Each absorbed
     * index is added to mergedIndices so that buildFeed can skip it later.
     */
    private static CraftBatch collectCraftBatch(List<GlobalEvent> events, int craftIndex, HashSet<Integer> merged) {
        GlobalEvent craft = events.get(craftIndex);
        CraftBatch b = new CraftBatch(craft);

        int i = craftIndex + 1;
        while (i < events.size()) {
            GlobalEvent cur = events.get(i);
            if (cur == null || merged.contains(i)) { i++; continue; }

            if (cur.t - craft.t > CRAFT_CONSUME_WINDOW_TICKS) break;

            String t = safeType(cur.type);

            // Берём только CONTAINER_TAKE (это основной случай "крафтового" поглощения)
            if (!"CONTAINER_TAKE".equals(t)) { i++; continue; }
            if (cur.dim != craft.dim) { i++; continue; }
            if (cur.x != craft.x || cur.y != craft.y || cur.z != craft.z) { i++; continue; }
            if (!Objects.equals(cur.actor, craft.actor)) { i++; continue; }

            // если это тот же предмет, что получился — не считаем потреблением
            if (cur.k != null && cur.k.equals(b.craftedKey)) { i++; continue; }

            b.addConsumed(cur);
            b.mergedIndices.add(i);
            i++;
        }

        // buildFeed ignores this for crafts and only steps past the craft itself.
        b.nextIndex = i;
        return b;
    }

    // ---------- Time conversion ----------
    private static String formatGameTime(long totalWorldTicks) {
        // A game day is 24000 ticks spread over 86400 seconds, so one tick is 3.6 seconds. Tick
        // 1000 gives 3600 seconds, which is hour 1 and becomes "07:00:00" after the six-hour
        // offset. Tick 18000 gives hour 18, which wraps to "00:00:00".
        int dayTicks = (int)(totalWorldTicks % 24000L);
        int secOfDay = (int)Math.floor(dayTicks * 86400.0 / 24000.0);
        int h = secOfDay / 3600;
        int m = (secOfDay % 3600) / 60;
        int s = (secOfDay % 60);

        h = (h + TIME_OFFSET_HOURS) % 24;

        return two(h) + ":" + two(m) + ":" + two(s);
    }

    /**
     * Pads single digits with a leading zero, giving two digits for values from 0 to 99.
     */
    private static String two(int v) { return (v < 10 ? "0" : "") + v; }

    /**
     * Null becomes "_". Pipes and line breaks are replaced so a value cannot add columns or lines
     * to the table, and then surrounding spaces are trimmed.
     */
    private static String sanitize(String s) {
        if (s == null) return "_";
        return s.replace("|", "/").replace("\n", " ").replace("\r", " ").trim();
    }

    /**
     * A null type compares as empty, matches no known type and falls to the default topic.
     */
    private static String safeType(String t) {
        return (t == null) ? "" : t.trim();
    }

    /**
     * One rendered line of the feed, with each field a ready-made cell.
     */
    private static final class Row {
        String time;
        String topic;
        String subject;
        String count;
    }

    private static class CraftBuffer {
        long startTick;
        String craftedItem;
        int craftedCount;
        Map<String, Integer> consumed = new HashMap<>();
    }
    private final Map<UUID, CraftBuffer> craftBuffer = new HashMap<>();
}
