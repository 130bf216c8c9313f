/*
 * Edits the signed-in user's profile and uploads the changes. onCreate reads the user id from the
 * "user_info" preferences and loads the stored UserModel from UserDB (in findView). It copies that
 * model's fields into the db_* strings (get_db_date) and shows them in the row TextViews
 * (initdata), so findView must run before get_db_date. Tapping a row in buttonClick opens a dialog
 * whose confirm button writes the new value into that row's TextView, or into oldpwd/newpwd for
 * the password. An avatar is picked, cropped to Constants.LOAD_IMAGE_NAME and previewed. The
 * title's right button posts every non-empty value, and on success stores the returned user in
 * UserDB and closes the screen.
 */
package com.galnonor.bici.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.Constants;
import com.galnonor.bici.R;
import com.galnonor.bici.adapter.StrericWheelAdapter;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.http.BiCiAjaxCallBack;
import com.galnonor.bici.http.BiCiFinalHttp;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.ChoicePhotos;
import com.galnonor.bici.util.DialogUtil;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.widget.WheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

public class MyHomeUpDateActivity extends BaseActivity {

	/**
	 * Point at the EditTexts of the dialog opened most recently; each text dialog reassigns them
	 * from its own inflated view, so confirm handlers read the current dialog's input.
	 */
	EditText updatecontext, updatecontext2;

	LinearLayout nick;

	LinearLayout birday;

	LinearLayout hight;

	LinearLayout weight;

	LinearLayout weixin;

	LinearLayout eamil;

	LinearLayout phone;

	LinearLayout password;

	private TextView title_right_tv, title_center_tv;

	private ImageView title_left_iv;

	/**
	 * Rebuilt for every dialog opened in buttonClick, as is view below.
	 */
	private AlertDialog.Builder builder;

	private View view;

	private Calendar calendar;

	TextView chose1, chose2, chose3, tvlin;

	String time1;

	String time2;

	String birthday;

	public RelativeLayout poprel;

	public String type1 = "birthday";

	public String type2 = "age";

	public String type3 = "height";

	/**
	 * Shared by the birthday, height and weight dialogs: each reassigns these from its freshly
	 * inflated layout, and the confirm handlers read the fields rather than locals, so only the
	 * latest dialog's wheels are read.
	 */
	private WheelView yearWheel;

	private WheelView monthWheel;

	private WheelView dayWheel;

	String pass1;

	String pass2;

	String name;

	Bundle bundle;

	private String imsi;

	private PrefrenceUtil prefrence = BiCiApplication.prefrenceUtil;

	/**
	 * Static wheel contents filled by initContent in onCreate and shared by every instance; they
	 * stay null until the first onCreate runs.
	 */
	public static String[] yearContent = null;

	public static String[] monthContent = null;

	public static String[] dayContent = null;

	private String mweixin;

	private HashMap<String, String> map;

	private HashMap<String, String> typemap;

	private BiCiFinalHttp biCiFinalHttp;

	UserModel info;

	private UserDB userDB;

	private String userid;

	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Height wheels use the h arrays (integer part and one decimal digit) and weight wheels use
	 * the w arrays.
	 */
	public static String[] intContenth = null;

	public static String[] doubleContenth = null;

	public static String[] intContentw = null;

	public static String[] doubleContentw = null;

	/**
	 * Replaced by the user parsed from the server reply in onCallBackSuccess, then written to
	 * UserDB.
	 */
	UserModel usersInfo = new UserModel();

	ImageView user_head;

	/**
	 * Set only after a crop result is decoded in onActivityResult; updatauser attaches the cropped
	 * file only when this is non-null.
	 */
	private Drawable headDrawable;

	/**
	 * Created in findView with MyOnClickListener, so its camera, photo and cancel buttons are
	 * handled by the same switch as the title buttons.
	 */
	private Dialog headPortraitDialog;

