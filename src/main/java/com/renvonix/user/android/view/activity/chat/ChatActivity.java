/*
 * Chat screen for one channel. It reads the operator identity, display names and channel identity
 * from the launching intent, connects the app-wide chat client if needed, then fetches and joins
 * the channel. It then loads up to 300 recent messages and adds new ones to the adapter as they
 * arrive. In parallel it subscribes to the operator's user record and shows an online or offline
 * dot. If the operator stays offline for 10 seconds after a channel is set, the channel is
 * destroyed and the screen closes. Sending needs the channel's Messages object and an online
 * operator.
 */
package com.renvonix.user.android.view.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.renvonix.user.android.App;
import com.renvonix.user.android.R;
import com.renvonix.user.android.controller.api.TaskCompletionListener;
import com.renvonix.user.android.view.activity.base.BaseActivity;
import com.renvonix.user.android.view.adapter.ChatAdapter;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.ChannelListener;
import com.twilio.chat.ChatClient;
import com.twilio.chat.ChatClientListener;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.Member;
import com.twilio.chat.Message;
import com.twilio.chat.Messages;
import com.twilio.chat.StatusListener;
import com.twilio.chat.User;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements ChatClientListener, ChannelListener {
    public static final String TAG = "ChatActivity";

    /**
     * The extra keys must match the ones read in initVariable. channelIdentity is used to look up
     * the channel and is compared with the channel's unique name in the delete and sync callbacks.
     */
    public static void startChatActivity(Activity activity, String operatorIdentity, String username, String channelIdentity, String channelName) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("operatorIdentity", operatorIdentity);
        intent.putExtra("username", username);
        intent.putExtra("channelIdentity", channelIdentity);
        intent.putExtra("channelName", channelName);
        activity.startActivity(intent);
    }

    private String mOperatorIdentity, mUsername, mChannelIdentity, mChannelName;

    private TextView txtUsername, txtChannelName;
    private View vwOnlineStatus;
    private EditText edtMessage;

    private ChatClientManager chatClientManager;
    private Channel currentChannel;
    /**
     * Backing list shared with chatAdapter. Loaded batches are appended here and the adapter is
     * then notified.
     */
    private List<Message> messages;
    private ChatAdapter chatAdapter;
    /**
     * Null until the channel is set and its messages are available. sendMessage checks it first.
     */
    private Messages messagesObject;
    /**
     * Number of most recent messages requested in one fetch; initVariable sets it to 300.
     */
    private int MESSAGE_BATCH;
    /**
     * Set before the fetch starts, so setChannel and onSynchronizationChanged can never both start
     * a load.
     */
    private boolean isMessagesLoaded;
    private boolean isOnline;
    /**
     * Holds the message index of element 0 in the last fetched batch.
     */
    private long index;

    /**
     * The 10-second offline countdown. It is cancelled on every status redraw, on pause and on
     * destroy.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Order matters: initVariable reads the extras and creates the adapter, which initUI then
        // shows and binds.
        initVariable();
        initUI();
        initBeepSound();
        checkTwilioClient();
    }

    private void initVariable() {
        mOperatorIdentity = getIntent().getStringExtra("operatorIdentity");
        mUsername = getIntent().getStringExtra("username");
        mChannelIdentity = getIntent().getStringExtra("channelIdentity");
        mChannelName = getIntent().getStringExtra("channelName");
        messages = new ArrayList<>();
        chatAdapter = new ChatAdapter(this, messages);
        chatClientManager = App.get().getChatClientManager();
        chatClientManager.setClientListener(this);
        index = 0;
        MESSAGE_BATCH = 300;
        isMessagesLoaded = false;
    }

    private void initUI() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar may return null. Any exception here is ignored, so the rest of the
        // screen still builds.
        try {
            final ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Chat");
        } catch (Exception ignored) {
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtUsername = findViewById(R.id.txt_username);
        txtUsername.setText(mUsername);
        txtChannelName = findViewById(R.id.txt_channel_name);
        txtChannelName.setText(mChannelName);
        vwOnlineStatus = findViewById(R.id.vw_online_status);
        ListView lstMessage = findViewById(R.id.lst_message);
        lstMessage.setAdapter(chatAdapter);
        edtMessage = findViewById(R.id.edt_message);
        findViewById(R.id.btn_remove).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    private void checkTwilioClient() {
        // With no client yet, it connects first and populates the channel in the success callback;
        // otherwise it populates at once.
        if (chatClientManager.getChatClient() == null) {
            initializeClient();
        } else {
            populateChannel();
        }
    }

    private void initializeClient() {
        // The spinner stays up until setChannel or showAlertAndFinish hides it.
        showProgressDialog(true);
        chatClientManager.connectClient(new TaskCompletionListener<Void, String>() {
            @Override
            public void onSuccess(Void obj) {
                populateChannel();
            }

            @Override
            public void onError(String error) {
                showAlertAndFinish("Chat service connection error");
            }
        });
    }

    private void populateChannel() {
        // The lookup is asynchronous, and joining happens in its callback.
        chatClientManager.getChatClient().getChannels().getChannel(mChannelIdentity, new CallbackListener<Channel>() {
            @Override
            public void onSuccess(Channel channel) {
                joinChannel(channel);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                showAlertAndFinish("Cannot find the channel");
            }
        });
        // Called without waiting for the channel lookup, so the operator's status can arrive
        // before the channel is set.
        updateUserStatus();
    }

    private void joinChannel(final Channel selectedChannel) {
        if (selectedChannel != null) {
            // An already joined channel is used directly. A join error is only logged, and the
            // channel is still used.
            if (selectedChannel.getStatus() != Channel.ChannelStatus.JOINED) {
                selectedChannel.join(new StatusListener() {
                    @Override
                    public void onSuccess() {
                        setChannel(selectedChannel);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Log.e(TAG, errorInfo.getMessage());
                        setChannel(selectedChannel);
                    }
                });
            } else {
                setChannel(selectedChannel);
            }
        } else {
            showAlertAndFinish("Cannot find the channel");
        }
    }

    private void setChannel(Channel channel) {
        // Records the open channel app-wide; onDestroy resets it to an empty string.
        App.setActiveChannelSid(channel.getSid());
        showProgressDialog(false);
        currentChannel = channel;
        // From here on, channel events such as new messages and sync changes reach this activity.
        currentChannel.addListener(this);
        try {
            // The channel's attributes may carry a username that replaces the one from the intent.
            // If reading it throws, the stack trace is printed and the intent value stays.
            mUsername = currentChannel.getAttributes().getString("username");
            txtUsername.setText(mUsername);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChannelName = currentChannel.getFriendlyName();
        txtChannelName.setText(mChannelName);
        Log.e(TAG, currentChannel.getSynchronizationStatus().name());
        // This can be null before the channel has synced; onSynchronizationChanged tries again
        // once sync reaches ALL.
        messagesObject = currentChannel.getMessages();
        if (messagesObject != null) {
            loadMessages();
        }
    }

    private void loadMessages() {
        if (isMessagesLoaded) return;
        isMessagesLoaded = true;
        messagesObject.getLastMessages(MESSAGE_BATCH, new CallbackListener<List<Message>>() {
            @Override
            public void onSuccess(List<Message> descResultMessages) {
                if (descResultMessages.size() != 0) {
                    messages.addAll(descResultMessages);
                    // For a batch of 300 messages, index takes the message index of element 0 of
                    // that list.
                    index = descResultMessages.get(0).getMessageIndex();

                    // runOnUiThread runs the adapter refresh on the main thread, whichever thread
                    // delivered the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        });
    }

    private void showAlertAndFinish(String message) {
        // Hides the spinner before finishing, so it isn't left over the closing screen.
        showProgressDialog(false);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void updateUserStatus() {
        // Subscribing lets later reachability changes arrive through onUserUpdated.
        chatClientManager.getChatClient().getUsers().getAndSubscribeUser(mOperatorIdentity, new CallbackListener<User>() {
            @Override
            public void onSuccess(User user) {
                if (user != null) {
                    isOnline = user.isOnline();
                    updateUserStatusView();
                }
            }
        });
    }

    private void updateUserStatusView() {
        // The dot is redrawn on every status change and on every resume.
        vwOnlineStatus.setBackgroundResource(isOnline ? R.drawable.bg_online : R.drawable.bg_offline);
        // Any pending countdown is cancelled first. An online update stops it, and an offline
        // update starts a fresh 10 seconds.
        if (timer != null) timer.cancel();
        if (!isOnline) {
            Log.e(TAG, "Time1: " + System.currentTimeMillis() + ", " + isOnline);
            // The interval equals the total of 10000 ms, so only onFinish does anything.
            timer = new CountDownTimer(10000, 10000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Runs once the operator has stayed offline for 10 s. Nothing happens until a
                    // channel has been set.
                    if (currentChannel != null) {
                        Log.e(TAG, "Time2: " + System.currentTimeMillis() + ", " + isOnline);
                        Toast.makeText(ChatActivity.this, R.string.operator_is_no_available, Toast.LENGTH_SHORT).show();
                        removeChannel();
                    }
                }
            }.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the countdown. onResume redraws the status and restarts the countdown if
        // the operator is still offline.
        if (timer != null) timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUserStatusView();
    }

    @Override
    public void onClick(View v) {
        // The ids come from the two buttons that initUI binds to this listener.
        switch (v.getId()) {
            case R.id.btn_send:
                sendMessage();
                break;

            case R.id.btn_remove:
                removeChannel();
                break;
        }
    }

    private void sendMessage() {
        // The checks run in order: messages ready, then operator online, then non-empty input.
        // Each one stops the send.
        if (messagesObject == null) {
            Toast.makeText(this, "Please wait until sync channel...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isOnline) {
            Toast.makeText(this, "Connecting. Please wait...", Toast.LENGTH_SHORT).show();
            return;
        }
        String messageBody = edtMessage.getText().toString();
        if (messageBody.length() == 0) return;

        Message.Options options = Message.options().withBody(messageBody);
        // No completion listener is passed, so a send failure isn't reported here, and the input
        // is cleared right away.
        messagesObject.sendMessage(options, null);
        edtMessage.setText("");
    }

    /**
     * With no channel set, the screen just closes. Otherwise the channel is destroyed on the
     * service and the screen closes only on success.
     */
    private void removeChannel() {
        if (currentChannel == null) {
            finish();
            return;
        }
        currentChannel.destroy(new StatusListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(ChatActivity.this, R.string.channel_closed, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // An empty sid marks that no chat is open.
        App.setActiveChannelSid("");
        if (currentChannel != null) {
            // Detaches this activity, so the channel no longer calls into a destroyed screen.
            currentChannel.removeAllListeners();
        }
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onChannelAdded(Channel channel) {

    }

    @Override
    public void onChannelUpdated(Channel channel, Channel.UpdateReason updateReason) {
        Log.e(TAG, updateReason.name());
    }

    @Override
    public void onChannelDeleted(Channel channel) {
        // Matched by unique name, so another deleted channel with the same display name leaves
        // this screen open.
        if (channel.getUniqueName().equals(mChannelIdentity)) {
            Toast.makeText(this, "Channel is closed...", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onChannelInvited(Channel channel) {

    }

    @Override
    public void onChannelJoined(Channel channel) {

    }

    @Override
    public void onConnectionStateChange(ChatClient.ConnectionState connectionState) {

    }

    @Override
    public void onTokenExpired() {

    }

    @Override
    public void onTokenAboutToExpire() {

    }

    @Override
    public void onMessageAdded(final Message message) {
        chatAdapter.addMessage(message);
        // Beeps and vibrates only for messages written by the operator.
        if (message.getAuthor().equals(mOperatorIdentity)) {
            playBeepSoundAndVibrate();
        }
    }

    @Override
    public void onMessageUpdated(Message message, Message.UpdateReason updateReason) {

    }

    @Override
    public void onMessageDeleted(Message message) {

    }

    @Override
    public void onMemberAdded(Member member) {

    }

    @Override
    public void onMemberUpdated(Member member, Member.UpdateReason updateReason) {

    }

    @Override
    public void onMemberDeleted(Member member) {

    }

    @Override
    public void onTypingStarted(Channel channel, Member member) {

    }

    @Override
    public void onTypingEnded(Channel channel, Member member) {

    }

    @Override
    public void onSynchronizationChanged(Channel channel) {
        // Acts only for this screen's channel once it is fully synced (ALL), and only if
        // setChannel found no messages object yet.
        if (channel.getUniqueName().equals(mChannelIdentity)) {
            if (channel.getSynchronizationStatus() == Channel.SynchronizationStatus.ALL) {
                if (messagesObject == null) {
                    messagesObject = currentChannel.getMessages();
                    if (messagesObject != null) {
                        loadMessages();
                    }
                }
            }
        }
    }

    @Override
    public void onClientSynchronization(ChatClient.SynchronizationStatus synchronizationStatus) {

    }

    @Override
    public void onChannelSynchronizationChange(Channel channel) {
        Log.e("onChannelSyncChange", channel.getUniqueName());
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        Log.e("onError", errorInfo.getMessage());
    }

    @Override
    public void onUserUpdated(User user, User.UpdateReason updateReason) {
        // Only REACHABILITY_ONLINE updates for the operator are handled, and user.isOnline()
        // supplies the new value that drives the dot and the countdown.
        if (updateReason == User.UpdateReason.REACHABILITY_ONLINE) {
            if (mOperatorIdentity.equals(user.getIdentity())) {
                isOnline = user.isOnline();
                updateUserStatusView();
            }
        }
    }

    @Override
    public void onUserSubscribed(User user) {

    }

    @Override
    public void onUserUnsubscribed(User user) {

    }

    @Override
    public void onNewMessageNotification(String channelSid, String messageSid, long messageIndex) {

    }

    @Override
    public void onAddedToChannelNotification(String channelSid) {

    }

    @Override
    public void onInvitedToChannelNotification(String channelSid) {

    }

    @Override
    public void onRemovedFromChannelNotification(String channelSid) {

    }

    @Override
    public void onNotificationSubscribed() {

    }

    @Override
    public void onNotificationFailed(ErrorInfo errorInfo) {

    }
}
