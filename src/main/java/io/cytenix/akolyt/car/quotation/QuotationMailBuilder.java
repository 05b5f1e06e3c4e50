/*
 * Turns one RequestQuotationMailDetails into the plain-text body of a quotation email for a
 * garage. buildMailBody joins a header and five sections (customer, comment, car, maintenance,
 * diagnostic), and each section is built by its own private method from the held details and
 * Android string resources. Every section starts with a line formatted through the
 * garage_mail_section_header resource and adds values through garage_mail_section_value, so those
 * two resources set the look of the whole mail. Missing data is replaced by a localized
 * placeholder text rather than left out, except the customer's optional contact fields, which are
 * skipped when empty.
 */
package io.cytenix.akolyt.car.quotation;

import android.content.res.Resources;

import io.cytenix.akolyt.DateFormatter;
import io.cytenix.akolyt.DistanceFormatter;
import io.cytenix.akolyt.DistanceUnit;
import io.cytenix.akolyt.OutputDistanceUnit;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.diagnostic.DiagnosticDetails;
import io.cytenix.core.car.Car;
import io.cytenix.core.user.User;
import io.cytenix.diagnostic.model.Trouble;
import io.cytenix.dto.MaintenanceItemDTO;

import java.util.LinkedHashSet;
import java.util.Set;

public final class QuotationMailBuilder {

    /**
     * Source of every value in the mail; the reference never changes, and each build reads from it
     * afresh.
     */
    private final RequestQuotationMailDetails requestDetails;

    public QuotationMailBuilder(RequestQuotationMailDetails requestDetails) {
        this.requestDetails = requestDetails;
    }

    /**
     * Sections appear in a fixed order with a blank line after the header and a single newline
     * between sections, so any further spacing comes from what each section method returns.
     */
    public String buildMailBody(Resources resources) {
        return resources.getString(R.string.garage_mail_header) +
                "\n\n" +
                buildCustomerSection(resources) +
                "\n" +
                buildCommentSection(resources) +
                "\n" +
                buildCarSection(resources) +
                "\n" +
                buildMaintenanceSection(resources) +
                "\n" +
                buildDiagnosticSection(resources);
    }

    private String buildCustomerSection(Resources resources) {
        StringBuilder builder = new StringBuilder();
        User user = requestDetails.getUser();
        String phoneNumber = requestDetails.getUserPhoneNumber();
        String postalCode = requestDetails.getUserPostalCode();
        String availability = requestDetails.getUserAvailability();

        String header = resources.getString(R.string.garage_mail_customer_details_section_header);
        String userName = resources.getString(R.string.garage_mail_customer_details_name,
                user.getFirstName(),
                user.getLastName());
        String email = resources.getString(R.string.garage_mail_customer_details_email,
                user.getMail());
        // The section header goes first, then each value wrapped in the same section_value format.
        builder.append(
                resources.getString(R.string.garage_mail_section_header, header)
        );

        builder.append(
                resources.getString(R.string.garage_mail_section_value,
                        userName)
        );

        builder.append(
                resources.getString(R.string.garage_mail_section_value,
                        email)
        );

        // The three contact strings must be non-null because length() is called on them directly;
        // an empty string drops the whole line instead of printing a placeholder.
        if (phoneNumber.length() > 0) {
            builder.append(
                    resources.getString(R.string.garage_mail_section_value,
                            resources.getString(R.string.garage_mail_customer_details_phone, phoneNumber))
            );
        }
        if (postalCode.length() > 0) {
            builder.append(
                    resources.getString(R.string.garage_mail_section_value,
                            resources.getString(R.string.garage_mail_customer_details_postal_code, postalCode))
            );
        }
        if (availability.length() > 0) {
            builder.append(
                    resources.getString(R.string.garage_mail_section_value,
                            resources.getString(R.string.garage_mail_customer_details_call_time_range, availability))
            );
        }


        return builder.toString();
    }

    /**
     * Always emits a header and exactly one value line; an empty comment is replaced by the
     * no_extra_comment text, and a null comment would throw at length().
     */
    private String buildCommentSection(Resources resources) {
        String userExtraComment = requestDetails.getUserExtraComment();
        return new StringBuilder()
                .append(
                        resources.getString(R.string.garage_mail_section_header,
                                resources.getString(R.string.garage_mail_comment_details_section_header))
                )
                .append(
                        resources.getString(R.string.garage_mail_section_value,
                                userExtraComment.length() == 0
                                        ? resources.getString(R.string.garage_mail_no_extra_comment)
                                        : userExtraComment)
                )
                .toString();
    }

