/*
 * Holds one garage record as an immutable value whose seven fields GarageDaoImpl binds, in order,
 * to the Garage table's columns. equals, hashCode and toString all cover the same seven fields.
 */
package io.cytenix.core.persistence.room;

import java.util.Objects;

public final class GarageEntity {

    /**
     * Boxed and nullable; GarageDaoImpl binds a null id as NULL.
     */
    private final Long id;

    private final int garageId;

    private final String name;

    private final String email;

    private final String phoneNumber;

    private final String address;

    /**
     * A boxed Boolean with three states: true, false or null. Unboxing a null into a boolean
     * throws NullPointerException, so callers of getLocked must check for null first.
     */
    private final Boolean locked;

    public GarageEntity(Long id, int garageId, String name, String email, String phoneNumber,
                        String address, Boolean locked) {
        this.id = id;
        this.garageId = garageId;
        this.name = name;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.address = address;
        this.locked = locked;
    }

    public Long getId() {
        return id;
    }

    public int getGarageId() {
        return garageId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public Boolean getLocked() {
        return locked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rejects null and other types; the class is final, so equals stays symmetric.
        if (!(o instanceof GarageEntity)) {
            return false;
        }
        GarageEntity other = (GarageEntity) o;
        return Objects.equals(id, other.id)
                && garageId == other.garageId
                && Objects.equals(name, other.name)
                && Objects.equals(email, other.email)
                && Objects.equals(phoneNumber, other.phoneNumber)
                && Objects.equals(address, other.address)
                && Objects.equals(locked, other.locked);
    }

    /**
     * Uses the same 31-based fold in the order equals compares the fields. Example: id 2 and
     * garageId 7 give 2*31+7=69 before the name is folded in, and a null locked adds 0.
     */
    @Override
    public int hashCode() {
        int result = Objects.hashCode(id);
        result = result * 31 + garageId;
        result = result * 31 + Objects.hashCode(name);
        result = result * 31 + Objects.hashCode(email);
        result = result * 31 + Objects.hashCode(phoneNumber);
        result = result * 31 + Objects.hashCode(address);
        result = result * 31 + Objects.hashCode(locked);
        return result;
    }

    @Override
    public String toString() {
        return "GarageEntity(id=" + id + ", garageId=" + garageId + ", name=" + name + ", email=" + email
                + ", phoneNumber=" + phoneNumber + ", address=" + address + ", locked=" + locked + ")";
    }
}
