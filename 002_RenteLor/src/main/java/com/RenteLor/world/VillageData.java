/*
 * Keeps a saved, per-world list of overworld villages and generates each new village's name,
 * residents and rumors. Callers get the instance through get, which loads it from world storage or
 * creates it; registerVillage adds entries, and the lookup methods search the same list by
 * position, id or name. Saving and loading go through the Villages tag list, converting each entry
 * with VillageInfo.write and VillageInfo.read. Only registerVillage marks the data dirty so that
 * it gets saved.
 */
package com.RenteLor.world;

import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.RandName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.storage.WorldSavedData;

public class VillageData extends WorldSavedData {
    /**
     * Key under which the per-world storage both looks up and registers this data, so get and the
     * no-argument constructor must use the same value.
     */
    private static final String DATA_NAME = "MetaNPC_Villages";

    /**
     * Returns the live list, not a copy, so changes made through it affect what is saved next.
     */
    public List<VillageInfo> getVillages() {
        return villages;
    }

    /**
     * Filled by registerVillage or by loading; every lookup below scans it in insertion order and
     * returns the first match.
     */
    private final List<VillageInfo> villages = new ArrayList<>();

    // Словари с полными словами
    private static final String[] RU_NAMES_1 = {
            "Дубов", "Берез", "Сосен", "Камней", "Песков", "Холмов",
            "Озер", "Ручьев", "Туманов", "Снегов", "Ветров", "Оврагов",
            "Топей", "Рыбаков", "Мельников", "Лесорубов", "Охотников",
            "Кузнецов", "Пахарей", "Шахтеров", "Пастухов", "Ткачей",
            "Торговцев", "Гончаров", "Волков", "Медведей", "Оленей",
            "Лисиц", "Сов", "Воронов", "Кабанов", "Бобров"
    };

    private static final String[] RU_NAMES_2 = {
            "Деревня", "Село", "Хутор", "Заводь", "Брод", "Пристань",
            "Застава", "Поляна", "Опушка", "Урочище", "Слобода",
            "Усадьба", "Роща", "Падь", "Выселки", "Острог"
    };

    private static final String[] EN_NAMES_1 = {
            "Oak", "Birch", "Pine", "Stone", "Sand", "Hill", "Lake",
            "Brook", "Mist", "Snow", "Wind", "Ravine", "Swamp", "Fisher's",
            "Miller's", "Lumber", "Hunter's", "Smith's", "Farmer's", "Miner's",
            "Shepherd's", "Weaver's", "Merchant's", "Potter's", "Wolf", "Bear",
            "Stag", "Fox", "Owl", "Raven", "Boar", "Beaver"
    };

    private static final String[] EN_NAMES_2 = {
            "Village", "Hamlet", "Farm", "Cove", "Ford", "Landing",
            "Outpost", "Clearing", "Edge", "Tract", "Settlement",
            "Estate", "Grove", "Hollow", "Camp", "Fort"
    };

    // Табличка римских цифр (первая позиция без цифры)
    private static final String[] ROMAN_NUMERALS = {
            "", " II", " III", " IV", " V", " VI", " VII", " VIII", " IX", " X"
    };

    public VillageData(String name) {
        super(name);
    }

    public VillageData() {
        super(DATA_NAME);
    }

    /**
     * Returns null on the client and outside dimension 0, so every caller must handle null. On the
     * first call per world it creates an empty instance and registers it under DATA_NAME, so later
     * calls get that same object back.
     */
    public static VillageData get(World world) {
        // Only return data on the server and if in the OVERWORLD
        if ((world.field_72995_K) || world.field_73011_w.getDimension() != 0) {
            return null;
        }

        VillageData data = (VillageData) world.getPerWorldStorage().func_75742_a(VillageData.class, DATA_NAME);
        if (data == null) {
            data = new VillageData();
            world.getPerWorldStorage().func_75745_a(DATA_NAME, data);
        }
        return data;
    }

