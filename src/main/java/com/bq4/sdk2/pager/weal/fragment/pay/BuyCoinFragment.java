/*
 * Lets the user top up coins. The account and coin balance come from a JSON string in the Nav
 * content. A pay config request fills two grids, one with amount names and one with payment
 * methods. selectedAmount holds the last choice, which is either text typed into moneyEdit or the
 * name of a tapped amount cell. Choosing one way clears the selection made the other way. Submit
 * needs both an amount and a selected payment method. It then requests payment and navigates to
 * the URL returned, through a Nav built with code "998".
 */
package com.bq4.sdk2.pager.weal.fragment.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Goods;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.PayConfigBean;
import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bq4.sdk2.widget.TitleView;

import java.util.ArrayList;

import org.cocos2dx.lib.GoodsAdapter;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.PayApi;
import org.cocos2dx.lib.PayWayAdapter;
import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.NavActionHandler;

public class BuyCoinFragment extends Fragment {

    public GridView moneyGrid, payWayGrid;
    public EditText moneyEdit;
    public TextView submitView, accountView, coinView;

    public GoodsAdapter goodsAdapter;
    public PayWayAdapter payWayAdapter;

    /**
     * The same list object is handed to goodsAdapter each time; the selection flags on its items
     * drive which cell is shown as selected.
     */
    public ArrayList<Goods> goods;
    /**
     * Replaced by the config response's list, so the grid listeners always read this field rather
     * than keeping a copy.
     */
    public ArrayList<PayConfigBean.Data.PayMent> payments = new ArrayList<>();
    /**
     * Null until the user types or taps a cell. It is an empty string after the field is cleared.
     * Submit treats both null and empty as no amount.
     */
    public String selectedAmount;
    public Nav nav;

    public static BuyCoinFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        BuyCoinFragment fragment = new BuyCoinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public BuyCoinFragment() {
        // Set up before any view exists so the text and focus listeners can loop over it even if
        // they fire before the config arrives.
        goods = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.getLayoutId("kyzh_fragment_pay"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 获取导航信息
        nav = (Nav) getArguments().getSerializable("nav");

        // 实例titleView
        TitleView titleView = view.findViewById(ResourceIds.getViewId("titleView"));

        moneyGrid = view.findViewById(ResourceIds.getViewId("gridMoney"));
        payWayGrid = view.findViewById(ResourceIds.getViewId("gridPayWay"));

        moneyEdit = view.findViewById(ResourceIds.getViewId("edtMoney"));

        submitView = view.findViewById(ResourceIds.getViewId("tvSubmit"));

        accountView = view.findViewById(ResourceIds.getViewId("tvAccount"));
        coinView = view.findViewById(ResourceIds.getViewId("tvCoid"));

        titleView.setTitle("平台币充值", ResourceIds.getColorId("kyzh_font_33"), true, false);
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nav.getBack()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        });

        // initViews creates goodsAdapter and payWayAdapter, and the loadGoods callback uses both,
        // so this order is required.
        initViews();

        loadGoods();

