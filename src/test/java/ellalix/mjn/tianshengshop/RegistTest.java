/*
 * Robolectric tests of shop registration, step by step. RegistActivity checks the phone, sends a
 * code and checks the passwords, then passes the phone and the hashed password on to
 * ShopInfoAddActivity. That screen takes a shop picture from the camera or the album through a
 * crop step and passes it on to IdentifyCheckActivity, which submits the shop and leaves the
 * account waiting for review. sentCode reads the code the screen wrote to the log, and
 * MediaProvider answers the media store queries that the picture step makes. Each step is started
 * directly with the extras that the step before it passes on.
 */
package ellalix.mjn.tianshengshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ellalix.mjn.tianshengshop.utils.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class RegistTest extends ShopTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes the last word of the last log line under the tag SMSSDK that contains the phone; a
     * line ending in " 1234" gives "1234". It returns null when no line matches.
     */
    private static String sentCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.contains(phone)) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    @Test
    public void phoneChecksBeforeSendingACode() throws Exception {
        Activity regist = start(RegistActivity.class);
        // Seven digits are refused, and so are eleven digits starting with 2.
        type(regist, R.id.et_phone, "1380013");
        click(regist, R.id.tv_get_verify_code);
        assertEquals("请输入正确的手机格式", toast());
        type(regist, R.id.et_phone, "23800138000");
        click(regist, R.id.tv_get_verify_code);
        assertEquals("请输入正确的手机格式", toast());
        type(regist, R.id.et_phone, "13800138000");
        // This number is already registered in the sample data, and the answer arrives as a toast
        // after a request.
        click(regist, R.id.tv_get_verify_code);
        expectToast("账号已经注册，请勿重复注册");

        type(regist, R.id.et_phone, "13912345678");
        click(regist, R.id.tv_get_verify_code);
        expectToast("验证码已发送，请查收");
        // The sent code has four characters, and the button now shows a countdown such as "59s".
        assertEquals(4, sentCode("13912345678").length());
        assertTrue(text(regist, R.id.tv_get_verify_code).matches("\\d+s"));
    }

    @Test
    public void passwordChecks() {
        Activity regist = start(RegistActivity.class);
        // In each case every earlier field is valid and one field is wrong, which fixes the order
        // of the checks: code, password, confirmation, length of 6 to 20, match.
        String[][] cases = {{"", "abcdef", "abcdef", "请输入验证码"}, {"1234", "", "abcdef", "密码不能为空"},
                {"1234", "abcdef", "", "请确认密码"}, {"1234", "abc", "abc", "密码长度在6-20位之间"},
                {"1234", "abcdef", "abcdeg", "两次输入的密码不一致"}};
        for (String[] c : cases) {
            type(regist, R.id.et_verify_code, c[0]);
            type(regist, R.id.et_password, c[1]);
            type(regist, R.id.et_verify_password, c[2]);
            click(regist, R.id.tv_next);
            assertEquals(c[3], toast());
        }
    }

    @Test
    public void onlyTheSentCodeOpensTheShopInfoStep() throws Exception {
        Activity regist = start(RegistActivity.class);
        type(regist, R.id.et_phone, "13912345678");
        click(regist, R.id.tv_get_verify_code);
        expectToast("验证码已发送，请查收");
        String code = sentCode("13912345678");
        type(regist, R.id.et_password, "abcdef");
        type(regist, R.id.et_verify_password, "abcdef");
        // Picks a code that surely differs from the sent one: "0000", or "0001" when "0000" was
        // sent.
        type(regist, R.id.et_verify_code, code.equals("0000") ? "0001" : "0000");
        click(regist, R.id.tv_next);
        assertEquals("验证码不正确", toast());
        type(regist, R.id.et_verify_code, code);
        click(regist, R.id.tv_next);
        Intent next = nextStarted();
        assertEquals(ShopInfoAddActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13912345678", next.getStringExtra("phone"));
        // Only the MD5 hash of the typed password is passed to the next step.
        assertEquals(MD5Utils.md5("abcdef"), next.getStringExtra("password"));
    }

    /**
     * Opens the action sheet from the picture view, runs pending fragment transactions so that the
     * "actionSheet" fragment exists, and presses the option whose text equals the title in the
     * sheet's second child. It returns the next activity started for a result, or null when no
     * option matched.
     */
    private static ShadowActivity.IntentForResult choose(FragmentActivity activity, String title) {
        activity.findViewById(R.id.iv_profile).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        ViewGroup panel = (ViewGroup) ((ViewGroup) activity.getSupportFragmentManager()
                .findFragmentByTag("actionSheet").getView()).getChildAt(1);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (((TextView) panel.getChildAt(i)).getText().equals(title)) {
                panel.getChildAt(i).performClick();
            }
        }
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The device's media store, as far as the picker and the camera intent use it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Returns a file URI for the path given as arg under EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns one row whose single value is a path built from the URI's last segment:
            // …/media/7 gives /sdcard/DCIM/7.jpg. MatrixCursor rejects the row unless the
            // projection has exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void shopPictureFromCameraOrAlbumIsCroppedAndKept() throws Exception {
        // Registered under MediaStore.AUTHORITY, so the screen's media store queries reach
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Intent intent = new Intent().putExtra("phone", "13912345678").putExtra("password", MD5Utils.md5("abcdef"));
        ShopInfoAddActivity shopInfo = start(ShopInfoAddActivity.class, intent);
        // Going on without a picture is refused first.
        click(shopInfo, R.id.tv_next);
        assertEquals("请上传商铺图片", toast());

        ShadowActivity.IntentForResult camera = choose(shopInfo, "现在拍一张");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera returns no data; the crop request then reads temp.jpg in external storage.
        shadowOf(shopInfo).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(shopInfo).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")), crop.intent.getData());

        ShadowActivity.IntentForResult album = choose(shopInfo, "从相册获取");
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // An album pick is resolved through MediaProvider.query to a file path before it is
        // cropped.
        shadowOf(shopInfo).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop = shadowOf(shopInfo).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(new File("/sdcard/DCIM/7.jpg")), crop.intent.getData());

        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // The crop's "data" bitmap must be the very bitmap then shown in iv_profile.
        shadowOf(shopInfo).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals(cropped, ((BitmapDrawable) ((ImageView) shopInfo.findViewById(R.id.iv_profile)).getDrawable()).getBitmap());
        // After the picture, the operator's name and then the shop name are required, in that
        // order.
        click(shopInfo, R.id.tv_next);
        assertEquals("请输入运营人姓名", toast());
        type(shopInfo, R.id.et_username, "李四");
        click(shopInfo, R.id.tv_next);
        assertEquals("请输入商店名称", toast());
        type(shopInfo, R.id.et_shop_name, "四海超市");
        click(shopInfo, R.id.tv_next);
        Intent next = nextStarted();
        assertEquals(IdentifyCheckActivity.class.getName(), next.getComponent().getClassName());
        // The picture is passed on as the path of a non-empty file.
        assertTrue(new File(next.getStringExtra("shop_logo")).length() > 0);
        assertEquals("13912345678", next.getStringExtra("phone"));
    }

    @Test
    public void identityStepRegistersAShopThatAwaitsReview() throws Exception {
        // A small non-empty temporary file stands in as the shop logo that the previous step would
        // have written.
        File logo = File.createTempFile("logo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        Intent intent = new Intent().putExtra("tag", "0").putExtra("phone", "13912345678")
                .putExtra("password", MD5Utils.md5("abcdef")).putExtra("shop_logo", logo.getPath())
                .putExtra("shop_name", "四海超市").putExtra("user_name", "李四");
        Activity identify = start(IdentifyCheckActivity.class, intent);
        click(identify, R.id.tv_next);
        assertEquals("请输入身份证号码", toast());
        type(identify, R.id.et_id_card, "370211199001011234");
        click(identify, R.id.tv_next);
        // Submitting finishes this screen and opens login; the wait covers the request.
        waitUntil(identify::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The phone now belongs to an account under review: registering it again and logging in
        // both show the review toast, and login stays open.
        Activity regist = start(RegistActivity.class);
        type(regist, R.id.et_phone, "13912345678");
        click(regist, R.id.tv_get_verify_code);
        expectToast("账号正在审核，请耐心等待");

        Activity login = start(LoginActivity.class);
        type(login, R.id.et_phone, "13912345678");
        type(login, R.id.et_password, "abcdef");
        click(login, R.id.tv_login);
        expectToast("账号正在审核，请耐心等待");
        assertTrue(!login.isFinishing());
    }
}
