package io.cytenix.core.valuation;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

/**
 * The estimated price of the user's vehicle.
 *
 * @constructor a new instance with the vehicle's estimated price.
 * @property price The current price of the vehicle.
 * @property detailsUrl The url to the page detailing this price.
 * @property date The date the price was last set.
 */
public final class Valuation {

  private final Integer price;
  private final String detailsUrl;
  private final Date date;

  /**
   * Every field may be null; nothing is checked, and equals, hashCode and toString all accept null
   * fields.
   */
  public Valuation(Integer price, String detailsUrl, Date date) {
    this.price = price;
    this.detailsUrl = detailsUrl;
    this.date = date;
  }

  public final Integer getPrice() {
    return price;
  }

  public final String getDetailsUrl() {
    return detailsUrl;
  }

  public final Date getDate() {
    return date;
  }

  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof Valuation) {
        Valuation other = (Valuation) obj;
        if (Intrinsics.areEqual(this.price, other.price)
            && Intrinsics.areEqual((Object) this.detailsUrl, (Object) other.detailsUrl)
            && Intrinsics.areEqual(this.date, other.date)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  /**
   * Fields combine in order price, detailsUrl, date with multiplier 31, a null adding 0, so an
   * all-null valuation hashes to 0.
   */
  public int hashCode() {
    Integer price = this.price;
    int result = (price != null ? price.hashCode() : 0) * 31;
    String detailsUrl = this.detailsUrl;
    result = (result + (detailsUrl != null ? detailsUrl.hashCode() : 0)) * 31;
    Date date = this.date;
    return result + (date != null ? date.hashCode() : 0);
  }

  public String toString() {
    return "Valuation(price=" + this.price + ", detailsUrl=" + this.detailsUrl + ", date=" + this.date + ")";
  }
}
