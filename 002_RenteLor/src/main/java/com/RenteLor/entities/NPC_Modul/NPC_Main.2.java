package com.RenteLor.entities.NPC_Modul;
import com.RenteLor.Interface.Special.miner.OreSense;
import com.RenteLor.Interface.Workzones.ServerWorkzone;
import com.RenteLor.Interface.Workzones.ServerWorkzoneManager;
import com.RenteLor.network.GPT_Modul.Memory.MemoryPathUtil;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * NPC entity holding hire, mining and look state. Hire and toggle flags live in fields and are
 * mirrored through the data parameters below for the side where field_72995_K is set.
 */
public class NPC_Main extends EntityCreature implements IEntityAdditionalSpawnData, ITickable {

	private boolean isDialogIconVisible = false;
	private Set<String> loreTags;
	private String assignedWorkzoneName; // –ò–º—è –∑–æ–Ω—ã —Ä–∞–±–æ—Ç—ã (–Ω–∞–ø—Ä–∏–º–µ—Ä: "Pit_1")
	private boolean gptBootstrapped = false;
	private boolean isGeneratingResponse = false;
	private boolean isGreetingActive = false;

	// === –ù–ê–Å–ú ===
	private boolean hireActive = false;
	/**
	 * Absolute time in milliseconds from System.currentTimeMillis; 0 when there is no hire.
	 */
	private long hireEndEpochMs = 0L;
	private UUID hiredBy = null;

	// === –ú–ê–ô–ù–ò–ù–ì ===
	private boolean miningActive = false;
	@Nullable
	private BlockPos miningPos = null;
	private int miningTicks = 0;
	private int miningTotalTicks = 0;
	private long miningStartedMs = 0L;
	/**
	 * The item held before the pickaxe was put in hand; empty when nothing is saved.
	 */
	private net.minecraft.item.ItemStack prevMainHand = net.minecraft.item.ItemStack.field_190927_a;

	// –ü–µ—Ä–µ–∫–ª—é—á–∞—Ç–µ–ª–∏
	private boolean oreSenseEnabled = true;
	private boolean surfaceMineEnabled = false;

