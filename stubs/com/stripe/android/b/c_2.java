// Stand-in for Stripe's card (com.stripe.android.b.c_2), with its own validity check.
package com.stripe.android.b;

import java.util.Calendar;

public class c_2 {
    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;
    private String email;

    public c_2(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public void d(String email) {
        this.email = email;
    }

    /** Valid: a number of 12 to 19 digits passing Luhn, a month of 1 to 12 not passed yet, a CVC of 3 or 4 digits. */
    public boolean c() {
        if (number == null || !number.matches("\\d{12,19}") || cvc == null || !cvc.matches("\\d{3,4}")
                || expMonth == null || expYear == null || expMonth < 1 || expMonth > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        if (expYear * 12 + expMonth - 1 < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? digit : digit * 2 % 10 + digit * 2 / 10;
        }
        return sum % 10 == 0;
    }
}