    private String buildCarSection(Resources resources) {
        StringBuilder builder = new StringBuilder();
        DistanceFormatter distanceFormatter = new DistanceFormatter();
        Car car = requestDetails.getCar();
        String header = resources.getString(R.string.garage_mail_car_details_section_header);
        String model = resources.getString(R.string.garage_mail_car_details_model, car.getMake(), car.getModel());
        String carRegistrationNumber = car.getRegistrationNumber();
        // A null registration number becomes the information-missing text, while an empty one is
        // printed as it is.
        String registrationNumber = resources.getString(R.string.garage_mail_car_details_registration_number,
                carRegistrationNumber != null ? carRegistrationNumber :
                        resources.getString(R.string.garage_mail_information_missing)
        );

        // The stored mileage is handed to the formatter as meters and rendered in kilometers.
        Float carMileage = car.getMileage();
        String formattedMileage = null;
        if (carMileage != null) {
            formattedMileage = distanceFormatter.formatDistance(carMileage, DistanceUnit.METERS,
                    OutputDistanceUnit.KILOMETERS, resources);
        }
        // Checked apart from carMileage so that both a null mileage and a null result from
        // formatDistance fall back to the missing text.
        if (formattedMileage == null) {
            formattedMileage = resources.getString(R.string.garage_mail_information_missing);
        }
        String mileage = resources.getString(R.string.garage_mail_car_details_mileage, formattedMileage);
        // Always four lines: header, make and model, registration number, mileage.
        return builder.append(
                resources.getString(R.string.garage_mail_section_header, header)
        )
                .append(
                        resources.getString(R.string.garage_mail_section_value, model)
                )
                .append(
                        resources.getString(R.string.garage_mail_section_value, registrationNumber)
                )
                .append(
                        resources.getString(R.string.garage_mail_section_value, mileage)
                )
                .toString();
    }

    /**
     * Writes the eight maintenance components in a fixed order, each through buildMaintenanceItem
     * with its localized name; another component needs another append here.
     */
    private String buildMaintenanceSection(Resources resources) {
        Car car = requestDetails.getCar();
        StringBuilder builder = new StringBuilder();
        String header = resources.getString(R.string.garage_mail_maintenance_details_section_header);
        builder.append(
                resources.getString(R.string.garage_mail_section_header, header)
        );

        builder.append(
                buildMaintenanceItem(resources.getString(R.string.maintenance_operation_front_tires),
                        car.getFrontTires(),
                        resources)
        );
        builder.append(
                buildMaintenanceItem(resources.getString(R.string.maintenance_operation_rear_tires),
                        car.getRearTires(),
                        resources)
        );
        builder.append(
                buildMaintenanceItem(resources.getString(R.string.maintenance_operation_front_brakes),
                        car.getFrontBrakes(),
                        resources)
        );
        builder.append(
                buildMaintenanceItem(resources.getString(R.string.maintenance_operation_rear_brakes),
                        car.getRearBrakes(),
                        resources)
        );
        builder.append(
                buildMaintenanceItem(resources.getString(R.string.maintenance_operation_oil),
                        car.getOil(),
                        resources)
        );
        builder.append(
                buildMaintenanceItem(resources.getString(R.string.maintenance_operation_air_conditioner),
                        car.getAirConditioner(),
                        resources)
        );
        builder.append(
                buildMaintenanceItem(resources.getString(R.string.maintenance_operation_car_inspection),
                        car.getCarInspection(),
                        resources)
        );
        builder.append(
                buildMaintenanceItem(resources.getString(R.string.maintenance_operation_technical_check),
                        car.getTechnicalCheck(),
                        resources)
        );

        return builder.toString();
    }

    /**
     * A present item yields three lines (a ">>>> name" title, the condition percentage and the
     * formatted next operation date); a null item yields one line with the name followed by the
     * missing text. Every line ends in a space and newline, so the items stack without separators
     * from buildMaintenanceSection.
     */
    private String buildMaintenanceItem(String name, MaintenanceItemDTO dto, Resources resources) {
        if (dto != null) {
            // Condition is stored as a ratio and shown as a percentage
            double condition = dto.getCondition();
            // The int cast truncates rather than rounds: a condition of 0.756 gives 75.6, printed
            // as 75; nothing clamps the value, so a ratio above 1 prints above 100.
            return ">>>> " + name + " \n" +
                    resources.getString(R.string.garage_mail_maintenance_details_component_condition_header,
                            String.valueOf((int) (condition * 100))) + " \n" +
                    resources.getString(R.string.garage_mail_maintenance_details_component_date_header,
                            new DateFormatter(resources).format(dto.getNextOperationDate())) + " \n";
        }
        return name + " " + resources.getString(R.string.garage_mail_information_missing) + " \n";
    }

    private String buildDiagnosticSection(Resources resources) {
        StringBuilder builder = new StringBuilder();
        // LinkedHashSet keeps the troubles in the order the diagnostic returns them while dropping
        // duplicates by Trouble.equals.
        Set<Trouble> troubles = new LinkedHashSet<>();

        DiagnosticDetails diagnosticDetails = requestDetails.getDiagnosticDetails();
        // Either a null details object or a null diagnostic leaves the set empty, which leads to
        // the no-error line below.
        if (diagnosticDetails != null && diagnosticDetails.getDiagnostic() != null) {
            troubles.addAll(requestDetails.getDiagnosticDetails().getDiagnostic().getTroubles());
        }

        String header = resources.getString(R.string.garage_mail_diagnostic_details_section_header);
        builder.append(
                resources.getString(R.string.garage_mail_section_header, header)
        );

        // Each trouble contributes only its code; with no troubles, the no_error text is appended
        // without the section_value wrapping.
        if (!troubles.isEmpty()) {
            for (Trouble trouble : troubles) {
                builder.append(
                        resources.getString(R.string.garage_mail_section_value, trouble.getCode())
                );
            }
        } else {
            builder.append(
                    resources.getString(R.string.garage_mail_diagnostic_details_no_error)
            );
        }

        return builder.toString();
    }

}
