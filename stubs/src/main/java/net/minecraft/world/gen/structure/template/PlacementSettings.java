// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.template.PlacementSettings: how a template is placed.
package net.minecraft.world.gen.structure.template;

import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;

/**
 * This stub keeps only mirror, rotation and the two ignore flags. The game's class also carries
 * integrity, a bounding box, a replaced block and a seed.
 */
public class PlacementSettings {
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;
    private boolean ignoreEntities;
    private boolean ignoreStructureBlock = true;

    /** setMirror */
    public PlacementSettings func_186214_a(Mirror mirrorIn) {
        this.mirror = mirrorIn;
        return this;
    }

    /** setRotation */
    public PlacementSettings func_186220_a(Rotation rotationIn) {
        this.rotation = rotationIn;
        return this;
    }

    /** setIgnoreEntities */
    public PlacementSettings func_186222_a(boolean ignoreEntitiesIn) {
        this.ignoreEntities = ignoreEntitiesIn;
        return this;
    }

    /** setIgnoreStructureBlock: whether structure blocks in the template are left out. */
    public PlacementSettings func_186226_b(boolean ignoreStructureBlockIn) {
        this.ignoreStructureBlock = ignoreStructureBlockIn;
        return this;
    }

    /** getMirror */
    public Mirror func_186212_b() {
        return this.mirror;
    }

    /** getRotation */
    public Rotation func_186215_c() {
        return this.rotation;
    }

    /** getIgnoreEntities */
    public boolean func_186221_e() {
        return this.ignoreEntities;
    }

    /** getIgnoreStructureBlock */
    public boolean func_186227_h() {
        return this.ignoreStructureBlock;
    }
}
