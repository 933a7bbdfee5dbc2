/*
 * Callback through which the init presenter hands over loaded metadata.
 */
package gs.kama.myfriends.app.clean.presentation.auth.init.view;

import gs.kama.myfriends.app.api.model.metadata.Metadata;

public interface IInitView {
    void doNextOldActionsAfterWishTypesLoaded(Metadata metadata);
}
