/*
 * Binds a list of streams into a grid of fixed-size cells: position 0 is an audio-only stream,
 * position 2 is a settings panel with a scan button, and every other position is a video player.
 * Each bind releases the Player stored for that view holder, inflates a fresh row layout into the
 * holder's root, and stores a new Player under the holder. The row's buttons look that Player up
 * when clicked instead of capturing it at bind time. insert, remove and replace edit the backing
 * list and send the matching position notifications; there is only one view type, so row kinds are
 * told apart by position alone.
 */
package cn.renridex.preview_for_tablet.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.renridex.preview_for_tablet.FullScreenPlayer;
import cn.renridex.preview_for_tablet.MainActivity;
import cn.renridex.preview_for_tablet.Player;
import cn.renridex.preview_for_tablet.R;
import cn.renridex.preview_for_tablet.contanst.RequestCode;
import cn.renridex.preview_for_tablet.fragment.TvuFragment;
import cn.renridex.preview_for_tablet.larix.AspectFrameLayout;
import cn.renridex.preview_for_tablet.larix.Stream;
import cn.renridex.preview_for_tablet.listener.ScaleListener;
import cn.renridex.preview_for_tablet.viewmodels.CommonViewModel;
import cn.renridex.preview_for_tablet.viewmodels.ToastViewModel;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.wmspanel.libsldp.SldpPlayer;
import com.xuexiang.xqrcode.XQRCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one cell per entry in streams, each a third of the screen wide and high; players keeps the
 * player last made for each view holder, so a row's buttons find their own player.
 */
public class PlayerAdapter extends RecyclerView.Adapter<PlayerViewHolder> {
    final String TAG = "PlayerAdapter";
    List<Stream> streams;
    /**
     * Keeps at most one Player per view holder, because each bind removes and releases the old
     * entry before putting a new one.
     */
    Map<PlayerViewHolder, Player> players = new HashMap<>();
    FragmentManager fragmentManager;

    private CommonViewModel commonViewModel;
    private ToastViewModel toastViewModel;
    private boolean mIsTvuOn = false;
    Context context;
    Activity activity;
    FullScreenPlayer fullScreenPlayer;
    Player streamPlayer;
    private ScaleListener mScaleListener;
    private ScaleGestureDetector mScaleDetector;
    private int clickCount = 0;
    private long lastClickTime = 0L;
    /**
     * These hold the views from the most recent bind of each row kind; a later bind of the same
     * kind overwrites them.
     */
    private View mAudioView;
    private View mSettingView;
    private View mVideoView;
    TextView mOrgName;

    /**
     * The streams list is kept by reference, so insert, remove and replace also change the list
     * the caller passed in.
     */
    public PlayerAdapter(Context context, Activity activity, List<Stream> streams, FragmentManager manager, ToastViewModel toastViewModel) {
        this.streams = streams;
        this.context = context;
        this.activity = activity;
        this.fragmentManager = manager;
        this.toastViewModel = toastViewModel;
    }

