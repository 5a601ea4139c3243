// Stand-in for the LLM provider servers (OpenAI, OpenRouter, OpenAI-style proxy, Ollama, Player2), which can't be had here.
package standin.llm;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Computes the answer to a chat request from its messages, the way the mod's prompts ask for it:
 * a JSON object with the fields the prompt names, SAVE/SKIP, positive/negative/neutral, one label
 * from a list in the prompt, or else an in-character reply that quotes the player's last message.
 * Nothing is random and nothing is fixed: the same request gives the same answer.
 */
final class Replies {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A capitalised word (not all caps), optionally followed by a second one: "Ivan", "Ivan Petrov". */
    private static final String CAP = "(\\p{Lu}\\p{Ll}[\\p{L}'-]*(?:[ \\t]+\\p{Lu}\\p{Ll}[\\p{L}'-]*)?)";
    private static final Pattern[] NAME_CUES = {
            Pattern.compile("(?<!\\p{L})(?:You are|you are|Ты|ты|I am|Я)(?!\\p{L})\\s*(?:[—–-]\\s*)?" + CAP),
            Pattern.compile("[—–]\\s*" + CAP + "\\s*,"),
            Pattern.compile("(?:Тебя зовут|тебя зовут|Your name is|your name is)\\s*" + CAP),
    };
    /** A speaker of a talk line: a player's name (one word) or a villager's (two or three capitalised words). */
    private static final String SPEAKER = "[\\p{L}\\p{N}_]{2,16}|\\p{Lu}[\\p{L}'-]*(?: \\p{Lu}[\\p{L}'-]*){1,2}";
    private static final Pattern LABEL_LIST =
            Pattern.compile("\\b[A-Z][A-Z0-9_]+(?:\\s*(?:,|\\||/|\\bor\\b)\\s*[A-Z][A-Z0-9_]+){2,}");
    private static final Pattern LABEL_LINE =
            Pattern.compile("(?m)^\\s*(?:[-*]|\\d+[.)])?\\s*#?([A-Za-z_]+)\\s*(?::|->|=>|—)\\s*(.+)$");
    private static final Pattern EXAMPLE = Pattern.compile("[\"«]([^\"»]+)[\"»]\\s*(?:=>|->|→)\\s*([A-Z_]+)");
    private static final Pattern ACTION_NOTE = Pattern.compile("Classified intent: ([A-Z_]+)\\. Allowed: true");

    /** Russian (and a few English) word stems mapped to the English words the classifier prompt uses. */
    private static final String[][] GLOSSARY = {
            {"след", "follow"}, {"пойд", "follow"}, {"пошли", "follow"}, {"идём", "follow"}, {"идем", "follow"},
            {"провод", "escort"}, {"come", "follow"}, {"жди", "wait"}, {"подожд", "wait"}, {"стой", "wait"},
            {"остан", "stay"}, {"свобод", "dismiss"}, {"отпуск", "dismiss"}, {"хватит", "stop"}, {"уход", "dismiss"},
            {"торг", "trade"}, {"куп", "trade"}, {"прода", "trade"}, {"обмен", "exchange"}, {"товар", "goods"},
            {"buy", "trade"}, {"sell", "trade"}, {"рюкзак", "backpack"}, {"инвент", "inventory"},
            {"сумк", "inventory"}, {"почин", "repair"}, {"ремонт", "repair"}, {"fix", "repair"},
            {"кузн", "blacksmith"}, {"плав", "smelting"}, {"печ", "furnace"}, {"smelt", "smelting"},
    };
    private static final Set<String> STOP = new LinkedHashSet<String>(Arrays.asList(
            "the", "and", "you", "your", "them", "their", "for", "with", "not", "player", "asks", "incl",
            "interface", "while", "request", "this", "that", "from", "are", "have"));
    private static final String[] POSITIVE = {"thank", "thanks", "thx", "good", "great", "nice", "love", "like",
            "friend", "glad", "happy", "kind", "beautiful", "wonderful", "please", "awesome", "cool", "hello", "hi",
            "спасибо", "благодар", "хорош", "отличн", "прекрас", "друг", "люблю", "нрав", "рад", "рада", "добр",
            "привет", "здравств", "молодец", "класс", "пожалуйста", "помоги", "помогу"};
    private static final String[] NEGATIVE = {"hate", "stupid", "idiot", "fool", "bad", "ugly", "kill", "die", "dumb",
            "shut", "worst", "terrible", "awful", "damn", "liar", "дурак", "тупо", "тупи", "тупой", "идиот", "ненави",
            "плох", "убью", "убить", "умри", "урод", "заткн", "отвал", "мерз", "гад", "лжец", "врёшь", "вреш", "сдохн"};
    private static final String[] FACT_CUES = {"is", "are", "was", "were", "am", "has", "have", "had", "lives",
            "live", "lived", "works", "named", "called", "born", "owns", "likes", "loves", "my", "his", "her",
            "зовут", "живу", "живёт", "живет", "работа", "родил", "был", "была", "было", "есть", "мой", "моя",
            "моё", "мои", "люблю", "имею", "меня", "его", "её", "ее"};
    private static final String[] AGREE = {"yes", "ok", "okay", "sure", "agree", "deliver", "да", "ладно",
            "хорошо", "согласен", "согласна", "доставлю", "отнесу", "передам", "конечно"};
    private static final String[] PAY = {"pay", "paid", "take", "here", "плачу", "заплачу", "держи", "бери",
            "отдам", "отдаю", "забирай"};

