/*
 * Represents one support problem option as an id and a code, and supplies that code as a
 * localisation key through IReasonName.
 */
package gs.kama.myfriends.app.api.model.settings;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.adapter.IReasonName;

import java.io.Serializable;
import java.util.ArrayList;

public class SupportProblem implements IReasonName, Serializable {

  private static final long serialVersionUID = -2973194658313692891L;

  @JsonProperty("id") public int mId;
  @JsonProperty("code") public String mCode;

  public SupportProblem() {

  }

  public SupportProblem(int id, String code) {
    mId = id;
    mCode = code;
  }

  public int getId() {
    return mId;
  }

  @Override
  public String getLocaleKey() {
    // Adds a leading dollar sign only when it is missing: code abc gives $abc, and $abc stays
    // $abc. mCode must not be null.
    if (mCode.startsWith("$")) {
      return mCode;
    }
    return '$' + mCode;
  }

  @Override
  public String toString() {
    return "SupportProblem{" +
        "mId=" + mId +
        ", mCode='" + mCode + '\'' +
        '}';
  }

  public static class List extends ArrayList<SupportProblem> {

  }

}