    /**
     * Reads the game's language setting; any failure, including a missing client, falls back to
     * English names.
     */
    private boolean isRussianLanguage() {
        try {
            String lang = Minecraft.func_71410_x().field_71474_y.field_74363_ab;
            return lang != null && lang.toLowerCase().startsWith("ru");
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Reuses an existing village when pos is near it; otherwise it creates one with a random id
     * and a name that no village in the list already has.
     */
    public VillageInfo registerVillage(BlockPos pos, int r) {
        for (VillageInfo v : villages) {
            // Compares squared distance, so this means closer than 50 blocks to a stored center;
            // the radius r is ignored when an existing village is returned.
            if (v.center.func_177951_i(pos) < (50 * 50))
                return v;
        }
        boolean isRu = isRussianLanguage();
        Random rand = new Random();
        String finalName = "";
        boolean unique = false;
        int attempts = 0;
        int romanIdx = 0;

        // Each pool has 32 first words and 16 second words, giving 512 base names per language.
        // The Russian form puts the place word first, and the English form puts it second.
        while (!unique) {
            String candidate;
            if (isRu) {
                int idx1 = rand.nextInt(RU_NAMES_1.length);
                int idx2 = rand.nextInt(RU_NAMES_2.length);
                candidate = RU_NAMES_2[idx2] + " " + RU_NAMES_1[idx1];
            } else {
                int idx1 = rand.nextInt(EN_NAMES_1.length);
                int idx2 = rand.nextInt(EN_NAMES_2.length);
                candidate = EN_NAMES_1[idx1] + " " + EN_NAMES_2[idx2];
            }

            // Применяем римскую цифру если idx > 0
            if (romanIdx > 0 && romanIdx < ROMAN_NUMERALS.length) {
                // Example: after romanIdx reaches 1, "Oak Village" becomes "Oak Village II", which
                // may be unique even when every base name is taken.
                candidate += ROMAN_NUMERALS[romanIdx];
            }

            boolean collision = false;
            for (VillageInfo v : villages) {
                if (v.name.equals(candidate)) {
                    collision = true;
                    break;
                }
            }
            if (!collision) {
                finalName = candidate;
                unique = true;
            } else {
                // The suffix only moves up after 51 collisions in a row at the current level;
                // finding a free name ends the loop at once.
                attempts++;
                if (attempts > 50) {
                    romanIdx++; // Добавляем следующую цифру если не можем найти уникальное имя
                    attempts = 0;
                }
            }
        }
        // Kept in the list and returned, so the caller holds the same object that is saved.
        VillageInfo newVillage = new VillageInfo(UUID.randomUUID(), finalName, pos, r);
        villages.add(newVillage);
        // markDirty()
        func_76185_a();
        return newVillage;
    }

    /**
     * Returns the first village whose horizontal circle contains pos, so with overlapping villages
     * the one registered first wins.
     */
    public VillageInfo getVillageAt(BlockPos pos) {
        for (VillageInfo v : villages) {
            if (v.isInside(pos))
                return v;
        }
        return null;
    }

    public VillageInfo getNearestVillage(BlockPos pos, int maxDistance) {
        VillageInfo best = null;
        // Casting before multiplying keeps large limits from overflowing int; for example 99999
        // squared is about 1e10.
        double bestDistSq = (double) maxDistance * maxDistance;
        for (VillageInfo v : villages) {
            double d = v.center.func_177951_i(pos);
            // The strict comparison leaves out a village exactly at maxDistance and keeps the
            // earlier village when two distances tie.
            if (d < bestDistSq) {
                bestDistSq = d;
                best = v;
            }
        }
        return best;
    }

    public VillageInfo getNearestRegisteredVillage(BlockPos pos) {
        return getNearestVillage(pos, 99999);
    }

    /**
     * Replaces the whole list with the saved entries; tag type 10 selects compound elements.
     */
    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        villages.clear();
        NBTTagList list = nbt.func_150295_c("Villages", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            villages.add(VillageInfo.read(list.func_150305_b(i)));
        }
    }

    /**
     * Writes every village as one compound in the Villages list, the same key the loader reads.
     */
    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound nbt) {
        NBTTagList list = new NBTTagList();
        for (VillageInfo v : villages) {
            list.func_74742_a(v.write());
        }
        nbt.func_74782_a("Villages", list);
        return nbt;
    }

    /**
     * One village: a stable id, a display name, a center and radius for the horizontal containment
     * test, residents keyed by full name, and a rolling list of rumors.
     */
    public static class VillageInfo {

        public UUID id; // ID это просто UUID, не связан с языком
        public String name;
        public BlockPos center;
        public int radius;

        /**
         * Keys are full names, so two residents with the same name cannot both exist.
         */
        public Map<String, ResidentData> residents = new HashMap<>();
        public VillageInfo(UUID id, String n, BlockPos c, int r) { this.id = id; name = n; center = c; radius = r; }
        private List<String> rumors = new ArrayList<>();
        /**
         * Keeps only the 8 newest rumors by dropping the oldest when a ninth is added.
         */
        public void addRumor(String rumor) {
            rumors.add(rumor);
            if (rumors.size() > 8) rumors.remove(0);
        }
        /**
         * Returns a fixed placeholder word when there are no rumors; otherwise returns the rumors
         * joined with semicolons.
         */
        public String getRumorsList() {
            if (rumors == null || rumors.isEmpty()) return "ничего";
            return String.join("; ", rumors);
        }
        /**
         * Ignores Y. Example: center (0,64,0), radius 10, pos (6,0,8) gives 36+64=100, which is
         * not above 100, so the position is inside.
         */
        public boolean isInside(BlockPos pos) {
            double dx = center.func_177958_n() - pos.func_177958_n();
            double dz = center.func_177952_p() - pos.func_177952_p();
            return (dx * dx + dz * dz) <= (radius * radius);
        }

