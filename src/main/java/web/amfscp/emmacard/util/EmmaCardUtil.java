/*
 * Chooses and stores a user's card tier, kept as a role whose name contains "CARD_".
 * checkAssignedCard reads the current card through getCurrentType, asks checkByUserId for the tier
 * the user earns, and swaps the role when they differ. checkByUserId marks the user as a health
 * customer from their policies' plan codes and fetches total APE only for health customers. It
 * hands both to checkTypeByHF_TAPE for the threshold rule. A failing lookup keeps the current card
 * instead of downgrading it.
 */
package web.amfscp.emmacard.util;

import api.impl.amfscp.APEApiUtil;
import api.impl.amfscp.EIPImplApiUtil;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.Role;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.service.RoleLocalServiceUtil;
import com.liferay.portal.kernel.service.UserLocalServiceUtil;
import com.liferay.portal.kernel.util.ArrayUtil;
import com.liferay.portal.kernel.util.Validator;

import java.util.ArrayList;
import java.util.List;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;
import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceGroupLocalServiceUtil;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceLocalServiceUtil;
import svc.amfs.product.model.Product;
import svc.amfs.product.service.ProductLocalServiceUtil;
import svc.amfscp.loyalty.dto.PolicyDto;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;

import web.amfscp.emmacard.constants.EmmaCardConstant;

public class EmmaCardUtil {
	
	private static Log log = LogFactoryUtil.getLog(EmmaCardUtil.class);
	
	/**
	 * Errors are logged and swallowed, so this method does not throw to its caller.
	 */
	public static void checkAssignedCard(User user) {
		try {
			String currentRole = EmmaCardUtil.getCurrentType(user);
			log.info("currentRole: " + currentRole);
			String newCardRole = currentRole;
			try {
				newCardRole = EmmaCardUtil.checkByUserId(user.getUserId());
			} catch (Exception e) {
				log.error(e);
				newCardRole = currentRole;
			}
			log.info("newCardRole: " + newCardRole);
			// The role is changed only for a non-empty result that differs from the current one;
			// e.g. current "CARD_GOLD" and result "CARD_PLATINUM" trigger the swap.
			if (Validator.isNotNull(newCardRole) && !currentRole.equals(newCardRole)) {
				Role newRole = RoleLocalServiceUtil.getRole(user.getCompanyId(), newCardRole);
				if (newRole != null) {
					List<Long> roleIdList = new ArrayList<Long>();
					// Keeps every non-card role and drops all card roles, so after the swap the
					// user holds exactly one card role.
					for (Role r : user.getRoles()) {
						if (!r.getName().contains(EmmaCardConstant.ROLE_CARD_PREFIX)) {
							roleIdList.add(r.getRoleId());
						}
					}
					roleIdList.add(newRole.getRoleId());
					long[] roleIds = ArrayUtil.toLongArray(roleIdList);
					// setUserRoles replaces the user's full role set with this list, which is why
					// the non-card roles are copied in first.
					RoleLocalServiceUtil.setUserRoles(user.getUserId(), roleIds);
				}
			}
			user = UserLocalServiceUtil.getUser(user.getUserId());
		} catch (Exception e) {
			log.error(e);
		}
	}
	
	/**
	 * Returns the first role whose name contains "CARD_", in the order getRoles lists them, or the
	 * empty string when none does.
	 */
	public static String getCurrentType(User user) {
		String currentRole = "";
		for (Role r : user.getRoles()) {
			if (r.getName().contains(EmmaCardConstant.ROLE_CARD_PREFIX)) {
				currentRole = r.getName();
				break;
			}
		}
		return currentRole;
	}
	
