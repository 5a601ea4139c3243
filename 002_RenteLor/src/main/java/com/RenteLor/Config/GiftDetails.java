/*
 * Plain holder for one gift entry read from the JSON config. GiftConfigHandler fills it through
 * the setters and returns instances from its lookup maps.
 */
package com.RenteLor.Config;

public class GiftDetails {
    /**
     * Item registry name; GiftConfigHandler uses it as the map key, so it must match the string
     * built in getGiftDetails.
     */
    private String item;
    private int reputation;
    private String positiveReaction;
    private String negativeReaction;

    // Getters and setters

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public int getReputation() {
        return reputation;
    }

    public void setReputation(int reputation) {
        this.reputation = reputation;
    }

    public String getPositiveReaction() {
        return positiveReaction;
    }

    public void setPositiveReaction(String positiveReaction) {
        this.positiveReaction = positiveReaction;
    }

    public String getNegativeReaction() {
        return negativeReaction;
    }

    public void setNegativeReaction(String negativeReaction) {
        this.negativeReaction = negativeReaction;
    }
}
