/*
 * Lets the user answer a challenge message passed in the intent as a MsgModel. The text shows the
 * challenger's nickname and the battle name. The buttons send an accept or refuse reply to the
 * server with the message id and a team name. Accepting requires the typed team name to pass
 * RegExpUtil.matchTeamName.
 */
package com.galnonor.bici.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.MsgModel;
import com.galnonor.bici.util.RegExpUtil;
import com.lidroid.xutils.http.RequestParams;

public class ChallengeActivity extends BaseActivity{
    private ImageView title_left_iv;
    private Button ok_btn;
    private Button cancel_btn;
    private TextView title_center_tv;
    private TextView challenge_content_tv;
    private EditText team_name_et;
    private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
    private MsgModel msgModel;
    private String teamName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_layout);
        initView();
        initData();
    }

    private void initView(){
        ok_btn = (Button) findViewById(R.id.ok_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        challenge_content_tv = (TextView) findViewById(R.id.challenge_content_tv);
        team_name_et = (EditText) findViewById(R.id.team_name_et);
        title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
        title_center_tv = (TextView) findViewById(R.id.title_center_tv);
        title_center_tv.setText(R.string.challenge_title);
        title_left_iv.setVisibility(View.VISIBLE);
        ok_btn.setOnClickListener(clickListener);
        cancel_btn.setOnClickListener(clickListener);
        title_left_iv.setOnClickListener(clickListener);
    }

    private void initData(){
        msgModel = ((MsgModel) getIntent().getSerializableExtra("msgModel"));
        // The string resource is a template: "##" is replaced with the challenger's nickname and
        // "**" with the battle name, and the result is rendered as HTML.
        challenge_content_tv.setText(Html.fromHtml(getString(R.string.challenge_content).replace("##",msgModel.getTnickname()).replace("**", msgModel.getBfname())));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.title_left_iv:
                    finish();
                    break;
                case R.id.ok_btn:
                    // Captured into the field so handmsgData can send it. A name that fails the
                    // pattern sends nothing and leaves the screen open for another try.
                    teamName = team_name_et.getText().toString();
                    if(RegExpUtil.matchTeamName(teamName)){
                        handmsgData("1");
                    }
                    break;
                case R.id.cancel_btn:
                    // Refusing skips the name check; groupname carries whatever teamName last held
                    // from an accept attempt.
                    handmsgData("0");
                    break;
            }
        }
    };

    private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {
        @Override
        public void onCallBackSuccess(String data) {

        }
    };

    /**
     * handtype "1" accepts and "0" refuses, and both go with the message id to the same endpoint.
     * The reply is handed to requestCallBack.
     */
    private void handmsgData(String handtype){
        RequestParams params = new RequestParams();
        params.addBodyParameter("handtype", handtype);
        params.addBodyParameter("msgid", msgModel.getMsgid());
        params.addBodyParameter("groupname", teamName);
        httpUtils.post("http://api.cycling.example/handmsg/", params, requestCallBack);
    }
}
