// Stand-in for Android-FilePicker's droidninja.filepicker.FilePickerBuilder (not served): pickFile
// opens the stand-in FilePickerActivity, which lets Android's document chooser
// (ACTION_GET_CONTENT) pick the file and answers the calling activity as the library does:
// request code FilePickerConst.REQUEST_CODE_DOC, file paths under KEY_SELECTED_DOCS.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

public class FilePickerBuilder {

    private int maxCount = 1;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public void pickFile(Activity context) {
        Intent intent = new Intent(context, FilePickerActivity.class)
                .putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        context.startActivityForResult(intent, FilePickerConst.REQUEST_CODE_DOC);
    }
}
