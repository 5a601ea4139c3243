/*
 * Writes two default lore files, one Russian and one English, into a RenteLor subfolder of a given
 * config directory, creating that folder first when needed. The single public entry point builds
 * the folder path, then hands each target file and its built-in text to a private helper that
 * writes only when the file is absent. Each default text is assembled from fixed entries of the
 * form key, then "::", then a one- or two-sentence description. No state is kept between calls, so
 * calling the entry point again only fills in files that have since gone missing.
 */
package com.RenteLor.network.GPT_Modul;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Seeds the RenteLor config folder with default lore files and never overwrites a file that
 * already exists, so any edits made to these files survive later calls.
 */
public class LoreFacts_Context {

    /**
     * Создает файлы GPT_LoreFacts в папке RenteLor внутри configDir,
     * если они отсутствуют
     */
    public static void createLoreFactsFiles(File configDir) {
        // The files go into a RenteLor subfolder of configDir, not into configDir itself.
        File modConfigDir = new File(configDir, "RenteLor");

        // Создаем папку если ее нет
        if (!modConfigDir.exists()) {
            // mkdirs also creates any missing parents of configDir; it returns false when the
            // folder could not be made, and then neither file is attempted. If a plain file named
            // RenteLor already exists, exists() is true and this branch is skipped, so the later
            // writes fail inside the helper instead.
            if (!modConfigDir.mkdirs()) {
                // Returning quietly here gives the caller no sign of the failure, because the
                // method is void and throws nothing.
                return; // Не удалось создать папку
            }
        }

        // Создаем файл для русского языка если его нет
        File fileRu = new File(modConfigDir, "GPT_LoreFacts_ru.txt");
        // The Russian file is written before the English one, but the helper catches its own
        // IOException, so a failed Russian write does not stop the English file from being
        // attempted.
        createFileIfNotExists(fileRu, getDefaultRuContent());

        // Создаем файл для английского языка если его нет
        File fileEn = new File(modConfigDir, "GPT_LoreFacts_en.txt");
        // This check is made separately from the Russian one, so deleting just one of the two
        // files and calling again restores only that file.
        createFileIfNotExists(fileEn, getDefaultEnContent());
    }

    /**
     * Создает файл с содержимым если файл не существует
     */
    private static void createFileIfNotExists(File file, String content) {
        // This check alone decides whether writing happens: any existing file, including an empty
        // one, is kept as it is. The check and the write are separate steps, so a file created
        // between them by something else would be truncated by the stream below.
        if (!file.exists()) {
            // Try-with-resources closes the writer before the stream, which flushes the writer's
            // buffered characters into the file. Opening the FileOutputStream creates the file at
            // once, before any text is written.
            try (FileOutputStream fos = new FileOutputStream(file);
                 OutputStreamWriter writer = new OutputStreamWriter(fos, StandardCharsets.UTF_8)) {
                // The UTF-8 charset is named explicitly, so the Cyrillic text comes out as the
                // same bytes whatever the platform default encoding is.
                writer.write(content);
            } catch (IOException e) {
                // The error is only printed to standard error and never rethrown. If writing
                // failed after the stream had created the file, a partial or empty file is left
                // behind, and because it now exists, later calls will skip it.
                e.printStackTrace();
            }
        }
    }

