/*
 * Binds one help answer string to a TextView by parsing it as HTML with a custom tag handler. The
 * handler turns li tags into tab-indented bullet lines and turns a fixed set of link tags into
 * clickable spans, whose taps go to an OnClickUserHelpLinkListener. LinkMovementMethod is set in
 * the constructor so those spans receive touches. A new handler is created on every bind, so its
 * li toggle and open-link markers never carry over between items.
 */
package gs.kama.myfriends.app.adapter.settings;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.listener.RunnableProtectedClickListener;
import gs.kama.myfriends.app.ui.view.locale.TextView;

import org.xml.sax.XMLReader;

public class UserHelpChildViewHolder extends ChildViewHolder {
    private TextView mChildText;

    public UserHelpChildViewHolder(View itemView) {
        super(itemView);

        mChildText = (TextView) itemView.findViewById(R.id.child_item);
        // Without this movement method, the ClickableSpan objects added by the tag handler would
        // render but not respond to taps.
        mChildText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void bind(Object linkTags, OnClickUserHelpLinkListener clickUserHelpLinkTagsListener) {
        // The child item must be a String; any other type throws ClassCastException here.
        String text = (String) linkTags;
        mChildText.setText(Html.fromHtml(text, null, new UserHelpTagHandler(clickUserHelpLinkTagsListener)));
    }

    /**
     * Обработчик тега li и ссылочных тегов нашего формата
     */
    private static class UserHelpTagHandler implements Html.TagHandler {
        /**
         * Flips on every li callback. True means the next call is treated as an opening tag, so
         * the handler alternates between adding a bullet and doing nothing, without reading the
         * opening flag.
         */
        boolean first = true;

        public UserHelpTagHandler(OnClickUserHelpLinkListener clickLinkListener) {
            mClickLinkListener = clickLinkListener;
        }

        private final RunnableProtectedClickListener mProtectedActionListener = new RunnableProtectedClickListener();
        private OnClickUserHelpLinkListener mClickLinkListener;

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (tag.equals("li")) {
                char lastChar = 0;
                // lastChar stays zero on empty output, which is treated as not ending in a
                // newline.
                if (output.length() > 0)
                    lastChar = output.charAt(output.length() - 1);
                // For example, with empty output the first li appends a newline, a tab, a bullet
                // and two spaces, and the next li callback only flips the toggle back. If the
                // output already ends in a newline, the leading newline is skipped so no blank
                // line appears.
                if (first) {
                    if (lastChar == '\n') {
                        output.append("\t\u2022  ");
                    } else {
                        output.append("\n\t\u2022  ");
                    }
                    first = false;
                } else {
                    first = true;
                }
            } else if (tag.contains("link")) {
                // разбираем тэги нашего формата, например <linkTos></linkTos>
                UserHelpLinkTags linkTags = UserHelpLinkTags.detectLinkTag(tag);
                // Tags that contain "link" but match no known name are ignored, and their inner
                // text stays plain.
                if (linkTags == null) return;
                process(opening, output, linkTags);
            }
        }

        /**
         * Сохраняет информацию по тегам для открывающихся и закрывающихся тэгов
         * @param opening тег - открывающийся(<)
         */
        private void process(boolean opening, Editable output, UserHelpLinkTags linkTags) {
            // An opening tag leaves a zero-length span flagged SPAN_MARK_MARK at the current end.
            // getLast uses that flag to tell an unfinished link from completed ones, which are set
            // EXCLUSIVE_EXCLUSIVE.
            int len = output.length();
            if (opening) {
                output.setSpan(getClickableSpanByTag(linkTags), len, len, Spannable.SPAN_MARK_MARK);
            } else {
                // если текущий тэг - закрывающийся, то разбираем последний открытый
                Object last = getLast(output, ClickableSpan.class);
                int where = output.getSpanStart(last);
                output.removeSpan(last);
                // The marker is replaced by a span over the text appended since it was placed. For
                // example, a marker at length 10 and a closing tag at length 25 give a link over
                // characters 10 to 24. A link with no inner text leaves no span.
                if (where != len) {
                    output.setSpan(getClickableSpanByTag(linkTags), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        /**
         * Возвращает последний открытый тэг
         * @param text текст
         * @param kind класс искомых span'ов
         * @return Последний открытый тэг
         */
        private Object getLast(Editable text, Class kind) {
            // Scans backward from the end of the array returned by getSpans and returns the first
            // span still flagged SPAN_MARK_MARK, or null when there is none.
            Object[] objs = text.getSpans(0, text.length(), kind);

            if (objs.length == 0) {
                return null;
            } else {
                for (int i = objs.length; i > 0; i--) {
                    if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                        return objs[i - 1];
                    }
                }
                return null;
            }
        }

        /**
         * Создает ClickableSpan для нашего тэга
         * @param linkTag Наш тэг
         * @return ClickableSpan
         */
        private ClickableSpan getClickableSpanByTag(final UserHelpLinkTags linkTag) {
            return new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // All spans created by one handler run their callback through the same
                    // RunnableProtectedClickListener instance.
                    mProtectedActionListener.performClick(() -> onClickByTag(linkTag));
                }
            };
        }

        /**
         * Вызывает слушателя, когда пользователь нажимает на нашу ссылку
         *
         * @param linkTag Наш тэг
         */
        private void onClickByTag(final UserHelpLinkTags linkTag) {
            // With no listener, taps on links do nothing.
            if (mClickLinkListener == null)
                return;

            switch (linkTag) {
                case TOS:
                    mClickLinkListener.onClickTOS();
                    break;
                case APP_IOS_PHONE:
                    mClickLinkListener.onClickAppIOSPhone();
                    break;
                case APP_ANDROID_PHONE:
                    mClickLinkListener.onClickAppAndroidPhone();
                    break;
                case BUY_PREMIUM:
                    mClickLinkListener.onClickBuyPremium();
                    break;
                case BALANCE_RECHARGE:
                    mClickLinkListener.onClickBalanceRecharge();
                    break;
            }
        }

        /**
         * Тэги нашего формата
         */
        private enum UserHelpLinkTags {
            TOS("linkTos"),
            APP_IOS_PHONE("linkAppIOSPhone"),
            APP_ANDROID_PHONE("linkAppAndroidPhone"),
            BUY_PREMIUM("linkBuyPremium"),
            BALANCE_RECHARGE("linkBalanceRecharge");

            private String mName;

            UserHelpLinkTags(String name) { this.mName = name; }

            public String getName() { return this.mName; }

            /**
             * Returns the constant whose name equals the tag ignoring case, or null when none
             * does.
             */
            public static UserHelpLinkTags detectLinkTag(String tag) {
                UserHelpLinkTags linkTags = null;
                for (UserHelpLinkTags linkTag : UserHelpLinkTags.values()) {
                    if (tag.equalsIgnoreCase(linkTag.getName())) {
                        linkTags = linkTag;
                        break;
                    }
                }
                return linkTags;
            }
        }
    }

    /**
     * One callback per link tag; onClickByTag calls exactly one of them for each tap on a
     * recognized link.
     */
    public interface OnClickUserHelpLinkListener {
        void onClickTOS();
        void onClickAppIOSPhone();
        void onClickAppAndroidPhone();
        void onClickBuyPremium();
        void onClickBalanceRecharge();
    }
}
