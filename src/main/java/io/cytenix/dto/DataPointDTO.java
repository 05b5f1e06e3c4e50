package io.cytenix.dto;

import java.io.Serializable;

/**
 * One point of a statistics series.
 */
public class DataPointDTO implements Serializable {

}
