/*
 * Text-only group chat for a game. onCreate reads the group id and member list from the Intent,
 * adds the members to the group and maps each user id to a nickname, then binds the EMConversation
 * to MessageAdapter, which reads the conversation's messages on every call instead of keeping a
 * copy. Both a prioritized ordered-broadcast receiver and the send callback lead into refresh,
 * which clears the unread count and redraws. The static activityInstance is set while the screen
 * exists and cleared in onDestroy.
 */
package com.galnonor.bici.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.galnonor.bici.R;
import com.galnonor.bici.model.GameKankilModel;
import com.galnonor.bici.util.ToastTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 比赛群聊界面（只有文字消息）
 */
public class ChatActivity extends BaseActivity {

	/** 打开时为当前聊天界面，关闭后为null */
	public static ChatActivity activityInstance;

	// 群id
	private String toChatUsername;
	/**
	 * Shared by refresh and the adapter; because the adapter's count and items come from
	 * getAllMessages each time, notifying the adapter is enough to show new messages.
	 */
	private EMConversation conversation;
	// 用户id -> 昵称
	private HashMap<String, String> nicknames = new HashMap<String, String>();
	private ListView chat_listview;
	private EditText chat_content_et;
	private MessageAdapter messageAdapter = new MessageAdapter();
	private NewMessageBroadcastReceiver messageBroadcastReceiver = new NewMessageBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_layout);
		activityInstance = this;

		// Reads the extras "groupId", "gameKankilModels" and "title"; the list cast expects an
		// ArrayList of GameKankilModel put as a Serializable.
		toChatUsername = getIntent().getStringExtra("groupId");
		ArrayList<GameKankilModel> gameKankilModels = (ArrayList<GameKankilModel>) getIntent()
				.getSerializableExtra("gameKankilModels");
		// Builds the members array and the nickname map from the same list, e.g. two entries give
		// a members array of length 2 and two map entries; a repeated user id keeps the last
		// nickname.
		String[] members = new String[gameKankilModels.size()];
		for (int i = 0; i < members.length; i++) {
			members[i] = gameKankilModels.get(i).getUser_id();
			nicknames.put(members[i], gameKankilModels.get(i).getNickname());
		}
		// All member ids are added in one call before the conversation is fetched.
		EMGroupManager.getInstance().addUsersToGroup(toChatUsername, members);
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);

		TextView title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		ImageView title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		chat_listview = (ListView) findViewById(R.id.chat_listview);
		chat_content_et = (EditText) findViewById(R.id.chat_content_et);
		title_center_tv.setText(getIntent().getStringExtra("title"));
		title_left_iv.setVisibility(View.VISIBLE);
		title_left_iv.setOnClickListener(clickListener);
		findViewById(R.id.chat_send_btn).setOnClickListener(clickListener);
		chat_listview.setAdapter(messageAdapter);

		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// 比StepService(1)和BFDetailsActivity(3)先收到
		intentFilter.setPriority(5);
		// Registered here and unregistered in onDestroy, so the receiver lives only as long as the
		// activity.
		registerReceiver(messageBroadcastReceiver, intentFilter);
		// The first refresh shows the stored history and marks it as read.
		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(messageBroadcastReceiver);
		activityInstance = null;
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	private void refresh() {
		// Marks every message in the conversation as read before redrawing, so messages already on
		// screen no longer count as unread.
		conversation.resetUnreadMsgCount();
		messageAdapter.notifyDataSetChanged();
	}

	private void sendText(String text) {
		// Builds a group text message whose recipient, set through setReceipt, is the group id.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatUsername);
		// Both outcomes are posted with runOnUiThread before they touch the list or show a toast.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastTools.showToast(message);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the back icon and the send button use this listener, so any other click is
			// treated as a send.
			if (v.getId() == R.id.title_left_iv) {
				finish();
			} else {
				// The text is trimmed, so empty or whitespace-only input sends nothing and leaves
				// the field unchanged; otherwise the field is cleared at once, without waiting for
				// the send result.
				String text = chat_content_et.getText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
					sendText(text);
					chat_content_et.setText("");
				}
			}
		}
	};

	/**
	 * 新消息广播接收者：本群的消息在此显示，并终止广播（不再通知）
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Looks up the message by its "msgid" extra. Only messages addressed to this group are
			// consumed: abortBroadcast keeps the lower-priority receivers from also handling them.
			// Any other message passes on untouched.
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			if (message != null && toChatUsername.equals(message.getTo())) {
				abortBroadcast();
				refresh();
			}
		}
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversation.getAllMessages().size();
		}

		@Override
		public Object getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused; new rows use the platform two-line layout.
				convertView = View.inflate(instance, android.R.layout.simple_list_item_2, null);
			}
			EMMessage message = (EMMessage) getItem(position);
			// Falls back to the sender's id when no nickname is known, e.g. for a sender missing
			// from the intent's member list.
			String nickname = nicknames.get(message.getFrom());
			((TextView) convertView.findViewById(android.R.id.text1))
					.setText(TextUtils.isEmpty(nickname) ? message.getFrom() : nickname);
			((TextView) convertView.findViewById(android.R.id.text2))
					.setText(((TextMessageBody) message.getBody()).getMessage());
			return convertView;
		}
	}
}
