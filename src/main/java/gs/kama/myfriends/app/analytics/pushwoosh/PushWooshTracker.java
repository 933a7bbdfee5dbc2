/*
 * Updates Pushwoosh user tags in two steps. It first fetches the current tags asynchronously, then
 * builds and sends a new tag set from them. trackTags chooses a ParamsBuilder by tag name: wish
 * creation, wish join, a "quest_"-prefixed id, or the default builder for null or any other name.
 * Every builder extends DefaultParamsBuilder, so each send also carries the current profile tags.
 * Nothing is sent when the fetch returns no data or when the quest builder returns null.
 */
package gs.kama.myfriends.app.analytics.pushwoosh;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.tags.TagsBundle;

import gs.kama.myfriends.app.analytics.grafana.LoginInfo;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class PushWooshTracker {

	private static final String PARAM_AGE = "ageNum";

	private static final String PARAM_ZONEID = "zoneId";

	private static final String PARAM_GENDER = "Gender";

	private static final String PARAM_HAS_AVATAR = "hasAvatar";

	private static final String PARAM_IS_VIP = "isVIP";

	private static final String PARAM_LOGIN_TYPE = "loginType";

	private static final String PARAM_WISH_CREATION_COUNTER = "wishesCreatedCount";

	private static final String PARAM_WISH_JOINED_COUNTER = "wishesJoinedCount";

	private static final String PARAM_QUESTS_COUNT = "participatedQuestsCount";

	private static final String PARAM_QUEST_LIST = "participatedQuestsList";

	private static final String PARAM_POSTS_IN_QUESTS_COUNT = "questPhotosCount";

	private static final String PARAM_TIMEZONE = "timeZone";

	private static final String PARAM_SELECTED_CITY = "selectedCity";

	private static final String PARAM_USER_STATE = "userState";

	private static final int ZERO = 0;

	private static final int DEFAULT_INCREMENT = 1;

	public static final void trackWishCreation() {

		trackTags(PARAM_WISH_CREATION_COUNTER);

	}


	public static final void trackWishJoin() {

		trackTags(PARAM_WISH_JOINED_COUNTER);

	}

	public static final void trackProfile() {

		trackTags(null);

	}

	private static final String PREFIX_QUEST = "quest_";

	public static final void trackPostAddToQuest(final String questId) {

		trackTags(PREFIX_QUEST + questId);

	}

	/**
	 * postFix both picks the builder and, for the wish builders, is the tag key they increment.
	 */
	private static final void trackTags(final String postFix) {

		Pushwoosh.getInstance().getTags(getTagsResult -> {
			//we got tags
			if (getTagsResult != null && getTagsResult.getData() != null) {
				TagsBundle.Builder bundleBuilder = createBuilder(postFix).buildParams(getTagsResult.getData(), postFix);
				if (bundleBuilder != null) {
					Pushwoosh.getInstance().sendTags(bundleBuilder.build());
				}
			}
		});

	}

	/**
	 * Exact names are checked before the prefix test, and a null name falls through to the default
	 * builder.
	 */
	private static final ParamsBuilder createBuilder(String tagName) {
		if (PARAM_WISH_CREATION_COUNTER.equals(tagName)) return new WishCreationParamsBuilder();
		if (PARAM_WISH_JOINED_COUNTER.equals(tagName)) return new WishJoinParamsBuilder();
		if (tagName != null && tagName.startsWith(PREFIX_QUEST))
			return new QuestPostParamsBuilder();
		return new DefaultParamsBuilder();
	}

	static interface ParamsBuilder {

		public TagsBundle.Builder buildParams(TagsBundle bundle, String postfix);

	}

	static class DefaultParamsBuilder implements ParamsBuilder {

		@Override
		public TagsBundle.Builder buildParams(final TagsBundle oldTags, final String postfix) {

			TagsBundle.Builder result = new TagsBundle.Builder();

			ProfileWrapper profileWrapper = ProfileWrapper.current();

			// With no current profile the bundle starts empty, but the subclasses still add their
			// counters to it.
			if (profileWrapper != null) {

				result.putBoolean(PARAM_IS_VIP, profileWrapper.isVipAccount());

				result.putString(PARAM_LOGIN_TYPE, LoginInfo.getLoginType().name());

				// The raw offset in milliseconds ignores daylight saving.
				result.putLong(PARAM_TIMEZONE, TimeZone.getDefault().getRawOffset());

				FullProfile profile = profileWrapper.getProfile();

				if (profile != null) {
					// A storage id of 0 is treated as no avatar.
					result.putBoolean(PARAM_HAS_AVATAR, profile.getAvatarStorageId() != 0L);

					result.putString(PARAM_USER_STATE, profile.getUserState().name());

					result.putString(PARAM_GENDER, profile.getGender().name());

					result.putInt(PARAM_AGE, profile.getAge());

					if (profile.getResidence() != null) {
						result.putInt(PARAM_SELECTED_CITY, profile.getResidence().getId());
					}

					if (profile.getZone() != null) {

						int oldValue = oldTags.getInt(PARAM_ZONEID, 0);

						int newValue = profile.getZone().toInt();

						// The zone tag is written when the stored value differs or is 0, since an
						// absent tag reads as 0. Stored 5 with new 5 skips it; stored 0 with new 0
						// still writes.
						if (oldValue == 0 || oldValue != newValue) {
							result.putInt(PARAM_ZONEID, newValue);
						}
					}

				}
			}

			return result;
		}
	}


	static class WishCreationParamsBuilder extends DefaultParamsBuilder {

		@Override
		public TagsBundle.Builder buildParams(final TagsBundle oldTags, final String postfix) {

			TagsBundle.Builder result = super.buildParams(oldTags, postfix);

			// Here postfix equals PARAM_WISH_CREATION_COUNTER, so this adds 1 to that tag. The
			// join counter is then put back at its stored value, defaulting to 0.
			result.incrementInt(postfix, DEFAULT_INCREMENT);

			result.putInt(PARAM_WISH_JOINED_COUNTER, oldTags.getInt(PARAM_WISH_JOINED_COUNTER, ZERO));

			return result;

		}
	}

	static class WishJoinParamsBuilder extends DefaultParamsBuilder {

		@Override
		public TagsBundle.Builder buildParams(final TagsBundle oldTags, final String postfix) {

			TagsBundle.Builder result = super.buildParams(oldTags, postfix);

			// Here postfix equals PARAM_WISH_JOINED_COUNTER. The creation counter is put back at
			// its stored value, defaulting to 0.
			result.incrementInt(postfix, DEFAULT_INCREMENT);

			result.putInt(PARAM_WISH_CREATION_COUNTER, oldTags.getInt(PARAM_WISH_CREATION_COUNTER, ZERO));

			return result;

		}

	}

	static class QuestPostParamsBuilder extends DefaultParamsBuilder {

		private static final String EMPTY_TEXT = "";

		@Override
		public TagsBundle.Builder buildParams(final TagsBundle oldTags, final String postfix) {

			// A non-numeric id gives null, and the null return below means no tags are sent at
			// all.
			String questStringId = parseId(postfix);

			if (questStringId != null) {

				TagsBundle.Builder result = super.buildParams(oldTags, postfix);
				List<String> oldQuestList = oldTags.getList(PARAM_QUEST_LIST);
				if (oldQuestList == null) {
					oldQuestList = new ArrayList<>();
				}
				// The list acts as a set. With stored [7, 9] and quest 9 the list stays the same
				// and the quest count stays 2, but questPhotosCount still rises by 1.
				if (oldQuestList.isEmpty()) {
					oldQuestList.add(questStringId);
				} else {
					if (!oldQuestList.contains(questStringId)) {
						oldQuestList.add(questStringId);
					}
				}

				result.putList(PARAM_QUEST_LIST, oldQuestList);

				result.putInt(PARAM_QUESTS_COUNT, oldQuestList.size());

				result.incrementInt(PARAM_POSTS_IN_QUESTS_COUNT, DEFAULT_INCREMENT);

				return result;
			}

			return null;

		}

		private final String parseId(String postfix) {
			try {
				// Every "quest_" in the text is removed and the rest is parsed as a long.
				// "quest_0042" becomes "42", which also drops leading zeros.
				return String.valueOf(Long.parseLong(postfix.replace(PREFIX_QUEST, EMPTY_TEXT)));
			} catch (Throwable throwable) {
				throwable.printStackTrace();
				return null;
			}
		}

	}

}
