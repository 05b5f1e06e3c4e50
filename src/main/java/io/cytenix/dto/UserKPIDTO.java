/*
 * Deprecated bean with two boxed counters, nb_user and nb_active_user_weekly, both null until set.
 */
package io.cytenix.dto;

@Deprecated
public class UserKPIDTO {

    /**
     * Underscored names carry into the accessor names unchanged.
     */
    private Integer nb_user, nb_active_user_weekly;

    public Integer getNb_user() {
        return nb_user;
    }

    public void setNb_user(Integer nb_user) {
        this.nb_user = nb_user;
    }

    public Integer getNb_active_user_weekly() {
        return nb_active_user_weekly;
    }

    public void setNb_active_user_weekly(Integer nb_active_user_weekly) {
        this.nb_active_user_weekly = nb_active_user_weekly;
    }
}
