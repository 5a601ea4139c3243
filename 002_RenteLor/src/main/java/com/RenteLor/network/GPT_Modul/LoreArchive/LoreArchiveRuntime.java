package com.RenteLor.network.GPT_Modul.LoreArchive;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraftforge.fml.common.Loader;

/**
 * Runtime-часть LoreArchive.
 */
public final class LoreArchiveRuntime {

    /**
     * Docs / EN:
     * One parsed lore entry (one #tags-block).
     * - file      : source .txt file
     * - sectionIndex: index of block within the file (0-based)
     * - tags      : all #tags from that block
     * - text      : raw text block (without the #tags line)
     * - wordIndex : extracted meaningful words from text
     */
    // Коротко по-русски:
    // Один распарсенный кусок лора (один блок с #tags).
    // - file        : исходный .txt
    // - sectionIndex: номер блока в файле (0..N-1)
    // - tags        : все теги из строки #tags:
    // - text        : сам текст блока без первой строки с тегами
    // - wordIndex   : набор “значимых” слов из text (lowercased, без мусора)
    public static final class LoreEntry {
        public final File file;
        public final int sectionIndex;
        public final Set<String> tags;
        public final String text;
        public final Set<String> wordIndex;

        public LoreEntry(File file, int sectionIndex, Set<String> tags, String text, Set<String> wordIndex) {
            this.file = file;
            this.sectionIndex = sectionIndex;
            this.tags = tags;
            this.text = text;
            this.wordIndex = wordIndex;
        }

        @Override
        public String toString() {
            // Only the file name, section and tags are printed, so long lore text stays out of
            // logs.
            return "LoreEntry{file=" + file.getName() + ", section=" + sectionIndex + ", tags=" + tags + '}';
        }
    }

    /**
     * All parsed entries from LoreArchive.
     * Loaded lazily on first call of {@link #query(NPC_Main, String, int)}.
     * Cleared on {@link #reload()}.
     */
    // Коротко по-русски:
    // Все распарсенные куски лора.
    // Заполняются лениво при первом query.
    // Очищаются при reload().
    private static final List<LoreEntry> ENTRIES = new ArrayList<LoreEntry>();

    /**
     * Docs / EN: Guard flag to avoid double-parsing.
     * Коротко по-русски: Признак, что ENTRIES уже загружены.
     */
    private static boolean loaded = false;

    /**
     * Docs / EN:
     * Private ctor: utility class with static API only.
     * Коротко по-русски:
     * Приватный конструктор - класс с чисто статическим API.
     */
    private LoreArchiveRuntime() {
    }

    /**
     * Docs / EN:
     * Forces reload of LoreArchive (useful after adding files at runtime).
     * Коротко по-русски:
     * Принудительно перечитать LoreArchive с диска (например после добавления файлов).
     */
    public static synchronized void reload() {
        // ensureLoaded also clears ENTRIES. Resetting the flag here is what forces the rescan.
        loaded = false;
        ENTRIES.clear();
        ensureLoaded();
    }

    /**
     * Docs / EN:
     * Ensures that all LoreArchive files in
     * {@code config/RenteLor/LoreArchive/} are parsed exactly once.
     *
     * Expected format inside each .txt:
     * #tags: #everyone, #npc1, #monk, #lore
     * <multi-line lore text>
     * (repeat for more chunks)
     *
     * Коротко по-русски:
     * Делает однократный парсинг всех .txt из
     * config/RenteLor/LoreArchive/.
     *
     * Формат внутри файла:
     * #tags: #everyone, #npc1, #monk, #lore
     * (многострочный текст лора)
     */
    public static synchronized void ensureLoaded() {
        if (loaded) return;

        // Clearing before the scan means a repeated load never duplicates entries.
        ENTRIES.clear();

        File configDir = Loader.instance().getConfigDir();
        File modDir = new File(configDir, "RenteLor");
        File loreDir = new File(modDir, "LoreArchive");

        if (!loreDir.exists() || !loreDir.isDirectory()) {
            System.out.println("[MetaNPC][LoreArchiveRuntime] LoreArchive dir not found: "
                    + loreDir.getAbsolutePath());
            // A missing folder still counts as loaded, so later queries do not retry the disk
            // until reload() is called.
            loaded = true;
            return;
        }

        // Docs / EN: recursive scan so nested folders also work.
        // Коротко по-русски: рекурсивно ищем .txt чтобы работали подпапки.
        scanDirRecursive(loreDir);

        loaded = true;
        System.out.println("[MetaNPC][LoreArchiveRuntime] Loaded " + ENTRIES.size() + " lore entries.");
    }

