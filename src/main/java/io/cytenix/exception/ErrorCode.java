/*
 * Maps each application error to a message template, compiled once into a java.text.MessageFormat
 * when the enum loads; getMessage fills the numbered placeholders with the caller's arguments.
 * Codes without placeholders ignore any arguments passed. A pattern that MessageFormat rejects
 * would make enum initialization fail with IllegalArgumentException.
 */
package io.cytenix.exception;

import java.text.MessageFormat;

/**
 * Error codes with their message formats.
 */
public enum ErrorCode {
    BAD_REQUEST ("Malformed request"),
    INVALID_PARAMETER_TYPE ("Invalid parameter type"),
    /**
     * Two single quotes are MessageFormat's escape for one literal quote, so getMessage("id")
     * gives: A required parameter is missing: 'id'. INVALID_OFFSET and INVALID_SORT work the same
     * way.
     */
    MISSING_PARAMETER ("A required parameter is missing: ''{0}''"),
    NOT_FOUND ("Resource not found"),
    SERVER_ERROR ("Internal server error"),

    BAD_CREDENTIALS ("Bad credentials"),
    CANNOT_SEND_MAIL ("Cannot send email"),
    DEVICE_ALREADY_ASSOCIATED ("This user is already associated with this device"),
    EULA_ALREADY_SIGNED ("The provided EULA has already been signed by this user"),
    FAVORITE_NOT_ALLOWED ("This favorite is not allowed"),
    FAVORITE_ALREADY_EXIST ("This favorite has already been set"),
    INVALID_DATE ("Invalid date"),
    INVALID_OFFSET ("Invalid offset: ''{0}''"),
    INVALID_SORT ("Invalid sort: ''{0}''"),
    MISSING_USER_DEVICE ("The user has no device paired"),
    MISSING_PAIRING ("The car has no device paired"),
    TOO_MANY_CARS ("The device is already paired with another car"),
    TOO_MANY_USER_DEVICES ("Cannot create anymore associations between this user and this device"),
    USER_ALREADY_IN_GROUP("The user is already in this group"),
    /**
     * Number arguments are formatted with the default locale's grouping, so getMessage(1, 1000,
     * 5000) in an English locale yields: Limit parameter out of the valid range 1-1,000: 5,000.
     */
    LIMIT_OUT_OF_RANGE("Limit parameter out of the valid range {0}-{1}: {2}"),
    FIELD_OUT_OF_RANGE ("{0} parameter out of the valid range {1}-{2}: {3}"),
    INVALID_NOTIFICATION_REGISTRATION("Invalid notification registration"),
    WRONG_SERIAL_NUMBER("The serial number does not exist"),
    EMAIL_ALREADY_USED("The provided email is already used"),
    NICKNAME_ALREADY_USED("The provided nickname is already used"),
    MISSING_USER_EULA ("Some EULAs need to be signed to use this device"),
    INVALID_USER_EULA ("The following EULAs cannot be used with this device"),

    UNKNOWN_CAR ("Cannot find the provided car"),
    UNKNOWN_DEVICE ("Cannot find the provided device"),
    UNKNOWN_GROUP("Cannont find the provided group"),
    UNKNOWN_PAST_MAINTENANCE_EVENT ("Cannot find the provided PastMaintenance event"),
    UNKNOWN_TRIP ("Cannont find the provided trip"),
    UNKNOWN_USER ("Cannot find the provided user"),
    UNKNOWN_COUPON ("Cannot find the provided coupon"),
    UNKNOWN_EULA ("Cannot find the provided EULA"),
    UNKNOWN_EVENT("Unknown event"),
    INVALID_DATE_RANGE ("Invalid date range {0}-{1}"),
    TRIPS_NOT_CONSOLIDATED ("Trips not consolidated on date range {0}-{1}"),

    INVALID_REQUEST ("Invalid request"),
    /**
     * Double quotes are literal to MessageFormat, so getMessage("web") gives: Invalid client ID
     * "web".
     */
    INVALID_CLIENT ("Invalid client ID \"{0}\""),
    INVALID_GRANT ("Invalid grant"),
    UNAUTHORIZED_CLIENT ("Unauthorized client"),
    UNSUPPORTED_GRANT_TYPE ("Unsupported grant type"),
    INVALID_SCOPE ("Invalid scope"),
    INSUFFICIENT_SCOPE ("Insufficient scope"),
    INVALID_TOKEN ("Invalid token"),
    REDIRECT_URI_MISMATCH ("Redirect uri mismatch"),
    UNSUPPORTED_RESPONSE_TYPE ("Unsupported response type"),
    ACCESS_DENIED ("Access denied"),

    GSM_INVALID_TAG("GSM_INVALID_TAG: {0}"),
    GSM_INVALID_LEN("GSM_INVALID_LEN: {0}"),
    GSM_INVALID_PROTOCOL_VERSION("GSM_INVALID_PROTOCOL_VERSION: {0}"),
    GSM_INTEGRITY_CHECK_FAILED("GSM_INTEGRITY_CHECK_FAILED: {0}"),
    GSM_SUCCESS("GSM_SUCCESS"),
    GSM_FAILURE("GSM_FAILURE"),
    WRONG_DEVICE_AUTH("The authentication failed"),
    NEGATIVE_MILEAGE("The provided mileage is less than the trips mileage"),
    MISSING_FIELD("Missing field in JSON: {0}"),
    INVALID_FIELD("Invalid field in JSON: {0}"),
    GARAGE_LOCKED("Garage is locked to the device"),


    ;

    /**
     * The message format associated with this error code.
     */
    private final MessageFormat format;

    /**
     * Create a new ErrorCode.
     * @param message Message format
     */
    private ErrorCode(String message) {
        // A null message is replaced by an empty pattern instead of being passed to the
        // MessageFormat constructor.
        this.format = new MessageFormat(message == null ? "" : message);
    }

    /**
     * Return the formatted message.
     * @param args Message arguments
     * @return Formatted message
     */
    public String getMessage(Object ... args) {
        // Arguments match {0}, {1} and so on by position. A placeholder with no matching argument
        // is written out unchanged, so FIELD_OUT_OF_RANGE called with only "limit" yields: limit
        // parameter out of the valid range {1}-{2}: {3}.
        return format.format(args);
    }
}
