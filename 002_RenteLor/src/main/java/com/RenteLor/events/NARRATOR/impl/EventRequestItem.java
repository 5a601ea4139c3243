/*
 * Builds an item-request quest for an NPC. generate first picks a random item stack from a table
 * keyed by the NPC's class, then asks a chat model through GPT_Loader to write the quest around
 * that item. It parses the JSON reply into a NarratorEvent and overwrites the type and item
 * parameters, so the quest always matches the locally chosen stack rather than anything the model
 * wrote. Any failure in the request or parsing makes generate return null. execute is later called
 * with that event; it only logs and, on the server side, sends a status byte for the NPC.
 */
package com.RenteLor.events.NARRATOR.impl;

import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.NARRATOR.INarratorModule;
import com.RenteLor.events.NARRATOR.NarratorEvent;
import com.RenteLor.network.STORE_GPT.GPT_Loader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Random;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.translation.I18n;

/**
 * Implements the two-step module contract: generate produces the event data, and execute acts on
 * data passed back in, which need not be the same object generate returned.
 */
public class EventRequestItem implements INarratorModule {

    /**
     * A single Gson instance is reused for every parse, which works because Gson holds no per-call
     * state.
     */
    private static final Gson GSON = new Gson();
    /**
     * One GPT_Loader is shared by all instances and calls, and its sendRequest is the only network
     * step in this class.
     */
    private static final GPT_Loader gptLoader = new GPT_Loader();
    /**
     * The shared generator supplies both the base amount and the table row in
     * chooseItemByProfession, so each call draws two numbers from it.
     */
    private static final Random RAND = new Random();

