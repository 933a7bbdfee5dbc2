/*
 * Describes a wish expiration option, reusing the WishType fields and lookup to read localized
 * phrases keyed by its code.
 */
package gs.kama.myfriends.app.api.model.wish;

import gs.kama.myfriends.app.util.UIUtils;

import java.util.ArrayList;

public class WishExpiration extends WishType {

  private static final long serialVersionUID = 7065822869754378256L;

  public WishExpiration() {
  }

  public WishExpiration(String code) {
    mCode = code;
  }

  public String getWishExpirationInSentenceLocalized() {
    // For code c this reads key $c.inSentence, then capitalises the first letter and trims
    // surrounding spaces.
    final String localized = getLocalizedCode(String.format("%s.inSentence", getCode()));
    return UIUtils.capitalizeFirstLetter(localized).trim();
  }

  public String getWishExpirationFilterTabLocalized() {
    return getLocalizedCode(String.format("%s.filterTab", getCode())).trim();
  }

  public static class List extends ArrayList<WishExpiration> {

  }

}
