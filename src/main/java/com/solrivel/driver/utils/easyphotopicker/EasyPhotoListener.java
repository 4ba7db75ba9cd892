package com.solrivel.driver.utils.easyphotopicker;

import java.io.File;
import java.util.List;

/**
 * What EasyPhotoPicker.handleActivityResult reports: the picked photos, a cancelled pick or an
 * error. type is the value the pick was opened with.
 */
public interface EasyPhotoListener {

    void onImagesPicked(List<File> photos, EasyPhotoPicker.ImageSource source, int type);

    void onImageSourceCanceled(EasyPhotoPicker.ImageSource source, int type);

    void onError(Exception e, EasyPhotoPicker.ImageSource source, int type);
}
