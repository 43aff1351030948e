/*
 * Callback interface that receives a list of Media items for upload.
 */
package raltavo.zeemedia.mystory.multipart;

import raltavo.zeemedia.mystory.models.Media;

import java.util.List;

public interface IUploadMedia {

    void onUpload(List<Media> mediaList);
}
