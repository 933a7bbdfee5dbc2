/*
 * A popup menu that offers a single anonymous-gift action once setGiftUser has been given a user.
 * Choosing it opens a confirmation dialog; confirming logs a statistic and sends a
 * GiftAnonymousRequest through the SpiceManagerHelper. On success it posts a GiftAnonymousEvent on
 * the default EventBus, and on failure it shows an error dialog. Both setters must be called
 * before the user confirms, because the request path reads both fields without null checks. Every
 * tap on the icon also logs a menu-open statistic.
 */
package gs.kama.myfriends.app.ui.view.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.adapter.PostActionsAdapter;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.gift.GiftUser;
import gs.kama.myfriends.app.api.network.request.gift.GiftAnonymousRequest;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.event.gifts.GiftEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftUserPopupActionsMenu extends PopupActionsMenu {

    private static final String EMPTY = "";

    private SpiceManagerHelper mSpiceManagerHelper;
    private GiftUser mGiftUser;

    public GiftUserPopupActionsMenu(Context context) {
        super(context);
    }

    public GiftUserPopupActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftUserPopupActionsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSpiceManagerHelper(SpiceManagerHelper spiceManagerHelper) {
        mSpiceManagerHelper = spiceManagerHelper;
    }

    public void setGiftUser(GiftUser giftUser) {
        mGiftUser = giftUser;
    }

    @Override
    protected List<PostActionsAdapter.PostActionItem> getActions() {
        List<PostActionsAdapter.PostActionItem> actions = new ArrayList<>();

        // With no user the list is empty, and the parent onClick then shows no popup.
        if (mGiftUser != null) {
            actions.add(PostActionsAdapter.PostActionItem.ANONYMOUS);
        }

        return actions;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Logged after the parent handling on every tap, even when no popup was shown.
        sendStatisticGiftItemMenuUIEvent();
    }

    @Override
    protected PopupActionsMenu.OnItemPopupMenuClickListener getOnItemPopupMenuClickListener() {
        return new PopupActionsMenu.OnItemPopupMenuClickListener() {
            @Override
            public void onItemPopupMenuClick(PostActionsAdapter.PostActionItem giftItem) {
                switch (giftItem) {
                    case ANONYMOUS:
                        // The request is sent only from the OK button; Cancel has a null listener,
                        // so it only closes the dialog.
                        new AlertDialog.Builder(getContext())
                                .setMessage(Localization.getString("$giftElement.confirmAnonymous"))
                                .setPositiveButton(Localization.getString("$controls.ok"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        sendStatisticGiftItemAnonimusUIEvent();
                                        setupAnonymousGift();
                                    }
                                })
                                .setNegativeButton(Localization.getString("$controls.cancel"), null).show();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void setupAnonymousGift() {
        final GiftAnonymousRequest request = new GiftAnonymousRequest(mGiftUser.getId());

        mSpiceManagerHelper.executeRequest(request, new RequestListener<Boolean>() {

            @Override
            public void onRequestSuccess(Boolean aBoolean) {
                // The returned Boolean is not inspected; any successful response posts the event
                // with the current user.
                EventBus.getDefault().post(new GiftEvent.GiftAnonymousEvent(mGiftUser));
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                DialogUtils.showError(getContext(), e);
            }
        });
    }

    private void sendStatisticGiftItemMenuUIEvent() {
        Grafana.sendUIControlStatistic("open_menu_gift_anprofile", "tap");
    }

    private void sendStatisticGiftItemAnonimusUIEvent() {
        // Falls back to an empty id when no user is set.
        String giftId = mGiftUser != null ? String.valueOf(mGiftUser.getId()) : EMPTY;
        Grafana.sendUIControlStatistic("do_anonimous_gift", giftId, "tap");
    }

}
