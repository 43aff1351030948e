/*
 * Runs table-driven checks of each InputValidations rule against the real form layouts. check
 * inflates a layout once and, for each case, fills every field, clears earlier toasts and applies
 * the rule. It then compares the case's last value with "valid" or with the toast text the rule
 * showed. Within each table, every case passes the earlier rules and fails exactly one, and the
 * final case passes them all, so the order of cases also pins the order in which the rules are
 * checked.
 */
package raltavo.zeemedia.mystory.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Function;

import raltavo.zeemedia.mystory.R;

import static org.junit.Assert.assertEquals;

/** The account forms' rules, on their own layouts: each case answers its first failing rule's toast. */
@RunWith(RobolectricTestRunner.class)
public class InputValidationsTest {

    /**
     * The application context is used both to inflate the forms and for the toasts the rules show.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Fills the fields with each case's values and checks the answer (the case's last value). */
    private void check(int layout, int[] ids, Function<EditText[], Boolean> rule, String[][] cases) {
        // Inflated without a parent, once per table. Each case overwrites every field, so no text
        // carries over from the previous case.
        View form = LayoutInflater.from(context).inflate(layout, null);
        EditText[] fields = new EditText[ids.length];
        for (String[] values : cases) {
            for (int i = 0; i < ids.length; i++) {
                fields[i] = (EditText) form.findViewById(ids[i]);
                fields[i].setText(values[i]);
            }
            // Clearing the toasts means a rule that returns false without showing a toast gives
            // null here and fails the comparison, instead of matching an older message.
            ShadowToast.reset();
            boolean valid = rule.apply(fields);
            // The expected answer sits just past the field values. For example, with the two
            // sign-in fields it is values[2].
            assertEquals(values[ids.length], valid ? "valid" : ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void signInAndSignUpAndEmail() {
        // An email with surrounding spaces gets past the email check and reaches the password
        // check. A 7-character password fails and an 8-character one passes, which fixes the
        // minimum length at 8.
        check(R.layout.fragment_sign_in, new int[]{R.id.userNameEditText, R.id.passwordEditText},
                f -> InputValidations.validateSignIn(context, f[0], f[1]), new String[][]{
                        {"ann@", "secret123", "Please enter a valid email address."},
                        {" ann@example.com ", "", "Please enter your password"},
                        {"ann@example.com", "secret1", "The password must have at least 8 characters."},
                        {"ann@example.com", "secret12", "valid"}});
        // A field of spaces counts as empty for both the email and the mobile number. A 9-digit
        // number is rejected. The name is the same in every case, so no name rule is exercised.
        check(R.layout.fragment_sign_up, new int[]{R.id.nameEditText, R.id.emailEditText, R.id.passwordEditText, R.id.mobileEditText},
                f -> InputValidations.validateSignUp(context, f[0], f[1], f[2], f[3]), new String[][]{
                        {"Ann", "  ", "secret123", "9876543210", "Please enter your e-mail address"},
                        {"Ann", "ann.example.com", "secret123", "9876543210", "Please enter a valid email address."},
                        {"Ann", "ann@example.com", "", "9876543210", "Please enter a password"},
                        {"Ann", "ann@example.com", "1234567", "9876543210", "The password must have at least 8 characters."},
                        {"Ann", "ann@example.com", "secret123", " ", "Please enter your mobile number"},
                        {"Ann", "ann@example.com", "secret123", "987654321", "Please enter a 10 digit mobile number."},
                        {"Ann", "ann@example.com", "secret123", "9876543210", "valid"}});
        // An address without a dotted domain is rejected.
        check(R.layout.fragment_forgot_password, new int[]{R.id.emailEditText},
                f -> InputValidations.validEmailId(context, f[0]), new String[][]{
                        {"ann@example", "Please enter a valid email address."},
                        {"ann@example.com", "valid"}});
    }

    @Test
    public void changePasswordAndProfile() {
        // "short" is entered in both password fields, so the length rule must come before the
        // match rule. Reusing the current password is caught before the mismatch check.
        check(R.layout.fragment_change_password, new int[]{R.id.current_password, R.id.new_password, R.id.confirm_password},
                f -> InputValidations.validateChangePassword(context, f[0], f[1], f[2]), new String[][]{
                        {"oldsecret1", "", "", "Please enter a new password."},
                        {"oldsecret1", "short", "short", "The password must have at least 8 characters."},
                        {"oldsecret1", "newsecret1", "", "Please confirm the new password."},
                        {"oldsecret1", "oldsecret1", "oldsecret1", "The new password must differ from the current one."},
                        {"oldsecret1", "newsecret1", "newsecret2", "The passwords do not match."},
                        {"oldsecret1", "newsecret1", "newsecret1", "valid"}});
        // Ten characters that include letters still fail as "not 10 digits", so the rule checks
        // that the characters are digits, not only the length.
        check(R.layout.fragment_profile, new int[]{R.id.userNameET, R.id.phoneNumberET},
                f -> InputValidations.validateProfile(context, f[0], f[1]), new String[][]{
                        {"Ann", "", "Please enter your mobile number"},
                        {"Ann", "98765abcde", "Please enter a 10 digit mobile number."},
                        {"Ann", "9876543210", "valid"}});
    }
}
