/*
 * Tests the profile screen and the child screens it opens for a result: the avatar panel with its
 * gallery, camera and crop steps, the nickname editor, the gender popup and the city pick. Each
 * flow taps a row through tap, which checks the request code, then builds the child activity
 * directly, drives it, and hands its result code and intent back with receiveResult. The profile
 * then sends one request and updates the stored value. MediaScanner is a content provider stub
 * that the camera test registers under the MediaStore authority so that the camera intent gets a
 * content Uri.
 */
package cn.com.telvotix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.Waits;
import cn.com.telvotix.beans.CityBean;
import cn.com.telvotix.login.MotifyPhoneActivity;
import cn.com.telvotix.login.MotifyPswActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest extends MoreTestBase {

    private PersonalInfoActivity open() {
        return Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
    }

    /** Taps the row and hands the screen it opened the given result. */
    private IntentForResult tap(PersonalInfoActivity info, int row, int requestCode) {
        info.findViewById(row).performClick();
        IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        // Request codes are 1 for the avatar, 2 for the nickname and 3 for the gender. The city
        // result arrives with code 4 through a direct onActivityResult call.
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void profileShowsAvatarNicknameAndGender() throws Exception {
        gv.setAvatar(image("/img/me.png"));
        gv.setNickname("小王");
        // Gender "2" is shown as 女. After the gender is cleared to null, a freshly opened screen
        // falls back to 男.
        gv.setGender("2");
        final PersonalInfoActivity info = open();
        assertEquals("小王", text(info, R.id.nickNameTv));
        assertEquals("女", text(info, R.id.genderTv));
        // The avatar view becomes visible only once the image has loaded, hence the wait.
        Waits.until(() -> info.findViewById(R.id.avatar).getVisibility() == View.VISIBLE);
        gv.setGender(null);
        assertEquals("男", text(open(), R.id.genderTv));
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        // External storage must be mounted here, because the camera test shows that the panel
        // refuses to start when it is removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final PersonalInfoActivity info = open();
        IntentForResult pop = tap(info, R.id.modifyAvatarBtn, 1);
        assertEquals(ModifyAvatarPopActivity.class.getName(), pop.intent.getComponent().getClassName());

        // The panel is built without pop.intent because the gallery flow needs no extras from the
        // profile.
        ModifyAvatarPopActivity panel = Robolectric.buildActivity(ModifyAvatarPopActivity.class).setup().get();
        panel.findViewById(R.id.lookPhotoBtn).performClick();
        IntentForResult gallery = shadowOf(panel).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        Uri photo = Uri.fromFile(new File(gv.getFilesDir(), "photo.jpg"));
        // A gallery result carrying a data Uri leads straight to a crop of that same Uri. The crop
        // is 200 pixels wide and writes to buycar_person_avatar_temp.jpg in imgCacheDir.
        shadowOf(panel).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        IntentForResult crop = shadowOf(panel).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(GlobalVariable.imgCacheDir + "buycar_person_avatar_temp.jpg", cropped.getPath());
        // a crop without data keeps the panel open
        shadowOf(panel).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertFalse(panel.isFinishing());
        // The cropped file is written here so that the next crop result, which carries an empty
        // but non-null Intent, finds a file. The panel then finishes with RESULT_OK.
        FileOutputStream out = new FileOutputStream(cropped.getPath());
        out.write("jpeg".getBytes("UTF-8"));
        out.close();
        shadowOf(panel).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertTrue(panel.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(panel).getResultCode());

        // The panel's result intent is given to the profile, which uploads the cropped file. The
        // request has a field named avatar and the temp file name, and the URL in the answer is
        // stored as the new avatar.
        final String url = image("/img/new.png");
        backend.answer(gv.getModifyAvatarAPI(), ok("{\"avatar\":\"" + url + "\"}"));
        shadowOf(info).receiveResult(pop.intent, Activity.RESULT_OK, shadowOf(panel).getResultIntent());
        Waits.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(url, gv.getAvatar());
        String upload = nextRequest();
        assertTrue(upload, upload.startsWith("/api/users/avatar ") && upload.contains("name=\"avatar\"")
                && upload.contains("buycar_person_avatar_temp.jpg"));
        Waits.until(() -> info.findViewById(R.id.avatar).getVisibility() == View.VISIBLE);
    }

    /** The system media scanner, which the platform asks for a content Uri of a camera's output file. */
    public static class MediaScanner extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/scanned" + arg));
            return out;
        }
        /**
         * The remaining methods do nothing. onCreate returns true so the provider is created, and
         * the others return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraPhotoIsCroppedAndNeedsStorage() {
        // The stub must be registered before the panel takes a photo, because the camera intent's
        // output Uri comes from it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ModifyAvatarPopActivity panel = Robolectric.buildActivity(ModifyAvatarPopActivity.class).setup().get();
        panel.findViewById(R.id.takePhotoBtn).performClick();
        IntentForResult camera = shadowOf(panel).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The shot file is person_avatar.jpg in imgCacheDir, and EXTRA_OUTPUT is the stub's
        // content Uri for it.
        String shot = GlobalVariable.imgCacheDir + "person_avatar.jpg";
        assertEquals("/scanned" + shot, ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The camera returns no data, so the crop is started on the file Uri of the shot itself.
        shadowOf(panel).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(new File(shot)), shadowOf(panel).getNextStartedActivityForResult().intent.getData());

        // With storage removed, the camera button shows the 没有sdcard! toast and starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        panel.findViewById(R.id.takePhotoBtn).performClick();
        assertEquals("没有sdcard!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(panel).getNextStartedActivityForResult());
    }

    /**
     * Builds the editor, types the name and taps confirm. It returns at once, so each caller waits
     * for the outcome it expects.
     */
    private ModifyNickActivity nick(String name) {
        ModifyNickActivity nick = Robolectric.buildActivity(ModifyNickActivity.class).setup().get();
        ((EditText) nick.findViewById(R.id.nickNameEt)).setText(name);
        nick.findViewById(R.id.comfirmBtn).performClick();
        return nick;
    }

    @Test
    public void nicknameIsChangedAndTheProfileRefreshes() throws Exception {
        backend.answer(gv.getModifyNickNameAPI(), ok("{}"));
        PersonalInfoActivity info = open();
        IntentForResult started = tap(info, R.id.modifyNickNameBtn, 2);
        assertEquals(ModifyNickActivity.class.getName(), started.intent.getComponent().getClassName());
        // Surrounding spaces are trimmed, so the value sent is 小李. The & in the later assertion
        // checks that the value ends there.
        final ModifyNickActivity nick = nick("  小李 ");
        Waits.until(() -> nick.isFinishing());
        assertTrue(nextRequest().contains("nick=小李&"));
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        // The result carries no data, so the profile shows the new nickname from what was stored,
        // not from an intent.
        shadowOf(info).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("小李", text(info, R.id.nickNameTv));
    }

    @Test
    public void blankNicknameIsSentEmpty() throws Exception {
        backend.answer(gv.getModifyNickNameAPI(), ok("{}"));
        // A name made only of spaces is trimmed to empty, sent as nick=, and stored as "".
        final ModifyNickActivity nick = nick("   ");
        Waits.until(() -> nick.isFinishing());
        assertTrue(nextRequest().contains("nick=&"));
        assertEquals("", gv.getNickname());
    }

    @Test
    public void refusedNicknameKeepsTheScreen() throws Exception {
        gv.setNickname("小王");
        // The refusal's errmsg is shown as a toast, the editor stays open, and the stored nickname
        // keeps its old value.
        backend.answer(gv.getModifyNickNameAPI(), "{\"result\":false,\"errmsg\":\"昵称过长\"}");
        ModifyNickActivity nick = nick("一个非常非常非常非常非常长的昵称");
        Waits.until(() -> "昵称过长".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(nick.isFinishing());
        assertEquals("小王", gv.getNickname());
    }

    @Test
    public void genderIsPickedAndSent() throws Exception {
        // The stored gender reaches the popup as the string extra "gender". A value of "1" shows
        // the male mark and hides the female one.
        gv.setGender("1");
        backend.answer(gv.getModifyGenderAPI(), ok("{}"));
        final PersonalInfoActivity info = open();
        IntentForResult started = tap(info, R.id.modifyGenderBtn, 3);
        assertEquals("1", started.intent.getStringExtra("gender"));
        ModifyGenderPopActivity pop = Robolectric.buildActivity(ModifyGenderPopActivity.class, started.intent).setup().get();
        assertEquals(View.VISIBLE, pop.findViewById(R.id.maleTv).getVisibility());
        assertEquals(View.GONE, pop.findViewById(R.id.femaleTv).getVisibility());
        // Choosing female sets RESULT_OK on the popup. Once that result reaches the profile, it
        // sends gender=2, shows a toast and stores "2".
        pop.findViewById(R.id.chooseFemaleBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        shadowOf(info).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(pop).getResultIntent());
        Waits.until(() -> "女".equals(text(info, R.id.genderTv)));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(nextRequest().contains("gender=2"));
        assertEquals("2", gv.getGender());
    }

    @Test
    public void genderPopupCancelsWithoutAResult() {
        // Gender "2" marks female. Cancel finishes the popup with RESULT_CANCELED and no result
        // intent.
        ModifyGenderPopActivity pop = Robolectric.buildActivity(ModifyGenderPopActivity.class,
                new Intent(gv, ModifyGenderPopActivity.class).putExtra("gender", "2")).setup().get();
        assertEquals(View.VISIBLE, pop.findViewById(R.id.femaleTv).getVisibility());
        pop.findViewById(R.id.cancelBtn).performClick();
        assertTrue(pop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pop).getResultCode());
    }

    @Test
    public void passwordAndPhoneRowsOpenTheirScreens() {
        PersonalInfoActivity info = open();
        // Both rows use a plain start without a result, so getNextStartedActivity sees them.
        info.findViewById(R.id.modifyPwdBtn).performClick();
        assertEquals(MotifyPswActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        info.findViewById(R.id.modifyPhonesBtn).performClick();
        assertEquals(MotifyPhoneActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenHomeCityIsSentOnlyWhenItChanged() throws Exception {
        backend.answer(gv.getModifyCityAPI(), ok("{}"));
        PersonalInfoActivity info = open();
        CityBean city = new CityBean();
        city.setId(12);
        city.setName("上海");
        // The city pick is fed in with code 4 and city id 12. The screen's open sends no request,
        // so the count of 1 after a repeat with the same city shows that the repeat sent nothing.
        info.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("result", city));
        Waits.until(() -> "上海".equals(gv.getLocation_city()));
        assertTrue(nextRequest().contains("city_id=12"));
        info.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("result", city));
        assertEquals(1, backend.requestCount());
    }
}
