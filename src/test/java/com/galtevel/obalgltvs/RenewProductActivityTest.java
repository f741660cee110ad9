/*
 * Drives RenewProductActivity under Robolectric as a TV remote would, against RenewServer on port
 * 80. It checks the product grid, the card form's checks, the order sent and the result dialog.
 * setUp creates the server only once, clears its paid flag and last order, points ApiClient back
 * at it and builds a fresh activity. Server answers arrive asynchronously, so the tests use
 * waitFor, which drains the main looper, before reading views. The helpers open the card form from
 * the first product, fill in and submit the form, and read or dismiss the latest dialog.
 */
package com.galtevel.obalgltvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.galtevel.obalgltvs.model.Currency;
import com.galtevel.obalgltvs.model.MonthOne;
import com.galtevel.obalgltvs.net.ApiClient;

import java.util.Calendar;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.RenewServer;

@RunWith(RobolectricTestRunner.class)
public class RenewProductActivityTest {
    private static RenewServer server;
    private RenewProductActivity activity;

    @Before
    public void setUp() throws Exception {
        // Later tests reuse the same server instead of binding port 80 a second time.
        if (server == null) {
            server = new RenewServer(80);
        }
        server.paid = false;
        server.lastOrder = null;
        // Restored here because one test points it at a port with no server.
        ApiClient.baseUrl = "http://localhost/";
        activity = Robolectric.buildActivity(RenewProductActivity.class).setup().get();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. Each round runs the tasks posted to the
        // main looper, so answers reach the views.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(condition.getAsBoolean());
    }

    private String gridItem(int position) {
        // Asks the adapter for a new cell with no view to recycle, so the text does not depend on
        // which cells are laid out.
        return ((TextView) activity.renewGridView.getAdapter().getView(position, null, activity.renewGridView)).getText().toString();
    }

    private void openCardForm() throws InterruptedException {
        waitFor(() -> activity.renewGridView.getCount() > 0);
        // Position 0 is the 12-month product in the grid's order.
        activity.renewGridView.performItemClick(null, 0, 0);
    }

    private void confirm(String number, String cvc, String name, String email) {
        activity.creditCardEditText.setText(number);
        activity.csvEdit.setText(cvc);
        activity.firstName.setText(name);
        activity.emailAddress.setText(email);
        // Calendar.MONTH counts from 0, so in March it is 2 and picks 03. With year index 0, the
        // card expires this month, which has not yet passed.
        activity.spinnerMonth.setSelection(Calendar.getInstance().get(Calendar.MONTH));
        activity.spinnerYear.setSelection(0);
        // Runs the spinner selection callbacks before the confirm click reads them.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.confirm_button).performClick();
    }

