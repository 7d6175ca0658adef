/*
 * Carries one policy number read by LoyaltyLocalServiceUtil.
 */
package svc.amfscp.loyalty.dto;

public class PolicyDto {
	
	private String policyNumber;
	
	public PolicyDto(String policyNumber) {
		this.policyNumber = policyNumber;
	}
	
	public String getPolicyNumber() {
		return policyNumber;
	}
	
}
