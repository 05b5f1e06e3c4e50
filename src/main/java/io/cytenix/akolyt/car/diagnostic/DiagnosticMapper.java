/*
 * Converts diagnostics between server DTOs, the domain model and display items. toDetails rebuilds
 * a Diagnostic from a DiagnosticDTO. buildIndicatorMap groups trouble codes under the five
 * indicator categories. toAlertItem joins a trouble with its label resource and a description from
 * the repository, for display rows.
 */
package io.cytenix.akolyt.car.diagnostic;

import io.cytenix.akolyt.R;
import io.cytenix.diagnostic.model.Diagnostic;
import io.cytenix.diagnostic.model.Trouble;
import io.cytenix.diagnostic.model.TroubleCategory;
import io.cytenix.dto.DiagnosticDTO;
import io.cytenix.dto.TroubleCategoryDTO;
import io.cytenix.dto.TroubleDTO;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DiagnosticMapper {
    /**
     * Transforms server dto to a business model
     */
    @Nullable
    public final DiagnosticDetails toDetails(@Nullable DiagnosticDTO diagnostic) {
        // Returns null for a missing DTO or one without a date, because DiagnosticDetails needs a
        // date. A DTO with a missing trouble set yields a diagnostic with no troubles.
        if (diagnostic == null || diagnostic.getDate() == null) {
            return null;
        }
        Set<TroubleDTO> troubles = diagnostic.getTroubles();
        Set<Trouble> tb = troubles != null ? new HashSet(troubles.size()) : new HashSet(0);
        if (troubles != null) {
            for (TroubleDTO serverTrouble : troubles) {
                Trouble build = Trouble.builder()
                        .setCode(serverTrouble.getCode())
                        .setCategory(toIndicatorGroup(serverTrouble.getCategory()))
                        .build();
                tb.add(build);
            }
        }
        // getMilOn is unboxed here, so the DTO must carry a non-null value for it.
        Diagnostic build2 = Diagnostic.builder()
                .setMilOn(diagnostic.getMilOn()
                        .booleanValue())
                .setTroubles(tb)
                .build();
        Date date = diagnostic.getDate();
        return new DiagnosticDetails(build2, date);
    }

    /**
     * Maps each DTO category one to one, and any value outside the six listed cases throws
     * IllegalArgumentException.
     */
    private TroubleCategory toIndicatorGroup(TroubleCategoryDTO serverGroup) {
        switch (serverGroup) {
            case ENGINE:
                return TroubleCategory.ENGINE;
            case GEARBOX:
                return TroubleCategory.GEARBOX;
            case BODY:
                return TroubleCategory.BODY;
            case CHASSIS:
                return TroubleCategory.CHASSIS;
            case USER_NETWORK:
                return TroubleCategory.USER_NETWORK;
            case UNKNOWN:
                return TroubleCategory.UNKNOWN;
            default:
                throw new IllegalArgumentException("Unknown trouble category: " + serverGroup);
        }
    }

    /**
     * Each of the five display categories gets an entry, even when it is empty, so callers can
     * look up every indicator. A trouble in any other category, such as UNKNOWN, finds no entry
     * and is dropped. Example: an ENGINE trouble with code A and an UNKNOWN trouble with code B
     * give ENGINE holding [A] and four empty lists. A null set gives five empty lists.
     */
    public final Map<TroubleCategory, MessageList> buildIndicatorMap(Set<? extends Trouble> troubles) {
        Map indicatorMap = new HashMap();
        for (TroubleCategory indicatorGroup : Arrays.asList(new TroubleCategory[]{TroubleCategory.BODY, TroubleCategory.CHASSIS, TroubleCategory.ENGINE, TroubleCategory.GEARBOX, TroubleCategory.USER_NETWORK})) {
            indicatorMap.put(indicatorGroup, new MessageList());
        }
        if (troubles != null) {
            for (Trouble trouble : troubles) {
                MessageList messageList = (MessageList) indicatorMap.get(trouble.getCategory());
                if (messageList != null) {
                    List<String> messages = messageList.getMessages();
                    if (messages != null) {
                        messages.add(trouble.getCode());
                    }
                }
            }
        }
        return indicatorMap;
    }

    /**
     * UNKNOWN has no label, so it throws IllegalArgumentException here. USER_NETWORK uses the
     * electronics label.
     */
    private int toLabelRes(TroubleCategory troubleCategory) {
        switch (troubleCategory) {
            case ENGINE:
                return R.string.diagnostic_indicator_engine;
            case GEARBOX:
                return R.string.diagnostic_indicator_gearbox;
            case BODY:
                return R.string.diagnostic_indicator_body;
            case CHASSIS:
                return R.string.diagnostic_indicator_chassis;
            case USER_NETWORK:
                return R.string.diagnostic_indicator_electronics;
            default:
                throw new IllegalArgumentException("Unknown trouble category: " + troubleCategory);
        }
    }

    /**
     * The description is looked up by code in the repository. A trouble in the UNKNOWN category
     * makes this method throw, through toLabelRes.
     */
    @NotNull
    public final TroubleDetails toAlertItem(@NotNull Trouble trouble, @NotNull DiagnosticRepository repository) {
        TroubleCodeDescription description = repository.getTroubleCodeDescription(trouble.getCode());
        return new TroubleDetails(trouble.getCode(), toLabelRes(trouble.getCategory()), description);
    }
}
