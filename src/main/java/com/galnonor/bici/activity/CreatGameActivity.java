/*
 * Lets the signed-in user challenge another user to a match and posts it to the game-creation
 * endpoint. The opponent comes from the "userModel" extra or from SelectUserActivity via request
 * code 100. The player count and end time are picked on one shared WheelView: each picker row sets
 * the wheel's column, a fresh sb buffer and flag, and the wheel callback writes the joined values
 * into the field that flag selects. checkContent turns the chosen "MM月dd日 21:00:00" entry into a
 * dated end time and sends it with a start time of tomorrow.
 */
package com.galnonor.bici.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.ProgressDilogUtil;
import com.galnonor.bici.util.Replace_String;
import com.galnonor.bici.util.ToastTools;
import com.galnonor.bici.wheel.Wheel;
import com.galnonor.bici.widget.WheelView;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * 发起对战
 * 
 * @category CreatGameActivity.java
 * 
 */
public class CreatGameActivity extends BaseActivity {

	/** 发起比赛 */
	private Button complete_btn;

	/** 资格赛或比赛时长 */
	private TextView game_duration;
	/** 要求队员数Tv */
	private TextView game_number;
	/** 比赛名称 */
	private EditText game_name;
	/** 赌注 */
	private EditText game_antistop;
	/** 头部title */
	private TextView title_center_tv;
	/** 左边按钮 */
	private TextView title_left_tv;
	/** 右边按钮 */
	private TextView title_right_tv;
	/** 滚轮选择 按钮 */
	private Button setting_but_tv;
	/** 滚轮选择 标题 。 */
	private Button setting_title_tv;
	/** 挑战的用户头像 */
	private ImageView challenge_user_icon_iv;
	/** 用户头像 */
	private ImageView user_icon_iv;
	/** 用户头像标题 */
	private TextView header_tv;
	/** 挑战者头像标题 */
	private TextView other_team_header_tv;
	/** 挑战者id */
	private String fuserid;
	/** 资格赛或者比赛时长布局 */
	private RelativeLayout game_duration_rel;
	/** 要求队员数布局 */
	private RelativeLayout game_number_line;
	/** 输入法管理者 */
	private LinearLayout inputmethodmanager;
	/** 时间选择器父布局 */
	private LinearLayout show_time_picker; 
	
	private WheelView wheel;  
	private Wheel[] ws;  
	private Wheel w1,w2 ;
	
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	/** 用户数据库操作管理者 */
	private UserDB userDB;
	/** 当前登录用户的信息 */
	private UserModel userModel;
	
	private ProgressDilogUtil progressBarUtil;
	
	
	/**
	 * Chooses which field the shared wheel callback fills: 1 writes to game_number, 2 to
	 * game_duration.
	 */
	private int flag = 1;
	
	/**
	 * calendar1 builds the end-time choices; calendar2 is rebuilt on each submit to get tomorrow's
	 * date.
	 */
	private Calendar calendar1,calendar2;
	private SimpleDateFormat sdfss;
	private Date date,date1;
	private String[] month;
	private String[] num;
	
