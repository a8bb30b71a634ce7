/*
 * Maps a Nav's type code to a new fragment shown in the host's frame_content container, or
 * launches one of two browser activities. Type SDK0000 picks a login page from the app config. An
 * unknown type falls back to a web page when the nav has a URL and is otherwise dropped. The nav's
 * back flag decides the stack: without it the back stack is cleared first and the page simply
 * replaces the content; with it the replacement is added to the back stack.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.pager.browser.Bq4BrowserActivity;
import com.bq4.sdk2.pager.browser.BrowserActivity;
import com.bq4.sdk2.pager.login.fragment.login.FastLoginFragment;
import com.bq4.sdk2.pager.login.fragment.login.PhoneLoginFragment;
import com.bq4.sdk2.pager.login.fragment.login.RegisterFragment;
import com.bq4.sdk2.pager.login.fragment.login.UserLoginFragment;
import com.bq4.sdk2.pager.login.fragment.result.LoginResultFragment;
import com.bq4.sdk2.pager.login.fragment.small.AddSmallFragment;
import com.bq4.sdk2.pager.login.fragment.small.SmallFragment;
import com.bq4.sdk2.pager.login.fragment.verify.VerifyFragment;
import com.bq4.sdk2.pager.weal.fragment.KefuFragment;
import com.bq4.sdk2.pager.weal.fragment.ball.BallFragment;
import com.bq4.sdk2.pager.weal.fragment.ball.KyzhWebFragment;
import com.bq4.sdk2.pager.weal.fragment.bindphone.PhoneFragment;
import com.bq4.sdk2.pager.weal.fragment.changepwd.ChangePswFragment;
import com.bq4.sdk2.pager.weal.fragment.notice.NoticeDetailFragment;
import com.bq4.sdk2.pager.weal.fragment.notice.NoticeFragment;
import com.bq4.sdk2.pager.weal.fragment.pay.BuyCoinFragment;
import com.bq4.sdk2.pager.weal.fragment.pay.PayRecordFragment;

/**
 * Routes a Nav to its page in the host's frame_content, or to a browser activity.
 */
public class NavActionHandler {

    /**
     * For fragment types the activity must be a FragmentActivity whose layout contains
     * frame_content, or the cast below fails; the browser types only need an Activity.
     */
    public static void handle(Activity activity, Nav nav) {
        // A null type becomes "" because switching on a null String throws; it then falls to the
        // default branch.
        String type = nav.getType() == null ? "" : nav.getType();
        Fragment page;
        switch (type) {
            case "SDK0000":
                // Checked in order: app login first, then mobile login, then UserLoginFragment as
                // the last resort; a null flag counts as false through Boolean.TRUE.equals.
                if (Boolean.TRUE.equals(AppConfig.config.getLogin().getApp())) page = FastLoginFragment.newInstance();
                else if (Boolean.TRUE.equals(AppConfig.config.getLogin().getMobile())) page = PhoneLoginFragment.newInstance();
                else page = UserLoginFragment.newInstance();
                break;
            case "SDK1000": page = PhoneLoginFragment.newInstance(); break;
            case "SDK1001": page = UserLoginFragment.newInstance(); break;
            case "SDK1002": page = FastLoginFragment.newInstance(); break;
            case "SDK1003": page = RegisterFragment.newInstance(); break;
            case "SDK1004": page = AddSmallFragment.newInstance(); break;
            case "SDK1006": page = SmallFragment.newInstance(); break;
            case "SDK1007": page = LoginResultFragment.newInstance(); break;
            case "3": page = VerifyFragment.newInstance(nav); break;
            case "SDK2000": page = BallFragment.newInstance(null); break;
            case "SDK2001": page = NoticeFragment.newInstance(nav); break;
            case "SDK2002":
                // The static flag is set before the page is created, so the new SmallFragment can
                // read it; SDK1006 creates the same page without setting it.
                SmallFragment.cancelAutoSelect = true;
                page = SmallFragment.newInstance();
                break;
            case "SDK2003": page = NoticeDetailFragment.newInstance(nav); break;
            case "SDK2004": page = BuyCoinFragment.newInstance(nav); break;
            case "SDK2005": page = PayRecordFragment.newInstance(nav); break;
            case "SDK2006": page = KyzhWebFragment.newInstance(nav); break;
            case "SDK2007": page = PhoneFragment.newInstance(nav); break;
            case "SDK2008": page = ChangePswFragment.newInstance(nav); break;
            case "kefu": page = KefuFragment.newInstance(nav); break;
            case "998":
                // The browser types return before any fragment transaction, so the back flag has
                // no effect on them.
                BrowserActivity.launch(activity, nav.getName(), nav.getUrl());
                return;
            case "999":
                Bq4BrowserActivity.launch(activity, nav.getUrl(), nav.getContent());
                return;
            default:
                // An unknown type with a URL is shown the same way as SDK2006; without a URL it is
                // only logged.
                if (TextUtils.isEmpty(nav.getUrl())) {
                    Logger.tag("NavActionHandler").warn("unknown nav type: " + type);
                    return;
                }
                page = KyzhWebFragment.newInstance(nav);
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (!nav.getBack()) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every stacked entry, so the new page
            // becomes the only one.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = manager.beginTransaction()
                .replace(ResourceIds.getViewId("frame_content"), page);
        if (nav.getBack()) {
            transaction.addToBackStack(null);
        }
        // Allows the commit even after the activity has saved its state, at the cost of the change
        // being lost if that state is later restored.
        transaction.commitAllowingStateLoss();
    }
}
