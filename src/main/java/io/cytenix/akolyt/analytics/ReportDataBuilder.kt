/*
 * Builds string-keyed property maps for analytics from user profile, device, firmware, mileage and
 * diagnostic data. Each call returns a new HashMap, and nothing is shared between calls except the
 * formatter and locale given at construction, which only userReport uses.
 */
package io.cytenix.akolyt.analytics

import io.cytenix.akolyt.DistanceFormatter
import io.cytenix.akolyt.DistanceUnit
import io.cytenix.akolyt.car.diagnostic.DiagnosticDetails
import io.cytenix.core.device2.FirmwareVendor
import io.cytenix.core.user.User
import io.cytenix.dto.EulaDTO
import io.cytenix.dto.FirmwaresDTO
import java.util.Locale

class ReportDataBuilder(private val formatter: DistanceFormatter, private val locale: Locale) {

    /**
     * Both ranks get one added, so a stored rank of 0 is reported as 1. Progress fractions are
     * scaled to percent, so 0.25 becomes 25. A missing first or last name becomes an empty string
     * in "Name", and when both are missing the value is a single space.
     */
    fun userReport(
        user: User,
        appBuildVersion: Int,
        phoneOsVersion: String,
        phoneModel: String
    ): HashMap<String, Any?> =
        hashMapOf(
            "First Name" to user.firstName,
            "Last Name" to user.lastName,
            "Name" to "${user.firstName ?: ""} ${user.lastName ?: ""}",
            "Nickname" to user.nickname,
            "Points" to user.points,
            "Average Efficiency" to roundToHundredths(user.averageEfficiency),
            "Efficiency Rank" to user.efficiencyRank + 1,
            "Point Rank" to user.pointsRank + 1,
            "Gender" to user.gender?.toString()?.toLowerCase(Locale.US),
            "Birth Date" to user.birthDate,
            "Android App Build Version" to appBuildVersion,
            "Android Phone Model" to phoneModel,
            "Android Phone OS Version" to phoneOsVersion,
            "Onboarding Freeride unlocked %" to user.freerideProgress * 100,
            "Onboarding Best gear unlocked %" to user.appropriateGearProgress * 100,
            "Onboarding Constant speed unlocked %" to user.constantSpeedProgress * 100,
            "Current Fuel Gain" to user.fuelGain,
            "Phone Language" to locale.language,
            "Cumulative Distance" to formatter.toKilometers(user.totalDistance, DistanceUnit.METERS),
            "Cumulative Driving Time" to user.totalDuration,
            "Last EULA signed" to lastEulaName(user.agreedEulas)
        )

    /**
     * Uses the first EULA in the list and falls back to a fixed default name when the list is null
     * or empty.
     */
    private fun lastEulaName(eulas: List<EulaDTO>?): String =
        eulas?.firstOrNull()?.name ?: "examplecorp"

    fun lastDeviceUsed(serialNumber: String): HashMap<String, String> =
        hashMapOf("Last device used" to serialNumber)

    fun serialNumberMap(serialNumber: String?): HashMap<String, Any> =
        hashMapOf<String, Any>().apply {
            // The key is added only for a non-null serial, so a null serial yields an empty map.
            serialNumber?.let { this["Serial Number"] = it }
        }

    fun firmwareVersions(
        firmware: FirmwaresDTO,
        type: FirmwareVendor
    ): HashMap<String, String> =
        hashMapOf(
            "Firmware type"  to type.firmwareName,
            "Firmware Version" to (
                when (type) {
                    // Because this when is used as an expression without an else branch, it must
                    // cover every FirmwareVendor value, and a new vendor needs a branch here.
                    FirmwareVendor.STM32 -> firmware.stm32.version
                    FirmwareVendor.CYPRESS -> firmware.cypress.version
                }
            )
        )

    fun mileageEdit(
        previousMileage: Float,
        newMileage: Float,
        editedFrom: String
    ): HashMap<String, Any> {
        return hashMapOf(
            "Previous mileage value" to previousMileage,
            "New mileage value" to newMileage,
            "Edited from" to editedFrom
        )
    }

    /**
     * The result is scaled rather than divided back, so 7.456 becomes 745.6 and then rounds to
     * 746. A null input stays null.
     */
    private fun roundToHundredths(d: Double?): Long? = d?.let { Math.round(it * 100) }

    /**
     * This is true only when troubles is non-empty, and a null at any level of the chain gives
     * false.
     */
    fun dtcOngoing(diagnosticDetails: DiagnosticDetails?): HashMap<String, Boolean> =
        hashMapOf("DTC ongoing" to !diagnosticDetails?.diagnostic?.troubles.isNullOrEmpty())

    /**
     * The result is a single-entry map under the key "enabled", the same shape enabledFlag
     * returns.
     */
    fun enabledStatus(enabled: Boolean): Map<String, Boolean> =
        hashMapOf("enabled" to enabled)

    fun enabledFlag(enabled: Boolean): Map<String, Boolean> =
        hashMapOf("enabled" to enabled)

    fun typeMap(type: String): Map<String, String> =
        hashMapOf("type" to type)

    companion object
}
