/*
 * Immutable value for one SERVER_EVENT row: a nullable id, a long date, an int type id and a
 * non-null JSON string, with equals, hashCode and toString built from all four fields.
 */
package io.cytenix.core.persistence.room;

import kotlin.jvm.internal.Intrinsics;

public final class ServerEventEntity {
   private final Long id;
   private final long date;
   private final int typeId;
   private final String json;

   public final Long getId() {
      return this.id;
   }

   public final long getDate() {
      return this.date;
   }

   public final int getTypeId() {
      return this.typeId;
   }

   public final String getJson() {
      return this.json;
   }

   public ServerEventEntity(Long id, long date, int typeId, String json) {
      // A null json throws here, so every entity built through this constructor carries JSON text.
      Intrinsics.checkParameterIsNotNull(json, "json");
      this.id = id;
      this.date = date;
      this.typeId = typeId;
      this.json = json;
   }

   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ServerEventEntity) {
            ServerEventEntity entity = (ServerEventEntity)other;
            // Two entities are equal only when all four fields match, and two null ids count as
            // equal.
            if (Intrinsics.areEqual(this.id, entity.id) && this.date == entity.date && this.typeId == entity.typeId && Intrinsics.areEqual(this.json, entity.json)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   public int hashCode() {
      Long boxedId = this.id;
      int result = boxedId != null ? boxedId.hashCode() : 0;
      long dateValue = this.date;
      // Folds the 64-bit date into 32 bits by XORing its high half into its low half, as
      // Long.hashCode does.
      int dateHash = (int)(dateValue ^ dateValue >>> 32);
      // Each field is mixed in with a multiplier of 31; for a null id, date 5 and typeId 2 this
      // gives (0*31+5)*31+2 = 157 before the JSON hash is added.
      result = (result * 31 + dateHash) * 31 + this.typeId;
      String jsonValue = this.json;
      int jsonHash;
      if (jsonValue != null) {
         jsonHash = jsonValue.hashCode();
      } else {
         jsonHash = 0;
      }

      return result * 31 + jsonHash;
   }

   public String toString() {
      return "ServerEventEntity(id=" + this.id + ", date=" + this.date + ", typeId=" + this.typeId + ", json=" + this.json + ")";
   }
}
