/*
 * Immutable value holder for eight maintenance items, one per tracked operation, each of which may
 * be null. equals, hashCode and toString cover all eight fields in the same order. Two instances
 * are therefore equal exactly when every pair of items is equal or both null, and equal instances
 * hash alike.
 */
package io.cytenix.akolyt.car.maintenance;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.dto.MaintenanceItemDTO;

/**
 * There are no setters: the items are fixed at construction, and the getters return the stored
 * references directly.
 */
public final class MaintenanceDetails {
    private final MaintenanceItemDTO frontTiresItem;
    private final MaintenanceItemDTO rearTiresItem;
    private final MaintenanceItemDTO frontBrakesItem;
    private final MaintenanceItemDTO rearBrakesItem;
    private final MaintenanceItemDTO oilItem;
    private final MaintenanceItemDTO airConditionerItem;
    private final MaintenanceItemDTO technicalCheckItem;
    private final MaintenanceItemDTO carInspectionItem;

    public final MaintenanceItemDTO getFrontTiresItem() {
        return this.frontTiresItem;
    }

    public final MaintenanceItemDTO getRearTiresItem() {
        return this.rearTiresItem;
    }

    public final MaintenanceItemDTO getFrontBrakesItem() {
        return this.frontBrakesItem;
    }

    public final MaintenanceItemDTO getRearBrakesItem() {
        return this.rearBrakesItem;
    }

    public final MaintenanceItemDTO getOilItem() {
        return this.oilItem;
    }

    public final MaintenanceItemDTO getAirConditionerItem() {
        return this.airConditionerItem;
    }

    public final MaintenanceItemDTO getTechnicalCheckItem() {
        return this.technicalCheckItem;
    }

    public final MaintenanceItemDTO getCarInspectionItem() {
        return this.carInspectionItem;
    }

    /**
     * Arguments are stored without null checks, so any item may be absent.
     */
    public MaintenanceDetails(MaintenanceItemDTO frontTiresItem, MaintenanceItemDTO rearTiresItem, MaintenanceItemDTO frontBrakesItem, MaintenanceItemDTO rearBrakesItem, MaintenanceItemDTO oilItem, MaintenanceItemDTO airConditionerItem, MaintenanceItemDTO technicalCheckItem, MaintenanceItemDTO carInspectionItem) {
        this.frontTiresItem = frontTiresItem;
        this.rearTiresItem = rearTiresItem;
        this.frontBrakesItem = frontBrakesItem;
        this.rearBrakesItem = rearBrakesItem;
        this.oilItem = oilItem;
        this.airConditionerItem = airConditionerItem;
        this.technicalCheckItem = technicalCheckItem;
        this.carInspectionItem = carInspectionItem;
    }

    @Override
    public String toString() {
        // A null item prints as the text null.
        return "MaintenanceDetails(frontTiresItem=" + this.frontTiresItem + ", rearTiresItem=" + this.rearTiresItem + ", frontBrakesItem=" + this.frontBrakesItem + ", rearBrakesItem=" + this.rearBrakesItem + ", oilItem=" + this.oilItem + ", airConditionerItem=" + this.airConditionerItem + ", technicalCheckItem=" + this.technicalCheckItem + ", carInspectionItem=" + this.carInspectionItem + ")";
    }

    @Override
    public int hashCode() {
        MaintenanceItemDTO maintenanceItemDTO = this.frontTiresItem;
        int result = (maintenanceItemDTO != null ? maintenanceItemDTO.hashCode() : 0) * 31;
        MaintenanceItemDTO maintenanceItemDTO2 = this.rearTiresItem;
        result = (result + (maintenanceItemDTO2 != null ? maintenanceItemDTO2.hashCode() : 0)) * 31;
        MaintenanceItemDTO maintenanceItemDTO3 = this.frontBrakesItem;
        result = (result + (maintenanceItemDTO3 != null ? maintenanceItemDTO3.hashCode() : 0)) * 31;
        MaintenanceItemDTO maintenanceItemDTO4 = this.rearBrakesItem;
        result = (result + (maintenanceItemDTO4 != null ? maintenanceItemDTO4.hashCode() : 0)) * 31;
        MaintenanceItemDTO maintenanceItemDTO5 = this.oilItem;
        result = (result + (maintenanceItemDTO5 != null ? maintenanceItemDTO5.hashCode() : 0)) * 31;
        MaintenanceItemDTO maintenanceItemDTO6 = this.airConditionerItem;
        result = (result + (maintenanceItemDTO6 != null ? maintenanceItemDTO6.hashCode() : 0)) * 31;
        MaintenanceItemDTO maintenanceItemDTO7 = this.technicalCheckItem;
        result = (result + (maintenanceItemDTO7 != null ? maintenanceItemDTO7.hashCode() : 0)) * 31;
        MaintenanceItemDTO maintenanceItemDTO8 = this.carInspectionItem;
        // The last field is added without a further multiply.
        int lastHash = 0;
        if (maintenanceItemDTO8 != null) {
            lastHash = maintenanceItemDTO8.hashCode();
        }
        return result + lastHash;
    }

    @Override
    public boolean equals(Object object) {
        // The same reference short-circuits to true before any field is compared.
        if (this != object) {
            if (object instanceof MaintenanceDetails) {
                MaintenanceDetails maintenanceDetails = (MaintenanceDetails)object;
                // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so
                // null items compare without throwing.
                if (Intrinsics.areEqual(this.frontTiresItem, maintenanceDetails.frontTiresItem) && Intrinsics.areEqual(this.rearTiresItem, maintenanceDetails.rearTiresItem) && Intrinsics.areEqual(this.frontBrakesItem, maintenanceDetails.frontBrakesItem) && Intrinsics.areEqual(this.rearBrakesItem, maintenanceDetails.rearBrakesItem) && Intrinsics.areEqual(this.oilItem, maintenanceDetails.oilItem) && Intrinsics.areEqual(this.airConditionerItem, maintenanceDetails.airConditionerItem) && Intrinsics.areEqual(this.technicalCheckItem, maintenanceDetails.technicalCheckItem) && Intrinsics.areEqual(this.carInspectionItem, maintenanceDetails.carInspectionItem)) {
                    return true;
                }
            }
            // A different type, a null argument or any differing item ends here.
            return false;
        }
        return true;
    }
}