    /**
     * Контент по умолчанию для русского языка
     */
    private static String getDefaultRuContent() {
        // String.join puts "\n" only between entries, so the trailing "\n" is added separately to
        // end the last line too. With 41 entries, join yields 40 separators, and the extra newline
        // makes 41 complete lines. Each key before "::" is a lowercase Russian noun phrase, and
        // some keys contain spaces or a hyphen, as in "эндер-жемчуг".
        return String.join("\n",
                "железный голем::Железные големы — это существа, созданные для защиты поселений от угроз.",
                "скелет::Скелеты — это ходячие кости, вооруженные луками и часто встречающиеся в темных местах.",
                "крипер::Криперы — это молчаливые существа, которые взрываются при приближении, уничтожая все вокруг.",
                "эндермен::Эндермены — это загадочные создания, которые могут переносить предметы и телепортироваться.",
                "портал в край::Портал в Край — это врата, которые ведут в загадочное измерение, где обитает древнее чудовище.",
                "жители::Жители — это мирные обитатели поселений, которые умеют выращивать урожай и торговать.",
                "зомби::Зомби — это нежить, ожившие тела, которые блуждают в поисках жизни.",
                "гаст::Гасты — это огромные летающие создания, обитающие в жарких подземельях и стреляющие огненными шарами.",
                "бастион::Бастионы — это массивные крепости в раскаленных пустошах, населенные свинолюдьми.",
                "пиглины::Пиглины — это разумные существа, живущие в раскаленных пещерах. Они ценят золото больше всего на свете.",
                "маяк::Маяк — это источник силы, способный усиливать того, кто находится поблизости.",
                "шалкеры::Шалкеры — это живые ящики, обитающие в парящих городах, которые стреляют снарядами, заставляющими подниматься в воздух.",
                "ведьма::Ведьмы — это таинственные колдуньи, которые используют магические отвары для борьбы и лечения.",
                "спавнер::Спавнеры — это древние устройства, из которых появляются создания, защищающие свои сокровища.",
                "тотем бессмертия::Тотем бессмертия — это мощный артефакт, способный вырвать носителя из лап смерти.",
                "стражи::Стражи — это загадочные создания, охраняющие подводные храмы и их сокровища.",
                "сердцевина моря::Сердцевина моря — это редкий магический предмет, способный даровать дыхание под водой.",
                "крепости Края::Крепости Края — это величественные строения в пустынном мире, где хранится великая магия.",
                "данжи::Данжи — это древние подземные руины, где сокрыты сокровища и обитают опасные существа.",
                "огненные стержни::Огненные стержни — это части тел огненных духов, используемые для создания магических зелий.",
                "эндер-жемчуг::Эндер-жемчуг — это кристаллы, позволяющие перемещаться на дальние расстояния.",
                "незерит::Незерит — это самый прочный металл, выкованный из обломков древних цивилизаций.",
                "фермы мобов::Фермы мобов — это искусственные ловушки, созданные для добычи ценных ресурсов с существ.",
                "нижний мир::Нижний мир — это пылающее измерение, полное лавовых рек и редких минералов.",
                "зачарование::Зачарование — это наложение магии на предметы, усиливающее их свойства.",
                "элитры::Элитры — это крылья, позволяющие скользить по воздуху, словно птица.",
                "блоки слизи::Блоки слизи — это мягкие и липкие блоки, которые можно использовать в механизмах.",
                "командные блоки::Командные блоки — это артефакты, способные выполнять сложные задачи в мгновение ока.",
                "эффекты зелий::Эффекты зелий — это магические свойства, которые могут как ослаблять, так и усиливать.",
                "бедрок::Бедрок — это неразрушимая порода, лежащая в самом основании мира.",
                "гравий::Гравий — это осыпающийся материал, из которого иногда можно извлечь острые кремни.",
                "незеритовый лом::Незеритовый лом — это материал, получаемый из древних обломков, используемый для ковки прочного снаряжения.",
                "ламинарии::Ламинарии — это подводные растения, которые можно сушить и использовать в хозяйстве.",
                "рычаг::Рычаг — это простейший механизм для активации или деактивации устройств.",
                "редстоун::Редстоун — это красная руда, которая используется для создания сложных механизмов.",
                "фантомы::Фантомы — это летающие существа, которые охотятся на тех, кто долго не отдыхал.",
                "динамит::Динамит — это взрывчатое вещество, способное разрушать породы и стены.",
                "светокамень::Светокамень — это камень, который ярко светится, озаряя тьму.",
                "утопленники::Утопленники — это проклятые существа, которые затонули в водах и превратились в нежить.",
                "иллагеры::Иллагеры - предатели, что откололись от своего народа, и начали служить Эндер-дракону, при первом проявлении его влияния на Верхний мир.",
                "зачарованное яблоко::Зачарованное яблоко — это редчайший плод, наполненный магической силой.")
                + "\n";
    }

