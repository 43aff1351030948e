/*
 * Reports a user data update: the resulting Social on success, or a message on failure.
 */
package raltavo.zeemedia.mystory.interfaces;

import raltavo.zeemedia.mystory.models.Social;

public interface UserDataInterface {

    public void userDataUpdateSuccess(Social social);

    public void userDataUpdateFailure(String message);

}
