/*
 * Records a latitude and longitude pair and returns the last recorded one as a LocationEventDTO.
 */
package io.cytenix.core.user;

import io.cytenix.dto.LocationEventDTO;

public interface LocationStore {
   void updateLocation(Double latitude, Double longitude);

   LocationEventDTO getLastLocation();
}
