package gs.kama.myfriends.app.api.model.profile;

/**
 * A new avatar that waits for moderation; shown in place of the published one until then.
 */
public class AvatarCandidatePhoto extends AvatarPhoto {

    private static final long serialVersionUID = -1553392873036713842L;
}
