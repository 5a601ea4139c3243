package com.RenteLor.entities.NPC_Modul;

import com.RenteLor.Config.GiftConfigHandler;
import com.RenteLor.Config.GiftDetails;
import com.RenteLor.entities.NPC_Modul.AI.exploration.VisionHandler;
import com.RenteLor.entities.NPC_Modul.AI.guard.AIGuardPatrolVillage;
import com.RenteLor.events.GuardJusticeManager;
import com.RenteLor.events.NARRATOR.NarratorEvent;
import com.RenteLor.events.NARRATOR.impl.EventTreasureHunt;
import com.RenteLor.items.ItemLetter;
import com.RenteLor.network.STORE_GPT.GPT_Loader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityCreeper;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.monster.EntitySpider;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.ITickable;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class NPC_Main extends EntityCreature implements IEntityAdditionalSpawnData, ITickable {
    private static final DataParameter<Boolean> IS_COMPANION = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private static final DataParameter<Integer> ATTACK_TIMER = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);
    private static final int ATTACK_DURATION = 6;
    
    // DATENVERWALTUNG
    private NPCInventory inventory;
    private VisionHandler hostileMobVisionHandler;
    private int narratorQuestProgress = 0;
    private NarratorEvent activeNarratorEvent = null;

    private int attackTimerServer = 0;
    @SideOnly(Side.CLIENT)
    private int attackTimerClient = 0;
    @SideOnly(Side.CLIENT)
    private int attackTimerClientPrev = 0;

    private BlockPos homePosition;
    private boolean hasHome;
    private boolean isCompanionMode;
    private boolean companionMode;

    // --- ITEM HANDLING ---

    private boolean processCargo(EntityItem itemEntity) {
        ItemStack stack = itemEntity.func_92059_d();
        if (stack.func_190926_b()) return false;

        if (stack.func_77973_b() instanceof ItemLetter && stack.func_77942_o()) {
            String targetName = stack.func_77978_p().func_74779_i("TargetNPC");
            if (this.func_70005_c_().equalsIgnoreCase(targetName)) {
                String content = stack.func_77978_p().func_74779_i("LetterText");
                itemEntity.func_70106_y();
                this.dropReward("COURIER");
                final String letterContent = content;
                final NPC_Main npcRef = this; 
                // The request runs on its own thread so the tick is not blocked while waiting for
                // the reply. The letter is already removed and the reward dropped, so a failed
                // request still counts as a delivery.
                new Thread(() -> {
                    try {
                        JsonArray messages = new JsonArray();
                        JsonObject sys = new JsonObject();
                        sys.addProperty("role", "system");
                        String promptTemplate = I18n.func_74838_a("gpt.prompt.courier");
                        promptTemplate = promptTemplate.replace("\\n", "\n");
                        sys.addProperty("content", String.format(promptTemplate, npcRef.func_70005_c_(), npcRef.getProfessionName(), letterContent));
                        messages.add(sys);
                        GPT_Loader loader = new GPT_Loader();
                        String response = loader.sendRequest(messages);
                        final String cleanResponse = response.replace("```json", "").replace("```", "").replace("\n", " ").trim();
                        // The reply is handed back as a task so the player lookup and chat happen
                        // outside the worker thread.
                        npcRef.field_70170_p.func_73046_m().func_152344_a(() -> {
                            List<EntityPlayer> players =
                                npcRef.field_70170_p.func_72872_a(EntityPlayer.class,
                                npcRef.func_174813_aQ().func_186662_g(15.0));
                            for (EntityPlayer p : players) {
                                p.func_145747_a(new TextComponentString(
                                    TextFormatting.YELLOW + npcRef.func_70005_c_() + ": " +
                                    TextFormatting.WHITE + cleanResponse));
                            }
                        });
                    } catch (Exception e) { e.printStackTrace(); }
                }).start();
                return true;
            } else {
                // A letter for another NPC is only announced to a player within 5 blocks.
                // Returning false leaves the letter on the ground.
                EntityPlayer p = field_70170_p.func_72890_a(this, 5.0D);
                if(p!=null && !field_70170_p.field_72995_K) {
                    p.func_145747_a(new TextComponentString(func_70005_c_() + ": " + String.format(I18n.func_74838_a("npc.chat.courier_wrong"), targetName)));
                }
                return false;
            }
        }

        // Narrator Quests
        if (this.activeNarratorEvent != null) {
            String type = this.activeNarratorEvent.type;
            if ("REQUEST_ITEM".equals(type) || "MINER_REQUEST".equals(type)) {
                // Prefers "item_id" and falls back to "item"; likewise "amount" before "quantity".
                String requiredItem = this.activeNarratorEvent.questParams.getOrDefault("item_id", this.activeNarratorEvent.questParams.get("item"));
                String amountRaw = this.activeNarratorEvent.questParams.getOrDefault("amount", this.activeNarratorEvent.questParams.get("quantity"));
                
                if (requiredItem != null && amountRaw != null) {
                    try {
                        // Only the part before the first dot is parsed, so "12.0" becomes 12. A
                        // malformed amount lands in the catch below and the item goes on to normal
                        // pickup.
                        int requiredTotal = Integer.parseInt(amountRaw.split("\\.")[0]);
                        String currentItemName = stack.func_77973_b().getRegistryName().toString();
                        
                        // This is a substring match on the registry name, so any item whose name
                        // contains the required id is accepted.
                        if (currentItemName.contains(requiredItem)) {
                            int countInHand = stack.func_190916_E();
                            // If the quest is already satisfied (stillNeeded <= 0), the item falls
                            // through to inventory pickup. For example, with 10 required, 7
                            // delivered and 5 thrown, 3 are taken, the stack shrinks to 2 and the
                            // event completes.
                            int stillNeeded = requiredTotal - this.narratorQuestProgress;
                            
                            if (stillNeeded > 0) {
                                int taken = Math.min(countInHand, stillNeeded);
                                this.narratorQuestProgress += taken;

                                if (taken < countInHand) { stack.func_190918_g(taken); } 
                                else { itemEntity.func_70106_y(); }

                                if (this.narratorQuestProgress >= requiredTotal) { this.completeActiveEvent(); }
                                return true;
                            }
                        }
                    } catch (Exception e) { System.err.println("NARRATOR Logic Error: " + e.getMessage()); }
                }
            } else if ("TREASURE_HUNT".equals(type)) {
                String itemName = stack.func_77973_b().getRegistryName().toString();
                // Any item whose registry name contains "locked_chest" finishes the hunt.
                if (itemName.contains("locked_chest")) {
                    itemEntity.func_70106_y(); 
                    EventTreasureHunt.completeHunt(this);
                    this.completeActiveEvent();
                    return true;
                }
            }
        }

        // --- INVENTORY HANDLING ---
        
        int before = stack.func_190916_E();
        // A copy is inserted so the ground stack stays untouched until the outcome is known. For
        // example, with 64 thrown and 20 left over, collected is 44 and the ground stack is
        // replaced by the remainder.
        ItemStack remainder = insertStackToInventory(stack.func_77946_l());
        int after = remainder.func_190926_b() ? 0 : remainder.func_190916_E();
        int collected = before - after;

        if (collected > 0) {
            animateItemCollect(itemEntity, collected);
            playPickupSound();
        }

        if (after == 0) {
            itemEntity.func_70106_y();
            return true;
        }
        // Nothing fit: return false and leave the entity as it is.
        if (after != before) {
            itemEntity.func_92058_a(remainder);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the gift is accepted and consumed. Rejected gifts stay on the ground
     * but are flagged, so the NPC reacts to them only once.
     */
    private boolean processGift(EntityItem itemEntity) {
        if (itemEntity == null || itemEntity.field_70128_L) return false;
        NBTTagCompound tag = itemEntity.getEntityData();
        if (tag == null) return false;
        if (tag.func_74767_n("MetaNPC_GiftHandled")) return false;

        ItemStack stack = itemEntity.func_92059_d();
        if (stack.func_190926_b()) return false;

        GiftDetails details = GiftConfigHandler.getGiftDetails(stack, this);
        UUID giverId = null;
        // If reading the single UUID tag throws, the giver is rebuilt from two long tags. With no
        // giver, all replies are silently skipped.
        try {
            giverId = tag.func_186857_a("MetaNPC_GiftFrom");
        } catch (Throwable ignored) {
            // Fallback: giver UUID stored as two separate long tags
            if (tag.func_150297_b("MetaNPC_GiftFromMost", 4) && tag.func_150297_b("MetaNPC_GiftFromLeast", 4)) {
                giverId = new UUID(tag.func_74763_f("MetaNPC_GiftFromMost"), tag.func_74763_f("MetaNPC_GiftFromLeast"));
            }
        }
        EntityPlayer giver = giverId != null ? field_70170_p.func_152378_a(giverId) : null;

        if (details == null) {
            String negative = I18n.func_74838_a("npc.gift.invalid_item");
            if (giver != null) giver.func_145747_a(new TextComponentString(func_70005_c_() + ": " + negative));
            tag.func_74757_a("MetaNPC_GiftHandled", true);
            return false;
        }

        if (!canReceiveGift()) {
            String limit = I18n.func_74838_a("npc.gift.limit_reached");
            if (giver != null) giver.func_145747_a(new TextComponentString(func_70005_c_() + ": " + limit));
            tag.func_74757_a("MetaNPC_GiftHandled", true);
            return false;
        }

        // Reputation changes before the counter increments, so the gift that reaches the limit
        // still counts.
        modifyReputation(details.getReputation());

        String positive = I18n.func_74838_a(details.getPositiveReaction());
        if (giver != null) giver.func_145747_a(new TextComponentString(func_70005_c_() + ": " + positive));

        animateItemCollect(itemEntity, stack.func_190916_E());
        playPickupSound();
        itemEntity.func_70106_y();

        incrementGiftCounter();
        playPickupSound();
        return true;
    }

    /**
     * Mutates `in` and returns whatever did not fit, or the empty stack when everything was
     * stored. The first pass tops up matching stacks; only then are empty slots used.
     */
    private ItemStack insertStackToInventory(ItemStack in) {
        if (in.func_190926_b()) return ItemStack.field_190927_a;
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            ItemStack slot = inventory.func_70301_a(i);
            if (!slot.func_190926_b() && ItemStack.func_179545_c(slot, in) && ItemStack.func_77970_a(slot, in)) {
                // The cap is the smaller of the inventory limit and the item's own limit; for
                // example, 64 and 16 give 16.
                int max = Math.min(inventory.func_70297_j_(), slot.func_77976_d());
                int can = max - slot.func_190916_E();
                if (can > 0) {
                    int to = Math.min(can, in.func_190916_E());
                    slot.func_190917_f(to);
                    in.func_190918_g(to);
                    inventory.func_70296_d();
                    if (in.func_190926_b()) return ItemStack.field_190927_a;
                }
            }
        }
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            ItemStack slot = inventory.func_70301_a(i);
            if (slot.func_190926_b()) {
                int max = Math.min(inventory.func_70297_j_(), in.func_77976_d());
                int to = Math.min(max, in.func_190916_E());
                ItemStack put = in.func_77946_l();
                put.func_190920_e(to);
                inventory.func_70299_a(i, put);
                in.func_190918_g(to);
                inventory.func_70296_d();
                if (in.func_190926_b()) return ItemStack.field_190927_a;
            }
        }
        return in;
    }

    private void playPickupSound() {
        // The pitch is (a - b) * 0.7 + 1 with a and b in [0, 1), so it lies between 0.3 and 1.7.
        field_70170_p.func_184148_a(null, field_70165_t, field_70163_u, field_70161_v,
                SoundEvents.field_187638_cR, SoundCategory.PLAYERS, 0.2F,
                ((field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.7F + 1.0F));
    }

    // --- ANIMATION ---

    public void startAttackAnim(int ticks) {
        // A non-positive length falls back to ATTACK_DURATION (6 ticks). The synced value is only
        // written when field_72995_K is false.
        if (ticks <= 0) ticks = ATTACK_DURATION;
        this.attackTimerServer = ticks;
        if (!field_70170_p.field_72995_K) field_70180_af.func_187227_b(ATTACK_TIMER, ticks);
    }

    @SideOnly(Side.CLIENT)
    public float getAttackAnimProgress(float partialTicks) {
        // Interpolates between the last two client timer values; for example, t = 3 gives progress
        // 0.5, and t >= 6 gives 0.
        float t = attackTimerClientPrev + (attackTimerClient - attackTimerClientPrev) * partialTicks;
        if (t <= 0.0F) return 0.0F;
        return Math.min(1.0F, Math.max(0.0F, 1.0F - (t / (float) ATTACK_DURATION)));
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_70103_a(byte id) {
        // Ids 4 and 6 are handled here and return early, so super never receives them.
        if (id == 4) {
            this.field_184622_au = EnumHand.MAIN_HAND;
            this.field_82175_bq = true;
            this.field_70732_aI = 0.0F;
            this.field_70733_aJ = 0.0F;
            this.field_110158_av = 0;
            return;
        }
        if (id == 6) {
            this.field_82175_bq = false;
            this.field_70732_aI = 0.0F;
            this.field_70733_aJ = 0.0F;
            this.field_110158_av = 0;
            return;
        }
        super.func_70103_a(id);
    }

    public void meta_forceEquipSword() {
        if (field_70170_p.field_72995_K) return;
        // Only an empty hand is filled; an existing item is never replaced.
        if (func_184582_a(EntityEquipmentSlot.MAINHAND).func_190926_b()) {
            func_184201_a(EntityEquipmentSlot.MAINHAND, new ItemStack(Items.field_151040_l));
            func_184642_a(EntityEquipmentSlot.MAINHAND, 0.0F);
        }
    }

    public void meta_forceUnequipMainhand() {
        if (field_70170_p.field_72995_K) return;
        if (!func_184582_a(EntityEquipmentSlot.MAINHAND).func_190926_b()) {
            func_184201_a(EntityEquipmentSlot.MAINHAND, ItemStack.field_190927_a);
        }
    }

    protected int func_82166_i() {
        return 6;
    }

    @Override
    public EnumHandSide func_184591_cq() {
        return EnumHandSide.RIGHT;
    }

    private void detectHostileMobs() {
        List<EntityLivingBase> visibleEntities = hostileMobVisionHandler.getVisibleEntities();
        for (EntityLivingBase entity : visibleEntities) {
            // Prüfe auf Zombie, Skeleton oder Spinne
            if (entity instanceof EntityZombie ||
                entity instanceof EntitySkeleton ||
                entity instanceof EntitySpider) {
                // Zielt auf den ersten gefundenen feindlichen Mob
                this.func_70624_b((EntityMob) entity);
                // Targets only the first Zombie, Skeleton or Spider found in vision order.
                break; 
            }
        }
    }
 
    @Override
    protected void func_110147_ax() {

        // Each attribute is registered if absent and otherwise has its base value overwritten, so
        // these values apply whether or not the superclass registered them.
        super.func_110147_ax();

        if (func_110148_a(SharedMonsterAttributes.field_111267_a) == null) {
            func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111267_a).func_111128_a(20.0D);
        } else {
            func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(20.0D);
        }

        // Bewegungsgeschwindigkeit auf 0.5 setzen
        if (func_110148_a(SharedMonsterAttributes.field_111263_d) == null) {
            func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111263_d).func_111128_a(0.5D);
        } else {
            func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.5D);
        }

        // Angriffsschaden auf 4.0 setzen
        if (func_110148_a(SharedMonsterAttributes.field_111264_e) == null) {
            func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(4.0D);
        } else {
            func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(4.0D);
        }

        if (func_110148_a(SharedMonsterAttributes.field_111265_b) == null) {
            func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111265_b).func_111128_a(80.0D);
        } else {
            func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(80.0D);
        }
    }

    @Override
    public boolean func_70652_k(Entity entityIn) {

        if (entityIn instanceof EntityPlayer) {
        	EntityPlayer p = (EntityPlayer) entityIn;
        
            // ✅ Nur Guards und Banditen dürfen angreifen
            boolean isGuard = this.isGuard();
            boolean isBandit = this.getNPCClass() == NPC_Class.BANDIT;
            if (!isGuard && !isBandit) return false;

            // ✅ Guards greifen nur an, wenn der Spieler gesucht wird
            if (isGuard && !GuardJusticeManager.get().isPlayerWantedForNpc(p, this)) return false;

            // NPC bewaffnen
            if (this.func_184614_ca().func_190926_b()
                    || this.func_184614_ca().func_77973_b() != Items.field_151040_l) {
                this.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151040_l));
            }

            // The fallback of 4 is used when the attribute is missing or not positive.
            float damage = 4.0F;
            IAttributeInstance attackAttr = this.func_110148_a(SharedMonsterAttributes.field_111264_e);
            if (attackAttr != null) {
                damage = (float) attackAttr.func_111126_e();
                if (damage <= 0.0F) damage = 4.0F;
            }

            boolean hit = p.func_70097_a(DamageSource.func_76358_a(this), damage);
            if (hit) {
                this.func_174815_a(this, p);
            }

            return hit;
        }

        if (entityIn instanceof EntityZombie || entityIn instanceof EntitySkeleton || entityIn instanceof EntitySpider
                || entityIn instanceof EntityCreeper) {
            // Against these mobs, the main hand is always replaced with a new sword, even if one
            // is already held.
            this.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151040_l));

            float damage = 4.0F;
            IAttributeInstance attackAttr = this.func_110148_a(SharedMonsterAttributes.field_111264_e);
            if (attackAttr != null) {
                damage = (float) attackAttr.func_111126_e();
                if (damage <= 0.0F) damage = 4.0F;
            }

            boolean hit = entityIn.func_70097_a(DamageSource.func_76358_a(this), damage);
            if (hit) {
                this.func_174815_a(this, entityIn);
            }

            return hit;
        }

        // Any other entity is never attacked, and false is returned.
        return false;
    }

    /**
     * The first point is the home or, without one, the current position. Only the first
     * AIGuardPatrolVillage task contributes a path, so the list may hold a single point.
     */
    public List<BlockPos> getPatrolPoints() {
        List<BlockPos> points = new ArrayList<>();

        // Home als erstes Basis (kann null sein)
        if (this.func_180486_cf() != null) {
            points.add(this.func_180486_cf());
        } else if (this.func_180425_c() != null) {
            points.add(this.func_180425_c());
        }

        // Optionale Patrol Task-Punkte (kann null sein)
        for (EntityAITasks.EntityAITaskEntry entry : this.field_70714_bg.field_75782_a) {
            if (entry.field_75733_a instanceof AIGuardPatrolVillage) {
                AIGuardPatrolVillage patrolTask = (AIGuardPatrolVillage) entry.field_75733_a;
                List<BlockPos> path = patrolTask.getCurrentPath();
                if (path != null && !path.isEmpty()) {
                    points.addAll(path);
                }
                break;
            }
        }

        return points;
    }

    public boolean setHome(World world, BlockPos position) {
        // Rejects null, y <= 0 and the zero position, and returns false without touching the
        // existing home.
        if (position == null || position.func_177956_o() <= 0 || isZeroPos(position)) {
            return false;
        }

        this.homePosition = position.func_185334_h();
        this.hasHome = true;
        return true;
    }

    public void spawnSetHome(World world, BlockPos position) {
        // Unlike setHome, an invalid position clears any existing home.
        if (position == null || position.func_177956_o() <= 0 || isZeroPos(position)) {
            this.homePosition = null;
            this.hasHome = false;
            return;
        }

        this.homePosition = position.func_185334_h();
        this.hasHome = true;
    }

    @Override
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, IEntityLivingData livingdata) {

        IEntityLivingData data = super.func_180482_a(difficulty, livingdata);

        // The home is taken from the spawn position, and only when field_72995_K is false.
        if (!field_70170_p.field_72995_K) {
            this.spawnSetHome(this.field_70170_p, this.func_180425_c());
            initializeNPC(this.field_70170_p);
        }

        return data;
    }

    // True if the area around the position contains both a door and a solid full block
    private boolean isInRoomWithDoor(World world, BlockPos position) {
        boolean hasDoor = false;
        boolean hasWall = false;
        int radius = 5;

        // Scans an 11 x 4 x 11 box (484 positions), from one block below to two above.
        for (BlockPos.MutableBlockPos checkPos : BlockPos.func_177975_b(position.func_177982_a(-radius, -1, -radius),
                position.func_177982_a(radius, 2, radius))) {
            IBlockState state = world.func_180495_p(checkPos);
            if (state.func_177230_c() instanceof BlockDoor) {
                hasDoor = true;
            }

            if (state.func_185917_h()) {
                hasWall = true;
            }
        }

        return hasDoor && hasWall;
    }

    public BlockPos func_180486_cf() {
        return homePosition;
    }

    public boolean func_110175_bO() {
        return hasHome;
    }

    public void setCompanionMode(boolean companionMode) {
        this.companionMode = companionMode;
        this.field_70180_af.func_187227_b(IS_COMPANION, companionMode);

        // Both task lists are cleared before func_184651_r so that tasks from the previous mode do
        // not remain alongside the new ones.
        this.field_70714_bg.field_75782_a.clear();
        this.field_70715_bh.field_75782_a.clear();

        this.func_184651_r();
    }

    public boolean isCompanionMode() {
        // If reading the synced flag fails, the plain field set in setCompanionMode is used
        // instead.
        try {
            if (this.field_70180_af == null)
                return false;
            return (Boolean) this.field_70180_af.func_187225_a(IS_COMPANION);
        } catch (Throwable t) {
            return this.companionMode;
        }
    }

}
