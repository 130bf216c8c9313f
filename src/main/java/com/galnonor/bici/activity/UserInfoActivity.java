/*
 * Edits the logged-in user's profile. initData loads the stored profile from UserDB by the
 * "userid" preference and fills the text views. Each row opens a DialogUtil picker that writes
 * into its TextView, so the views themselves hold the pending edits. Save reads those views back
 * into a POST, attaching the cropped avatar file when one was loaded, and on success writes the
 * returned profile into UserDB. Avatar selection runs album or camera, then crop, through
 * onActivityResult. initContent fills the public static option arrays.
 */
package com.galnonor.bici.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonor.bici.Constants;
import com.galnonor.bici.R;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.ChoicePhotos;
import com.galnonor.bici.util.CutTime;
import com.galnonor.bici.util.DialogUtil;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.ProgressDilogUtil;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

public class UserInfoActivity extends BaseActivity {
	private RelativeLayout user_head_portrait_layout;
	private RelativeLayout nick_name_layout;
	private RelativeLayout user_birhtday_layout;
	private RelativeLayout user_height_layout;
	private RelativeLayout user_weight_layout;
	private RelativeLayout user_weixin_layout;

	private ImageView user_head_portrait;
	private TextView nice_name_tv;
	private TextView user_birthday_tv;
	private TextView user_height_tv;
	private TextView user_weight_tv;
	private ProgressDilogUtil progressBarUtil;
	private TextView user_sex_tv;

	private ImageView title_left_iv;
	private TextView title_center_tv;
	private TextView save_tv;

	private BiCiHttpUtils httpUtils;

	private Dialog headPortraitDialog;
	private Dialog dialog;
	private UserDB userDB;
	private UserModel userModel;

	/**
	 * Non-null only after a crop result has loaded; requestUpdate uses it as the signal to attach
	 * the avatar file.
	 */
	private Drawable headDrawable;
	/**
	 * These static arrays stay null until initContent runs in onCreate, and each onCreate rebuilds
	 * them.
	 */
	public static String[] yearContent = null;
	public static String[] monthContent = null;
	public static String[] dayContent = null;
	public static String[] intContenth = null;
	public static String[] doubleContenth = null;