	/**
	 * onActivityResult branches on these request codes: an album or camera result starts a crop,
	 * and the crop result loads the image.
	 */
	public final static int RESULT_PICTURE_BY_CAMERA = 301;
	public final static int RESULT_PICTURE_BY_ALBUM = 302;
	public final static int RESULT_ZOOM_IMAGE = 303;

	/**
	 * Set only by the password dialog's confirm button; updatauser sends them as lastpassword and
	 * brandpassword when non-empty.
	 */
	String oldpwd;
	String newpwd;

	/**
	 * Builds the string lists for the wheel pickers; must run before buttonClick hands them to
	 * StrericWheelAdapter.
	 */
	public void initContent() {
		// 121 entries, i from 0 to 120, so years run from "1900" to "2020".
		yearContent = new String[120 + 1];
		for (int i = 0; i < yearContent.length; i++) {
			yearContent[i] = String.valueOf(i + 1900);
		}
		// Months are zero-padded to two characters, e.g. index 0 gives "01" and index 11 gives
		// "12".
		monthContent = new String[12];
		for (int i = 0; i < monthContent.length; i++) {
			monthContent[i] = String.valueOf(i + 1);
			if (monthContent[i].length() < 2) {
				monthContent[i] = "0" + monthContent[i];
			}
		}
		// A fixed 31 days for any month, padded the same way: "01" through "31".
		dayContent = new String[31];
		for (int i = 0; i < dayContent.length; i++) {
			dayContent[i] = String.valueOf(i + 1);
			if (dayContent[i].length() == 1) {
				dayContent[i] = "0" + dayContent[i];
			}
		}

		// 250 entries, "1" through "250", for the whole-centimetre part of the height.
		intContenth = new String[240 + 10];
		for (int i = 0; i < intContenth.length; i++) {
			intContenth[i] = String.valueOf(i + 1);
			
		}

		// Single digits "0" to "9", appended after a dot as the decimal part.
		doubleContenth = new String[10];
		for (int i = 0; i < doubleContenth.length; i++) {
			doubleContenth[i] = String.valueOf(i);
		}

		// 200 entries, "1" through "200", for the whole-kilogram part of the weight.
		intContentw = new String[190 + 10];
		for (int i = 0; i < intContentw.length; i++) {
			intContentw[i] = String.valueOf(i + 1);
			
		}

		doubleContentw = new String[10];
		for (int i = 0; i < doubleContentw.length; i++) {
			doubleContentw[i] = String.valueOf(i);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateuser);
		// The user id comes from private preferences and defaults to "" when none is stored; it
		// keys the UserDB lookup and is sent as userid on submit.
		SharedPreferences prefs = getSharedPreferences("user_info",
				MODE_PRIVATE);
		userid = prefs.getString("userid", "");
		userDB = new UserDB(this);
		biCiFinalHttp = new BiCiFinalHttp();
		// The order matters: findView loads info, get_db_date reads from it, and initdata shows
		// the copied values.
		initContent();
		findView();
		get_db_date();
		if (userDB != null) {
			initdata();
		}
	}

	private void findView() {
		// The head-portrait dialog is built once here and shown again on every avatar tap.
		headPortraitDialog = DialogUtil.getheadPortrait(instance,
				MyOnClickListener);
		// info is loaded here, not in onCreate, so get_db_date has to run after findView.
		info = userDB.querySingleUsersInfo(userid);
		nick = (LinearLayout) findViewById(R.id.line_updatenickname_id);
		birday = (LinearLayout) findViewById(R.id.line_updatebirday_id);
		hight = (LinearLayout) findViewById(R.id.line_updatehight_id);
		weight = (LinearLayout) findViewById(R.id.line_updateweight_id);
		weixin = (LinearLayout) findViewById(R.id.line_updateweixin_id);
		eamil = (LinearLayout) findViewById(R.id.line_updateeamil_id);
		phone = (LinearLayout) findViewById(R.id.line_updatephone_id);
		password = (LinearLayout) findViewById(R.id.line_updatepwd_id);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		title_left_iv.setImageResource(R.drawable.title_back_selector);
		title_left_iv.setVisibility(View.VISIBLE);
		title_right_tv.setVisibility(View.VISIBLE);
		title_center_tv.setText(R.string.user_update_title);
		title_right_tv.setText(R.string.user_update_complate);
		nicks = (TextView) findViewById(R.id.nick_id);
		birdays = (TextView) findViewById(R.id.birday_id);
		hights = (TextView) findViewById(R.id.hight_id);
		weights = (TextView) findViewById(R.id.weight_id);
		weixins = (TextView) findViewById(R.id.weixin_id);
		eamils = (TextView) findViewById(R.id.mail_id);
		phones = (TextView) findViewById(R.id.phone_id);
		passwords = (TextView) findViewById(R.id.password_id);
		user_head = (ImageView) findViewById(R.id.user_headimg_id);

		// Only the two title views get the listener here; user_head gets it at the end of
		// initdata.
		title_right_tv.setOnClickListener(MyOnClickListener);
		title_left_iv.setOnClickListener(MyOnClickListener);
	}