        moneyEdit.clearFocus();
    }

    public final void loadGoods() {
        PayApi.requestPayConfig(new RequestListener<PayConfigBean.Data>() {
            @Override
            public void onSuccess(PayConfigBean.Data data) {
                // Rebuilds the amount cells from the name strings, each one unselected. The list
                // object stays the same, so earlier references still see the new items.
                goods.clear();
                for (String name : data.getGoods()) {
                    Goods good = new Goods();
                    good.setName(name);
                    good.setSelect(false);
                    goods.add(good);
                }
                payments = data.getPayment();
                goodsAdapter.setGoods(goods);
                payWayAdapter.setPayWays(payments);
            }

            @Override
            public void error(String error) {
                ToastUtil.show(error);
            }
        });
    }

    public final void initViews() {
        // 抽取参数
        JsonParser parser = new JsonParser();
        // nav.getContent() must be a JSON object with "account" and "coin" members. A missing
        // member makes get return null, and the toString call then throws.
        JsonObject jo = parser.parse(nav.getContent()).getAsJsonObject();
        // toString on a JSON string prints it with its quotes, so they are stripped. For example
        // "abc" is shown as abc; a number such as 12 prints as 12 unchanged.
        String account = jo.get("account").toString().replace("\"", "");
        String coin = jo.get("coin").toString().replace("\"", "");
        coinView.setText(coin);
        accountView.setText(account);

        // Any edit makes the typed text the amount and deselects every amount cell. The grid click
        // handler relies on this by clearing the text first.
        moneyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                selectedAmount = moneyEdit.getText().toString().trim();
                // The button label follows the typed text. For example, typing 50 gives
                // "确认充值：50元".
                submitView.setText(String.format("确认充值：%s元", moneyEdit.getText().toString().trim()));
                for (int j = 0; j < goods.size(); j++) {
                    goods.get(j).setSelect(false);
                }
                goodsAdapter.setGoods(goods);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Focusing the field takes its current text as the amount, even if that text is empty, and
        // drops any cell selection. Submit then rejects an empty amount.
        moneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    selectedAmount = moneyEdit.getText().toString().trim();
                    for (int j = 0; j < goods.size(); j++) {
                        goods.get(j).setSelect(false);
                    }
                    goodsAdapter.setGoods(goods);
                }
            }
        });

        // The listeners above dereference goodsAdapter only when they fire, which is after this
        // assignment.
        goodsAdapter = new GoodsAdapter(getActivity());
        moneyGrid.setAdapter(goodsAdapter);
        payWayAdapter = new PayWayAdapter(getActivity());
        payWayGrid.setAdapter(payWayAdapter);

        setGridListeners();
    }

    public final void setGridListeners() {
        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the text fires the TextWatcher, which sets selectedAmount to "" and
                // deselects all cells. That is why the selection and selectedAmount are set only
                // after this line.
                moneyEdit.setText("");
                moneyEdit.clearFocus();

                for (int j = 0; j < goods.size(); j++) {
                    goods.get(j).setSelect(false);
                }
                // Exactly one amount cell ends up selected; position indexes goods directly.
                goods.get(position).setSelect(true);
                goodsAdapter.setGoods(goods);

                selectedAmount = goods.get(position).getName();
                submitView.setText(String.format("确认充值：%s元", selectedAmount));
            }
        });
        payWayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps a single payment method selected; the flag lives on the PayMent objects in
                // payments.
                for (int j = 0; j < payments.size(); j++) {
                    payments.get(j).setSelect(false);
                }
                payments.get(position).setSelect(true);
                payWayAdapter.setPayWays(payments);
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Catches both null and an empty string.
                if (TextUtils.isEmpty(selectedAmount)) {
                    ToastUtil.show("请选择要充值的金额");
                    return;
                }
                int position = -1;
                // The loop keeps the last selected index it finds; the grid listener leaves at
                // most one selected.
                for (int j = 0; j < payments.size(); j++) {
                    if (payments.get(j).getSelect()) {
                        // 找到选中的
                        position = j;
                    }
                }

                if (position == -1) {
                    ToastUtil.show("请选择充值方式");
                    return;
                }
                // The amount is sent as the string chosen or typed, together with the selected
                // method's type.
                PayApi.requestPayment(selectedAmount, payments.get(position).getType(), new RequestListener<String>() {
                    @Override
                    public void onSuccess(String url) {
                        // The response can arrive after the fragment has left its activity; in
                        // that case there is nothing to navigate from.
                        if (getActivity() == null) return;
                        NavActionHandler.handle(getActivity(), new Nav.NavBuilder("平台币充值", "998").setUrl(url).build());
                    }

                    @Override
                    public void error(String error) {
                        ToastUtil.show(error);
                    }
                });

            }
        });
    }
}
