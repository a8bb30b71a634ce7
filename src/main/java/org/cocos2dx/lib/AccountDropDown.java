/*
 * Builds a list of saved accounts inside a popup anchored below the name field; picking a row
 * hands that account to the listener and closes the popup.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bq4.sdk2.beans.MemberUserBean;
import com.bq4.sdk2.listener.NoticeListener;
import com.bq4.sdk2.listener.RequestListener;

import java.util.ArrayList;

/**
 * Drop-down of the saved accounts under the user-name field.
 */
public class AccountDropDown {
    /**
     * Static and replaced on each show, so it always refers to the most recently opened popup.
     */
    public static PopupWindow popupWindow;

    public static void show(ArrayList<MemberUserBean> accounts, EditText anchor, Context context, RequestListener listener) {
        ListView listView = new ListView(context);
        AccountAdapter adapter = new AccountAdapter(context);
        adapter.setAccounts(accounts);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(Color.WHITE);
        // The popup takes the anchor's current width, which is 0 if the field has not been laid
        // out yet; the last argument makes the popup focusable.
        popupWindow = new PopupWindow(listView, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            listener.onSuccess(adapter.getItem(position));
            popupWindow.dismiss();
        });
        adapter.setNoticeListener(new NoticeListener() {
            @Override
            public void success() {
                // When the adapter reports a change, the list is reloaded from the stored
                // accounts.
                adapter.setAccounts(AccountStore.getAccounts());
            }

            @Override
            public void error(String msg) {
                popupWindow.dismiss();
                // Any adapter error closes the popup and reports an empty message.
                listener.error("");
            }
        });
        popupWindow.showAsDropDown(anchor);
    }
}
