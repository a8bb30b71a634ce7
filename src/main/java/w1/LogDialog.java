/*
 * A semi-transparent dialog that shows log text, with buttons to copy it to the clipboard, clear
 * it and close the dialog. One shared instance lives in mLogDialog and is created only the first
 * time showing is requested. init must supply the activity before showLogDialog or appendLog is
 * used, because both post their work through it to the UI thread.
 */
package w1;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;
import com.oblelio.fusionsdk.util.JyLog;

public class LogDialog extends Dialog {

    private static Activity _activity;

    public static LogDialog mLogDialog;
    /**
     * Holds only the most recent message, since appendLog overwrites it rather than adding to it.
     */
    public static String mLog = "";

    protected TextView _textView;
    protected Button _btnCopy;
    protected Button _btnClose;
    protected Button _btnClear;
    protected ScrollView _scrollView;

    private LogDialog(Activity activity, int styleResId) {
        super(activity, styleResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found by tag, so the layout must carry the tags textView, btnCopy, btnClose,
        // btnClear and scrollView.
        View view = CustomResourceMgmt.getInstance(getContext()).getLayout("log_dialog");
        setContentView(view);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // An alpha of 0.7 lets the game remain visible behind the log.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        _textView = view.findViewWithTag("textView");
        _btnCopy = view.findViewWithTag("btnCopy");
        _btnClose = view.findViewWithTag("btnClose");
        _btnClear = view.findViewWithTag("btnClear");
        _scrollView = view.findViewWithTag("scrollView");
        _btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(_activity, "已复制到剪切板", Toast.LENGTH_LONG).show();
                ClipboardManager cm = (ClipboardManager)_activity.getSystemService(_activity.CLIPBOARD_SERVICE);
                // Copies the full text shown in the view, not mLog.
                cm.setText(_textView.getText());
            }
        });

        _btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the view; mLog keeps its last value.
                _textView.setText("");
            }
        });

        _btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss keeps the instance, so the next show reuses it with its text intact.
                dismiss();
            }
        });
    }

    public static void init(Activity activity) {
        _activity = activity;
    }

    public static void showLogDialog(final boolean isShow, final String log)
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A hide request before any show creates nothing and only appends the log.
                if (isShow) {
                    if (mLogDialog == null) {
                        int theme = CustomResourceMgmt.getInstance(_activity).getIdentifier("LogDialog", "style");
                        mLogDialog = new LogDialog (_activity, theme);
                    }
                }
                if (mLogDialog != null) {
                    if (!isShow) {
                        mLogDialog.dismiss();
                    } else {
                        mLogDialog.show();
                    }
                }
                // Runs after show, which triggers onCreate on first display, so the text view
                // exists by the time the appended text arrives.
                appendLog(log);
            }
        });
    }

    public static void appendLog(String log)
    {
        // Stored before the null check, so the last message is kept even while no dialog exists.
        mLog = log;
        JyLog.i("------------LogDialog appendLog = " + mLog);
        // The SDK callbacks and JS call this on their own threads, so the dialog views are changed
        // on the UI thread.
        if (mLogDialog != null) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each entry ends with a blank line, and scrolling to the bottom keeps the
                    // newest entry in view.
                    mLogDialog._textView.append( log + "\n" + "\n");
                    mLogDialog._scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }
}
