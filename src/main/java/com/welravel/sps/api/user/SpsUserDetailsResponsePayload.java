package com.welravel.sps.api.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Response Payload for user details
 */
public class SpsUserDetailsResponsePayload {
	/**
	 * The user id
	 */
	@SerializedName("userId")
	private String mUserId;
	/**
	 * The household id
	 */
	@SerializedName("householdId")
	private String mHouseholdId;
	/**
	 * Segmentation for account and segments for notification
	 */
	@SerializedName("segmentation")
	private SpsSegmentation mSegmentation;
	/**
	 * Hash map for link relations which is used to get parental control link
	 */
	@SerializedName("_links")
	private Map<String, SpsUserIdLinkItem> mLinks;

	/**
	 * Keyed by third-party name. Each value carries that party's user id.
	 */
	@SerializedName("thirdParties")
	private Map<String, SpsUserIdItem> mThirdParties;

	private static final String PARENTALCONTROL = "parentalcontrol";

	/**
	 * Inner class of user details to get object of segmentation that include account and segments for notifications
	 */
	private class SpsSegmentation {
		@SerializedName("account")
		private List<SpsUserDetailsItem> mAccount;
		@SerializedName("notifications")
		private List<SpsUserDetailsItem> mNotifications;

		/**
		 * Get account
		 * 
		 * @return account
		 */
		public String getAccountName() {
			// Only the first account entry's name is used. An absent or empty list yields null.
			if (mAccount != null && mAccount.size() > 0) {
				return mAccount.get(0).name;
			}
			return null;
		}

		/**
		 * Get list of segments
		 * 
		 * @return list of segment names
		 */
		public List<String> getSegments() {

			List<String> result = new ArrayList<String>();
			// Never returns null. Missing notifications give an empty list, and names keep the
			// response order.
			if (mNotifications != null && mNotifications.size() > 0) {
				for (SpsUserDetailsItem item : mNotifications) {
					result.add(item.name);
				}
			}

			return result;
		}
	}

	/**
	 * Inner class item for accout and notification
	 */
	private class SpsUserDetailsItem {
		@SerializedName("name")
		public String name;
	}

	/**
	 * Inner class for link relations
	 */
	private class SpsUserIdLinkItem {
		@SerializedName("href")
		public String href;
	}

	private class SpsUserIdItem {
		@SerializedName("userId")
		public String userId;
	}

	/**
	 * Gets current account name
	 * 
	 * @return account name
	 */
	public String getAccountName() {
		// Requires the response to contain "segmentation".
		return mSegmentation.getAccountName();
	}

	/**
	 * Gets current household id
	 * 
	 * @return household id
	 */
	public String getHouseholdId() {
		return mHouseholdId;
	}

	/**
	 * Gets link to parental control
	 * 
	 * @return link to parental control
	 */
	public String getLinkToParentalControl() {
		// Requires "_links" to contain a "parentalcontrol" entry.
		return mLinks.get(PARENTALCONTROL).href;
	}

	/**
	 * Gets segments for notification
	 * 
	 * @return list of segments
	 */
	public List<String> getSegmentsForNotifications() {
		return mSegmentation.getSegments();
	}

	/**
	 * Gets third party ids
	 * 
	 * @return hash map of those ids
	 */
	public Map<String, String> getThirdPartyIds() {
		// A new map is built on each call, so changing it does not affect the payload. It is empty
		// when "thirdParties" is absent or empty.
		Map<String, String> result = new HashMap<String, String>();
		if ((mThirdParties != null) && (mThirdParties.size() > 0)) {
			Set<String> keySet = mThirdParties.keySet();
			for (String nameKey : keySet) {
				// Only the userId of each entry is copied.
				result.put(nameKey, mThirdParties.get(nameKey).userId);
			}
		}
		return result;
	}
	
	/**
	 * Gets current user id
	 * 
	 * @return user id
	 */
	public String getUserId() {
		return mUserId;
	}
}
