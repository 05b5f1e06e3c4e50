/*
 * Converts between the server's UserDTO and the User model, field by field. toUser checks that the
 * fields it requires are present and unboxes them to primitives. It also fills defaults for a few
 * optional numbers and flags. toDto copies every User field onto a new UserDTO. UserRepositoryImpl
 * calls toDto before an update and toUser on each server reply, so a rank that toUser defaulted to
 * -1 is sent back as -1.
 */
package io.cytenix.core.user;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.dto.EulaDTO;
import io.cytenix.dto.GenderDTO;
import io.cytenix.dto.NotificationSettingsDTO;
import io.cytenix.dto.PicturesDTO;
import io.cytenix.dto.UserDTO;

import java.util.Date;
import java.util.List;
import java.util.Map;

public final class UserMapper {
   public final User toUser(UserDTO userDTO) {
      Intrinsics.checkParameterIsNotNull(userDTO, "userDTO");
      Integer boxedInt = userDTO.getId();
      // Each required field is checked before unboxing; a null throws IllegalStateException naming
      // the field, such as "userDTO.id", instead of a bare NullPointerException.
      Intrinsics.checkExpressionValueIsNotNull(boxedInt, "userDTO.id");
      int id = boxedInt;
      // Last name and first name pass through unchecked and may be null; nickname and mail are
      // required.
      String lastName = userDTO.getLastName();
      String firstName = userDTO.getFirstName();
      String nickname = userDTO.getNickname();
      Intrinsics.checkExpressionValueIsNotNull(nickname, "userDTO.nickname");
      String mail = userDTO.getMail();
      Intrinsics.checkExpressionValueIsNotNull(mail, "userDTO.mail");
      String password = userDTO.getPassword();
      Integer boxedPoints = userDTO.getPoints();
      Intrinsics.checkExpressionValueIsNotNull(boxedPoints, "userDTO.points");
      int points = boxedPoints;
      boxedInt = userDTO.getLevel();
      Intrinsics.checkExpressionValueIsNotNull(boxedInt, "userDTO.level");
      int level = boxedInt;
      Double boxedDouble = userDTO.getFuelGain();
      // A missing fuel gain becomes 0.0.
      byte defaultFuelGain = 0;
      double fuelGain;
      if (boxedDouble != null) {
         fuelGain = boxedDouble;
      } else {
         fuelGain = (double)defaultFuelGain;
      }

      Float boxedFloat = userDTO.getFreerideDistance();
      Intrinsics.checkExpressionValueIsNotNull(boxedFloat, "userDTO.freerideDistance");
      float freerideDistance = boxedFloat;
      boxedFloat = userDTO.getAppropriateGearDistance();
      Intrinsics.checkExpressionValueIsNotNull(boxedFloat, "userDTO.appropriateGearDistance");
      float appropriateGearDistance = boxedFloat;
      boxedFloat = userDTO.getConstantSpeedDistance();
      Intrinsics.checkExpressionValueIsNotNull(boxedFloat, "userDTO.constantSpeedDistance");
      float constantSpeedDistance = boxedFloat;
      Double boxedTotalDistance = userDTO.getTotalDistance();
      Intrinsics.checkExpressionValueIsNotNull(boxedTotalDistance, "userDTO.totalDistance");
      double totalDistance = boxedTotalDistance;
      Long boxedLong = userDTO.getTotalDuration();
      Intrinsics.checkExpressionValueIsNotNull(boxedLong, "userDTO.totalDuration");
      long totalDuration = boxedLong;
      boxedDouble = userDTO.getAverageEfficiency();
      Intrinsics.checkExpressionValueIsNotNull(boxedDouble, "userDTO.averageEfficiency");
      double averageEfficiency = boxedDouble;
      Date birthDate = userDTO.getBirthDate();
      GenderDTO gender = userDTO.getGender();
      boxedLong = userDTO.getPointsRank();
      long pointsRank;
      // A missing rank becomes -1 rather than 0; for example, a null pointsRank gives -1 in the
      // User, and efficiencyRank below follows the same rule.
      if (boxedLong != null) {
         pointsRank = boxedLong;
      } else {
         pointsRank = -1L;
      }

      boxedLong = userDTO.getEfficiencyRank();
      long efficiencyRank;
      if (boxedLong != null) {
         efficiencyRank = boxedLong;
      } else {
         efficiencyRank = -1L;
      }

      // Pictures, birth date and gender, like the EULA list, custom attributes and notification
      // settings below, are optional and passed on as they are, null included.
      PicturesDTO pictures = userDTO.getPictures();
      boxedDouble = userDTO.getFreerideProgress();
      Intrinsics.checkExpressionValueIsNotNull(boxedDouble, "userDTO.freerideProgress");
      double freerideProgress = boxedDouble;
      boxedDouble = userDTO.getAppropriateGearProgress();
      Intrinsics.checkExpressionValueIsNotNull(boxedDouble, "userDTO.appropriateGearProgress");
      double appropriateGearProgress = boxedDouble;
      boxedDouble = userDTO.getConstantSpeedProgress();
      Intrinsics.checkExpressionValueIsNotNull(boxedDouble, "userDTO.constantSpeedProgress");
      double constantSpeedProgress = boxedDouble;
      Boolean boxedLocationDisplayed = userDTO.getLocationDisplayed();
      boolean locationDisplayed;
      // A missing locationDisplayed flag defaults to true.
      if (boxedLocationDisplayed != null) {
         locationDisplayed = boxedLocationDisplayed;
      } else {
         locationDisplayed = true;
      }

      List<EulaDTO> agreedEulas = userDTO.getAgreedEulas();
      Map<String, Object> customAttributes = userDTO.getCustomAttributes();
      NotificationSettingsDTO notificationSettings = userDTO.getNotificationSettings();
      // Arguments follow the User constructor's order; a new field has to go in at its matching
      // position here.
      return new User(id, lastName, firstName, nickname, mail, password, points, level, fuelGain, freerideDistance, appropriateGearDistance, constantSpeedDistance, totalDistance, totalDuration, averageEfficiency, birthDate, gender, pointsRank, efficiencyRank, pictures, freerideProgress, appropriateGearProgress, constantSpeedProgress, locationDisplayed, agreedEulas, customAttributes, notificationSettings);
   }