    /**
     * Returns either an event whose type and questParams are always filled, or null when the model
     * call or parsing fails, so callers must handle null. generate waits for sendRequest's result
     * within the same call.
     */
    @Override
    public NarratorEvent generate(EntityPlayer player, NPC_Main npc) {
        // 1. Выбираем предмет исходя из профы
        ItemStack questItem = chooseItemByProfession(npc.getNpcClass());

        // The registry name is what ends up in questParams as item_id, so the quest is keyed by a
        // language-independent id. The localized display name is only used for the prompt and the
        // log.
        String regName = questItem.func_77973_b().getRegistryName().toString(); // например "minecraft:diamond"
        // The localized name is what the model sees, so the generated text names the item in the
        // client's language.
        String displayName = questItem.func_82833_r(); // "Алмаз"
        // The count set in chooseItemByProfession ranges from 1 to 15. For example, a base of 3 on
        // an amount + 5 row gives 8, which is passed to the prompt and later stored as "8".
        int amount = questItem.func_190916_E();

        // 2. Формируем промт
        JsonArray messages = new JsonArray();

        // Системный промт
        JsonObject sys = new JsonObject();
        // The system template receives six arguments in order: NPC name, profession name, display
        // name, amount, amount, display name. The template decides which of them it uses. The
        // replace turns literal backslash-n pairs from the language entry into real line breaks.
        // Because this formatting runs before the try block, a template needing more arguments
        // than supplied throws out of generate instead of returning null.
        sys.addProperty("role", "system");
        // ВАЖНО: Тут мы используем I18n для промта самого Нарратора
        sys.addProperty("content", String.format(I18n.func_74838_a("gpt.prompt.req_item_sys").replace("\\n", "\n"),
                npc.func_70005_c_(),
                npc.getProfessionName(),
                displayName, amount, amount, // Подставляем имя, профессию, предмет и количество
                displayName));
        // The system message must be added before the user message, since the array order is the
        // conversation order sent to the model.
        messages.add(sys);

        // Юзерский промт (Описание ситуации)
        JsonObject user = new JsonObject();
        // The user message carries only the situation, the player name and biome id. The item
        // details already live in the system message.
        user.addProperty("role", "user");
        // The template gets the player's name and the registry name of the biome at the player's position.
        user.addProperty("content", String.format(I18n.func_74838_a("gpt.prompt.req_item_user"),
                player.func_70005_c_(),
                player.field_70170_p.func_180494_b(player.func_180425_c()).getRegistryName().toString()
        ));
        messages.add(user);

        // Everything from the network call to filling in the event shares one try block. A null
        // reply, a reply without braces, and a Gson syntax error all end in the same stack trace
        // and null result.
        try {
            // Logged before the request, so the chosen item shows up even if the request later
            // fails.
            System.out.println("[RequestModule] Generating quest for item: " + displayName + " x" + amount);
            String jsonRaw = gptLoader.sendRequest(messages);

            // Turning a null reply into an exception routes it through the same catch as every
            // other failure.
            if (jsonRaw == null) throw new Exception("Ответ GPT = null");

            // Чистка ответа от мусора markdown (```json ... ```)
            jsonRaw = jsonRaw.replace("```json", "").replace("```", "").trim();
            // The first opening brace and the last closing brace bracket the outermost object,
            // dropping any prose around it. For example, 'Here you go: {"a":1} Enjoy' becomes
            // '{"a":1}'.
            int start = jsonRaw.indexOf("{");
            int end = jsonRaw.lastIndexOf("}");

            // start > end covers replies such as '} text {', where both braces exist but in the
            // wrong order. A missing brace on either side gives -1.
            if (start == -1 || end == -1 || start > end) {
                throw new Exception("Нейросеть не вернула JSON: " + jsonRaw);
            }
            // end + 1 is needed because substring's end index is exclusive; without it the closing
            // brace would be cut off and parsing would fail.
            jsonRaw = jsonRaw.substring(start, end + 1);

            // Парсим в NarratorEvent
            NarratorEvent event = GSON.fromJson(jsonRaw, NarratorEvent.class);

            // Keeps the field assignments below from failing if Gson yields null, so a parse that
            // produces nothing still becomes an empty event.
            if (event == null) event = new NarratorEvent();

            // 3. ЖЕСТКО заполняем данные о квесте через нарратора

            event.type = "REQUEST_ITEM"; // Тип для гейма
            // The model may leave questParams out of its JSON, so the map is created here before
            // the forced entries are written.
            if (event.questParams == null) event.questParams = new HashMap<>();

            // put replaces any item_id or amount the model supplied, so the stored parameters
            // always equal the stack chosen at the start of generate. The amount is stored as a
            // string, e.g. "8".
            event.questParams.put("item_id", regName);
            event.questParams.put("amount", String.valueOf(amount));

            // 4. Возвращаем событие
            return event;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * data.questParams is dereferenced without a null check. Events from generate always have it,
     * but other sources of data must supply the map too. A missing item_id is logged as "???".
     */
    @Override
    public void execute(EntityPlayer player, NPC_Main npc, NarratorEvent data) {
        // Логируем в консоль
        String item = data.questParams.getOrDefault("item_id", "???");
        System.out.println("[RequestModule] Started quest: Bring " + item);

        // Только на сервере: рассылаем клиентам статус сущности 12
        if (npc != null && !npc.field_70170_p.field_72995_K) {
            // Guarded by the null check on npc and the world's remote flag, so a client-side call
            // only logs and sends nothing.
            npc.field_70170_p.func_72960_a(npc, (byte) 12);
        }
    }

    /**
     * Логика выбора предмета
     */
    private ItemStack chooseItemByProfession(NPC_Class npcClass) {
        // nextInt(5) returns 0 to 4, so the base amount is 1 to 5. The rows below add fixed
        // offsets of up to 10 to it, or ignore it and use 1.
        int amount = 1 + RAND.nextInt(5); // от 1 до 5 штук
        // choice is 0 to 9. Cases 0 to 8 take one value each and default takes only 9, so each
        // class has ten rows of equal chance.
        int choice = RAND.nextInt(10);

        // A null class is handled before the switch, which would otherwise throw on a null enum.
        // It yields the same item and count as the final default branch.
        if (npcClass == null) return new ItemStack(Items.field_151044_h, amount);

        // Each class listed below has its own ten-row table. Any class not listed falls through to
        // the default at the end.
        switch (npcClass) {
            case BAKER:
                switch (choice) {
                    // Each row either scales with the base amount plus an offset or fixes the
                    // count at 1. For example, with base 2 this row gives 7, and the fixed rows
                    // give 1 whatever the base.
                    case 0: return new ItemStack(Items.field_151015_O, amount + 5);
                    case 1: return new ItemStack(Items.field_151102_aT, amount + 3);
                    case 2: return new ItemStack(Items.field_151110_aK, amount);
                    case 3: return new ItemStack(Items.field_151117_aB, 1);
                    case 4: return new ItemStack(Items.field_151131_as, 1);
                    case 5: return new ItemStack(Items.field_151034_e, amount);
                    case 6: return new ItemStack(Items.field_151014_N, amount + 4);
                    case 7: return new ItemStack(Items.field_151054_z, amount);
                    case 8: return new ItemStack(Items.field_151168_bH, amount + 2);
                    // default here is reached only when choice is 9.
                    default: return new ItemStack(Items.field_151153_ao, 1);
                }
            case FARMER:
                switch (choice) {
                    // Offsets in this table range from +1 to +5, so counts run from 2 to 10 except
                    // the plain amount rows and the single fixed row.
                    case 0: return new ItemStack(Items.field_151014_N, amount + 5);
                    case 1: return new ItemStack(Items.field_151172_bF, amount + 2);
                    case 2: return new ItemStack(Items.field_151174_bG, amount + 2);
                    case 3: return new ItemStack(Items.field_151081_bc, amount + 2);
                    case 4: return new ItemStack(Items.field_151080_bb, amount + 2);
                    case 5: return new ItemStack(Items.field_185163_cU, amount + 2);
                    case 6: return new ItemStack(Items.field_151103_aS, amount + 1);
                    case 7: return new ItemStack(Items.field_151034_e, amount);
                    case 8: return new ItemStack(Items.field_151116_aA, amount);
                    default: return new ItemStack(Items.field_151131_as, 1);
                }
            case MINER:
                switch (choice) {
                    // With +5 the count is 6 to 10. Rows with a count of 1 give the same quantity
                    // regardless of the base draw.
                    case 0: return new ItemStack(Items.field_151044_h, amount + 5);
                    case 1: return new ItemStack(Items.field_151043_k, amount);
                    case 2: return new ItemStack(Items.field_151035_b, 1);
                    case 3: return new ItemStack(Items.field_151042_j, amount + 1);
                    case 4: return new ItemStack(Items.field_151145_ak, amount + 2);
                    // The +6 offset makes this the largest row in the miner table, 7 to 11.
                    case 5: return new ItemStack(Items.field_151137_ax, amount + 6);
                    case 6: return new ItemStack(Items.field_151045_i, 1);
                    case 7: return new ItemStack(Items.field_151166_bC, 1);
                    case 8: return new ItemStack(Items.field_151055_y, amount + 5);
                    default: return new ItemStack(Items.field_151129_at, 1);
                }
            case GUARD:
                switch (choice) {
                    case 0: return new ItemStack(Items.field_151116_aA, amount + 2);
                    case 1: return new ItemStack(Items.field_151032_g, amount + 10);
                    case 2: return new ItemStack(Items.field_151083_be, amount + 3);
                    case 3: return new ItemStack(Items.field_151040_l,  1);
                    case 4: return new ItemStack(Items.field_185159_cQ,  1);
                    case 5: return new ItemStack(Items.field_151042_j, amount);
                    case 6: return new ItemStack(Items.field_151103_aS, amount + 1);
                    case 7: return new ItemStack(Items.field_151007_F, amount + 2);
                    case 8: return new ItemStack(Items.field_151168_bH, amount + 3);
                    // Unlike most tables, the default row here still scales, giving 3 to 7.
                    default: return new ItemStack(Items.field_151034_e, amount + 2);
                }

            case BLACKSMITH: // Кузнец
                switch (choice) {
                    // +6 makes this row 7 to 11.
                    case 0: return new ItemStack(Items.field_151044_h, amount + 6);
                    case 1: return new ItemStack(Items.field_151042_j, amount + 1);
                    case 2: return new ItemStack(Items.field_151145_ak, amount + 2);
                    case 3: return new ItemStack(Items.field_151055_y, amount + 5);
                    case 4: return new ItemStack(Items.field_151129_at, 1);
                    case 5: return new ItemStack(Items.field_151043_k, amount);
                    // +8 gives 9 to 13, the largest count in the blacksmith table.
                    case 6: return new ItemStack(Items.field_191525_da, amount + 8);
                    case 7: return new ItemStack(Items.field_151045_i, 1);
                    case 8: return new ItemStack(Items.field_151116_aA, amount);
                    default: return new ItemStack(Items.field_151007_F, amount + 1);
                }
            case ARMOURER: // Броник
                switch (choice) {
                    case 0: return new ItemStack(Items.field_151116_aA, amount + 3);
                    case 1: return new ItemStack(Items.field_151042_j, amount + 1);
                    case 2: return new ItemStack(Items.field_151044_h, amount + 4);
                    case 3: return new ItemStack(Items.field_151043_k, amount);
                    case 4: return new ItemStack(Items.field_151045_i, 1);
                    case 5: return new ItemStack(Items.field_179555_bs, amount + 2);
                    case 6: return new ItemStack(Items.field_151007_F, amount + 1);
                    case 7: return new ItemStack(Items.field_191525_da, amount + 5);
                    case 8: return new ItemStack(Items.field_151074_bl, amount + 5);
                    // amount + 0 equals the base amount, 1 to 5.
                    default: return new ItemStack(Items.field_151145_ak, amount + 0);
                }
            case ALCHEMIST: // Алхимик
                switch (choice) {
                    // The alchemist table mixes scaled rows with three fixed single-item rows at
                    // cases 4, 5 and default.
                    case 0: return new ItemStack(Items.field_151069_bo, amount + 2);
                    case 1: return new ItemStack(Items.field_151070_bp, amount);
                    case 2: return new ItemStack(Items.field_151016_H, amount + 1);
                    case 3: return new ItemStack(Items.field_151102_aT, amount + 3);
                    case 4: return new ItemStack(Items.field_151064_bs, 1);
                    case 5: return new ItemStack(Items.field_151073_bk, 1);
                    case 6: return new ItemStack(Items.field_151065_br, amount);
                    case 7: return new ItemStack(Items.field_151114_aO, amount + 2);
                    case 8: return new ItemStack(Items.field_151137_ax, amount + 4);
                    default: return new ItemStack(Items.field_151123_aH, 1);
                }

            case ENCHANTER: // Чародей
                switch (choice) {
                    // The only plain base-amount row in this table besides cases 3 and 7, giving 1
                    // to 5.
                    case 0: return new ItemStack(Items.field_151122_aG, amount);
                    case 1: return new ItemStack(Items.field_151121_aF, amount + 5);
                    case 2: return new ItemStack(Items.field_151079_bi, 1);
                    case 3: return new ItemStack(Items.field_151116_aA, amount);
                    case 4: return new ItemStack(Items.field_151102_aT, amount + 2);
                    case 5: return new ItemStack(Items.field_151128_bU, amount + 3);
                    case 6: return new ItemStack(Items.field_151114_aO, amount + 2);
                    case 7: return new ItemStack(Items.field_151008_G, amount);
                    case 8: return new ItemStack(Items.field_179556_br, 1);
                    default: return new ItemStack(Items.field_151123_aH, 1);
                }

            case ADVENTURER: // Авантюрист
                switch (choice) {
                    // Cases 2, 6 and 8 are fixed at 1, so three of ten adventurer draws ignore the
                    // base amount.
                    case 0: return new ItemStack(Items.field_151103_aS, amount + 2);
                    case 1: return new ItemStack(Items.field_151007_F, amount + 3);
                    case 2: return new ItemStack(Items.field_151111_aL, 1);
                    case 3: return new ItemStack(Items.field_151032_g, amount + 5);
                    case 4: return new ItemStack(Items.field_151008_G, amount + 2);
                    case 5: return new ItemStack(Items.field_151145_ak, amount + 1);
                    case 6: return new ItemStack(Items.field_179556_br, 1);
                    case 7: return new ItemStack(Items.field_151070_bp, amount);
                    case 8: return new ItemStack(Items.field_151113_aN, 1);
                    default: return new ItemStack(Items.field_151116_aA, amount);
                }

            case FORESTER: // Лесоруб
                switch (choice) {
                    // +10 gives 11 to 15, tying the largest count in the method.
                    case 0: return new ItemStack(Items.field_151055_y, amount + 10);
                    case 1: return new ItemStack(Items.field_151034_e, amount + 2);
                    case 2: return new ItemStack(Items.field_151145_ak, amount + 2);
                    case 3: return new ItemStack(Items.field_151036_c, 1);
                    case 4: return new ItemStack(Items.field_151116_aA, amount);
                    case 5: return new ItemStack(Items.field_151007_F, amount + 1);
                    case 6: return new ItemStack(Items.field_151008_G, amount + 3);
                    case 7: return new ItemStack(Items.field_151103_aS, amount + 1);
                    case 8: return new ItemStack(Items.field_151044_h, amount + 2);
                    // The default fixed row gives a single item when choice is 9.
                    default: return new ItemStack(Items.field_151053_p, 1);
                }

            case GOLEM_COLLECTOR: // Сборщик големов
                switch (choice) {
                    case 0: return new ItemStack(Items.field_151042_j, amount + 2);
                    case 1: return new ItemStack(Items.field_151137_ax, amount + 5);
                    // +8 gives 9 to 13.
                    case 2: return new ItemStack(Items.field_151126_ay, amount + 8);
                    case 3: return new ItemStack(Items.field_191525_da, amount + 6);
                    case 4: return new ItemStack(Items.field_151114_aO, amount + 2);
                    case 5: return new ItemStack(Items.field_151128_bU, amount + 2);
                    case 6: return new ItemStack(Items.field_151145_ak, amount + 1);
                    case 7: return new ItemStack(Items.field_151055_y, amount + 3);
                    case 8: return new ItemStack(Items.field_151119_aD, amount + 4);
                    default: return new ItemStack(Items.field_151007_F, amount + 2);
                }

            case PRIEST:
                switch (choice) {
                    // Cases 0 and 1 both add 5, giving 6 to 10.
                    case 0: return new ItemStack(Items.field_151121_aF, amount + 5);
                    case 1: return new ItemStack(Items.field_151074_bl, amount + 5);
                    case 2: return new ItemStack(Items.field_151073_bk, 1);
                    case 3: return new ItemStack(Items.field_151122_aG, amount);
                    case 4: return new ItemStack(Items.field_151043_k, amount);
                    case 5: return new ItemStack(Items.field_151079_bi, 1);
                    case 6: return new ItemStack(Items.field_151128_bU, amount + 2);
                    case 7: return new ItemStack(Items.field_151114_aO, amount + 1);
                    case 8: return new ItemStack(Items.field_151137_ax, amount + 2);
                    default: return new ItemStack(Items.field_151045_i, 1);
                }

            case SHEPHERD: // Шепхерд
                switch (choice) {
                    case 0: return new ItemStack(Items.field_151007_F, amount + 4);
                    case 1: return new ItemStack(Items.field_151015_O, amount + 5);
                    // Cases 2 and 3 are fixed at 1, and the default is also fixed at 1.
                    case 2: return new ItemStack(Items.field_151058_ca, 1);
                    case 3: return new ItemStack(Items.field_151097_aZ, 1);
                    case 4: return new ItemStack(Items.field_151014_N, amount + 3);
                    case 5: return new ItemStack(Items.field_151034_e, amount);
                    case 6: return new ItemStack(Items.field_151116_aA, amount);
                    case 7: return new ItemStack(Items.field_151055_y, amount + 5);
                    case 8: return new ItemStack(Items.field_151103_aS, amount + 1);
                    default: return new ItemStack(Items.field_151131_as, 1);
                }

            case STONEMASON: // Каменьщик
                switch (choice) {
                    // +5 gives 6 to 10, the largest row in the stonemason table.
                    case 0: return new ItemStack(Items.field_151119_aD, amount + 5);
                    case 1: return new ItemStack(Items.field_151145_ak, amount + 3);
                    case 2: return new ItemStack(Items.field_151118_aC, amount + 4);
                    case 3: return new ItemStack(Items.field_151044_h, amount + 3);
                    case 4: return new ItemStack(Items.field_151035_b, 1);
                    case 5: return new ItemStack(Items.field_151055_y, amount + 4);
                    case 6: return new ItemStack(Items.field_151042_j, amount);
                    case 7: return new ItemStack(Items.field_151137_ax, amount + 2);
                    case 8: return new ItemStack(Items.field_151128_bU, amount + 3);
                    default: return new ItemStack(Items.field_151043_k, amount);
                }
            case AWAKENED: // Просветленный
                switch (choice) {
                    // Rows 4, 6, 7 and default are fixed at 1, the most fixed rows of any table.
                    case 0: return new ItemStack(Items.field_151079_bi, amount);
                    case 1: return new ItemStack(Items.field_151137_ax, amount + 5);
                    case 2: return new ItemStack(Items.field_151128_bU, amount + 3);
                    case 3: return new ItemStack(Items.field_151114_aO, amount + 2);
                    case 4: return new ItemStack(Items.field_151073_bk, 1);
                    case 5: return new ItemStack(Items.field_151065_br, amount);
                    case 6: return new ItemStack(Items.field_151064_bs, 1);
                    case 7: return new ItemStack(Items.field_151045_i, 1);
                    case 8: return new ItemStack(Items.field_151122_aG, amount + 1);
                    default: return new ItemStack(Items.field_151153_ao, 1);
                }
            case PHARMACIST: // Фармацевт
                switch (choice) {
                    // +3 gives 4 to 8.
                    case 0: return new ItemStack(Items.field_151069_bo, amount + 3);
                    case 1: return new ItemStack(Items.field_151060_bw, 1);
                    case 2: return new ItemStack(Items.field_151114_aO, amount + 2);
                    case 3: return new ItemStack(Items.field_151137_ax, amount + 4);
                    case 4: return new ItemStack(Items.field_151102_aT, amount + 3);
                    case 5: return new ItemStack(Items.field_151070_bp, amount);
                    case 6: return new ItemStack(Items.field_179556_br, 1);
                    case 7: return new ItemStack(Items.field_151064_bs, 1);
                    // Five of this table's ten rows, cases 1, 6, 7, 8 and default, are fixed at 1.
                    case 8: return new ItemStack(Items.field_151150_bK, 1);
                    default: return new ItemStack(Items.field_151073_bk, 1);
                }
            case MONEYMAN:
                switch (choice) {
                    case 0: return new ItemStack(Items.field_151166_bC, amount);
                    case 1: return new ItemStack(Items.field_151043_k, amount + 1);
                    // +10 gives 11 to 15.
                    case 2: return new ItemStack(Items.field_151121_aF, amount + 10);
                    case 3: return new ItemStack(Items.field_151074_bl, amount + 8);
                    case 4: return new ItemStack(Items.field_151045_i, 1);
                    case 5: return new ItemStack(Items.field_151042_j, amount + 2);
                    case 6: return new ItemStack(Items.field_151044_h, amount + 4);
                    case 7: return new ItemStack(Items.field_151122_aG, amount);
                    case 8: return new ItemStack(Items.field_151116_aA, amount + 1);
                    // Reached only when choice is 9, giving 6 to 10.
                    default: return new ItemStack(Items.field_151119_aD, amount + 5);
                }


            // Catches every enum value without its own case. It ignores choice, so those classes
            // always get the same item with a count of 1 to 5.
            default: // Остальные профессии
                return new ItemStack(Items.field_151044_h, amount); // Дефолт
        }
    }
}
