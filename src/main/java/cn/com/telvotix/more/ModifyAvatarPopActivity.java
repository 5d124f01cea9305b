/*
 * A bottom-anchored picker that produces a cropped avatar image for the screen that started it.
 * The user either takes a photo with the camera, which writes to a cache file, or picks an image
 * through the system content chooser. Either result goes to a crop step built with 200 and 200 as
 * its size arguments, and that step writes into a fixed temp file whose Uri is returned to the
 * caller with RESULT_OK. The temp Uri is prepared in onCreate only when external storage is
 * mounted, and the three request codes route each step in onActivityResult.
 */
package cn.com.telvotix.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.util.Util;

import java.io.File;

/**
 * 头像修改
 * 
 * 
 */
public class ModifyAvatarPopActivity extends Activity implements View.OnClickListener {
    private TextView takePhotoBtn = null;// 拍照
    private TextView lookPhotoBtn = null;// 查看照片
    /**
     * Request codes for startActivityForResult; onActivityResult matches each returning step
     * against one of them.
     */
    private final int CAMERA_PHOTO = 2;// 相机拍照
    private final int SDC_PHOTO = 3;// 本地图库获取照片
    private final int CROP = 4;// 裁切图片

    /**
     * Set only when the camera is launched; the camera writes its photo here, and this Uri becomes
     * the crop input when CAMERA_PHOTO returns.
     */
    private Uri outUri = null;// 拍照保存路径
    /**
     * Target file of the crop step; assigned in onCreate and left null when external storage is
     * not mounted.
     */
    private Uri resUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.modify_avatar_popwindow);

        // Full width and content height, pinned to the bottom of the screen so the activity sits
        // like a bottom sheet.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        takePhotoBtn = (TextView) findViewById(R.id.takePhotoBtn);
        lookPhotoBtn = (TextView) findViewById(R.id.lookPhotoBtn);
        takePhotoBtn.setOnClickListener(this);
        lookPhotoBtn.setOnClickListener(this);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(GlobalVariable.imgCacheDir);
            if (!dir.exists())
                dir.mkdirs();
            String tempPath = GlobalVariable.imgCacheDir + "buycar_person_avatar_temp.jpg";
            File temp = new File(tempPath);
            resUri = Uri.fromFile(temp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.takePhotoBtn:
            // The camera path needs mounted storage because the photo goes to a file in the cache
            // directory; the gallery path has no such check.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                initTakePhoto();
            } else {
                Toast.makeText(this, "没有sdcard!", Toast.LENGTH_SHORT).show();
            }

            break;
        case R.id.lookPhotoBtn:
            Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
            getImage.addCategory(Intent.CATEGORY_OPENABLE);
            getImage.setType("image/*");
            startActivityForResult(getImage, SDC_PHOTO);
            break;

        }
    }

    /**
     * 调用系统照相机
     */
    public void initTakePhoto() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File fileDir = ((GlobalVariable) getApplication()).getImgCacheDir();
        // The cache directory is created if absent before the camera is pointed at a file inside
        // it.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // The file name is fixed, so each capture overwrites the previous one.
        String path = GlobalVariable.imgCacheDir + "person_avatar.jpg";
        File file = new File(path);
        outUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        startActivityForResult(intent, CAMERA_PHOTO);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (CAMERA_PHOTO == requestCode && resultCode == Activity.RESULT_OK) {
            // The camera wrote straight to outUri, so data is not read here and outUri is cropped
            // into resUri.
            startPhotoCrop(outUri, resUri);
        } else if (SDC_PHOTO == requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri originalUri = data.getData();
                // The chooser returns a content Uri; Util.getPhotoPath turns it into a file path
                // so a file Uri can be handed to the crop step.
                Uri uri = Uri.fromFile(new File(Util.getPhotoPath(this, originalUri)));
                startPhotoCrop(uri, resUri);
            }
        } else if (CROP == requestCode && resultCode == Activity.RESULT_OK) {
            // The result is passed back only when the crop returns non-null data; the caller reads
            // the image from resUri, not from the crop's own data.
            if (data != null) {
                Intent intent = new Intent();
                intent.setData(resUri);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    private void startPhotoCrop(Uri uri, Uri resultUri) {
        Intent intent = Util.getCropImageIntent(uri, 200, 200, resultUri);
        startActivityForResult(intent, CROP);
    }
}