	public static String[] intContentw = null;
	public static String[] doubleContentw = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_layout);
		initView();
		initData();
		initContent();
	}

	private void initView() {
		// The dialog is built with the same listener, so its cancel_btn, camera_btn and photo_btn
		// clicks go through the switch below.
		headPortraitDialog = DialogUtil.getheadPortrait(instance, clickListener);
		user_head_portrait_layout = (RelativeLayout) findViewById(R.id.user_head_portrait_layout);
		nick_name_layout = (RelativeLayout) findViewById(R.id.nick_name_layout);
		user_birhtday_layout = (RelativeLayout) findViewById(R.id.user_birhtday_layout);
		user_height_layout = (RelativeLayout) findViewById(R.id.user_height_layout);
		user_weight_layout = (RelativeLayout) findViewById(R.id.user_weight_layout);
		user_weixin_layout = (RelativeLayout) findViewById(R.id.user_weixin_layout);
		user_head_portrait = (ImageView) findViewById(R.id.user_head_portrait);
		nice_name_tv = (TextView) findViewById(R.id.nice_name_tv);
		user_birthday_tv = (TextView) findViewById(R.id.user_birthday_tv);
		user_height_tv = (TextView) findViewById(R.id.user_height_tv);
		user_weight_tv = (TextView) findViewById(R.id.user_weight_tv);
		// The sex value is shown in the view with id user_weixin_tv, and the user_weixin_layout
		// row opens the sex chooser.
		user_sex_tv = (TextView) findViewById(R.id.user_weixin_tv);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		save_tv = (TextView) findViewById(R.id.save_tv);

		title_left_iv.setOnClickListener(clickListener);
		user_head_portrait_layout.setOnClickListener(clickListener);
		nick_name_layout.setOnClickListener(clickListener);
		user_birhtday_layout.setOnClickListener(clickListener);
		user_height_layout.setOnClickListener(clickListener);
		user_weight_layout.setOnClickListener(clickListener);
		user_weixin_layout.setOnClickListener(clickListener);
		save_tv.setOnClickListener(clickListener);

		title_center_tv.setText(R.string.user_info_title);
		title_left_iv.setVisibility(View.VISIBLE);
	}

	private void initData() {
		progressBarUtil = new ProgressDilogUtil(instance);
		userDB = new UserDB(instance);
		httpUtils = new BiCiHttpUtils();
		// Looks up the stored "userid", with an empty string when none is saved.
		userModel = userDB.querySingleUsersInfo(PrefrenceUtil.getString("userid", ""));
		String nicename = userModel.getNickname();
		String birthday = userModel.getBirth_date();
		String weight = userModel.getWeights();
		String height = userModel.getHeights();
		// 1 shows women, 0 shows men, and anything else leaves the field blank, so requestUpdate
		// then sends no sex parameter.
		int sex = userModel.getSex();
		if (sex == 1) {
			user_sex_tv.setText(getString(R.string.women));
		} else if (sex == 0) {
			user_sex_tv.setText(getString(R.string.men));
		} else {
			user_sex_tv.setText("");
		}
		if (TextUtils.isEmpty(nicename)) {
			nice_name_tv.setText("");
		} else {
			nice_name_tv.setText(nicename);
		}
		if (TextUtils.isEmpty(birthday)) {
			user_birthday_tv.setText("");
		} else {
			// The formatted birthday text is what requestUpdate later sends back.
			user_birthday_tv.setText(CutTime.formatBirthday(birthday));
		}
		if (TextUtils.isEmpty(height)) {
			user_height_tv.setText("");
		} else {
			user_height_tv.setText(height);
		}
		if (TextUtils.isEmpty(weight)) {
			user_weight_tv.setText("");
		} else {
			user_weight_tv.setText(weight);
		}
		String iconUrl = userModel.getAvatar();
		if (TextUtils.isEmpty(iconUrl)) {
			user_head_portrait.setImageResource(R.drawable.default_user_icon);
		} else {
			ImageLoader.getInstance().displayImage("http://app-server.example/" + iconUrl, user_head_portrait);
		}
	}
	/**
	 * Only non-empty fields become body parameters, so a blank field is left out of the request
	 * rather than sent empty.
	 */
	public void requestUpdate() {
		progressBarUtil.showDialig();
		String name_tv = nice_name_tv.getText().toString();
		String birthday_tv = user_birthday_tv.getText().toString();
		String height_tv = user_height_tv.getText().toString();
		String weight_tv = user_weight_tv.getText().toString();
		String sex_tv = user_sex_tv.getText().toString();
		RequestParams requestparams = new RequestParams();
		if (!TextUtils.isEmpty(name_tv)) {
			requestparams.addBodyParameter("nickname", name_tv);
		}
		if (!TextUtils.isEmpty(birthday_tv)) {
			requestparams.addBodyParameter("birthday", birthday_tv);
		}
		if (!TextUtils.isEmpty(height_tv)) {
			requestparams.addBodyParameter("height", height_tv);
		}
		if (!TextUtils.isEmpty(weight_tv)) {
			requestparams.addBodyParameter("weight", weight_tv);
		}
		if (!TextUtils.isEmpty(sex_tv)) {
			// Maps the displayed label back to a code: exactly "男" sends "0", exactly "女" sends
			// "1", and any other non-empty text sends an empty sex value.
			if ("男".equals(sex_tv)) {
				requestparams.addBodyParameter("sex", "0");
			} else if ("女".equals(sex_tv)) {
				requestparams.addBodyParameter("sex", "1");
			} else {
				requestparams.addBodyParameter("sex","");
			}
		}
		// The file is the same path that the crop step writes to. It is attached only once a crop
		// has been loaded in this activity.
		if (headDrawable != null) {
			try {
				requestparams.addBodyParameter("imageData", new File(Constants.LOAD_IMAGE_NAME));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		httpUtils.post("http://app-server.example/user/updateinfo/", requestparams, requestCallBack);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_iv:
				instance.finish();
				break;

			// cancel_btn, camera_btn and photo_btn belong to headPortraitDialog; cancel_btn_tv and
			// the select cases belong to the sex dialog.
			case R.id.cancel_btn:
				headPortraitDialog.dismiss();
				break;

			case R.id.user_head_portrait_layout:
				headPortraitDialog.show();
				break;

			case R.id.nick_name_layout:
				DialogUtil.selectTextContent(instance, nice_name_tv, 1);
				break;

			case R.id.user_birhtday_layout:
				DialogUtil.selectNumbers(instance, user_birthday_tv, 1);
				break;

			case R.id.user_height_layout:
				DialogUtil.selectNumbers(instance, user_height_tv, 2);
				break;

			case R.id.user_weight_layout:
				DialogUtil.selectNumbers(instance, user_weight_tv, 3);
				break;

			case R.id.user_weixin_layout:
				// The returned dialog is kept in a field so the select and cancel cases can
				// dismiss it; those cases rely on it having been opened here first.
				dialog = DialogUtil.selectSex(instance, clickListener);
				break;

			case R.id.save_tv:
				requestUpdate();
				break;

			// camera_btn starts the album picker, and photo_btn below starts the camera.
			case R.id.camera_btn:
				headPortraitDialog.dismiss();
				ChoicePhotos.choiceFromAlbum(instance);

				break;

			case R.id.photo_btn:
				headPortraitDialog.dismiss();
				ChoicePhotos.choiceFromCamera(instance);
				break;

			case R.id.cancel_btn_tv:
				dialog.dismiss();
				break;

			case R.id.select_women_tv:
				user_sex_tv.setText(getString(R.string.women));
				dialog.dismiss();
				break;

			case R.id.select_man_tv:
				user_sex_tv.setText(getString(R.string.men));
				dialog.dismiss();
				break;

			default:
				break;
			}

		}
	};
	/** 更新个人信息结果回调 **/
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			// The parsed reply goes only to UserDB; the userModel field and the views are not
			// changed here.
			UserModel userModel = JsonUtil.parseUser(data);
			userDB.updateUsersInfo(userModel);
		}

		@Override
		public void onReceiveSuccess() {
			progressBarUtil.dismissDialig();
		}

		@Override
		public void onReceiveFailure() {
			progressBarUtil.dismissDialig();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled picker, does nothing.
		if (resultCode == RESULT_OK) {
			// The folder and output file are created before cropping, so Uri.fromFile points at an
			// existing path.
			File fileFolder = new File(Constants.BASE_FOLDER);
			if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
				fileFolder.mkdirs();
			}
			String outPath = Constants.LOAD_IMAGE_NAME;
			File outpathFile = new File(outPath);
			if (!outpathFile.exists()) {
				try {
					outpathFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 302: picked from album, 301: taken with camera, 303: cropped result
			if (requestCode == 302) {

		            // The album result carries its image as data.getData(); a null intent or uri
		            // is ignored.
		            if (data != null) {
		                Uri uri = data.getData();
		                if (uri != null) {
		                    ChoicePhotos.startPhotoZoom(uri, Uri.fromFile(outpathFile),instance);
		                }
		            }
			} else if (requestCode == 301) {
				// Crops from the camera's fixed output file into the same outPath as the album
				// path.
				String filePath = Constants.CAMERA_IMAGE_NAME;
				File file = new File(filePath);
				ChoicePhotos.startPhotoZoom(Uri.fromFile(file), Uri.fromFile(outpathFile), instance); // 启动裁剪
			} else if (requestCode == 303) {
				try {
					// Reads the crop result back from outPath. If loading throws, the exception is
					// caught with nothing done, so the image view keeps its previous picture.
					headDrawable = Drawable.createFromPath(outPath);
					user_head_portrait.setImageDrawable(headDrawable);
					user_head_portrait.setScaleType(ImageView.ScaleType.FIT_XY);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Years run from 1936 upward: i = 0 gives "1936" and i = 120 gives "2056".
	 */
	public void initContent() {
		yearContent = new String[121];
		for (int i = 0; i < 121; i++) {
			yearContent[i] = String.valueOf(i + 1936);
		}
		monthContent = new String[12];
		for (int i = 0; i < 12; i++) {
			monthContent[i] = String.valueOf(i + 1);
			// Single digits are zero-padded, giving "01" to "12"; the days below likewise run "01"
			// to "31".
			if (monthContent[i].length() < 2) {
				monthContent[i] = "0" + monthContent[i];
			}
		}
		dayContent = new String[31];
		for (int i = 0; i < 31; i++) {
			dayContent[i] = String.valueOf(i + 1);
			if (dayContent[i].length() == 1) {
				dayContent[i] = "0" + dayContent[i];
			}
		}
		// Height whole parts run "1" to "250" and weight whole parts "1" to "200"; both decimal
		// arrays hold "0" to "9".
		intContenth = new String[250];
		for (int i = 0; i < 250; i++) {
			intContenth[i] = String.valueOf(i + 1);
		}
		doubleContenth = new String[10];
		for (int i = 0; i < 10; i++) {
			doubleContenth[i] = String.valueOf(i);
		}

		intContentw = new String[200];
		for (int i = 0; i < 200; i++) {
			intContentw[i] = String.valueOf(i + 1);
		}
		doubleContentw = new String[10];
		for (int i = 0; i < 10; i++) {
			doubleContentw[i] = String.valueOf(i);
		}
	}
}
