/*
 * Gson-mapped car model with a name and a list of further CarModel entries under the JSON key
 * models, so the type nests recursively. Neither field has a setter, so both are filled by
 * deserialization, and either stays null when its key is missing.
 */
package io.cytenix.core.vehicles;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CarModel {

    @SerializedName("name")
    private String name;

    @SerializedName("models")
    private List<CarModel> models;


    public String getName() {
        return name;
    }

    public List<CarModel> getModels() {
        return models;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CarModel) {
                CarModel carModel = (CarModel) o;
                // Lists are compared with the List's own equals, which recurses into each nested
                // CarModel. hashCode folds in the list hash the same way, so both costs grow with
                // the size of the whole tree.
                return Intrinsics.areEqual(name, carModel.name) &&
                       Intrinsics.areEqual(models, carModel.models);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String name_ = name;
        int hash = name_ != null ? name_.hashCode() : 0;
        List<CarModel> models_ = models;
        return (hash * 31) +
               (models_ != null ? models_.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CarModel(name=" +
               name +
               ", models=" +
               models +
               ")";
    }
}