    private String resultText() {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // In the latest dialog's content, the second child of the first child is the message text.
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).getText().toString();
    }

    private void pressOk() {
        // DPAD_CENTER is the remote's OK key.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    @Test
    public void launcherOpensProductPartWithExpirySpinnersFilled() {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(RenewProductActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.productLayout.getVisibility());
        assertEquals(View.GONE, activity.creditLayout.getVisibility());
        assertEquals(12, activity.spinnerMonth.getCount());
        // One entry per year in MonthOne.years, 20 years from this one on.
        assertEquals(MonthOne.years.length, activity.spinnerYear.getCount());
    }

    @Test
    public void listsSubtvProductsLongestFirstPricedInFirstProductsCurrency() throws Exception {
        waitFor(() -> activity.renewGridView.getCount() > 0);
        // Three products, longest first, priced in EUR, the currency the spinner starts on.
        assertEquals(3, activity.renewGridView.getCount());
        assertEquals("SUBTV 12 months\n79.99 EUR", gridItem(0));
        assertEquals("SUBTV 6 months\n44.99 EUR", gridItem(1));
        assertEquals("SUBTV 1 month\n8.99 EUR", gridItem(2));
        assertEquals(3, activity.spinner.getCount());
        assertEquals("EUR", ((Currency) activity.spinner.getSelectedItem()).currency);
    }

    @Test
    public void choosingAnotherCurrencyRepricesTheGrid() throws Exception {
        waitFor(() -> activity.renewGridView.getCount() > 0);
        // Position 0 of the currency spinner is USD, so the 12-month cell is repriced to 89.99.
        activity.spinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SUBTV 12 months\n89.99 USD", gridItem(0));
    }

    @Test
    public void productClickShowsCardPartAndPreviousOrBackReturns() throws Exception {
        openCardForm();
        assertEquals(View.VISIBLE, activity.creditLayout.getVisibility());
        assertEquals(View.GONE, activity.productLayout.getVisibility());
        activity.findViewById(R.id.previous_button).performClick();
        assertEquals(View.VISIBLE, activity.productLayout.getVisibility());
        assertEquals(View.GONE, activity.creditLayout.getVisibility());
        openCardForm();
        // Back from the card part returns to the products without finishing; a second back
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.productLayout.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardFormChecksToastAndSendNothing() throws Exception {
        openCardForm();
        confirm("4242424242424242", "", "Ann Lee", "ann@example.com");
        assertEquals("Please enter CVC", ShadowToast.getTextOfLatestToast());
        confirm("4242424242424241", "123", "Ann Lee", "ann@example.com");
        assertEquals("The card number is wrong", ShadowToast.getTextOfLatestToast());
        confirm("4242424242424242", "123", "Ann Lee", "ann@");
        assertEquals("The e-mail address is wrong", ShadowToast.getTextOfLatestToast());
        // Set straight on the field and submitted without confirm(), which would reset the year
        // spinner to this year.
        activity.expiryYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
        activity.findViewById(R.id.confirm_button).performClick();
        assertEquals("The card has expired", ShadowToast.getTextOfLatestToast());
        // None of these checks opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // A two-digit CVC gets past the form's own checks, so a dialog opens, but the card is
        // refused before any order is sent. The toast shows, the dialog is closed, the button is
        // clickable again and the server saw no order.
        confirm("4242424242424242", "12", "Ann Lee", "ann@example.com");
        assertEquals("The card number is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.confimButton.isClickable());
        assertNull(server.lastOrder);
    }

    @Test
    public void validCardPaysAndResultKeysCloseDialogOrScreen() throws Exception {
        openCardForm();
        // Spaces in the number are accepted; the server reports a failure while paid is false.
        confirm("4242 4242 4242 4242", "123", "Ann Lee", "ann@example.com");
        waitFor(() -> resultText().startsWith("The payment failed"));
        Map<String, String> order = server.lastOrder;
        assertEquals("sub-12", order.get("produc_id"));
        assertEquals("plan-sub-12", order.get("plan_id"));
        assertEquals("79.99", order.get("price"));
        assertEquals("EUR", order.get("currency"));
        assertEquals("Ann Lee", order.get("holder_name"));
        assertEquals("ann@example.com", order.get("email"));
        // The order carries a card token rather than the card's details.
        assertTrue(order.get("token").startsWith("tok_"));
        // The confirm button stays unclickable while the result dialog is up.
        assertFalse(activity.confimButton.isClickable());
        pressOk();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.confimButton.isClickable());
        // OK on a failure closes only the dialog.
        assertFalse(activity.isFinishing());

        server.paid = true;
        // Sends the same card details again, now to a server that reports the order as paid.
        activity.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> resultText().startsWith("Renewed"));
        pressOk();
        // OK on a success finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableServerToastsCheckNetwork() throws Exception {
        openCardForm();
        // Loopback port 9, where the test expects no server, so the order request fails.
        ApiClient.baseUrl = "http://localhost:9/";
        confirm("4242424242424242", "123", "Ann Lee", "ann@example.com");
        waitFor(() -> "Please check the network connection".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.confimButton.isClickable());
    }

    @Test
    public void dpadAndNextMoveFocusInOrder() throws Exception {
        openCardForm();
        activity.creditCardEditText.requestFocus();
        // D-pad down moves from the card number to the CVC. Next moves from the name to the
        // e-mail, and up goes back to the name.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(activity.csvEdit.isFocused());
        activity.firstName.requestFocus();
        activity.firstName.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(activity.emailAddress.isFocused());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(activity.firstName.isFocused());
        // Back on the products part, down from the currency spinner moves into the grid.
        activity.onPreviosClick();
        activity.spinner.requestFocus();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(activity.renewGridView.hasFocus());
    }

    @Test
    public void publicAddressIsReadAndCarriedByTheOrder() throws Exception {
        // The activity reads its public address at start; here it comes back as 127.0.0.1.
        waitFor(() -> "127.0.0.1".equals(activity.publicIp));
        openCardForm();
        confirm("4242424242424242", "123", "Ann Lee", "ann@example.com");
        waitFor(() -> server.lastOrder != null);
        assertEquals("127.0.0.1", server.lastOrder.get("ip"));
    }

    @Test
    public void cardNumberCheckWantsLuhnAndFifteenToNineteenDigits() {
        // A 15-digit number that passes Luhn is accepted; a wrong check digit, 14 digits and null
        // are all refused.
        assertTrue(RenewProductActivity.isValidCardNumber("378282246310005"));
        assertFalse(RenewProductActivity.isValidCardNumber("4242424242424241"));
        assertFalse(RenewProductActivity.isValidCardNumber("42424242424242"));
        assertFalse(RenewProductActivity.isValidCardNumber(null));
    }
}