    /**
     * Docs / EN:
     * Recursively walks LoreArchive tree and parses all .txt files.
     *
     * Коротко по-русски:
     * Рекурсивно обходит LoreArchive и парсит все .txt файлы.
     */
    private static void scanDirRecursive(File dir) {
        // listFiles returns null on an I/O error or if the path is not a directory. That case is
        // treated as an empty folder.
        File[] children = dir.listFiles();
        if (children == null) return;

        for (File f : children) {
            if (f.isDirectory()) {
                scanDirRecursive(f);
            } else if (f.isFile() && f.getName().toLowerCase(Locale.ROOT).endsWith(".txt")) {
                parseFile(f);
            }
        }
    }

    /**
     * Docs / EN:
     * Parses one .txt file into LoreEntry blocks by marker "#tags:".
     *
     * Коротко по-русски:
     * Парсит один .txt делением по строкам "#tags:".
     */
    private static void parseFile(File file) {
        List<LoreEntry> localEntries = new ArrayList<LoreEntry>();

        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {

            Set<String> currentTags = null;
            StringBuilder textBuf = new StringBuilder();

            int sectionIndex = 0;
            String line;

            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();

                // The marker match ignores case and leading spaces, so "  #TAGS: x" also starts a
                // block. The prefix is 6 chars, which is why the following substring(6) cuts it
                // off.
                if (trimmed.toLowerCase(Locale.ROOT).startsWith("#tags:")) {
                    // Docs / EN:
                    // before starting new block we must FLUSH previous block.
                    // Коротко по-русски:
                    // перед началом нового блока надо записать предыдущий накопленный блок.
                    if (currentTags != null && textBuf.length() > 0) {
                        String text = textBuf.toString().trim();
                        if (!text.isEmpty()) {
                            // sectionIndex advances only when an entry is actually stored, so
                            // blocks whose text trims to empty take no number. The index counts
                            // stored entries in this file, not #tags lines.
                            localEntries.add(buildEntry(file, sectionIndex++, currentTags, text));
                        }
                    }

                    // start new block
                    String rawTags = trimmed.substring(6).trim();
                    // If nothing follows the marker, this gives an empty tag set.
                    // classifyTierStrict treats such a block as NONE, so it is stored but never
                    // returned by query.
                    currentTags = parseTags(rawTags);
                    // Clearing here also throws away anything read before the first marker. That
                    // text was never flushed, because currentTags was still null then. A file with
                    // no marker line at all adds nothing.
                    textBuf.setLength(0);

                } else {
                    // Docs / EN: body lines are accumulated; text before the first #tags line is dropped
                    // when the first block starts.
                    // Коротко по-русски:
                    // строки тела копим. Текст до первого #tags отбрасывается при начале первого блока.
                    if (textBuf.length() > 0) {
                        // Newlines go only between lines. Blank lines before the first body text
                        // add nothing, and blank lines in the middle are kept.
                        textBuf.append('\n');
                    }
                    textBuf.append(line);
                }
            }

            // Docs / EN: flush last
            // Коротко по-русски: финальный флеш последнего блока
            if (currentTags != null && textBuf.length() > 0) {
                String text = textBuf.toString().trim();
                if (!text.isEmpty()) {
                    // The last block takes the current index without incrementing it, since no
                    // later block follows.
                    localEntries.add(buildEntry(file, sectionIndex, currentTags, text));
                }
            }

        } catch (IOException ex) {
            System.out.println("[MetaNPC][LoreArchiveRuntime] Failed to parse " + file.getAbsolutePath());
            ex.printStackTrace();
        }

