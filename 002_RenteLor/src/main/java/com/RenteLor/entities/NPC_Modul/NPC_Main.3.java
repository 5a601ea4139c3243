package com.RenteLor.entities.NPC_Modul;
import com.RenteLor.Core.RenteLor;
import com.RenteLor.events.NARRATOR.NarratorBridge;
import com.RenteLor.events.NARRATOR.NarratorEvent;
import com.RenteLor.events.NARRATOR.SavedNPCManager;
import com.RenteLor.network.DialogGPT;
import com.RenteLor.network.PacketSyncNPCState;
import com.RenteLor.network.STORE_GPT.GPT_Loader;
import com.RenteLor.world.VillageData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Random;
import java.util.UUID;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.ITickable;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;

public class NPC_Main extends EntityCreature implements IEntityAdditionalSpawnData, ITickable 
{
	private UUID uniqueID;
	
	
	private static final DataParameter<Boolean> IS_AMBUSH_MODE_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
	private boolean isTemporary = false;
	private boolean isMemoryLocked = false; 
	private boolean isReunionActive = false;
	private String reunionReason = "";
	private EntityPlayer reunionTarget = null;
	private int narratorQuestProgress = 0; 
    private NarratorEvent activeNarratorEvent = null;
	private static final DataParameter<Integer> QUEST_TYPE_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);
    private BlockPos questTargetPos = null;
    
    private boolean isApproachingPlayerToFinish = false;
    
    private boolean isAmbushLeader = false;
    private static final DataParameter<String> ORIGIN_VILLAGE_NAME_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private static final DataParameter<String> CURRENT_VILLAGE_NAME_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
	
	/**
	 * Constant order matters because the state is carried as its ordinal in QUEST_TYPE_DP.
	 */
	public static enum LostQuestState 
	{
		NONE, LOST_SURFACE, LOST_CAVE
	}
	public boolean isPosInsideGuardVillage(BlockPos pos) 
	{
	    if (pos == null) return false;
	    BlockPos home = this.func_180486_cf();
	    if (home == null) return false;
	    
	    
	    double r = 32.0D; 
	    // Compares squared distances to avoid a square root: 32 blocks means distance squared of
	    // at most 1024.
	    return home.func_177951_i(pos) <= r * r;
	}
	private void ensureGuardEquipment() 
	{
	    // Runs only on the server and only for guards.
	    if (this.field_70170_p == null || this.field_70170_p.field_72995_K) return;
	    if (!this.isGuard()) return;

	    
	    ItemStack main = this.func_184614_ca();
	    // Replaces the item when the hand is empty or holds anything else, so repeated calls
	    // change nothing once equipped.
	    if (main.func_190926_b() || main.func_77973_b() != Items.field_151040_l) {
	        this.func_184201_a(EntityEquipmentSlot.MAINHAND, new ItemStack(Items.field_151040_l));
	    }

	    
	    ItemStack off = this.func_184592_cb();
	    if (off.func_190926_b() || off.func_77973_b() != Items.field_185159_cQ) {
	        this.func_184201_a(EntityEquipmentSlot.OFFHAND, new ItemStack(Items.field_185159_cQ));
	    }

	    
	    // Drop chance 0 keeps the forced gear from being dropped.
	    this.func_184642_a(EntityEquipmentSlot.MAINHAND, 0.0F);
	    this.func_184642_a(EntityEquipmentSlot.OFFHAND, 0.0F);
	}
	
	public boolean isReunionActive() { return isReunionActive; }
	/**
	 * Both ID fields are set together so they never disagree.
	 */
	public void func_184221_a(UUID newId) 
	{
        this.uniqueID = newId;
        this.field_96093_i = newId;
    }
	/**
	 * A null or empty path leaves the folder and the lock unchanged.
	 */
	public void lockMemoryFolder(String folderPath) 
	{
        if (folderPath != null && !folderPath.isEmpty()) 
        {
            
            this.setAssignedMemoryFolder(folderPath);
            
            this.isMemoryLocked = true;
        }
    }
	public void startReunionBehavior(EntityPlayer target, VillageData.VillageInfo village, String reason) 
	{
	    this.isReunionActive = true;
	    this.reunionTarget = target;
	    this.reunionReason = reason;
	    
	    if (village != null) 
	    {
	        this.setHome(this.field_70170_p, village.center);
	        
	        this.field_70180_af.func_187227_b(ORIGIN_VILLAGE_NAME_DP, village.name);
            this.field_70180_af.func_187227_b(CURRENT_VILLAGE_NAME_DP, village.name);
	    }
	    
	    
	    this.func_110163_bv(); 
	    
	    
	}
	public void makeTemporaryAndDespawn() 
	{
        this.isTemporary = true;
    }
	public void setActiveEvent(NarratorEvent event) 
	{
        this.activeNarratorEvent = event;
        // Every new event, or a null one, restarts progress at 0.
        this.narratorQuestProgress = 0; 
    }
    public NarratorEvent getActiveEvent() 
    {
        return this.activeNarratorEvent;
    }
    public void completeActiveEvent() 
    {
        if (this.activeNarratorEvent == null) return;

        String eventType = this.activeNarratorEvent.type; 
        // Used for the completion dialogue, with a localized default when the event has no
        // item_id.
        String itemName = this.activeNarratorEvent.questParams.getOrDefault("item_id", I18n.func_74838_a("npc.quest.default_resources"));
        String questReason = this.activeNarratorEvent.npcGoalHint != null ? this.activeNarratorEvent.npcGoalHint : I18n.func_74838_a("npc.quest.default_reason");

        // PROTECT_NPC adds another 100 further down, so it totals 150.
        this.modifyReputation(50);
        
        if (!this.field_70170_p.field_72995_K) 
        {
            // The rumor keeps this placeholder text instead of a real player name.
            String pName = "#PlayerName#"; 
            String myName = this.func_70005_c_();
            String rumor = "";
            if ("REQUEST_ITEM".equals(eventType)) 
            {
                String item = this.activeNarratorEvent.questParams.getOrDefault("item_id", I18n.func_74838_a("npc.quest.default_items"));
                rumor = String.format(I18n.func_74838_a("npc.rumor.request_item"), pName, item, myName);
            } 
            else if ("MINER_REQUEST".equals(eventType)) 
            {
                rumor = String.format(I18n.func_74838_a("npc.rumor.miner"), pName, myName);
            } 
            else if ("TREASURE_HUNT".equals(eventType)) 
            {
                rumor = String.format(I18n.func_74838_a("npc.rumor.treasure"), pName, myName);
            } 
            else if ("PROTECT_NPC".equals(eventType)) 
            {
                rumor = String.format(I18n.func_74838_a("npc.rumor.protect"), pName, myName);
            } 
            else if ("CHASE".equals(eventType)) 
            {
                rumor = String.format(I18n.func_74838_a("npc.rumor.chase"), pName, myName);
            } 
            else if ("LOST_NPC".equals(eventType)) 
            {
                if (this.getQuestState() == LostQuestState.LOST_CAVE) 
                {
                    rumor = String.format(I18n.func_74838_a("npc.rumor.lost_cave"), pName, myName);
                } 
                else 
                {
                    rumor = String.format(I18n.func_74838_a("npc.rumor.lost_surface"), pName, myName);
                }
            } 
            else if ("COURIER".equals(eventType)) 
            {
                rumor = String.format(I18n.func_74838_a("npc.rumor.courier"), pName, myName);
            }

            if (!rumor.isEmpty()) 
            {
                this.addVillageRumor(rumor);
            }
        }
        
        // The reward is dropped only outside ambush mode, and this check must run before
        // stopAmbush changes the mode.
        if (!this.isAmbushMode()) 
        {
            this.dropReward(eventType);
        }
        
        if (this.isAmbushMode()) 
        {
            this.stopAmbush(true);
        }
        // Dialogue needs a player within 10 blocks; with none, the event still completes silently.
        // PROTECT_NPC gets no completion dialogue at all.
        EntityPlayer player = this.field_70170_p.func_72890_a(this, 10.0D);
        if (player != null)
        {
        	if ("TREASURE_HUNT".equals(eventType))
            {
                String instruction = I18n.func_74838_a("gpt.prompt.treasure_hunt_init").replace("\\n", "\n");
                DialogGPT.startInitiativeDialogue(this, player, instruction);
            } 
            else if (!"PROTECT_NPC".equals(eventType)) 
            {
                DialogGPT.runQuestCompletion(this, player, itemName, questReason);
            }
        }
        // This re-reads activeNarratorEvent.type, so the event must stay non-null until the
        // cleanup below. Clearing it earlier would skip the saved-NPC registration.
        if (!this.field_70170_p.field_72995_K && "MINER_REQUEST".equals(this.activeNarratorEvent.type)) 
        {
            SavedNPCManager.get(this.field_70170_p).addSavedNPC(this, "MINER_FRIEND");
            this.makeTemporaryAndDespawn();
            this.setNarratorMining(false);
        } 
        else if (!this.field_70170_p.field_72995_K && "TREASURE_HUNT".equals(this.activeNarratorEvent.type)) 
        {
            SavedNPCManager.get(this.field_70170_p).addSavedNPC(this, "TREASURE_FRIEND");
            this.makeTemporaryAndDespawn();
        } 
        else if ("PROTECT_NPC".equals(eventType)) 
        {
            this.modifyReputation(100);
            if (!this.field_70170_p.field_72995_K) 
            {
                SavedNPCManager.get(this.field_70170_p).addSavedNPC(this, "SAVED_LIFE");
                this.makeTemporaryAndDespawn();
            }
        }
        
        // Both fields are reset together, so the NPC ends with no event and zero progress.
        NarratorBridge.clearEvent(this);
        this.activeNarratorEvent = null;
        this.narratorQuestProgress = 0;
        System.out.println("[NPC_Main] Event completed for: " + this.func_70005_c_());
    }
    private void dropReward(String eventType)
    {
        if (this.field_70170_p.field_72995_K) return;
        
        // Wait a moment, then spawn the reward on the server thread
        new Thread(() -> 
        {
           try 
           { 
               Thread.sleep(3000); 
           }
           catch (InterruptedException e) {}

           this.field_70170_p.func_73046_m().func_152344_a(() -> 
           {
              Random rand = new Random();
              int roll = rand.nextInt(100);
              ItemStack bonusReward = ItemStack.field_190927_a;
              int coinAmount = 0;
              // The coin is looked up by registry name and falls back to a vanilla item when it
              // isn't registered, so coinItem is never null below.
              Item coinItem = Item.field_150901_e.func_82594_a(new ResourceLocation("rentelor", "coin"));
              if (coinItem == null) coinItem = Items.field_151074_bl;

              if ("TREASURE_HUNT".equals(eventType)) 
              {
                 // Gives 48 to 64 coins, since nextInt(17) returns 0 to 16. Roll is 0 to 99, so "<
                 // 50" is a 50% chance.
                 coinAmount = 48 + rand.nextInt(17); 
                 if (roll < 50) bonusReward = new ItemStack(Items.field_151045_i, 1 + rand.nextInt(3)); 
                 else bonusReward = new ItemStack(Items.field_151166_bC, 4 + rand.nextInt(5));
              } 
              else if ("PROTECT_NPC".equals(eventType) || "CHASE".equals(eventType)) 
              {
                 // Gives 35 to 59 coins. Roll bands: 30% diamonds, 40% emeralds, 30% gold.
                 coinAmount = 35 + rand.nextInt(25);
                 if (roll < 30) bonusReward = new ItemStack(Items.field_151045_i, 1 + rand.nextInt(2));
                 else if (roll < 70) bonusReward = new ItemStack(Items.field_151166_bC, 3 + rand.nextInt(4));
                 else bonusReward = new ItemStack(Items.field_151043_k, 5 + rand.nextInt(5));
              }
              else if ("LOST_NPC".equals(eventType) || "MINER_REQUEST".equals(eventType)) 
              {
                 // Gives 25 to 44 coins.
                 coinAmount = 25 + rand.nextInt(20); 
                 // Here rolls 85 to 99 leave bonusReward empty, so there is a 15% chance of coins
                 // only. The empty check below relies on that.
                 if (roll < 10) bonusReward = new ItemStack(Items.field_151045_i, 1); 
                 else if (roll < 45) bonusReward = new ItemStack(Items.field_151166_bC, 2 + rand.nextInt(3));
                 else if (roll < 85) bonusReward = new ItemStack(Items.field_151043_k, 2 + rand.nextInt(3));
              } 
              else 
              {
                 // Gives 15 to 29 coins.
                 coinAmount = 15 + rand.nextInt(15);
                 if (roll < 20) bonusReward = new ItemStack(Items.field_151166_bC, 1);
                 else if (roll < 60) bonusReward = new ItemStack(Items.field_151074_bl, 5 + rand.nextInt(10));
                 else bonusReward = new ItemStack(Items.field_151025_P, 2 + rand.nextInt(3));
              }

              if (coinAmount > 0) 
              {
                 this.spawnItemPhysically(new ItemStack(coinItem, coinAmount));
              }
              if (!bonusReward.func_190926_b()) 
              {
                 this.spawnItemPhysically(bonusReward);
              }
           });
        }).start();
    }
    private void spawnItemPhysically(ItemStack stack)
    {
        if (stack.func_190926_b() || this.field_70170_p.field_72995_K) return;
        // Spawns half a block ahead along the look direction and one block up, pushed gently
        // forward.
        EntityItem entityItem = new EntityItem(this.field_70170_p, this.field_70165_t + this.func_70040_Z().field_72450_a * 0.5D, this.field_70163_u + 1.0D, this.field_70161_v + this.func_70040_Z().field_72449_c * 0.5D, stack);
        entityItem.field_70159_w = this.func_70040_Z().field_72450_a * 0.2D;
        entityItem.field_70179_y = this.func_70040_Z().field_72449_c * 0.2D;
        entityItem.field_70181_x = 0.15D;
        entityItem.func_174867_a(20);
        if (stack.func_77973_b() == Items.field_151045_i)
        {
            entityItem.func_184195_f(true);
        }
        this.field_70170_p.func_72838_d(entityItem);
    }
    private void updateQuestLogic() 
    {
    	if (!this.field_70170_p.field_72995_K && !this.isApproachingPlayerToFinish)
    	{
	        LostQuestState state = getQuestState();
	        if (state == LostQuestState.NONE) return;
	        boolean conditionsMet = false;
	        if (state == LostQuestState.LOST_CAVE) 
	        {
	            // A cave rescue counts as done once the NPC is above y 62 and the block over its
	            // head can see the sky.
	            if (this.field_70163_u > 62.0
	                    && this.field_70170_p.func_175678_i(new BlockPos(this.field_70165_t, this.field_70163_u + 1.0, this.field_70161_v)))
	            {
	                conditionsMet = true;
	            }
	        }
	        else if (state == LostQuestState.LOST_SURFACE) 
	        {
	            if (questTargetPos != null) 
	            {
	                double distSq = this.func_180425_c().func_177951_i(questTargetPos);
	                // 400 is 20 squared, so the NPC must be within 20 blocks of the target.
	                if (distSq < 400.0) { 
	                    conditionsMet = true; 
	                }
	            } else 
	            {
	                VillageData data = VillageData.get(this.field_70170_p);
	                if (data != null) 
	                {
	                    VillageData.VillageInfo village = data.getVillageAt(this.func_180425_c());
	                    if (village != null) 
	                    {
	                        double distToCenter = this.func_180425_c().func_177951_i(village.center);
	                        // Uses the same 20-block radius, measured to the centre of the village
	                        // the NPC is standing in.
	                        if (distToCenter < 400.0) { 
	                            conditionsMet = true; 
	                        }
	                    }
	                }
	            }
	        }
	        
	        if (conditionsMet) 
	        {
	            // Setting the flag stops these checks on later ticks. Clearing the path makes the
	            // NPC stop where it is.
	            this.isApproachingPlayerToFinish = true; 
	            this.setFollowingPlayer(false); 
	            this.func_70661_as().func_75499_g();
	        }
    	}
    }
    private void performFinalQuestSequence(EntityPlayer player) 
    {
        // The state is captured before it is reset below, because the dialogue and the rescue
        // reason both depend on it.
        LostQuestState state = getQuestState();
        if (!this.field_70170_p.field_72995_K) 
        {
            String rumor = String.format(I18n.func_74838_a("npc.rumor.lost_npc_found"), player.func_70005_c_());
            this.addVillageRumor(rumor);
        }
        this.modifyReputation(50);
        DialogGPT.runEscortCompletion(this, player, state);
        if (!this.field_70170_p.field_72995_K)
        {
            String reason = (state == LostQuestState.LOST_CAVE) ? "CAVE_RESCUE" : "WILD_RESCUE";
            SavedNPCManager.get(this.field_70170_p).addSavedNPC(this, reason);
            this.makeTemporaryAndDespawn(); 
        }
        if (this.setHome(this.field_70170_p, this.func_180425_c())) 
        {
            System.out.println("[MetaNPC] NPC " + this.func_70005_c_() + " обосновался на новом месте.");
        }
        this.setLostQuest(LostQuestState.NONE);
        this.setFollowingPlayer(false); 
        this.questTargetPos = null; 
        if (!this.field_70170_p.field_72995_K)
        {
            this.setCompanionMode(false);
            // Clients are told directly that the NPC's flags are now all off.
            RenteLor.network.sendToAll(new PacketSyncNPCState(this.func_145782_y(), false, false, false));
        }
        NarratorBridge.clearEvent(this);
        // This also resets narratorQuestProgress to 0.
        this.setActiveEvent(null);
    }
    private void spawnQuestReward() 
    {
        EntityItem item = new EntityItem(this.field_70170_p, this.field_70165_t, this.field_70163_u + 0.5D, this.field_70161_v, new ItemStack(Items.field_151166_bC, 5));
        this.field_70170_p.func_72838_d(item);
    }
	/**
	 * Stored as an ordinal; see getQuestState.
	 */
	public void setLostQuest(LostQuestState state)
	{
		this.field_70180_af.func_187227_b(QUEST_TYPE_DP, state.ordinal());
	}
	
	public LostQuestState getQuestState()
	{
		// The stored value is used as an index into the enum's values(), so it must be an ordinal
		// written by setLostQuest. Reordering the enum constants changes what already-synced or
		// saved numbers mean.
		return LostQuestState.values()[((Integer)this.field_70180_af.func_187225_a(QUEST_TYPE_DP)).intValue()];
	}
	public void setAmbushMode(boolean active, boolean leader) 
	{
        this.field_70180_af.func_187227_b(IS_AMBUSH_MODE_DP, active);
        this.isAmbushLeader = leader;
    }
    
    public boolean isAmbushMode() 
    {
        return ((Boolean)this.field_70180_af.func_187225_a(IS_AMBUSH_MODE_DP)).booleanValue();
    }
	private NPC_Main findLeader() 
	{
        // Searches 20 blocks out in every direction from the NPC's bounding box. The first leader
        // found is returned.
        java.util.List<NPC_Main> nearby = this.field_70170_p.func_72872_a(NPC_Main.class, this.func_174813_aQ().func_186662_g(20.0D));
        for (NPC_Main n : nearby) 
        {
            if (n.isAmbushMode() && n.isAmbushLeader) return n;
        }
        return null;
    }
	public void setQuestTargetPos(BlockPos pos)
    {
        this.questTargetPos = pos;
    }
	public String getNarratorInstruction()
    {
        if (this.isAmbushMode())
        {
            EntityPlayer player = this.field_70170_p.func_72890_a(this, 10.0D);
            if (player == null) 
            {
                return I18n.func_74838_a("gpt.prompt.ambush_poor_attack").replace("\\n", "\n");
            }
            ItemStack bestItem = ItemStack.field_190927_a;
            // Starting at 0 means items scoring 0 are never picked. If nothing scores, bestItem
            // stays empty and the "poor" context is used.
            int maxScore = 0;
            for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) 
            {
                ItemStack stack = player.field_71071_by.func_70301_a(i);
                if (!stack.func_190926_b()) 
                {
                    int score = 0;
                    String name = stack.func_77973_b().getRegistryName().toString();
                    // The first matching substring wins, so a name containing both "diamond" and
                    // "gold" scores 100. Strict ">" keeps the earliest slot among equal scores.
                    if (name.contains("diamond")) score = 100;
                    else if (name.contains("emerald")) score = 80;
                    else if (name.contains("gold")) score = 60;
                    else if (name.contains("iron")) score = 40;
                    
                    if (score > maxScore) { maxScore = score; bestItem = stack; }
                }
            }
            
            String context;
            if (bestItem.func_190926_b()) 
            {
                context = I18n.func_74838_a("gpt.prompt.ambush_poor_context").replace("\\n", "\n");
            } 
            else 
            {
                String ambushItem = bestItem.func_82833_r();
                // Asks for half the stack, clamped to 1..5. For example, 64 gives 5, 3 gives 1,
                // and 1 gives 0, which is raised to 1.
                int ambushAmount = Math.max(1, Math.min(bestItem.func_190916_E() / 2, 5));
                context = String.format(I18n.func_74838_a("gpt.prompt.ambush_rich_context").replace("\\n", "\n"), ambushItem, ambushAmount, ambushItem);
            }
            return String.format(I18n.func_74838_a("gpt.prompt.ambush_footer").replace("\\n", "\n"), context);
        }
        LostQuestState state = getQuestState();
        if (state != LostQuestState.NONE)
        {
            String aiHint = "";
            if (activeNarratorEvent != null && activeNarratorEvent.npcGoalHint != null) 
            {
                aiHint = "ИСТОРИЯ/HISTORY: " + activeNarratorEvent.npcGoalHint + "\n";
            }
            
            if (state == LostQuestState.LOST_CAVE)
            {
                return String.format(I18n.func_74838_a("gpt.prompt.lost_cave").replace("\\n", "\n"), aiHint);
            }
            else if (state == LostQuestState.LOST_SURFACE)
            {
                String village = this.getOriginVillageName(); 
                return String.format(I18n.func_74838_a("gpt.prompt.lost_surface").replace("\\n", "\n"), village, aiHint, village);
            }
        }
        return "";
    }
	private void triggerAmbushDialogue(EntityPlayer player) 
	{
        // Guarantees that both the event and its questParams map exist before they are read below.
        if (this.activeNarratorEvent == null) 
        {
            this.activeNarratorEvent = new NarratorEvent();
            this.activeNarratorEvent.questParams = new java.util.HashMap<>();
        } 
        else if (this.activeNarratorEvent.questParams == null) 
        {
            this.activeNarratorEvent.questParams = new java.util.HashMap<>();
        }
        
        // The flag is stored as the string "true", so any other value counts as rich.
        boolean isPoor = "true".equals(this.activeNarratorEvent.questParams.get("ambush_poor"));
        String demandItemName = this.activeNarratorEvent.questParams.getOrDefault("ambush_item", "вещи");
        // The event type is forced to REQUEST_ITEM, so a later completeActiveEvent treats the
        // ambush as an item request.
        this.activeNarratorEvent.type = "REQUEST_ITEM";
        
        JsonArray messages = new JsonArray();
        JsonObject sys = new JsonObject();
        sys.addProperty("role", "system");
        
        String context = !isPoor ? String.format(I18n.func_74838_a("gpt.prompt.ambush_json_rich"), demandItemName) : I18n.func_74838_a("gpt.prompt.ambush_json_poor");
        sys.addProperty("content", String.format(I18n.func_74838_a("gpt.prompt.ambush_json_task").replace("\\n", "\n"), context));
        messages.add(sys);
        
        new Thread(() -> 
        {
            try 
            {
                GPT_Loader gpt = new GPT_Loader();
                String res = gpt.sendRequest(messages);
                System.out.println("[Ambush GPT RAW]: " + res);
                
                String fallbackText = I18n.func_74838_a("npc.chat.ambush_fallback");
                
                if (res != null) 
                {
                    res = res.replace("```json", "").replace("```", "").trim();
                    // Strips code fences and keeps the text from the first "{" to the last "}".
                    // Anything without such a pair becomes a fallback object holding only
                    // chat_message.
                    int start = res.indexOf("{"); 
                    int end = res.lastIndexOf("}");
                    if (start != -1 && end != -1 && start <= end) 
                    {
                        res = res.substring(start, end + 1);
                    } 
                    else 
                    {
                        res = "{\"chat_message\": \"" + fallbackText + "\"}";
                    }
                } 
                else 
                {
                    res = "{\"chat_message\": \"" + fallbackText + "\"}";
                }
                
                com.RenteLor.events.NARRATOR.NarratorEvent data = 
                    new com.google.gson.Gson().fromJson(res, com.RenteLor.events.NARRATOR.NarratorEvent.class);
                
                // The reply arrives on a background thread, so the chat message is posted back to
                // the server to be sent there.
                this.field_70170_p.func_73046_m().func_152344_a(() -> 
                {    	
                    // Falls back when the JSON parsed to null or had no chat_message.
                    String text = data != null && data.chatMessage != null ? data.chatMessage : fallbackText;
                    player.func_145747_a(new net.minecraft.util.text.TextComponentString(
                    		TextFormatting.YELLOW + this.func_70005_c_() + ": " + TextFormatting.WHITE + text));
                });
                
            }
            catch (Exception e)
            { 
                // Any failure here, including a parse error, is only logged, and the player
                // receives no message.
                System.err.println("[Ambush] Ошибка парсинга: " + e.getMessage()); 
                
            }
        }).start();
    }
	
}
