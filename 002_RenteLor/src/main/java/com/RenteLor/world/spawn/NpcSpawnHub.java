/*
 * Turns a generated structure into NPC spawns, using rules bundled in the mod's assets.
 * reloadRules parses every file that AssetsRulesLoader returns into the shared RULES list and sets
 * loaded. onStructureGenerated loads the rules if that has not happened yet, then filters them by
 * trigger, structure id, dimension, biome and rule probability. For each copy of each entry in a
 * matched rule, it rolls the entry's chance, offsets from the template's center, rotates the
 * offset with the structure and searches nearby for a spot to stand. It then picks a
 * language-specific profile, copies it out of the assets through ProfileAssetCache and hands it to
 * MetaProfileSpawner, with the nearest player as owner.
 */
package com.RenteLor.world.spawn;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.profile.MetaProfileSpawner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public final class NpcSpawnHub {
    private static final Gson GSON = new Gson();
    /**
     * Shared by all worlds; each reload clears it first, so parsed files never pile up across
     * reloads.
     */
    private static final List<SpawnRuleFile> RULES = new ArrayList<>();
    /**
     * Set after the first reload even when no rules were found, so a missing index does not
     * trigger a reload for every structure.
     */
    private static boolean loaded = false;

    private NpcSpawnHub() { }

    public static void init() {
        reloadRules();
    }

    /**
     * Files that fail to parse are logged and skipped, and files with null or empty rules are
     * dropped without a message. The files count covers every file read, while entries counts only
     * rules from kept files: three files with 2, 0 and 4 rules log files=3, entries=6.
     */
    public static void reloadRules() {
        RULES.clear();
        int count = 0;
        List<AssetsRulesLoader.NamedJson> files = AssetsRulesLoader.loadAll();
        for (AssetsRulesLoader.NamedJson nj : files) {
            try (Reader r = new StringReader(nj.json)) {
                Type t = new TypeToken<SpawnRuleFile>() { }.getType();
                SpawnRuleFile file = GSON.fromJson(r, t);
                if (file != null && file.rules != null && !file.rules.isEmpty()) {
                    RULES.add(file);
                    count += file.rules.size();
                }
            } catch (Exception e) {
                log("Failed to parse rules: " + nj.name + " -> " + e.getMessage());
            }
        }
        loaded = true;
        log("Rules loaded from assets: files=" + files.size() + ", entries=" + count);
    }

    public static void onStructureGenerated(World world, BlockPos origin, Rotation rotation, String structureId) {
        System.out.println("[MetaNPC][SpawnHub] ENTRY structure=" + structureId + " origin=" + origin + " rot=" + rotation);
        // Only the first call loads; call init or reloadRules again to pick up changed rules.
        if (!loaded) reloadRules();
        // An id that the ResourceLocation constructor rejects ends the call with no spawns.
        ResourceLocation id = tryId(structureId);
        if (id == null) { log("Bad structure id: " + structureId); return; }

        // Фильтруем подходящие правила
        List<SpawnRule> matched = new ArrayList<>();
        for (SpawnRuleFile f : RULES) {
            for (SpawnRule r : f.rules) {
                if (!r.enabled) continue;
                if (!"structure".equalsIgnoreCase(r.when)) continue;
                if (r.match == null || r.match.structure == null) continue;
                // Compares against the parsed id's string form, ignoring case.
                if (!r.match.structure.equalsIgnoreCase(id.toString())) continue;

                // dimension
                if (r.match.dimensions != null && !r.match.dimensions.isEmpty()) {
                    // A null or empty list means any dimension.
                    if (!r.match.dimensions.contains(world.field_73011_w.getDimension())) continue;
                }
                // biome
                if (r.match.biomes != null && !r.match.biomes.isEmpty()) {
                    // The biome is taken at the structure origin only. A null registry name
                    // becomes an empty string, and the match against the list is case-sensitive.
                    ResourceLocation biomeId = world.func_180494_b(origin).getRegistryName();
                    String b = biomeId == null ? "" : biomeId.toString();
                    if (!r.match.biomes.contains(b)) continue;
                }
                // правило-probability
                float p = r.match.probability <= 0 ? 0f : (r.match.probability > 1f ? 1f : r.match.probability);
                if (p < 1f && world.field_73012_v.nextFloat() > p) continue;

                matched.add(r);
            }
        }

        if (matched.isEmpty()) { log("No rules for " + id); return; }

        // Спавним
        for (SpawnRule rule : matched) {
            if (rule.spawn == null || rule.spawn.isEmpty()) continue;
            for (SpawnEntry e : rule.spawn) {
                // A count of zero or less means one; each copy rolls its own chance and searches
                // for its own position.
                int count = (e.count <= 0 ? 1 : e.count);

                for (int i = 0; i < count; i++) {
                    // шанс
                    float chance = e.chance <= 0 ? 1f : (e.chance > 1f ? 1f : e.chance);
                    if (chance < 1f && world.field_73012_v.nextFloat() > chance) continue;

                    // смещения
                    // центрируем относительно центра шаблона
                    int[] tplCenter = getTemplateCenterDXZ(world, structureId);
                    int dx = e.offsetX + tplCenter[0];
                    int dz = e.offsetZ + tplCenter[1];

                    // With rotation off, the offset is applied along world axes, whatever way the
                    // structure was placed.
                    Rotation rot = e.rotateWithStructure ? rotation : Rotation.NONE;

                    BlockPos base = rotatedOffset(origin, dx, e.offsetY, dz, rot);
                    // The final position may be up to 24 blocks above base or 12 below it.
                    BlockPos pos  = findStandablePos(world, base);

                    // type profile
                    String profileName = null;
                    if ("profile".equalsIgnoreCase(e.type)) {
                        // Returns a name ending in .MetaProfile, or null when the chosen variant
                        // value and the fallback are both null.
                        profileName = LanguageUtil.pickProfileFile(e.profileVariants, e.fallbackProfile);

                    }

                    // Any type other than profile skips this copy; fields meant for other types
                    // are not read here.
                    if ("profile".equalsIgnoreCase(e.type)) {
                        if (profileName == null || profileName.trim().isEmpty()) {
                            log("Rule " + rule.id + " has no profile file.");
                            continue;
                        }
                    } else { continue; }

                    // достаём файл из assets (кэшируем в кеш profiles)
                    File profileZip = ProfileAssetCache.resolveFromAssets(profileName);
                    if (profileZip == null || !profileZip.isFile()) {
                        log("Profile not found in assets: " + profileName);
                        continue;
                    }

                    // собственно спавн
                    if (!(world instanceof WorldServer)) { log("World is not server, skip profile spawn."); continue; }
                    WorldServer ws = (WorldServer) world;

                    // Null when no player is online; that null is passed to the spawner as it is.
                    EntityPlayerMP owner = pickOwner(ws, pos); // владельцем ставим ближайшего игрока
                    // An exception from one spawn is logged and the loop goes on to the next copy.
                    try {
                        NPC_Main npc = MetaProfileSpawner.spawnFromZip(ws, pos, owner, profileZip);
                        if (npc != null) {
                            log("SPAWNED PROFILE OK @" + pos + " file=" + profileName + " id=" + npc.func_145782_y());
                        } else {
                            log("Spawn returned null for " + profileName + " @" + pos);
                        }
                    } catch (Exception ex) {
                        log("Spawn exception for " + profileName + ": " + ex.getMessage());
                        ex.printStackTrace();
                    }
                }
                System.out.println("[MetaNPC][SpawnHub] ENTRY structure=" + structureId + " origin=" + origin + " rot=" + rotation);

            }
        }
    }

    /**
     * Returns {0,0} for a non-server world, a missing template or any error. Integer division
     * rounds down, so a width of 7 gives 3 and a depth of 4 gives 2.
     */
    private static int[] getTemplateCenterDXZ(World world, String structureId) {
        if (!(world instanceof net.minecraft.world.WorldServer)) return new int[]{0,0};
        try {
            net.minecraft.world.WorldServer ws = (net.minecraft.world.WorldServer) world;
            net.minecraft.server.MinecraftServer srv = ws.func_73046_m();
            net.minecraft.world.gen.structure.template.TemplateManager tm = ws.func_184163_y();
            net.minecraft.world.gen.structure.template.Template tpl = tm.func_186237_a(srv, new net.minecraft.util.ResourceLocation(structureId));
            if (tpl == null) return new int[]{0,0};
            int w = tpl.func_186259_a().func_177958_n();
            int d = tpl.func_186259_a().func_177952_p();
            return new int[]{ w/2, d/2 };
        } catch (Throwable t) { return new int[]{0,0}; }
    }


    // Ищем реальную твердь и два свободных блока сверху
    private static BlockPos findStandablePos(World world, BlockPos start) {
        // Works in three phases of at most 12 steps each: rise out of a filled block, rise until
        // the spot and the block above it both pass, then descend until the block below is solid
        // on its top face. The result lies between 12 below and 24 above start; when a limit runs
        // out, the last position is returned as it is.
        BlockPos p = new BlockPos(start);
        // вверх, если в стене
        for (int i = 0; i < 12 && !world.func_175623_d(p); i++) p = p.func_177984_a();
        // вверх до двух свободных
        for (int i = 0; i < 12 && (!world.func_175623_d(p) || !world.func_175623_d(p.func_177984_a())); i++) p = p.func_177984_a();
        // вниз до твердой поверхности
        for (int i = 0; i < 12; i++) {
            IBlockState below = world.func_180495_p(p.func_177977_b());
            // The material check and the top-face check must both hold; breaking here leaves p at
            // the spot just above that surface.
            if (below.func_185904_a().func_76220_a() && below.isSideSolid(world, p.func_177977_b(), EnumFacing.UP)) break;
            p = p.func_177977_b();
        }
        return p;
    }

    private static EntityPlayerMP pickOwner(WorldServer ws, BlockPos pos) {
        // ближайший игрок, если есть; иначе берём первого онлайн; иначе — без владельца
        List<EntityPlayerMP> list = ws.func_73046_m().func_184103_al().func_181057_v();
        if (list == null || list.isEmpty()) return null;
        EntityPlayerMP best = null; double bestD = Double.MAX_VALUE;
        for (EntityPlayerMP p : list) {
            // Only players in this same world compete; on a tie the earlier player is kept,
            // because the comparison is strict.
            if (p.field_70170_p != ws) continue;
            double d = p.func_174818_b(pos);
            if (d < bestD) { bestD = d; best = p; }
        }
        return best != null ? best : list.get(0);
    }

    private static void log(String s) { System.out.println("[MetaNPC][SpawnHub] " + s); }

    /**
     * Turns a malformed id into null instead of an exception.
     */
    private static ResourceLocation tryId(String s) {
        try { return new ResourceLocation(s); } catch (Exception ignored) { return null; }
    }
    /**
     * Rotates the horizontal delta around origin and never rotates dy. For example, dx=2, dz=5
     * gives x=-5, z=2 with CLOCKWISE_90 and x=-2, z=-5 with CLOCKWISE_180.
     */
    private static BlockPos rotatedOffset(BlockPos origin, int dx, int dy, int dz, Rotation rot) {
        // дельта поворачивается по 1.12.2
        int x = dx, z = dz;
        switch (rot) {
            case NONE: break;
            case CLOCKWISE_90: x = -dz; z = dx; break;
            case CLOCKWISE_180: x = -dx; z = -dz; break;
            case COUNTERCLOCKWISE_90: x = dz; z = -dx; break;
        }
        return origin.func_177982_a(x, dy, z);
    }
}