	TextView nicks;

	TextView birdays;

	TextView hights;

	TextView weights;

	TextView weixins;

	TextView eamils;

	TextView phones;

	TextView passwords;

	private String db_url;

	private String db_mail;

	private String db_phone;

	private String db_hight;

	private String db_weight;

	private String db_weixin;

	private String db_birthday;

	private String db_nickname;

	/**
	 * Takes a snapshot of the stored profile, which initdata uses for the first display and for
	 * the contact-field locks.
	 */
	void get_db_date() {
		db_url = info.getAvatar();
		db_mail = info.getEmail();
		db_phone = info.getPhone();
		db_hight = info.getHeights();
		db_weight = info.getWeights();
		db_weixin = info.getWeixin();
		db_birthday = info.getBirth_date();
		db_nickname = info.getNickname();
	}

	void initdata() {
		if (info == null) {
			this.finish();
		}
		// The user type decides which contact row is locked. Type 0 shows the stored email and
		// makes its row non-clickable, and type 1 does the same for the phone. Type 2 locks the
		// email row without filling its text. Each lock applies only when the stored value is
		// non-empty.
		int type = info.getUser_type();
		if (type == 0) {
			if (!TextUtils.isEmpty(db_mail)) {
				eamils.setText(db_mail);
				eamil.setClickable(false);
			} 
		} else if (type == 1) {
			if (!TextUtils.isEmpty(db_phone)) {
				phones.setText(db_phone);
				phone.setClickable(false);
			}
		} else if (type == 2){
			if (!TextUtils.isEmpty(db_mail)) { 
				eamil.setClickable(false);
			} 
		}
		// The stored avatar is a relative path joined to the server base URL and loaded into
		// user_head by FinalBitmap. With no stored path, the default avatar drawable is shown.
		if(!TextUtils.isEmpty(db_url)){
			FinalBitmap.create(instance).display(user_head,"https://api.cycleapp.example/" +db_url);
		}else{
			user_head.setImageResource(R.drawable.user_normal2x);
		}
		user_head.setOnClickListener(MyOnClickListener);
	
		// Every row starts from the stored value or "". The TextViews are what updatauser later
		// reads, so fields the user never edits are sent back with their stored values.
		if (TextUtils.isEmpty(db_nickname)) {
			nicks.setText("");
		} else {
			nicks.setText(db_nickname);
		}
		if (TextUtils.isEmpty(db_birthday)) {
			birdays.setText("");
		} else {
			birdays.setText(db_birthday);
		}
		if (TextUtils.isEmpty(db_hight)) {
			hights.setText("");
		} else {
			hights.setText(db_hight);
		}
		if (TextUtils.isEmpty(db_weight)) {
			weights.setText("");
		} else {
			weights.setText(db_weight);
		}
		if (TextUtils.isEmpty(db_weixin)) {
			weixins.setText("");
		} else {
			weixins.setText(db_weixin);
		}
	}

	private String tv_nicks;
	private String tv_birdays;
	private String tv_hights;
	private String tv_weights;
	private String tv_weixins;
	private String tv_eamils;
	private String tv_phones;

