/*
 * Reports upload progress as an int percentage together with the ProgressDialog to update.
 */
package raltavo.zeemedia.mystory.interfaces;

import android.app.ProgressDialog;

public interface MediaUploadProgressInterface
{
    void uploadMediaProgress(int percentage, ProgressDialog progressDialog);
}
