package com.RenteLor.entities.NPC_Modul;
import com.RenteLor.Interface.DialogBox;
import com.RenteLor.Interface.Special.farmer.FarmerCropMode;
import com.RenteLor.Interface.Special.shepherd.ShepherdAnimalSettings;
import com.RenteLor.Interface.Special.shepherd.ShepherdAnimalType;
import com.RenteLor.entities.NPC_Modul.AI.combat.TargetingRules;
import com.RenteLor.entities.NPC_Modul.AI.sleep.BedClaimRegistry;
import com.RenteLor.entities.NPC_Modul.AI.sleep.BedUtils;
import com.RenteLor.entities.NPC_Modul.trade_modul.TradeList;

import io.netty.buffer.ByteBuf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import net.minecraft.block.BlockBed;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ImageBufferDownload;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ITickable;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class NPC_Main extends EntityCreature implements IEntityAdditionalSpawnData, ITickable {

    private String firstName;
    private String lastName;
    private String skinPath;
    private RandName.Gender gender;
    private NPC_Class npcClass;
    private NPC_Archetype archetype;
    private NPC_Mood mood; 
    private NPC_Reputation reputation;
    private UUID uniqueID;
    private NPCInventory inventory;

    private TradeList tradeList;
    private long lastTradeUpdateTime = -1L;

    private String assignedWorkzoneName;
    
    private BlockPos assignedBedHead = null;
    private int assignedBedDim = 0;
    private boolean isSleepingNow = false;
    private boolean isBedSleeping = false;
    private int bedNavFailTicks = 0;
    
    
    private static final DataParameter<Integer> REPUTATION_DP =
        EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);


    private boolean gptBootstrapped = false;


    private boolean hireActive = false;
    private long hireEndEpochMs = 0L;
    private UUID hiredBy = null;
    
    private boolean oreSenseEnabled = true;
    private boolean surfaceMineEnabled = false;
    
    private boolean isTemporary = false;
    private boolean isMemoryLocked = false;
    
  
    private boolean isAmbushLeader = false;
    private boolean hasReachedPlayer = false;
    private UUID originVillageId;
    
    
    
    private String uniqueFirstName = "";
    private String uniqueLastName  = "";
    private boolean useUniqueName  = false;
    private boolean profileMode    = false;
    private boolean workEnabled    = true;
    
    private FarmerCropMode farmerCropMode = FarmerCropMode.ALL;
    


    private boolean shearSheepEnabled = true;

    private boolean milkCowsEnabled = true;
    
    private boolean followingPlayer;
    private UUID followTargetUUID;

    private BlockPos homePosition;

    private boolean companionMode;
    private boolean waitingForPlayer;

    private int protectEventState = 0;
    private int protectWaveCount = 0;

    /**
     * Gravity and noclip states from before sleeping, restored on waking.
     */
    private boolean sleepNoGravityPrev = false;
    private boolean sleepNoClipPrev    = false;
    
    private String assignedMemoryFolder = "";

    private byte[] profileSkinPng;

    @SideOnly(Side.CLIENT)
    private ResourceLocation dynamicSkinLoc;

    private boolean isAssignedBedValidHere() {
        if (assignedBedHead == null) return false;
        if (assignedBedDim != this.field_71093_bK) return false;
        return BedUtils.isBedHead(this.field_70170_p, assignedBedHead);
    }


    @Nullable
    private BlockPos computeBedApproach(BlockPos bedHead) {
        if (!BedUtils.isBedHead(this.field_70170_p, bedHead)) return null;

        IBlockState st = this.field_70170_p.func_180495_p(bedHead);
        EnumFacing f = st.func_177229_b(BlockBed.field_185512_D);

        // The foot half lies opposite the head's facing.
        BlockPos feet = bedHead.func_177972_a(f.func_176734_d());

        if (isWalkable(feet)) return feet;

        // Order tried: the foot's clockwise and counter-clockwise sides, behind it, then the head
        // direction; the same four are then tried around the head.
        EnumFacing[] around = new EnumFacing[]{ f.func_176746_e(), f.func_176735_f(), f.func_176734_d(), f };
        for (EnumFacing d : around) {
            BlockPos p = feet.func_177972_a(d);
            if (isWalkable(p)) return p;
        }

        for (EnumFacing d : around) {
            BlockPos p = bedHead.func_177972_a(d);
            if (isWalkable(p)) return p;
        }

        // Falls back to the foot block even if it is blocked; null is returned only when no bed
        // head is present.
        return feet;
    }

    private boolean isWalkable(BlockPos p) {
        // Needs a solid top face below plus two air blocks, enough room for a standing entity.
        return this.field_70170_p.isSideSolid(p.func_177977_b(), EnumFacing.UP, false)
            && this.field_70170_p.func_175623_d(p)
            && this.field_70170_p.func_175623_d(p.func_177984_a());
    }

    @Nullable
    private BlockPos findNearestFreeBed(World w, BlockPos center, int radius) {
        if (w == null || center == null) return null;

        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;

        // Radius is at least 2 and height is fixed at 8 below and above, clamped to 0..255; radius
        // 16 scans 33 × 33 × 17 = 18513 positions.
        int r = Math.max(2, radius);
        int minY = Math.max(0, center.func_177956_o() - 8);
        int maxY = Math.min(255, center.func_177956_o() + 8);

        for (int y = minY; y <= maxY; y++) {
            for (int x = center.func_177958_n() - r; x <= center.func_177958_n() + r; x++) {
                for (int z = center.func_177952_p() - r; z <= center.func_177952_p() + r; z++) {

                    BlockPos head = BedUtils.getHeadIfBed(w, new BlockPos(x, y, z));
                    if (head == null) continue;

                    if (!BedClaimRegistry.isBedFree(head)) continue;

                    // Squared distance is enough for comparison; strict "<" keeps the first bed
                    // found among equal distances.
                    double d = head.func_177951_i(center);
                    if (d < bestDist) {
                        bestDist = d;
                        // Stored immutable so the saved head cannot change through a mutable
                        // position.
                        best = head.func_185334_h();
                    }
                }
            }
        }
        return best;
    }
    private void placeOnBedAndSleep(BlockPos bedHead) {
        if (!BedUtils.isBedHead(this.field_70170_p, bedHead)) return;

        this.func_70661_as().func_75499_g();
        this.field_70179_y = 0;
        this.field_70181_x = 0;
        this.field_70159_w = 0;

        positionOnBed(bedHead);

        BedUtils.setOccupied(this.field_70170_p, bedHead, true);
        this.assignedBedHead = bedHead.func_185334_h();
        this.assignedBedDim = this.field_71093_bK;

        this.isSleepingNow = true;
        this.setBedSleepingSynced(true);
        this.bedNavFailTicks = 0;

        // Clears target, following and waiting so nothing pulls the sleeper off the bed.
        this.func_70624_b(null);
        this.setFollowingPlayer(false);
        this.setWaitingForPlayer(false);

        // Gravity and noclip states are captured just before being overwritten; wakeUp restores
        // exactly these values.
        this.sleepNoGravityPrev = this.func_189652_ae();
        this.sleepNoClipPrev = this.field_70145_X;
        this.func_189654_d(true);
        this.field_70145_X = true;
        this.isSleepingNow = true;
        this.setBedSleepingSynced(true);
    }
    
    @Override
    public void func_70624_b(@Nullable EntityLivingBase target) {
        // Bandits accept any non-null target before TargetingRules is consulted.
        if (this.npcClass == NPC_Class.BANDIT && target != null) {
            super.func_70624_b(target);
            return;
        }

        // A target the rules refuse clears the current target instead of keeping it.
        if (target != null && !TargetingRules.npcMayAggro(this, target)) {
            super.func_70624_b(null);
            return;
        }

        if (this.npcClass == NPC_Class.BANDIT && target instanceof EntityPlayer) {
            super.func_70624_b(target);
            return;
        }

        if (!this.field_70170_p.field_72995_K && isGuard() && target != null) {

            // The entity that last hurt this guard counts as self-defence and is always accepted.
            boolean isSelfDefense = (this.func_70643_av() == target);


            if (!isSelfDefense) {
                if (target instanceof IMob) {
                    BlockPos tp = target.func_180425_c();
                    if (tp != null && !isPosInsideGuardVillage(tp)) {
                        // Returning without calling super keeps whatever target the guard already
                        // had.
                        return;
                    }
                }
            }
        }

        super.func_70624_b(target);
    }
    
    private void maintainSleep() {
        if (this.isBedSleeping) {
            // A broken bed or a bed in another dimension wakes the NPC without clearing the
            // occupied flag or moving it.
            if (!isAssignedBedValidHere()) {
                wakeUp(false);
                return;
            }

            // Reasserted every call so the bed keeps reading as occupied while the NPC lies in it.
            BedUtils.setOccupied(this.field_70170_p, this.assignedBedHead, true);

            this.func_70661_as().func_75499_g();
            this.field_70179_y = 0;
            this.field_70181_x = 0;
            this.field_70159_w = 0;

            // Body and head yaw are pinned to the entity yaw so the sleeper does not turn.
            this.field_70761_aq = this.field_70177_z;
            this.field_70759_as = this.field_70177_z;
        } else {
            // Without a bed the NPC is frozen in place the same way.
            this.func_70661_as().func_75499_g();
            this.field_70179_y = 0;
            this.field_70181_x = 0;
            this.field_70159_w = 0;

            this.field_70761_aq = this.field_70177_z;
            this.field_70759_as = this.field_70177_z;
        }
    }

    private void wakeUp(boolean clearOccupied) {
        // Only a bed sleeper woken with clearOccupied frees the bed and is moved beside it; 0.5
        // centres it on the block.
        if (this.isBedSleeping && clearOccupied && this.assignedBedHead != null) {
            BedUtils.setOccupied(this.field_70170_p, this.assignedBedHead, false);

            BlockPos near = computeBedApproach(this.assignedBedHead);
            if (near != null) {
                this.func_70634_a(near.func_177958_n() + 0.5, near.func_177956_o(), near.func_177952_p() + 0.5);
            }
        }
        this.setBedSleepingSynced(false);
        this.isSleepingNow = false;
        // Restored on every wake-up, with or without a bed.
        this.func_189654_d(this.sleepNoGravityPrev);
        this.field_70145_X = this.sleepNoClipPrev;

    }

    /**
     * Sleeping state without a bed, used when no bed can be reached.
     */
    private void safeSleepFallback() {
        this.func_70661_as().func_75499_g();
        this.field_70179_y = 0;
        this.field_70181_x = 0;
        this.field_70159_w = 0;
        this.isSleepingNow = true;
        this.isBedSleeping = false;
    }

    public void modifyReputation(int amount) {
    	this.reputation.modifyReputation(amount);
        // Only the server writes the synced value; clients read it back through getReputation.
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            this.field_70180_af.func_187227_b(REPUTATION_DP, this.reputation.getReputationPoints());
        }
    }

    public int getReputation() {
        // Clients see the synced copy, the server the authoritative reputation object.
        if (this.field_70170_p != null && this.field_70170_p.field_72995_K) {
            return this.field_70180_af.func_187225_a(REPUTATION_DP);
        }
        return this.reputation.getReputationPoints();
    }
    public RandName.Gender getGender() {
        return gender;
    }

    public void setNpcClass(NPC_Class npcClass) {
        
        this.npcClass = npcClass;
        
        // On the client only the class is stored; health, guard gear and skin are chosen on the
        // server.
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            this.setHealthAccordingToClass(npcClass);
            if (npcClass == NPC_Class.GUARD) {
                this.ensureGuardEquipment();
            }
            this.chooseSkin();
            

            
        }
    }
    public NPC_Class getNpcClass() {
        return npcClass;
    }

    public String getFirstName() {
        // Unique names, when active, take precedence over the generated first and last names.
        if (useUniqueName) {
            return cleanNamePart(uniqueFirstName);
        }
        return cleanNamePart(firstName);
    }
    
    public void setFirstName(String f) {
        String old = (this.firstName == null) ? "" : this.firstName;

        this.firstName = cleanNamePart(f);

        refreshNameTag();
    }

    public String getLastName() {
        if (useUniqueName) {
            return cleanNamePart(uniqueLastName);
        }
        return cleanNamePart(lastName);
    }
    
    public void setLastName(String l) {
        String old = (this.lastName == null) ? "" : this.lastName;

        this.lastName = cleanNamePart(l);

        refreshNameTag();
    }
    
    /**
     * The displayed custom name follows whatever the current name getter returns.
     */
    public void refreshNameTag() {
        String shown = this.func_70005_c_();
        this.func_96094_a(shown);
    }

    public String getSkinPath() {
        return skinPath;
    }
    
    public void setSkinPath(String p) {
        this.skinPath = p;
    }
    

    private static String nz(String s) { return (s == null) ? "" : s; }

    /**
     * Field order here must match readSpawnData exactly, since the reader pulls values back in the
     * same sequence with no field tags.
     */
    @Override
    public void writeSpawnData(ByteBuf buf) {

        // spawn data format version
        buf.writeByte(2); 

        ByteBufUtils.writeUTF8String(buf, nz(this.uniqueFirstName));
        ByteBufUtils.writeUTF8String(buf, nz(this.uniqueLastName));
        buf.writeBoolean(this.useUniqueName);

        ByteBufUtils.writeUTF8String(buf, nz(this.firstName));
        ByteBufUtils.writeUTF8String(buf, nz(this.lastName));
        ByteBufUtils.writeUTF8String(buf, nz(getSkinPath()));

        // 255 marks a missing value
        buf.writeByte(this.gender != null ? this.gender.ordinal() : 255);
        buf.writeByte(this.npcClass != null ? this.npcClass.ordinal() : 255);

        String archName = (getArchetype() != null) ? getArchetype().getName() : "";
        ByteBufUtils.writeUTF8String(buf, nz(archName));

        // The length prefix is written even when there is no skin, so the reader always finds an
        // int here.
        int slen = (profileSkinPng != null) ? profileSkinPng.length : 0;
        buf.writeInt(slen);
        if (slen > 0) buf.writeBytes(profileSkinPng);
    }

    @Override
    public void readSpawnData(ByteBuf buf) {

        // Data below version 2 is skipped entirely and only the name tag is refreshed.
        int ver = buf.readUnsignedByte();

        if (ver >= 2) {

            String ufn = ByteBufUtils.readUTF8String(buf);
            String uln = ByteBufUtils.readUTF8String(buf);
            boolean useU = buf.readBoolean();

            this.uniqueFirstName = (ufn == null) ? "" : ufn.trim();
            this.uniqueLastName  = (uln == null) ? "" : uln.trim();
            // A non-empty unique name switches unique naming on even if the sent flag was false.
            this.useUniqueName   = useU || (!this.uniqueFirstName.isEmpty() || !this.uniqueLastName.isEmpty());

            String fn = ByteBufUtils.readUTF8String(buf);
            String ln = ByteBufUtils.readUTF8String(buf);
            this.firstName = (fn == null) ? "" : fn.trim();
            this.lastName  = (ln == null) ? "" : ln.trim();

            String sp = ByteBufUtils.readUTF8String(buf);
            this.setSkinPath((sp == null) ? "" : sp);

            int g = buf.readUnsignedByte();
            RandName.Gender[] genders = RandName.Gender.values();
            // 255 or any ordinal past the enum's end becomes null, so a null gender or class
            // survives the round trip.
            this.gender = (g == 255 || g >= genders.length) ? null : genders[g];

            int c = buf.readUnsignedByte();
            NPC_Class[] classes = NPC_Class.values();
            this.npcClass = (c == 255 || c >= classes.length) ? null : classes[c];

            String archName = ByteBufUtils.readUTF8String(buf);
            if (archName != null && !archName.isEmpty()) {
                NPC_Archetype a = NPC_Archetype.getArchetypeByName(archName);
                if (a != null) {
                    this.setArchetype(a);
                }
            }

            int slen = buf.readInt();
            // A length that is zero, negative or larger than the bytes left is ignored and no skin
            // is applied.
            if (slen > 0 && slen <= buf.readableBytes()) {
                byte[] png = new byte[slen];
                buf.readBytes(png);
                applyProfileSkinFromBytes(png);
            }

            this.refreshNameTag();
            return;
        }

        this.refreshNameTag();
    }

    @SideOnly(Side.CLIENT)
    public void applyProfileSkinFromBytes(byte[] png) {

        if (png == null || png.length == 0) {
            return;
        }

        try {

            BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
            // ImageIO returns null for data it cannot decode as an image.
            if (img == null) {
                return;
            }

            ImageBufferDownload ib = new ImageBufferDownload();
            // Runs the image through vanilla player-skin processing before it is uploaded.
            img = ib.func_78432_a(img);

            DynamicTexture dyn = new DynamicTexture(img);

            // Entity id plus nanoTime makes a new texture key on every call, so a later skin never
            // reuses an earlier location.
            String key = "metanpc_skin_profile_" + this.func_145782_y() + "_" + System.nanoTime();
            ResourceLocation loc =
                    Minecraft.func_71410_x()
                            .func_110434_K()
                            .func_110578_a(key, dyn);

            dynamicSkinLoc = loc;
            setSkinPath(loc.toString());
            // A copy is kept so the bytes can be saved to NBT and sent again in spawn data.
            profileSkinPng = Arrays.copyOf(png, png.length);

        } catch (Exception e) {
        }
    }

    @Override
    public boolean func_184645_a(EntityPlayer player, EnumHand hand) {
    	
        // Bandits outside ambush mode swallow every interaction and open no dialog.
        if (this.npcClass == NPC_Class.BANDIT && !isAmbushMode()) {
            if (!field_70170_p.field_72995_K) {
                if (hand == EnumHand.MAIN_HAND) {

                }
            }
            return true;
        }
        if (hand == EnumHand.MAIN_HAND) {
            // the dialog screen exists only on the client
            if (this.field_70170_p.field_72995_K) {
                DialogBox dialogBox = new DialogBox(this);
                Minecraft.func_71410_x().func_147108_a(dialogBox);
            }
            // Main-hand use is reported handled on both sides, so the off hand and vanilla
            // handling do not run.
            return true;
        }
        return super.func_184645_a(player, hand);
    }

    @Override
    @Nullable
    protected SoundEvent func_184639_G() {
        // Null gives the NPC no ambient sound.
        return null;
    }

    @Override
    @Nullable
    protected SoundEvent func_184601_bQ(DamageSource damageSourceIn) {
        // Null gives the NPC no hurt sound.
        return null;
    }
    
    public String getAssignedMemoryFolder() { return assignedMemoryFolder; }

    public void setAssignedMemoryFolder(String v) {
        this.assignedMemoryFolder = (v == null) ? "" : v.trim();
    }

    public void ensureAssignedMemoryFolder() {
        // Server only; a locked NPC keeps any non-empty folder it already has.
        if (this.field_70170_p == null || this.field_70170_p.field_72995_K) return;
        if (this.isMemoryLocked && this.assignedMemoryFolder != null && !this.assignedMemoryFolder.isEmpty()) {
            return; 
        }
        java.util.UUID eid = this.func_110124_au();

        // Characters \ / : * ? " < > | become "_", so last name Stone and first name Rob:in give
        // "Stone+Rob_in+<uuid>".
        String ln  = (this.getLastName()  == null) ? "" : this.getLastName().replaceAll("[\\\\/:*?\"<>|]", "_").trim();
        String fn = (this.getFirstName() == null) ? "" : this.getFirstName().replaceAll("[\\\\/:*?\"<>|]", "_").trim();

        // folder name: <last>+<first>+<entity uuid>
        String expected = ln + "+" + fn + "+" + eid.toString();

        if (this.assignedMemoryFolder == null || this.assignedMemoryFolder.isEmpty()) {
            this.setAssignedMemoryFolder(expected);
            return;
        }

        // A folder for a different entity UUID is replaced outright.
        if (!this.assignedMemoryFolder.endsWith(eid.toString())) {
            this.setAssignedMemoryFolder(expected);
            return;
        }
        
        // UUID text has no '+', so the last '+' always separates the name prefix from the UUID.
        int lastPlus = this.assignedMemoryFolder.lastIndexOf('+');
        if (lastPlus > 0) {
            String currentUuid = this.assignedMemoryFolder.substring(lastPlus + 1);
            String currentPrefix = this.assignedMemoryFolder.substring(0, lastPlus);

            String desiredPrefix = ln + "+" + fn;

            // A rename changes the prefix, so the folder is recomputed to match the current name.
            if (!currentUuid.equals(eid.toString()) || !currentPrefix.equals(desiredPrefix)) {
                this.setAssignedMemoryFolder(expected);
            }
        } else {
            this.setAssignedMemoryFolder(expected);
        }
    }

    
    
    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);

        compound.func_74778_a("FirstName", firstName != null ? firstName : "");
        compound.func_74778_a("LastName", lastName != null ? lastName : "");
        compound.func_74778_a("Gender", gender != null ? gender.name() : "");
        compound.func_74778_a("NPCClass", npcClass != null ? npcClass.name() : "");
        compound.func_74778_a("SkinPath", skinPath != null ? skinPath : "");

        compound.func_74757_a("CompanionMode", this.companionMode);
        compound.func_74757_a("FollowingPlayer", this.followingPlayer);
        compound.func_74757_a("WaitingForPlayer", this.waitingForPlayer);

        compound.func_74778_a("Archetype", archetype != null ? archetype.getName() : "");

        compound.func_74778_a("Mood", mood != null ? mood.getName() : "");
        compound.func_74768_a("ReputationPoints", reputation.getReputationPoints());
        
        compound.func_74778_a("UniqueID", uniqueID != null ? uniqueID.toString() : "");

        compound.func_74782_a("NPCInventory", this.inventory.writeToNBT(new NBTTagCompound()));

        // Trade data is written only when offers exist.
        if (this.tradeList != null && this.tradeList.getOffers() != null) {
            NBTTagCompound tradeTag = this.tradeList.writeToNBT();
            compound.func_74782_a("TradeList", tradeTag);
        }

        if (this.homePosition != null) {
            // The position is packed into a single long.
            compound.func_74772_a("HomePosition", this.homePosition.func_177986_g());
        }

        compound.func_74772_a("LastTradeUpdateTime", this.lastTradeUpdateTime);
        
        if (assignedBedHead != null) {
            compound.func_74772_a("BedHeadPos", assignedBedHead.func_177986_g());
            compound.func_74768_a("BedDim", assignedBedDim);
        }

        compound.func_74778_a("UniqueFirstName", uniqueFirstName == null ? "" : uniqueFirstName);
        compound.func_74778_a("UniqueLastName",  uniqueLastName  == null ? "" : uniqueLastName);
        compound.func_74757_a("UseUniqueName", this.useUniqueName);

        
        compound.func_74757_a("ProfileMode", this.profileMode);

        if (profileSkinPng != null && profileSkinPng.length > 0) {
            compound.func_74773_a("ProfileSkinPng", profileSkinPng);
        }

        compound.func_74757_a("HireActive", this.hireActive);
        // Remaining milliseconds are saved, not the end time; 0 when not hired or already expired,
        // e.g. an end 90000 ms ahead saves 90000.
        long remainMs = 0L;
        if (this.hireActive) {
            long now = System.currentTimeMillis();
            if (this.hireEndEpochMs > now) remainMs = (this.hireEndEpochMs - now);
        }
        compound.func_74772_a("HireRemainMs", remainMs);
        if (this.hiredBy != null) compound.func_186854_a("HiredBy", this.hiredBy);
        
        if (followTargetUUID != null) {
            compound.func_186854_a("FollowTarget", followTargetUUID);
        }
        
        compound.func_74757_a("OreSense", this.oreSenseEnabled);
        compound.func_74757_a("SurfaceMine", this.surfaceMineEnabled);
    
        compound.func_74757_a("GptBootstrapped", this.gptBootstrapped);
        
        if (this.assignedMemoryFolder != null && !this.assignedMemoryFolder.isEmpty()) {
            compound.func_74778_a("MetaNPC_AssignedFolder", this.assignedMemoryFolder);
        }
        
        compound.func_74778_a("WorkzoneName", this.assignedWorkzoneName != null ? this.assignedWorkzoneName : "");
        compound.func_74757_a("WorkEnabled", this.workEnabled);

        compound.func_74778_a(
        	    "FarmerCropMode",
        	    (this.farmerCropMode != null
        	            ? this.farmerCropMode
        	            : FarmerCropMode.ALL
        	    ).name()
        	        );
        
        
        // Settings are ensured before the loop reads fields from each one.
        ensureShepherdSettings();
        for (ShepherdAnimalType t : ShepherdAnimalType.values()) {
            ShepherdAnimalSettings s = getShepherdSettings(t);
            // Keys look like "Shepherd_<TYPE>_Breed", one set per animal type.
            String base = "Shepherd_" + t.name() + "_";
            compound.func_74757_a(base + "Breed", s.breedEnabled);
            compound.func_74757_a(base + "Slaughter", s.slaughterEnabled);
            compound.func_74768_a(base + "Min", s.minCount);
            compound.func_74768_a(base + "Max", s.maxCount);
        }

        compound.func_74757_a("Shepherd_ShearSheep", shearSheepEnabled);
        compound.func_74757_a("Shepherd_MilkCows", milkCowsEnabled);

        
        if (this.originVillageId != null) {
            compound.func_186854_a("OriginVillageID", this.originVillageId);
        }
        if (this.getOriginVillageName() != null) {
            compound.func_74778_a("OriginVillageName", this.getOriginVillageName());
        }
        compound.func_74757_a("IsAmbushMode", this.isAmbushMode());
        compound.func_74757_a("IsAmbushLeader", this.isAmbushLeader);
        compound.func_74757_a("HasReachedPlayer", this.hasReachedPlayer);
        
        compound.func_74757_a("IsMemoryLocked", this.isMemoryLocked);
        compound.func_74768_a("ProtectEventState", this.protectEventState);
        compound.func_74768_a("ProtectWaveCount", this.protectWaveCount);

        if (this.originVillageId != null) {
            compound.func_186854_a("OriginVillageID", this.originVillageId);
        }
        
        String originName = this.getOriginVillageName();
        if (originName != null) {
            compound.func_74778_a("OriginVillageName", originName);
        }
        
        compound.func_74757_a("IsTemporaryNPC", this.isTemporary);
    }
}
