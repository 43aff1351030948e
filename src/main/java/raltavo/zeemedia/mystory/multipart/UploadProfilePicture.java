/*
 * Uploads one image file as the user's profile picture on a background thread, then applies the
 * server's reply on the UI thread. onPreExecute shows a progress dialog, and doInBackground posts
 * the file as a multipart body and turns the outcome into a string. onPostExecute dismisses the
 * dialog, parses that string, stores the returned picture URL on the user record and puts a new
 * feeds screen into the container. HTTP and I/O failures become the result string instead of being
 * thrown.
 */
package raltavo.zeemedia.mystory.multipart;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.AsyncTask;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.customviews.DialogBuilder;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.fragments.FeedsTabLayout;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.models.response.MediaFiles;
import raltavo.zeemedia.mystory.models.response.MultipartResponse;
import raltavo.zeemedia.mystory.models.response.User;
import raltavo.zeemedia.mystory.utils.StorageManager;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UploadProfilePicture extends AsyncTask<Void, Integer, String> {

    private final String filepath;
    private Context context;
    private User user;
    private FragmentManager fragmentManager;
    /**
     * Set from the entity's length before the request runs. The progress listener divides by it.
     */
    private long totalSize = 0;
    /**
     * Created in onPreExecute and dismissed in onPostExecute.
     */
    private Dialog progressDialog = null;

    public UploadProfilePicture(Context context, User user, String filepath,FragmentManager fragmentManager) {
        this.context = context;
        this.filepath = filepath;
        this.user = user;
        this.fragmentManager=fragmentManager;
    }


    @Override
    protected void onPreExecute() {
        try {
            progressDialog = DialogBuilder.getDialogBuilderInstance().progressDialog(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected String doInBackground(Void... params) {
        return uploadFile();
    }

    @SuppressWarnings("deprecation")
    private String uploadFile() {
        String responseString = null;

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(context.getString(R.string.url_upload_file));
        httppost.addHeader(context.getString(R.string.header_guid_key), StorageManager.getUserId(context));

        try {
          AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {

              @Override
                public void transferred(long bytesWritten) {
                    // For example, 50,000 bytes written out of 200,000 gives 25.
                    publishProgress((int) ((bytesWritten / (float) totalSize) * 100));
                }
            });

            // Sends the file as the part named by the image resource string.
            File sourceFile = new File(filepath);entity.addPart(context.getString(R.string.image), new FileBody(sourceFile));

            // Has to be read before execute, so that the listener's divisor is set when bytes
            // start flowing.
            totalSize = entity.getContentLength();
            httppost.setEntity(entity);

            // Making server call
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity httpEntity = response.getEntity();

            // Any status other than 200 becomes the error text with the code added, such as the
            // message followed by 404.
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                // Server response
                responseString = EntityUtils.toString(httpEntity);
            } else {
                responseString = context.getString(R.string.error_occured_http_status_code) + statusCode;
            }

        } catch (ClientProtocolException protocolException) {
            // The exception's text becomes the result and is later shown as a toast if it does not
            // parse.
            responseString = protocolException.toString();
        } catch (IOException exc) {
            responseString = exc.toString();
        } finally {
            // Shuts down the connection manager whether the call succeeded or failed.
            httpclient.getConnectionManager().shutdown();
        }

        return responseString;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            DialogBuilder.getDialogBuilderInstance().dismissDialog(progressDialog);
            // For a null or empty result, only the dialog dismissal above takes effect.
            if (result != null && !result.isEmpty()) {
                MultipartResponse multipartResponse = JsonHelper.parseJson(result, MultipartResponse.class);
                if (multipartResponse != null) {
                    if (multipartResponse.isStatus()) {
                        // The URL of the first returned file becomes the new picture, and it is
                        // saved to the database on the next line.
                        user.setProfilePic(multipartResponse.getMediaFilesList().get(0).url);
						UserDAO.getInstance().updateRecords(DataBaseContext.getDBObject(1), user);
                        CustomToast.displayToast(context, multipartResponse.getMessage());

                    } else {
                        CustomToast.displayToast(context, multipartResponse.getMessage());
                    }
                    // The container is replaced with a fresh feeds screen whether the status was
                    // true or false.
                    FeedsTabLayout feedsTabLayout=new FeedsTabLayout();
                    fragmentManager.beginTransaction().replace(R.id.container,feedsTabLayout).commit();

                } else {
                    // Not a reply of the server: the error text that uploadFile made.
                    CustomToast.displayToast(context, result);
                }

            }
        } catch (Exception e) {
            // Any failure while applying the result is printed. The dialog was already dismissed
            // first.
            e.printStackTrace();
        }
    }





}