	/**
	 * Collects the wheel's selected values; it is replaced with a new builder each time a picker
	 * opens, so a pick never keeps text from an earlier one.
	 */
	private StringBuilder sb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.base_stay_orig);
		setContentView(R.layout.activity_creatgame_layout);
		// Must run before initView, which reads month[0] and num[4] to fill the two fields'
		// defaults.
		initwhell();
		initView();
		initData();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.base_stay_orig,
				R.anim.slide_out_to_right);
	}

	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//规则
			case R.id.title_right_tv:
				Intent intent=new Intent(instance,WebViewActivity.class);
				intent.putExtra("url", "https://api.example/html/rule.html");
				intent.putExtra("title", getString(R.string.rule));
				startActivity(intent);
				break;
			case R.id.title_left_tv:
				instance.finish();
				overridePendingTransition(R.anim.base_stay_orig, R.anim.slide_out_to_right);
				break;
			case R.id.inputmethodmanager:
				hintinputmethod(inputmethodmanager);
				break;
			case R.id.challenge_user_icon_iv:
				Intent selectIntent = new Intent(instance, SelectUserActivity.class);
				startActivityForResult(selectIntent, 100);
				break;
			//要求队员数字
			case R.id.game_number_line:
				
				// The wheel shows only the w1 column of counts, and flag 1 sends the result to
				// game_number.
				sb = new StringBuilder();
				show_time_picker.setVisibility(View.VISIBLE);
				ws = new Wheel[] { w1 };  
				wheel.setWheels(ws,setting_but_tv,setting_title_tv);  
				flag = 1;
				hintinputmethod(game_number_line);
				break;
			//资格赛或比赛时长
			case R.id.game_duration_rel:
				// Same wheel, loaded with the w2 column of end times, and flag 2 routes the result
				// to game_duration.
				sb = new StringBuilder();
				show_time_picker.setVisibility(View.VISIBLE);
				ws = new Wheel[] { w2 };  
				wheel.setWheels(ws,setting_but_tv,setting_title_tv);  
				flag = 2;
				hintinputmethod(game_duration_rel);
				break;
			case R.id.complete_btn:
				checkContent();
				break;

			default:
				break;
			}
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 (the opponent picker) is handled; with no data intent the current
		// opponent is kept.
		if (requestCode == 100 && data != null) {
			FriendsModel friendsModel = (FriendsModel) data.getSerializableExtra("friendsModel");
			fuserid = friendsModel.getUser_id();
			String avatar = friendsModel.getAvatar();
			// The default icon is set first, so an opponent with no avatar never shows the
			// previous opponent's picture.
			challenge_user_icon_iv.setImageResource(R.drawable.default_user_icon);
			if (!TextUtils.isEmpty(avatar)) {
				ImageLoader.getInstance().displayImage("https://api.example/" + avatar, challenge_user_icon_iv);
			}
			other_team_header_tv.setText(friendsModel.getNickname());
			// Picking an opponent overwrites any game name the user typed with
			// "<own>队vs<opponent>队".
			game_name.setText(userModel.getNickname() + "队vs" + friendsModel.getNickname() + "队");
		}
	}

	private void initwhell() {
	
		// Player counts 1 to 10 plus 100; index 4 ("5") is the default used by both w1 and
		// game_number.
		num = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10","100"};  //要求队员
		calendar1 = Calendar.getInstance();
		sdfss = new SimpleDateFormat("MM月dd日 ");
		date = new Date();
		month = new String[10];
		// Builds ten end-time choices for the next ten days, each ending at 21:00:00. For example,
		// if today is 03-30, month[0] is "03月31日 21:00:00" and month[1] rolls over to "04月01日
		// 21:00:00".
		for (int i = 0; i < 10; i++) {
			// clear() followed by setTime() restarts each pass from today, so the days are not
			// added on top of the previous iteration.
			calendar1.clear();
			calendar1.setTime(date);
			calendar1.add(Calendar.DAY_OF_MONTH, i + 1);
			String ds = sdfss.format(calendar1.getTime());
			month[i] = ds+"21:00:00";
		}
		
		
		 w1 = new Wheel(num, "", num[4], R.color.ca7, // overlap  
                 R.color.ca2, R.color.ca7, // item  
                 R.dimen.da1, // left and right  
                 R.dimen.da2, // top and bottom,  
                 R.dimen.da2); // item space  
		 w2 = new Wheel(month, "", month[0], R.color.ca7, // overlap  
	                 R.color.ca2, R.color.ca7, // item  
	                 R.dimen.da1, // left and right  
	                 R.dimen.da2, // top and bottom,  
	                 R.dimen.da2); // item space  
	}

	
	private void initView() {
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		title_left_tv = (TextView) findViewById(R.id.title_left_tv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		setting_but_tv = (Button) findViewById(R.id.setting_but_tv);
		setting_title_tv = (Button) findViewById(R.id.setting_title_tv);//滚轮标题
		
		complete_btn = (Button) findViewById(R.id.complete_btn);
		game_name = (EditText) findViewById(R.id.game_name);
		game_antistop = (EditText) findViewById(R.id.game_antistop);
		game_duration = (TextView) findViewById(R.id.game_duration);
		game_duration.setText(month[0]);
		game_duration_rel = (RelativeLayout) findViewById(R.id.game_duration_rel);
		game_number_line = (RelativeLayout) findViewById(R.id.game_number_line);
		show_time_picker = (LinearLayout) findViewById(R.id.show_time_picker);
		game_number = (TextView) findViewById(R.id.game_number);
		game_number.setText(num[4]);
		challenge_user_icon_iv = (ImageView) findViewById(R.id.challenge_user_icon_iv);
		user_icon_iv = (ImageView) findViewById(R.id.user_icon_iv);
		header_tv = (TextView) findViewById(R.id.header_tv);//自己头像标题
		other_team_header_tv = (TextView) findViewById(R.id.other_team_header_tv);
		inputmethodmanager = (LinearLayout) findViewById(R.id.inputmethodmanager);

		title_left_tv.setOnClickListener(clickListener);
		title_right_tv.setOnClickListener(clickListener);
		complete_btn.setOnClickListener(clickListener);
		game_duration_rel.setOnClickListener(clickListener);//资格赛或者比赛时长
		game_number_line.setOnClickListener(clickListener);//要求队员数字
		game_name.setOnClickListener(clickListener);
		game_antistop.setOnClickListener(clickListener);
		setting_title_tv.setOnClickListener(clickListener);
		challenge_user_icon_iv.setOnClickListener(clickListener);
		inputmethodmanager.setOnClickListener(clickListener);
		
		//umeng 读取管理后台赌注
		String stake = MobclickAgent.getConfigParams(instance, "stake"); // 参数为STRING类型
		if (!TextUtils.isEmpty(stake) && !"null".equals(stake)) {
			game_antistop.setText(stake);
		}
		title_center_tv.setText(R.string.creat_game_title);
		wheel = (WheelView) findViewById(R.id.wheel);
		wheel.setOnclickListener(new WheelView.OnWheelClickListener() {  
            public void onclick(String[] values) { 
            	// A null array only closes the picker. Otherwise the values are joined in order
            	// and written to the field chosen by flag.
            	if (values!=null) {
            		for (int k = 0; k < values.length; k++) {
    					sb.append(values[k]);
    				}
    				if (1 == flag) {// 要求队员数
    					game_number.setText( sb);
    				} else {//比赛时长 
    					game_duration.setText( sb);
    				}
    				show_time_picker.setVisibility(View.GONE);
				}else {
					show_time_picker.setVisibility(View.GONE);
				}
            }  
        }); 
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		progressBarUtil = new ProgressDilogUtil(instance);
		userDB = new UserDB(instance);
		// Reads the signed-in user's profile from the local database, keyed by the "userid"
		// preference. Later code calls methods on it without a null check.
		userModel = userDB.querySingleUsersInfo(PrefrenceUtil.getString("userid", ""));
		ImageLoader.getInstance().displayImage("https://api.example/" + userModel.getAvatar(), user_icon_iv);
		header_tv.setText(userModel.getNickname());

		UserModel userModel = (UserModel) getIntent().getSerializableExtra("userModel");
		if (userModel != null) {
			fuserid = userModel.getUser_id();
			String avatar = userModel.getAvatar();
			challenge_user_icon_iv.setImageResource(R.drawable.default_user_icon);
			if (!TextUtils.isEmpty(avatar)) {
				ImageLoader.getInstance().displayImage("https://api.example/" + avatar, challenge_user_icon_iv);
			}
			other_team_header_tv.setText(userModel.getNickname());
			game_name.setText(this.userModel.getNickname() + "队vs" + userModel.getNickname() + "队");
		}
	}
	
	/**
	 * 校验
	 */
	private void checkContent() {
		// An opponent is required before any other field is checked.
		if (TextUtils.isEmpty(fuserid)) {
			ToastTools.showToast(R.string.no_select_user);
			return; 
		}
		
		String gamename = game_name.getText().toString();//名字
		String gameantistop = game_antistop.getText().toString(); //赌注
		String gameduration = game_duration.getText().toString();//比赛时长
		String gamenumber = game_number.getText().toString();//要求队员数字
		
		// Cuts the end-time text down to "MM-dd", e.g. "04月01日 21:00:00" gives "04月01" and then
		// "04-01". This relies on the text being at least five characters long, which every month
		// entry is.
		gameduration=gameduration.substring(0, 5);
		gameduration=Replace_String.replaceString(gameduration, "月", "-");
		if (TextUtils.isEmpty(gameantistop)) {
			ToastTools.showToast(R.string.antistop_not_empty);
		} else if (TextUtils.isEmpty(gameduration)) {
			ToastTools.showToast(R.string.game_duration_not_null);
		} else if (TextUtils.isEmpty(gamenumber)) {
			ToastTools.showToast(R.string.game_number_not_null);
		} else {
			// Parsing accepts any positive integer. Zero or a negative number gets its own
			// message, and non-numeric text gets the format error.
			try {
				int number = Integer.parseInt(gamenumber);
				if (number <= 0) {
					ToastTools.showToast(R.string.game_number_greater_than_zero);
					return;
				}
			} catch (Exception e) {
				ToastTools.showToast(R.string.format_error);
				return;
			}
			
			// The start time is always tomorrow. It is formatted the same way as the end time so
			// the two "MM-dd" strings can be compared as text.
			calendar2 = Calendar.getInstance();
			date1 = new Date();
			calendar2.setTime(date1);//初始化calendar
			calendar2.add(Calendar.DAY_OF_MONTH, +1);//根据初始化了的Time，在day of month（月的第几天）上加1天，即开始时间是明天
			String dsss = sdfss.format(calendar2.getTime());
			dsss=dsss.substring(0,5);
			dsss=Replace_String.replaceString(dsss, "月", "-");
			
			
			RequestParams params = new RequestParams();
			params.addBodyParameter("fuserid", fuserid);
			params.addBodyParameter("name", gamename.trim());
			params.addBodyParameter("summary", gameantistop.trim());
			// Both times get tomorrow's year; an end date before tomorrow's lies in the year after.
			int year = calendar2.get(Calendar.YEAR);
			params.addBodyParameter("start_time", year+"-"+dsss.trim());
			// Example: tomorrow is 12-31 of year Y and the chosen end is "01-03". "01-03" sorts
			// before "12-31", so end_time becomes (Y+1)-01-03 while start_time stays Y-12-31.
			params.addBodyParameter("end_time",(gameduration.compareTo(dsss) < 0 ? year + 1 : year)+"-"+gameduration.trim() );
			params.addBodyParameter("groupnum", gamenumber);
			httpUtils.post("https://api.example/game/savebf/", params, requestCallBack);
			progressBarUtil.showDialig();
			// The button stays disabled until a receive callback enables it again, which blocks
			// duplicate submissions while the request is in flight.
			complete_btn.setEnabled(false);
		}
	}
	
	/**
	 * On success the toast is shown and the screen closes. Both receive callbacks enable the
	 * button again and dismiss the dialog.
	 */
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {
		@Override
		public void onCallBackSuccess(String object) {
			ToastTools.showToast(R.string.creat_game_success);
			finish();
		}

		@Override
		public void onReceiveSuccess() {
			complete_btn.setEnabled(true);
			progressBarUtil.dismissDialig();
		}

		@Override
		public void onReceiveFailure() {
			complete_btn.setEnabled(true);
			progressBarUtil.dismissDialig();
		}
	};

	/**
	 * Hides the soft keyboard for the window that the given view belongs to. Any attached view
	 * works, since only its window token is used.
	 */
	public void hintinputmethod(View view) {

		InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(inputmanger!=null){
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}
