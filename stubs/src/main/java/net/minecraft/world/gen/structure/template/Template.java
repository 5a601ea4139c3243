// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.template.Template: a structure read from .nbt, placed block by block.
package net.minecraft.world.gen.structure.template;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

/**
 * A structure template: its size, its blocks (position relative to the corner, state, tile
 * entity data) and its entities. Blocks whose name the game does not know are left out.
 */
public class Template {
    private static final int TAG_INT = 3;
    private static final int TAG_DOUBLE = 6;
    private static final int TAG_COMPOUND = 10;

    private final List<Template.BlockInfo> blocks = new ArrayList<Template.BlockInfo>();
    private final List<Template.EntityInfo> entities = new ArrayList<Template.EntityInfo>();
    private BlockPos size = BlockPos.field_177992_a;

    /** getSize: the template's extent along x, y and z, before rotation. */
    public BlockPos func_186259_a() {
        return this.size;
    }

    /** addBlocksToWorldChunk: places the whole template with its corner at pos. */
    public void func_186260_a(World worldIn, BlockPos pos, PlacementSettings placementIn) {
        // In this stub the whole template is placed. The game's method first sets the bounding box
        // from the settings' chunk, so only the part inside that chunk is placed.
        this.func_186253_b(worldIn, pos, placementIn);
    }

    /**
     * addBlocksToWorld: sets every block (mirrored, then rotated, around the corner at pos) with
     * its tile entity data, then spawns the entities unless they are ignored.
     */
    public void func_186253_b(World worldIn, BlockPos pos, PlacementSettings placementIn) {
        if (this.blocks.isEmpty() && this.entities.isEmpty()) return;
        Mirror mirror = placementIn.func_186212_b();
        Rotation rotation = placementIn.func_186215_c();
        for (Template.BlockInfo info : this.blocks) {
            Block block = info.blockState.func_177230_c();
            if (placementIn.func_186227_h() && "minecraft:structure_block".equals(String.valueOf(block.getRegistryName()))) continue;
            BlockPos target = func_186266_a(placementIn, info.pos).func_177971_a(pos);
            IBlockState state = info.blockState.func_185902_a(mirror).func_185907_a(rotation);
            worldIn.func_180501_a(target, state, 2);
            if (info.tileentityData != null) {
                TileEntity te = worldIn.func_175625_s(target);
                if (te != null) {
                    NBTTagCompound nbt = info.tileentityData.func_74737_b();
                    nbt.func_74768_a("x", target.func_177958_n());
                    nbt.func_74768_a("y", target.func_177956_o());
                    nbt.func_74768_a("z", target.func_177952_p());
                    // In this stub the tile entity only loads the data. The game then also mirrors
                    // and rotates the tile entity with the settings.
                    te.func_145839_a(nbt);
                    te.func_70296_d();
                }
            }
        }
        if (!placementIn.func_186221_e()) {
            this.addEntitiesToWorld(worldIn, pos, mirror, rotation);
        }
    }

    /** Spawns each stored entity (by its "id") at its transformed place, with a new UUID. */
    private void addEntitiesToWorld(World worldIn, BlockPos pos, Mirror mirror, Rotation rotation) {
        for (Template.EntityInfo info : this.entities) {
            String id = info.entityData.func_74779_i("id");
            if (id.isEmpty()) continue;
            Entity entity = EntityList.func_188429_b(new ResourceLocation(id), worldIn);
            if (entity == null) continue;
            Vec3d v = transformedVec3d(info.pos, mirror, rotation);
            double x = v.field_72450_a + pos.func_177958_n();
            double y = v.field_72448_b + pos.func_177956_o();
            double z = v.field_72449_c + pos.func_177952_p();
            NBTTagCompound nbt = info.entityData.func_74737_b();
            NBTTagList posList = new NBTTagList();
            posList.func_74742_a(new net.minecraft.nbt.NBTTagDouble(x));
            posList.func_74742_a(new net.minecraft.nbt.NBTTagDouble(y));
            posList.func_74742_a(new net.minecraft.nbt.NBTTagDouble(z));
            nbt.func_74782_a("Pos", posList);
            entity.func_70020_e(nbt);
            float yaw = entity.field_70177_z;
            if (mirror != Mirror.NONE) {
                yaw = mirror == Mirror.LEFT_RIGHT ? 180.0F - yaw : -yaw;
            }
            yaw += 90.0F * rotation.ordinal();
            entity.func_70012_b(x, y, z, yaw, entity.field_70125_A);
            entity.func_184221_a(UUID.randomUUID());
            worldIn.func_72838_d(entity);
        }
    }

    /** transformedBlockPos: a block offset mirrored, then turned about the corner. */
    public static BlockPos func_186266_a(PlacementSettings placementIn, BlockPos pos) {
        int x = pos.func_177958_n();
        int y = pos.func_177956_o();
        int z = pos.func_177952_p();
        switch (placementIn.func_186212_b()) {
            case LEFT_RIGHT:
                z = -z;
                break;
            case FRONT_BACK:
                x = -x;
                break;
            default:
                break;
        }
        switch (placementIn.func_186215_c()) {
            case CLOCKWISE_90:
                return new BlockPos(-z, y, x);
            case CLOCKWISE_180:
                return new BlockPos(-x, y, -z);
            case COUNTERCLOCKWISE_90:
                return new BlockPos(z, y, -x);
            default:
                return new BlockPos(x, y, z);
        }
    }

