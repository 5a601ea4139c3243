// Stand-in for Minecraft 1.12.2's net.minecraft.block.state.BlockStateContainer: all states of one block, plain behaviour.
package net.minecraft.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Builds every combination of the block's property values once; each combination is one
 * StateImplementation, and withProperty moves between them.
 */
public class BlockStateContainer {
    private final Block block;
    /**
     * Properties stay in the order given, while Minecraft sorts them by name, so valid states are
     * listed and printed in another order here; the base state still takes each property's first
     * value.
     */
    private final Map<String, IProperty<?>> properties = new LinkedHashMap<String, IProperty<?>>();
    private final List<IBlockState> validStates;

    public BlockStateContainer(Block blockIn, IProperty<?>... propertiesIn) {
        this.block = blockIn;
        for (IProperty<?> p : propertiesIn) {
            // A second property with the same name throws here, where Minecraft keeps the last one
            // without error; Minecraft also rejects names outside lower-case letters, digits and
            // underscore and properties with fewer than two values, which this stub never checks.
            if (this.properties.put(p.func_177701_a(), p) != null) {
                throw new IllegalArgumentException("Block " + blockIn + " has two properties named " + p.func_177701_a());
            }
        }
        List<Map<IProperty<?>, Comparable<?>>> combos = new ArrayList<Map<IProperty<?>, Comparable<?>>>();
        combos.add(new LinkedHashMap<IProperty<?>, Comparable<?>>());
        for (IProperty<?> p : this.properties.values()) {
            List<Map<IProperty<?>, Comparable<?>>> next = new ArrayList<Map<IProperty<?>, Comparable<?>>>();
            for (Map<IProperty<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> v : p.func_177700_c()) {
                    Map<IProperty<?>, Comparable<?>> m = new LinkedHashMap<IProperty<?>, Comparable<?>>(combo);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        Map<Map<IProperty<?>, Comparable<?>>, StateImplementation> byValues = new HashMap<Map<IProperty<?>, Comparable<?>>, StateImplementation>();
        List<IBlockState> states = new ArrayList<IBlockState>();
        for (Map<IProperty<?>, Comparable<?>> combo : combos) {
            StateImplementation s = new StateImplementation(blockIn, Collections.unmodifiableMap(combo));
            byValues.put(combo, s);
            states.add(s);
        }
        for (IBlockState st : states) {
            ((StateImplementation) st).buildNeighbours(byValues);
        }
        this.validStates = Collections.unmodifiableList(states);
    }

    /** getValidStates */
    public List<IBlockState> func_177619_a() {
        return this.validStates;
    }

    /** getBaseState: the first value of every property. */
    public IBlockState func_177621_b() {
        return this.validStates.get(0);
    }

    /** Forge getProperty: the property with this name, or null. */
    public IProperty<?> getProperty(String propertyName) {
        return this.properties.get(propertyName);
    }

    @Override
    public String toString() {
        return "BlockStateContainer{block=" + block + ", properties=" + properties.keySet() + "}";
    }

    /** One state: a block and a fixed value for each of its properties. */
    public static class StateImplementation implements IBlockState {
        private final Block block;
        private final Map<IProperty<?>, Comparable<?>> properties;
        private final Map<IProperty<?>, Map<Comparable<?>, IBlockState>> neighbours = new HashMap<IProperty<?>, Map<Comparable<?>, IBlockState>>();

        protected StateImplementation(Block blockIn, Map<IProperty<?>, Comparable<?>> propertiesIn) {
            this.block = blockIn;
            this.properties = propertiesIn;
        }

        private void buildNeighbours(Map<Map<IProperty<?>, Comparable<?>>, StateImplementation> byValues) {
            for (IProperty<?> p : this.properties.keySet()) {
                Map<Comparable<?>, IBlockState> row = new HashMap<Comparable<?>, IBlockState>();
                for (Comparable<?> v : p.func_177700_c()) {
                    Map<IProperty<?>, Comparable<?>> m = new LinkedHashMap<IProperty<?>, Comparable<?>>(this.properties);
                    m.put(p, v);
                    row.put(v, byValues.get(m));
                }
                this.neighbours.put(p, row);
            }
        }

        @Override
        public Collection<IProperty<?>> func_177227_a() {
            return Collections.unmodifiableCollection(this.properties.keySet());
        }

        @Override
        public <T extends Comparable<T>> T func_177229_b(IProperty<T> property) {
            Comparable<?> v = this.properties.get(property);
            if (v == null) {
                throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this.block.func_176194_O());
            }
            return property.func_177699_b().cast(v);
        }

        @Override
        public <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value) {
            Map<Comparable<?>, IBlockState> row = this.neighbours.get(property);
            if (row == null) {
                throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this.block.func_176194_O());
            }
            IBlockState s = row.get(value);
            if (s == null) {
                throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on block "
                        + this.block.getRegistryName() + ", it is not an allowed value");
            }
            return s;
        }

        @Override
        public Block func_177230_c() {
            return this.block;
        }

        @Override
        public Material func_185904_a() {
            return this.block.func_149688_o(this);
        }

        @Override
        public boolean func_185917_h() {
            return this.block.func_149686_d(this);
        }

        @Override
        public float func_185887_b(World world, BlockPos pos) {
            return this.block.func_176195_g(this, world, pos);
        }

        @Override
        public AxisAlignedBB func_185900_c(IBlockAccess world, BlockPos pos) {
            return this.block.func_185496_a(this, world, pos);
        }

        @Override
        public AxisAlignedBB func_185890_d(IBlockAccess world, BlockPos pos) {
            return this.block.func_180646_a(this, world, pos);
        }

        @Override
        public IBlockState func_185907_a(Rotation rotation) {
            return this.block.func_185499_a(this, rotation);
        }

        @Override
        public IBlockState func_185902_a(Mirror mirror) {
            return this.block.func_185471_a(this, mirror);
        }

        @Override
        public boolean isSideSolid(IBlockAccess world, BlockPos pos, EnumFacing side) {
            return this.block.isSideSolid(this, world, pos, side);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public String toString() {
            StringBuilder sb = new StringBuilder(String.valueOf(this.block.getRegistryName()));
            if (!this.properties.isEmpty()) {
                sb.append('[');
                boolean first = true;
                for (Map.Entry<IProperty<?>, Comparable<?>> e : this.properties.entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    IProperty p = e.getKey();
                    sb.append(p.func_177701_a()).append('=').append(p.func_177702_a((Comparable) e.getValue()));
                }
                sb.append(']');
            }
            return sb.toString();
        }
    }
}
