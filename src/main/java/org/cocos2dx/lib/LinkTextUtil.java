/*
 * Builds the agreement and privacy URLs from the API base URL. applyLinks turns each bracketed
 * agreement name in a TextView into a clickable span that opens a browser page titled with the
 * name minus its brackets.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bq4.sdk2.pager.browser.BrowserActivity;

/**
 * Makes the agreement names in a text open their pages.
 */
public class LinkTextUtil {

    public static String registerAgreementUrl() {
        return ApiPaths.baseUrl + "?ct=sdkui&ac=agreement";
    }

    public static String privacyPolicyUrl() {
        return ApiPaths.baseUrl + "?ct=sdkui&ac=privacy";
    }

    public static String pactText() {
        // This consent text contains two of the bracketed names that applyLinks looks for, so
        // applying links to it yields two clickable spans.
        return "欢迎使用本游戏！请您在使用前仔细阅读《用户协议》与《隐私政策》，点击“同意”即表示您已阅读并同意全部条款；如您拒绝，将无法进入游戏。";
    }

    public static void applyLinks(Context context, TextView textView) {
        SpannableString text = new SpannableString(textView.getText());
        String s = text.toString();
        for (String name : new String[]{"《用户协议》", "《注册协议》", "《隐私政策》"}) {
            // Only the privacy name maps to the privacy URL; both agreement names open the
            // registration agreement page.
            String url = "《隐私政策》".equals(name) ? privacyPolicyUrl() : registerAgreementUrl();
            // Searching again from i + 1 finds every occurrence, and each one gets its own span.
            for (int i = s.indexOf(name); i >= 0; i = s.indexOf(name, i + 1)) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The title drops the first and last characters, which are the brackets
                        // around the name.
                        BrowserActivity.launch(context, name.substring(1, name.length() - 1), url);
                    }
                }, i, i + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
        // Without LinkMovementMethod the spans are drawn but clicks never reach them.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
