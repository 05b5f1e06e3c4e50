/*
 * Deprecated serializable holder of four public Integer counters accessed directly as fields.
 */
package io.cytenix.dto;

import java.io.Serializable;

@Deprecated
public class SonarKPIDTO implements Serializable {


	private static final long serialVersionUID = 1332983618051660888L;
	public Integer loc_app, loc_server, technical_debt_app, technical_debt_server;

}