        /**
         * The first entry for a name wins; a later call with the same name changes nothing.
         */
        public void addResident(String name, String job, boolean isMale) {
            if (!residents.containsKey(name)) {
                residents.put(name, new ResidentData(job, isMale));
            }
        }

        /**
         * An empty village is first filled with four random residents; names that repeat overwrite
         * each other, so it may end up with fewer. Returns name, job and "true"/"false" for male,
         * picked uniformly from all residents.
         */
        public String[] getOrGenerateResident(RandName nameGen) {
            if (residents.isEmpty()) {
                for (int i = 0; i < 4; i++) {
                    boolean isMale = new Random().nextBoolean();
                    String n;
                    if (isMale) {
                        n = nameGen.getRandomMaleName() + " " + nameGen.getRandomLastName();
                    } else {
                        n = nameGen.getRandomFemaleName() + " " + nameGen.getRandomLastName();
                    }

                    NPC_Class randomClass = NPC_Class.values()[new Random().nextInt(NPC_Class.values().length)];
                    String j = randomClass.getName();

                    residents.put(n, new ResidentData(j, isMale));
                }
            }

            List<String> names = new ArrayList<>(residents.keySet());
            String selectedName = names.get(new Random().nextInt(names.size()));
            ResidentData data = residents.get(selectedName);

            return new String[]{selectedName, data.job, String.valueOf(data.isMale)};
        }

        /**
         * Residents are stored as compounds with short keys n, j and m, and rumors as a string
         * list; read expects exactly these keys.
         */
        public NBTTagCompound write() {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_186854_a("ID", id);
            tag.func_74778_a("Name", name);
            tag.func_74772_a("Pos", center.func_177986_g());
            tag.func_74768_a("Radius", radius);

            NBTTagList resList = new NBTTagList();
            for (Map.Entry<String, ResidentData> entry : residents.entrySet()) {
                NBTTagCompound p = new NBTTagCompound();
                p.func_74778_a("n", entry.getKey());
                p.func_74778_a("j", entry.getValue().job);
                p.func_74757_a("m", entry.getValue().isMale);
                resList.func_74742_a(p);
            }
            tag.func_74782_a("ResidentsData", resList);

            NBTTagList rumorList = new NBTTagList();
            for (String r : rumors) {
                rumorList.func_74742_a(new NBTTagString(r));
            }
            tag.func_74782_a("Rumors", rumorList);

            return tag;
        }

        /**
         * Missing keys give the NBT getters' defaults instead of errors.
         */
        public static VillageInfo read(NBTTagCompound tag) {
            VillageInfo info = new VillageInfo(
                    tag.func_186857_a("ID"), // Читаем UUID
                    tag.func_74779_i("Name"),
                    BlockPos.func_177969_a(tag.func_74763_f("Pos")),
                    tag.func_74762_e("Radius")
            );

            if (tag.func_74764_b("ResidentsData")) {
                NBTTagList resList = tag.func_150295_c("ResidentsData", 10);
                for (int i = 0; i < resList.func_74745_c(); i++) {
                    NBTTagCompound p = resList.func_150305_b(i);
                    info.residents.put(p.func_74779_i("n"), new ResidentData(p.func_74779_i("j"), p.func_74767_n("m")));
                }
            } else if (tag.func_74764_b("ResidentsMap")) {
                NBTTagList old = tag.func_150295_c("ResidentsMap", 10);
                for (int i = 0; i < old.func_74745_c(); i++) {
                    NBTTagCompound p = old.func_150305_b(i);
                    info.residents.put(p.func_74779_i("n"), new ResidentData(p.func_74779_i("j"), true));
                }
            }

            // Tag type 8 selects string elements, matching the NBTTagString entries that write
            // produces.
            if (tag.func_74764_b("Rumors")) {
                NBTTagList rumorList = tag.func_150295_c("Rumors", 8);
                for (int i = 0; i < rumorList.func_74745_c(); i++) {
                    info.rumors.add(rumorList.func_150307_f(i));
                }
            }

            return info;
        }
    }

    /**
     * Job name and gender of one resident; VillageInfo.residents keys it by full name.
     */
    public static class ResidentData {
        public String job;
        public boolean isMale;
        public ResidentData(String job, boolean isMale) {
            this.job = job;
            this.isMale = isMale;
        }
    }

    /**
     * Matches by UUID equality and returns null for a null id or no match.
     */
    public VillageInfo getVillageByID(UUID id) {
        if (id == null) return null;
        for (VillageInfo v : villages) {
            if (v.id.equals(id)) return v;
        }
        return null;
    }

    public VillageInfo getVillageByName(String name) {
        if (name == null || name.isEmpty()) return null;
        for (VillageInfo v : villages) {
            // Trims both sides and ignores case, so " oak village" finds "Oak Village"; the first
            // match in list order is returned.
            if (v.name.trim().equalsIgnoreCase(name.trim())) return v;
        }
        return null;
    }
}
