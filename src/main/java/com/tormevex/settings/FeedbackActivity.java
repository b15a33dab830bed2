/*
 * Feedback screen: the trimmed text is checked for emptiness and then sent through
 * FeedbackDataMan. The screen closes only when the server reports that it kept the text. Any other
 * answer, or a failed request, shows the same retry message.
 */
package com.tormevex.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.minobex.bbc.R;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.etool.tips.TipUtils;

/**
 * Feedback: the typed text goes to the server; an empty text is refused.
 */
public class FeedbackActivity extends ETActivity {
    private EditText feedbackInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        feedbackInput = (EditText) findViewById(R.id.feedbackInput);
        findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that input made only of spaces counts as empty.
                String content = feedbackInput.getText().toString().trim();
                if (content.length() == 0) {
                    TipUtils.showToast("请输入反馈内容");
                    return;
                }
                FeedbackDataMan.getDataMan().sendFeedback(content, new HttpModuleHandleListener() {
                    @Override
                    public void onComplete(Object tag, Object result) {
                        // result is the Boolean from FeedbackDataMan's converter, so false, null
                        // or any other value counts as a failure.
                        if (Boolean.TRUE.equals(result)) {
                            TipUtils.showToast("感谢您的反馈");
                            finish();
                        } else {
                            // Reuses the failure path so that both cases show one message; the
                            // error text is not used there.
                            onFail(tag, "");
                        }
                    }

                    @Override
                    public void onFail(Object tag, String error) {
                        TipUtils.showToast("发送失败，请稍后再试");
                    }
                });
            }
        });
    }
}
