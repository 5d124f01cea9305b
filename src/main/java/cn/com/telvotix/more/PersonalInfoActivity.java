/*
 * Shows the signed-in user's avatar, nickname and gender, read from the application-wide
 * GlobalVariable, and lets each row open a screen to edit that field. Edits that come back through
 * onActivityResult are posted to the server on the shared Volley request queue. On success, the
 * response callback writes the new value into GlobalVariable and sends INITVIEW to the handler,
 * which hides the loading view and redraws the rows through initData. A failure sends HTTP_ERROR,
 * which only hides the loading view. The password and phone screens are started without expecting
 * a result.
 */
package cn.com.telvotix.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.BaseJsonBean;
import cn.com.telvotix.beans.CityBean;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.login.MotifyPhoneActivity;
import cn.com.telvotix.login.MotifyPswActivity;
import cn.com.telvotix.util.AsyncImageLoader;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.util.http.MultipartGsonRequest;
import cn.com.telvotix.util.http.MultipartRequestParams;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * Acts as its own click listener for every editable row; onClick tells the rows apart by view id.
 */
public class PersonalInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private static final String LOGTAG = "PersonalInfoActivity:";
	private RelativeLayout modifyAvatarBtn = null;
	private LinearLayout modifyNickNameBtn = null;
	private RelativeLayout modifyGenderBtn = null;
	private RelativeLayout modifyPwdBtn = null;
	private LinearLayout modifyPhonesBtn = null;
	private ImageView avatar = null;
	private TextView nickNameTv = null;
	private TextView genderTv = null;
	/**
	 * Request codes let onActivityResult tell which child screen returned; the four values are
	 * distinct, so each result matches at most one branch.
	 */
	private int MODIFY_AVATAR_REQUESTCODE = 1;
	private int MODIFY_NICKNAME_REQUESTCODE = 2;
	private int MODIFY_GENDER_REQUESTCODE = 3;
	private int MODIFY_CITY_REQUESTCODE = 4;
	private Handler handler;
	/**
	 * Message codes sent to the handler by the network callbacks; values outside these two are
	 * ignored.
	 */
	private static final int INITVIEW = 1001;
	private static final int HTTP_ERROR = 1002;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		getActionBar().setTitle("个人信息");
		modifyAvatarBtn = (RelativeLayout) findViewById(R.id.modifyAvatarBtn);
		modifyNickNameBtn = (LinearLayout) findViewById(R.id.modifyNickNameBtn);
		modifyGenderBtn = (RelativeLayout) findViewById(R.id.modifyGenderBtn);
		modifyPwdBtn = (RelativeLayout) findViewById(R.id.modifyPwdBtn);
		modifyPhonesBtn = (LinearLayout) findViewById(R.id.modifyPhonesBtn);
		avatar = (ImageView) findViewById(R.id.avatar);
		nickNameTv = (TextView) findViewById(R.id.nickNameTv);
		genderTv = (TextView) findViewById(R.id.genderTv);
		modifyAvatarBtn.setOnClickListener(this);
		modifyNickNameBtn.setOnClickListener(this);
		modifyGenderBtn.setOnClickListener(this);
		modifyPwdBtn.setOnClickListener(this);
		modifyPhonesBtn.setOnClickListener(this);
		// Fills the rows from the values already held in GlobalVariable, so the screen shows data
		// before any network call.
		initData();
		// This Handler has no Looper argument, so it binds to the thread running onCreate and
		// handleMessage runs there. It is set before any request can be queued, because requests
		// only start from onActivityResult.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INITVIEW:
					dismissLoadingView();
					initData();
					Toast.makeText(PersonalInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					break;
				case HTTP_ERROR:
					dismissLoadingView();
					break;
				default:
					break;
				}
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		// Avatar, nickname and gender are started for a result and applied in onActivityResult.
		// Password and phone are started with plain startActivity, so nothing here refreshes after
		// them.
		switch (v.getId()) {
		case R.id.modifyAvatarBtn:
			Intent intent = new Intent(this, ModifyAvatarPopActivity.class);
			startActivityForResult(intent, MODIFY_AVATAR_REQUESTCODE);
			break;
		case R.id.modifyNickNameBtn:
			intent = new Intent(this, ModifyNickActivity.class);
			startActivityForResult(intent, MODIFY_NICKNAME_REQUESTCODE);
			break;
		case R.id.modifyGenderBtn:
			intent = new Intent(this, ModifyGenderPopActivity.class);
			// The stored gender code is passed to the picker under the extra key "gender", the
			// same key onActivityResult reads back.
			String gender = ((GlobalVariable)getApplication()).getGender();
			intent.putExtra("gender", gender);
			startActivityForResult(intent, MODIFY_GENDER_REQUESTCODE);
			break;
		case R.id.modifyPwdBtn:
			intent = new Intent(this, MotifyPswActivity.class);
			startActivity(intent);
			((GlobalVariable)getApplication()).umengEvent(this, "SET_UP_PASSWORD");
			break;
		case R.id.modifyPhonesBtn:
			intent = new Intent(this, MotifyPhoneActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the current avatar URL, nickname and gender from GlobalVariable each time, so it shows
	 * whatever the last successful update stored there.
	 */
	private void initData() {
		String avatarUrl = ((GlobalVariable)getApplication()).getAvatar();
		String nickName = ((GlobalVariable)getApplication()).getNickname();
		String gender = ((GlobalVariable)getApplication()).getGender();
		
		loadImage(avatarUrl, avatar);
		
		nickNameTv.setText(nickName);
		// Only the code "2" selects the 女 label; any other value, including null, falls through to
		// 男.
		if("2".equals(gender)) {
			genderTv.setText("女");
		}else {
			genderTv.setText("男");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result only counts when resultCode is RESULT_OK; a cancelled child screen changes
		// nothing.
		if(MODIFY_AVATAR_REQUESTCODE == requestCode && resultCode == Activity.RESULT_OK) {
			//修改头像
			if(data != null) {
				showLoadingView(false);
				// The returned Intent's data URI points at the chosen image; it is uploaded as a
				// file, not as the Intent.
				submitForAvatar(data.getData());
			}
		}else if(MODIFY_NICKNAME_REQUESTCODE == requestCode && resultCode == Activity.RESULT_OK) {
			//初始化数据
			initData();
		}else if(MODIFY_GENDER_REQUESTCODE == requestCode && resultCode == Activity.RESULT_OK) {
			String gender = data.getStringExtra("gender");
			// A null or empty gender sends no request and shows no loading view.
			if(gender != null && !"".equals(gender)) {
				showLoadingView(false);
				submitforGender(gender);
			}
		}else if(MODIFY_CITY_REQUESTCODE == requestCode && resultCode == Activity.RESULT_OK) {
			CityBean cityBean = (CityBean)data.getSerializableExtra("result");
			String city = ((GlobalVariable)getApplication()).getLocation_city();
			// A request is sent only when the chosen city's name differs from the stored one, so
			// picking the same city does nothing.
			if(cityBean != null && !city.equals(cityBean.getName())) {
				showLoadingView(false);
				submitForCity(cityBean);
			}
		}
	}
	
	
	private void loadImage(String imageUrl,final ImageView imageView) {
		AsyncImageLoader mAsyncImageLoader = ((GlobalVariable)getApplication()).getAsyncImageLoader();
		// The loader is shared through the application, and this activity's class name is passed
		// along with each request. The ImageView is filled only in the callback, so nothing is set
		// if loading never calls back.
		mAsyncImageLoader.loadDrawable(imageUrl,this.getClass().getName(), new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageDrawable(imageDrawable);
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		((GlobalVariable) getApplication()).umengOnPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		((GlobalVariable) getApplication()).umengOnResume(this);
	}
	
	private void submitForAvatar(Uri avatarUri) {
		final String url = ((GlobalVariable)getApplication()).getModifyAvatarAPI();
		MultipartRequestParams params = new MultipartRequestParams();
		try {
			// The Uri string is turned into a java.net.URI so that File(URI) can open it. That
			// constructor accepts only an absolute "file:" URI, so the result must be a local file
			// path.
			URI uri = new URI(avatarUri.toString());
			params.put("avatar", new File(uri));
		} catch (URISyntaxException e) {
			// When parsing fails, no "avatar" part is added, but the request below is still sent.
			e.printStackTrace();
		}
		RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		MultipartGsonRequest<ModifyAvatarBaseBean> gosnRequest = new MultipartGsonRequest<ModifyAvatarBaseBean>(this, Request.Method.POST,
				url,ModifyAvatarBaseBean.class,
				new Response.Listener<ModifyAvatarBaseBean>() {
					@Override
					public void onResponse(ModifyAvatarBaseBean baseBean) {
						// The server returns the new avatar URL under data.avatar. It replaces the
						// stored URL before INITVIEW, so initData loads the new image.
						String avatar = baseBean.getData().getAvatar();
						((GlobalVariable)getApplication()).setAvatar(avatar);
						handler.sendEmptyMessage(INITVIEW);
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(
							com.android.volley.VolleyError error) {
						FileUtil.saveLog(LOGTAG+"submitForAvatar|"+"onGsonErrorRespinse");
						handler.sendEmptyMessage(HTTP_ERROR);
					}
				},params);
		mQueue.add(gosnRequest);
	}
	
	/**
	 * Returns null when external storage is not mounted or the bitmap is null. Otherwise it writes
	 * a full-quality JPEG to one fixed file name in the image cache directory, overwriting any
	 * earlier file. If writing fails, the File is still returned.
	 */
	private File saveJPGToSd(Bitmap bitmap) {
		boolean hasSDCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		File projectFile = null;
		if (hasSDCard == true) {
			// 一系列判断是否能存储成功
			if (bitmap == null) {
				projectFile = null;
			}else {
				File file = new File(GlobalVariable.imgCacheDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				String imagePath = GlobalVariable.imgCacheDir
						+ "person_avatar_temp.jpg";
				projectFile = new File(imagePath);
				OutputStream outStream = null;
				try {
					projectFile.createNewFile();
					outStream = new FileOutputStream(projectFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							outStream);
					outStream.flush();
				}catch (FileNotFoundException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (outStream != null) {
							outStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return projectFile;
	}
	
	/**
	 * Maps the avatar upload response; the fields in BaseJsonBean are kept and the nested data
	 * object holds the new URL.
	 */
	class ModifyAvatarBaseBean extends BaseJsonBean {
		
		private ModifyAvatarBean data;

		public ModifyAvatarBean getData() {
			return data;
		}
	}
	
	class ModifyAvatarBean {
		private String avatar;

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
	}
	
	/**
	 * Sends the chosen gender code under "gender". GlobalVariable is updated only in the success
	 * callback, so a failed request leaves the shown label unchanged.
	 */
	private void submitforGender(final String gender) {
		String url = ((GlobalVariable)getApplication()).getModifyGenderAPI();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gender", gender);
		RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		GsonRequest<BaseJsonBean> gosnRequest = new GsonRequest<BaseJsonBean>(this, Request.Method.POST,
				url,BaseJsonBean.class,
				new Response.Listener<BaseJsonBean>() {
					@Override
					public void onResponse(BaseJsonBean baseBean) {
						((GlobalVariable)getApplication()).setGender(gender);
						handler.sendEmptyMessage(INITVIEW);
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(
							com.android.volley.VolleyError error) {
						FileUtil.saveLog(LOGTAG+"submitForAvatar|"+"onGsonErrorRespinse");
						handler.sendEmptyMessage(HTTP_ERROR);
					}
				},params);
		mQueue.add(gosnRequest);
	}
	
	/**
	 * Sends the city's numeric id as a string under "city_id". On success it stores the city's
	 * name, not its id, as the location city, because that name is what onActivityResult compares
	 * against.
	 */
	private void submitForCity(final CityBean cityBean) {
		String url = ((GlobalVariable)getApplication()).getModifyCityAPI();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("city_id", String.valueOf(cityBean.getId()));
		RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		GsonRequest<BaseJsonBean> gosnRequest = new GsonRequest<BaseJsonBean>(this, Request.Method.POST,
				url,BaseJsonBean.class,
				new Response.Listener<BaseJsonBean>() {
					@Override
					public void onResponse(BaseJsonBean baseBean) {
						((GlobalVariable)getApplication()).setLocation_city(cityBean.getName());
						handler.sendEmptyMessage(INITVIEW);
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(
							com.android.volley.VolleyError error) {
						FileUtil.saveLog(LOGTAG+"submitForCity|"+"onGsonErrorRespinse");
						handler.sendEmptyMessage(HTTP_ERROR);
					}
				},params);
		mQueue.add(gosnRequest);
	}
}