	/**
	 * Reads the values on screen just before submitting; the edited values live only in these
	 * TextViews until then.
	 */
	void get_text_view_date() {
		tv_nicks = nicks.getText().toString();
		tv_birdays = birdays.getText().toString();
		tv_hights = hights.getText().toString();
		tv_weights = weights.getText().toString();
		tv_weixins = weixins.getText().toString();
		tv_eamils = eamils.getText().toString();
		tv_phones = phones.getText().toString();
	}

	/**
	 * Handles the profile update request posted by updatauser.
	 */
	private BiCiAjaxCallBack ajaxCallBack = new BiCiAjaxCallBack() {


		// The reply is parsed into a UserModel, written to the local database, and then the screen
		// closes.
		public void onCallBackSuccess(String t) {
			usersInfo = JsonUtil.parseUser(t);
			userDB.updateUsersInfo(usersInfo);
			MyHomeUpDateActivity.this.finish();
		}


		// A failed request only closes the progress dialog, so the screen stays open with the
		// edits still shown.
		public void onCallBackFailure() {
			dismissDialog();
		}

		@Override
		public void onReceiveSuccess() {
			dismissDialog();
		}

	};

	/**
	 * One listener handles the title buttons, the avatar image and the three buttons of the
	 * head-portrait dialog. Each dialog button dismisses the dialog before opening the album or
	 * the camera.
	 */
	View.OnClickListener MyOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera_btn:
				headPortraitDialog.dismiss();
				ChoicePhotos.choiceFromAlbum(instance);
				break;
			case R.id.photo_btn:
				headPortraitDialog.dismiss();
				ChoicePhotos.choiceFromCamera(instance);
				break;
			case R.id.cancel_btn:
				headPortraitDialog.dismiss();
				break;
			case R.id.user_headimg_id:
				headPortraitDialog.show();
				break;
			case R.id.title_left_iv:
				finish();
				break;
			case R.id.title_right_tv:
				updatauser();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Builds and sends the update request. Each value is added only when it is non-empty, so a
	 * field cleared to "" is left out rather than sent blank. For example, an empty nickname adds
	 * no nickName key, while a height row showing "175.3" adds height=175.3.
	 */
	void updatauser() {
		get_text_view_date();
		AjaxParams ajaxParams = new AjaxParams();
		if (!TextUtils.isEmpty(tv_nicks)) {
			ajaxParams.put("nickName", tv_nicks);
		}
		if (!TextUtils.isEmpty(userid)) {
			ajaxParams.put("userid", userid);
		}
		if (!TextUtils.isEmpty(tv_birdays)) {
			ajaxParams.put("birthday", tv_birdays);
		}
		if (!TextUtils.isEmpty(tv_hights)) {
			ajaxParams.put("height", tv_hights);
		}
		if (!TextUtils.isEmpty(tv_weights)) {
			ajaxParams.put("weight", tv_weights);
		}
		if (!TextUtils.isEmpty(tv_weixins)) {
			ajaxParams.put("weixin", tv_weixins);
		}
		if (!TextUtils.isEmpty(tv_eamils)) {
			ajaxParams.put("mail", tv_eamils);
		}
		if (!TextUtils.isEmpty(tv_phones)) {
			ajaxParams.put("phone", tv_phones);
		}
		if (!TextUtils.isEmpty(oldpwd)) {
			ajaxParams.put("lastpassword", oldpwd);
		}
		if (!TextUtils.isEmpty(newpwd)) {
			ajaxParams.put("brandpassword", newpwd);
		}
		// The image is attached only if a cropped avatar was loaded in this session. It is read
		// from the shared crop output path. If the file is missing, the trace is printed and the
		// request is still sent without the image.
		if(headDrawable != null){
			try {
				ajaxParams.put("imageData",new File(Constants.LOAD_IMAGE_NAME));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		biCiFinalHttp.post("https://api.cycleapp.example/user/updateuser/", ajaxParams, ajaxCallBack);
		// The progress dialog opens after the post is queued; the callback closes it.
		showDiaLog();

	}






	/**
	 * Runs the avatar flow: an album pick or camera shot starts a crop into LOAD_IMAGE_NAME, and
	 * the crop's result loads that file as the new avatar.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so a cancelled crop leaves the previous avatar
		// and headDrawable as they were.
		if (resultCode == RESULT_OK) {
			// The folder and the output file are created first, so the crop has an existing file
			// URI to write to.
			File fileFolder = new File(Constants.BASE_FOLDER);
			if (!fileFolder.exists()) {
				fileFolder.mkdirs();
			}
			String outPath = Constants.LOAD_IMAGE_NAME;
			File outpathFile = new File(outPath);
			if(!(outpathFile.exists())){
				try {
					outpathFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (requestCode == RESULT_PICTURE_BY_ALBUM) {
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						ChoicePhotos.startPhotoZoom(uri, Uri.fromFile(outpathFile), this);
					}
				}
			} else if (requestCode == RESULT_PICTURE_BY_CAMERA) {
				// The camera result carries no URI here; the photo is read from the fixed
				// CAMERA_IMAGE_NAME path.
				String filePath = Constants.CAMERA_IMAGE_NAME;
				File file = new File(filePath);
				ChoicePhotos.startPhotoZoom(Uri.fromFile(file), Uri.fromFile(outpathFile), this);
			} else if (requestCode == RESULT_ZOOM_IMAGE) {
				try {
					 // Decodes the cropped file from disk. Any exception shows the image_toobig
					 // toast and leaves headDrawable as it was.
					 headDrawable = Drawable.createFromPath(outPath);
	                 user_head.setImageDrawable(headDrawable);
	                 user_head.setScaleType(ImageView.ScaleType.FIT_XY);
				} catch (Exception e) {
					Toast.makeText(instance, R.string.image_toobig, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Shows the Bitmap carried in the intent's "data" extra; when there are no extras, the avatar
	 * is unchanged.
	 */
	public void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap bit = extras.getParcelable("data");
			user_head.setImageBitmap(bit);
		}
	}

