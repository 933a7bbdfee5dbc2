/*
 * Shows a bonus popup built from one of two serialized inputs: bonus metadata or a bonus
 * notification message. Each factory stores just one of them in the arguments. onCreate takes the
 * Bonus from whichever one is present. That Bonus picks the layout and fills the title and the
 * HTML message. For a notification that has a like message, the photo id from the liked post's
 * payload is loaded into the header image with Glide. The close button dismisses the dialog.
 */
package gs.kama.myfriends.app.ui.dialog.bonus;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.bonus.Bonus;
import gs.kama.myfriends.app.api.model.comet.message.BonusNotificationMessage;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionPayload;
import gs.kama.myfriends.app.api.model.metadata.BonusMetadata;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.GlideUtils;

/**
 * Dialog for bonuses and likes
 */
public class BonusDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	public static final String TAG = BonusDialogFragment.class.getSimpleName();

	private static final String EXTRA_KEY_BONUS = "EXTRA_KEY_BONUS";
	private static final String EXTRA_KEY_BONUS_MESSAGE = "EXTRA_KEY_BONUS_MESSAGE";

	private TextView title;
	private TextView message;
	private ImageView header;

	/**
	 * Set in onCreate from whichever input is present; only one of bonusMetadata and bonusMessage
	 * is non-null.
	 */
	private Bonus bonus;
	private BonusMetadata bonusMetadata;
	private BonusNotificationMessage bonusMessage;

	public static BonusDialogFragment newInstance(BonusMetadata metadata) {
		final Bundle args = new Bundle();
		args.putSerializable(EXTRA_KEY_BONUS, metadata);
		final BonusDialogFragment fragment = new BonusDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static BonusDialogFragment newInstance(BonusNotificationMessage message) {
		final Bundle args = new Bundle();
		args.putSerializable(EXTRA_KEY_BONUS_MESSAGE, message);
		final BonusDialogFragment fragment = new BonusDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The metadata key is checked first; if it is absent, the message key is assumed present,
		// so the fragment has to come from one of the factories.
		if (getArguments().get(EXTRA_KEY_BONUS) != null) {
			bonusMetadata = (BonusMetadata) getArguments().getSerializable(EXTRA_KEY_BONUS);
			bonus = bonusMetadata.getBonusData();
		} else {
			bonusMessage = (BonusNotificationMessage) getArguments().getSerializable(EXTRA_KEY_BONUS_MESSAGE);
			bonus = bonusMessage.getBonusData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Exact string match: the two likes types get the likes layout, and every other type gets
		// the general one. getType must not return null, since equals is called on it.
		if (bonus.getType().equals("LIKES_1") || bonus.getType().equals("LIKES_2")) {
			return inflater.inflate(R.layout.dialog_bonus_likes, container, false);
		}

		return inflater.inflate(R.layout.dialog_bonus, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		title = (TextView) view.findViewById(R.id.text_title);
		message = (TextView) view.findViewById(R.id.text_message);
		header = (ImageView) view.findViewById(R.id.header);
		view.findViewById(R.id.button_close).setOnClickListener(this);

		title.setText(bonus.getDialogTitle());
		message.setText(Html.fromHtml(bonus.getDialogMessage()));

		// Dialogs built from metadata never load a photo, so the header keeps what the layout
		// gives it.
		if (bonusMessage != null && bonusMessage.getLikeMessage() != null) {
			final long photoId = getPhotoId(bonusMessage.getLikeMessage().getPostPayload());
			if (photoId != 0) downloadPhoto(photoId);
		}
	}

	/**
	 * 0 stands for no photo when the action or its payload is missing; the caller skips the
	 * download on 0.
	 */
	private long getPhotoId(Action action) {
		if (action == null) return 0;

		final ActionPayload payload = action.getPayload();
		if (payload == null) return 0;

		return payload.getStorageId();
	}

	private void downloadPhoto(long photoId) {
		// The same pixel width sizes both the image URL and a square override; for example, 600 px
		// gives a 600x600 centre crop.
		final int width = getResources().getDimensionPixelSize(R.dimen.dialog_contest_width);
		final Uri imageUrl = MetadataUtils.getImageUrl(width, photoId);

		Glide.with(this)
				.load(imageUrl)
				.transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
				.apply(new RequestOptions().override(width, width).centerCrop())
				.into(header);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);

		final Window dialogWindow = dialog.getWindow();
		// requestFeature must run before the window's content is set, which is why it is called
		// here, before the view is attached.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public void onClick(View v) {
		// Only the close button has this class as its listener.
		switch (v.getId()) {
			case R.id.button_close: {
				dismiss();
			} break;
		}
	}
}
