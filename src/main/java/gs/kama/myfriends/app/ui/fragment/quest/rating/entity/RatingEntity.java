/*
 * Pairs a participant with its rating position; the header is set separately after construction
 * and stays null until setHeader is called.
 */
package gs.kama.myfriends.app.ui.fragment.quest.rating.entity;

import gs.kama.myfriends.app.api.model.quest.Participant;

public class RatingEntity {
    /**
     * Fixed at construction, as is the participant; only the header can change.
     */
    private final int position;

    private final Participant participant;
    private RatingHeader header;

    public RatingEntity(int position, Participant participant) {
        this.position = position;
        this.participant = participant;
    }

    public int getPosition() {
        return position;
    }

    public Participant getParticipant() {
        return participant;
    }

    public void setHeader(RatingHeader header) {
        this.header = header;
    }

    public RatingHeader getHeader() {
        return header;
    }

    @Override
    public String toString() {
        return "RatingEntity{" +
                "position=" + position +
                ", participant=" + participant +
                ", header=" + header +
                '}';
    }
}
