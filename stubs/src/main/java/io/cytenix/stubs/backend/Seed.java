/*
 * STAND-IN, not the real backend: the records that the in-memory backend stand-in (BackendServer)
 * holds when it starts. Tests and the start command read them here instead of repeating them.
 */
package io.cytenix.stubs.backend;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Two coupons with their EULA, two dongles (the first one with a garage and the first coupon, the
 * second one with the second coupon), one user account who signed the first EULA and owns no
 * dongle yet, and the car makes with their models.
 */
public final class Seed {

    public final String couponCode = "WELCOME";
    public final int eulaId = 1;
    public final String eulaName = "Terms of use";
    public final String eulaUrl;

    /** The dongle that the dongle stand-in plays: its BLE address is this MAC address. */
    public final int deviceId = 1;
    public final String serialNumber = "CX0001";
    public final String macAddress = "00:11:22:33:44:55";
    /** Even-length hex, at most 38 hex digits: the app hands it to the dongle. */
    public final String token = "5a17c0de9b3e4f2a8d6c1b0e7f9a2c4d";

    /** A second coupon; its EULA (id 2) is the one the second dongle asks for. */
    public final String otherCouponCode = "FLEET";
    public final int otherEulaId = 2;
    public final String otherEulaName = "Fleet programme terms";
    public final String otherEulaUrl;
    public final int otherDeviceId = 2;
    public final String otherSerialNumber = "CX0002";
    public final String otherMacAddress = "00:11:22:33:44:66";
    public final String otherToken = "c3d2e1f00f1e2d3c4b5a69788796a5b4";

    public final String userMail = "driver@example.com";
    public final String userPassword = "driver-pass";
    public final String userNickname = "driver";

    /** Make name to its model names, in the order the server lists them. */
    public final Map<String, List<String>> makes;

    Seed(String baseUrl) {
        eulaUrl = baseUrl + "eulas/" + eulaId;
        otherEulaUrl = baseUrl + "eulas/" + otherEulaId;
        Map<String, List<String>> catalogue = new LinkedHashMap<>();
        catalogue.put("Citroen", Arrays.asList("C1", "C3", "C4", "Berlingo"));
        catalogue.put("Ford", Arrays.asList("Fiesta", "Focus", "Kuga"));
        catalogue.put("Peugeot", Arrays.asList("208", "308", "3008", "Partner"));
        catalogue.put("Renault", Arrays.asList("Clio", "Megane", "Scenic", "Twingo"));
        catalogue.put("Toyota", Arrays.asList("Aygo", "Yaris", "Corolla"));
        catalogue.put("Volkswagen", Arrays.asList("Polo", "Golf", "Passat"));
        makes = Collections.unmodifiableMap(catalogue);
    }

    @Override
    public String toString() {
        return "coupon " + couponCode + " -> EULA " + eulaId + " \"" + eulaName + "\" " + eulaUrl + "\n"
                + "coupon " + otherCouponCode + " -> EULA " + otherEulaId + " \"" + otherEulaName + "\" " + otherEulaUrl + "\n"
                + "dongle id " + deviceId + ": serial " + serialNumber + ", MAC " + macAddress + ", token " + token
                + ", coupon " + couponCode + ", with a garage\n"
                + "dongle id " + otherDeviceId + ": serial " + otherSerialNumber + ", MAC " + otherMacAddress + ", token " + otherToken
                + ", coupon " + otherCouponCode + ", no garage\n"
                + "user " + userMail + " / " + userPassword + " (nickname " + userNickname + ", signed EULA " + eulaId + ", no dongle)\n"
                + "car makes and models " + makes;
    }
}
