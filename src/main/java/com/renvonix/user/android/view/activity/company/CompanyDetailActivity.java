/*
 * Shows one company's details and lets the user open a private chat channel with one of its online
 * operators. onCreate reads the Company from the intent, builds the views and map, then
 * checkOperatorsStatus fetches operator statuses on a background thread and hands back to
 * checkOnlineStatus on the UI thread. That step picks an operator and derives mOperatorIdentity
 * and mChannelIdentity, which every later chat step shares. A chat tap runs prepareChat, then
 * checkTwilioClient (connecting first if needed), then populateChannel. A found channel opens
 * ChatActivity; a missing one leads through the name dialog and createChannel, then the operator
 * invite, then ChatActivity.
 */
package com.renvonix.user.android.view.activity.company;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renvonix.user.android.App;
import com.renvonix.user.android.R;
import com.renvonix.user.android.common.Constant;
import com.renvonix.user.android.common.cache.CachedData;
import com.renvonix.user.android.common.utils.StringHelper;
import com.renvonix.user.android.controller.api.ApiClient;
import com.renvonix.user.android.controller.api.TaskCompletionListener;
import com.renvonix.user.android.model.Company;
import com.renvonix.user.android.model.Operator;
import com.renvonix.user.android.model.OperatorStatus;
import com.renvonix.user.android.view.activity.base.BaseActivity;
import com.renvonix.user.android.view.activity.chat.ChatActivity;
import com.renvonix.user.android.view.activity.chat.ChatClientManager;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.Channels;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.StatusListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the map callback: onMapReady fires after getMapAsync in initUI and places the
 * company marker.
 */
public class CompanyDetailActivity extends BaseActivity implements OnMapReadyCallback {
    private static final String TAG = "CompanyDetailActivity";

    /**
     * Set once from the "company" intent extra; the UI setup, the map and the chat attributes all
     * read it.
     */
    private Company company;
    /**
     * Holds only the online operators from the last status check, in shuffled order;
     * checkOnlineStatus uses just the first entry.
     */
    private List<Operator> mOperators;
    private Button btnChat;
    private View vwStatus;

    private ChatClientManager chatClientManager;
    /**
     * Chat identities derived in checkOnlineStatus; mChannelIdentity doubles as the channel's
     * unique name for both the lookup and the creation.
     */
    private String mOperatorIdentity;
    private String mChannelIdentity;
    private String mChannelName;
    /**
     * True only while a channel lookup started by populateChannel is still waiting for its
     * callback.
     */
    private boolean isChannelPopulated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        initVariable();
        // initUI and checkOperatorsStatus both dereference company, so they are skipped when it is
        // missing; finish() was already requested in initVariable.
        if (company == null) {
            return;
        }
        initUI();

