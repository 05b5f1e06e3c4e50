/*
 * Immutable user profile with identity, ride statistics, ranks, progress values and settings, as a
 * data class with generated equality and copy. Changes never mutate an instance: each copyWith
 * helper returns a new User with one property replaced and all others carried over.
 */
package io.cytenix.core.user

import io.cytenix.dto.EulaDTO
import io.cytenix.dto.GenderDTO
import io.cytenix.dto.NotificationSettingsDTO
import io.cytenix.dto.PicturesDTO

import java.util.Date

/**
 * Only id, nickname, mail, points and level lack defaults; every other property falls back to
 * null, zero or false when omitted.
 */
data class User(val id: Int,
                val lastName: String? = null,
                val firstName: String? = null,
                val nickname: String,
                val mail: String,
                val password: String? = null,
                val points: Int,
                val level: Int,
                val fuelGain: Double = 0.0,
                val freerideDistance: Float = 0.0f,
                val appropriateGearDistance: Float = 0.0f,
                val constantSpeedDistance: Float = 0.0f,
                val totalDistance: Double = 0.0,
                val totalDuration: Long = 0,
                val averageEfficiency: Double = 0.0,
                val birthDate: Date? = null,
                val gender: GenderDTO? = null,
                val pointsRank: Long = 0,
                val efficiencyRank: Long = 0,
                val pictures: PicturesDTO? = null,
                val freerideProgress: Double = 0.0,
                val appropriateGearProgress: Double = 0.0,
                val constantSpeedProgress: Double = 0.0,
                val locationDisplayed: Boolean = false,
                val agreedEulas: List<EulaDTO>? = null,
                val customAttributes: Map<String, Any>? = null,
                val notificationSettings: NotificationSettingsDTO? = null) {

    /**
     * Passing null clears the settings on the copy rather than keeping the old value.
     */
    fun copyWithNotificationSettings(notificationSettings: NotificationSettingsDTO?): User {
        return copy(notificationSettings = notificationSettings)
    }

    fun copyWithLocationDisplayed(locationDisplayed: Boolean): User {
        return copy(locationDisplayed = locationDisplayed)
    }

    /**
     * A null argument clears the agreed EULAs on the copy; a non-null list is shared with the
     * caller, since copy is shallow.
     */
    fun copyWithAgreedEulas(agreedEulas: List<EulaDTO>?): User {
        return copy(agreedEulas = agreedEulas)
    }

}
