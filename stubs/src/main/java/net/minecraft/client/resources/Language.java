// Stand-in for Minecraft 1.12.2's net.minecraft.client.resources.Language: a language code with its region and name.
package net.minecraft.client.resources;

public class Language implements Comparable<Language> {
    private final String languageCode;
    private final String region;
    private final String name;

    /**
     * The bidirectional flag is dropped here, while the game's Language keeps it and reports it
     * through isBidirectional.
     */
    public Language(String languageCodeIn, String regionIn, String nameIn, boolean bidirectionalIn) {
        this.languageCode = languageCodeIn;
        this.region = regionIn;
        this.name = nameIn;
    }

    /** getLanguageCode */
    public String func_135034_a() {
        return languageCode;
    }

    @Override
    public String toString() {
        return String.format("%s (%s)", name, region);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Language && languageCode.equals(((Language) other).languageCode);
    }

    @Override
    public int hashCode() {
        return languageCode.hashCode();
    }

    @Override
    public int compareTo(Language other) {
        return languageCode.compareTo(other.languageCode);
    }
}
