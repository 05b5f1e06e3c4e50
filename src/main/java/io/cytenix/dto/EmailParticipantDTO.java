package io.cytenix.dto;

import java.io.Serializable;

/**
 * A sender or recipient of a mail the server sends.
 */
public class EmailParticipantDTO implements Serializable {

}
