package com.RenteLor.entities.NPC_Modul;
import com.RenteLor.entities.NPC_Modul.AI.sleep.BedClaimRegistry;
import com.RenteLor.network.STORE_GPT.GPT_Loader;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;
import net.minecraft.block.BlockBed;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.entity.monster.EntityVindicator;
import net.minecraft.entity.monster.EntityWitch;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityWolf;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.init.PotionTypes;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.potion.PotionUtils;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;

/**
 * NPC entity holding a three-state "protect" event (idle, waves, potion request) and a night
 * bed-sleep routine. Server-side work is gated on the world not being remote.
 */
public class NPC_Main extends EntityCreature implements IEntityAdditionalSpawnData, ITickable
{
    private NPC_Class npcClass;
    private UUID uniqueID;

    private BlockPos assignedBedHead = null;
    private int assignedBedDim = 0;
    private boolean isSleepingNow = false;
    private boolean isBedSleeping = false;
    private long lastSleepTick = 0L;
    private int bedNavFailTicks = 0;

    private boolean surfaceMineEnabled = false;
    private static final DataParameter<Boolean> SURFACE_MINE_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private static final DataParameter<Boolean> BED_SLEEPING_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);

    private boolean isCompanionMode;
    private int protectEventState = 0;
    private int protectWaveCount = 0;
    private int protectWaveTimer = 0;
    private BlockPos lastBossPos = null;
    private boolean narratorMiningActive = false;
    private int protectPrepTimer = 0;
    private boolean protectHelpPhraseSaid = false;
    private boolean protectPotionPhraseSaid = false;

    // State 1: wait for a player nearby; 2: preparation, then enemy waves; 3: waves done, potion requested
    private void tickProtectEvent() {
        if (!field_70170_p.field_72995_K) {
            if (protectEventState == 0) return;
            if (protectEventState == 1) {
                // Clearing the path keeps the NPC in place while waiting, except while it is
                // riding.
                if (!func_184218_aH()) func_70661_as().func_75499_g();
                EntityPlayer player = field_70170_p.func_72890_a(this, 8.0);
                if (player != null) {
                    // 120 ticks of preparation is about 6 seconds before the first wave. The help
                    // phrase is re-armed so it fires once per start.
                    protectEventState = 2; protectWaveTimer = 0; protectPrepTimer = 120; protectHelpPhraseSaid = false;
                }
            } else if (protectEventState == 2) {
                if (protectPrepTimer > 0) {
                    protectPrepTimer--;
                    // The flag is set before the dialogue call, so only one request thread starts
                    // during the whole preparation.
                    if (!protectHelpPhraseSaid) { protectHelpPhraseSaid = true; runProtectHelpDialogue(); }
                    return;
                }
                protectWaveTimer--;
                List<EntityLiving> enemies = field_70170_p.func_175647_a(EntityLiving.class, func_174813_aQ().func_186662_g(60.0), entity -> _lambda$tickProtectEvent$13(entity));
                // The last position seen for the tagged boss is kept so the potion drops where the
                // boss died, not where the NPC stands.
                for (EntityLiving e : enemies) { if (e.func_184216_O().contains("NarratorBoss")) lastBossPos = e.func_180425_c(); }
                boolean enemiesAlive = !enemies.isEmpty();

                // Once a second (every 20 ticks), enemies with no target are aimed at the nearest
                // player within 50 blocks, or at this NPC if there is none. Enemies that already
                // have a target keep it.
                if (field_70173_aa % 20 == 0 && enemiesAlive) {
                    EntityLivingBase target = field_70170_p.func_72890_a(this, 50.0);
                    if (target == null) target = this;
                    for (EntityLiving enemy : enemies) {
                        if (enemy.func_70638_az() == null) {
                            enemy.func_70624_b(target); enemy.func_70661_as().func_75497_a(target, 1.2);
                        }
                    }
                }
                // A new wave comes when the field is clear or the 600-tick (30 s) timer runs out,
                // up to 3 waves. The return skips the end check on the tick a wave spawns.
                if ((!enemiesAlive || protectWaveTimer <= 0) && protectWaveCount < 3) {
                    spawnProtectWave(); protectWaveCount++; protectWaveTimer = 30 * 20; return;
                }
                // After the third wave the event ends when all enemies are dead or 200 ticks past
                // the timer, i.e. at most 800 ticks (40 s) after that wave spawned. Survivors are
                // removed.
                if (protectWaveCount >= 3 && (!enemiesAlive || protectWaveTimer < -200)) {
                    for (EntityLiving e : enemies) e.func_70106_y();
                    // Health is set through the superclass method, so any override in this class
                    // is bypassed.
                    protectEventState = 3; super.func_70606_j(10.0F); protectPotionPhraseSaid = false;
                    BlockPos dropPos = lastBossPos != null ? lastBossPos : func_180425_c();
                    spawnQuestPotion(dropPos);
                }
            } else if (protectEventState == 3) {
                if (!protectPotionPhraseSaid) { protectPotionPhraseSaid = true; runProtectPotionDialogue(); }
                // While the potion is requested, health is held at half a point below maximum, so
                // the NPC never shows as fully healed.
                if (func_110143_aJ() >= func_110138_aP()) func_70606_j(func_110138_aP() - 0.5F);
                if (field_70173_aa % 100 == 0) {
                    // Entity status byte 2 is broadcast every 100 ticks (5 s) while in this state.
                    field_70170_p.func_72960_a(this, (byte)2);
                    if (field_70170_p.field_72995_K) {}
                }
            }
        }
    }

    private void spawnProtectWave() {
        boolean isDay = field_70170_p.func_72935_r();
        int count = 2 + field_70170_p.field_73012_v.nextInt(2);
        boolean isFinalWave = (protectWaveCount == 2);
        EntityLivingBase target = field_70170_p.func_72890_a(this, 50.0);
        BlockPos playerPos = target != null ? target.func_180425_c() : null;
        if (target == null) target = this;
        int totalSpawns = isFinalWave ? count + 1 : count;
        for (int i = 0; i < totalSpawns; i++) {
            EntityLiving mob = null;
            if (isFinalWave && i == totalSpawns - 1) {
                mob = new EntityWitch(field_70170_p); mob.func_184211_a("NarratorBoss");
            } else if (isDay) {
                if (field_70170_p.field_73012_v.nextBoolean()) {
                    EntityWolf wolf = new EntityWolf(field_70170_p); wolf.func_70916_h(true);
                    // Vanilla target tasks are cleared so the angry wolf hunts players and NPCs
                    // instead of keeping its default targeting.
                    wolf.field_70715_bh.field_75782_a.clear();
                    wolf.field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(wolf, false));
                    wolf.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(wolf, EntityPlayer.class, true));
                    wolf.field_70715_bh.func_75776_a(3, new EntityAINearestAttackableTarget(wolf, NPC_Main.class, true));
                    mob = wolf;
                } else {
                    mob = new EntityVindicator(field_70170_p);
                }
            } else {
                EntityZombie zombie = new EntityZombie(field_70170_p);
                zombie.func_184201_a(EntityEquipmentSlot.HEAD, new ItemStack(Items.field_151024_Q));
                mob = zombie;
            }
            if (mob != null) {
                BlockPos spawnPos = null;
                // Up to 20 tries on a ring 8 to 15 blocks from the NPC. Each try scans from 3
                // below to 4 above the NPC's height for two non-solid blocks over a solid one.
                for (int tryIdx = 0; tryIdx < 20; tryIdx++) {
                    double angle = field_70170_p.field_73012_v.nextDouble() * Math.PI * 2.0;
                    double dist = 8.0 + field_70170_p.field_73012_v.nextDouble() * 7.0;
                    int tx = (int)(field_70165_t + Math.cos(angle) * dist); int tz = (int)(field_70161_v + Math.sin(angle) * dist);
                    int startY = (int)field_70163_u; BlockPos p = null;
                    for (int dy = -3; dy <= 4; dy++) {
                        BlockPos check = new BlockPos(tx, startY + dy, tz);
                        if (!field_70170_p.func_180495_p(check).func_185904_a().func_76220_a() && !field_70170_p.func_180495_p(check.func_177984_a()).func_185904_a().func_76220_a() && field_70170_p.func_180495_p(check.func_177977_b()).func_185904_a().func_76220_a()) { p = check; break; }
                    }
                    // Squared distance 64 means a spawn must be at least 8 blocks from the nearest
                    // player. With no player, any found spot is accepted.
                    if (p != null && (playerPos == null || !(p.func_177951_i(playerPos) < 64.0))) { spawnPos = p; break; }
                }
                // Fallback spot is one block up and within ±2 blocks on X and Z of the NPC, with
                // no solidity check.
                if (spawnPos == null) spawnPos = func_180425_c().func_177982_a(field_70170_p.field_73012_v.nextInt(5) - 2, 1, field_70170_p.field_73012_v.nextInt(5) - 2);
                mob.func_70107_b(spawnPos.func_177958_n() + 0.5, spawnPos.func_177956_o(), spawnPos.func_177952_p() + 0.5);
                mob.func_184211_a("NarratorEnemy");
                // Follow range 64 lets the mob keep tracking a target out to the 60-block radius
                // used to gather enemies.
                mob.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(64.0);
                mob.func_70624_b(target); if (mob instanceof EntityMob) ((EntityMob)mob).func_70604_c(target);
                mob.func_70661_as().func_75497_a(target, 1.2); field_70170_p.func_72838_d(mob);
            }
        }
    }

    private void runProtectHelpDialogue() {
        // The player is resolved before the thread starts. With no player within 15 blocks, no
        // request is made.
        EntityPlayer player = field_70170_p.func_72890_a(this, 15.0); if (player == null) return;
        new java.lang.Thread(() -> {
            try {
                com.google.gson.JsonArray messages = new com.google.gson.JsonArray();
                com.google.gson.JsonObject sys = new com.google.gson.JsonObject(); sys.addProperty("role", "system");
                String persona = String.format(I18n.func_74838_a("gpt.prompt.protect_persona"), func_70005_c_(), getProfessionName(), getArchetype().getName());
                sys.addProperty("content", String.format(I18n.func_74838_a("gpt.prompt.protect_help").replace("\\n", "\n"), persona));
                messages.add(sys); GPT_Loader gpt = new GPT_Loader(); String res = gpt.sendRequest(messages);
                System.out.println("[ProtectStart RAW]: " + res);
                String fallbackText = I18n.func_74838_a("npc.chat.protect_help");
                if (res == null) res = "{\"chat_message\": \"" + fallbackText + "\"}";
                else {
                    // Code fences are stripped and the text is cut from the first "{" to the last
                    // "}". Any other shape falls back to the localized phrase.
                    res = res.replace("```json", "").replace("```", "").trim();
                    int start = res.indexOf("{"), end = res.lastIndexOf("}");
                    if (start != -1 && end != -1 && start <= end) res = res.substring(start, end + 1);
                    else res = "{\"chat_message\": \"" + fallbackText + "\"}";
                }
                com.RenteLor.events.NARRATOR.NarratorEvent data = new com.google.gson.Gson().fromJson(res, com.RenteLor.events.NARRATOR.NarratorEvent.class);
                // A reply that parses but has no chat message also falls back to the localized
                // phrase.
                String text = data != null && data.chatMessage != null ? data.chatMessage : fallbackText;
                field_70170_p.func_73046_m().func_152344_a(() -> player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + this.func_70005_c_() + ": " + TextFormatting.WHITE + text)));
                String memoryLogContext = I18n.func_74838_a("npc.memory.protect_help");
                // The spoken line is stored in temporary memory under its own event tag.
                com.RenteLor.network.GPT_Modul.Memory.ConversationTurn turn = new com.RenteLor.network.GPT_Modul.Memory.ConversationTurn(memoryLogContext, text, "PROTECT_HELP"); com.RenteLor.network.GPT_Modul.Memory.TempMemoryStore.appendSummary(this, java.util.Collections.singletonList(turn));
            } catch (Exception e) { System.err.println("[ProtectStart] Ошибка генерации диалога: " + e.getMessage()); }
        }).start();
    }

    private void runProtectPotionDialogue() {
        EntityPlayer player = field_70170_p.func_72890_a(this, 15.0); if (player == null) return;
        new java.lang.Thread(() -> {
            try {
                com.google.gson.JsonArray messages = new com.google.gson.JsonArray();
                com.google.gson.JsonObject sys = new com.google.gson.JsonObject(); sys.addProperty("role", "system");
                String persona = String.format(I18n.func_74838_a("gpt.prompt.protect_persona"), func_70005_c_(), getProfessionName(), getArchetype().getName());
                sys.addProperty("content", String.format(I18n.func_74838_a("gpt.prompt.protect_potion").replace("\\n", "\n"), persona));
                messages.add(sys); GPT_Loader gpt = new GPT_Loader(); String res = gpt.sendRequest(messages);
                String fallbackText = I18n.func_74838_a("npc.chat.protect_potion");
                if (res == null) res = "{\"chat_message\": \"" + fallbackText + "\"}";
                else {
                    res = res.replace("```json", "").replace("```", "").trim();
                    int start = res.indexOf("{"), end = res.lastIndexOf("}");
                    if (start != -1 && end != -1 && start <= end) res = res.substring(start, end + 1);
                    else res = "{\"chat_message\": \"" + fallbackText + "\"}";
                }
                com.RenteLor.events.NARRATOR.NarratorEvent data = new com.google.gson.Gson().fromJson(res, com.RenteLor.events.NARRATOR.NarratorEvent.class);
                String text = data != null && data.chatMessage != null ? data.chatMessage : fallbackText;
                field_70170_p.func_73046_m().func_152344_a(() -> player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + this.func_70005_c_() + ": " + TextFormatting.WHITE + text)));
                String memoryLogContext = I18n.func_74838_a("npc.memory.protect_potion");
                com.RenteLor.network.GPT_Modul.Memory.ConversationTurn turn = new com.RenteLor.network.GPT_Modul.Memory.ConversationTurn(memoryLogContext, text, "PROTECT_POTION_REQUEST"); com.RenteLor.network.GPT_Modul.Memory.TempMemoryStore.appendSummary(this, java.util.Collections.singletonList(turn));
            } catch (Exception e) { e.printStackTrace(); }
        }).start();
    }

    private void runProtectFinalDialogue(EntityPlayer player) {
        if (player == null) return;
        new java.lang.Thread(() -> {
            try {
                com.google.gson.JsonArray messages = new com.google.gson.JsonArray();
                com.google.gson.JsonObject sys = new com.google.gson.JsonObject(); sys.addProperty("role", "system");
                String persona = String.format(I18n.func_74838_a("gpt.prompt.protect_persona"), func_70005_c_(), getProfessionName(), getArchetype().getName());
                sys.addProperty("content", String.format(I18n.func_74838_a("gpt.prompt.protect_thanks").replace("\\n", "\n"), persona));
                messages.add(sys); GPT_Loader gpt = new GPT_Loader(); String res = gpt.sendRequest(messages);
                String fallbackText = I18n.func_74838_a("npc.chat.protect_thanks");
                if (res == null) res = "{\"chat_message\": \"" + fallbackText + "\"}";
                else {
                    res = res.replace("```json", "").replace("```", "").trim();
                    int start = res.indexOf("{"), end = res.lastIndexOf("}");
                    if (start != -1 && end != -1 && start <= end) res = res.substring(start, end + 1);
                    else res = "{\"chat_message\": \"" + fallbackText + "\"}";
                }
                com.RenteLor.events.NARRATOR.NarratorEvent data = new com.google.gson.Gson().fromJson(res, com.RenteLor.events.NARRATOR.NarratorEvent.class);
                String text = data != null && data.chatMessage != null ? data.chatMessage : fallbackText;
                field_70170_p.func_73046_m().func_152344_a(() -> player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + this.func_70005_c_() + ": " + TextFormatting.WHITE + text)));
                String memoryLogContext = I18n.func_74838_a("npc.memory.protect_thanks");
                com.RenteLor.network.GPT_Modul.Memory.ConversationTurn turn = new com.RenteLor.network.GPT_Modul.Memory.ConversationTurn(memoryLogContext, text, "PROTECT_COMPLETED"); com.RenteLor.network.GPT_Modul.Memory.TempMemoryStore.appendSummary(this, java.util.Collections.singletonList(turn));
            } catch (Exception e) { e.printStackTrace(); }
        }).start();
    }

    private void spawnQuestPotion(BlockPos pos) {
        // A null position falls back to the NPC's own position. The item is given the default
        // pickup delay and made glowing.
        if (pos == null) pos = func_180425_c();
        ItemStack potion = new ItemStack(Items.field_185155_bH); PotionUtils.func_185188_a(potion, PotionTypes.field_185250_v);
        EntityItem entityItem = new EntityItem(field_70170_p, pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, potion);
        entityItem.func_174869_p(); entityItem.func_184195_f(true); field_70170_p.func_72838_d(entityItem);
    }

    /**
     * Turning narrator mining on also forces surface mining on and syncs it. Turning it off leaves
     * surface mining as it was.
     */
    public void setNarratorMining(boolean active) { this.narratorMiningActive = active; if (active) { surfaceMineEnabled = true; if (!field_70170_p.field_72995_K) field_70180_af.func_187227_b(SURFACE_MINE_DP, true); } }
    public boolean isNarratorMining() { return this.narratorMiningActive; }

    @Nullable
    private BlockPos getBedFootForHead(BlockPos bedHead)
    {
        if (bedHead == null) return null;
        IBlockState stHead = field_70170_p.func_180495_p(bedHead);
        if (!(stHead.func_177230_c() instanceof BlockBed)) return null;
        if (stHead.func_177229_b(BlockBed.field_176472_a) != BlockBed.EnumPartType.HEAD) return null;
        for (EnumFacing d : EnumFacing.field_176754_o) {
            BlockPos p = bedHead.func_177972_a(d);
            IBlockState st = field_70170_p.func_180495_p(p);
            if (st.func_177230_c() instanceof BlockBed && st.func_177229_b(BlockBed.field_176472_a) == BlockBed.EnumPartType.FOOT) return p;
        }
        EnumFacing f = stHead.func_177229_b(BlockBed.field_185512_D);
        return bedHead.func_177972_a(f.func_176734_d());
    }

    private void positionOnBed(BlockPos bedHead)
    {
        IBlockState st = field_70170_p.func_180495_p(bedHead);
        if (!(st.func_177230_c() instanceof BlockBed) || st.func_177229_b(BlockBed.field_176472_a) != BlockBed.EnumPartType.HEAD) return;
        BlockPos foot = getBedFootForHead(bedHead); if (foot == null) return;
        double hx = bedHead.func_177958_n() + 0.5, hz = bedHead.func_177952_p() + 0.5;
        double fx = foot.func_177958_n() + 0.5, fz = foot.func_177952_p() + 0.5;
        double midX = (hx + fx) * 0.5, midZ = (hz + fz) * 0.5;
        // Unit step from the foot toward the head. Moving one step back from the midpoint lands on
        // the foot's outer edge. For example, head centre Z 5.5 and foot centre 6.5 give midpoint
        // 6.0 and a result of 7.0.
        double ux = Math.signum(hx - fx), uz = Math.signum(hz - fz);
        double cx = midX + ux * -1.0, cz = midZ + uz * -1.0;
        // 0.5625 is the bed's top surface (9/16 of a block) above the foot block.
        double y = foot.func_177956_o() + 0.5625;
        func_70634_a(cx, y, cz);
        EnumFacing f = st.func_177229_b(BlockBed.field_185512_D);
        // Yaw is turned 180° from the bed's facing and wrapped into [0, 360). All three yaw fields
        // are set so body and head agree.
        float yaw = f.func_185119_l() + 180.0F; if (yaw >= 360.0F) yaw -= 360.0F;
        field_70177_z = yaw; field_70761_aq = yaw; field_70759_as = yaw;
    }

    public boolean isGuard() { return this.npcClass == NPC_Class.GUARD; }

    /**
     * Clients read the synced parameter. The server reads the field, which only
     * setBedSleepingSynced keeps in step with it.
     */
    public boolean isBedSleeping() { return field_70170_p != null && field_70170_p.field_72995_K ? field_70180_af.func_187225_a(BED_SLEEPING_DP) : this.isBedSleeping; }
    private void setBedSleepingSynced(boolean val) { this.isBedSleeping = val; if (!field_70170_p.field_72995_K) field_70180_af.func_187227_b(BED_SLEEPING_DP, val); }

    private void tickSleepRoutine() {
        // Guards, ambush, companion, following and waiting states never sleep and are woken at
        // once.
        if (isGuard()) { if (isSleepingNow) wakeUp(true); return; }
        if (isAmbushMode()) { if (isSleepingNow) wakeUp(true); return; }
        if (isCompanionMode() || isFollowingPlayer() || isWaitingForPlayer()) { if (isSleepingNow) wakeUp(true); return; }
        boolean isNight = !field_70170_p.func_72935_r(); long now = field_70170_p.func_82737_E();
        // The routine runs at most once per 20 world ticks, so the counters below count checks,
        // not ticks.
        if (now - lastSleepTick < 20L) return; lastSleepTick = now;
        if (isNight) { if (isSleepingNow) { maintainSleep(); return; } startNightSleep(); }
        else if (isSleepingNow) wakeUp(true);
    }

    private void startNightSleep() {
        if (!isAssignedBedValidHere()) {
            BlockPos center = func_180486_cf() != null ? func_180486_cf() : func_180425_c();
            BlockPos found = findNearestFreeBed(field_70170_p, center, 40);
            // A bed is assigned only if the registry claim succeeds, so two NPCs never hold the
            // same claimed bed. The position is made immutable before it is stored.
            if (found != null && BedClaimRegistry.claim(uniqueID, found)) { assignedBedHead = found.func_185334_h(); assignedBedDim = field_71093_bK; }
        }
        // With no valid bed after searching 40 blocks around home (or the current position), the
        // fallback sleep is used.
        if (!isAssignedBedValidHere()) { safeSleepFallback(); return; }
        // The distance is squared, so 6.0 means within about 2.4 blocks.
        if (func_174831_c(assignedBedHead) <= 6.0) { placeOnBedAndSleep(assignedBedHead); return; }
        BlockPos approach = computeBedApproach(assignedBedHead);
        if (approach != null) {
            boolean moving = func_70661_as().func_75492_a(approach.func_177958_n() + 0.5, approach.func_177956_o(), approach.func_177952_p() + 0.5, 1.05);
            if (!moving || func_70661_as().func_75500_f()) bedNavFailTicks++; else bedNavFailTicks = 0;
            // 60 failed checks at 20 ticks each is about a minute of failed pathing before the NPC
            // is placed on the bed directly.
            if (bedNavFailTicks >= 60) { placeOnBedAndSleep(assignedBedHead); bedNavFailTicks = 0; }
        } else placeOnBedAndSleep(assignedBedHead);
    }

}
