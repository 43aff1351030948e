/*
 * Callback delivering the selected image wrapped in an ImageHandlerModel.
 */
package raltavo.zeemedia.mystory.interfaces;

import raltavo.zeemedia.mystory.models.ImageHandlerModel;

public interface OnImageSelectedListener {
    void onImageSelected(ImageHandlerModel imageHandlerModel);
}
