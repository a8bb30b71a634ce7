/*
 * Shows the chosen small account from AppConfig.smallList, enables payment and starts KyzhService.
 * The static done flag decides how the login ends: the first time, every SDK activity is closed
 * and the game's account listener gets the token and uid; after that, the view reports a switch to
 * KyzhLib instead.
 */
package com.bq4.sdk2.pager.login.fragment.result;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.utils.service.KyzhService;

import org.cocos2dx.lib.AppConfig;
import org.cocos2dx.lib.ResourceIds;

/**
 * Shows the chosen small account and completes the login: through the account listener the first
 * time, as a switch after that.
 */
public class LoginResultFragment extends Fragment {
    /**
     * This flag is static, so it lasts as long as the process; reset() is the only code here that
     * sets it back to false, which makes the next result count as a first login again.
     */
    public static boolean done = false;

    public static LoginResultFragment newInstance() {
        return new LoginResultFragment();
    }

    public static void reset() {
        done = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.getLayoutId("kyzh_fragment_login_result"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(ResourceIds.getViewId("tvName"))).setText(AppConfig.smallList.getUser_name());
        AppConfig.payEnabled = true;
        getActivity().startService(new Intent(getActivity(), KyzhService.class));
        // The flag is set before the SDK activities are finished and the listener is called, so a
        // second pass through this view takes the switch branch.
        if (!done) {
            done = true;
            KyzhSdk.finishAllSdkActivity();
            KyzhLib.accountListener.success(AppConfig.smallList.getToken(), AppConfig.smallList.getUid());
        } else {
            // On later passes the same stored small account is handed to switchSmallAccount
            // instead of going to the account listener.
            KyzhLib.switchSmallAccount(AppConfig.smallList);
        }
    }
}
