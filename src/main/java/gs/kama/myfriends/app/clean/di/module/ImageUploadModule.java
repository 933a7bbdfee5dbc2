/*
 * Builds the image-upload interactor for injection. An ImageUploadInteractor is created from a
 * payment repository and an action repository and exposed as IImageUploadInteractor.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.data.action.IActionRepository;
import gs.kama.myfriends.app.clean.data.payment.repository.IPaymentRepository;
import gs.kama.myfriends.app.clean.domain.image.upload.IImageUploadInteractor;
import gs.kama.myfriends.app.clean.domain.image.upload.ImageUploadInteractor;

@dagger.Module
public class ImageUploadModule {

    @Provides
    public final IImageUploadInteractor provideImageUploadInteractor(
            IPaymentRepository paymentRepository,
            IActionRepository actionRepository) {

        return new ImageUploadInteractor(paymentRepository, actionRepository);
    }
}
