/*
 * Runs a trip's chat screen for the driver. Messages stored for the trip are read from the chat
 * content provider into a list anchored to the bottom. Text the driver types is added to the list
 * and posted on the event bus as a JSON payload, and messages that arrive as bus events are added
 * as incoming. The activity registers with the bus in onStart, unregisters in onDestroy, and marks
 * itself active in preferences only between onResume and onPause. The trip and passenger ids come
 * from the intent built by start and are read before the list loads, because the history query and
 * outgoing messages depend on them. A cancellation event clears the stored request and trip state
 * and sends the driver back to the main screen.
 */
package com.solrivel.driver.ui.activity.normal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.common.util.AppLogger;
import com.common.util.AppUtils;
import com.solrivel.driver.R;
import com.solrivel.driver.binding.ChatBinding;
import com.solrivel.driver.database.YelowTaxiDBProvider;
import com.solrivel.driver.model.EventBusHolder;
import com.solrivel.driver.model.Payloads;
import com.solrivel.driver.service.PingService;
import com.solrivel.driver.ui.activity.MainActivity;
import com.solrivel.driver.ui.adapter.ChatAdapter;
import com.solrivel.driver.ui.model.SessionState;
import com.solrivel.driver.utils.PasswordValidator;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat with the passenger of a trip
 */

