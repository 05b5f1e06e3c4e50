/*
 * Turns a push message's key-value data into app types. parseType maps the string under "type"
 * onto a NotificationType by comparing it with NotificationTypeDTO constant names.
 * parseRecommendation decodes the JSON under "recommendation" into a RecommendationDTO with Gson
 * and converts it to a Recommendation. Both only read the map and keep no state between calls.
 */
package io.cytenix.akolyt.messaging;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.GsonBuilder;

import io.cytenix.core.recommendation.Recommendation;
import io.cytenix.core.recommendation.RecommendationMapper;
import io.cytenix.dto.NotificationTypeDTO;
import io.cytenix.dto.RecommendationDTO;

import java.util.Map;

public final class NotificationParser {

    private final String typeKey = "type";
    private final String recommendationKey = "recommendation";

    public final NotificationType parseType(Map<String, String> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");

        // A missing key gives null, which matches no name and falls through to UNKNOWN. Matching
        // is exact and case-sensitive, so "battery_warning" in lowercase also yields UNKNOWN.
        String type = data.get(typeKey);

        if (Intrinsics.areEqual(type, NotificationTypeDTO.MAINTENANCE_OPERATION_REQUIRED.name())) {
            return NotificationType.MAINTENANCE_REQUIRED;
        } else if (Intrinsics.areEqual(type, NotificationTypeDTO.MAINTENANCE_OPERATION_RECOMMENDED.name())) {
            return NotificationType.MAINTENANCE_RECOMMENDED;
        } else if (Intrinsics.areEqual(type, NotificationTypeDTO.BATTERY_WARNING.name())) {
            return NotificationType.BATTERY_ALERT_WARNING;
        } else if (Intrinsics.areEqual(type, NotificationTypeDTO.BATTERY_DANGER.name())) {
            return NotificationType.BATTERY_ALERT_DANGER;
        } else if (Intrinsics.areEqual(type, NotificationTypeDTO.ADVICE_INCREASE_SAFETY_TRAILING_DISTANCE.name())) {
            return NotificationType.ADVICE_INCREASE_SAFETY_TRAILING_DISTANCE;
        } else {
            return NotificationType.UNKNOWN;
        }
    }

    @Nullable
    public final Recommendation parseRecommendation(Map<String, String> payload) {
        Intrinsics.checkParameterIsNotNull(payload, "payload");

        String recommendationJson = payload.get(recommendationKey);

        // An absent key returns null without parsing. Malformed JSON is not caught here, so Gson's
        // exception reaches the caller.
        if (recommendationJson != null) {
            RecommendationDTO recommendationDTO = new GsonBuilder()
                    .create()
                    .fromJson(recommendationJson, RecommendationDTO.class);

            Recommendation recommendation = RecommendationMapper.toRecommendation(recommendationDTO);

            return recommendation;
        }

        return null;
    }
}