    /**
     * Контент по умолчанию для английского языка
     */
    private static String getDefaultEnContent() {
        // The English entries follow the same order and count as the Russian ones: 41 entries,
        // joined and then given a final newline. Key capitalization is mixed here ("Bastion" and
        // "Slime Blocks" sit beside lowercase keys such as "iron golem"), and the text is written
        // exactly as it stands, so any case handling is left to whatever reads the file.
        return String.join("\n",
                "iron golem::Iron golems are creatures created to protect settlements from threats.",
                "skeleton::Skeletons are walking bones armed with bows and often found in dark places.",
                "creeper::Creepers are silent creatures that explode when approached, destroying everything around them.",
                "enderman::Endermen are mysterious creatures that can carry objects and teleport.",
                "end portal::The End Portal is a gate that leads to a mysterious dimension where an ancient monster lives.",
                "villagers::Villagers are peaceful inhabitants of settlements who know how to grow crops and trade.",
                "zombie::Zombies are undead, reanimated corpses that wander in search of life.",
                "ghast::Ghasts are huge flying creatures that live in hot dungeons and shoot fiery balls.",
                "Bastion::Bastions are massive fortresses in the hot wastelands, inhabited by pigmen.",
                "Piglins::Piglins are intelligent creatures that live in hot caves. They value gold more than anything else.",
                "beacon::A beacon is a source of power that can strengthen anyone nearby.",
                "shulkers::Shulkers are living boxes that live in floating cities and shoot projectiles that cause them to rise into the air.",
                "witch::Witches are mysterious sorceresses who use magical potions to fight and heal.",
                "spawner::Spawners are ancient devices that create creatures that protect their treasures.",
                "totem of immortality::The totem of immortality is a powerful artifact that can snatch its bearer from the clutches of death.",
                "guardians::Guardians are mysterious creatures that guard underwater temples and their treasures.",
                "core of the sea::The core of the sea is a rare magical item that can grant underwater breathing.",
                "end fortresses::End fortresses are majestic structures in a desert world where great magic is stored.",
                "dungeons::Dungeons are ancient underground ruins where treasures are hidden and dangerous creatures live.",
                "fire rods::Fire rods are body parts of fire spirits used to create magical potions.",
                "ender pearls::Ender pearls are crystals that allow you to travel long distances.",
                "netherite::Netherite is the strongest metal, forged from the ruins of ancient civilizations.",
                "mob farms::Mob farms are artificial traps created to extract valuable resources from creatures.",
                "nether::The Nether is a fiery dimension filled with lava rivers and rare minerals.",
                "enchantments::Enchantments are magic applied to items, making them stronger properties.",
                "Elithras::Elithras are wings that allow you to glide through the air like a bird.",
                "Slime Blocks::Slime Blocks are soft, sticky blocks that can be used in machines.",
                "Command Blocks::Command Blocks are artifacts that can perform complex tasks in the blink of an eye.",
                "Potion Effects::Potion Effects are magical properties that can either weaken or strengthen.",
                "Bedrock::Bedrock is an indestructible rock that lies at the very foundation of the world.",
                "Gravel::Gravel is a crumbling material that can sometimes be mined to create sharp flints.",
                "Netherite Scrap::Netherite Scrap is a material obtained from ancient debris that is used to forge durable equipment.",
                "Kelp::Kelp is an underwater plant that can be dried and used in household.",
                "lever::A lever is a simple mechanism for activating or deactivating devices.",
                "redstone::Redstone is a red ore that is used to create complex mechanisms.",
                "phantoms::Phantoms are flying creatures that prey on those who have not rested for a long time.",
                "dynamite::Dynamite is an explosive that can destroy rocks and walls.",
                "glowstone::Glowstone is a stone that glows brightly, illuminating the darkness.",
                "drowned::Drowned are cursed creatures that sank in the waters and turned into undead.",
                "illagers::Illagers are traitors who broke away from their people and began to serve the Ender Dragon, when his influence first manifested itself in the Overworld.",
                "enchanted apple::An enchanted apple is a rare fruit filled with magical power.")
                + "\n";
    }
}