public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate before any helper runs; readIntentExtras, setupRecyclerView and setupToolbar
     * all reach their views through it.
     */
    private ChatBinding binding;
    /**
     * Backing list for the chat; the loaded history and every later sent or received message go
     * through addItems or addItem on it.
     */
    private ChatAdapter chatAdapter;
    /**
     * Read from the trip_id extra; used as the history query argument and as the trip_id of
     * outgoing messages.
     */
    private String tripId;
    /**
     * Read from the passengerID extra and sent as to_id on each outgoing message.
     */
    private String passengerId;

    /**
     * Load the stored messages of a trip
     */
    private ArrayList<SessionState> loadMessages(String tripId) {
        // Each row of the trip's chat table becomes one SessionState: from_id goes to label, to_id
        // to subtitle and message to detail. A null cursor or no matching rows gives an empty
        // list, never null.
        ArrayList<SessionState> list = new ArrayList<>();
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.chatUri, null,
                "trip_id=?", new String[]{tripId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    SessionState msg = new SessionState();
                    msg.setLabel(cursor.getString(cursor.getColumnIndex("from_id")));
                    msg.setSubtitle(cursor.getString(cursor.getColumnIndex("to_id")));
                    msg.setDetail(cursor.getString(cursor.getColumnIndex("message")));
                    msg.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                    // message sent by this driver
                    if (msg.getLabel().equalsIgnoreCase(prefs.getString("id", "0")))
                        msg.setEnabled(true);
                    // A row counts as the driver's own only when from_id equals the stored id,
                    // ignoring case, with "0" used when no id is stored; other rows are not marked
                    // enabled.
                    list.add(msg);
                } while (cursor.moveToNext());
            }
            // Closed once all rows are read, so the cursor is not held after the list is built.
            cursor.close();
        }
        return list;
    }

    public static void start(Activity context, String tripId, String passengerId) {
        // The keys must match the ones readIntentExtras reads back, or both fields end up null.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("trip_id", tripId);
        intent.putExtra("passengerID", passengerId);
        context.startActivity(intent);
    }

    /**
     * Setup tool bar and navigation bar
     */
    private void setupToolbar() {
        // The title is drawn in the layout's own text view, so the action bar title is turned off
        // and only the back arrow is shown.
        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.tvTitle.setText(R.string.chat_with_passenger);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbarLayout.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard from the focused view first, then leaves through
                // onBackPressed; when nothing has focus, the hiding step is skipped.
                InputMethodManager m = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getWindow() != null && getWindow().getCurrentFocus() != null) {
                    assert m != null;
                    m.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
                onBackPressed();
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        tripId = intent.getStringExtra("trip_id");
        passengerId = intent.getStringExtra("passengerID");
        // The send listener is set here, so this must run after the binding is created in
        // onCreate.
        binding.ivSend.setOnClickListener(this);
    }

    /**
     * Configure the recyclerView and load the stored messages
     */
    private void setupRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // stackFromEnd anchors the items to the bottom, so the latest messages are in view when
        // the history is longer than the screen.
        mLayoutManager.setStackFromEnd(true);

        binding.rvChat.setLayoutManager(mLayoutManager);
        binding.rvChat.setHasFixedSize(true);

        chatAdapter = new ChatAdapter(new ObservableArrayList<>());
        binding.rvChat.setAdapter(chatAdapter);
        // History is loaded with a content resolver query on the main thread, before the first
        // layout.
        chatAdapter.addItems(loadMessages(String.valueOf(tripId)));
    }

    /**
     * Send a chat message
     */
    private void sendMessage() {
        // The text is trimmed before the check, so input of only spaces is ignored and left in the
        // field.
        String text = binding.etMessage.getText().toString().trim();
        if (text.isEmpty()) return;

        SessionState msg = new SessionState();
        // Built like a loaded row from the driver: enabled, with the driver's id as sender and the
        // passenger as receiver, timestamped with the device clock; the trip id is kept in note.
        msg.setEnabled(true);
        msg.setLabel(prefs.getString("id", "0"));
        msg.setSubtitle(passengerId);
        msg.setTimestamp(Calendar.getInstance().getTimeInMillis());
        msg.setDetail(text);
        msg.setNote(tripId);

        // The message is shown before the payload is built, so it appears even if building the
        // JSON fails.
        chatAdapter.addItem(msg);

        // The payload carries to_id, trip_id, message and company_id; when no company_id is
        // stored, AppUtils.appVersion is sent in that field.
        JSONObject params = new JSONObject();
        try {
            params.put("to_id", String.valueOf(msg.getSubtitle()));
            params.put("trip_id", String.valueOf(msg.getNote()));
            params.put("message", msg.getDetail());
            params.put("company_id", prefs.getString("company_id", AppUtils.appVersion));


            Payloads.Route requestEvent = new Payloads.Route(params.toString());
            // Posted as a Payloads.Route event; the sending itself is done by whatever subscribes
            // to it.
            EventBusHolder.getBus().post(requestEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both steps sit outside the try, so the input is cleared and the list scrolled even after
        // a JSON failure.
        binding.etMessage.setText("");
        scrollToBottom();
    }

    private void scrollToBottom() {
        // With no items the last index would be -1, so nothing is scrolled.
        if (chatAdapter.getItemCount() > 0) {
            binding.rvChat.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    private void showCancelledDialog() {
        // Pending request and trip state are cleared before the dialog appears, so they are gone
        // even if the dialog is never confirmed.
        prefs.setRequestPending(false);
        prefs.clearTripState();
        new AlertDialog.Builder(this)
                .setTitle(R.string.request_cancelled)
                .setMessage(R.string.user_cancel_request_text)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming opens the main screen and finishes this one.
                        MainActivity.start(ChatActivity.this);
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Start ping service
     */
    public void startPingService() {
        // Starts PingService, checks it with PasswordValidator.isServiceRunning, and starts it
        // again when the check reports it is not running; otherwise the result is only logged.
        startService(new Intent(this, PingService.class));
        boolean isRunning = PasswordValidator.isServiceRunning(this, PingService.class);
        AppLogger.logDebug("Server Running : " + isRunning);
        if (!isRunning)
            startService(new Intent(this, PingService.class));
    }

    /**
     * Delivered on the main thread because it shows a dialog; the request start time is reset to 0
     * first, and showCancelledDialog clears the rest of the request state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Payloads.Country eventBusHelper) {
        AppLogger.logDebug("Socket Cancelled Request By User Event Bus");
        prefs.setRequestStartTime(0L);
        showCancelledDialog();
    }

    /**
     * Receive chat message from user
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageReceive(Payloads.Trip eventBusHelper) {
        // The event text is parsed as JSON, and from_id, trip_id and message must all be present;
        // otherwise getString throws and the message is only logged. The item is not enabled, so
        // it counts as incoming, addressed to the driver's stored id, and timestamped on arrival
        // rather than from the payload.
        AppLogger.logDebug("Socket Bus Event On Message Receive : " + eventBusHelper.getTrip());
        try {
            JSONObject obj = new JSONObject(eventBusHelper.getTrip());
            String fromId = obj.getString("from_id");
            String tripId = obj.getString("trip_id");
            String message = obj.getString("message");

            SessionState msg = new SessionState();
            msg.setEnabled(false);
            msg.setSubtitle(prefs.getString("id", "0"));
            msg.setLabel(fromId);
            msg.setDetail(message);
            msg.setNote(tripId);
            msg.setTimestamp(Calendar.getInstance().getTimeInMillis());
            chatAdapter.addItem(msg);
            scrollToBottom();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the send button is handled; other views using this listener do nothing.
        switch (v.getId()) {
            case R.id.chat_ivSend:
                sendMessage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before readIntentExtras sets the send listener and before the
        // list and toolbar are set up.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_chat);

        setProgressVisible(false);

        // Runs before setupRecyclerView because the history query needs tripId.
        readIntentExtras();

        // Start Ping Service
        startPingService();

        setupRecyclerView();
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);

        // Returning true makes the inflated menu_dummy options menu show.
        return true;
    }

    @Override
    protected void onDestroy() {
        prefs.setChatActive(false);
        // Matches onStart, which registers only when not yet registered; EventBus throws when one
        // object is registered twice.
        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        prefs.setChatActive(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // chatActive is true only while the screen is in the foreground: set here, cleared in
        // onPause and onDestroy.
        prefs.setChatActive(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }
    }

}
