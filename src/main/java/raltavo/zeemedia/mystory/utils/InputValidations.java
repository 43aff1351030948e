/*
 * Checks form fields before they are submitted. Each validator reads the field text, tests its
 * rules in a fixed order, shows a toast for the first rule that fails, and returns true only when
 * all pass. Emails, names and mobile numbers are trimmed, passwords are not, and fields that held
 * only spaces are cleared. Several messages come from the field's tag, so those fields need a tag
 * set; a null tag makes toString throw.
 */
package raltavo.zeemedia.mystory.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Patterns;
import android.widget.EditText;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomToast;

import java.util.ArrayList;

public final class InputValidations {

    /*  Signup form validations */
    public static boolean validateSignUp(Context context, EditText mEditText_name, EditText mEditText_email,
                                         EditText mEditText_password, EditText mEditText_mobileno) {
        boolean validForm = false;
        String mName = mEditText_name.getText().toString().trim();
        String mEmail = mEditText_email.getText().toString().trim();
        // Not trimmed, so spaces count toward the length: seven letters and one space pass the
        // 8-character check.
        String mPassword = mEditText_password.getText().toString();
        String mMobileNo = mEditText_mobileno.getText().toString().trim();

        // A name of only spaces trims to empty; the field is cleared and its tag text is shown.
        if (mName.isEmpty()) {
            mEditText_name.setText("");
            CustomToast.displayToast(context, mEditText_name.getTag().toString());
        } else if (mEmail.isEmpty()) {
            mEditText_email.setText("");
            CustomToast.displayToast(context, mEditText_email.getTag().toString());
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mEmail).matches()) {  // Valid email
            CustomToast.displayToast(context, context.getString(R.string.email_invalid_toast));
        } else if (mPassword.isEmpty()) {
            CustomToast.displayToast(context, mEditText_password.getTag().toString());
        } else if (mPassword.length() < 8) {
            CustomToast.displayToast(context, context.getString(R.string.password_invalid_toast));
        } else if (mMobileNo.isEmpty()) {
            mEditText_mobileno.setText("");
            CustomToast.displayToast(context, mEditText_mobileno.getTag().toString());
        } else if (!(Patterns.PHONE.matcher(mMobileNo).matches() && mMobileNo.length() == 10)) {
            CustomToast.displayToast(context, context.getString(R.string.mobile_invalid_toast));
        } else {
            validForm = true;
        }
        return validForm;
    }

    /*  Login form validations */
    public static boolean validateSignIn(Context context, EditText mEditText_userEmail, EditText mEditText_password) {
        boolean validForm = false;
        String mEmail = mEditText_userEmail.getText().toString().trim();
        String mPassword = mEditText_password.getText().toString();

        // Same order as sign-up for these two fields: emptiness, email format, then password
        // presence and the 8-character minimum.
        if (mEmail.isEmpty()) {
            mEditText_userEmail.setText("");
            CustomToast.displayToast(context, mEditText_userEmail.getTag().toString());
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mEmail).matches()) {  // Valid email
            CustomToast.displayToast(context, context.getString(R.string.email_invalid_toast));
        } else if (mPassword.isEmpty()) {
            CustomToast.displayToast(context, mEditText_password.getTag().toString());
        } else if (mPassword.length() < 8) {
            CustomToast.displayToast(context, context.getString(R.string.password_invalid_toast));
        } else {
            validForm = true;
        }
        return validForm;
    }

    /*  Media form validations */
    public static boolean validateMedia(Context context, EditText mEditText_description,
                                        ArrayList<Bitmap> filePath, double latitude, double longitude) {
        boolean validForm = false;
        // The result here is discarded; this call only trims the description text in place, and
        // the third branch calls it again for the check.
        validateTextfields(mEditText_description);
        // A null list skips the media check entirely; only a non-null empty list is rejected.
        if (filePath != null && filePath.size() == 0) {
            CustomToast.displayToast(context, context.getString(R.string.media_error_toast));
        } else if (latitude == 0 && longitude == 0) {
            CustomToast.displayToast(context, context.getString(R.string.location_is_mandatory));
        } else if (validateTextfields(mEditText_description)) {
            mEditText_description.setText("");
            CustomToast.displayToast(context, context.getString(R.string.description_error_toast));
        } else {
            validForm = true;
        }
        return validForm;
    }

    /*  Input validation */
    public static boolean validateTextfields(EditText description) {
        boolean value;
        String input_description = description.getText().toString().trim();
        if (input_description.isEmpty()) {
            description.setText("");
            value = true;
        } else {
            description.setText(input_description);
            description.setSelection(description.getText().length());
            value = false;
        }
        return value;
    }

    public static boolean validateChangePassword(Context context, EditText currentPassword, EditText newPassword, EditText confirmPassword) {
        boolean validform = false;
        String newpassword = newPassword.getText().toString();
        String oldpassword = currentPassword.getText().toString();
        String confirmpassword = confirmPassword.getText().toString();
        // The current password is only checked for presence, not for length.
        if (oldpassword.isEmpty()) {
            CustomToast.displayToast(context, context.getString(R.string.current_password_error_toast));
        } else if (newpassword.isEmpty()) {
            CustomToast.displayToast(context, context.getString(R.string.new_password_is_empty));
        } else if (newpassword.length() < 8) {
            CustomToast.displayToast(context, context.getString(R.string.password_invalid_toast));
        } else if (confirmpassword.isEmpty()) {
            CustomToast.displayToast(context, context.getString(R.string.confirm_password_is_empty));
        } else if (newpassword.equals(oldpassword)) {
            CustomToast.displayToast(context, context.getString(R.string.current_password_different_error_toast));
        } else if (!newpassword.equals(confirmpassword)) {
            CustomToast.displayToast(context, context.getString(R.string.confirm_password_error_toast));
        } else {
            validform = true;
        }
        return validform;
    }

    /**
     * Applies the same rules as the name and mobile steps of sign-up, without email or password.
     */
    public static boolean validateProfile(Context context, EditText mEditTextUserName, EditText mEditTextMobileNumber) {
        boolean validateValue = false;
        String userName = mEditTextUserName.getText().toString().trim();
        String mobileNumber = mEditTextMobileNumber.getText().toString().trim();
        if (userName.isEmpty()) {
            mEditTextUserName.setText("");
            CustomToast.displayToast(context, mEditTextUserName.getTag().toString());

        } else if (mobileNumber.isEmpty()) {
            mEditTextMobileNumber.setText("");
            CustomToast.displayToast(context, mEditTextMobileNumber.getTag().toString());
        } else if (!(Patterns.PHONE.matcher(mobileNumber).matches() && mobileNumber.length() == 10)) {
            CustomToast.displayToast(context, context.getString(R.string.mobile_invalid_toast));
        } else {
            validateValue = true;
        }
        return validateValue;
    }

    /**
     * Applies only the email steps of sign-in, for forms with a single email field.
     */
    public static boolean validEmailId(Context context, EditText mEditText_email) {
        boolean validForm = false;
        String mEmail = mEditText_email.getText().toString().trim();
        if (mEmail.isEmpty()) {
            mEditText_email.setText("");
            CustomToast.displayToast(context, mEditText_email.getTag().toString());
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mEmail).matches()) {  // Valid email
            CustomToast.displayToast(context, context.getString(R.string.email_invalid_toast));
        } else {
            validForm = true;
        }
        return validForm;
    }

}