	/**
	 * Each row inflates a fresh number_picker layout. Text rows hide the header (lin1) and the
	 * wheel block (lin2) and show the EditText. Wheel rows reuse the shared wheel fields.
	 */
	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.line_updatenickname_id:
			view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.number_picker, null);
			calendar = Calendar.getInstance();
			lin1 = (LinearLayout) view.findViewById(R.id.lin_chose_id);
			lin2 = (LinearLayout) view.findViewById(R.id.lin_whell_id);
			updatecontext = (EditText) view.findViewById(R.id.update_id);
			updatecontext.setVisibility(View.VISIBLE);
			lin1.setVisibility(View.GONE);
			lin2.setVisibility(View.GONE);
			builder = new AlertDialog.Builder(this);
			builder.setView(view);
			builder.setTitle("输入你的昵称");
			builder.setPositiveButton("确  定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Only the display changes here; the value reaches the server when the
							// title's right button is tapped.
							nicks.setText(updatecontext.getText().toString());
							dialog.cancel();
						}
					});
			builder.show();
			break;
		case R.id.line_updatebirday_id:
			view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.number_picker, null);
			calendar = Calendar.getInstance();
			yearWheel = (WheelView) view.findViewById(R.id.yearwheel);
			monthWheel = (WheelView) view.findViewById(R.id.monthwheel);
			dayWheel = (WheelView) view.findViewById(R.id.daywheel);
			builder = new AlertDialog.Builder(this);
			builder.setView(view);

			yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
			// Starts at index 80, which is "1980". Month index 1 is "02" and day index 6 is "07".
			yearWheel.setCurrentItem(80);
			yearWheel.setCyclic(true);
			yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

			monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
			monthWheel.setCurrentItem(1);
			monthWheel.setCyclic(true);
			monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

			dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			dayWheel.setCurrentItem(6);
			dayWheel.setCyclic(true);
			dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

			builder.setTitle("设置生日");
			builder.setPositiveButton("确  定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The three values are joined with no separator, e.g. 1980, 02 and 07
							// give "19800207".
							StringBuffer sb = new StringBuffer();
							sb.append(yearWheel.getCurrentItemValue())
									.append(monthWheel.getCurrentItemValue())
									.append(dayWheel.getCurrentItemValue());
							birdays.setText(sb);
							dialog.cancel();
						}
					});

			builder.show();
			break;
		case R.id.line_updatehight_id:
			view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.number_picker, null);
			calendar = Calendar.getInstance();
			chose1 = (TextView) view.findViewById(R.id.chose1);
			chose2 = (TextView) view.findViewById(R.id.chose2);
			chose1.setText("整数");
			chose2.setText("小数");
			chose3 = (TextView) view.findViewById(R.id.chose3);
			chose3.setVisibility(View.GONE);
			yearWheel = (WheelView) view.findViewById(R.id.yearwheel);
			monthWheel = (WheelView) view.findViewById(R.id.monthwheel);
			dayWheel = (WheelView) view.findViewById(R.id.daywheel);
			// Height uses only two wheels: yearWheel holds the whole centimetres and monthWheel
			// the decimal digit.
			dayWheel.setVisibility(View.GONE);
			builder = new AlertDialog.Builder(this);
			builder.setView(view);

			yearWheel.setAdapter(new StrericWheelAdapter(intContenth));
			// Index 159 is intContenth[159] = "160", and decimal index 1 is "1", so the picker
			// starts at 160.1.
			yearWheel.setCurrentItem(159);
			yearWheel.setCyclic(true);
			yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

			monthWheel.setAdapter(new StrericWheelAdapter(doubleContenth));
			monthWheel.setCurrentItem(1);
			monthWheel.setCyclic(true);
			monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

			builder.setTitle("选取身高  CM");
			builder.setPositiveButton("确  定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Builds "integer.digit", e.g. 175 and 3 give "175.3".
							StringBuffer sb = new StringBuffer();
							sb.append(yearWheel.getCurrentItemValue()).append(
									".");
							sb.append(monthWheel.getCurrentItemValue());
							hights.setText(sb);
							dialog.cancel();
						}
					});

			builder.show();
			break;
		case R.id.line_updateweight_id:
			view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.number_picker, null);
			calendar = Calendar.getInstance();
			chose1 = (TextView) view.findViewById(R.id.chose1);
			chose2 = (TextView) view.findViewById(R.id.chose2);
			chose1.setText("整数");
			chose2.setText("小数");
			chose3 = (TextView) view.findViewById(R.id.chose3);
			chose3.setVisibility(View.GONE);
			yearWheel = (WheelView) view.findViewById(R.id.yearwheel);
			monthWheel = (WheelView) view.findViewById(R.id.monthwheel);
			dayWheel = (WheelView) view.findViewById(R.id.daywheel);
			dayWheel.setVisibility(View.GONE);
			builder = new AlertDialog.Builder(this);
			builder.setView(view);

			yearWheel.setAdapter(new StrericWheelAdapter(intContentw));
			// Index 60 is intContentw[60] = "61", and decimal index 0 is "0", so the picker starts
			// at 61.0.
			yearWheel.setCurrentItem(60);
			yearWheel.setCyclic(true);
			yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

			monthWheel.setAdapter(new StrericWheelAdapter(doubleContentw));
			monthWheel.setCurrentItem(0);
			monthWheel.setCyclic(true);
			monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

			builder.setTitle("设置体重  KG");
			builder.setPositiveButton("确  定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							StringBuffer sb = new StringBuffer();
							sb.append(yearWheel.getCurrentItemValue()).append(
									".");
							sb.append(monthWheel.getCurrentItemValue());
							weights.setText(sb);
							dialog.cancel();
						}
					});

			builder.show();
			break;
		case R.id.line_updateweixin_id:
			view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.number_picker, null);
			calendar = Calendar.getInstance();
			lin1 = (LinearLayout) view.findViewById(R.id.lin_chose_id);
			lin2 = (LinearLayout) view.findViewById(R.id.lin_whell_id);
			updatecontext = (EditText) view.findViewById(R.id.update_id);
			updatecontext.setVisibility(View.VISIBLE);
			lin1.setVisibility(View.GONE);
			lin2.setVisibility(View.GONE);
			builder = new AlertDialog.Builder(this);
			builder.setView(view);
			builder.setTitle("输入你的微信号");
			builder.setPositiveButton("确  定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The WeChat id is also kept in mweixin as well as shown in its row.
							mweixin = updatecontext.getText().toString();
							weixins.setText(mweixin);
							dialog.cancel();

						}
					});
			builder.show();
			break;
		case R.id.line_updateeamil_id:
			view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.number_picker, null);
			calendar = Calendar.getInstance();
			lin1 = (LinearLayout) view.findViewById(R.id.lin_chose_id);
			lin2 = (LinearLayout) view.findViewById(R.id.lin_whell_id);
			updatecontext = (EditText) view.findViewById(R.id.update_id);
			updatecontext.setVisibility(View.VISIBLE);
			lin1.setVisibility(View.GONE);
			lin2.setVisibility(View.GONE);
			builder = new AlertDialog.Builder(this);
			builder.setView(view);
			builder.setTitle("输入你的邮箱");
			builder.setPositiveButton("确  定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							eamils.setText(updatecontext.getText().toString());
							dialog.cancel();
						}
					});
			builder.show();
			break;
		// The password dialog also shows a second EditText and a label. Confirming only stores
		// both inputs in oldpwd and newpwd, and nothing on screen changes.
		case R.id.line_updatepwd_id:
			view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.number_picker, null);
			calendar = Calendar.getInstance();
			lin1 = (LinearLayout) view.findViewById(R.id.lin_chose_id);
			lin2 = (LinearLayout) view.findViewById(R.id.lin_whell_id);
			updatecontext = (EditText) view.findViewById(R.id.update_id);
			tvlin = (TextView) view.findViewById(R.id.lin_tv_id);
			tvlin.setVisibility(View.VISIBLE);
			updatecontext2 = (EditText) view.findViewById(R.id.updatepwd_id);
			updatecontext.setVisibility(View.VISIBLE);
			updatecontext2.setVisibility(View.VISIBLE);
			updatecontext.setHint("输入旧密码");
			updatecontext2.setHint("输入新密码");
			lin1.setVisibility(View.GONE);
			lin2.setVisibility(View.GONE);
			builder = new AlertDialog.Builder(this);
			builder.setView(view);
			builder.setTitle("输入你的密码");
			builder.setPositiveButton("确  定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Empty inputs become "", which updatauser leaves out of the request.
							oldpwd= updatecontext.getText().toString();
							newpwd = updatecontext2.getText().toString();
							dialog.cancel();
						}

					});
			builder.show();
			break;
		case R.id.line_updatephone_id:
			view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.number_picker, null);
			calendar = Calendar.getInstance();
			lin1 = (LinearLayout) view.findViewById(R.id.lin_chose_id);
			lin2 = (LinearLayout) view.findViewById(R.id.lin_whell_id);
			updatecontext = (EditText) view.findViewById(R.id.update_id);
			updatecontext.setVisibility(View.VISIBLE);
			lin1.setVisibility(View.GONE);
			lin2.setVisibility(View.GONE);
			builder = new AlertDialog.Builder(this);
			builder.setView(view);
			builder.setTitle("设置手机号");
			builder.setPositiveButton("确  定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The phone row's text becomes the phone value sent on submit.
							phones.setText(updatecontext.getText().toString());
							dialog.cancel();
						}

					});
			builder.show();
			break;
		}
	}

	/**
	 * The header and wheel containers of whichever text dialog was opened last; they are
	 * reassigned on every open.
	 */
	LinearLayout lin1, lin2;

}