	/**
	 * Throws when the APE service fails for a health customer, which makes checkAssignedCard keep
	 * the current card. A user without an eligible health policy skips the APE call and is rated
	 * with totalAPE 0.
	 */
	public static String checkByUserId(long userId) throws Exception {
		boolean isHealthCustomer = false;
		double totalAPE = 0d;
		// checking Eligible Policy for EMMA Card
		List<PolicyDto> list = LoyaltyLocalServiceUtil.getPolicyByUserId(userId);
		if(list != null && !list.isEmpty()) {
			for (PolicyDto p : list) {
				String polisNo = p.getPolicyNumber();
				log.info("Calling API getPolicyDetails........");
				JSONObject jsonResponse = EIPImplApiUtil.getPolicyDetails(polisNo);
				log.info("End Call API getPolicyDetails.......");
				// Only a status of "1" is read; other policies are skipped rather than failing the
				// whole check.
				if (jsonResponse.getJSONObject("Body").getString("status").equals("1")) {
					JSONObject policy = jsonResponse.getJSONObject("Body").getJSONObject("IcAx_AXAAsiaCustomer_Type");
					JSONArray listPolicy = policy.getJSONArray("hasPolicyAccount");
					// Only the first account's first product is inspected for each policy.
					JSONArray listPolicyProduct = listPolicy.getJSONObject(0).getJSONArray("isAssociatedWithLifeInsuranceProduct");
					JSONObject insuranceProduct = listPolicyProduct.getJSONObject(0);
					
					String planCd = insuranceProduct.getString("planCd").trim();
					
					List<Product> listPro = ProductLocalServiceUtil.getProductByPlanCode(planCd);
					// The flag is never reset, so one health policy among many is enough.
					if (listPro != null && !listPro.isEmpty() && listPro.get(0).getCategoryCode().equals(EmmaCardConstant.CATEGORY_CODE)) {
						isHealthCustomer = true;
					}
				}
			}
		}
		log.info("isHealthCustomer: " + isHealthCustomer);
		
		if (isHealthCustomer) {
			// checking total APE
			User user = UserLocalServiceUtil.getUser(userId);
			String loginID = user.getScreenName();
			log.info("Calling API findByLoginID........");
			JSONObject apeJSONResponse = APEApiUtil.findByLoginID(loginID);
			log.info("End Call API findByLoginID.......");
			// A null or non-200 response is an error, but a 200 with no data leaves totalAPE at 0.
			if (Validator.isNotNull(apeJSONResponse) && apeJSONResponse.getString("code").equals("200")) {
				JSONObject data = apeJSONResponse.getJSONObject("data");
				boolean isDataExist = data != null;
				log.info("isDataExist: " + isDataExist);
				if (isDataExist) {
					totalAPE = data.getDouble("totalApe");
				}
			} else {
				throw new Exception("No response or error retrieved from APE API URL");
			}
		}
		
		log.info("totalAPE: " + totalAPE);
		
		// check card type
		return checkTypeByHF_TAPE(isHealthCustomer, totalAPE);
	}
	
	/**
	 * Signature needs a health customer, a configured minimum above 0 and totalAPE at or above it.
	 * Other health customers get Platinum. Example: minimum 50000000 and APE 60000000 gives
	 * Signature; APE 40000000 gives Platinum. A missing parameter reads as 0 and disables
	 * Signature. Any error, such as a non-numeric value, gives Gold, or is thrown for a health
	 * customer so that the current card is kept.
	 */
	public static String checkTypeByHF_TAPE(boolean isHealthCustomer, double totalAPE) throws Exception {
		String emmaCardType = EmmaCardConstant.CARD_GOLD;
		try {
			// get parameter for ECard
			ParameterMaintenanceGroup group = ParameterMaintenanceGroupLocalServiceUtil.findByCode(EmmaCardConstant.PARAM_GROUP_CODE);
			List<ParameterMaintenance> sigMinParam = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(
					group.getParameterMaintenanceGroupId(), EmmaCardConstant.PARAM_SIGNATURE_MIN_VALUE);
			// Only the first matching parameter row is read if several share the code.
			String sigMinValueStr = sigMinParam != null && !sigMinParam.isEmpty() ? sigMinParam.get(0).getParamValue() : "0";
			double sigMinVal = Double.valueOf(sigMinValueStr);
			// check type
			if (isHealthCustomer) {
				if (sigMinVal > 0 && totalAPE >= sigMinVal) {
					emmaCardType = EmmaCardConstant.CARD_SIGNATURE;
				} else {
					emmaCardType = EmmaCardConstant.CARD_PLATINUM;
				}
			} else {
				emmaCardType = EmmaCardConstant.CARD_GOLD;
			}
		} catch(Exception e) {
			log.error(e);
			if (isHealthCustomer) {
				throw e;
			}
		}
		return emmaCardType;
	}
	
}
