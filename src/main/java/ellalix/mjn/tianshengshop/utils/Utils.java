/*
 * Picks an image and crops it through system intents, with request codes 0 or 1 for the pick,
 * depending on API level, and 2 for the crop. The calling activity receives each result. getPath
 * turns a picked Uri into a file path. A single lazily created instance is shared, and it holds no
 * state.
 */
package ellalix.mjn.tianshengshop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

/**
 * 选图与裁剪，请求码与ShopInfoAddActivity.onActivityResult一致：0、1为选图，2为裁剪
 */
public class Utils {

    private static Utils instance;

    /**
     * synchronized, so two threads cannot both see null and create separate instances.
     */
    public static synchronized Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public void selectPicture(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //返回的Uri可以直接裁剪
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Request code 0: below KitKat the returned Uri goes to cropping directly.
            activity.startActivityForResult(intent, 0);
        } else {
            //从图库中选图，再按文件路径裁剪
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 1: from KitKat on, the caller resolves the Uri to a file path with
            // getPath before cropping.
            activity.startActivityForResult(intent, 1);
        }
    }

    public void cropPicture(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // Asks for a 150×150 square crop, returned inline in the result intent rather than saved
        // to a file.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 2);
    }

    public String getPath(Context context, Uri uri) {
        // A file: Uri already carries the path; any other Uri is looked up through the content
        // resolver's DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        // Null when the query returns no cursor or no row.
        return path;
    }
}
