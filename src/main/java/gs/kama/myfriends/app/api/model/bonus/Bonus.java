/*
 * Base bonus model, itself used for the type "START" and deserialized by Jackson. The JSON "type"
 * property picks the subclass from the JsonSubTypes list, and "amount" and "context" fill the
 * shared fields. Subclasses override the dialog texts, the notification message and getType. Each
 * text is a Localization lookup with placeholders replaced by the amount or the context's values.
 */
package gs.kama.myfriends.app.api.model.bonus;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import gs.kama.myfriends.app.locale.Localization;

import java.io.Serializable;

/**
 * Bonus entity with basic functionality
 */
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = Void.class)
@JsonSubTypes({
        // An unrecognised "type" value falls back to defaultImpl Void, which Jackson turns into a
        // null bonus rather than a parse error.
        @JsonSubTypes.Type(value = Bonus.class, name = Bonus.TYPE_START),
        @JsonSubTypes.Type(value = AvatarBonus.class, name = Bonus.TYPE_AVATAR),
        @JsonSubTypes.Type(value = Likes1Bonus.class, name = Bonus.TYPE_LIKES_1),
        @JsonSubTypes.Type(value = Likes2Bonus.class, name = Bonus.TYPE_LIKES_2)
})
public class Bonus implements Serializable {

    public static final String TYPE_START = "START";
    public static final String TYPE_AVATAR = "AVATAR";
    public static final String TYPE_LIKES_1 = "LIKES_1";
    public static final String TYPE_LIKES_2 = "LIKES_2";

    @JsonProperty("amount")
    private int amount;

    @JsonProperty("context")
    private BonusContext context;

    public int getAmount() {
        return amount;
    }

    public String getDialogTitle() {
        return Localization.getString("$bonus.start.title");
    }

    public String getDialogMessage() {
        // replace swaps every occurrence of the placeholder; an amount of 10 turns "{coins}" into
        // "10".
        return Localization.getString("$bonus.start.message").replace("{coins}", String.valueOf(getAmount()));
    }

    public String getNotificationTitle() {
        return Localization.getString("$notifications.bonus.title")
                .replace("{amount}", String.valueOf(getAmount()));
    }

    public BonusContext getBonusDataContext(){
        return context;
    }

    public String getNotificationMessage() {
        // The start bonus has an empty notification message; subclasses supply their own.
        return "";
    }

    // The value matches the name this class is registered under in JsonSubTypes.
    public String getType() { return TYPE_START; }
}
