/*
 * Builds the payment dialog's body in code: a progress bar above a message that at first says the
 * payment is processing. setPaymentResult hides the bar and shows a title picked from the status
 * code, with the server's message on the next line.
 */
package com.galtevel.obalgltvs.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtevel.obalgltvs.R;
import com.galtevel.obalgltvs.model.RenewResult;

/** The payment dialog's content: progress while the payment runs, then its outcome with the server's message. */
public class PaymentResultView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView messageView;

    public PaymentResultView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(48, 48, 48, 48);
        progressBar = new ProgressBar(context);
        // The message must stay the second child, after the progress bar: the activity test reads
        // the result text at child index 1.
        addView(progressBar);
        messageView = new TextView(context);
        messageView.setText(R.string.payment_processing);
        addView(messageView);
    }

    public void setPaymentResult(RenewResult result) {
        // Any other code, null included, shows as failed.
        int title = R.string.payment_failed;
        if ("EXECUTE_SUCCESS".equals(result.resultStatusCode)) {
            title = R.string.payment_success;
        } else if ("CODE_FOUND".equals(result.resultStatusCode)) {
            title = R.string.payment_code_found;
        }
        progressBar.setVisibility(GONE);
        messageView.setText(getContext().getString(title) + "\n" + result.resultMessage);
    }
}
