// Stand-in for Minecraft 1.12.2's net.minecraft.network.datasync.DataSerializers: the value kinds the mod syncs.
package net.minecraft.network.datasync;

public class DataSerializers {
    /** Integer values. */
    public static final DataSerializer<Integer> field_187192_b = new Simple<Integer>("int");
    /** String values. */
    public static final DataSerializer<String> field_187194_d = new Simple<String>("string");
    /** Boolean values. */
    public static final DataSerializer<Boolean> field_187198_h = new Simple<Boolean>("boolean");
    /** Float values (used by the stand-in's own entities, e.g. health). */
    public static final DataSerializer<Float> field_187193_c = new Simple<Float>("float");
    /** Byte values (used by the stand-in's own entities, e.g. flags). */
    public static final DataSerializer<Byte> field_187191_a = new Simple<Byte>("byte");

    /** Item stack values (copied on sync, as stacks are mutable). */
    public static final DataSerializer<net.minecraft.item.ItemStack> field_187196_f = new DataSerializer<net.minecraft.item.ItemStack>() {
        @Override
        public DataParameter<net.minecraft.item.ItemStack> func_187161_a(int id) {
            return new DataParameter<net.minecraft.item.ItemStack>(id, this);
        }

        @Override
        public net.minecraft.item.ItemStack func_192717_a(net.minecraft.item.ItemStack value) {
            return value.func_77946_l();
        }
    };

    /** Serializer of an immutable value type: the copy is the value itself. */
    private static final class Simple<T> implements DataSerializer<T> {
        private final String name;

        Simple(String name) {
            this.name = name;
        }

        @Override
        public DataParameter<T> func_187161_a(int id) {
            return new DataParameter<T>(id, this);
        }

        @Override
        public T func_192717_a(T value) {
            return value;
        }

        @Override
        public String toString() {
            return "DataSerializer[" + this.name + "]";
        }
    }
}
