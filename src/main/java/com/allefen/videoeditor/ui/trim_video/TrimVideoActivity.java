package com.allefen.videoeditor.ui.trim_video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.allefen.videoeditor.R;
import com.allefen.videoeditor.adsinit.AdsManager;
import com.allefen.videoeditor.application.VideoMakerApplication;
import com.allefen.videoeditor.base.BaseActivity;
import com.allefen.videoeditor.custom_view.CropVideoTimeView;
import com.allefen.videoeditor.custom_view.RippleTextView;
import com.allefen.videoeditor.custom_view.VideoControllerView;
import com.allefen.videoeditor.ui.process_video.ProcessVideoActivity;
import com.allefen.videoeditor.utils.AppLog;
import com.allefen.videoeditor.utils.MediaDurationHelper;
import com.allefen.videoeditor.utils.ScreenUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.math.MathKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public final class TrimVideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {
    @NotNull
    public static final TrimVideoActivity.Companion Companion = new TrimVideoActivity.Companion();
    @Nullable
    private CountDownTimer mTimer;
    private int mTotalDuration;
    private int mStartOffset;
    private int mEndOffset;
    @Nullable
    private SimpleExoPlayer mPlayer;
    @NotNull
    private String mVideoPath = "";
    private boolean trimAvailable = true;
    private final int limitTime;
    @NotNull
    private final Function0<Unit> onEnd;
    @NotNull
    private final Function1<Boolean, Unit> onStateChange;

    public TrimVideoActivity() {
        this.limitTime = 5000;

        // Rewinds to the trim start and pauses when playback reaches the end.
        final class EndHandler extends Lambda implements Function0 {
            public final void handle() {
                SimpleExoPlayer player = TrimVideoActivity.getPlayer(TrimVideoActivity.this);
                if (player != null) {
                    player.seekTo((long) TrimVideoActivity.getStartOffset(TrimVideoActivity.this));
                }

                player = TrimVideoActivity.getPlayer(TrimVideoActivity.this);
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            }

            @Override
            public Object invoke() {
                this.handle();
                return Unit.INSTANCE;
            }

            EndHandler() {
                super(0);
            }
        }
        this.onEnd = new EndHandler();

        final class StateChangeHandler extends Lambda implements Function1 {
            public final void handle(boolean playing) {
                if (playing) {
                    TrimVideoActivity.showPauseIcon(TrimVideoActivity.this);
                } else {
                    TrimVideoActivity.showPlayIcon(TrimVideoActivity.this);
                }
            }

            @Override
            public Object invoke(Object value) {
                this.handle((Boolean) value);
                return Unit.INSTANCE;
            }

            StateChangeHandler() {
                super(1);
            }
        }
        this.onStateChange = new StateChangeHandler();
    }

    public static final boolean isCutTimeValid(TrimVideoActivity activity) {
        return activity.checkCutTime();
    }

    public static final int getEndOffset(TrimVideoActivity activity) {
        return activity.mEndOffset;
    }

    public static final SimpleExoPlayer getPlayer(TrimVideoActivity activity) {
        return activity.mPlayer;
    }

    public static final int getStartOffset(TrimVideoActivity activity) {
        return activity.mStartOffset;
    }

    public static final String getVideoPath(TrimVideoActivity activity) {
        return activity.mVideoPath;
    }

    public static final Function0 getOnEnd(TrimVideoActivity activity) {
        return activity.onEnd;
    }

    public static final Function1 getOnStateChange(TrimVideoActivity activity) {
        return activity.onStateChange;
    }

    public static final void showPlayIcon(TrimVideoActivity activity) {
        activity.onPauseVideo();
    }

    public static final void showPauseIcon(TrimVideoActivity activity) {
        activity.onPlayVideo();
    }

    public static final void setEndOffset(TrimVideoActivity activity, int offset) {
        activity.mEndOffset = offset;
    }

    public static final void setPlayer(TrimVideoActivity activity, SimpleExoPlayer player) {
        activity.mPlayer = player;
    }

    public static final void setStartOffset(TrimVideoActivity activity, int offset) {
        activity.mStartOffset = offset;
    }

    private final boolean checkCutTime() {
        if (this.mEndOffset - this.mStartOffset < this.limitTime) {
            String message = this.getString(R.string.minimum_time_is_5_s);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.minimum_time_is_5_s)");
            this.showToast(message);
            return false;
        } else {
            return true;
        }
    }

    private final void initVideoPlayer(String path) {
        if (this.mPlayer != null) {
            this.mPlayer.release();
        }
        this.mPlayer = (new SimpleExoPlayer.Builder(VideoMakerApplication.Companion.getInstance())).build();
        ((PlayerView) this.findViewById(R.id.playerViewInTrim)).setPlayer(this.mPlayer);
        DefaultBandwidthMeter bandwidthMeter = (new DefaultBandwidthMeter.Builder(VideoMakerApplication.Companion.getInstance())).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "videoeditor", bandwidthMeter);
        ProgressiveMediaSource mediaSource = (new ProgressiveMediaSource.Factory(dataSourceFactory)).createMediaSource(Uri.fromFile(new File(path)));
        SimpleExoPlayer player = this.mPlayer;
        if (player != null) {
            player.setPlayWhenReady(true);
        }

        player = this.mPlayer;
        if (player != null) {
            player.addListener(new Player.EventListener() {
                public void onPlaybackStateChanged(int playbackState) {
                }

                public void onIsLoadingChanged(boolean value) {
                }

                public void onShuffleModeEnabledChanged(boolean value) {
                }

                public void onSeekProcessed() {
                }

                public void onRepeatModeChanged(int repeatMode) {
                }

                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    TrimVideoActivity.getOnStateChange(TrimVideoActivity.this).invoke(playWhenReady);
                    if (playbackState == Player.STATE_ENDED) {
                        TrimVideoActivity.getOnEnd(TrimVideoActivity.this).invoke();
                    }

                }
            });
        }

        ((PlayerView) this.findViewById(R.id.playerViewInTrim)).setUseController(false);
        player = this.mPlayer;
        if (player != null) {
            player.setPlayWhenReady(false);
        }

        player = this.mPlayer;
        if (player != null) {
            player.prepare(mediaSource, true, true);
        }

        player = this.mPlayer;
        if (player != null) {
            player.seekTo((long) this.mStartOffset);
        }

        this.listenVideoPosition();
    }

    private static final void onPlayPauseClick(TrimVideoActivity activity, View view) {
        SimpleExoPlayer player = activity.mPlayer;
        if (player != null) {
            player.setPlayWhenReady(!(player == null ? true : player.getPlayWhenReady()));
        }

    }

    private static final void onBgClick(TrimVideoActivity activity, View view) {
        SimpleExoPlayer player = activity.mPlayer;
        if (player != null) {
            player.setPlayWhenReady(!(player == null ? true : player.getPlayWhenReady()));
        }

    }

    // Keeps playback inside the selected range and updates the position shown.
    private final void listenVideoPosition() {
        if (this.mTimer != null) {
            this.mTimer.cancel();
        }
        this.mTimer = (new CountDownTimer(120000000L, 100L) {
            public void onTick(long millisUntilFinished) {
                SimpleExoPlayer player = TrimVideoActivity.getPlayer(TrimVideoActivity.this);
                long currentPosition = player == null ? 0L : player.getCurrentPosition();
                if (currentPosition > TrimVideoActivity.getEndOffset(TrimVideoActivity.this)) {
                    player = TrimVideoActivity.getPlayer(TrimVideoActivity.this);
                    if (player != null) {
                        player.seekTo((long) TrimVideoActivity.getStartOffset(TrimVideoActivity.this));
                    }
                } else if (currentPosition <= TrimVideoActivity.getStartOffset(TrimVideoActivity.this)) {
                    player = TrimVideoActivity.getPlayer(TrimVideoActivity.this);
                    if (player != null) {
                        player.seekTo((long) TrimVideoActivity.getStartOffset(TrimVideoActivity.this));
                    }
                }

                TrimVideoActivity activity = TrimVideoActivity.this;
                activity.runOnUiThread(() -> updateCurrentTime(activity));
            }

            private static final void updateCurrentTime(TrimVideoActivity activity) {
                VideoControllerView controllerView = activity.findViewById(R.id.videoControllerView);
                SimpleExoPlayer player = TrimVideoActivity.getPlayer(activity);
                controllerView.setCurrentDuration(player == null ? 0L : player.getCurrentPosition());
            }

            public void onFinish() {
                this.start();
            }
        }).start();
    }

    private final void onPauseVideo() {
        ((AppCompatImageView) this.findViewById(R.id.buttonPlayAndPause)).setImageResource(R.drawable.ic_play);
    }

    private final void onPlayVideo() {
        ((AppCompatImageView) this.findViewById(R.id.buttonPlayAndPause)).setImageResource(R.drawable.ic_pause);
    }

    @Override
    public int getContentResId() {
        return R.layout.activity_trim_video;
    }

    @Override
    public void initActions() {
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean isShowAds() {
        return true;

    }

    @Override
    public void initViews() {
        AdsManager.getInstance(this)
                .showBannerAd((ViewGroup) findViewById(R.id.include_BannerContainer)
                        .findViewById(R.id.lba_ll_Banner), AdsManager.admobBannerId, AdsManager.fbBannerId);

        float scale = ScreenUtils.INSTANCE.getScale();
        AppLog.INSTANCE.debug(Intrinsics.stringPlus("scale in trim = ", scale));
        View bgView = this.findViewById(R.id.bgView);
        bgView.getLayoutParams().width = (int) (ScreenUtils.INSTANCE.getScreenWidth(this) * scale);
        bgView = this.findViewById(R.id.bgView);
        bgView.getLayoutParams().height = (int) (ScreenUtils.INSTANCE.getScreenWidth(this) * scale);
        this.showBackButton(true);
        String title = this.getString(R.string.trim_video);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.trim_video)");
        this.setToolbarTitle(title);
        ((PlayerView) this.findViewById(R.id.playerViewInTrim)).hideController();
        String videoPath;
        if ((videoPath = this.getIntent().getStringExtra("VideoPath")) != null) {
            long duration = MediaDurationHelper.INSTANCE.getDuration(videoPath);
            this.mStartOffset = 0;
            this.mEndOffset = (int) duration;
            this.mTotalDuration = this.mEndOffset;
            ((VideoControllerView) this.findViewById(R.id.videoControllerView)).setMaxDuration(this.mEndOffset);
            ((CropVideoTimeView) this.findViewById(R.id.cropTimeView)).loadVideo(videoPath, ScreenUtils.INSTANCE.getScreenWidth(this) - MathKt.roundToInt(76 * ScreenUtils.INSTANCE.getDensity(this)));
        }

        ((VideoControllerView) this.findViewById(R.id.videoControllerView)).setOnChangeListener(new VideoControllerView.OnChangeListener() {
            public void onSeekFinished(int position) {
                SimpleExoPlayer player = TrimVideoActivity.getPlayer(TrimVideoActivity.this);
                if (player != null) {
                    player.seekTo((long) position);
                }

            }

            public void onProgressChanged(float percent) {
                SimpleExoPlayer player = TrimVideoActivity.getPlayer(TrimVideoActivity.this);
                if (player != null) {
                    player.seekTo((long) (TrimVideoActivity.this.getMTotalDuration() * percent / 100));
                }

            }
        });
        ((CropVideoTimeView) this.findViewById(R.id.cropTimeView)).setOnChangeListener(new CropVideoTimeView.OnCropChangeListener() {
            public void onStartMoved(float time) {
                TrimVideoActivity.setStartOffset(TrimVideoActivity.this, MathKt.roundToInt(time));
                SimpleExoPlayer player = TrimVideoActivity.getPlayer(TrimVideoActivity.this);
                if (player != null) {
                    player.seekTo((long) time);
                }

                ((VideoControllerView) TrimVideoActivity.this.findViewById(R.id.videoControllerView)).changeStartPositionOffset(MathKt.roundToLong(time));
            }

            public void onStartMoving(float time) {
                TrimVideoActivity.setStartOffset(TrimVideoActivity.this, MathKt.roundToInt(time));
                SimpleExoPlayer player = TrimVideoActivity.getPlayer(TrimVideoActivity.this);
                if (player != null) {
                    player.seekTo((long) time);
                }

            }

            public void onEndMoving(float time) {
                TrimVideoActivity.setEndOffset(TrimVideoActivity.this, MathKt.roundToInt(time));
                SimpleExoPlayer player = TrimVideoActivity.getPlayer(TrimVideoActivity.this);
                if (player != null) {
                    player.seekTo((long) time - 2000);
                }

            }

            public void onEndMoved(float time) {
                TrimVideoActivity.setEndOffset(TrimVideoActivity.this, MathKt.roundToInt(time));
                SimpleExoPlayer player = TrimVideoActivity.getPlayer(TrimVideoActivity.this);
                if (player != null) {
                    player.seekTo((long) time - 2000);
                }

            }
        });
        this.findViewById(R.id.buttonPlayAndPause).setOnClickListener(view -> onPlayPauseClick(this, view));
        this.findViewById(R.id.bgView).setOnClickListener(view -> onBgClick(this, view));
        final class TrimButtonClickListener extends Lambda implements Function0 {

            // Releases the player and hands the selected range to the processing screen.
            private static final void openProcessVideo(TrimVideoActivity activity) {
                activity.setTrimAvailable(false);
                SimpleExoPlayer player = TrimVideoActivity.getPlayer(activity);
                if (player != null) {
                    player.setPlayWhenReady(false);
                }

                player = TrimVideoActivity.getPlayer(activity);
                if (player != null) {
                    player.release();
                }

                TrimVideoActivity.setPlayer(activity, null);
                Intent processIntent = new Intent(activity, ProcessVideoActivity.class);
                processIntent.putExtra("action", ProcessVideoActivity.ACTION_TRIM);
                processIntent.putExtra("path", TrimVideoActivity.getVideoPath(activity));
                processIntent.putExtra("startTime", TrimVideoActivity.getStartOffset(activity));
                processIntent.putExtra("endTime", TrimVideoActivity.getEndOffset(activity));
                activity.startActivity(processIntent);
                CountDownTimer enableTimer = new CountDownTimer(1000L, 1000L) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        activity.setTrimAvailable(true);
                    }
                };
                enableTimer.start();
            }

            public final void handle() {
                if (TrimVideoActivity.isCutTimeValid(TrimVideoActivity.this) && TrimVideoActivity.this.getTrimAvailable()) {
                    AdsManager adsManager = AdsManager.getInstance(TrimVideoActivity.this);
                    adsManager.showFullScreenAdCounted(() -> openProcessVideo(TrimVideoActivity.this), false, AdsManager.adsInterval);
                }
            }

            @Override
            public Object invoke() {
                handle();
                return Unit.INSTANCE;
            }

            TrimButtonClickListener() {
                super(0);
            }
        }

        ((RippleTextView) this.findViewById(R.id.buttonTrimVideo)).setClick(new TrimButtonClickListener());
    }

    public final int getMTotalDuration() {
        return this.mTotalDuration;
    }

    public final void setMTotalDuration(int totalDuration) {
        this.mTotalDuration = totalDuration;
    }

    public final boolean getTrimAvailable() {
        return this.trimAvailable;
    }

    public final void setTrimAvailable(boolean available) {
        this.trimAvailable = available;
    }

    public void onCompletion(@Nullable MediaPlayer mp) {
    }

    protected void onDestroy() {
        super.onDestroy();
        CountDownTimer timer = this.mTimer;
        if (timer != null) {
            timer.cancel();
        }

        SimpleExoPlayer player = this.mPlayer;
        if (player != null) {
            player.release();
        }

        this.mPlayer = null;
    }

    protected void onPause() {
        super.onPause();
        this.onPauseVideo();
        CountDownTimer timer = this.mTimer;
        if (timer != null) {
            timer.cancel();
        }

        SimpleExoPlayer player = this.mPlayer;
        if (player != null) {
            player.setPlayWhenReady(false);
        }

    }

    protected void onResume() {
        super.onResume();
        CountDownTimer timer = this.mTimer;
        if (timer != null) {
            timer.start();
        }

        String videoPath;
        if ((videoPath = this.getIntent().getStringExtra("VideoPath")) != null) {
            this.mVideoPath = videoPath;
            this.initVideoPlayer(videoPath);
        }

    }

    protected void onStop() {
        super.onStop();
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(@NotNull Activity activity, @NotNull String videoPath) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(videoPath, "videoPath");
            Intent intent = new Intent(activity, TrimVideoActivity.class);
            intent.putExtra("VideoPath", videoPath);
            activity.startActivity(intent);
        }
    }
}
