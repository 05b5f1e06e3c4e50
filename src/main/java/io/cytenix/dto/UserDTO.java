/*
 * Serializable bean mirroring the user account: identity and login fields, points, level and
 * ranks, driving totals and progress values, profile data, the EULAs agreed to, free-form custom
 * attributes and notification settings. Every field is a boxed or reference type, so any of them
 * can be null, which keeps an unset field apart from zero or false. The accessors only store and
 * return references: lists, maps and dates handed in or out are the same objects held here, not
 * copies.
 */
package io.cytenix.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The user account. A PATCH sends only the fields that are set: Gson leaves null fields out.
 */
public class UserDTO implements Serializable {

	private Integer id;
	private String lastName;
	private String firstName;
	private String nickname;
	private String mail;
	/**
	 * Like every other non-transient field, the password is part of the object when it is
	 * serialized.
	 */
	private String password;
	private Integer points;
	private Integer level;
	private Double fuelGain;
	/**
	 * The three distance fields are Float while totalDistance is Double; mixing them in arithmetic
	 * widens the Floats to double.
	 */
	private Float freerideDistance;
	private Float appropriateGearDistance;
	private Float constantSpeedDistance;
	private Double totalDistance;
	private Long totalDuration;
	private Double averageEfficiency;
	/**
	 * java.util.Date is mutable, and the getter hands out this same instance, so a caller that
	 * changes it changes the bean.
	 */
	private Date birthDate;
	private GenderDTO gender;
	/**
	 * The two ranks are Long, unlike points and level, which are Integer.
	 */
	private Long pointsRank;
	private Long efficiencyRank;
	private PicturesDTO pictures;
	/**
	 * The progress values are Double, apart from the Float distances of the same three categories.
	 */
	private Double freerideProgress;
	private Double appropriateGearProgress;
	private Double constantSpeedProgress;
	/**
	 * Null, true and false are three different states here; unboxing null into a boolean throws
	 * NullPointerException.
	 */
	private Boolean locationDisplayed;
	private List<EulaDTO> agreedEulas;
	/**
	 * Values are untyped Objects, so each reader has to check and cast them itself.
	 */
	private Map<String, Object> customAttributes;
	/**
	 * A nested object, null when no notification settings are set.
	 */
	private NotificationSettingsDTO notificationSettings;

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLastName() {
		return this.lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getFirstName() {
		return this.firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getNickname() {
		return this.nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMail() {
		return this.mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getPoints() {
		return this.points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}

	public Integer getLevel() {
		return this.level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Double getFuelGain() {
		return this.fuelGain;
	}

	public void setFuelGain(Double fuelGain) {
		this.fuelGain = fuelGain;
	}

	public Float getFreerideDistance() {
		return this.freerideDistance;
	}

	public void setFreerideDistance(Float freerideDistance) {
		this.freerideDistance = freerideDistance;
	}

	public Float getAppropriateGearDistance() {
		return this.appropriateGearDistance;
	}

	public void setAppropriateGearDistance(Float appropriateGearDistance) {
		this.appropriateGearDistance = appropriateGearDistance;
	}

	public Float getConstantSpeedDistance() {
		return this.constantSpeedDistance;
	}

	public void setConstantSpeedDistance(Float constantSpeedDistance) {
		this.constantSpeedDistance = constantSpeedDistance;
	}

	public Double getTotalDistance() {
		return this.totalDistance;
	}

	public void setTotalDistance(Double totalDistance) {
		this.totalDistance = totalDistance;
	}

	public Long getTotalDuration() {
		return this.totalDuration;
	}

	public void setTotalDuration(Long totalDuration) {
		this.totalDuration = totalDuration;
	}

	public Double getAverageEfficiency() {
		return this.averageEfficiency;
	}

	public void setAverageEfficiency(Double averageEfficiency) {
		this.averageEfficiency = averageEfficiency;
	}

	public Date getBirthDate() {
		return this.birthDate;
	}

	/**
	 * Stores the caller's Date instance, not a copy.
	 */
	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public GenderDTO getGender() {
		return this.gender;
	}

	public void setGender(GenderDTO gender) {
		this.gender = gender;
	}

	public Long getPointsRank() {
		return this.pointsRank;
	}

	public void setPointsRank(Long pointsRank) {
		this.pointsRank = pointsRank;
	}

	public Long getEfficiencyRank() {
		return this.efficiencyRank;
	}

	public void setEfficiencyRank(Long efficiencyRank) {
		this.efficiencyRank = efficiencyRank;
	}

	public PicturesDTO getPictures() {
		return this.pictures;
	}

	public void setPictures(PicturesDTO pictures) {
		this.pictures = pictures;
	}

	public Double getFreerideProgress() {
		return this.freerideProgress;
	}

	public void setFreerideProgress(Double freerideProgress) {
		this.freerideProgress = freerideProgress;
	}

	public Double getAppropriateGearProgress() {
		return this.appropriateGearProgress;
	}

	public void setAppropriateGearProgress(Double appropriateGearProgress) {
		this.appropriateGearProgress = appropriateGearProgress;
	}

	public Double getConstantSpeedProgress() {
		return this.constantSpeedProgress;
	}

	public void setConstantSpeedProgress(Double constantSpeedProgress) {
		this.constantSpeedProgress = constantSpeedProgress;
	}

	public Boolean getLocationDisplayed() {
		return this.locationDisplayed;
	}

	public void setLocationDisplayed(Boolean locationDisplayed) {
		this.locationDisplayed = locationDisplayed;
	}

	public List<EulaDTO> getAgreedEulas() {
		return this.agreedEulas;
	}

	/**
	 * Keeps the given list itself, so later changes by the caller show up here.
	 */
	public void setAgreedEulas(List<EulaDTO> agreedEulas) {
		this.agreedEulas = agreedEulas;
	}

	public Map<String, Object> getCustomAttributes() {
		return this.customAttributes;
	}

	/**
	 * Stores the map reference as given; passing null clears it.
	 */
	public void setCustomAttributes(Map<String, Object> customAttributes) {
		this.customAttributes = customAttributes;
	}

	public NotificationSettingsDTO getNotificationSettings() {
		return this.notificationSettings;
	}

	public void setNotificationSettings(NotificationSettingsDTO notificationSettings) {
		this.notificationSettings = notificationSettings;
	}

}
