/*
 * Robolectric tests of the chat flow through Twilio's ChatClient, where a second client signed in
 * with the operator identity plays the other side. setUp caches the device id that the user
 * identity is built from, connects that operator client, and gives the media player a 200 ms clip.
 * tearDown destroys the shared channel if a test left it, shuts down both clients and drains the
 * looper, so no callback reaches the next test. await turns each callback request into a blocking
 * call that returns null on error, which the tests use both to prepare data and to check that a
 * channel is gone.
 */
package com.renvonix.user.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renvonix.user.android.common.cache.CachedData;
import com.renvonix.user.android.model.Company;
import com.renvonix.user.android.view.activity.chat.ChatActivity;
import com.renvonix.user.android.view.activity.company.CompanyDetailActivity;
import com.renvonix.user.android.view.activity.main.MainActivity;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.ChannelListener;
import com.twilio.chat.ChatClient;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.Message;
import com.twilio.chat.StatusListener;
import com.twilio.chat.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import backend.Backend;

/**
 * Jobs 3 (the shared chat client), 6 and 7, against the chat stand-in; a client of the identity
 * OPERATOR-PROD-7 stands for the operator's own app.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The user identity is the prefix plus the cached device id, and the channel's unique name
     * joins the operator and user identities with an underscore. The app has to produce these same
     * strings for the assertions to match.
     */
    private static final String USER = "USER-PROD-" + TestSupport.DEVICE_ID;
    private static final String OPERATOR = "OPERATOR-PROD-7";
    private static final String CHANNEL = OPERATOR + "_" + USER;

    private ChatClient operator;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        CachedData.setString("device_uuid", TestSupport.DEVICE_ID);
        // The host tells Robolectric's media player what the beep is
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        operator = await(listener -> ChatClient.create(RuntimeEnvironment.getApplication(), Backend.token(OPERATOR),
                new ChatClient.Properties.Builder().createProperties(), listener));
    }

    @After
    public void tearDown() throws Exception {
        // Looks the channel up again instead of keeping a reference, because a test may already
        // have destroyed it. In that case await returns null and nothing is destroyed.
        Channel left = await(listener -> operator.getChannels().getChannel(CHANNEL, listener));
        if (left != null) left.destroy(mock(StatusListener.class));
        operator.shutdown();
        App.get().getChatClientManager().shutdown();
        // Runs the callbacks queued by the two shutdowns before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The result of a chat request, null on an error. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Consumer<CallbackListener<T>> request) throws InterruptedException {
        // A single slot holds either outcome, the value or the ErrorInfo. A request that succeeds
        // with a null value leaves the slot empty, so waitFor keeps waiting.
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new CallbackListener<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                result.set(errorInfo);
            }
        });
        TestSupport.waitFor(() -> result.get() != null);
        // The ErrorInfo is dropped and null returned, so a missing channel and a failed lookup
        // look the same to callers.
        return result.get() instanceof ErrorInfo ? null : (T) result.get();
    }

    @Test
    public void mainConnectsTheSharedClientAndShutsItDownOnDestroy() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity connects the shared client asynchronously, so the test waits until the
        // manager holds one.
        TestSupport.waitFor(() -> App.get().getChatClientManager().getChatClient() != null);
        User user = await(listener -> operator.getUsers().getAndSubscribeUser(USER, listener));
        // The user shows online from the operator's client only because the app's client has
        // connected.
        assertTrue(user.isOnline());
        main.recreate();
        // After recreation the user must be online again with a client in the manager, whether the
        // old client was kept or a new one connected.
        TestSupport.waitFor(() -> user.isOnline() && App.get().getChatClientManager().getChatClient() != null);

        main.pause().stop().destroy();
        // Destroying MainActivity both shuts the client down and clears the manager's reference,
        // which is why the user then shows offline.
        TestSupport.waitFor(() -> App.get().getChatClientManager().getChatClient() == null);
        assertFalse(user.isOnline());
    }

    /** Harbour Grill's detail, its operator status read, its chat button tapped. */
    private static CompanyDetailActivity tapChat() throws Exception {
        // Only these fields go into the extra; the others keep their defaults.
        Company grill = new Company();
        grill.id = 1;
        grill.name = "Harbour Grill";
        grill.latitude = "12.5186";
        grill.longitude = "-70.0358";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class).putExtra("company", grill);
        CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class, intent).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !progress.isShowing());
        detail.findViewById(R.id.btn_chat).performClick();
        return detail;
    }

    private static Intent chatFromCompanyDetail(CompanyDetailActivity detail) throws Exception {
        // A tap leads to one of two outcomes: a dialog asking for a name and a channel name when
        // there is no channel yet, or an immediate start of the chat screen.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog || shadowOf(detail).peekNextStartedActivity() != null);
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View confirm = dialog.findViewById(R.id.btn_confirm);
            // Confirming with empty fields checks the order of validation. The name is checked
            // first, then the channel name, and the dialog stays open until both are filled.
            confirm.performClick();
            assertEquals("Please input your name", ShadowToast.getTextOfLatestToast());
            ((EditText) dialog.findViewById(R.id.edt_name)).setText("Ana");
            confirm.performClick();
            assertEquals("Please input channel name", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            ((EditText) dialog.findViewById(R.id.edt_channel_name)).setText("Dinner booking");
            confirm.performClick();
        }
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void chatButtonCreatesThePrivateChannelOnceThenOpensIt() throws Exception {
        // On the first tap no channel exists, so the dialog path runs and the typed values reach
        // ChatActivity as extras.
        Intent first = chatFromCompanyDetail(tapChat());
        assertEquals(ChatActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(OPERATOR, first.getStringExtra("operatorIdentity"));
        assertEquals(CHANNEL, first.getStringExtra("channelIdentity"));
        assertEquals("Ana", first.getStringExtra("username"));
        assertEquals("Dinner booking", first.getStringExtra("channelName"));

        Channel channel = await(listener -> operator.getChannels().getChannel(CHANNEL, listener));
        // The app created the private channel and invited the operator, so the operator sees it as
        // INVITED. Its attributes record the typed name, the device id, the company and the
        // operator.
        assertEquals(Channel.ChannelStatus.INVITED, channel.getStatus());
        JSONObject attributes = channel.getAttributes();
        assertEquals("Ana", attributes.getString("username"));
        assertEquals(TestSupport.DEVICE_ID, attributes.getString("user_identity"));
        assertEquals("Harbour Grill", attributes.getString("company"));
        assertEquals(OPERATOR, attributes.getString("operator_identity"));

        // A second tap finds the existing channel, so no dialog appears, yet the extras still
        // carry the name and channel name without them being typed again.
        CompanyDetailActivity detail = tapChat();
        Intent again = chatFromCompanyDetail(detail);
        assertEquals("Ana", again.getStringExtra("username"));
        assertEquals("Dinner booking", again.getStringExtra("channelName"));
        // A further tap, as after coming back from the chat, also opens the channel directly.
        detail.findViewById(R.id.btn_chat).performClick();
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("back from the chat, the button opens it again", CHANNEL, shadowOf(detail).getNextStartedActivity().getStringExtra("channelIdentity"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Counting every AlertDialog shown during the test proves the name dialog appeared only on
        // the first tap.
        assertEquals("the channel is asked for once", 1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
    }

    @Test
    public void withoutADeviceIdTheTokenIsRefusedAndChatIsUnavailable() throws Exception {
        // With an empty device id the token request fails, so connectClient reports an error and
        // no client is ever stored.
        CachedData.setString("device_uuid", "");
        tapChat();
        TestSupport.waitFor(() -> "Chat service is not available.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(App.get().getChatClientManager().getChatClient());
    }

    /** The channel as the app creates it, with the operator in it; then the chat screen. */
    private Channel operatorChannel(ChannelListener listener) throws Exception {
        // openChat passes empty username and channel name extras, so the names the chat screen
        // shows can only come from this attribute and the friendly name.
        JSONObject attributes = new JSONObject().put("username", "Ana");
        Channel channel = await(l -> operator.getChannels().channelBuilder().withUniqueName(CHANNEL)
                .withFriendlyName("Dinner booking").withAttributes(attributes)
                .withType(Channel.ChannelType.PRIVATE).build(l));
        // The operator creates the channel, invites the user identity and joins. This lets the app
        // find the channel and lets the operator receive what the user sends.
        channel.getMembers().inviteByIdentity(USER, mock(StatusListener.class));
        channel.join(mock(StatusListener.class));
        channel.addListener(listener);
        return channel;
    }

    private static ChatActivity openChat() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("operatorIdentity", OPERATOR).putExtra("username", "")
                .putExtra("channelIdentity", CHANNEL).putExtra("channelName", "");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The screen counts as ready once it has published its channel sid to App; before that the
        // sid is the empty default and the prefix check fails.
        TestSupport.waitFor(() -> App.getActiveChannelSid().startsWith("CH"));
        return chat;
    }

    private static View row(ChatActivity chat, int position) {
        ListView list = chat.findViewById(R.id.lst_message);
        return list.getAdapter().getView(position, null, list);
    }

    private static String send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edt_message)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        // Returns the field's text after the tap: empty when the message was taken, or the typed
        // text when sending was refused.
        return ((EditText) chat.findViewById(R.id.edt_message)).getText().toString();
    }

    @Test
    public void chatShowsHistorySendsReceivesAndClosesAfterTheOperatorLeaves() throws Exception {
        ChannelListener operatorSide = mock(ChannelListener.class);
        Channel channel = operatorChannel(operatorSide);
        channel.getMessages().sendMessage(Message.options().withBody("Hello from operator"), null);
        ChatActivity chat = openChat();
        ListView list = chat.findViewById(R.id.lst_message);
        // Waits for both the one history message and the online dot. The dot turns to the offline
        // drawable later, once the operator client shuts down.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 && TestSupport.background(chat, R.id.vw_online_status) == R.drawable.bg_online);
        assertEquals("Ana", ((TextView) chat.findViewById(R.id.txt_username)).getText().toString());
        assertEquals("Dinner booking", ((TextView) chat.findViewById(R.id.txt_channel_name)).getText().toString());
        TextView history = row(chat, 0).findViewById(R.id.txt_message);
        assertEquals("Hello from operator", history.getText().toString());
        // Text colour tells the row layouts apart: black for the other side's messages, white for
        // the user's own.
        assertEquals("operator layout", chat.getColor(R.color.colorBlack), history.getCurrentTextColor());
        assertTrue(((TextView) row(chat, 0).findViewById(R.id.txt_datetime)).getText().toString().matches("\\d\\d:\\d\\d[AP]M"));

        // Sending empty text also leaves the field empty, so only the later count of two rows
        // shows that nothing was added.
        assertEquals("", send(chat, ""));
        assertEquals("", send(chat, "Hi"));
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("own layout", chat.getColor(R.color.colorWhite), ((TextView) row(chat, 1).findViewById(R.id.txt_message)).getCurrentTextColor());
        ArgumentCaptor<Message> received = ArgumentCaptor.forClass(Message.class);
        // The operator's mocked listener receives the sent message with the user identity as its
        // author.
        verify(operatorSide, atLeastOnce()).onMessageAdded(received.capture());
        assertEquals("Hi", received.getValue().getMessageBody());
        assertEquals(USER, received.getValue().getAuthor());

        channel.getMessages().sendMessage(Message.options().withBody("How can I help?"), null);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        Vibrator vibrator = (Vibrator) chat.getSystemService(Context.VIBRATOR_SERVICE);
        // A message arriving from the operator makes the app vibrate for 200 ms as well as beep.
        assertEquals("beep and vibrate", 200, shadowOf(vibrator).getMilliseconds());

        operator.shutdown();
        TestSupport.waitFor(() -> TestSupport.background(chat, R.id.vw_online_status) == R.drawable.bg_offline);
        // With the operator offline the message is not sent: the text stays in the field and a
        // toast asks the user to wait.
        assertEquals("Still there?", send(chat, "Still there?"));
        assertEquals("Connecting. Please wait...", ShadowToast.getTextOfLatestToast());
        // Nine seconds of simulated time is not enough for the offline timer to close the screen;
        // the wait on the next lines covers the rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(chat.isFinishing());
        TestSupport.waitFor(chat::isFinishing);
        // When the offline timer fires it destroys the channel as well as finishing the screen,
        // and the unsent message never reaches the list.
        assertNull("the offline timer removed the channel", ChatTest.<Channel>await(l -> operator.getChannels().getChannel(CHANNEL, l)));
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void removeButtonADeletedChannelAndAMissingOneCloseTheChat() throws Exception {
        operatorChannel(mock(ChannelListener.class));
        ChatActivity chat = openChat();
        // The remove button destroys the channel and finishes the chat.
        chat.findViewById(R.id.btn_remove).performClick();
        TestSupport.waitFor(chat::isFinishing);
        assertNull(ChatTest.<Channel>await(l -> operator.getChannels().getChannel(CHANNEL, l)));

        Channel again = operatorChannel(mock(ChannelListener.class));
        ChatActivity reopened = openChat();
        // Destroying the channel from the operator's side closes the open chat with a toast.
        again.destroy(mock(StatusListener.class));
        TestSupport.waitFor(reopened::isFinishing);
        assertEquals("Channel is closed...", ShadowToast.getTextOfLatestToast());

        AtomicReference<MediaPlayer> beep = new AtomicReference<>();
        // Captures the MediaPlayer the chat screen creates for its beep, so its state can be
        // checked after destroy.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beep.set(player));
        // The reused intent names the channel that was just destroyed, so the screen reports it
        // missing and finishes.
        ActivityController<ChatActivity> missing = Robolectric.buildActivity(ChatActivity.class, reopened.getIntent()).setup();
        TestSupport.waitFor(missing.get()::isFinishing);
        assertEquals("Cannot find the channel", ShadowToast.getTextOfLatestToast());
        missing.destroy();
        // END means release() was called, so destroying the screen frees the player even when the
        // screen finished early.
        assertEquals("the beep's player is released", ShadowMediaPlayer.State.END, shadowOf(beep.get()).getState());
    }
}
