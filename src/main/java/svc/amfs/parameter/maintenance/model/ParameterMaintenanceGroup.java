/*
 * Carries the id of a group found by code, which is then used to look up the group's parameters.
 */
package svc.amfs.parameter.maintenance.model;

public class ParameterMaintenanceGroup {
	
	private long parameterMaintenanceGroupId;
	
	public ParameterMaintenanceGroup(long parameterMaintenanceGroupId) {
		this.parameterMaintenanceGroupId = parameterMaintenanceGroupId;
	}
	
	public long getParameterMaintenanceGroupId() {
		return parameterMaintenanceGroupId;
	}
	
}
