/*
 * Lets the user name a new sub-account and submit it. A tap on the confirm text trims the typed
 * name and stops with a toast if it is empty. Otherwise it sends the name through
 * AccountApi.addSmall, which answers through one of two callbacks. On success the page shows the
 * server's message and pops itself off the back stack; on error it shows the returned code and
 * stays open. The title bar's close button pops the page as well.
 */
package com.bq4.sdk2.pager.login.fragment.small;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.widget.TitleView;

import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.ToastUtil;

/**
 * 添加小号
 */
public class AddSmallFragment extends Fragment {
    public AddSmallFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment AddSmallFragment.
     */
    public static AddSmallFragment newInstance() {
        // The page takes no input, so the argument bundle is left empty.
        Bundle args = new Bundle();
        AddSmallFragment fragment = new AddSmallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(ResourceIds.getLayoutId("kyzh_fragment_addnumlogin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        TitleView titleView = view.findViewById(ResourceIds.getViewId("title"));
        titleView.initTitle("添加小号", ResourceIds.getColorId("kyzh_font_33"), true, false);
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popBackStack removes only the top entry, which returns to the page that pushed
                // this one.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        final EditText numberEdit = view.findViewById(ResourceIds.getViewId("edtNum"));
        TextView sureText = view.findViewById(ResourceIds.getViewId("tvSure"));
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so "  " becomes "" and is
                // rejected below.
                String smallname = numberEdit.getText().toString().trim();
                if (TextUtils.isEmpty(smallname)) {
                    // The field's hint doubles as the validation message, so no separate error
                    // text is needed.
                    ToastUtil.show(numberEdit.getHint().toString());
                    return;
                }
                AccountApi.addSmall(smallname, new RequestListener<String>() {
                    @Override
                    public void onSuccess(String data) {

                        ToastUtil.show(data);
                        // A reply arriving after the fragment is detached has no page left to pop.
                        if (getActivity() == null) return;
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                    @Override
                    public void error(String code) {

                        // On failure the page stays open with the typed name intact, so the user
                        // can correct it and retry.
                        ToastUtil.show(code);
                    }
                });
            }
        });
    }
}
