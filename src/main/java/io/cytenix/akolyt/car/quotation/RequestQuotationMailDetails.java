/*
 * Holds, in final fields, the inputs of one quotation mail: car, diagnostic details, user, an
 * email string and the four contact strings the user entered. QuotationPresenterImpl builds it,
 * and QuotationMailBuilder reads it through the getters. equals, hashCode and toString treat all
 * eight fields as the value and accept nulls, so two requests with equal car, user and text are
 * equal. A second constructor replaces chosen contact strings with empty strings according to a
 * bit mask.
 */
package io.cytenix.akolyt.car.quotation;

import io.cytenix.akolyt.car.diagnostic.DiagnosticDetails;
import io.cytenix.core.car.Car;
import io.cytenix.core.user.User;

import java.util.Objects;

public final class RequestQuotationMailDetails {
    private final Car car;
    private final DiagnosticDetails diagnosticDetails;
    private final User user;
    private final String email;
    /**
     * QuotationMailBuilder calls length() on all four contact strings, so they must be non-null;
     * an empty string means the value was not given.
     */
    private final String userPhoneNumber;
    private final String userPostalCode;
    private final String userAvailability;
    private final String userExtraComment;

    public RequestQuotationMailDetails(Car car,
                                       DiagnosticDetails diagnosticDetails,
                                       User user,
                                       String email,
                                       String userPhoneNumber,
                                       String userPostalCode,
                                       String userAvailability,
                                       String userExtraComment) {
        this.car = car;
        this.diagnosticDetails = diagnosticDetails;
        this.user = user;
        this.email = email;
        this.userPhoneNumber = userPhoneNumber;
        this.userPostalCode = userPostalCode;
        this.userAvailability = userAvailability;
        this.userExtraComment = userExtraComment;
    }

    /**
     * The form with default arguments: each contact string whose bit is set in defaults (4 to 7,
     * phone number to extra comment) is left empty. The marker is unused.
     */
    public RequestQuotationMailDetails(Car car,
                                       DiagnosticDetails diagnosticDetails,
                                       User user,
                                       String email,
                                       String userPhoneNumber,
                                       String userPostalCode,
                                       String userAvailability,
                                       String userExtraComment,
                                       int defaults,
                                       Object marker) {
        // For defaults = 48 (16 + 32), the phone number and postal code become empty while
        // availability and comment keep their arguments; bits below 16 or above 128 have no
        // effect.
        this(car, diagnosticDetails, user, email,
                (defaults & 16) != 0 ? "" : userPhoneNumber,
                (defaults & 32) != 0 ? "" : userPostalCode,
                (defaults & 64) != 0 ? "" : userAvailability,
                (defaults & 128) != 0 ? "" : userExtraComment);
    }

    public Car getCar() {
        return car;
    }

    public DiagnosticDetails getDiagnosticDetails() {
        return diagnosticDetails;
    }

    public User getUser() {
        return user;
    }

    public String getEmail() {
        return email;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public String getUserPostalCode() {
        return userPostalCode;
    }

    public String getUserAvailability() {
        return userAvailability;
    }

    public String getUserExtraComment() {
        return userExtraComment;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, and because the class is final no subclass can break
        // symmetry.
        if (!(o instanceof RequestQuotationMailDetails)) {
            return false;
        }
        RequestQuotationMailDetails other = (RequestQuotationMailDetails) o;
        // Objects.equals allows any field to be null on either side.
        return Objects.equals(car, other.car)
                && Objects.equals(diagnosticDetails, other.diagnosticDetails)
                && Objects.equals(user, other.user)
                && Objects.equals(email, other.email)
                && Objects.equals(userPhoneNumber, other.userPhoneNumber)
                && Objects.equals(userPostalCode, other.userPostalCode)
                && Objects.equals(userAvailability, other.userAvailability)
                && Objects.equals(userExtraComment, other.userExtraComment);
    }

    @Override
    public int hashCode() {
        // Folds the same eight fields, in the same order as equals, with a multiplier of 31 and 0
        // for nulls, so equal objects hash equally; int overflow simply wraps.
        int result = car != null ? car.hashCode() : 0;
        result = result * 31 + (diagnosticDetails != null ? diagnosticDetails.hashCode() : 0);
        result = result * 31 + (user != null ? user.hashCode() : 0);
        result = result * 31 + (email != null ? email.hashCode() : 0);
        result = result * 31 + (userPhoneNumber != null ? userPhoneNumber.hashCode() : 0);
        result = result * 31 + (userPostalCode != null ? userPostalCode.hashCode() : 0);
        result = result * 31 + (userAvailability != null ? userAvailability.hashCode() : 0);
        result = result * 31 + (userExtraComment != null ? userExtraComment.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, including the user's contact strings and comment.
        return "RequestQuotationMailDetails(car=" + car + ", diagnosticDetails=" + diagnosticDetails + ", user=" + user
                + ", email=" + email + ", userPhoneNumber=" + userPhoneNumber + ", userPostalCode=" + userPostalCode
                + ", userAvailability=" + userAvailability + ", userExtraComment=" + userExtraComment + ")";
    }
}