   /**
    * Builds a new UserDTO from every User field, including any -1 ranks and 0.0 fuel gain that
    * toUser filled in, so those defaults are sent as real values.
    */
   public final UserDTO toDto(User user) {
      Intrinsics.checkParameterIsNotNull(user, "user");
      UserDTO dto = new UserDTO();
      dto.setId(user.getId());
      dto.setLastName(user.getLastName());
      dto.setFirstName(user.getFirstName());
      dto.setNickname(user.getNickname());
      dto.setMail(user.getMail());
      dto.setPassword(user.getPassword());
      dto.setPoints(user.getPoints());
      dto.setLevel(user.getLevel());
      dto.setFuelGain(user.getFuelGain());
      dto.setFreerideDistance(user.getFreerideDistance());
      dto.setAppropriateGearDistance(user.getAppropriateGearDistance());
      dto.setConstantSpeedDistance(user.getConstantSpeedDistance());
      dto.setTotalDistance(user.getTotalDistance());
      dto.setTotalDuration(user.getTotalDuration());
      dto.setAverageEfficiency(user.getAverageEfficiency());
      dto.setBirthDate(user.getBirthDate());
      dto.setGender(user.getGender());
      dto.setPointsRank(user.getPointsRank());
      dto.setEfficiencyRank(user.getEfficiencyRank());
      dto.setPictures(user.getPictures());
      dto.setFreerideProgress(user.getFreerideProgress());
      dto.setAppropriateGearProgress(user.getAppropriateGearProgress());
      dto.setConstantSpeedProgress(user.getConstantSpeedProgress());
      dto.setLocationDisplayed(user.getLocationDisplayed());
      dto.setAgreedEulas(user.getAgreedEulas());
      dto.setCustomAttributes(user.getCustomAttributes());
      dto.setNotificationSettings(user.getNotificationSettings());
      return dto;
   }
}
