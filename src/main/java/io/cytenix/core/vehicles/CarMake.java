/*
 * Gson-mapped car make holding a single name read from the JSON key name. It has no setter, so the
 * name comes from deserialization and stays null if the key is absent; equals, hashCode and
 * toString all tolerate that null.
 */
package io.cytenix.core.vehicles;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class CarMake {

    @SerializedName("name")
    private String name;


    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CarMake) {
                CarMake carMake = (CarMake) o;
                return Intrinsics.areEqual(name, carMake.name);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String name_ = name;
        return name_ != null ?
                              name_.hashCode() :
                              0;
    }

    @Override
    public String toString() {
        return "CarMake(name=" +
               name +
               ")";
    }
}
