/*
 * Supplies an IImageUploadInteractor to Dagger by taking a payment repository and an action
 * repository from their providers and passing both to
 * ImageUploadModule.provideImageUploadInteractor. The constructor only stores the module and the
 * two providers. No dependency is resolved until get() runs, so each get() call asks both
 * providers again and calls the module method again.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.action.IActionRepository;
import gs.kama.myfriends.app.clean.data.payment.repository.IPaymentRepository;
import gs.kama.myfriends.app.clean.domain.image.upload.IImageUploadInteractor;

import javax.inject.Provider;

public final class ImageUploadModule_ProvideImageUploadInteractorFactory implements Factory<IImageUploadInteractor> {
    private final ImageUploadModule module;
    private final Provider<IPaymentRepository> paymentRepositoryProvider;
    private final Provider<IActionRepository> actionRepositoryProvider;

    public ImageUploadModule_ProvideImageUploadInteractorFactory(ImageUploadModule module, Provider<IPaymentRepository> paymentRepositoryProvider, Provider<IActionRepository> actionRepositoryProvider) {
        this.module = module;
        this.paymentRepositoryProvider = paymentRepositoryProvider;
        this.actionRepositoryProvider = actionRepositoryProvider;
    }

    /**
     * Java evaluates arguments left to right, so the payment repository is fetched before the
     * action repository. If the module returns null, checkNotNull throws a NullPointerException
     * with the message below instead of returning it.
     */
    @Override
    public IImageUploadInteractor get() {
        return Preconditions.checkNotNull(module.provideImageUploadInteractor(paymentRepositoryProvider.get(), actionRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<IImageUploadInteractor> create(ImageUploadModule module, Provider<IPaymentRepository> paymentRepositoryProvider, Provider<IActionRepository> actionRepositoryProvider) {
        return new ImageUploadModule_ProvideImageUploadInteractorFactory(module, paymentRepositoryProvider, actionRepositoryProvider);
    }
}
