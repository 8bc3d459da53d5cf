/*
 * Base screen for the app's activities. It locks each screen to portrait, wraps the base context
 * through ViewPump, and gives subclasses a tick sound with vibration plus a blocking spinner. Call
 * initBeepSound before playBeepSoundAndVibrate, or only the vibration happens. The MediaPlayer is
 * released in onDestroy. The spinner is kept in one field, so repeated show calls don't stack
 * dialogs.
 */
package com.renvonix.user.android.view.activity.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.renvonix.user.android.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "BaseActivity";
    /**
     * Vibration length in milliseconds, passed straight to Vibrator.vibrate.
     */
    public static final long VIBRATE_DURATION = 200L;
    /**
     * Full volume for both the left and right channels, on MediaPlayer's 0.0 to 1.0 scale.
     */
    public static final float BEEP_VOLUME = 1.0f;

    /**
     * Holds the single spinner; it is null whenever none has been shown or the last one was
     * dismissed.
     */
    KProgressHUD mProgressDialog;
    /**
     * Prepared player for the tick sound. It stays null until initBeepSound succeeds, and goes
     * back to null after an IOException or after release in onDestroy.
     */
    MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so every subclass is portrait before it sets its own
        // layout.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context lets ViewPump intercept view inflation for every subclass layout.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Empty default, so subclasses can pass this as a click listener and override only when they
     * need to.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        // Release frees the player's native resources, and nulling the field stops later calls
        // from using a released player.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * The null check makes repeated calls reuse the existing player instead of building a second
     * one.
     */
    public void initBeepSound() {
        if (mMediaPlayer == null) {
            // The hardware volume keys then control the music stream that the tick plays on.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(mBeepListener);

            // A raw resource sits inside the package rather than in its own file, so the player
            // needs the descriptor plus its offset and length.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.tick);
            try {
                mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has taken it.
                file.close();
                mMediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // Prepares synchronously, so a later start() can play at once.
                mMediaPlayer.prepare();
            } catch (IOException e) {
                // With the field null, playBeepSoundAndVibrate skips the sound and still vibrates.
                mMediaPlayer = null;
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final OnCompletionListener mBeepListener = new OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding to 0 makes the next start() replay the tick from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    public void playBeepSoundAndVibrate() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        // Any exception from getting or using the vibrator is ignored, so the caller still returns
        // normally after the sound has started.
        try {

            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(VIBRATE_DURATION);
        } catch (Exception ignored) {
        }

    }

    /**
     * Synchronized on the activity. With yes=true, a new spinner is created only if none exists or
     * the current one isn't showing, so two show calls in a row leave one spinner. With yes=false,
     * it dismisses the spinner and clears the field.
     */
    public synchronized void showProgressDialog(boolean yes) {
        if (yes) {
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                mProgressDialog = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setBackgroundColor(getResources().getColor(R.color.colorBlack))
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
            }
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    /**
     * Returns this same instance, typed as BaseActivity.
     */
    public BaseActivity getBaseActivity() {
        return this;
    }


}
