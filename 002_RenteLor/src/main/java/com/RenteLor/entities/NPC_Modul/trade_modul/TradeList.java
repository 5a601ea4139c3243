/*
 * Loads a list of trade offers from a JSON resource under /assets/rentelor/tradelist/, where a key
 * chosen by the caller names the array of offers in the top-level object. It also saves and
 * restores the same list as NBT. Each offer is built by TradeOffer.fromJson or
 * TradeOffer.readFromNBT, so TradeList only handles the outer container.
 */
package com.RenteLor.entities.NPC_Modul.trade_modul;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class TradeList {
    private List<TradeOffer> offers;

    public TradeList(List<TradeOffer> offers) {
        this.offers = offers;
    }

    public List<TradeOffer> getOffers() {
        return offers;
    }

    /**
     * Never returns null. A missing resource or any parse failure yields a TradeList holding
     * whatever offers were parsed before the failure, possibly none. The resource is opened twice:
     * once by fileExists and again here.
     */
    public static TradeList loadFromFile(String fileName, String key) {
        List<TradeOffer> offers = new ArrayList<>();

        if (!fileExists(fileName)) {
            System.err.println("Trade file not found: " + fileName);
            return new TradeList(offers);
        }

        try (InputStream inputStream = TradeList.class.getResourceAsStream("/assets/rentelor/tradelist/" + fileName);
             InputStreamReader reader = new InputStreamReader(inputStream)) {
            JsonObject jsonObject = new JsonParser().parse(reader).getAsJsonObject();
            JsonArray jsonArray = jsonObject.getAsJsonArray(key);
            System.out.println("Parsing trade offers from file: " + fileName);

            // A missing key makes jsonArray null, so this loop throws and the catch below leaves
            // the list empty. An offer that throws in fromJson also ends the loop, keeping only
            // the offers added before it.
            for (JsonElement element : jsonArray) {
                offers.add(TradeOffer.fromJson(element.getAsJsonObject()));
            }

            System.out.println("Loaded " + offers.size() + " offers from " + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new TradeList(offers);
    }

    private static boolean fileExists(String fileName) {
        try (InputStream inputStream = TradeList.class.getResourceAsStream("/assets/rentelor/tradelist/" + fileName)) {
            return inputStream != null;
        } catch (IOException e) {
            return true;
        }
    }

    public NBTTagCompound writeToNBT() {
        NBTTagCompound nbt = new NBTTagCompound();
        NBTTagList list = new NBTTagList();
        for (TradeOffer offer : offers) {
            list.func_74742_a(offer.writeToNBT());
        }
        nbt.func_74782_a("offers", list);
        return nbt;
    }

    public static TradeList readFromNBT(NBTTagCompound nbt) {
        List<TradeOffer> offers = new ArrayList<>();
        // Type 10 is the NBT compound tag type, which matches the compounds that writeToNBT stores
        // for each offer.
        NBTTagList list = nbt.func_150295_c("offers", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            offers.add(TradeOffer.readFromNBT(list.func_150305_b(i)));
        }
        return new TradeList(offers);
    }
}