    /** A point inside the template transformed like the block cell it lies in. */
    private static Vec3d transformedVec3d(Vec3d v, Mirror mirror, Rotation rotation) {
        double x = v.field_72450_a;
        double y = v.field_72448_b;
        double z = v.field_72449_c;
        if (mirror == Mirror.LEFT_RIGHT) z = 1.0D - z;
        else if (mirror == Mirror.FRONT_BACK) x = 1.0D - x;
        switch (rotation) {
            case CLOCKWISE_90:
                return new Vec3d(1.0D - z, y, x);
            case CLOCKWISE_180:
                return new Vec3d(1.0D - x, y, 1.0D - z);
            case COUNTERCLOCKWISE_90:
                return new Vec3d(z, y, 1.0D - x);
            default:
                return new Vec3d(x, y, z);
        }
    }

    /** read: the structure file's compound (size, palette, blocks, entities, author). */
    public void func_186256_b(NBTTagCompound compound) {
        // In this stub the "author" entry is never read. The game's Template keeps it.
        this.blocks.clear();
        this.entities.clear();
        NBTTagList sizeList = compound.func_150295_c("size", TAG_INT);
        this.size = sizeList.func_74745_c() == 3
                ? new BlockPos(sizeList.func_186858_c(0), sizeList.func_186858_c(1), sizeList.func_186858_c(2))
                : BlockPos.field_177992_a;

        NBTTagList paletteList = compound.func_150295_c("palette", TAG_COMPOUND);
        List<IBlockState> palette = new ArrayList<IBlockState>();
        for (int i = 0; i < paletteList.func_74745_c(); i++) {
            palette.add(readBlockState(paletteList.func_150305_b(i)));
        }

        NBTTagList blockList = compound.func_150295_c("blocks", TAG_COMPOUND);
        for (int i = 0; i < blockList.func_74745_c(); i++) {
            NBTTagCompound b = blockList.func_150305_b(i);
            NBTTagList p = b.func_150295_c("pos", TAG_INT);
            int stateIndex = b.func_74762_e("state");
            if (p.func_74745_c() != 3 || stateIndex < 0 || stateIndex >= palette.size()) continue;
            IBlockState state = palette.get(stateIndex);
            if (state == null) continue;
            BlockPos pos = new BlockPos(p.func_186858_c(0), p.func_186858_c(1), p.func_186858_c(2));
            NBTTagCompound nbt = b.func_74764_b("nbt") ? b.func_74775_l("nbt") : null;
            this.blocks.add(new Template.BlockInfo(pos, state, nbt));
        }

        NBTTagList entityList = compound.func_150295_c("entities", TAG_COMPOUND);
        for (int i = 0; i < entityList.func_74745_c(); i++) {
            NBTTagCompound e = entityList.func_150305_b(i);
            NBTTagList p = e.func_150295_c("pos", TAG_DOUBLE);
            NBTTagList bp = e.func_150295_c("blockPos", TAG_INT);
            if (p.func_74745_c() != 3 || !e.func_74764_b("nbt")) continue;
            Vec3d pos = new Vec3d(p.func_150309_d(0), p.func_150309_d(1), p.func_150309_d(2));
            BlockPos blockPos = bp.func_74745_c() == 3
                    ? new BlockPos(bp.func_186858_c(0), bp.func_186858_c(1), bp.func_186858_c(2)) : new BlockPos(pos);
            this.entities.add(new Template.EntityInfo(pos, blockPos, e.func_74775_l("nbt")));
        }
    }

    /** A palette entry: the block by "Name" with the values of "Properties" it has; null for an unknown block. */
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static IBlockState readBlockState(NBTTagCompound tag) {
        String name = tag.func_74779_i("Name");
        // In this stub an empty or unknown name gives null, and every block using that palette
        // entry is dropped. The game reads an unknown name as air, so those blocks are placed as
        // air.
        if (name.isEmpty()) return null;
        Block block = Block.func_149684_b(name);
        if (block == null) {
            System.err.println("[Template] Unknown block " + name + " left out");
            return null;
        }
        IBlockState state = block.func_176223_P();
        if (tag.func_74764_b("Properties")) {
            NBTTagCompound props = tag.func_74775_l("Properties");
            for (String key : props.func_150296_c()) {
                IProperty property = block.func_176194_O().getProperty(key);
                if (property == null) continue;
                Optional<? extends Comparable> value = property.func_185929_b(props.func_74779_i(key));
                if (value.isPresent()) state = state.func_177226_a(property, value.get());
            }
        }
        return state;
    }

    /** One block of the template. */
    public static class BlockInfo {
        public final BlockPos pos;
        public final IBlockState blockState;
        @Nullable
        public final NBTTagCompound tileentityData;

        public BlockInfo(BlockPos posIn, IBlockState stateIn, @Nullable NBTTagCompound compoundIn) {
            this.pos = posIn;
            this.blockState = stateIn;
            this.tileentityData = compoundIn;
        }
    }

    /** One entity of the template. */
    public static class EntityInfo {
        public final Vec3d pos;
        public final NBTTagCompound entityData;

        public EntityInfo(Vec3d vecIn, BlockPos posIn, NBTTagCompound compoundIn) {
            this.pos = vecIn;
            this.entityData = compoundIn;
        }
    }
}
