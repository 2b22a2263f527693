/*
 * Shows the rear camera preview on a SurfaceView and decodes each preview frame with ZXing until
 * one holds a code, then opens ProductManageActivity with the decoded text as the "result" extra.
 * The camera is held only between onResume and onPause, while the surface has its own lifecycle.
 * Preview starts from whichever of onResume or surfaceCreated runs second, with hasSurface and a
 * non-null camera as the handshake between them. previewSize is read once per open and describes
 * every frame the callback receives.
 */
package ellalix.mjn.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import ellalix.mjn.tianshengshop.BaseActivity;
import ellalix.mjn.tianshengshop.ProductManageActivity;
import ellalix.mjn.tianshengshop.R;
import ellalix.mjn.tianshengshop.utils.UIUtils;

import java.io.IOException;

/**
 * 扫描商品条码：用后置摄像头预览，识别到条码后进入商品管理界面
 */
public class ScannerActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceHolder surfaceHolder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume starts the preview at once
     * only while this is true.
     */
    private boolean hasSurface;
    private Camera camera;
    private Camera.Size previewSize;
    /**
     * One reader serves every frame; the finally block resets it so nothing from one decode
     * attempt carries into the next.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scanner);
        findViewById(R.id.iv_back).setOnClickListener(this);
        surfaceHolder = ((SurfaceView) findViewById(R.id.sv_preview)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        //只在界面可见时占用摄像头，回到本界面时重新扫描
        camera = Camera.open();
        // Frames are decoded with these dimensions, so the size must come from the same camera
        // that delivers the frames.
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is cleared before release so no frame arrives for a released camera; camera
        // is then nulled so surfaceCreated will not start a preview on it.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // Camera is null while paused: the surface may be created before onResume opens the
        // camera, and then onResume starts the preview instead.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The whole frame is the luminance source: the first width × height bytes are read as
        // brightness, so a 640×480 preview uses 307,200 bytes of each frame.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Further frames are stopped so one scan opens the product screen only once; onResume
            // registers the callback again when the user returns.
            camera.setPreviewCallback(null);
            Intent intent = new Intent(UIUtils.getContext(), ProductManageActivity.class);
            intent.putExtra("result", result.getText());
            UIUtils.startActivity(intent);
        } catch (NotFoundException e) {
            //这一帧没有条码，等待下一帧
        } finally {
            reader.reset();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
