/*
 * Wraps an SldpPlayer for one configured stream and draws its video into a SurfaceView placed
 * inside the given AspectFrameLayout. The constructor builds player, SLDP and SRT configs from the
 * Stream. Audio-only streams start the player at once, while other modes wait for the surface to
 * be created and stop when it is destroyed. Listener callbacks, given the main-looper handler,
 * release and recreate the player after some disconnects or a no-data failure, and resize the
 * layout when the video size changes. A single tap toggles the player on or off, and every path
 * checks the shared mPlayer and mConnectionId.
 */
package cn.renridex.preview_for_tablet;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;

import cn.renridex.preview_for_tablet.larix.AspectFrameLayout;
import cn.renridex.preview_for_tablet.larix.SettingsUtils;
import cn.renridex.preview_for_tablet.larix.Stream;
import cn.renridex.preview_for_tablet.ui.AudioLevelMeter;

import com.wmspanel.libsldp.PlayerConfig;
import com.wmspanel.libsldp.SldpConfig;
import com.wmspanel.libsldp.SldpPlayer;
import com.wmspanel.libsldp.SrtConfig;

import inet.ipaddr.HostName;
import inet.ipaddr.IPAddress;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Player {

	final String TAG = "Player";

	/**
	 * Stream address; its scheme picks the config type, and it is passed directly to createStream
	 * for schemes other than SRT and SLDP.
	 */
	String mUri;
	GestureDetectorCompat mDetector;
	PlayerConfig mPlayerConfig;
	SldpConfig mSldpConfig;
	SrtConfig mSrtConfig;
	SldpPlayer mPlayer;
	/**
	 * Id returned by createStream, or -1 after release or a failed create. At -1 the listener
	 * drops playback events and releasePlayer skips releaseConnection.
	 */
	int mConnectionId;
	Toast mToast;
	/**
	 * Bound to the main looper and returned from both getHandler overrides, so the player is
	 * handed this handler for its callbacks.
	 */
	Handler mHandler;
	SurfaceView mPlaybackView;
	List<SurfaceView> mPlaybackViews = new ArrayList<>();
	/**
	 * Non-null only between surfaceCreated and surfaceDestroyed; createPlayer refuses to start a
	 * non-audio mode while it is null.
	 */
	Surface mPlaybackSurface;


	Context context = null;
	AspectFrameLayout mLayout = null;
	Callback callback;

	AudioLevelMeter audioLevelMeter;
	Stream stream;
	/**
	 * Starts true, so each new SldpPlayer begins at volume 0 until setMute(false) succeeds.
	 */
	Boolean isMuted = true;

	/**
	 * Stream.mode is compared with MODE ordinals, so it must be a valid index into
	 * SldpPlayer.MODE.values(). With a null context no config is built, and a later createPlayer
	 * logs "No stream config".
	 */
	public Player(Context context, AspectFrameLayout mLayout, Stream config) {
		this.context = context;
		this.mLayout = mLayout;
		this.stream = config;
		mHandler = new Handler(Looper.getMainLooper());

		if(this.context != null){
			createConfig();
			if(config.mode == SldpPlayer.MODE.AUDIO_ONLY.ordinal()) {
				createPlayer();
			}else{
				// The player is not created here but in surfaceCreated, once a Surface exists.
				createPlaybackSurface();
			}
		}
	}


	void createConfig() {
		System.out.println(mPlayerConfig);
		// All three configs are replaced on every call; with a null stream they keep their
		// defaults and mUri stays null.
		mPlayerConfig = new PlayerConfig();
		mSldpConfig = new SldpConfig();
		mSrtConfig = new SrtConfig();

		if (stream != null) {

			mPlayerConfig.bufferingMs = stream.buffering;
			mUri = stream.uri;
			mPlayerConfig.disableMediaSyncApi = true;
			mPlayerConfig.mode = SldpPlayer.MODE.values()[stream.mode];
			mSldpConfig.uri = stream.uri;
			mSldpConfig.offsetMs = stream.offset;
			mSldpConfig.steady = stream.steady_enabled;
			mSldpConfig.preferredBitrate = stream.bitrate;
			// For example, a bitrate of 2000 becomes 3000, while 0 stays 0 and so sets no
			// preference.
			if (mSldpConfig.preferredBitrate > 0) {
				// pad the preferred bitrate by 1000
				mSldpConfig.preferredBitrate += 1000;
			}
			mSldpConfig.abrMode = SldpPlayer.ABR_MODE.MANUAL;


			// SRT host and port come from the stream URI itself, not from separate Stream fields.
			setSrtHost(mUri);
			mSrtConfig.pbkeylen = stream.pbkeylen;
			mSrtConfig.passphrase = stream.passphrase;
			mSrtConfig.latency = stream.latency;
			mSrtConfig.maxbw = stream.maxbw;
			mSrtConfig.streamid = stream.streamid;
			mSrtConfig.connectMode = stream.srt_mode;
			System.out.println("srt_mode:" + stream.srt_mode);
		}

	}

	/**
	 * IPv6 literals are stored in full form and any other host is copied unchanged. URI.getPort
	 * gives -1 when the URI has no port. On a URISyntaxException, host and port keep whatever the
	 * new SrtConfig held.
	 */
	void setSrtHost(String uri) {
		try {
			URI streamURI = new URI(uri);
			// The null check covers hosts that are names rather than address literals.
			IPAddress ipAddress = new HostName(streamURI.getHost()).asAddress();
			if (ipAddress != null && ipAddress.isIPv6()) {
				mSrtConfig.host = ipAddress.toFullString();
			} else {
				// as is
				mSrtConfig.host = streamURI.getHost();
			}
			mSrtConfig.port = streamURI.getPort();
		} catch (URISyntaxException e) {
			Log.e(TAG, "Bad stream uri: " + uri);
		}
	}


	/**
	 * Ties the player's life to the surface: surfaceCreated starts playback and surfaceDestroyed
	 * tears it down. Each call adds one more view to the layout and to mPlaybackViews.
	 */
	void createPlaybackSurface() {
		mDetector = new GestureDetectorCompat(context, new MyGestureListener());

		this.mPlaybackView = new SurfaceView(context);
		mPlaybackView.setOnTouchListener(new MyOnTouchListener());
		mPlaybackView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				android.util.Log.v(TAG, "surfaceCreated");

				mPlaybackSurface = mPlaybackView.getHolder().getSurface();
				createPlayer();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				android.util.Log.v(TAG, "surfaceChanged " + width + "x" + height);
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				android.util.Log.v(TAG, "surfaceDestroyed");

				mPlaybackSurface = null;
				// Without a surface the video player has nowhere to render, so it is released; a
				// later surfaceCreated builds a new one.
				releasePlayer();
			}
		});

		mPlaybackViews.add(mPlaybackView);
		mLayout.addView(mPlaybackView);
	}


	public void createPlayer() {
		System.out.println("createPlayer - " + isInited());
		// Keeps a single player: callers must call releasePlayer first to restart.
		if (mPlayer != null) {
			Log.e(TAG, "Already have player instance ");
			return;
		}
		String uri = mUri;
		if ((uri == null) || (mPlayerConfig == null) || (mSldpConfig == null) || (mSrtConfig == null)) {
			Log.e(TAG, "No stream config");
			return;
		}

		// valid Uri check
		Uri uriObject = Uri.parse(uri);
		String scheme = uriObject.getScheme();
		if (scheme == null) {
			Log.e(TAG, "No scheme found");
			return;
		}

		// valid surface check
		if (stream.mode != SldpPlayer.MODE.AUDIO_ONLY.ordinal()) {
			if ( mPlaybackSurface == null){
				Log.e(TAG, "No playback surface");
				return;
			}

		}


		mPlayer = new SldpPlayer();
		if(isMuted){
			mPlayer.setVolume(0);
		}
		mPlayer.setListener(new SldpPlayer.PlayerListener() {
			@Override
			public Handler getHandler() {
				return mHandler;
			}

			@Override
			public void onConnectionStateChanged(int connId, SldpPlayer.CONNECTION_STATE state,
												 SldpPlayer.STATUS status, JSONObject info) {
				// Ignores events from an earlier connection, such as one replaced by a reconnect.
				if (mConnectionId != connId) {
					return;
				}
				boolean createConnection = false;
				if (state == SldpPlayer.CONNECTION_STATE.STEADY_SUPPORT_CHECK) {
					// A reconnect is requested unless the server reported steady mode unsupported;
					// the toast appears only if steady was asked for.
					createConnection = (status == SldpPlayer.STATUS.STEADY_UNSUPPORTED) == false;
					if ((createConnection == false) && mSldpConfig.steady) {
						showToast(R.string.steady_unsupported);
					}
				}
				if (state == SldpPlayer.CONNECTION_STATE.DISCONNECTED) {

					// check for connect error
					switch (status) {
						case HANDSHAKE_FAIL:
							if (info.length() == 0) {
								showToast(R.string.connection_status_handshake_fail);
							} else {
								showToast(String.format(context.getString(R.string.connection_status_fail), info.toString()));
							}
							break;
						case AUTH_FAIL:
							if (info.length() == 0) {
								showToast(R.string.connection_status_auth_fail);
							} else {
								showToast(String.format(context.getString(R.string.connection_status_auth_fail_info), info.toString()));
							}
							break;
						// A plain connection failure retries with no toast, while handshake and
						// auth failures stop after showing a message.
						case CONN_FAIL:
							createConnection = true;
							break;
						default:
							createConnection = true;
							if (info.length() != 0) {
								showToast(String.format(context.getString(R.string.connection_status_fail), info.toString()));
							}
							break;
					}
					// disconnected, release player
					releasePlayer();
					if (createConnection) {
						// recreate player
						createPlayer();
					}
				}
			}

			@Override
			public void onPlaybackStateChanged(SldpPlayer.PLAYBACK_STATE state, SldpPlayer.STATUS status, String info) {
				// After releasePlayer sets -1, late playback events are ignored.
				if (mConnectionId == -1) {
					return;
				}
				switch (state) {
					case UPDATING_VIDEO:
						updatePlayerRatio();
						break;
					case BUFFERING:
						if (status == SldpPlayer.STATUS.STEADY_UNSUPPORTED) {
							showToast(R.string.steady_buffering_issue);
						}
						break;
					case FAILED:
						if (status == SldpPlayer.STATUS.CODEC_ERROR) {
							if ((info != null) && (info.isEmpty() == false)) {
								Log.e(TAG, info);
								showToast(String.format(context.getString(R.string.playback_status_codec_error), info));
							}
						} else if (status == SldpPlayer.STATUS.NO_DATA) {
							releasePlayer();
							createPlayer();
						}
						break;
					default:
						break;
				}
			}


			@Override
			public void onIcyMeta(int connectionId, byte[] data) {
				try {
					// assume UTF-8
					String icymeta = (new String(data, "UTF-8")).trim();
					Log.v(TAG, icymeta);

					String streamTitle = "StreamTitle=";
					if (icymeta.startsWith(streamTitle)) {

					}
				} catch (UnsupportedEncodingException exception) {
					// ignore
				}
			}

			@Override
			public void onRtmpMeta(int connectionId, JSONObject meta) {
				Log.v(TAG, meta.toString());
			}

		});

		mPlayer.setCallback(new SldpPlayer.StreamCallback() {
			@Override
			public Handler getHandler() {
				return mHandler;
			}

			@Override
			public void onVideoFormat(int connId, String mimeType, int width, int height, byte[] codecSpecific0, byte[] codecSpecific1, byte[] codecSpecific2) {
			}

			@Override
			public void onVideoFrame(int connectionId, long pts, int duration, byte[] data, boolean keyframe) {
			}

			@Override
			public void onAudioFormat(int connId, String mimeType, int sampleRate, byte[] codecSpecificData0) {
			}

			@Override
			public void onAudioFrame(int connectionId, long pts, byte[] data) {
			}
		});

		if (stream.mode != SldpPlayer.MODE.AUDIO_ONLY.ordinal()) {
			mPlayer.setSurface(mPlaybackSurface);
		}

		// player type
		if (SettingsUtils.UriResult.isSrt(scheme)) {
			mConnectionId = mPlayer.createStream(mPlayerConfig, mSrtConfig);
		} else if (SettingsUtils.UriResult.isSldp(scheme)) {
			mConnectionId = mPlayer.createStream(mPlayerConfig, mSldpConfig);
		} else {
			mConnectionId = mPlayer.createStream(mPlayerConfig, mUri);
		}
		// The callback is told only if it was set before this call, which is not the case for the
		// audio-only player started in the constructor.
		if(null != callback){
			if (mConnectionId == -1) {
				callback.createPlayerFail();
			}else{
				callback.createPlayerSuccess();
			}
		}



	}

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final String DEBUG_TAG = "Gestures";

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.d(DEBUG_TAG, "onSingleTapConfirmed");
			// Toggles playback: a running player is released and a stopped one is rebuilt.
			if(isInited()){
				releasePlayer();
			}else{
				createPlayer();
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.d(DEBUG_TAG, "onDoubleTap");
			return true;
		}
	}

	class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			Log.d(TAG, "SurfaceView: onTouch");

			// Every touch goes to the gesture detector and is reported as consumed.
			mDetector.onTouchEvent(motionEvent);
			return true;
		}
	}


	/**
	 * Safe to call repeatedly: it does nothing once mPlayer is null, and it resets mConnectionId
	 * so later events are ignored.
	 */
	public void releasePlayer() {
		Log.d(TAG, "releasePlayer enter");
		if (mPlayer != null) {
			if (mConnectionId != -1) {
				Log.d(TAG, "releaseConnection " + mConnectionId);

				mPlayer.releaseConnection(mConnectionId);
				mConnectionId = -1;
			}

			mPlayer.release();
			mPlayer = null;
		}
	}

	void updatePlayerRatio() {
		System.out.println("updatePlayerRatio 1");
		// A null size means dimensions are not known yet, so the layout ratio is left as it was.
		SldpPlayer.Size size = mPlayer.getSize();
		if (null == size)
			return;
		// update surface ratio
		System.out.println("updatePlayerRatio 2");
		mLayout.setAspectRatio(size.getRatio());

		android.util.Log.d(TAG, "video: " + size.toString());

	}

	/**
	 * Returns false and leaves isMuted unchanged when no player exists, so the next createPlayer
	 * still applies the old mute state.
	 */
	public Boolean setMute(Boolean toMute){
		if(!isInited()){
			return false;
		}
		if(toMute){
			isMuted = true;
			mPlayer.setVolume(0);
		}else{
			isMuted = false;
			mPlayer.setVolume(1);
		}
		return true;

	}
	public Boolean getIsMuted(){
		return isMuted;
	}

	public boolean isInited() {
		return mPlayer != null;
	}

	/**
	 * Changes volume only on the current player and does not touch isMuted, so a recreated player
	 * falls back to the mute flag.
	 */
	public void setVolume(float volume) {
		System.out.println("setVolume " + (mPlayer != null));
		if (mPlayer != null) {
			System.out.println("222");
			mPlayer.setVolume(volume);
		}
	}

	public void setAudioLevelMeter(AudioLevelMeter audioLevelMeter) {
		this.audioLevelMeter = audioLevelMeter;
	}

	/**
	 * Cancelling the previous toast keeps only the newest message on screen.
	 */
	void showToast(int messageId) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context, messageId, Toast.LENGTH_LONG);
		mToast.show();
	}

	void showToast(String message) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		mToast.show();
	}


	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Told after each createPlayer that reaches createStream, where -1 counts as failure.
	 */
	public interface Callback {
		void createPlayerSuccess();
		void createPlayerFail();



	}

}
