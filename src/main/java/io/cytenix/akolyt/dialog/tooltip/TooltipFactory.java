/*
 * Maps each tooltip type to fixed content: a size flag, title, message and button string ids, and
 * canBeHide. Every path wraps the type and its content in a TooltipInfo.
 */
package io.cytenix.akolyt.dialog.tooltip;

import io.cytenix.akolyt.R;

public class TooltipFactory {

    public static TooltipInfo create(TooltipType type) {

        TooltipContent content;

        switch (type) {

            // First on-boarding step, which is large and has canBeHide set to false.
            case ON_BOARDING_COACH:
                content = new TooltipContent(
                        /* big: */        true,
                        /* titleId: */    R.string.tooltips_on_boarding_a1_title,
                        /* messageId: */  R.string.tooltips_on_boarding_a1_description,
                        /* buttonId: */   R.string.tooltips_on_boarding_a1_button,
                        /* canBeHide: */  false
                );
                break;
            // Second on-boarding step, which is small and, like the first, has canBeHide set to
            // false.
            case ON_BOARDING_GAUGE:
                content = new TooltipContent(
                        /* big: */        false,
                        /* titleId: */    R.string.tooltips_on_boarding_a2_title,
                        /* messageId: */  R.string.tooltips_on_boarding_a2_description,
                        /* buttonId: */   R.string.tooltips_on_boarding_a2_button,
                        /* canBeHide: */  false
                );
                break;
            // Last on-boarding step, which passes -1 for the title id and, unlike the first two
            // steps, sets canBeHide to true.
            case ON_BOARDING_LAST:
                content = new TooltipContent(
                        /* big: */        false,
                        /* titleId: */    -1,
                        /* messageId: */  R.string.tooltips_on_boarding_a3_description,
                        /* buttonId: */   R.string.tooltips_on_boarding_a3_button,
                        /* canBeHide: */  true
                );
                break;
            // The free ride, gears and speed tooltips each have a title, message and button; of
            // the three, only gears is large.
            case FREE_RIDE:
                content = new TooltipContent(
                        /* big: */        false,
                        /* titleId: */    R.string.tooltips_free_ride_b1_title,
                        /* messageId: */  R.string.tooltips_free_ride_b1_description,
                        /* buttonId: */   R.string.tooltips_free_ride_b1_button,
                        /* canBeHide: */  true
                );
                break;
            case GEARS:
                content = new TooltipContent(
                        /* big: */        true,
                        /* titleId: */    R.string.tooltips_gears_c1_title,
                        /* messageId: */  R.string.tooltips_gears_c1_description,
                        /* buttonId: */   R.string.tooltips_gears_c1_button,
                        /* canBeHide: */  true
                );
                break;
            case SPEED:
                content = new TooltipContent(
                        /* big: */        false,
                        /* titleId: */    R.string.tooltips_speed_d1_title,
                        /* messageId: */  R.string.tooltips_speed_d1_description,
                        /* buttonId: */   R.string.tooltips_speed_d1_button,
                        /* canBeHide: */  true
                );
                break;
            // All the maintenance and diagnostic tooltips are large and pass -1 as the title id,
            // so they carry only a message and a button.
            case ON_BOARDING_MAINTENANCE:
                content= new TooltipContent(
                        /* big: */        true,
                        /* titleId: */    -1,
                        /* message: */    R.string.maintenance_tooltips_message_onboarding_content,
                        /* button: */     R.string.maintenance_tooltips_message_onboarding_button,
                        /* canBeHide: */  true
                );
                break;

            // Shares its button text with the maintenance on-boarding tooltip, not with the button
            // used by the orange and diagnostic cases.
            case RED_MAINTENANCE_INDICATOR:
                content = new TooltipContent(
                        /* big: */        true,
                        /* titleId: */    -1,
                        /* messageId: */  R.string.maintenance_tooltips_message_content_bad,
                        /* buttonId: */   R.string.maintenance_tooltips_message_onboarding_button,
                        /* canBeHide: */  true
                );
                break;
            // The orange and diagnostic error cases use the same button string and differ only in
            // their message.
            case ORANGE_MAINTENANCE_INDICATOR:
                content = new TooltipContent(
                        /* big: */        true,
                        /* titleId: */    -1,
                        /* messageId: */  R.string.maintenance_tooltips_message_content_medium,
                        /* buttonId: */   R.string.maintenance_tooltips_message_button,
                        /* canBeHide: */  true
                );
                break;
            case ERROR_DIAGNOSTIC_INDICATOR:
                content = new TooltipContent(
                        /* big: */        true,
                        /* titleId: */    -1,
                        /* messageId: */  R.string.diagnostic_tooltips_message_content,
                        /* buttonId: */   R.string.maintenance_tooltips_message_button,
                        /* canBeHide: */  true
                );
                break;
            // Every TooltipType value has a case above, so this branch runs only for a type
            // without one, and the returned TooltipInfo then has null content.
            default:
                content = null;
                break;
        }

        return new TooltipInfo(content, type);
    }
}