    @NonNull
    @Override
    public PlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        System.out.println("PlayerAdapter onCreateViewHolder");
        // Inflated with attachToRoot false, because RecyclerView adds the item view to the parent
        // itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_player_adapter, parent, false);
        return new PlayerViewHolder(root);
    }

    // Position 0 is the audio row, position 2 the settings panel, all others are video players.
    // Each bind inflates the row view it attaches, so every row wires views of its own.
    @Override
    public void onBindViewHolder(@NonNull PlayerViewHolder holder, int position) {
        System.out.println("0.PlayerAdapter onBindViewHolder " + position);
        // Each cell is one third of the app screen in both directions; for example, a 1920 by 1200
        // screen gives 640 by 400 cells.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getAppScreenWidth() / 3, ScreenUtils.getAppScreenHeight() / 3);
        holder.mRoot.setLayoutParams(params);
        Stream stream = streams.get(position);
        // A rebound holder's old player is released before the row gets a new one.
        Player old = players.remove(holder);
        if (old != null) old.releasePlayer();

        // On a video row, a null stream returns here with the old player already released and the
        // old views still in place. Row 2 goes on without a stream, and row 0 returns just below.
        if (stream == null && position != 0 && position != 2) return;
        if (position == 0) {
            if (stream == null) return;
            System.out.println("2 streamid:" + stream.streamid);
            // Views are cleared first because a recycled holder may still contain the layout of a
            // different row kind.
            holder.mRoot.removeAllViews();
            mAudioView = LayoutInflater.from(holder.mRoot.getContext()).inflate(R.layout.player_adapter_audio, holder.mRoot, false);
            mOrgName = mAudioView.findViewById(R.id.org_name);
            holder.mRoot.addView(mAudioView);
            ImageButton audioMute = mAudioView.findViewById(R.id.audio_mute);
            // Mute toggles only once the player is initialised; alpha 0.7 together with the mute
            // icon marks the muted state.
            audioMute.setOnClickListener((v) -> {
                int pos = holder.getBindingAdapterPosition();

                System.out.println("playerPosition:" + pos);
                Player player = players.get(holder);
                if (!player.isInited()) {
                    System.out.println("22");
                    return;
                }
                System.out.println("33");
                if (player.getIsMuted()) {
                    player.setMute(false);
                    audioMute.setAlpha(1f);
                    audioMute.setImageDrawable(context.getDrawable(R.drawable.btn_voice));
                } else {
                    player.setMute(true);
                    audioMute.setAlpha(0.7f);
                    audioMute.setImageDrawable(context.getDrawable(R.drawable.btn_mute));
                }
            });

            ImageButton audioControl = mAudioView.findViewById(R.id.audio_control);
            ImageView adjust = mAudioView.findViewById(R.id.adjust);
            // Play and stop: an uninitialised player is created and the icons switch to pause and
            // active, otherwise it is released and they switch back.
            audioControl.setOnClickListener((v) -> {
                int pos = holder.getBindingAdapterPosition();

                System.out.println("playerPosition:" + pos);
                Player player = players.get(holder);
                if (!player.isInited()) {
                    player.createPlayer();
                    audioControl.setImageDrawable(context.getDrawable(R.drawable.pause));
                    adjust.setImageDrawable(context.getDrawable(R.drawable.adjust_active));
                } else {
                    player.releasePlayer();
                    audioControl.setImageDrawable(context.getDrawable(R.drawable.play));
                    adjust.setImageDrawable(context.getDrawable(R.drawable.adjust));
                }
            });

            mOrgName.setText(SPStaticUtils.getString("org_name"));
            // The audio-only mode is written into the shared Stream object itself, so anything
            // else holding this stream sees the changed mode.
            stream.mode = SldpPlayer.MODE.AUDIO_ONLY.ordinal();
            // The player is only built here; nothing plays until the control button calls
            // createPlayer.
            Player player = new Player(context, holder.mLayout, stream);
            players.put(holder, player);
        } else if (position == 2) {

            holder.mRoot.removeAllViews();
            mSettingView = LayoutInflater.from(holder.mRoot.getContext()).inflate(R.layout.player_adapter_setting, holder.mRoot, false);
            holder.mRoot.addView(mSettingView);

            ((MainActivity) activity).getSupportFragmentManager().beginTransaction().replace(R.id.tvu_fragment, new TvuFragment(), "tvu_fragment").commit();

            ImageButton scan = mSettingView.findViewById(R.id.btn_scan);

            scan.setOnClickListener((v) -> {
                // The scan is started on the activity with SCAN_OID, so its result comes back
                // there, tagged with that code, and not to this adapter.
                XQRCode.startScan(activity, RequestCode.SCAN_OID);
            });

            TextView version = mSettingView.findViewById(R.id.version);
            version.setText("v_2.1.1");

            // An empty placeholder, since the settings row has no stream.
            Player player = new Player(null, null, null);
            players.put(holder, player);
        } else {
            holder.mRoot.removeAllViews();
            mVideoView = LayoutInflater.from(holder.mRoot.getContext()).inflate(R.layout.player_adapter_video, holder.mRoot, false);
            holder.mRoot.addView(mVideoView);
            TextView index = mVideoView.findViewById(R.id.index);
            // Position 1 gets a fixed label, and later video rows are numbered from 1; for
            // example, position 3 shows "1" and position 5 shows "3".
            if (position == 1) {
                index.setText("播出");
            } else {
                index.setText(String.valueOf(position - 2));
            }
            ImageButton mute = mVideoView.findViewById(R.id.mute);
            mute.setOnClickListener((v) -> {
                int pos = holder.getBindingAdapterPosition();

                System.out.println("playerPosition:" + pos);
                Player player = players.get(holder);
                if (!player.isInited()) {
                    return;
                }
                if (player.getIsMuted()) {
                    player.setMute(false);
                    mute.setAlpha(1f);
                    mute.setImageDrawable(context.getDrawable(R.drawable.btn_voice));
                } else {
                    player.setMute(true);
                    mute.setAlpha(0.7f);
                    mute.setImageDrawable(context.getDrawable(R.drawable.btn_mute));
                }
            });

            ImageButton mControl = mVideoView.findViewById(R.id.control);
            mControl.setOnClickListener((v) -> {
                int pos = holder.getBindingAdapterPosition();

                System.out.println("playerPosition:" + pos);
                Player player = players.get(holder);
                if (!player.isInited()) {
                    player.createPlayer();
                    mControl.setImageDrawable(context.getDrawable(R.drawable.pause));
                } else {
                    player.releasePlayer();
                    mControl.setImageDrawable(context.getDrawable(R.drawable.play));
                }
            });

            ImageButton mfullscreen = mVideoView.findViewById(R.id.fullscreen);
            mfullscreen.setOnClickListener((v) -> {
                // The position is read at click time, like the other buttons.
                int pos = holder.getBindingAdapterPosition();
                // The dialog gets its own player for the stream, so the row's Player in players is
                // left as it is.
                FullScreenPlayer dialogFragment = new FullScreenPlayer(streams.get(pos));
                dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullScreen);
                dialogFragment.createPlayer(context, streams.get(pos));
                dialogFragment.show(fragmentManager, "fullscreen");
            });

            AspectFrameLayout playerLayout = mVideoView.findViewById(R.id.player);

            Player player = new Player(context, playerLayout, streams.get(position));
            // A successful create turns the control icon to pause; a failure leaves the icon
            // unchanged.
            player.setCallback(new Player.Callback() {
                @Override
                public void createPlayerSuccess() {

                    mControl.setImageDrawable(PlayerAdapter.this.context.getDrawable(R.drawable.pause));
                    System.out.println("createPlayerSuccess 1111");
                }

                @Override
                public void createPlayerFail() {
                    System.out.println("createPlayerFail 1111");
                }
            });
            players.put(holder, player);

        }

    }


    @Override
    public int getItemCount() {
        // There is one row per list entry, and null entries count as rows too.
        return streams.size();
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        System.out.println("PlayerAdapter onAttachedToRecyclerView");
    }


    public Stream get(int position) {
        return streams.get(position);
    }


    /**
     * Inserting shifts every later position; players follows its view holders.
     */
    public void insert(int position, Stream stream) {
        streams.add(position, stream);
        notifyItemInserted(position);
    }

    /**
     * The stream must be in the list: indexOf finds the first equal entry, and a missing stream
     * gives -1, which remove rejects with an exception.
     */
    public void remove(Stream stream) {
        int position = streams.indexOf(stream);
        streams.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Matches by getId and puts the new stream at the same index with a remove notification
     * followed by an insert. The break is required because the loop's list has just been modified,
     * and continuing the for-each would throw.
     */
    public void replace(Stream stream) {
        for (Stream ss : streams) {
            if (ss.getId().equals(stream.getId())) {
                int position = streams.indexOf(ss);
                remove(ss);
                insert(position, stream);
                break;
            }
        }
    }

    public void reDraw() {
    }

    public void fullscreen(int position) {
    }

}
