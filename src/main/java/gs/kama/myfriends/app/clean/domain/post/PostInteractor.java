/*
 * Uploads photo posts through the post repository and decides whether to request paid promotion.
 * The decision compares the payment repository's in-memory balance with the promotion price from
 * the app metadata. uploadPhoto calls isCanPayForPromote, which reads getPayPromotePostPrice, so
 * both values are read at upload time.
 */
package gs.kama.myfriends.app.clean.domain.post;

import android.net.Uri;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.clean.data.payment.repository.IPaymentRepository;
import gs.kama.myfriends.app.clean.data.post.repository.IPostRepository;

import java.util.Observable;

import javax.inject.Inject;

public class PostInteractor implements IPostInteractor {

    IPostRepository mPostRepository;
    IPaymentRepository mPaymentRepository;

    @Inject
    public PostInteractor(IPostRepository postRepository, IPaymentRepository paymentRepository) {
        mPostRepository = postRepository;
        mPaymentRepository = paymentRepository;
    }

    @Override
    public Observable getBalance() {
        return mPaymentRepository.getBalance();
    }

    @Override
    public int getPayPromotePostPrice() {
        return App.getMetadata().getPromotePostPrice();
    }

    @Override
    public boolean isCanPayForPromote() {
        // Reads the in-memory cached balance rather than the observable from getBalance, so the
        // result is only as current as that cache.
        int balance =  mPaymentRepository.getMemoryCacheBalance();

        // Equal amounts pass: a balance of 100 with a price of 100 gives true, and 99 gives false.
        return balance >= getPayPromotePostPrice();
    }

    @Override
    public void uploadPhoto(String caption, Uri uri, String lang, boolean sendToTimeline, boolean setPromote, Contest contest, Album album) {
        boolean isPayPromote = false;
        // A promotion request the balance cannot cover is dropped, and the photo still uploads
        // unpromoted.
        if (setPromote && isCanPayForPromote()) {
            isPayPromote = true;
        }
        mPostRepository.uploadPhoto(caption, uri, lang, sendToTimeline, isPayPromote, contest, album);
    }
}
