/*
 * Resolves the on-disk folders for an NPC under the config directory's RenteLor folder, grouped
 * into one subfolder per world name. getNpcBaseDir returns the NPC's assigned folder if it has
 * one. Otherwise it builds a Last+First+uuid name and, when the world flag allows, stores that
 * name on the NPC so later calls reuse it. getNpcMemoryDir adds a Memory subfolder, creates it,
 * and then removes empty sibling folders that share the NPC's name prefix. resolveWorldName first
 * tries the integrated server's folder name on the client side, then the world info's name, and
 * otherwise returns "UnknownWorld".
 */
package com.RenteLor.network.GPT_Modul.Memory;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.io.File;
import java.util.UUID;

import net.minecraft.world.World;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;

public class MemoryPathUtil {

    /** Повертає каталог Memory для NPC (створює лише на сервері). */
    public static File getNpcMemoryDir(NPC_Main npc) {
        // This call may assign and store the NPC's folder name as a side effect, so it must run
        // before cleanup reads the assigned folder.
        File base = getNpcBaseDir(npc);           // внутрішньо зроблено idempotent
        File mem  = new File(base, "Memory");
        // The folder is created and the cleanup runs only when the world is present and its
        // field_72995_K flag is false; in every other case the path is returned without touching
        // the disk.
        if (npc.field_70170_p != null && !npc.field_70170_p.field_72995_K) {
            if (!mem.exists()) mem.mkdirs();
            // після створення Memory можемо почистити можливі «дубльовані» порожні папки
            cleanupOrphanDirs(npc);
        }
        return mem;
    }

    /** Шлях до біографії NPC. */
    public static File getNpcBiographyFile(NPC_Main npc) {
        return new File(getNpcBaseDir(npc), "Biography.json");
    }


    /** Визначаємо назву світу. */
    public static String resolveWorldName(World world) {
        // 1) стабільна папка світу (saves/<folder>)
        try {
            if (FMLCommonHandler.instance().getSide().isClient()) {
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
                if (mc != null && mc.func_71387_A() && mc.func_71401_C() != null) {
                    String folder = mc.func_71401_C().func_71270_I();
                    if (folder != null && !folder.trim().isEmpty()) {
                        return folder;
                    }
                }
            }
            // 2) запасний варіант
            if (world != null && world.func_72860_G() != null
                    && world.func_72860_G().func_75765_b() != null) {
                String display = world.func_72860_G().func_75765_b().getName();
                // A blank fallback name, like any Throwable thrown above, yields "UnknownWorld",
                // so all such worlds share one folder.
                if (display == null || display.trim().isEmpty()) return "UnknownWorld";
                return display;
            }
        } catch (Throwable ignored) {}
        return "UnknownWorld";
    }
    public static String buildNpcFolderName(String lastName, String firstName, UUID uuid) {
        // Reserved filename characters become underscores, so "O/Neil" becomes "O_Neil". A null
        // last name becomes "Last", a null first name becomes "First", and a null uuid becomes
        // "no-uuid".
        String ln = (lastName == null ? "Last" : lastName).replaceAll("[\\\\/:*?\"<>|]", "_");
        String fn = (firstName == null ? "First" : firstName).replaceAll("[\\\\/:*?\"<>|]", "_");
        String id = (uuid == null ? "no-uuid" : uuid.toString());
        return ln + "+" + fn + "+" + id;
    }

    private static boolean folderEndsWithUuid(String folderName, UUID eid) {
        if (folderName == null || folderName.isEmpty() || eid == null) return false;
        String u = eid.toString();
        int i = folderName.lastIndexOf('+');
        return i > 0 && folderName.substring(i + 1).equals(u);
    }


    /** Безпечна частина імені папки (без заборонених символів). */
    private static String safe(String s) {
        // Null becomes "" rather than a placeholder, so an NPC with no names gets a folder like
        // "++<uuid>".
        if (s == null) return "";
        return s.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
    }

    /** Прибираємо «осиротілі» папки цього npc (Last+First), які більше не є активними. */
    private static void cleanupOrphanDirs(NPC_Main npc) {
        try {
            File cfgRoot = Loader.instance().getConfigDir();
            File modRoot = new File(cfgRoot, "RenteLor");
            String worldName = resolveWorldName(npc.field_70170_p);
            File worldDir = new File(modRoot, worldName);

            String ln = safe(npc.getLastName());
            String fn = safe(npc.getFirstName());
            // The prefix leaves out the uuid, so it matches this name's folders for any uuid.
            String prefix = ln + "+" + fn + "+";


            String keep = npc.getAssignedMemoryFolder();
            // This is null when worldDir is missing or unreadable.
            File[] dirs = worldDir.listFiles(File::isDirectory);
            if (dirs == null) return;

            for (File d : dirs) {
                String name = d.getName();
                if (!name.startsWith(prefix)) continue;
                if (keep != null && name.equals(keep)) continue;
                // якщо порожня або містить лише порожню Memory → чистимо
                File mem = new File(d, "Memory");
                boolean empty = !d.exists() || (d.isDirectory() && d.list().length == 0);
                // A folder is also removed when it holds nothing but an empty Memory folder.
                // File.delete only succeeds on empty directories, so a folder that still has
                // content is left in place.
                if (empty || (mem.isDirectory() && mem.list().length == 0 && d.list().length <= 1)) {
                    // прибираємо Memory (якщо є) і саму папку
                    if (mem.isDirectory()) mem.delete();
                    d.delete();
                }
            }
        } catch (Throwable ignored) {}
    }




    /** Визначаємо "папку" для NPC: сталий шлях, прив'язаний до первинного Last+First. */
    public static File getNpcBaseDir(NPC_Main npc) {
        File cfgRoot = Loader.instance().getConfigDir();
        File modRoot = new File(cfgRoot, "RenteLor");
        String worldName = resolveWorldName(npc.field_70170_p);
        File worldDir = new File(modRoot, worldName);

        final String ln = safe(npc.getLastName());
        final String fn = safe(npc.getFirstName());
        final UUID eid  = npc.func_110124_au();

        // Once a folder is assigned it wins, even if the NPC's names change later; the names only
        // shape the first assignment.
        String assigned = npc.getAssignedMemoryFolder();
        if (assigned != null && !assigned.isEmpty()) {
            return new File(worldDir, assigned);
        }

        String canon = buildNpcFolderName(ln, fn, eid);
        // When the flag is true, nothing is stored, so the canonical name is rebuilt on each call.
        if (npc.field_70170_p != null && !npc.field_70170_p.field_72995_K) {
            npc.setAssignedMemoryFolder(canon);
        }
        return new File(worldDir, canon);
    }

}
