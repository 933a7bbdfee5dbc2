/*
 * Holds one contest task read from JSON: a numeric type, the points it gives and a count of
 * completed tasks. TaskType maps five task kinds to the ids 1 to 5.
 */
package gs.kama.myfriends.app.api.model.contest;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ContestTask {

    @JsonProperty("typeId")
    private int mTypeId;

    @JsonProperty("points")
    private int mPoints;

    @JsonProperty("completedTasks")
    private int mCompletedTasks;

    /**
     * A non-generic list of tasks, so the list can be named as one concrete class.
     */
    public static class List extends ArrayList<ContestTask> {}

    public int getTypeId() {
        return mTypeId;
    }


    public int getPoints() {
        return mPoints;
    }


    public int getCompletedTasks() {
        return mCompletedTasks;
    }

    public enum TaskType {
        LOGIN(1), SEARCH_POST(2), SEARCH_PROFILE(3), CREATE_WISH(4), CREATE_POST(5);

        private int mId;

        TaskType(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }
    }
}
