/*
 * Drives a two-step renewal screen: a product grid loaded from ApiClient, then a card form whose
 * input is checked locally before a payment is attempted. Choosing a product in RenewGridView
 * stores its id, plan, price and currency and swaps productLayout for creditLayout. The confirm
 * button then validates the card number, expiry and email and shows a pending dialog. It then
 * fetches a publishable key, hands the card to an instance built from that key, and posts the
 * renew order with what comes back. Every network request overwrites the shared subscription
 * field, and the confirm button stays unclickable from submit until a failure handler or the
 * result dialog turns it back on.
 */
package com.galtevel.obalgltvs;

import a.a.d.d;
import a.a.d.e;
import a.a.e_2;
import a.a.f_2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.c_2;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alihafizji.library.CreditCardEditText;
import com.galtevel.obalgltvs.net.ApiClient;
import com.galtevel.obalgltvs.utils.KeyboardUtils;
import com.galtevel.obalgltvs.utils.LogUtils;
import com.galtevel.obalgltvs.utils.UserSession;
import com.galtevel.obalgltvs.model.Currency;
import com.galtevel.obalgltvs.model.MonthOne;
import com.galtevel.obalgltvs.model.ProductInfoNew;
import com.galtevel.obalgltvs.model.PublicKeyEntry;
import com.galtevel.obalgltvs.model.RenewProductsNew;
import com.galtevel.obalgltvs.model.RenewResult;
import com.galtevel.obalgltvs.widget.PaymentResultView;
import com.galtevel.obalgltvs.widget.RenewGridView;
import com.github.mmin18.widget.FlexLayout;
import com.stripe.android.b.u;
import com.stripe.android.p;
import com.stripe.android.w;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RenewProductActivity extends c_2 {
    /**
     * Expiry values read by isCardUnexpired and submitCardForm; the spinner listeners in
     * setupSpinners replace these defaults with entries from MonthOne.month and MonthOne.years.
     */
    String expiryMonth = "01";
    String expiryYear = "1990";
    @BindView(R.id.spinner_year)
    AppCompatSpinner spinnerYear;
    @BindView(R.id.spinner_month)
    AppCompatSpinner spinnerMonth;
    @BindView(R.id.spinner)
    AppCompatSpinner spinner;
    @BindView(R.id.renew_grid)
    RenewGridView renewGridView;
    @BindView(R.id.confirm_button)
    Button confimButton;
    @BindView(R.id.product_layout)
    LinearLayout productLayout;
    @BindView(R.id.credit_layout)
    FlexLayout creditLayout;
    @BindView(R.id.credit_num)
    CreditCardEditText creditCardEditText;
    @BindView(R.id.csv_eidt)
    EditText csvEdit;
    @BindView(R.id.first_name_edit)
    EditText firstName;
    @BindView(R.id.email_edit)
    EditText emailAddress;
    /**
     * Copies of the form input, written by onNextClick only after every local check passes, so
     * submitCardForm and createRenewOrder read only checked text. publicIp is filled by
     * fetchPublicIp and stays empty if that request fails.
     */
    String cardNumber = "";
    String csvCode = "";
    String email = "";
    String publicIp = "";
    /**
     * Set together by selectProduct from the grid selection; price is later parsed with
     * Float.valueOf when the order is created.
     */
    private String productId = "";
    private String planId = "";
    private String price = "";
    private String currency = "";
    private String holderName = "";
    /**
     * Holds only the handle from the most recent request, because loadProducts, fetchPublicIp,
     * requestStripeToken and createRenewOrder each overwrite it; onDestroy acts on this one
     * handle.
     */
    private a.a.b.b_2 subscription;
    /**
     * The single dialog this screen shows, for both the pending and the result state; its dismiss
     * listener resets the field to null so the isShowing checks elsewhere skip it.
     */
    private Dialog resultDialog = null;
    /**
     * Passed to both getPublicKey and renewOrder so the key request and the order name the same
     * environment.
     */
    private String environment = "live";
    /**
     * Moves focus on the IME "next" action: card number to CVV, CVV to the month spinner with the
     * keyboard hidden first, and holder name to email. It returns true for every view and action,
     * so other editor actions such as "done" are consumed as well.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (v.getId()) {
                case R.id.credit_num:
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        focusField(1);
                    }
                    break;
                case R.id.csv_eidt:
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        KeyboardUtils.hideKeyboard(v);
                        focusField(2);
                    }
                    break;
                case R.id.first_name_edit:
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        focusField(5);
                    }
                    break;
            }
            return true;
        }
    };

    @Override
    public void onBackPressed() {
        // In the card form, back returns to the product list instead of leaving; only from the
        // product list does it close the screen.
        if (creditLayout.getVisibility() == View.VISIBLE) {
            creditLayout.setVisibility(View.GONE);
            productLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Gives the position of displayCurrency so the spinner can preselect it; falls back to 0 for a
     * null or empty list or when nothing matches, e.g. "EUR" against [USD, GBP] gives 0.
     */
    private int findCurrencyIndex(List<Currency> currencyList, String displayCurrency) {
        if (currencyList == null || currencyList.size() <= 0) {
            return 0;
        }
        for (int i = 0; i < currencyList.size(); i++) {
            if (currencyList.get(i).currency.equals(displayCurrency)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The first loop gathers the distinct produc_type values as map keys. For each key the inner
     * loop then collects every product whose type maps to "003" in toProductTypeCode (only
     * "SUBTV"), so every key receives a list of the same products. The list returned is the one
     * stored under "QHDTV", which exists only when at least one input product has that type, and
     * it is sorted in place by produc_valid.
     */
    private List<ProductInfoNew> filterAndSortProducts(List<ProductInfoNew> productInfoList) {
        Map<String, Object> map = new HashMap<>();
        Map<String, List<ProductInfoNew>> tempMap = new HashMap<>();
        for (ProductInfoNew productInfoNew : productInfoList) {
            map.put(productInfoNew.produc_type, "");
        }
        Set<String> types = map.keySet();
        for (String type : types) {
            List<ProductInfoNew> list = new ArrayList<>();
            for (ProductInfoNew productInfoNew : productInfoList) {
                LogUtils.debug("003 == " + toProductTypeCode(productInfoNew.produc_type) + " == " + productInfoNew.produc_type);
                if ("003".equalsIgnoreCase(toProductTypeCode(productInfoNew.produc_type))) {
                    list.add(productInfoNew);
                }
            }
            tempMap.put(type, list);
        }

        List<ProductInfoNew> list = tempMap.get("QHDTV");
        Collections.sort(list, new Comparator<ProductInfoNew>() {
            @Override
            public int compare(ProductInfoNew o1, ProductInfoNew o2) {
                return compareValidity(o1, o2);
            }

            // Parses both produc_valid strings as integers and compares them in reverse, so values
            // 12, 1, 6 sort as 12, 6, 1; a non-numeric value makes parseInt throw.
            protected int compareValidity(final ProductInfoNew product1,
                                          final ProductInfoNew product2) {
                final int p1 = Integer.parseInt(product1.produc_valid);
                final int p2 = Integer.parseInt(product2.produc_valid);

                return Integer.compare(p2, p1);
            }
        });
        return list;
    }

    /**
     * Type 0 with a null result shows the dialog as a pending state while the payment runs; type 1
     * fills PaymentResultView with the server result. A dialog already showing is dismissed first,
     * so the result replaces the pending dialog instead of stacking on it.
     */
    private void showPaymentResult(int type, final RenewResult paymentResult) {
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        resultDialog = new Dialog(this, R.style.DialogTheme);
        // Outside taps cannot close this dialog; the center and back keys are handled by the key
        // listener below.
        resultDialog.setCanceledOnTouchOutside(false);
        PaymentResultView paymentResultView = new PaymentResultView(getApplicationContext());
        resultDialog.setContentView(paymentResultView);
        resultDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the center and back keys are handled, and only on key down. EXECUTE_SUCCESS
                // and CODE_FOUND close the dialog and fall through to finish the screen;
                // EXECUTE_FAIL closes it and re-enables confirm so the user can retry; a null
                // result (the pending dialog) or any other status swallows the key and keeps the
                // dialog open.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_BACK:
                            LogUtils.debug("current dialog ：" + resultDialog);
                            if (paymentResult != null && paymentResult.resultStatusCode.equals("EXECUTE_SUCCESS")) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } else if (paymentResult != null && paymentResult.resultStatusCode.equals("CODE_FOUND")) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } else if (paymentResult != null && paymentResult.resultStatusCode.equals("EXECUTE_FAIL")) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                setConfirmEnabled(true);
                                return true;
                            } else {
                                return true;
                            }
                            finish();
                            return true;
                    }
                }
                return false;
            }
        });

        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resultDialog = null;
            }
        });

        // A type-1 call with a null result leaves the view empty, the same as the pending dialog.
        if (type == 1 && paymentResult != null) {
            paymentResultView.setPaymentResult(paymentResult);
        }
        resultDialog.show();
    }

    /**
     * The p instance is built from api_publish_key in the response, so only status 1 continues.
     * Each failure path (bad status, request error, error callback from p) dismisses the pending
     * dialog, re-enables confirm and shows a toast, undoing what onNextClick set up.
     */
    private void requestStripeToken(final com.stripe.android.b.c_2 card) {
        subscription = ApiClient.getPublicKey("", environment).a(new d<PublicKeyEntry>() {
            @Override
            public void a(PublicKeyEntry publicKeyEntry) throws Exception {
                if (publicKeyEntry.status == 1) {
                    p stripe = new p(RenewProductActivity.this, publicKeyEntry.api_publish_key);
                    stripe.a(card, new w() {
                        @Override
                        public void a(u token) {
                            // Passes the callback's u value on together with gateway_type from the
                            // same key response.
                            createRenewOrder(token, publicKeyEntry.gateway_type);
                        }

                        @Override
                        public void a(Exception error) {
                            LogUtils.debug("current token error " + error);
                            if (resultDialog != null && resultDialog.isShowing()) {
                                resultDialog.dismiss();
                            }
                            setConfirmEnabled(true);
                            Toast.makeText(RenewProductActivity.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    if (resultDialog != null && resultDialog.isShowing()) {
                        resultDialog.dismiss();
                    }
                    setConfirmEnabled(true);
                    Toast.makeText(RenewProductActivity.this, R.string.check_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new d<Throwable>() {
            @Override
            public void a(Throwable throwable) throws Exception {
                if (resultDialog != null && resultDialog.isShowing()) {
                    resultDialog.dismiss();
                }
                setConfirmEnabled(true);
                Toast.makeText(RenewProductActivity.this, R.string.check_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the order with the stored selection and form values, a fresh number from
     * generateOrderNo and the session's activeCode. A response replaces the pending dialog through
     * showPaymentResult(1, ...); the failure handler only re-enables the confirm button.
     */
    private void createRenewOrder(u token, String gateway_type) {
        String activeCode = UserSession.getInstance().activeCode;
        subscription = ApiClient.renewOrder(token.v(), email, holderName, Float.valueOf(price), currency, activeCode, generateOrderNo(), planId, productId, publicIp, "", gateway_type, "", environment)
                .a(new d<RenewResult>() {
                    @Override
                    public void a(RenewResult renewResult) throws Exception {
                        showPaymentResult(1, renewResult);
                    }
                }, new d<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        setConfirmEnabled(true);
                    }
                });
    }

    /**
     * Ignores a selection with any empty field, leaving the product list shown; otherwise stores
     * all four values and switches to the card form.
     */
    private void selectProduct(String productId, String planId, String price, String currency) {
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(planId) || TextUtils.isEmpty(price) || TextUtils.isEmpty(currency)) {
            return;
        }

        this.productId = productId;
        this.planId = planId;
        this.price = price;
        this.currency = currency;
        if (productLayout.getVisibility() == View.VISIBLE) {
            productLayout.setVisibility(View.GONE);
        }
        if (creditLayout.getVisibility() == View.GONE) {
            creditLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles clickability only; onNextClick turns it off before checking input, and each failure
     * path and the EXECUTE_FAIL result turn it back on.
     */
    private void setConfirmEnabled(boolean isClickable) {
        confimButton.setClickable(isClickable);
    }

    /**
     * Applies the Luhn checksum to strings of 15 to 19 characters; anything shorter, longer or
     * null returns false. Walking from the last digit, every second digit is doubled and a
     * two-digit product is reduced to its digit sum, e.g. 7 doubles to 14 and counts as 1 + 4 = 5;
     * the number passes when the total is a multiple of 10.
     */
    public static boolean isValidCardNumber(String number) {
        boolean isValid = false;
        if (number == null) {
            return false;
        }
        int length = number.length();
        if (length >= 15 && length <= 19) {
            int sum = 0;
            boolean isSecondIndex = false;
            for (int i = length - 1; i >= 0; i--) {
                char c = number.charAt(i);
                int num = Character.getNumericValue(c);
                if (isSecondIndex) {
                    int result = num * 2;
                    num = result / 10 + result % 10;
                }
                sum += num;
                isSecondIndex = !isSecondIndex;
            }
            isValid = sum % 10 == 0;
        }
        return isValid;
    }

    private boolean isValidEmail(String email) {
        return email.matches("\\w+@\\w+(\\.\\w{2,3})*\\.\\w{2,3}");
    }

    /**
     * Maps indices to form fields: 0 card number, 1 CVV, 2 month spinner, 3 year spinner, 4 holder
     * name, 5 email; other values do nothing. Each field is made focusable first because
     * requestFocus does not move focus to a view that is not focusable.
     */
    private void focusField(int fieldNum) {
        switch (fieldNum) {
            case 0:
                creditCardEditText.setFocusable(true);
                creditCardEditText.requestFocus();
                break;
            case 1:
                csvEdit.setFocusable(true);
                csvEdit.requestFocus();
                break;
            case 2:
                spinnerMonth.setFocusable(true);
                spinnerMonth.requestFocus();
                break;
            case 3:
                spinnerYear.setFocusable(true);
                spinnerYear.requestFocus();
                break;
            case 4:
                firstName.setFocusable(true);
                firstName.requestFocus();
                break;
            case 5:
                emailAddress.setFocusable(true);
                emailAddress.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * The type argument goes straight to getRenewProducts; loadDefaultProducts passes an empty
     * string. On status 1 the filtered list fills the grid and the first product's
     * price_by_currency list fills the currency spinner, preselected at that product's own
     * currency. Errors are only logged, leaving the grid empty.
     */
    private void loadProducts(String type) {
        subscription = ApiClient.getRenewProducts(type).a(new d<RenewProductsNew>() {
            @Override
            public void a(final RenewProductsNew result) throws Exception {
                LogUtils.info("收费数据列表：" + result.toString());
                if (result != null && result.status == 1) {
                    final List<ProductInfoNew> productInfos = filterAndSortProducts(result.data);
                    // An empty filtered list leaves both the grid and the currency spinner unset.
                    if (productInfos.size() > 0) {
                        final ProductInfoNew productInfoNew = productInfos.get(0);
                        List<Currency> currencyList = productInfoNew.price_by_currency;
                        renewGridView.setProducts(productInfos, productInfoNew.currency);
                        int index = findCurrencyIndex(currencyList, productInfoNew.currency);
                        CurrencyAdapter adapter = new CurrencyAdapter(RenewProductActivity.this, R.layout.item_spinner, currencyList);
                        spinner.setAdapter(adapter);
                        spinner.setSelection(index);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The position indexes the first product's currency list, the same
                                // list given to the adapter, and the grid is redrawn in that
                                // currency for all products.
                                Currency currency = productInfoNew.price_by_currency.get(position);
                                renewGridView.setProducts(productInfos, currency.currency);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                }
            }
        }, new d<Throwable>() {
            @Override
            public void a(Throwable throwable) throws Exception {
                LogUtils.debug("" + throwable);
            }
        });
    }

    /**
     * Maps a product type name to its code ignoring case, e.g. "subtv" gives "003"; unknown names
     * give "".
     */
    private String toProductTypeCode(String code) {
        String type = "";
        if (code.equalsIgnoreCase("QHDTV")) {
            type = "001";
        } else if (code.equalsIgnoreCase("SUBTV")) {
            type = "003";
        } else if (code.equalsIgnoreCase("IUDTV")) {
            type = "002";
        } else if (code.equalsIgnoreCase("DATOO")) {
            type = "005";
        } else if (code.equalsIgnoreCase("QHDTVPRO")) {
            type = "004";
        }
        return type;
    }

    /**
     * Both listeners index the same MonthOne arrays the adapters show, so the stored string is
     * exactly the label on screen.
     */
    private void setupSpinners() {
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, MonthOne.month);
        spinnerMonth.setAdapter(monthAdapter);
        ArrayAdapter<String> yearsAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, MonthOne.years);
        spinnerYear.setAdapter(yearsAdapter);
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                expiryMonth = MonthOne.month[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                expiryYear = MonthOne.years[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reads the public address as text and stores it in publicIp, which createRenewOrder sends
     * with the order; a failure is only logged and publicIp stays empty.
     */
    private void fetchPublicIp() {
        subscription = e_2.a("http://checkip.amazonaws.com/")
                .a(new e<String, f_2<String>>() {
                    @Override
                    public f_2<String> a(String url) throws Exception {
                        return e_2.a(org.a.c_2.a(url).a().b().z());
                    }
                })
                .b(a.a.h.a_2.b())
                .a(a.a.a.b.a_2.a())
                .a(new d<String>() {
                    @Override
                    public void a(String value) {
                        publicIp = value;
                    }
                }, new d<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        LogUtils.debug("" + throwable);
                    }
                });
    }

    /**
     * Builds a 16-digit order number: the current time as yyyyMMddHHmm (12 digits) followed by
     * four random digits from 0 to 9, so two orders in the same minute differ only in that tail.
     */
    private String generateOrderNo() {
        final Calendar c = Calendar.getInstance(Locale.getDefault());
        long timeMills = c.getTimeInMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.FRANCE);
        String result = format.format(timeMills);
        StringBuilder builder = new StringBuilder(result);
        for (int i = 0; i < 4; i++) {
            int index = (int) (Math.random() * 10);
            builder.append(index);
        }

        return builder.toString();
    }

    /**
     * Only product selection is acted on; the grid's focus and click callbacks are left empty. The
     * shared editorActionListener goes on the three text fields that have a "next" target.
     */
    private void bindListeners() {
        renewGridView.setOnAction(new RenewGridView.OnGridActionListener() {
            @Override
            public void onItemFocused(int position) {

            }

            @Override
            public void onProductSelected(int index, String productId, String planId, String price, String currency) {
                LogUtils.debug("current select : " + index + "-" + planId + "-" + price + "-" + currency);
                selectProduct(productId, planId, price, currency);
            }

            @Override
            public void onItemClicked(int position) {

            }
        });

        csvEdit.setOnEditorActionListener(editorActionListener);
        creditCardEditText.setOnEditorActionListener(editorActionListener);
        firstName.setOnEditorActionListener(editorActionListener);
    }

    /**
     * Builds the card from the stored fields, parsing expiryMonth and expiryYear as integers ("07"
     * gives 7), and attaches the email. Only when card.c() returns true does it go on to
     * requestStripeToken; otherwise it undoes the pending state from onNextClick and reports a
     * wrong card.
     */
    private void submitCardForm() {
        com.stripe.android.b.c_2 card = new com.stripe.android.b.c_2(cardNumber,
                Integer.valueOf(expiryMonth),
                Integer.valueOf(expiryYear),
                csvCode);
        card.d(email);
        if (card.c()) {
            requestStripeToken(card);
        } else {
            if (resultDialog != null && resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
            setConfirmEnabled(true);
            Toast.makeText(this, R.string.card_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    // Returns true while the selected expiry month/year has not passed: the current month still counts.
    private boolean isCardUnexpired() {
        boolean unexpired = false;
        // Formats the current date as "yyyy-MM" and splits on "-" to get the year and month as
        // separate strings.
        final Calendar c = Calendar.getInstance();
        long timeMills = c.getTimeInMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        String time = format.format(timeMills);
        String[] strs = time.split("-");
        int month = Integer.parseInt(expiryMonth);
        int year = Integer.parseInt(expiryYear);

        // Compares the year first, then the month: in month 6 of the expiry year, "06" passes and
        // "05" fails; any later expiry year passes.
        if (Integer.parseInt(strs[0]) < year) {
            unexpired = true;
        } else if (Integer.parseInt(strs[0]) == year && Integer.parseInt(strs[1]) <= month) {
            unexpired = true;
        }

        return unexpired;
    }

    private void loadDefaultProducts() {
        loadProducts("");
    }

    /**
     * Starts the product request and the public-address lookup, and sets up the grid, text-field
     * and spinner listeners before the card form can be reached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_product);
        ButterKnife.a(this);
        loadDefaultProducts();
        bindListeners();
        setupSpinners();
        fetchPublicIp();
    }


    /**
     * Only the last stored request handle is acted on; an earlier request still pending when the
     * screen closes is not reached through this field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.a();
        }
    }

    /**
     * Up moves from the grid to the currency spinner and back through email, holder name, the
     * expiry spinners, CVV and card number; down goes the other way, from the spinner into the
     * grid and forward through the form. Both expiry spinners share one step that always targets
     * the month spinner, so these keys never land on the year spinner; unhandled keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (renewGridView.hasFocus() && spinner.getVisibility() == View.VISIBLE) {
                    spinner.setFocusable(true);
                    spinner.requestFocus();
                    return true;
                } else if (emailAddress.isFocused()) {
                    focusField(4);
                    return true;
                } else if (firstName.isFocused()) {
                    focusField(2);
                    return true;
                } else if (spinnerMonth.isFocused() || spinnerYear.isFocused()) {
                    focusField(1);
                    return true;
                } else if (csvEdit.isFocused()) {
                    focusField(0);
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (spinner.isFocused() && renewGridView.getVisibility() == View.VISIBLE) {
                    renewGridView.getFocus();
                    return true;
                } else if (creditCardEditText.isFocused()) {
                    focusField(1);
                    return true;
                } else if (csvEdit.isFocused()) {
                    focusField(2);
                    return true;
                } else if (spinnerMonth.isFocused() || spinnerYear.isFocused()) {
                    focusField(4);
                    return true;
                } else if (firstName.isFocused()) {
                    focusField(5);
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {

            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Acts only while the card form is shown. Confirm is made unclickable first so repeat presses
     * cannot start a second payment, and each early exit below turns it back on. The values are
     * read into locals that shadow the fields.
     */
    @OnClick(R.id.confirm_button)
    public void onNextClick() {
        if (creditLayout.getVisibility() == View.VISIBLE) {
            setConfirmEnabled(false);
            String cardNumber = creditCardEditText.getCreditCardNumber();
            String csvCode = csvEdit.getText().toString();
            String holderName = firstName.getText().toString();
            String email = emailAddress.getText().toString();
            if (TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(csvCode)
                    || TextUtils.isEmpty(expiryYear) || TextUtils.isEmpty(expiryMonth)
                    || TextUtils.isEmpty(holderName) || TextUtils.isEmpty(email)) {
                setConfirmEnabled(true);
                // The label names the first empty field among card number, CVV, holder name and
                // email; the expiry values have no label here, so if only they were empty the
                // toast ends without a field name.
                String label = "";
                if (TextUtils.isEmpty(cardNumber)) {
                    label = getString(R.string.card_number);
                } else if (TextUtils.isEmpty(csvCode)) {
                    label = getString(R.string.card_csv);
                } else if (TextUtils.isEmpty(holderName)) {
                    label = getString(R.string.hold_name);
                } else if (TextUtils.isEmpty(email)) {
                    label = getString(R.string.email);
                }
                Toast.makeText(this, getString(R.string.need_enter) + " " + label, Toast.LENGTH_SHORT).show();
            } else {
                // Checks run in the order card number, expiry, email, and the first failure shows
                // its toast and returns. Only when all pass is the pending dialog shown, the
                // locals copied into the fields, and submitCardForm started.
                if (isValidCardNumber(cardNumber)) {
                    if (isCardUnexpired()) {
                        if (isValidEmail(email)) {
                            showPaymentResult(0, null);
                        } else {
                            Toast.makeText(this, getString(R.string.email_wrong), Toast.LENGTH_SHORT).show();
                            setConfirmEnabled(true);
                            return;
                        }
                    } else {
                        Toast.makeText(this, R.string.card_expired, Toast.LENGTH_SHORT).show();
                        setConfirmEnabled(true);
                        return;
                    }
                } else {
                    Toast.makeText(this, R.string.card_wrong, Toast.LENGTH_SHORT).show();
                    setConfirmEnabled(true);
                    return;
                }

                this.cardNumber = cardNumber;
                this.csvCode = csvCode;
                this.holderName = holderName;
                this.email = email;

                submitCardForm();
            }
        }
    }

    /**
     * Same switch back to the product list as onBackPressed, without ever closing the screen.
     */
    @OnClick(R.id.previous_button)
    public void onPreviosClick() {
        if (creditLayout.getVisibility() == View.VISIBLE) {
            creditLayout.setVisibility(View.GONE);
            productLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Spinner adapter showing one currency code per row; the list passed in is kept by reference,
     * so the spinner and the selection listener index the same list.
     */
    public class CurrencyAdapter extends BaseAdapter {
        List<Currency> currencies;
        int layoutResId;
        Context context;

        public CurrencyAdapter(Context context, int layoutResId, List<Currency> currencyList) {
            this.context = context;
            this.layoutResId = layoutResId;
            this.currencies = currencyList;
        }

        @Override
        public int getCount() {
            return currencies.size();
        }

        @Override
        public Object getItem(int position) {
            return currencies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row inflates layoutResId and keeps only its tv_item TextView; a recycled
         * convertView is a view this method returned before, so it is cast straight to TextView.
         * Only the currency field is shown.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = LayoutInflater.from(context).inflate(layoutResId, parent, false).findViewById(R.id.tv_item);
            } else {
                textView = (TextView) convertView;
            }
            textView.setText(currencies.get(position).currency);

            return textView;
        }
    }
}
