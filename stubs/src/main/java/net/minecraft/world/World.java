// Stand-in for Minecraft 1.12.2's net.minecraft.world.World: only the members the mod uses, plain behaviour.
package net.minecraft.world;

import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.common.MinecraftForge;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Biomes;
import net.minecraft.init.Blocks;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ITickable;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.village.VillageCollection;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.storage.ISaveHandler;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldInfo;
import net.minecraft.world.storage.WorldSavedData;

/**
 * A world: blocks, tile entities, entities, time. Blocks live in a map of the positions that
 * differ from the flat default column (bedrock at y 0, stone 1 to 59, dirt 60 to 62, grass at 63,
 * air above); the biome is plains everywhere.
 */
public abstract class World implements IBlockAccess {
    /** The y of the grass layer of the flat default column. */
    public static final int FLAT_SURFACE_Y = 63;

    /** isRemote: true for the client's world. */
    public final boolean field_72995_K;
    /** rand */
    public final Random field_73012_v = new Random();
    /** loadedEntityList */
    public final List<Entity> field_72996_f = new ArrayList<Entity>();
    /** playerEntities */
    public final List<EntityPlayer> field_73010_i = new ArrayList<EntityPlayer>();
    /** loadedTileEntityList */
    public final List<TileEntity> field_147482_g = new ArrayList<TileEntity>();
    /** provider */
    public final WorldProvider field_73011_w;
    /** worldInfo */
    protected WorldInfo field_72986_A;
    /** saveHandler */
    protected final ISaveHandler field_73019_z;
    /** mapStorage */
    protected MapStorage field_72988_C;
    /** villageCollection */
    protected VillageCollection field_72982_D;
    /** chunkProvider */
    protected IChunkProvider field_73020_y;

    private BlockStore store = new BlockStore();

    /**
     * A world of the given save (null for a client world, which keeps nothing on disk), info and
     * dimension.
     */
    protected World(@Nullable ISaveHandler saveHandlerIn, WorldInfo info, WorldProvider providerIn, boolean client) {
        this.field_73019_z = saveHandlerIn;
        this.field_72986_A = info;
        this.field_73011_w = providerIn;
        this.field_72995_K = client;
        this.field_72988_C = new MapStorage(saveHandlerIn);
    }

    /** A client world (no save) or a server world without a save folder, in the overworld. */
    protected World(WorldInfo info, boolean client) {
        this(null, info, new WorldProvider(0), client);
    }

    /**
     * Makes this world use the very same blocks and tile entities as another world, as a client
     * world shows what its server world holds.
     */
    public void shareBlocksFrom(World other) {
        this.store = other.store;
    }

    // ------------------------------------------------------------------ blocks

    /** isValid: inside the build height (0 to 255) and the 30 million block border. */
    protected static boolean isValid(BlockPos pos) {
        return pos.func_177956_o() >= 0 && pos.func_177956_o() < 256 && Math.abs(pos.func_177958_n()) < 30000000
                && Math.abs(pos.func_177952_p()) < 30000000;
    }

    /** The block of the flat default column at height y. */
    protected static IBlockState defaultStateAt(int y) {
        if (y == 0) return Blocks.field_150357_h.func_176223_P();
        if (y >= 1 && y <= 59) return Blocks.field_150348_b.func_176223_P();
        if (y >= 60 && y <= 62) return Blocks.field_150346_d.func_176223_P();
        if (y == FLAT_SURFACE_Y) return Blocks.field_150349_c.func_176223_P();
        return Blocks.field_150350_a.func_176223_P();
    }

    /** getBlockState */
    @Override
    public IBlockState func_180495_p(BlockPos pos) {
        if (!isValid(pos)) return Blocks.field_150350_a.func_176223_P();
        IBlockState s = this.store.blocks.get(pos);
        return s != null ? s : defaultStateAt(pos.func_177956_o());
    }

    /** isAirBlock */
    @Override
    public boolean func_175623_d(BlockPos pos) {
        IBlockState state = this.func_180495_p(pos);
        return state.func_177230_c().isAir(state, this, pos);
    }

    /** setBlockState(pos, state): with flags 3 (update neighbours, send to clients). */
    public boolean func_175656_a(BlockPos pos, IBlockState state) {
        return this.func_180501_a(pos, state, 3);
    }