        // Entries are added only after the reader closes. On an IOException, blocks flushed before
        // the failure are still kept, and the block in progress is lost.
        ENTRIES.addAll(localEntries);
    }

    /**
     * Docs / EN:
     * Small helper to create LoreEntry with normalized wordIndex.
     * Коротко по-русски:
     * Маленький хелпер, чтобы единообразно создавать LoreEntry (с wordIndex).
     */
    private static LoreEntry buildEntry(File file, int sectionIndex, Set<String> tags, String text) {
        Set<String> wordIndex = buildWordIndex(text);
        return new LoreEntry(file, sectionIndex, tags, text, wordIndex);
    }

    // Docs / EN:
    // Stopwords (common junk words). We MUST ignore them in lore search.
    // Коротко по-русски:
    // Слова-паразиты / мусор. Их нельзя учитывать при поиске по лору,
    // иначе любое сообщение с "и/а/ну" зацепляет случайный кусок лора.
    private static final Set<String> RU_STOP = new HashSet<String>(Arrays.asList(
            // very common glue words
            "и", "а", "но", "или", "либо", "да", "нет", "не", "ни", "же", "ли", "бы", "вот",
            // filler-ish / discourse junk
            "ну", "то", "уж", "уже", "ещё", "еще", "ага", "угу", "ок", "мм", "м", "эм", "ээ", "эх", "ах",
            "ой", "эй", "хм",
            // pronouns (weak signal, kills matching)
            "я", "ты", "он", "она", "оно", "мы", "вы", "они", "мне", "тебе", "ему", "ей", "её", "ее", "нам", "вам",
            "им",
            "меня", "тебя", "его", "её", "ее", "нас", "вас", "их", "мой", "моя", "моё", "мое", "мои", "твой", "твоя",
            "твоё", "твое", "твои", "свой", "своя", "своё", "свое", "свои", "наш", "наша", "наше", "ваш", "ваша",
            "ваше",
            // demonstratives / deixis
            "это", "этот", "эта", "эти", "то", "та", "те", "тот", "там", "тут", "здесь", "сюда", "туда", "оттуда",
            "отсюда",
            // quantifiers / “filler universals”
            "всё", "все", "всего", "всей", "всём", "всем", "вся", "всею", "сам", "сама", "само", "сами",
            // very common prepositions (ignore)
            "в", "во", "на", "у", "к", "ко", "о", "об", "обо", "про", "для", "по", "из", "от", "до", "за", "под",
            "над", "при",
            "с", "со", "без", "через", "после", "перед", "между", "вокруг", "около", "внутри", "среди",
            // conjunctions / common question words (often junk)
            "что", "чем", "как", "где", "куда", "когда", "почему", "зачем",
            // “which/what” variants
            "какой", "какая", "какие", "какое"));

    // English stopwords (minimal but practical)
    private static final Set<String> EN_STOP = new HashSet<String>(Arrays.asList(
            "a", "an", "the", "and", "or", "but", "if", "then", "so", "yet",
            "yes", "no", "not", "ok", "okay", "um", "uh", "eh", "hm", "hmm", "oh", "hey", "yo",
            "i", "me", "my", "mine", "you", "your", "yours", "he", "him", "his",
            "she", "her", "hers", "it", "its", "we", "us", "our", "ours", "they", "them", "their", "theirs",
            "this", "that", "these", "those", "here", "there",
            "in", "on", "at", "to", "of", "for", "from", "by", "with", "without", "about", "into", "onto",
            "over", "under", "after", "before", "between", "around",
            "as", "is", "are", "was", "were", "be", "been", "being", "do", "does", "did", "have", "has", "had",
            "what", "who", "whom", "whose", "which", "where", "when", "why", "how"));

    /**
     * Docs / EN:
     * Builds a SET of unique "meaningful" words (lowercased):
     * - Unicode-aware splitting (works for Russian/English/other scripts).
     * - Filters stopwords as common filler words.
     *
     * Коротко по-русски:
     * Разбивка текста на "значимые" слова:
     * - Unicode split (кириллица/англ/другое)
     * - режем стоп-слова.
     */
    private static Set<String> buildWordIndex(String text) {
        if (text == null) return Collections.emptySet();

        text = text.toLowerCase(Locale.ROOT);

        // Docs / EN:
        // Remove all non "letter/number/space/#" -> punctuation & crap.
        // We keep #tags friendly (for lore tags) but we don't search by tags here.
        // Коротко по-русски:
        // Убираем все кроме букв/цифр/#/пробелов - пунктуацию и неважные крошки.
        // # оставляем, чтобы не ломать контекст теговых строк, хоть здесь мы их не используем.
        text = text.replaceAll("[^\\p{L}\\p{Nd}# ]+", " ");

        // Docs / EN: split by whitespace:
        // Коротко по-русски: режем по пробелам.
        String[] parts = text.split("\\s+");

        // A set counts each word once, so repeating a word in the message does not raise the
        // score. Matching is exact per token, with no stemming, so "храм" and "храма" do not
        // match.
        Set<String> out = new LinkedHashSet<String>();
        for (String w : parts) {
            if (w == null) continue;
            w = w.trim();
            if (w.isEmpty()) continue;

            // Docs / EN:
            // ignore super short tokens. "а", "в", "о", "и" already covered as stopwords,
            // but we still skip length < 2 to kill junk fragments.
            // Коротко по-русски:
            // очень короткие куски игнорим - в фрагментах это чаще мусор.
            if (w.length() < 2) continue;

            // Docs / EN:
            // drop stopwords.
            // Коротко по-русски: вырезаем стоп-слова.
            if (RU_STOP.contains(w) || EN_STOP.contains(w)) continue;

            out.add(w);
        }
        return out;
    }

    // Docs / EN:
    // Parses comma-separated tags from the rest of "#tags:" line.
    // "#everyone, #npc1, #monk" -> {#everyone,#npc1,#monk}
    // Коротко по-русски:
    // Разбивка тегов по запятым -> нормализация -> set.
    private static Set<String> parseTags(String raw) {
        Set<String> tags = new LinkedHashSet<String>();
        if (raw == null) return tags;

        String[] parts = raw.split(",");
        for (String p : parts) {
            String norm = normalizeTag(p);
            if (!norm.isEmpty()) tags.add(norm);
        }
        return tags;
    }

    /**
     * Docs / EN:
     * Normalizes a single tag string:
     * - lowercases
     * - trims spaces
     * - guarantees leading '#'
     * Returns empty string for null or blank input.
     *
     * Коротко по-русски:
     * Нормализация тега:
     * - lowercase
     * - trim
     * - если нет '#' - добавляем; пустой ввод -> пусто.
     */
    private static String normalizeTag(String raw) {
        if (raw == null) return "";
        // Example: " Monk " gives "#monk", and "everyone" gives "#everyone". Inner spaces are
        // kept, so "npc 1" gives "#npc 1".
        String s = raw.trim().toLowerCase(Locale.ROOT);
        if (s.isEmpty()) return "";
        if (!s.startsWith("#")) {
            // Docs / EN:
            // Be forgiving: allow "everyone" -> "#everyone"
            // Коротко по-русски:
            // порой без # - добавляем, flexy on that
            s = "#" + s;
        }
        return s;
    }

    /**
     * Docs / EN:
     * Returns NPC "specific" tags:
     * specificNpcTags = npcTags minus "#everyone"
     * Коротко по-русски:
     * Нужно чтобы понять, есть ли npc-specific теги типа #npc1.
     */
    private static Set<String> npcSpecificTags(Set<String> npcTags) {
        Set<String> out = new LinkedHashSet<String>();
        if (npcTags == null) return out;
        for (String t : npcTags) {
            if (t == null) continue;
            // This trims and lowercases but does not add '#'. query passes tags already run
            // through normalizeTag, so "#everyone" compares correctly.
            t = t.trim().toLowerCase(Locale.ROOT);
            if (t.isEmpty()) continue;
            if ("#everyone".equals(t)) continue;
            out.add(t);
        }
        return out;
    }

    /**
     * Docs / EN:
     * True if sets contain at least one common element.
     * Коротко по-русски:
     * Быстрый helper: есть ли пересечение двух множеств.
     */
    private static boolean hasAny(Set<String> a, Set<String> b) {
        if (a == null || b == null || a.isEmpty() || b.isEmpty()) return false;
        for (String s : a) if (b.contains(s)) return true;
        // Returns false when either set is null or empty, so an empty NPC-specific set never gives
        // an overlap.
        return false;
    }

    /**
     * Docs / EN:
     * Tier = strict lore access level.
     * TIER1: NPC general; entry matched by #everyone
     * TIER2: NPC specific;
     * TIER3: entry explicitly #tier3 & matched with NPC-specific tags
     *
     * Коротко по-русски:
     * Уровень доступа к лору.
     */
    private enum Tier {
        NONE,
        TIER1,
        TIER2,
        TIER3
    }

    /**
     * Docs / EN:
     * Tier classifier. Strict & predictable - NO mixing.
     *
     * Коротко по-русски:
     * Классификатор Tier1/2/3.
     */
    private static Tier classifyTierStrict(Set<String> npcTags, Set<String> entryTags) {
        if (entryTags == null || entryTags.isEmpty()) return Tier.NONE;

        // An NPC whose only tag is "#everyone" gets an empty specific set here. hasSpec is then
        // false, so it can only ever reach TIER1 entries.
        Set<String> specNpc = npcSpecificTags(npcTags);
        boolean hasSpec = hasAny(specNpc, entryTags);
        boolean entryHasTier3 = entryTags.contains("#tier3");
        boolean entryHasEveryone = entryTags.contains("#everyone");

        // 1) TRUE TIER3: NPC-specific + explicit #tier3
        if (entryHasTier3 && hasSpec) return Tier.TIER3;

        // 2) TIER2: NPC-specific overlap
        if (hasSpec) return Tier.TIER2;

        // 3) TIER1: generic only (NO explicit #tier3 w/o npc-specific)
        if (entryHasEveryone) return Tier.TIER1;

        return Tier.NONE;
    }

    /**
     * Docs / EN:
     * Main query method.
     * Searches only entries that the given NPC is allowed to see (by tags),
     * and returns best matches based on word intersection with playerMessage.
     *
     * Tag logic:
     * - entry matches NPC if NPC has ANY specific (non-#everyone) tag also present in entry.tags.
     * - entries with #everyone are visible to every NPC.
     * Only the highest non-empty tier is returned.
     *
     * Коротко по-русски:
     * Основной метод поиска.
     * - Проверяет теги NPC (+ #everyone) и entry.tags.
     * - Матчит по пересечению слов сообщения и wordIndex фрагмента.
     * Возвращает топ maxResults (минимум 1) совпадений из самого высокого tier.
     */
    public static List<LoreEntry> query(NPC_Main npc, String playerMessage, int maxResults) {
        ensureLoaded();
        // An empty archive returns before the npc is checked, so a null npc is harmless here too.
        if (ENTRIES.isEmpty()) return Collections.emptyList();
        if (npc == null) return Collections.emptyList();
        if (playerMessage == null || playerMessage.trim().isEmpty()) return Collections.emptyList();

        // Docs / EN:
        // Tags below = npc normalized tags; entry also normalized, so compare with correct normalization.
        // Коротко по-русски:
        // сравнение С нормализацией обоих сторон.
        Set<String> npcTags = npc.getLoreTags();
        // An NPC with no tags falls back to "#everyone" and can then see only TIER1 entries.
        if (npcTags == null || npcTags.isEmpty()) {
            // no tags: fall back to #everyone
            npcTags = new LinkedHashSet<String>();
            npcTags.add("#everyone");
        } else {
            // Docs / EN: normalize NPC tags the same way as entry tags
            // Коротко по-русски: нормализуем теги NPC так же, как теги лора
            Set<String> norm = new LinkedHashSet<String>();
            for (String t : npcTags) {
                String nt = normalizeTag(t);
                if (!nt.isEmpty()) norm.add(nt);
            }
            // If every NPC tag normalizes to blank, the NPC is treated like an untagged one and
            // sees only "#everyone" entries.
            if (norm.isEmpty()) norm.add("#everyone");
            npcTags = norm;
        }

        Set<String> msgWords = buildWordIndex(playerMessage);
        // A message made only of stopwords, punctuation or one-char tokens returns empty.
        if (msgWords.isEmpty()) return Collections.emptyList();

        // One bucket per tier
        List<ScoredEntry> tier1 = new ArrayList<ScoredEntry>();
        List<ScoredEntry> tier2 = new ArrayList<ScoredEntry>();
        List<ScoredEntry> tier3 = new ArrayList<ScoredEntry>();

        List<LoreEntry> snapshot;
        synchronized (LoreArchiveRuntime.class) {
            snapshot = new ArrayList<LoreEntry>(ENTRIES);
        }
        for (LoreEntry e : snapshot) {
            Tier tier = classifyTierStrict(npcTags, e.tags);
            if (tier == Tier.NONE) continue;

            // Score is the number of distinct message words found in the entry. A visible entry
            // sharing no word is skipped.
            int score = countIntersection(msgWords, e.wordIndex);
            if (score <= 0) continue;

            switch (tier) {
                case TIER3:
                    tier3.add(new ScoredEntry(e, score));
                    break;
                case TIER2:
                    tier2.add(new ScoredEntry(e, score));
                    break;
                case TIER1:
                    tier1.add(new ScoredEntry(e, score));
                    break;
                default:
                    break;
            }
        }

        if (tier3.isEmpty() && tier2.isEmpty() && tier1.isEmpty()) return Collections.emptyList();

        // List.sort is stable, so entries with equal scores keep ENTRIES order. That order follows
        // listFiles, whose order is not specified, so ties can differ between file systems.
        Comparator<ScoredEntry> cmp = (a, b) -> Integer.compare(b.score, a.score); // high score first

        tier1.sort(cmp);
        tier2.sort(cmp);
        tier3.sort(cmp);

        // maxResults of 0 or less still returns one entry.
        int limit = Math.max(1, maxResults);

        // Strict TIER priority: choose ONLY 1 tier bucket to return
        if (!tier3.isEmpty()) return pick(tier3, limit, "TIER3", npc);
        if (!tier2.isEmpty()) return pick(tier2, limit, "TIER2", npc);
        return pick(tier1, limit, "TIER1", npc);
    }

    private static List<LoreEntry> pick(List<ScoredEntry> src, int limit, String label, NPC_Main npc) {
        List<LoreEntry> out = new ArrayList<LoreEntry>();
        for (int i = 0; i < src.size() && out.size() < limit; i++) {
            LoreEntry le = src.get(i).entry;
            out.add(le);

            // One log line is printed for each returned entry, not one per query.
            System.out.println("[MetaNPC][LoreArchiveRuntime] " + label + " lore for " +
                    npc.func_70005_c_() + " tags=" + le.tags);
        }
        return out;
    }

    /**
     * Docs / EN:
     * Counts intersection size between two sets.
     * setA is supposed to be smaller (message words), setB - entry words.
     *
     * Коротко по-русски:
     * Считает размер пересечения двух множеств. setA - обычно меньше (сообщение), setB - фрагмент.
     */
    private static int countIntersection(Set<String> a, Set<String> b) {
        if (a == null || b == null || a.isEmpty() || b.isEmpty()) return 0;
        int c = 0;
        for (String w : a) {
            if (b.contains(w)) c++;
        }
        return c;
    }

    /**
     * Docs / EN: helper struct to keep score while sorting.
     * Коротко по-русски: маленькая структурка для сортировки по score.
     */
    private static final class ScoredEntry {
        final LoreEntry entry;
        final int score;

        private ScoredEntry(LoreEntry entry, int score) {
            this.entry = entry;
            this.score = score;
        }
    }

}
