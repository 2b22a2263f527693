/*
 * Collects the shop's logo image, operator name and shop name, then forwards them to
 * IdentifyCheckActivity together with the phone and password this activity was started with.
 * Tapping the logo opens an ActionSheet. Its choice either starts the camera writing into a fixed
 * file or hands gallery selection to Utils. Every picked image comes back through onActivityResult
 * and is passed to Utils for cropping. The cropped bitmap, arriving under request code 2, is shown
 * and written to a JPEG whose path becomes picPath. next() only proceeds once picPath is set and
 * both text fields are non-empty.
 */
package ellalix.mjn.tianshengshop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import ellalix.mjn.tianshengshop.utils.LogUtils;
import ellalix.mjn.tianshengshop.utils.UIUtils;
import ellalix.mjn.tianshengshop.utils.Utils;
import ellalix.mjn.tianshengshop.view.ActionSheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShopInfoAddActivity extends BaseActivity implements View.OnClickListener,ActionSheet.ActionSheetListener{

    private ImageView profileIV;
    private EditText usernameET;
    private EditText shopnameET;

    /**
     * Request code for the camera capture. onActivityResult compares against it, so it must differ
     * from the codes 0, 1 and 2 handled there.
     */
    private static final int TAKE_PHOTO_WITH_DATA=5002;
    /**
     * Output file handed to the camera. It is set only when the camera option is chosen and read
     * back when that result arrives.
     */
    private File cameraFile;
    /**
     * Absolute path of the saved cropped logo. It stays null until a crop result is written
     * successfully, which is exactly what next() checks.
     */
    private String picPath;
    @Override
    protected void initView() {

        setContentView(R.layout.activity_shop_info_add);
        profileIV= (ImageView) findViewById(R.id.iv_profile);
        usernameET= (EditText) findViewById(R.id.et_username);
        shopnameET= (EditText) findViewById(R.id.et_shop_name);
    }

    @Override
    protected void initData() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        profileIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                next();
                break;
            case R.id.iv_profile:
                showActionSheet();
                break;

        }
    }

    /**
     * The checks run in a fixed order, so only the first missing item is toasted: image, then
     * operator name, then shop name. Trimming means a field holding only spaces counts as empty.
     */
    private void next() {
        LogUtils.d(picPath+"");
        String username=usernameET.getText().toString().trim();
        String shopname=shopnameET.getText().toString().trim();
        if (picPath==null){
            UIUtils.showToastSafe("请上传商铺图片");
        }else if (username==null||username.equals("")){
            UIUtils.showToastSafe("请输入运营人姓名");
        }else if (shopname==null||shopname.equals("")){
            UIUtils.showToastSafe("请输入商店名称");
        }else {
            UIUtils.startActivity(getIdentifyCheckIntent(shopname,username));
        }

    }

    /**
     * "tag" is always "0" here. Phone and password are copied unchanged from the intent that
     * opened this activity, so they are null if the caller didn't supply them.
     */
    private Intent getIdentifyCheckIntent(String shopname,String username) {
        Intent intent=new Intent(UIUtils.getContext(),IdentifyCheckActivity.class);
        intent.putExtra("tag","0");
        intent.putExtra("phone",getIntent().getStringExtra("phone"));
        intent.putExtra("password",getIntent().getStringExtra("password"));
        intent.putExtra("shop_logo",picPath);
        intent.putExtra("shop_name",shopname);
        intent.putExtra("user_name",username);
        return intent;
    }

    public void showActionSheet() {
        // The theme is set right before building the sheet so the ActionSheet picks up the iOS7
        // style.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("现在拍一张", "从相册获取")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The index follows the order given to setOtherButtonTitles: 0 is the camera entry and 1
        // the gallery entry.
        switch (index){
            case 0:
                // The file has a fixed name in the external storage root, so every capture
                // overwrites the previous one.
                cameraFile=new File(Environment.getExternalStorageDirectory(),"temp.jpg");
                // 利用系统自带的相机应用：
                Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile));
                startActivityForResult(intent, TAKE_PHOTO_WITH_DATA);
                break;
            case 1:
                Utils.getInstance().selectPicture(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, leaving picPath as it was.
        if (resultCode==RESULT_OK){
            if (requestCode==TAKE_PHOTO_WITH_DATA){//相机返回
                //直接裁剪
                Utils.getInstance().cropPicture(this, Uri.fromFile(cameraFile));

            }else if (requestCode==0){//相册返回
                Uri selectImage=null;
                if (data!=null){
                    selectImage=data.getData();
                    //裁剪返回的图片
                    Utils.getInstance().cropPicture(this, selectImage);
                }
            }else if (requestCode==1){//按文件路径取图后裁剪
                // The returned Uri is first turned into a filesystem path, and cropping is then
                // fed a file Uri built from that path.
                if (data!=null){
                    Uri fileUri=data.getData();
                    String thePath=Utils.getInstance().getPath(this, fileUri);
                    Utils.getInstance().cropPicture(this, Uri.fromFile(new File(thePath)));
                }
            }else if (requestCode==2){//显示并保存返回的图片
                if (data!=null){
                    // The crop result arrives as a Bitmap parcelable under the "data" extra. It is
                    // displayed before saving, so the image shows even if writing fails.
                    Bitmap bitmap=data.getParcelableExtra("data");
                    profileIV.setImageBitmap(bitmap);
                    File dir =new File(Environment.getExternalStorageDirectory().getPath()+"/kuaishandaojia/shopclient"+"/"+"catch/"
                        );
                    if (!dir.exists()){
                        dir.mkdirs();
                    }
                    // Always the same temp.jpg in the catch directory, so a new crop replaces the
                    // old file and picPath keeps pointing at one name.
                    File file=new File(dir.getAbsolutePath()+"/temp.jpg");
                    try {
                        FileOutputStream fileOutputStream=new FileOutputStream(file);
                        // picPath is only updated when compress reports success; quality 100 is
                        // the highest JPEG setting.
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)){
                            picPath=file.getAbsolutePath();
                        }
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