    /**
     * setBlockState(pos, state, flags): stores the state. When the block changes, the old block's
     * breakBlock runs (server side) and its tile entity goes; a block that has a tile entity gets
     * a new one. Returns false outside the world or when the state was already there.
     */
    public boolean func_180501_a(BlockPos pos, IBlockState newState, int flags) {
        if (!isValid(pos)) return false;
        BlockPos key = pos.func_185334_h();
        IBlockState oldState = this.func_180495_p(key);
        if (oldState == newState) return false;
        Block oldBlock = oldState.func_177230_c();
        Block newBlock = newState.func_177230_c();
        this.store.put(key, newState, newState == defaultStateAt(key.func_177956_o()));
        if (oldBlock != newBlock) {
            if (!this.field_72995_K) {
                oldBlock.func_180663_b(this, key, oldState);
            }
            TileEntity old = this.store.tileEntities.get(key);
            if (old != null) this.func_175713_t(key);
        }
        if (newBlock.hasTileEntity(newState) && this.store.tileEntities.get(key) == null) {
            TileEntity te = newBlock.createTileEntity(this, newState);
            if (te != null) this.func_175690_a(key, te);
        }
        return true;
    }

    /** setBlockToAir */
    public boolean func_175698_g(BlockPos pos) {
        return this.func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3);
    }

    /** destroyBlock: turns the block to air, dropping its items if asked; false if it was air. */
    public boolean func_175655_b(BlockPos pos, boolean dropBlock) {
        IBlockState state = this.func_180495_p(pos);
        Block block = state.func_177230_c();
        if (block.isAir(state, this, pos)) return false;
        this.func_175718_b(2001, pos, Block.func_176210_f(state));
        if (dropBlock) {
            block.func_176226_b(this, pos, state, 0);
        }
        return this.func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3);
    }

    /** notifyBlockUpdate: block changes reach the client world through the shared block map. */
    public void func_184138_a(BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {
    }

    /** markBlockRangeForRenderUpdate: nothing is rendered. */
    public void func_175704_b(BlockPos rangeMin, BlockPos rangeMax) {
    }

    /** sendBlockBreakProgress: the cracks are only drawn, so nothing happens. */
    public void func_175715_c(int breakerId, BlockPos pos, int progress) {
    }

    /** playEvent (sounds and particles): nothing is played. */
    public void func_175718_b(int type, BlockPos pos, int data) {
    }

    /** The highest y of the column that holds a non-air block, or -1. */
    private int topNonAirY(int x, int z) {
        int start = Math.max(FLAT_SURFACE_Y, this.store.columnTop(x, z));
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = Math.min(255, start); y >= 0; y--) {
            p.func_181079_c(x, y, z);
            if (!this.func_175623_d(p)) return y;
        }
        return -1;
    }

    /** getHeight(x, z): one above the highest non-air block of the column. */
    public int func_189649_b(int x, int z) {
        return this.topNonAirY(x, z) + 1;
    }

    /** getHeight(pos): the position above the highest non-air block of its column. */
    public BlockPos func_175645_m(BlockPos pos) {
        return new BlockPos(pos.func_177958_n(), this.func_189649_b(pos.func_177958_n(), pos.func_177952_p()), pos.func_177952_p());
    }

    /**
     * getTopSolidOrLiquidBlock: the position above the highest block of the column that is
     * solid or liquid, leaves and plants not counted.
     */
    public BlockPos func_175672_r(BlockPos pos) {
        int x = pos.func_177958_n();
        int z = pos.func_177952_p();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = this.topNonAirY(x, z); y >= 0; y--) {
            p.func_181079_c(x, y, z);
            IBlockState state = this.func_180495_p(p);
            Material m = state.func_185904_a();
            if ((m.func_76230_c() || m.func_76224_d()) && !state.func_177230_c().isLeaves(state, this, p)) {
                return new BlockPos(x, y + 1, z);
            }
        }
        return new BlockPos(x, 0, z);
    }

    /** canSeeSky: no solid or liquid block above the position (plants and torches let the sky through). */
    public boolean func_175678_i(BlockPos pos) {
        int x = pos.func_177958_n();
        int z = pos.func_177952_p();
        int top = this.topNonAirY(x, z);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = pos.func_177956_o() + 1; y <= top; y++) {
            p.func_181079_c(x, y, z);
            Material m = this.func_180495_p(p).func_185904_a();
            if (m.func_76230_c() || m.func_76224_d()) return false;
        }
        return true;
    }

    /** canBlockSeeSky */
    public boolean func_175710_j(BlockPos pos) {
        return this.func_175678_i(pos);
    }

    /** isBlockLoaded: every position inside the world is loaded here. */
    public boolean func_175667_e(BlockPos pos) {
        return isValid(pos);
    }

    /** isBlockLoaded(pos, allowEmpty) */
    public boolean func_175668_a(BlockPos pos, boolean allowEmpty) {
        return isValid(pos);
    }

    /** Forge isSideSolid(pos, side): false outside the world. */
    public boolean isSideSolid(BlockPos pos, EnumFacing side) {
        return this.isSideSolid(pos, side, false);
    }

    /** Forge isSideSolid(pos, side, default): the default answers for positions outside the world. */
    @Override
    public boolean isSideSolid(BlockPos pos, EnumFacing side, boolean _default) {
        if (!isValid(pos)) return _default;
        return this.func_180495_p(pos).isSideSolid(this, pos, side);
    }

    /** getBiome: plains everywhere. */
    @Override
    public Biome func_180494_b(BlockPos pos) {
        return Biomes.field_76772_c;
    }

    /** getCollisionBoxes: the collision boxes of the blocks inside the box. */
    public List<AxisAlignedBB> func_184144_a(@Nullable Entity entityIn, AxisAlignedBB aabb) {
        List<AxisAlignedBB> boxes = new ArrayList<AxisAlignedBB>();
        int x0 = MathHelper.func_76128_c(aabb.field_72340_a) - 1, x1 = MathHelper.func_76128_c(aabb.field_72336_d) + 1;
        int y0 = MathHelper.func_76128_c(aabb.field_72338_b) - 1, y1 = MathHelper.func_76128_c(aabb.field_72337_e) + 1;
        int z0 = MathHelper.func_76128_c(aabb.field_72339_c) - 1, z1 = MathHelper.func_76128_c(aabb.field_72334_f) + 1;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int y = Math.max(0, y0); y <= Math.min(255, y1); y++) {
                for (int z = z0; z <= z1; z++) {
                    p.func_181079_c(x, y, z);
                    AxisAlignedBB box = this.func_180495_p(p).func_185890_d(this, p);
                    if (box != null) {
                        box = box.func_72317_d(x, y, z);
                        if (box.func_72326_a(aabb)) boxes.add(box);
                    }
                }
            }
        }
        return boxes;
    }

    /** containsAnyLiquid: some block touching the box is a liquid. */
    public boolean func_72953_d(AxisAlignedBB bb) {
        int x0 = MathHelper.func_76128_c(bb.field_72340_a), x1 = (int) Math.ceil(bb.field_72336_d);
        int y0 = MathHelper.func_76128_c(bb.field_72338_b), y1 = (int) Math.ceil(bb.field_72337_e);
        int z0 = MathHelper.func_76128_c(bb.field_72339_c), z1 = (int) Math.ceil(bb.field_72334_f);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                for (int z = z0; z < z1; z++) {
                    p.func_181079_c(x, y, z);
                    if (this.func_180495_p(p).func_185904_a().func_76224_d()) return true;
                }
            }
        }
        return false;
    }

    /**
     * rayTraceBlocks: walks the blocks the segment passes through, from start to end, and stops
     * at the first block whose box it hits. Liquids count only with stopOnLiquid; with
     * ignoreBlockWithoutBoundingBox, blocks nothing collides with are passed. With
     * returnLastUncollidableBlock, a miss reports the last block passed.
     */
    @Nullable
    public RayTraceResult func_147447_a(Vec3d start, Vec3d end, boolean stopOnLiquid, boolean ignoreBlockWithoutBoundingBox,
            boolean returnLastUncollidableBlock) {
        if (Double.isNaN(start.field_72450_a) || Double.isNaN(start.field_72448_b) || Double.isNaN(start.field_72449_c)
                || Double.isNaN(end.field_72450_a) || Double.isNaN(end.field_72448_b) || Double.isNaN(end.field_72449_c)) {
            return null;
        }
        double dx = end.field_72450_a - start.field_72450_a;
        double dy = end.field_72448_b - start.field_72448_b;
        double dz = end.field_72449_c - start.field_72449_c;
        int x = MathHelper.func_76128_c(start.field_72450_a);
        int y = MathHelper.func_76128_c(start.field_72448_b);
        int z = MathHelper.func_76128_c(start.field_72449_c);
        int endX = MathHelper.func_76128_c(end.field_72450_a);
        int endY = MathHelper.func_76128_c(end.field_72448_b);
        int endZ = MathHelper.func_76128_c(end.field_72449_c);
        int stepX = dx > 0 ? 1 : (dx < 0 ? -1 : 0);
        int stepY = dy > 0 ? 1 : (dy < 0 ? -1 : 0);
        int stepZ = dz > 0 ? 1 : (dz < 0 ? -1 : 0);
        double tDeltaX = stepX != 0 ? Math.abs(1.0D / dx) : Double.POSITIVE_INFINITY;
        double tDeltaY = stepY != 0 ? Math.abs(1.0D / dy) : Double.POSITIVE_INFINITY;
        double tDeltaZ = stepZ != 0 ? Math.abs(1.0D / dz) : Double.POSITIVE_INFINITY;
        double tMaxX = stepX > 0 ? (x + 1 - start.field_72450_a) * tDeltaX : (stepX < 0 ? (start.field_72450_a - x) * tDeltaX : Double.POSITIVE_INFINITY);
        double tMaxY = stepY > 0 ? (y + 1 - start.field_72448_b) * tDeltaY : (stepY < 0 ? (start.field_72448_b - y) * tDeltaY : Double.POSITIVE_INFINITY);
        double tMaxZ = stepZ > 0 ? (z + 1 - start.field_72449_c) * tDeltaZ : (stepZ < 0 ? (start.field_72449_c - z) * tDeltaZ : Double.POSITIVE_INFINITY);
        RayTraceResult lastPassed = null;
        for (int steps = 0; steps <= 200; steps++) {
            BlockPos pos = new BlockPos(x, y, z);
            IBlockState state = this.func_180495_p(pos);
            Material m = state.func_185904_a();
            boolean liquid = m.func_76224_d();
            AxisAlignedBB box = liquid ? (stopOnLiquid ? Block.field_185505_j : null)
                    : (ignoreBlockWithoutBoundingBox ? state.func_185890_d(this, pos) : state.func_185900_c(this, pos));
            if (box != null && !state.func_177230_c().isAir(state, this, pos)) {
                RayTraceResult hit = intercept(start, end, box.func_186670_a(pos), pos);
                if (hit != null) return hit;
            } else {
                lastPassed = new RayTraceResult(RayTraceResult.Type.MISS, new Vec3d(x + 0.5D, y + 0.5D, z + 0.5D), EnumFacing.UP, pos);
            }
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                if (tMaxX > 1.0D) break;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY <= tMaxZ) {
                if (tMaxY > 1.0D) break;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1.0D) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return returnLastUncollidableBlock ? lastPassed : null;
    }

    /** Where the segment first enters the box (or the start point if it starts inside), with the face it enters through. */
    @Nullable
    private static RayTraceResult intercept(Vec3d a, Vec3d b, AxisAlignedBB box, BlockPos pos) {
        double[] from = {a.field_72450_a, a.field_72448_b, a.field_72449_c};
        double[] d = {b.field_72450_a - a.field_72450_a, b.field_72448_b - a.field_72448_b, b.field_72449_c - a.field_72449_c};
        double[] min = {box.field_72340_a, box.field_72338_b, box.field_72339_c};
        double[] max = {box.field_72336_d, box.field_72337_e, box.field_72334_f};
        double tEnter = 0.0D, tExit = 1.0D;
        int enterAxis = -1;
        boolean enterFromMin = false;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-9D) {
                if (from[i] < min[i] || from[i] > max[i]) return null;
                continue;
            }
            double t1 = (min[i] - from[i]) / d[i];
            double t2 = (max[i] - from[i]) / d[i];
            boolean fromMin = t1 < t2;
            double tNear = Math.min(t1, t2), tFar = Math.max(t1, t2);
            if (tNear > tEnter) {
                tEnter = tNear;
                enterAxis = i;
                enterFromMin = fromMin;
            }
            tExit = Math.min(tExit, tFar);
            if (tEnter > tExit) return null;
        }
        Vec3d hit = new Vec3d(from[0] + d[0] * tEnter, from[1] + d[1] * tEnter, from[2] + d[2] * tEnter);
        EnumFacing side;
        if (enterAxis == 0) side = enterFromMin ? EnumFacing.WEST : EnumFacing.EAST;
        else if (enterAxis == 1) side = enterFromMin ? EnumFacing.DOWN : EnumFacing.UP;
        else if (enterAxis == 2) side = enterFromMin ? EnumFacing.NORTH : EnumFacing.SOUTH;
        else side = EnumFacing.UP;
        return new RayTraceResult(hit, side, pos);
    }

    // ------------------------------------------------------------ tile entities

    /** getTileEntity */
    @Override
    @Nullable
    public TileEntity func_175625_s(BlockPos pos) {
        if (!isValid(pos)) return null;
        return this.store.tileEntities.get(pos);
    }

    /** setTileEntity: puts the tile entity at the position (replacing one there), in this world. */
    public void func_175690_a(BlockPos pos, @Nullable TileEntity tileEntityIn) {
        if (!isValid(pos) || tileEntityIn == null) return;
        BlockPos key = pos.func_185334_h();
        TileEntity old = this.store.tileEntities.get(key);
        if (old != null && old != tileEntityIn) this.func_175713_t(key);
        tileEntityIn.func_145834_a(this);
        tileEntityIn.func_174878_a(key);
        tileEntityIn.func_145829_t();
        this.store.tileEntities.put(key, tileEntityIn);
        if (!this.field_147482_g.contains(tileEntityIn)) this.field_147482_g.add(tileEntityIn);
    }

    /** removeTileEntity */
    public void func_175713_t(BlockPos pos) {
        TileEntity te = this.store.tileEntities.remove(pos);
        if (te != null) {
            te.func_145843_s();
            this.field_147482_g.remove(te);
        }
    }

    // ---------------------------------------------------------------- entities

    /** spawnEntity: adds the entity (and a player to the player list); false if it is already here. */
    public boolean func_72838_d(Entity entityIn) {
        if (this.field_72996_f.contains(entityIn)) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entityIn, this))) return false;
        this.field_72996_f.add(entityIn);
        if (entityIn instanceof EntityPlayer && !this.field_73010_i.contains(entityIn)) {
            this.field_73010_i.add((EntityPlayer) entityIn);
        }
        return true;
    }

    /** removeEntity: marks it dead; it leaves the lists at the next tick (a player leaves the player list now). */
    public void func_72900_e(Entity entityIn) {
        entityIn.field_70128_L = true;
        if (entityIn instanceof EntityPlayer) {
            this.field_73010_i.remove(entityIn);
        }
    }

    /** getEntityByID */
    @Nullable
    public Entity func_73045_a(int id) {
        for (Entity e : this.field_72996_f) {
            if (e.func_145782_y() == id) return e;
        }
        return null;
    }

    /** getPlayerEntityByUUID */
    @Nullable
    public EntityPlayer func_152378_a(UUID uuid) {
        for (EntityPlayer p : this.field_73010_i) {
            if (uuid.equals(p.func_110124_au())) return p;
        }
        return null;
    }

    /** getEntitiesWithinAABB(class, box) */
    public <T extends Entity> List<T> func_72872_a(Class<? extends T> classEntity, AxisAlignedBB bb) {
        return this.func_175647_a(classEntity, bb, null);
    }

    /** getEntitiesWithinAABB(class, box, filter): entities of the class whose box meets the box and that pass the filter. */
    public <T extends Entity> List<T> func_175647_a(Class<? extends T> clazz, AxisAlignedBB aabb, @Nullable Predicate<? super T> filter) {
        List<T> list = new ArrayList<T>();
        for (Entity e : new ArrayList<Entity>(this.field_72996_f)) {
            if (!clazz.isInstance(e)) continue;
            T t = clazz.cast(e);
            if (e.func_174813_aQ().func_72326_a(aabb) && (filter == null || filter.test(t))) list.add(t);
        }
        return list;
    }

    /** getEntities(class, filter): all loaded entities of the class that pass the filter. */
    public <T extends Entity> List<T> func_175644_a(Class<? extends T> entityType, Predicate<? super T> filter) {
        List<T> list = new ArrayList<T>();
        for (Entity e : new ArrayList<Entity>(this.field_72996_f)) {
            if (!entityType.isInstance(e)) continue;
            T t = entityType.cast(e);
            if (filter == null || filter.test(t)) list.add(t);
        }
        return list;
    }

    /** getEntitiesWithinAABBExcludingEntity */
    public List<Entity> func_72839_b(@Nullable Entity entityIn, AxisAlignedBB bb) {
        List<Entity> list = new ArrayList<Entity>();
        for (Entity e : this.func_72872_a(Entity.class, bb)) {
            if (e != entityIn) list.add(e);
        }
        return list;
    }

    /** findNearestEntityWithinAABB: the entity of the class in the box closest to the given one (itself excluded). */
    @Nullable
    public <T extends Entity> T func_72857_a(Class<? extends T> entityType, AxisAlignedBB aabb, T closestTo) {
        T best = null;
        double bestDist = Double.MAX_VALUE;
        for (T e : this.func_72872_a(entityType, aabb)) {
            if (e == closestTo) continue;
            double d = closestTo.func_70068_e(e);
            if (d <= bestDist) {
                best = e;
                bestDist = d;
            }
        }
        return best;
    }

    /** checkNoEntityCollision: no live creature's box meets the box (dropped items and the like do not count). */
    public boolean func_72855_b(AxisAlignedBB bb) {
        for (EntityLivingBase e : this.func_72872_a(EntityLivingBase.class, bb)) {
            if (!e.field_70128_L) return false;
        }
        return true;
    }

    /**
     * getClosestPlayer: the nearest player within the distance (a negative distance means any
     * distance). Spectators never count; with spectator set, creative players do not either.
     */
    @Nullable
    public EntityPlayer func_184137_a(double x, double y, double z, double distance, boolean spectator) {
        EntityPlayer best = null;
        double bestDist = -1.0D;
        for (EntityPlayer p : this.field_73010_i) {
            if (p.func_175149_v()) continue;
            if (spectator && p.func_184812_l_()) continue;
            double d = p.func_70092_e(x, y, z);
            if ((distance < 0.0D || d < distance * distance) && (bestDist == -1.0D || d < bestDist)) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }

    /** getClosestPlayerToEntity */
    @Nullable
    public EntityPlayer func_72890_a(Entity entityIn, double distance) {
        return this.func_184137_a(entityIn.field_70165_t, entityIn.field_70163_u, entityIn.field_70161_v, distance, false);
    }

    /** setEntityState: the status byte only drives client effects, which nothing shows here. */
    public void func_72960_a(Entity entityIn, byte state) {
    }

    /** playSound at a block: nothing is played. */
    public void func_184133_a(@Nullable EntityPlayer player, BlockPos pos, SoundEvent soundIn, SoundCategory category, float volume,
            float pitch) {
    }

    /** playSound at a point: nothing is played. */
    public void func_184148_a(@Nullable EntityPlayer player, double x, double y, double z, SoundEvent soundIn, SoundCategory category,
            float volume, float pitch) {
    }

    // -------------------------------------------------------------- time, info

    /** getWorldTime: the time of day counter. */
    public long func_72820_D() {
        return this.field_72986_A.func_76073_f();
    }

    /** setWorldTime */
    public void func_72877_b(long time) {
        this.field_72986_A.func_76068_b(time);
    }

    /** getTotalWorldTime */
    public long func_82737_E() {
        return this.field_72986_A.func_82573_f();
    }

    /** isDaytime: from sunrise (tick 23500 of the day) to dusk (tick 12500). */
    public boolean func_72935_r() {
        long t = Math.floorMod(this.func_72820_D(), 24000L);
        return t < 12500L || t >= 23500L;
    }

    /** isRaining */
    public boolean func_72896_J() {
        return this.field_72986_A.func_76059_o();
    }

    /** isThundering */
    public boolean func_72911_I() {
        return this.field_72986_A.func_76061_m();
    }

    /** getSeed */
    public long func_72905_C() {
        return this.field_72986_A.func_76063_b();
    }

    /** getWorldInfo */
    public WorldInfo func_72912_H() {
        return this.field_72986_A;
    }

    /** getGameRules */
    public GameRules func_82736_K() {
        return this.field_72986_A.func_82574_x();
    }

    /** getDifficulty */
    public EnumDifficulty func_175659_aa() {
        return this.field_72986_A.func_176130_y();
    }

    /** getDifficultyForLocation */
    public DifficultyInstance func_175649_E(BlockPos pos) {
        return new DifficultyInstance(this.func_175659_aa(), this.func_82737_E());
    }

    /** getSpawnPoint */
    public BlockPos func_175694_M() {
        BlockPos spawn = new BlockPos(this.field_72986_A.func_76079_c(), this.field_72986_A.func_76075_d(), this.field_72986_A.func_76074_e());
        return spawn;
    }

    /** getMinecraftServer: none for a plain world. */
    @Nullable
    public MinecraftServer func_73046_m() {
        return null;
    }

    // ------------------------------------------------------------- save, data

    /** getSaveHandler */
    @Nullable
    public ISaveHandler func_72860_G() {
        return this.field_73019_z;
    }

    /** getMapStorage */
    public MapStorage func_175693_T() {
        return this.field_72988_C;
    }

    /** Forge getPerWorldStorage: the overworld keeps per-world data in the same data folder. */
    public MapStorage getPerWorldStorage() {
        return this.field_72988_C;
    }

    /** loadData */
    @Nullable
    public WorldSavedData func_72943_a(Class<? extends WorldSavedData> clazz, String dataID) {
        return this.field_72988_C.func_75742_a(clazz, dataID);
    }

    /** setData */
    public void func_72823_a(String dataID, WorldSavedData worldSavedDataIn) {
        this.field_72988_C.func_75745_a(dataID, worldSavedDataIn);
    }

    /** getVillageCollection */
    public VillageCollection func_175714_ae() {
        if (this.field_72982_D == null) this.field_72982_D = new VillageCollection(this);
        return this.field_72982_D;
    }

    // ------------------------------------------------------------------ chunks

    /** getChunk(BlockPos): the chunk holding the position, loaded if it was not. */
    public Chunk func_175726_f(BlockPos pos) {
        return this.func_72863_F().func_186025_d(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    /** createChunkProvider: chunks as views over the block map. */
    protected IChunkProvider func_72970_h() {
        final World world = this;
        final Map<Long, Chunk> chunks = new HashMap<Long, Chunk>();
        return new IChunkProvider() {
            @Override
            public Chunk func_186026_b(int x, int z) {
                return chunks.get(((long) x << 32) ^ (z & 0xFFFFFFFFL));
            }

            @Override
            public Chunk func_186025_d(int x, int z) {
                long key = ((long) x << 32) ^ (z & 0xFFFFFFFFL);
                Chunk c = chunks.get(key);
                if (c == null) {
                    c = new Chunk(world, x, z);
                    chunks.put(key, c);
                }
                return c;
            }
        };
    }

    /** getChunkProvider */
    public IChunkProvider func_72863_F() {
        if (this.field_73020_y == null) this.field_73020_y = this.func_72970_h();
        return this.field_73020_y;
    }

    // -------------------------------------------------------------------- tick

    /**
     * One game tick of this world (the launcher calls it): time advances, every living entity
     * is updated and dead ones leave, ticking tile entities tick, and blocks that tick randomly
     * (crops) get their random ticks.
     */
    public void tickWorld() {
        this.field_72986_A.func_82572_b(this.field_72986_A.func_82573_f() + 1L);
        if (this.func_82736_K().func_82766_b("doDaylightCycle")) {
            this.field_72986_A.func_76068_b(this.field_72986_A.func_76073_f() + 1L);
        }
        for (Entity e : new ArrayList<Entity>(this.field_72996_f)) {
            if (!e.field_70128_L) {
                e.func_70071_h_();
            }
        }
        List<Entity> dead = new ArrayList<Entity>();
        for (Entity e : this.field_72996_f) {
            if (e.field_70128_L) dead.add(e);
        }
        this.field_72996_f.removeAll(dead);
        this.field_73010_i.removeAll(dead);
        for (TileEntity te : new ArrayList<TileEntity>(this.field_147482_g)) {
            if (!te.func_145837_r() && te instanceof ITickable) {
                ((ITickable) te).func_73660_a();
            }
        }
        if (!this.field_72995_K) {
            this.randomTicks();
        }
    }

    /**
     * Random ticks: each stored block that ticks randomly gets one with a chance of
     * randomTickSpeed in 4096 per tick (3 in 4096 by default), as in a 16x16x16 section.
     */
    private void randomTicks() {
        int speed = this.func_82736_K().func_180263_c("randomTickSpeed");
        if (speed <= 0) return;
        List<Map.Entry<BlockPos, IBlockState>> ticking = new ArrayList<Map.Entry<BlockPos, IBlockState>>();
        for (Map.Entry<BlockPos, IBlockState> e : this.store.blocks.entrySet()) {
            if (e.getValue().func_177230_c().func_149653_t()) ticking.add(e);
        }
        for (Map.Entry<BlockPos, IBlockState> e : ticking) {
            if (this.field_73012_v.nextInt(4096) < speed) {
                IBlockState now = this.func_180495_p(e.getKey());
                if (now.func_177230_c().func_149653_t()) {
                    now.func_177230_c().func_180645_a(this, e.getKey(), now, this.field_73012_v);
                }
            }
        }
    }

    /**
     * What the game keeps in its chunk files, here in one compound: the blocks that differ from the flat default
     * (registry name and metadata), the tile entities (with their registry id) and the entities other than players.
     */
    public NBTTagCompound standinWriteContents() {
        NBTTagList blocks = new NBTTagList();
        for (Map.Entry<BlockPos, IBlockState> e : this.store.blocks.entrySet()) {
            NBTTagCompound b = new NBTTagCompound();
            b.func_74772_a("pos", e.getKey().func_177986_g());
            b.func_74778_a("block", String.valueOf(e.getValue().func_177230_c().getRegistryName()));
            b.func_74768_a("meta", e.getValue().func_177230_c().func_176201_c(e.getValue()));
            blocks.func_74742_a(b);
        }
        NBTTagList tiles = new NBTTagList();
        for (Map.Entry<BlockPos, TileEntity> e : this.store.tileEntities.entrySet()) {
            for (Map.Entry<ResourceLocation, Class<? extends TileEntity>> t : GameRegistry.getTileEntities().entrySet()) {
                if (t.getValue() == e.getValue().getClass()) {
                    NBTTagCompound tag = e.getValue().func_189515_b(new NBTTagCompound());
                    tag.func_74778_a("id", t.getKey().toString());
                    tiles.func_74742_a(tag);
                }
            }
        }
        NBTTagList entities = new NBTTagList();
        for (Entity e : this.field_72996_f) {
            ResourceLocation key = EntityList.func_191301_a(e);
            if (e.field_70128_L || e instanceof EntityPlayer || key == null) continue;
            NBTTagCompound tag = e.func_189511_e(new NBTTagCompound());
            tag.func_74778_a("id", key.toString());
            entities.func_74742_a(tag);
        }
        NBTTagCompound out = new NBTTagCompound();
        out.func_74782_a("Blocks", blocks);
        out.func_74782_a("TileEntities", tiles);
        out.func_74782_a("Entities", entities);
        return out;
    }

    /** Puts back what {@link #standinWriteContents} wrote: blocks, then tile entities, then entities. */
    public void standinReadContents(NBTTagCompound in) {
        NBTTagList blocks = in.func_150295_c("Blocks", 10);
        for (int i = 0; i < blocks.func_74745_c(); i++) {
            NBTTagCompound b = blocks.func_150305_b(i);
            Block block = Block.func_149684_b(b.func_74779_i("block"));
            if (block != null) {
                this.func_180501_a(BlockPos.func_177969_a(b.func_74763_f("pos")), block.func_176203_a(b.func_74762_e("meta")), 2);
            }
        }
        NBTTagList tiles = in.func_150295_c("TileEntities", 10);
        for (int i = 0; i < tiles.func_74745_c(); i++) {
            NBTTagCompound tag = tiles.func_150305_b(i);
            Class<? extends TileEntity> type = GameRegistry.getTileEntities().get(new ResourceLocation(tag.func_74779_i("id")));
            if (type == null) continue;
            try {
                TileEntity te = type.getDeclaredConstructor().newInstance();
                te.func_145839_a(tag);
                this.func_175690_a(te.func_174877_v(), te);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        }
        NBTTagList entities = in.func_150295_c("Entities", 10);
        for (int i = 0; i < entities.func_74745_c(); i++) {
            NBTTagCompound tag = entities.func_150305_b(i);
            Entity e = EntityList.func_188429_b(new ResourceLocation(tag.func_74779_i("id")), this);
            if (e != null) {
                e.func_70020_e(tag);
                this.func_72838_d(e);
            }
        }
    }

    /** The blocks and tile entities of a world (shared by a client world with its server world). */
    private static final class BlockStore {
        final Map<BlockPos, IBlockState> blocks = new HashMap<BlockPos, IBlockState>();
        final Map<BlockPos, TileEntity> tileEntities = new HashMap<BlockPos, TileEntity>();
        /** The highest y stored per column (x, z packed). */
        final Map<Long, Integer> columnTops = new HashMap<Long, Integer>();

        void put(BlockPos pos, IBlockState state, boolean isDefault) {
            if (isDefault) {
                this.blocks.remove(pos);
            } else {
                this.blocks.put(pos, state);
                long key = ((long) pos.func_177958_n() << 32) ^ (pos.func_177952_p() & 0xFFFFFFFFL);
                Integer top = this.columnTops.get(key);
                if (top == null || top < pos.func_177956_o()) this.columnTops.put(key, pos.func_177956_o());
            }
        }

        int columnTop(int x, int z) {
            Integer top = this.columnTops.get(((long) x << 32) ^ (z & 0xFFFFFFFFL));
            return top == null ? -1 : top;
        }
    }
}
