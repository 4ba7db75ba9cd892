// Stand-in for Android-FilePicker's droidninja.filepicker.FilePickerConst (the library is not
// served by the registry): the request code and result key the picker answers with.
package droidninja.filepicker;

public final class FilePickerConst {

    public static final int REQUEST_CODE_DOC = 234;
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";

    private FilePickerConst() {
    }
}
