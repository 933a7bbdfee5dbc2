/*
 * Connects the init view to the metadata interactor: binding a view starts metadata loading with
 * the presenter itself as the listener, and the loaded result goes straight back to the view.
 * release clears both references, after which further loads and late callbacks do nothing.
 */
package gs.kama.myfriends.app.clean.presentation.auth.init.presenter;

import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;
import gs.kama.myfriends.app.clean.domain.metadata.MetadataLoadingListener;
import gs.kama.myfriends.app.clean.presentation.auth.init.view.IInitView;

import javax.inject.Inject;

public class InitPresenter implements IInitPresenter, MetadataLoadingListener {

    private IInitView mView;
    IMetadataInteractor mMetadataInteractor;

    @Inject
    public InitPresenter(IMetadataInteractor metadataInteractor) {
        mMetadataInteractor = metadataInteractor;
    }

    @Override
    public void bindView(IInitView view) {
        mView = view;
        // Loading starts on every bind, so binding twice asks the interactor twice.
        loadMetadata();
    }

    public void loadMetadata() {
        if (mMetadataInteractor != null) {
            mMetadataInteractor.loadMetadata(this);
        }
    }

    @Override
    public void onMetadataLoaded(Metadata metadata) {
        doNextUIStepsIfDataLoaded(metadata);
    }

    /**
     * Null metadata is forwarded as well; the view decides what a missing result means.
     */
    private final void doNextUIStepsIfDataLoaded(Metadata metadata) {
        if(mView != null) {
            mView.doNextOldActionsAfterWishTypesLoaded(metadata);
        }
    }

    @Override
    public void release() {
        mView = null;
        mMetadataInteractor = null;
    }
}
