/*
 * Shared constants: request codes for crop, gallery and camera results, image size limits in
 * pixels, and keys naming models, masks and a stored data version.
 */
package app.image;

public class AppConstants {
    public static final int REQUEST_CODE_CROP = 1001;
    public static final int REQUEST_CODE_GALLERY = 1002;
    public static final int REQUEST_CODE_CAMERA = 1003;

    public static final int DEFAULT_SIZE = 256;
    /**
     * BitmapHelper.extractThumbnail uses this value as both sides of a square thumbnail.
     */
    public static final int THUMBNAIL_SIZE = 256;
    public static final int MAX_IMAGE_SIZE = 1024;

    public static final String MODEL_BBGIRL = "model_bbgirl";
    public static final String MODEL_BBBOY = "model_bbboy";
    public static final String MALE_MODEL = "male_model";
    public static final String FEMALE_MODEL = "female_model";

    public static final String TRIANGLE = "triangle";
    public static final String OLD_MASK = "old_mask";

    public static final String DATA_VERSION_KEY = "data_version_key";
}
