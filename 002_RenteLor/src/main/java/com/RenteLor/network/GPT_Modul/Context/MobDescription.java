/*
 * Maps entity keys to fixed Russian descriptions that are spliced into reaction prompts. The table
 * is filled once, when the class is first initialised, and is then only read through
 * getReadableMobName. Keys are bare lowercase names with no namespace prefix, so callers holding a
 * prefixed id such as "minecraft:zombie" must strip the prefix themselves, as
 * getKillMobReactionContext does.
 */
package com.RenteLor.network.GPT_Modul.Context;

import java.util.HashMap;
import java.util.Map;

public class MobDescription {
	/**
	 * Only the static initialiser below writes to this map; afterwards it is only read, so any new
	 * description has to be added there.
	 */
	private static final Map<String, String> mobNames = new HashMap<String, String>();

	static {
		
		// Zombie
		mobNames.put("zombie", "Зомби - существа восставшие из могил и укрывающиеся во тьме пещер.");

		// Skeleton
		mobNames.put("skeleton", "Скелет - нежить восставшая из могил, отличающаяся от зомби тем, что мастерски владеет луком");

		// Creeper
		mobNames.put("creeper", "Крипер - странное существо, что умеет взрываться если приблизится к своей жертве слишком близко");

		// Villager Golem
		mobNames.put("villager_golem", "железный голем - существо из стали, что защищает деревню и жизни жителей, даже ценой своей собственной");
		
		// Rabbit
		mobNames.put("rabbit", "Кролик - обычный, дикий кролик");

		// Spider
		mobNames.put("spider", "Паук - гигантский, противный паук, что способен ползать по стенам и агрессивный ночью.");

		// Cave Spider
		mobNames.put("cave_spider", "Пещерный паук - по размеру он чуть меньше обычных гигантских пауков, но более опасный из-за яда.");

		// Enderman
		mobNames.put("enderman", "Эндермен - загадочное существо способное телепортироваться на большие расстояния. Обычно нейтральный, но если разозлится на путников, становится очень грозным противиком...");

		// Evocation Illager
		mobNames.put("evocation_illager", "Заклинатель - редкая боевая единица Иллагеров. Колдун способный призывать себе на помощь различных существ.");

		// Husk
		mobNames.put("husk", "Кадавр - подвид нежити похожий на обычного зомби. Однако - не горят на солнце как обычные зомби или скелеты. Появляется только в пустыне.");

		// Polar Bear
		mobNames.put("polar_bear", "Полярный медведь - белый медведь, что обычно живет в холодном климате.");

		// Silverfish
		mobNames.put("silverfish", "Чешуйница - маленькие, мерзкие, ползающие создания. Противные вредители, что любят прятаться в камне.");

		// Slime
		mobNames.put("slime", "Слизень - бесформенная, зеленая, липкая, живая субстанция.");

		// Stray
		mobNames.put("stray", "Зимогор - разновидность нежити Скелета. Отличается от остальных скелетов тем, что появляется в местах холодного климата.");

		// Squid
		mobNames.put("squid", "Спрут - живность, что как правило живет под водой. Является источником чернил, черного красителя.");

		// Vindication Illager
		mobNames.put("vindication_illager", "Поборник - массовая боевая единица Иллагеров. Разбойники, что не дают покоя обычным деревням.");

		// Witch
		mobNames.put("witch", "Ведьма - не приятная карга, что в качестве оружия использует летальные взрывные зелья.. как правило, якшается с иллагерами.");

		// Vex
		mobNames.put("vex", "Вредина - надоедливые духи, что при призыаются Заклинателями.");

		// Zombie Villager
		mobNames.put("zombie_villager", "Зомби-житель - печальное зрелище. Человек, что относительно недавно одичал, обратившись в зомби.. говорят, для таких еще есть шанс вернуться..");
		mobNames.put("xxx", "xxx");
}

	/**
	 * Returns the stored description, or the fixed fallback text for any key not in the table, so
	 * callers never receive null. For example, "zombie" yields its description, while
	 * "minecraft:zombie" and a null key both yield the fallback, because no prefixed key or null
	 * key is ever stored.
	 */
	public static String getReadableMobName(String mobKey) {
		return mobNames.getOrDefault(mobKey, "неизвестный моб");
	}
}
