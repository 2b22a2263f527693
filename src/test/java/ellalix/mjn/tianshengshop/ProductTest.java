/*
 * Robolectric tests of scanning and listing goods. frame() draws an EAN-13 barcode into a grey
 * NV21 preview frame, which is passed to the scanner's camera through the shadow preview callback.
 * The goods screen is opened with a barcode extra, as the scanner passes it on, and is checked for
 * lookup, required fields and the two choices in its dialog after listing.
 */
package ellalix.mjn.tianshengshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import ellalix.mjn.qrcode.ScannerActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProductTest extends ShopTestBase {

    /** A preview frame (NV21) of the camera's preview size, holding that EAN-13 barcode, or blank. */
    private static byte[] frame(Camera camera, String barcode) {
        // NV21 holds a full-size luminance plane and then chroma at a quarter of the size, so it
        // needs width×height×3/2 bytes; for 640×480 that is 460800.
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 200);
        if (barcode != null) {
            // The bars take 3/4 of the width and half of the height and are offset by width/8 and
            // height/4, which centres them: at 640×480, a 480×240 block starting at (80, 120).
            // Only the luminance plane is written.
            BitMatrix bars = new EAN13Writer().encode(barcode, BarcodeFormat.EAN_13, size.width * 3 / 4, size.height / 2);
            for (int y = 0; y < bars.getHeight(); y++) {
                for (int x = 0; x < bars.getWidth(); x++) {
                    if (bars.get(x, y)) {
                        frame[(y + size.height / 4) * size.width + x + size.width / 8] = 0;
                    }
                }
            }
        }
        return frame;
    }

    /**
     * Reads the scanner's private camera field by reflection; it is null while the scanner is
     * paused.
     */
    private static Camera cameraOf(ScannerActivity scanner) throws Exception {
        Field camera = ScannerActivity.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(scanner);
    }

    private static Activity product(String barcode) throws Exception {
        logIn();
        return start(ProductManageActivity.class, new Intent().putExtra("result", barcode));
    }

    private static void putOnSale(Activity product, String price, String stock) {
        ((EditText) product.findViewById(R.id.et_product_price)).setText(price);
        ((EditText) product.findViewById(R.id.et_product_number)).setText(stock);
        click(product, R.id.tv_product_on_market);
    }

    /**
     * The dialog appears only after the listing request, so this waits for it before pressing the
     * button and running the click on the looper.
     */
    private static void answer(int button) throws Exception {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFrameWithABarcodeOpensTheGoods() throws Exception {
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        Camera camera = cameraOf(controller.get());
        // A blank frame decodes to nothing, so no screen starts.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        assertNull(nextStarted());

        // Pausing clears the camera field and resuming sets a new camera, so the camera is read
        // again before the next frame.
        controller.pause();
        assertNull(cameraOf(controller.get()));
        controller.resume();
        camera = cameraOf(controller.get());
        // The check digit fits: the weighted sum of the first twelve digits (1,3,1,3…) is 128, and
        // 130 − 128 leaves 2. EAN13Writer rejects a code whose check digit does not match.
        shadowOf(camera).invokePreviewCallback(frame(camera, "6901234567892"));
        Intent goods = nextStarted();
        assertEquals(ProductManageActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("6901234567892", goods.getStringExtra("result"));
    }

    @Test
    public void goodsShowWithTheirPictureAndNeedPriceAndStock() throws Exception {
        // Nothing is found for this barcode, so listing it only shows the data-not-loaded toast.
        Activity unknown = product("6900000000000");
        idleAWhile();
        putOnSale(unknown, "4.5", "20");
        assertEquals("数据没有加载出来", toast());

        Activity product = product("6901234567892");
        ImageView picture = product.findViewById(R.id.iv_product_logo);
        waitUntil(() -> picture.getDrawable() != null);
        assertEquals("康师傅红烧牛肉面", text(product, R.id.tv_product_name));
        assertNotNull(picture.getDrawable());
        // An empty price and an empty stock are each refused with their own toast.
        putOnSale(product, "", "20");
        assertEquals("请输入商品出售价格", toast());
        putOnSale(product, "4.5", "");
        assertEquals("请输入商品库存数量", toast());
    }

    @Test
    public void goodsGoOnSaleThenScanMoreOrGoHome() throws Exception {
        Activity product = product("6901234567892");
        waitUntil(() -> !text(product, R.id.tv_product_name).isEmpty());
        putOnSale(product, "4.5", "20");
        // The positive choice finishes the goods screen, which leads back to scanning.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(product.isFinishing());

        // Without the reset, answer() would find the first, already answered dialog at once
        // instead of waiting for the new one.
        ShadowAlertDialog.reset();
        Activity again = product("6909876543212");
        waitUntil(() -> !text(again, R.id.tv_product_name).isEmpty());
        putOnSale(again, "6", "12");
        answer(DialogInterface.BUTTON_NEGATIVE);
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The negative choice returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