        checkOperatorsStatus();
    }

    private void initVariable() {
        this.company = (Company) getIntent().getExtras().get("company");
        if (this.company == null) {
            finish();
        }

        // These start empty, so prepareChat ignores chat taps until checkOnlineStatus has found an
        // online operator.
        mOperatorIdentity = "";
        mChannelIdentity = "";
        mChannelName = "";
        mOperators = new ArrayList<>();
    }

    private void initUI() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // If getSupportActionBar() returns null, the resulting exception is swallowed and the up
        // arrow and title are simply not set.
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(company.name);
        } catch (Exception ex) {
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView imageView = findViewById(R.id.img_company);

        // Sizes the image to 16:9 of the cached device width, e.g. 1080 gives 1080 * 9 / 16 = 607
        // with integer division; a width of 0 (not cached) leaves the layout height unchanged.
        int deviceWidth = CachedData.getInt(CachedData.kWidth, 0);
        if (deviceWidth > 0) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = deviceWidth * 9 / 16;
            imageView.setLayoutParams(params);
        }

        if (!StringHelper.isEmpty(company.picture)) {
            // The request timeout is 5 * 60 * 1000 = 300000 ms, i.e. five minutes.
            Glide.with(this).load(company.picture).apply(RequestOptions.timeoutOf(5 * 60 * 1000)).into(imageView);
        }

        TextView txtCategories = findViewById(R.id.txt_categories);
        txtCategories.setText(company.category_list);

        TextView txtCompanyName = findViewById(R.id.txt_name);
        txtCompanyName.setText(company.name);

        WebView webView = findViewById(R.id.wb_message);
        // The company message is HTML, rendered with an empty base URL and UTF-8 encoding.
        webView.loadDataWithBaseURL("", company.message, "text/html", "UTF-8", "");

        TextView txtPhone = findViewById(R.id.txt_phone);
        TextView txtEmail = findViewById(R.id.txt_email);
        TextView txtWebsite = findViewById(R.id.txt_website);
        TextView txtAddress = findViewById(R.id.txt_address);

        txtPhone.setText(company.phone);
        txtEmail.setText(company.email);
        txtWebsite.setText(company.website);
        txtAddress.setText(company.address);

        txtPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (StringHelper.isEmpty(company.phone))
                    return;

                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Uri uri = Uri.parse("tel:" + company.phone);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        });

        txtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringHelper.isEmpty(company.email))
                    return;

                // SENDTO with a bare mailto: URI limits the chooser to email apps, and the address
                // travels in EXTRA_EMAIL.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{company.email});
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
            }
        });

        txtWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringHelper.isEmpty(company.website))
                    return;

                // startActivity throws if no app can handle the parsed URI, for example a website
                // value with no scheme; the exception is caught and only printed.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(company.website));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


        final ScrollView scrollView = findViewById(R.id.scroll_view);
        ImageView imgTransparent = findViewById(R.id.img_trans);

        // A transparent image lies over the map. On down and move it stops the ScrollView from
        // intercepting and returns false, so the gesture reaches the map and drags it instead of
        // scrolling the page. On up it lets the ScrollView intercept again.
        imgTransparent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;

                    case MotionEvent.ACTION_UP:
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        return true;

                    default:
                        return true;
                }
            }
        });

        vwStatus = findViewById(R.id.vw_operator_status);
        btnChat = findViewById(R.id.btn_chat);
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareChat();
            }
        });

        // The status shows offline until checkOnlineStatus finds an online operator.
        vwStatus.setBackgroundResource(R.drawable.bg_offline);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        googleMap.getUiSettings().setMapToolbarEnabled(false);

        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        googleMap.setTrafficEnabled(false);
        googleMap.setBuildingsEnabled(false);

        // Returning false keeps the map's default marker-tap behaviour.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });

        // parseDouble throws on a null or non-numeric coordinate, so the company must carry valid
        // latitude and longitude strings.
        double latitude = Double.parseDouble(company.latitude);
        double longitude = Double.parseDouble(company.longitude);

        googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));

        // The camera centres on the marker at zoom level 12.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom (new LatLng(latitude, longitude), 12f);
        googleMap.moveCamera(cameraUpdate);
    }

    private void checkOperatorsStatus() {

        Log.e(TAG, "checkOperatorsStatus");

        // The progress dialog stays up until the UI-thread callback below hides it.
        showProgressDialog(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // getOperatorStatus fills this list and is tried at most twice, stopping at the
                // first true result. Whatever the list holds afterwards is used, so an empty list
                // leaves the company shown as offline.
                List<OperatorStatus> statuses = new ArrayList<OperatorStatus>();
                final int maxAttempts = 2;

                for (int i = 0; i < maxAttempts; i++) {
                    if (ApiClient.getOperatorStatus(company.id, statuses)) {
                        break;
                    }
                }

                // mOperators is rebuilt on this worker thread and read on the UI thread only after
                // runOnUiThread posts the follow-up.
                mOperators.clear();
                for (OperatorStatus status : statuses) {
                    if (status.is_online) {
                        mOperators.add(status.operator);
                    }
                }

                if (mOperators.size() > 0) {
                    // Shuffling means checkOnlineStatus, which takes index 0, gets a random online
                    // operator.
                    Collections.shuffle(mOperators);
                }


                // The progress dialog and the status view are touched here, so this step must run
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog(false);
                        checkOnlineStatus();
                    }
                });

            }
        }).start();

    }

    /**
     * With an online operator whose id is 7, mOperatorIdentity becomes OPERATOR_IDENTITY + "7".
     * mChannelIdentity becomes that value + "_" + USER_IDENTITY + the cached device UUID, so each
     * device gets its own channel per operator.
     */
    private void checkOnlineStatus() {
        if (mOperators.size() > 0) {
            int id = mOperators.get(0).id;
            String userIdentity = Constant.USER_IDENTITY + CachedData.getString(CachedData.kDeviceUUID, "");

            mOperatorIdentity = Constant.OPERATOR_IDENTITY + id;
            mChannelIdentity = mOperatorIdentity + "_" + userIdentity;

            vwStatus.setBackgroundResource(R.drawable.bg_online);
        }
        else {
            vwStatus.setBackgroundResource(R.drawable.bg_offline);
        }
    }

    /**
     * An empty mChannelIdentity means no operator was online, so the tap does nothing.
     */
    public void prepareChat() {
        if (StringHelper.isEmpty(mChannelIdentity)) {
            return;
        }

        checkTwilioClient();
    }

    /**
     * The chat client manager comes from the App object. The progress dialog shown here is hidden
     * later by gotoChatActivity, showErrorMessage or showInputChannelDialog.
     */
    private void checkTwilioClient() {
        showProgressDialog(true);

        chatClientManager = App.get().getChatClientManager();

        if (chatClientManager.getChatClient() == null) {
            // No chat client yet. Create a new client
            initializeClient();

        } else {
            populateChannel();
        }
    }

    /**
     * On a failed connect the user only sees a toast; a later tap on the chat button tries the
     * connection again.
     */
    private void initializeClient() {
        chatClientManager.connectClient(new TaskCompletionListener<Void, String>() {
            @Override
            public void onSuccess(Void aVoid) {
                populateChannel();
            }

            @Override
            public void onError(String errorMessage) {
                showErrorMessage("Chat service is not available.");
            }
        });
    }

    private void populateChannel() {
        if (isChannelPopulated)
            return;

        // The flag is set before the async lookup starts, so a second tap while it runs doesn't
        // start another. The lookup's end clears it, so a later tap looks the channel up again.
        isChannelPopulated = true;

        // Looks the channel up by its unique name, which createChannel sets to mChannelIdentity.
        chatClientManager.getChatClient().getChannels().getChannel(mChannelIdentity,
                new CallbackListener<Channel>() {
                    @Override
                    public void onSuccess(Channel channel) {
                        isChannelPopulated = false;
                        mChannelName = channel.getFriendlyName();

                        String username = "";
                        try {
                            // The username comes from the attributes createChannel stored; if the
                            // key is missing, the JSONException is printed and an empty name is
                            // passed on.
                            username = channel.getAttributes().getString("username");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        gotoChatActivity(username);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // Any lookup error is treated as "no channel yet", so the user is asked to
                        // create one.
                        isChannelPopulated = false;
                        showInputChannelDialog();
                    }
                });
    }

    public void showInputChannelDialog() {

        // The progress dialog from checkTwilioClient is hidden before the dialog appears.
        showProgressDialog(false);

        View view = LayoutInflater.from(this).inflate(R.layout.dlg_create_channel, null);

        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme_Dialog)).setView(view).setCancelable(true).create();

        if (dialog.getWindow() != null) {
            // A transparent window background lets the inflated layout's own background show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        final EditText edtName = view.findViewById(R.id.edt_name);
        final EditText edtChannelName = view.findViewById(R.id.edt_channel_name);

        Button btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = edtName.getText().toString();
                String channelName = edtChannelName.getText().toString();

                // Both fields are required; a toast is shown and the dialog stays open until both
                // are filled.
                if (StringHelper.isEmpty(username)) {
                    Toast.makeText(CompanyDetailActivity.this, "Please input your name", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringHelper.isEmpty(channelName)) {
                    Toast.makeText(CompanyDetailActivity.this, "Please input channel name", Toast.LENGTH_SHORT).show();
                    return;
                }

                // createChannel works asynchronously, so the dialog closes while channel creation
                // is still running under the progress dialog.
                createChannel(username, channelName);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void createChannel(final String username, final String channelName) {
        showProgressDialog(true);

        // Passes the typed name to the chat client manager before the channel is built.
        chatClientManager.updateCurrentUserStatus(username);

        // Stored now so that gotoChatActivity hands ChatActivity the name the user typed.
        mChannelName = channelName;

        Channels channelsObject = chatClientManager.getChatClient().getChannels();
        // The username key stored here is what populateChannel reads back when this channel is
        // found on a later visit.
        JSONObject attributes = new JSONObject();
        try {
            attributes.put("username", username);
            attributes.put("user_identity", CachedData.getString(CachedData.kDeviceUUID, ""));
            attributes.put("company", this.company.name);
            attributes.put("operator_identity", mOperatorIdentity);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A private channel with unique name mChannelIdentity, so the next populateChannel lookup
        // finds it and the operator joins only by the invite below.
        channelsObject.channelBuilder()
                .withUniqueName(mChannelIdentity)
                .withFriendlyName(channelName)
                .withAttributes(attributes)
                .withType(Channel.ChannelType.PRIVATE)
                .build(new CallbackListener<Channel>() {
                    @Override
                    public void onSuccess(Channel channel) {

                        // A null channel counts as a failure, just like onError.
                        if (channel == null) {
                            showErrorMessage("Cannot create channel");
                            return;
                        }

                        channel.getMembers().inviteByIdentity(mOperatorIdentity, new StatusListener() {
                            @Override
                            public void onSuccess() {
                                gotoChatActivity(username);
                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                Log.e("inviteByIdentity", errorInfo.getMessage());

                                // Error code 50212 from the invite still opens the chat as if the
                                // invite had succeeded; any other code shows an error and stays on
                                // this screen.
                                if (errorInfo.getCode() == 50212) {
                                    gotoChatActivity(username);
                                } else {
                                    showErrorMessage("Cannot invite operator to channel");
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Log.e("createChannel", errorInfo.getMessage());
                        showErrorMessage("Cannot create channel");
                    }
                });
    }

    /**
     * Every chat failure path ends here, which hides the progress dialog before the toast.
     */
    private void showErrorMessage(final String errMsg) {
        showProgressDialog(false);
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the progress dialog and opens ChatActivity with the operator identity, the username,
     * the channel's unique name and its friendly name.
     */
    private void gotoChatActivity(String username) {
        showProgressDialog(false);
        ChatActivity.startChatActivity(CompanyDetailActivity.this, mOperatorIdentity, username, mChannelIdentity, mChannelName);
    }
}
