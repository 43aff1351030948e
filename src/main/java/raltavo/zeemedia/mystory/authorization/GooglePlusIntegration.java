package raltavo.zeemedia.mystory.authorization;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import raltavo.zeemedia.mystory.enums.LoginType;
import raltavo.zeemedia.mystory.interfaces.UserDataInterface;
import raltavo.zeemedia.mystory.models.Social;

import java.util.ArrayList;

/**
 * To authorise user using Google sign-in
 */
public final class GooglePlusIntegration {

    private GooglePlusIntegration() {
        // do nothing
    }

    /**
     * Turns the signed-in Google account into a {@link Social} profile and hands it to the
     * listener, which then sends the sign-in or sign-up request.
     */
    public static void getProfileInformation(UserDataInterface userDataInterface, GoogleSignInAccount account) {
        try {
            if (account == null) {
                userDataInterface.userDataUpdateFailure("Google sign-in failed");
                return;
            }
            Social social = new Social();
            social.setId(account.getId());
            social.setName(account.getDisplayName());
            social.setEmail(account.getEmail());
            // An account without a picture gives an empty link, as the request fields do.
            social.setProfilePic(account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "");
            social.setLoginType(LoginType.GOOGLE);
            userDataInterface.userDataUpdateSuccess(social);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a placeholder contact through the contacts provider, once WRITE_CONTACTS is granted.
     */
    public static void insertDummyContact(Activity activity) {
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // A raw contact with no account, then its name row pointing back at it.
            operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "Dummy contact")
                    .build());
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
