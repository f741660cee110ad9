// Stand-in for com.alihafizji.library.CreditCardEditText: an EditText for a card number.
package com.alihafizji.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CreditCardEditText extends EditText {
    public CreditCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The digits typed, without separators. */
    public String getCreditCardNumber() {
        return getText().toString().replaceAll("\\D", "");
    }
}