    private Replies() {
    }

    /** The answer text for a list of {role, content} messages. */
    static String answer(JsonArray messages) {
        StringBuilder sysB = new StringBuilder();
        String firstSys = null, lastSys = null, lastUser = null;
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            String role = m.get("role").getAsString(), content = m.get("content").getAsString();
            if ("user".equals(role)) {
                lastUser = content;
            } else if ("system".equals(role)) {
                sysB.append(content).append('\n');
                if (firstSys == null) firstSys = content;
                lastSys = content;
            }
        }
        String sys = sysB.toString();
        String all = sys + (lastUser == null ? "" : lastUser);
        // What the reply talks about: the player's last message, else the last instruction.
        String said = oneLine(lastUser != null ? lastUser : lastSys != null ? lastSys : "")
                .replace("(SYSTEM_INJECTION)", "").trim();
        boolean ru = cyrillic(said.matches("(?s).*\\p{L}.*") ? said : all);
        String name = npcName(firstSys, sys, ru);

        if (sys.contains("(#INTENT)") || sys.contains("(#AMBUSH_MODE)")) {
            return chat(name, said, ru) + tag(sys, lastUser == null ? "" : lastUser);
        }
        if (Pattern.compile("(?i)\\bjson\\b").matcher(all).find()) {
            return json(sys, all, name, said, ru);
        }
        if (all.matches("(?s).*\\bSAVE\\b.*") && all.matches("(?s).*\\bSKIP\\b.*")) {
            return saveOrSkip(lastUser == null ? all : lastUser, ru);
        }
        if (Pattern.compile("(?i)\\bsum up\\b|\\bsummari[sz]e\\b").matcher(sys).find()) {
            return summary(lastUser == null ? "" : lastUser);
        }
        if (Pattern.compile("(?i)\\bsummary\\b").matcher(sys).find() && Pattern.compile("(?i)\\bfact\\b").matcher(sys).find()) {
            return fact(lastUser == null ? "" : lastUser);
        }
        String low = all.toLowerCase(Locale.ROOT);
        if (low.matches("(?s).*(positive|позитив|положительн).*") && low.matches("(?s).*(negative|негатив|отрицательн).*")) {
            int s = sentiment(quoted(lastUser == null ? said : lastUser));
            return s > 0 ? "positive" : s < 0 ? "negative" : "neutral";
        }
        List<String> labels = labels(sys);
        if (!labels.isEmpty()) {
            return pickLabel(sys, labels, lastUser == null ? said : lastUser);
        }
        return chat(name, said, ru);
    }

    /** An in-character line: who speaks, the player's words quoted, and a remark from their tone. */
    static String chat(String name, String said, boolean ru) {
        String q = shorten(said.replaceAll("[.!?]+$", ""), 160);
        int s = sentiment(said);
        if (ru) {
            String tail = s > 0 ? "Рад это слышать." : s < 0 ? "Мне это не по душе." : "Расскажи подробнее.";
            return "Я — " + name + ", и ты говоришь мне: «" + q + "». " + tail;
        }
        String tail = s > 0 ? "Glad to hear it." : s < 0 ? "I don't like that." : "Tell me more.";
        return "I am " + name + ", and you tell me: \"" + q + "\". " + tail;
    }

    /** The action tag the dialog prompt asks for at the end of the reply, or "". */
    private static String tag(String sys, String user) {
        Set<String> words = words(user);
        if (sys.contains("(#AMBUSH_MODE)")) {
            int s = sentiment(user);
            if (s < 0) return "\n#attack";
            if (s > 0 || anyStem(words, PAY)) return "\n#leave";
            return "";
        }
        Matcher m = ACTION_NOTE.matcher(sys);
        if (m.find() && !"NONE".equals(m.group(1))) return "\n#" + m.group(1).toLowerCase(Locale.ROOT);
        String low = sys.toLowerCase(Locale.ROOT);
        if (sys.contains("#courier_agree") && low.matches("(?s).*(letter|письм|courier|курьер).*(letter|письм|courier|курьер).*")
                && anyStem(words, AGREE)) {
            return "\n#courier_agree";
        }
        return "";
    }

    /** A JSON object with the fields the prompt names, each filled from the request's words. */
    static String json(String sys, String all, String name, String said, boolean ru) {
        JsonObject out = template(sys);
        if (out == null) {
            out = new JsonObject();
            Matcher q = Pattern.compile("[\"'`]([A-Za-z_][A-Za-z0-9_]*)[\"'`]\\s*:").matcher(sys);
            Set<String> keys = new LinkedHashSet<String>();
            while (q.find()) keys.add(q.group(1));
            if (keys.isEmpty()) {
                Matcher s = Pattern.compile("\\b[a-z][a-z0-9]*(?:_[a-z0-9]+)+\\b|\\b[a-z]+Text\\b").matcher(sys);
                while (s.find()) keys.add(s.group());
            }
            if (keys.isEmpty()) keys.add("text");
            for (String k : keys) out.add(k, new JsonPrimitive(""));
        }
        fill(out, sys, all, name, said, ru);
        return GSON.toJson(out);
    }

    /** The first {...} in the prompt, if it reads as a JSON object (leniently), else null. */
    private static JsonObject template(String sys) {
        int start = sys.indexOf('{'), depth = 0;
        for (int i = Math.max(start, 0); start >= 0 && i < sys.length(); i++) {
            char c = sys.charAt(i);
            if (c == '{') depth++;
            if (c == '}' && --depth == 0) {
                try {
                    JsonReader r = new JsonReader(new StringReader(sys.substring(start, i + 1)));
                    r.setLenient(true);
                    JsonElement e = GSON.fromJson(r, JsonElement.class);
                    return e != null && e.isJsonObject() && e.getAsJsonObject().size() > 0 ? e.getAsJsonObject() : null;
                } catch (RuntimeException ex) {
                    return null;
                }
            }
        }
        return null;
    }

    private static void fill(JsonObject obj, String sys, String all, String name, String said, boolean ru) {
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            String k = e.getKey().toLowerCase(Locale.ROOT);
            JsonElement v = e.getValue();
            if (v.isJsonObject()) {
                fill(v.getAsJsonObject(), sys, all, name, said, ru);
            } else if (k.contains("params")) {
                e.setValue(new JsonObject());
            } else if (k.matches(".*(count|amount|number|num)$|^[xyz]$|.*_[xyz]$")) {
                Matcher d = Pattern.compile("\\d+").matcher(said + " " + all);
                String n = d.find() ? d.group() : "1";
                e.setValue(v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()
                        ? new JsonPrimitive(Long.parseLong(n)) : new JsonPrimitive(n));
            } else if (k.matches(".*(type|label|kind|category).*")) {
                List<String> labels = labels(sys);
                Matcher u = Pattern.compile("\\b[A-Z]{2,}(?:_[A-Z]+)+\\b").matcher(sys);
                e.setValue(new JsonPrimitive(!labels.isEmpty() ? pickLabel(sys, labels, said) : u.find() ? u.group() : "NONE"));
            } else if (k.matches(".*(message|chat|text|reply|letter|say|speech|dialog).*")) {
                e.setValue(new JsonPrimitive(chat(name, said, ru)));
            } else if (k.matches(".*(target|uuid|name).*") || k.equals("npc")) {
                e.setValue(new JsonPrimitive(name));
            } else if (!v.isJsonArray()) {
                e.setValue(new JsonPrimitive(shorten(said, 120)));
            }
        }
    }

    /** SAVE with the first fact-like sentence as the reason, else SKIP. */
    static String saveOrSkip(String text, boolean ru) {
        String t = firstFact(quoted(text));
        if (t != null) return "SAVE || " + shorten(t, 60);
        return ru ? "SKIP || нет утверждения о факте" : "SKIP || no fact-like statement";
    }

    /** The first sentence that states something (not a question, three words or more, a number or a fact word), or null. */
    private static String firstFact(String text) {
        for (String sentence : text.split("(?<=[.!?])\\s+|\\n")) {
            String t = sentence.trim();
            if (t.endsWith("?") || words(t).size() < 3) continue;
            if (t.matches(".*\\d.*") || anyWord(words(t), FACT_CUES)) return t;
        }
        return null;
    }

    /** Who said what in the talk's "Name: text" lines, each shortened, in the third person. */
    static String summary(String talk) {
        StringBuilder out = new StringBuilder();
        for (String line : talk.split("\n")) {
            String[] seg = line.split(": ");
            String said = null;
            // The speaker is the first name-like segment; a line of an event has a context sentence in its place
            // ("The villager met the player again: ..."), the longest segment before the words.
            int context = 0;
            for (int i = 0, at = 0; i < seg.length - 1 && said == null; at += seg[i].length() + 2, i++) {
                if (seg[i].trim().matches(SPEAKER)) said = seg[i].trim() + " said: " + line.substring(at + seg[i].length() + 2);
                if (seg[i].trim().split("\\s+").length > seg[context].trim().split("\\s+").length) context = i;
            }
            if (said == null && seg.length > 1) {
                int at = line.indexOf(seg[context] + ": ") + seg[context].length() + 2;
                said = seg[context].trim() + ", with the words: " + line.substring(at);
            }
            if (said != null) {
                String t = shorten(said.replaceAll("[\"«»]", "").replaceAll("[.!?]+\\s*$", ""), 100);
                out.append(t).append(t.endsWith("…") ? " " : ". ");
            }
        }
        return out.length() > 0 ? out.toString().trim() : shorten(talk, 160);
    }

    /** The first fact-like sentence that the summary's first speaker (the player) said, or that there is none. */
    static String fact(String summary) {
        Matcher m = Pattern.compile("(?<![\\p{L}\\p{N}_'-])(" + SPEAKER + ") said: ").matcher(summary);
        List<String> names = new ArrayList<String>();
        List<Integer> starts = new ArrayList<Integer>(), ends = new ArrayList<Integer>();
        while (m.find()) {
            names.add(m.group(1));
            starts.add(m.start());
            ends.add(m.end());
        }
        for (int i = 0; i < names.size(); i++) {
            if (!names.get(i).equals(names.get(0))) continue;
            String t = firstFact(summary.substring(ends.get(i), i + 1 < names.size() ? starts.get(i + 1) : summary.length()));
            if (t != null) return names.get(0) + " said: " + t;
        }
        return "No fact worth keeping: only greetings and small talk.";
    }

    /** The labels the prompt lists, like "FOLLOW, WAIT, ..., NONE". */
    static List<String> labels(String sys) {
        List<String> out = new ArrayList<String>();
        Matcher m = LABEL_LIST.matcher(sys);
        if (m.find()) {
            for (String s : m.group().split("\\s*(?:,|\\||/|\\bor\\b)\\s*")) if (!s.isEmpty()) out.add(s.trim());
        }
        return out;
    }

    /**
     * An example in the prompt ("не следуй" => DISMISS) contained in the text wins; otherwise the
     * label whose name and description share the most words with the text (rarer words count more);
     * otherwise NONE when listed, else the first label.
     */
    static String pickLabel(String sys, List<String> labels, String text) {
        String low = text.toLowerCase(Locale.ROOT);
        Matcher ex = EXAMPLE.matcher(sys);
        while (ex.find()) {
            if (labels.contains(ex.group(2)) && low.contains(ex.group(1).toLowerCase(Locale.ROOT))) return ex.group(2);
        }
        Map<String, Set<String>> vocab = new HashMap<String, Set<String>>();
        for (String l : labels) vocab.put(l, stems(l.replace('_', ' ')));
        Matcher d = LABEL_LINE.matcher(sys);
        while (d.find()) {
            for (String l : labels) {
                if (l.equalsIgnoreCase(d.group(1))) vocab.get(l).addAll(stems(d.group(2)));
            }
        }
        Map<String, Integer> df = new HashMap<String, Integer>();
        for (Set<String> v : vocab.values()) for (String s : v) df.put(s, df.containsKey(s) ? df.get(s) + 1 : 1);
        Set<String> said = stems(text);
        for (String[] g : GLOSSARY) {
            for (String w : words(text)) {
                if (g[0].length() >= 4 ? w.contains(g[0]) : w.startsWith(g[0])) said.add(stem(g[1]));
            }
        }
        String best = null;
        double bestScore = 0;
        for (String l : labels) {
            double score = 0;
            for (String s : said) if (vocab.get(l).contains(s)) score += 1.0 / df.get(s);
            if (score > bestScore) {
                best = l;
                bestScore = score;
            }
        }
        return best != null ? best : labels.contains("NONE") ? "NONE" : labels.get(0);
    }

    /** +1 per positive word, -1 per negative word ("not"/"не" before a word turns it round). */
    static int sentiment(String text) {
        int score = 0;
        String prev = "";
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}']+")) {
            if (w.matches("positive|negative|neutral|позитив.*|негатив.*|нейтрал.*|положительн.*|отрицательн.*")) continue;
            int s = anyStem(w, POSITIVE) ? 1 : anyStem(w, NEGATIVE) ? -1 : 0;
            score += prev.matches("not|don't|не|нет") ? -s : s;
            prev = w;
        }
        return score;
    }

    /** The NPC's name from the system prompt ("Тебя зовут Иван", "You are Ivan", "... — Ivan Petrov,"). */
    static String npcName(String firstSys, String sys, boolean ru) {
        for (String text : new String[]{firstSys, sys}) {
            if (text == null) continue;
            for (Pattern p : NAME_CUES) {
                Matcher m = p.matcher(text);
                if (m.find()) return m.group(1).trim();
            }
        }
        return ru ? "житель деревни" : "a villager";
    }

    /** The text inside the last «...» or "..." when there is one (the mod wraps the player's words so). */
    private static String quoted(String text) {
        Matcher m = Pattern.compile("«([^»]+)»|\"([^\"]+)\"\\s*$").matcher(text);
        String last = null;
        while (m.find()) last = m.group(1) != null ? m.group(1) : m.group(2);
        if (last == null && text.indexOf('"') >= 0 && text.trim().endsWith("\"")) {
            String t = text.trim();
            last = t.substring(t.lastIndexOf('"', t.length() - 2) + 1, t.length() - 1);
        }
        return last != null ? last : text;
    }

    private static boolean cyrillic(String s) {
        int cyr = 0, lat = 0;
        for (char c : s.toCharArray()) {
            if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CYRILLIC) cyr++;
            else if (c < 128 && Character.isLetter(c)) lat++;
        }
        return cyr > lat;
    }

    private static Set<String> words(String s) {
        Set<String> out = new LinkedHashSet<String>();
        for (String w : s.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}']+")) if (!w.isEmpty()) out.add(w);
        return out;
    }

    private static Set<String> stems(String s) {
        Set<String> out = new LinkedHashSet<String>();
        for (String w : words(s)) if (w.length() >= 3 && !STOP.contains(w)) out.add(stem(w));
        return out;
    }

    private static String stem(String w) {
        return w.length() > 4 ? w.substring(0, 4) : w;
    }

    private static boolean anyStem(String w, String[] stems) {
        for (String s : stems) if (s.length() >= 4 ? w.startsWith(s) : w.equals(s)) return true;
        return false;
    }

    private static boolean anyStem(Set<String> words, String[] stems) {
        for (String w : words) if (anyStem(w, stems)) return true;
        return false;
    }

    private static boolean anyWord(Set<String> words, String[] list) {
        for (String w : list) if (words.contains(w)) return true;
        return false;
    }

    private static String oneLine(String s) {
        return s.replaceAll("\\s+", " ").trim();
    }

    static String shorten(String s, int max) {
        String t = oneLine(s);
        return t.length() <= max ? t : t.substring(0, max - 1).trim() + "…";
    }
}
