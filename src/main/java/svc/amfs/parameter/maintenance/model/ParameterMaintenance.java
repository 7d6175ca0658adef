/*
 * Holds one parameter value read by ParameterMaintenanceLocalServiceUtil. It is fixed at
 * construction.
 */
package svc.amfs.parameter.maintenance.model;

public class ParameterMaintenance {
	
	private String paramValue;
	
	public ParameterMaintenance(String paramValue) {
		this.paramValue = paramValue;
	}
	
	public String getParamValue() {
		return paramValue;
	}
	
}