	// DataManager –¥–ª—è —Å–∏–Ω—Ö—Ä–∞ —Å –∫–ª–∏–µ–Ω—Ç–æ–º
	private static final DataParameter<Boolean> HIRE_ACTIVE_DP = EntityDataManager
			.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
	private static final DataParameter<Integer> HIRE_REMAIN_SEC_DP = EntityDataManager
			.func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);
	private static final DataParameter<String> HIRED_BY_STR_DP = EntityDataManager.func_187226_a(NPC_Main.class,
			DataSerializers.field_187194_d);
	private static final DataParameter<Boolean> ORE_SENSE_DP = EntityDataManager.func_187226_a(NPC_Main.class,
			DataSerializers.field_187198_h);
	private static final DataParameter<Boolean> SURFACE_MINE_DP = EntityDataManager.func_187226_a(NPC_Main.class,
			DataSerializers.field_187198_h);

	// === –°–û–°–¢–û–Ø–ù–ò–ï –ú–ê–ô–ù–ò–ù–ì–ê ===
	private int workLockTicks = 0;
	private boolean aiSurfaceMiningActive = false;

	// === –ê–ù–ò–ú–ê–¶–ò–Ø –£–î–ê–†–ê (–¥–ª—è —Ä–µ–Ω–¥–µ—Ä–∞) ===
	private static final DataParameter<Integer> ATTACK_TIMER = EntityDataManager.func_187226_a(NPC_Main.class,
			DataSerializers.field_187192_b);
	private int attackTimerServer = 0;
	@SideOnly(Side.CLIENT)
	private int attackTimerClient = 0;

	private BlockPos homePosition;

	public void setDialogIconVisible(boolean visible) {
		this.isDialogIconVisible = visible;
	}

	public boolean isDialogIconVisible() {
		// –ü–æ–∫–∞–∑—ã–≤–∞–µ–º –∏–∫–æ–Ω–∫—É —Ç–æ–ª—å–∫–æ –¥–ª—è —Ç–∞, –∫—Ç–æ –±–ª–∏–∑–∫–æ –ø–æ–¥–æ—à—ë–ª
		return this.func_70032_d(Minecraft.func_71410_x().field_71439_g) < 6.0;
	}

	public boolean isGeneratingMessage() {
		return this.isGeneratingResponse;
	}

	public void setGeneratingResponse(boolean isGeneratingResponse) {
		this.isGeneratingResponse = isGeneratingResponse;
	}

	public boolean isInsideAssignedWorkzone(BlockPos pos) {
		// With no zone assigned, every position counts as inside.
		if (this.assignedWorkzoneName == null || this.assignedWorkzoneName.isEmpty()) {
			return true;
		}

		return ServerWorkzoneManager.isInside(this.field_70170_p, this.assignedWorkzoneName, pos);
	}

	@Nullable
	public ServerWorkzone getAssignedWorkzone() {
		if (this.assignedWorkzoneName == null || this.assignedWorkzoneName.isEmpty()) {
			return null;
		}

		return ServerWorkzoneManager.getZone(this.assignedWorkzoneName);
	}

	/**
	 * Get the loreTags set, loading or creating it on first use.
	 */
	public Set<String> getLoreTags() {
		// Loaded once; later calls return the same set until setLoreTags replaces it.
		if (loreTags == null) {
			File npcRoot = MemoryPathUtil.getNpcBaseDir(this);
			loreTags = LoreTagsManager.loadOrCreateLoreTags(this, npcRoot);
		}
		return loreTags;
	}

	/**
	 * Replace the loreTags set.
	 */
	public void setLoreTags(Set<String> newTags) {
		// Stored as a new LinkedHashSet, so insertion order is kept and later changes to newTags
		// do not reach it; null becomes an empty set. Every call writes the set to disk.
		if (newTags == null) {
			this.loreTags = new java.util.LinkedHashSet<>();
		} else {
			this.loreTags = new java.util.LinkedHashSet<>(newTags);
		}

		File npcRoot = MemoryPathUtil.getNpcBaseDir(this);
		LoreTagsManager.saveLoreTags(this, npcRoot, this.loreTags);
	}

	@Override
	public void func_70625_a(Entity entityIn, float maxYawIncrease, float maxPitchIncrease) {

		// –ü—Ä–∏–æ—Ä–∏—Ç–µ—Ç:–µ—Å–ª–∏ –ø–æ–¥ –∞—Ç–∞–∫–æ–π/–≤ –±–æ—é ‚Äî –ø—Ä–æ—Å—Ç–æ –ø–æ–≤–æ—Ä–∞—á–∏–≤–∞–µ–º—Å—è –∫ —Ü–µ–ª–∏ –∞—Ç–∞–∫–∏.
		if (hasThreat()) {
			super.func_70625_a(entityIn, maxYawIncrease, maxPitchIncrease);
			this.field_70761_aq = this.field_70177_z;
			this.field_70759_as = this.field_70177_z;
			return;
		}

		if (entityIn instanceof EntityPlayer) {
			EntityPlayer p = (EntityPlayer) entityIn;
			if (this.func_70685_l(p) && isPlayerInFieldOfView(p, 120.0F)) {
				rotateBodyTowardsPlayerSoft(p, 5.0F);
				super.func_70625_a(entityIn, maxYawIncrease, maxPitchIncrease);
				return;
			}
		}

		super.func_70625_a(entityIn, maxYawIncrease, maxPitchIncrease);
	}

	/**
	 * Counts a live target, a live entity from func_70643_av, or a positive field_70737_aN.
	 */
	private boolean hasThreat() {
		// –æ—Å–Ω–æ–≤–Ω–∞—è —Ü–µ–ª—å AI
		EntityLivingBase t = this.func_70638_az();
		if (t != null && t.func_70089_S())
			return true;

		// –ø–æ—Å–ª–µ–¥–Ω–∏–π –∞–ø–¥–µ–π—Ç–µ—Ä —É—Ä–æ–Ω–∞
		EntityLivingBase r = this.func_70643_av();
		if (r != null && r.func_70089_S())
			return true;

		// "—Ç–æ–ª—å–∫–æ —á—Ç–æ –ø–æ–ª—É—á–∏–ª —É–¥–∞—Ä"
		return this.field_70737_aN > 0;
	}

	/**
	 * Check whether the given player is inside the NPC's forward horizontal field
	 * of view of the given angle (half of it to either side of forward).
	 */
	public boolean isInFieldOfView(EntityPlayer player, float fovAngle) {
		// Compute the NPC's forward direction (based on its yaw)
		double npcYaw = this.field_70177_z;
		// Yaw 0 faces +Z and forward is (-sin yaw, cos yaw), so yaw 90 faces -X. fovAngle is the
		// full width: 120 accepts up to 60° to either side.
		double npcX = -Math.sin(Math.toRadians(npcYaw));
		double npcZ = Math.cos(Math.toRadians(npcYaw));

		// Compute the direction from the NPC to the player (ignoring vertical
		// differences)
		double deltaX = player.field_70165_t - this.field_70165_t;
		double deltaZ = player.field_70161_v - this.field_70161_v;
		double distance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);

		// At zero distance avoid division by zero
		if (distance == 0) {
			// A player straight above or below has no horizontal direction and counts as outside
			// the sector.
			return false;
		}

		// Normalize
		deltaX /= distance;
		deltaZ /= distance;

		// Compute the dot product between the NPC facing direction and the player
		// direction
		double dotProduct = npcX * deltaX + npcZ * deltaZ;

		// Get the angle between vectors (in degrees)
		double angle = Math.acos(dotProduct) * (180 / Math.PI);

		// If the angle is within the configured FOV, return true
		return angle <= fovAngle / 2;
	}

	// E–°–¢–¨ –õ–ò –ò–ì–†–û–ö –≤ –∑–æ–Ω–µ –≤–∏–¥–∏–º–æ—Å—Ç–∏ –º–æ–±–∞
	public boolean isPlayerInFieldOfView(EntityPlayer player, float fovAngle) {
		double npcYaw = this.field_70177_z;
		double npcX = -Math.sin(Math.toRadians(npcYaw));
		double npcZ = Math.cos(Math.toRadians(npcYaw));

		double deltaX = player.field_70165_t - this.field_70165_t;
		double deltaZ = player.field_70161_v - this.field_70161_v;
		double distance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);

		// –ï—Å–ª–∏ –∏–≥—Ä–æ–∫ –≤–ø–ª–æ—Ç–Ω—É—é ‚Äî –Ω–µ —Å—á–∏—Ç–∞–µ–º –µ–≥–æ –≤ –ø–æ–ª–µ –∑—Ä–µ–Ω–∏—è
		if (distance == 0)
			return false;
		deltaX /= distance;
		deltaZ /= distance;

		// Same sector test as isInFieldOfView, plus func_70685_l must hold.
		double dotProduct = npcX * deltaX + npcZ * deltaZ;
		double angle = Math.acos(dotProduct) * (180 / Math.PI);

		// –≤ —Å–µ–∫—Ç–æ—Ä–µ –ò —Ä–µ–∞–ª—å–Ω–æ –≤–∏–¥–∏–º
		return angle <= fovAngle / 2 && this.func_70685_l(player);
	}

	/** Soft, step-limited body rotation toward the player. */
	private void rotateBodyTowardsPlayer(EntityPlayer player) {
		double deltaX = player.field_70165_t - this.field_70165_t;
		double deltaZ = player.field_70161_v - this.field_70161_v;

		// Compute target yaw toward the player
		double targetYaw = (Math.toDegrees(Math.atan2(deltaZ, deltaX)) - 90);

		// Normalize angles to the range [-180, 180]
		double currentYaw = this.field_70177_z;
		// atan2(dz, dx) - 90 matches the forward vector above, so a player at +Z gives yaw 0.
		double yawDifference = normalizeAngle(targetYaw - currentYaw);

		// Gradually move toward the target yaw
		if (Math.abs(yawDifference) > 10) { // Only rotate when the difference exceeds this in degrees
			// Within 10° it snaps, so the last step can be up to 10° while earlier steps are 5°.
			this.field_70177_z += Math.signum(yawDifference) * 5; // Rotate by at most 5 degrees per step
		} else {
			this.field_70177_z = (float) targetYaw; // Once close, align exactly
		}

		// Update body rotation (make it follow the NPC yaw)
		this.field_70761_aq = this.field_70177_z;
	}
	
	/** Soft, step-limited body rotation toward the player. */
	private void rotateBodyTowardsPlayerSoft(EntityPlayer player, float stepDeg) {
	    double dx = player.field_70165_t - this.field_70165_t;
	    double dz = player.field_70161_v - this.field_70161_v;

	    float targetYaw = (float)(Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
	    float current = this.field_70177_z;
	    // field_70177_z is not wrapped after stepping, but the difference is wrapped on each call,
	    // so turning takes the shorter way. For example, current 170 and target -170 give diff 20.
	    float diff = wrapDegrees(targetYaw - current);

	    if (Math.abs(diff) > stepDeg) {
	        this.field_70177_z += Math.signum(diff) * stepDeg;
	    } else {
	        this.field_70177_z = targetYaw;
	    }

	    // –¢–µ–ª–æ ‚Äî –∫–∞–∫ —Ä–æ–±–æ—Ç
	    this.field_70761_aq = this.field_70177_z;

	}

	/**
	 * The result lies in (-180, 180]; 270 becomes -90 and -180 becomes 180.
	 */
	private static float wrapDegrees(float deg) {
	    while (deg <= -180.0F) deg += 360.0F;
	    while (deg > 180.0F)   deg -= 360.0F;
	    return deg;
	}

	// Helper method to normalize an angle to the range [-180, 180]
	private double normalizeAngle(double angle) {
		// The result lies in [-180, 180); 180 becomes -180 and 190 becomes -170.
		angle = angle % 360; // Reduce the angle to the range (-360, 360)
		if (angle >= 180) {
			angle -= 360; // Shift into the range [-180, 180]
		}
		if (angle < -180) {
			angle += 360; // Ensure the value is within [-180, 180]
		}
		return angle;
	}

	public boolean isGeneratingResponse() {
		return this.isGeneratingResponse;
	}

	public void setGreetingActive(boolean active) {
		this.isGreetingActive = active;
	}

	public boolean isGreetingActive() {
		return this.isGreetingActive;
	}

	private void ensureLazyGptAssets() {
		if (this.gptBootstrapped)
			return;

		// Nothing is done on the server side
		if (this.field_70170_p != null && !this.field_70170_p.field_72995_K)
			return;

	}

	/**
	 * @return –∏–º—è –Ω–∞–∑–Ω–∞—á–µ–Ω–Ω–æ–≥–æ —Ä–∞–±–æ—á–µ–≥–æ —É—á–∞—Å—Ç–∫–∞ –∏–ª–∏ null
	 */
	public String getAssignedWorkzoneName() {
		return this.assignedWorkzoneName;
	}

	/**
	 * –ù–∞–∑–Ω–∞—á–∞–µ—Ç NPC –∫ —Ä–∞–±–æ—á–µ–º—É —É—á–∞—Å—Ç–∫—É –ø–æ –µ–≥–æ –∏–º–µ–Ω–∏.
	 */
	public void setAssignedWorkzoneName(String assignedWorkzoneName) {
		// Empty names are stored as null, so "no zone" has a single form for both checks above.
		this.assignedWorkzoneName = (assignedWorkzoneName == null || assignedWorkzoneName.isEmpty())
				? null
				: assignedWorkzoneName;
	}

	public boolean isBusyWithWork() {
		// Requires an active hire, surface mining switched on, and mining under way, all at once.
		return this.isHireActive() && this.surfaceMineEnabled && this.miningActive;
	}

	// === –°–ï–†–í–ï–† API –ù–ê–Å–ú–ê ===
	public boolean isHireActive() {
		if (this.field_70170_p.field_72995_K)
			return this.field_70180_af.func_187225_a(HIRE_ACTIVE_DP);
		return this.hireActive && System.currentTimeMillis() < this.hireEndEpochMs;
	}

	/**
	 * Whole seconds, truncated: 59999 ms left reports 59.
	 */
	public int getHireRemainSeconds() {
		if (this.field_70170_p.field_72995_K)
			return this.field_70180_af.func_187225_a(HIRE_REMAIN_SEC_DP);
		if (!isHireActive())
			return 0;
		long ms = this.hireEndEpochMs - System.currentTimeMillis();
		return (int) Math.max(0, ms / 1000);
	}

	public boolean isHiredBy(EntityPlayer player) {
		if (player == null)
			return false;
		if (this.field_70170_p.field_72995_K) {
			String s = this.field_70180_af.func_187225_a(HIRED_BY_STR_DP);
			// The synced copy holds the UUID as a string, and the empty string means nobody.
			return !s.isEmpty() && s.equalsIgnoreCase(player.func_110124_au().toString());
		}
		return this.hiredBy != null && this.hiredBy.equals(player.func_110124_au());
	}

	public boolean isOreSenseEnabled() {
		return this.field_70170_p.field_72995_K ? this.field_70180_af.func_187225_a(ORE_SENSE_DP) : this.oreSenseEnabled;
	}

	public boolean isSurfaceMineEnabled() {
		return this.surfaceMineEnabled;
	}

	public void bumpWorkLockTicks(int minTicks) {
		// Only raises the lock, like lockWork; a smaller value leaves the current lock in place.
		if (minTicks > this.workLockTicks)
			this.workLockTicks = minTicks;
	}

	public int getSurfMineRadius() {
		return 10;
	}

	/**
	 * A new hire lasts at least 1000 ms. While a hire runs, only the same player can extend it,
	 * counting from the later of now and the current end, so 30 s left plus 60 s gives 90 s. A
	 * different player is ignored and nothing is synced.
	 */
	public void startHire(java.util.UUID playerId, long durationMs) {
		long now = System.currentTimeMillis();
		if (!isHireActive()) {
			this.hireEndEpochMs = now + Math.max(1000, durationMs);
			this.hireActive = true;
			this.hiredBy = playerId;
		} else {
			if (this.hiredBy == null || !this.hiredBy.equals(playerId))
				return;
			long base = Math.max(now, this.hireEndEpochMs);
			this.hireEndEpochMs = base + Math.max(1000, durationMs);
		}
		syncHireToClients();
	}

	public void stopHire() {
		this.hireActive = false;
		this.hireEndEpochMs = 0L;
		this.hiredBy = null;
		if (this.isCompanion())
			this.setCompanion(false);
		this.clearFollowTarget();
		syncHireToClients();
	}

	public void toggleOreSense() {
		this.oreSenseEnabled = !this.oreSenseEnabled;

		// The data manager is written only where field_72995_K is false; elsewhere only the field
		// flips.
		if (!this.field_70170_p.field_72995_K) {
			this.field_70180_af.func_187227_b(ORE_SENSE_DP, this.oreSenseEnabled);
		}
	}

	public void toggleSurfaceMine() {
		this.surfaceMineEnabled = !this.surfaceMineEnabled;

		if (!this.field_70170_p.field_72995_K) {
			this.field_70180_af.func_187227_b(SURFACE_MINE_DP, this.surfaceMineEnabled);
		}
	}

	/**
	 * Pushes a snapshot. The remaining seconds are computed at this call and do not count down by
	 * themselves, so this must run again to refresh them.
	 */
	private void syncHireToClients() {
		boolean active = isHireActive();
		this.field_70180_af.func_187227_b(HIRE_ACTIVE_DP, active);
		this.field_70180_af.func_187227_b(HIRE_REMAIN_SEC_DP, active ? getHireRemainSeconds() : 0);
		this.field_70180_af.func_187227_b(HIRED_BY_STR_DP, this.hiredBy == null ? "" : this.hiredBy.toString());
		this.field_70180_af.func_187227_b(ORE_SENSE_DP, this.oreSenseEnabled);
		this.field_70180_af.func_187227_b(SURFACE_MINE_DP, this.surfaceMineEnabled);
	}

	public int getOreSenseRadius() {
		return 5;
	}

	@Nullable
	public EntityPlayerMP getHiredPlayer() {
		if (this.hiredBy == null)
			return null;
		MinecraftServer srv = this.field_70170_p.func_73046_m();
		return srv == null ? null : srv.func_184103_al().func_177451_a(this.hiredBy);
	}

	@Nullable
	private BlockPos findNearestOre(BlockPos center, int radius, boolean exposedOnly) {
		OreSense.ensureInit();
		final int cx = center.func_177958_n();
		final int cy = center.func_177956_o();
		final int cz = center.func_177952_p();
		final int r2 = radius * radius;

		int best = Integer.MAX_VALUE;
		BlockPos bestPos = null;

		BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
		int v = Math.min(3, radius);

		for (int dx = -radius; dx <= radius; dx++) {
			for (int dy = -v; dy <= v; dy++) {
				for (int dz = -radius; dz <= radius; dz++) {
					int dist2 = dx * dx + dy * dy + dz * dz;
					if (dist2 > r2)
						continue;

					mp.func_181079_c(cx + dx, cy + dy, cz + dz);
					IBlockState st = this.field_70170_p.func_180495_p(mp);

					if (OreSense.isOre(st)) {
						if (!exposedOnly || OreSense.isExposed(this.field_70170_p, mp)) {
							if (dist2 < best) {
								best = dist2;
								// mp is overwritten on every iteration, so the kept position goes
								// through func_185334_h rather than storing mp itself.
								bestPos = mp.func_185334_h();
								// Stops at a squared distance of 2 or less, so an edge neighbour
								// met first is returned even if a face neighbour would come later.
								if (best <= 2)
									return bestPos; // —Ä—è–¥–æ–º ‚Äî –±–µ—Ä—ë–º —Å—Ä–∞–∑—É
							}
						}
					}
				}
			}
		}
		return bestPos;
	}

	private void lookAtBlock(BlockPos pos) {
		double x = pos.func_177958_n() + 0.5, y = pos.func_177956_o() + 0.5, z = pos.func_177952_p() + 0.5;
		this.func_70671_ap().func_75650_a(x, y, z, 12.0F, this.func_70646_bf());
	}

	@Nullable
	private BlockPos findAdjacentAir(BlockPos pos) {
		for (EnumFacing f : EnumFacing.field_176754_o) {
			BlockPos n = pos.func_177972_a(f);
			if (this.field_70170_p.func_175623_d(n))
				return n;
		}
		for (EnumFacing f : EnumFacing.field_176754_o) {
			BlockPos n = pos.func_177972_a(f).func_177984_a();
			if (this.field_70170_p.func_175623_d(n))
				return n;
		}
		BlockPos up = pos.func_177984_a();
		if (this.field_70170_p.func_175623_d(up))
			return up;
		return null;
	}

	private void equipPickaxeVisual() {
		this.prevMainHand = this.func_184614_ca().func_77946_l();
		this.func_184611_a(net.minecraft.util.EnumHand.MAIN_HAND, new net.minecraft.item.ItemStack(Items.field_151035_b));
	}

	private void restoreHeldItem() {
		// An empty saved stack is replaced by field_190927_a. prevMainHand is reset afterwards, so
		// a second restore cannot bring the old item back.
		this.func_184611_a(net.minecraft.util.EnumHand.MAIN_HAND,
				this.prevMainHand.func_190926_b() ? net.minecraft.item.ItemStack.field_190927_a : this.prevMainHand);
		this.prevMainHand = net.minecraft.item.ItemStack.field_190927_a;
	}

	private boolean inMiningReach(BlockPos pos) {
		AxisAlignedBB reach = this.func_174813_aQ().func_72314_b(0.6D, 1.0D, 0.6D);
		return reach.func_72326_a(new AxisAlignedBB(pos));
	}

	/**
	 * Returns -1 for negative hardness so startMining can refuse the block; otherwise the result
	 * is max(14, h*28+12) capped at 200. For example, h=1.5 gives 54 ticks, h=0 gives 14, and any
	 * h from about 6.72 up gives 200.
	 */
	private int calcMiningTicks(IBlockState st, BlockPos pos) {
		float h = st.func_185887_b(this.field_70170_p, pos);
		if (h < 0.0F)
			return -1;
		int ticks = Math.max(14, (int) (h * 28.0F) + 12);
		return Math.min(ticks, 200);
	}

	/**
	 * Call only when no mining is running, because equipPickaxeVisual would otherwise save the
	 * pickaxe as the item to restore.
	 */
	private void startMining(BlockPos pos) {
		IBlockState st = this.field_70170_p.func_180495_p(pos);
		int total = calcMiningTicks(st, pos);
		if (total < 0)
			return;

		this.miningActive = true;
		this.miningPos = pos.func_185334_h();
		this.miningTicks = 0;
		this.miningTotalTicks = total;
		this.miningStartedMs = System.currentTimeMillis();

		this.func_70661_as().func_75499_g();
		equipPickaxeVisual();
		lookAtBlock(pos);
	}

	private void cancelMining(boolean resetCracks) {
		// With resetCracks, makes for miningPos the same func_175715_c call that finishMining
		// makes, before miningPos is cleared.
		if (resetCracks && this.miningPos != null) {
			this.field_70170_p.func_175715_c(this.func_145782_y(), this.miningPos, -1);
		}
		restoreHeldItem();
		this.miningActive = false;
		this.miningPos = null;
		this.miningTicks = 0;
		this.miningTotalTicks = 0;
	}

	/**
	 * Hardness is read again because the block may have changed since startMining. A negative
	 * value leaves the block in place but still ends the mining state.
	 */
	private void finishMining() {
		if (this.miningPos == null) {
			cancelMining(false);
			return;
		}
		BlockPos pos = this.miningPos;
		IBlockState st = this.field_70170_p.func_180495_p(pos);
		if (st.func_185887_b(this.field_70170_p, pos) >= 0.0F) {
			this.field_70170_p.func_175718_b(2001, pos, Block.func_176210_f(st));
			this.field_70170_p.func_175655_b(pos, true);
		}
		this.field_70170_p.func_175715_c(this.func_145782_y(), pos, -1);
		// Passes false because the func_175715_c call for pos has just been made above.
		cancelMining(false);
	}

	public void lockWork(int ticks) {
		this.workLockTicks = Math.max(this.workLockTicks, ticks);
	}

	public boolean isWorkLocked() {
		return this.workLockTicks > 0;
	}





	/** –ö–æ—Å–º–µ—Ç–∏—á–µ—Å–∫–∏–π –≤–∑–º–∞—Ö —Ä—É–∫–æ–π. –ö—Ä–∞—Å–∏–≤–æ –≤—ã–∑—ã–≤–∞—Ç—å –ø–æ–¥ –∫–∞–∂–¥—ã–π –æ–¥–∏–Ω breakBlock. */
    public void playMineSwing() {
        this.func_184609_a(net.minecraft.util.EnumHand.MAIN_HAND);
        // The timer is only raised here, never lowered, with a floor of 10.
        if (this.attackTimerServer < 10) this.attackTimerServer = 10;
        this.field_70180_af.func_187227_b(ATTACK_TIMER, this.attackTimerServer);
    }




    // –º—è–≥–∫–∏–π –¥–æ–≤–æ—Ä–æ—Ç –∫ —Ç–æ—á–∫–µ (–ø–æ–ª–µ–∑–Ω–æ –ø–æ—Å–ª–µ –ø–æ–¥—ä–µ–º–∞ –ø–æ Y)
    public void faceBlockHard(BlockPos pos, float stepDeg) {
        double dx = (pos.func_177958_n() + 0.5) - this.field_70165_t;
        // Measured from eye height, so a block above the eyes gives a negative pitch.
        double dy = (pos.func_177956_o() + 0.5) - (this.field_70163_u + this.func_70047_e());
        double dz = (pos.func_177952_p() + 0.5) - this.field_70161_v;

        float targetYaw = (float)(Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float targetPitch = (float)(-Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));

        float dyaw = wrapDegrees(targetYaw - this.field_70177_z);
        if (Math.abs(dyaw) > stepDeg) this.field_70177_z += Math.signum(dyaw) * stepDeg; else this.field_70177_z = targetYaw;
        this.field_70761_aq = this.field_70177_z;
        this.field_70759_as = this.field_70177_z;

        float dpitch = targetPitch - this.field_70125_A;
        // Pitch moves at 0.6 of the yaw step, so a 10° yaw step gives a 6° pitch step. The pitch
        // difference is taken unwrapped.
        float pstep = stepDeg * 0.6f;
        if (Math.abs(dpitch) > pstep) this.field_70125_A += Math.signum(dpitch) * pstep; else this.field_70125_A = targetPitch;

        this.func_70671_ap().func_75650_a(pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, 30.0F, 30.0F);
    }

    /** –ß–∏—Ç–∞–µ–º —Ç–∞–π–º–µ—Ä –∞–Ω–∏–º–∞—Ü–∏–∏ –≤ —Ä–µ–Ω–¥–µ—Ä–µ –∫–ª–∏–µ–Ω—Ç–∞. */
    public int getAttackTimerClient() {
        return this.attackTimerClient;
    }

    /**
     * –ü–æ–≤–æ—Ä–∞—á–∏–≤–∞–µ—Ç –≥–æ–ª–æ–≤—É –∫ –±–ª–æ–∫—É *–≥–æ—Ä–∞–∑–¥–æ –±—ã—Å—Ç—Ä–µ–µ* –∏ —à–∞–≥–±–µ–Ω—á–æ–º, —á—Ç–æ–±—ã –≤—ã–≥–ª—è–¥–µ–ª–æ –∫–∞–∫ ¬´—Å–º–æ—Ç—Ä—é ‚Äì –∫–æ–ø–∞—é¬ª.
     * @param pos –±–ª–æ–∫, –∫—É–¥–∞ —Å–º–æ—Ç—Ä–∏–º
     * @param yawStepDeg —à–∞–≥ –ø–æ yaw –∑–∞ —Ç–∏–∫ (3‚Äì6 ‚Äì –æ–∫)
     * @param pitchStepDeg —à–∞–≥ –ø–æ pitch –∑–∞ —Ç–∏–∫ (2‚Äì4 ‚Äì –æ–∫)
     */
    public void lookAtBlockWithPitch(BlockPos pos, float yawStepDeg, float pitchStepDeg) {
        if (pos == null) return;

        double tx = pos.func_177958_n() + 0.5;
        double ty = pos.func_177956_o() + 0.5;
        double tz = pos.func_177952_p() + 0.5;

        // –Ω–∞–ø—Ä–∞–≤–ª–µ–Ω–∏–µ –¥–æ —Ü–µ–ª–∏
        double dx = tx - this.field_70165_t;
        double dy = ty - (this.field_70163_u + (double)this.func_70047_e());
        double dz = tz - this.field_70161_v;

        // —Ü–µ–ª–µ–≤—ã–µ —É–≥–ª—ã (–±—ã—Å—Ç—Ä–æ) ‚Äî —Ñ–æ—Ä–º—É–ª–∞ –∫–∞–∫ —É LookHelper
        float targetYaw = (float)(Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        float targetPitch = (float)(-Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));

        // –º—è–≥–∫–∏–π –ø–æ–≤–æ—Ä–æ—Ç –ø–æ yaw (–∫—Ä–∞—Ç—á–∞–π—à–∏–º –ø—É—Ç—ë–º)
        float diffYaw = wrapDegrees(targetYaw - this.field_70177_z);
        if (Math.abs(diffYaw) > yawStepDeg) this.field_70177_z += Math.signum(diffYaw) * yawStepDeg;
        else this.field_70177_z = targetYaw;

        // —Ç–µ–ª–æ –∫–∞–∫ —Ä–æ–±–æ—Ç: –Ω–µ –∫—Ä—É—Ç–∏–º –æ—Ç–¥–µ–ª—å–Ω–æ
        this.field_70761_aq = this.field_70177_z;
        this.field_70759_as = this.field_70177_z;

        // –ø–∏—Ç—á ‚Äî —Ç–æ–∂–µ –ø–ª–∞–≤–Ω–æ
        float diffPitch = targetPitch - this.field_70125_A;
        if (Math.abs(diffPitch) > pitchStepDeg) this.field_70125_A += Math.signum(diffPitch) * pitchStepDeg;
        else this.field_70125_A = targetPitch;

        // –º—è–≥–∫–∏–µ —Å–∫–æ—Ä–æ—Å—Ç–∏ LookHelper (–±–µ–∑ —Ä–µ–∑–∫–∏—Ö –¥–µ—Ä–≥–∞–Ω–∏–π)
        this.func_70671_ap().func_75650_a(tx, ty, tz, /*yaw*/10.0F, /*pitch*/10.0F);
    }

    /** Sets the swing animation timer, syncs it and swings the main hand. */
    public void triggerMineSwing() {
        // Raises the timer to at least 8 and never lowers it.
        this.attackTimerServer = Math.max(this.attackTimerServer, 8);
        this.field_70180_af.func_187227_b(ATTACK_TIMER, this.attackTimerServer);

        this.func_184609_a(net.minecraft.util.EnumHand.MAIN_HAND);
    }

    /** –í–∫–ª—é—á–∞–µ–º/–≤—ã–∫–ª—é—á–∞–µ–º ¬´–ø–æ–≤–µ—Ä—Ö–Ω–æ—Å—Ç–Ω—ã–π —Ä–µ–∂–∏–º¬ª –¥–ª—è —Ç–∞–Ω—Ü–∞ –∫–∏—Ä–∫–∏. */
    public void setSurfaceMiningActive(boolean active) {
        this.aiSurfaceMiningActive = active;
    }

    public boolean isSurfaceMiningActive() {
        return this.aiSurfaceMiningActive;
    }
    
    /**
	 * Whether the player is within the guard's radius around its home position.
	 */
	public boolean isPlayerInsideGuardVillage(EntityPlayer player) {
	    if (!isGuard()) return false;           // Only for guards
	    if (this.homePosition == null) return false;

	    final double r = 32.5;                     // guard radius (blocks)
	    double distSq = player.func_174831_c(this.homePosition);
	    // Compared squared, against 32.5² = 1056.25.
	    return distSq <= (r * r);
	}

	
	
}
