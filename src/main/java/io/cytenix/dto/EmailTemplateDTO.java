package io.cytenix.dto;

import java.io.Serializable;

/**
 * The template of a mail the server sends.
 */
public class EmailTemplateDTO implements Serializable {

}
