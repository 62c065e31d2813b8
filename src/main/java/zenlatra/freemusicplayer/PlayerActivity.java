/*
 * Drives the full-screen player view for a shared, application-wide PlayerManager: it shows the
 * current track's title, artwork, elapsed and total time, and keeps a track slider and a
 * music-volume slider in step with the player. onCreate wires every view, paints the shuffle and
 * replay toggles from the manager's flags, and starts a refresh loop that reruns once a second on
 * a Handler until onDestroy clears it. The first screen state is chosen from the player's
 * isPlaying result together with the manager's status string ("playing", "paused" or "finish").
 * Buttons call the manager's play, pause, start, playNext and playPrevious, and the paused state
 * is restored from text and position the play button saved before pausing.
 */
package zenlatra.freemusicplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PlayerActivity extends AppCompatActivity{
    /**
     * Main-thread handler that reposts the refresh runnable every 1000 ms; onDestroy removes
     * everything queued on it.
     */
    Handler mHandler;
    TextView title,currentTime,totalTime;
    ImageView avatar,nextButton,playButton,previousButton,replayButton,shuffleButton,soundOff,soundOn;
    SeekBar seekBar,seekBarSound;
    /**
     * Scratch flag used by the next and previous buttons to remember whether audio was playing
     * before the track switch.
     */
    boolean mpStatus;
    AudioManager audioManager;
    /**
     * Last non-zero or user-chosen volume level, restored by the soundOn button; being static it
     * is kept across instances of this screen, and in a new process it is 0 until the volume
     * slider reports a change.
     */
    public  static int volumValue;
    /**
     * Builds the screen; the view lookups must come before the state restore and listeners below,
     * which all use these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        currentTime=(TextView)findViewById(R.id.currentTime);
        totalTime=(TextView)findViewById(R.id.totalTime);
        title=(TextView)findViewById(R.id.song_title);

        seekBar=(SeekBar)findViewById(R.id.seekBar);
        seekBarSound=(SeekBar)findViewById(R.id.seekBarOfSound);

        avatar=(ImageView)findViewById(R.id.trackAvatar);
        playButton=(ImageView)findViewById(R.id.play);
        nextButton=(ImageView)findViewById(R.id.next);
        previousButton=(ImageView)findViewById(R.id.before);
        replayButton=(ImageView)findViewById(R.id.replay);
        shuffleButton=(ImageView)findViewById(R.id.shuffle);
        soundOff=(ImageView)findViewById(R.id.soundOff);
        soundOn=(ImageView)findViewById(R.id.soundOn);

        //-----sound
        audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // The slider range equals the music stream's own maximum index, so a slider position maps
        // one to one onto a volume step.
        seekBarSound.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        //----end sound

        seekBarSound.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The shuffle and replay flags live on the PlayerManager singleton, so the highlight
        // reflects choices made on any earlier visit to this screen.
        if(PlayerManager.getInstance(getApplicationContext()).isShuffle==true){
            shuffleButton.setColorFilter(ContextCompat.getColor(this, R.color.blood_dark));
        }else{
            shuffleButton.setColorFilter(ContextCompat.getColor(this, R.color.dark_darker));
        }

        if(PlayerManager.getInstance(getApplicationContext()).isReplay==true){
            replayButton.setColorFilter(ContextCompat.getColor(this, R.color.blood_dark));
        }else{
            replayButton.setColorFilter(ContextCompat.getColor(this, R.color.dark_darker));
        }


        //Handler to update UI timer, progress bar etc,.
        mHandler = new Handler();

        // Called from onCreate, which already runs on the UI thread, so run() executes at once and
        // then keeps itself alive by reposting itself through mHandler.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Views are refreshed only while audio plays; when paused or finished, the labels
                // and sliders keep whatever was last written.
                if (PlayerManager.getInstance(getApplicationContext()).mediaPlayer.isPlaying()){

                    setSeekBarStatus();

                    getAvatar();
                    getSongTitle();
                    getCurrentTimeText();
                    getDurationText();
                    // Runs after getDurationText, so on each tick the total label finally shows
                    // the duration stored with the track in the song list, in that method's
                    // unpadded format.
                    getDurationTextFromTrack();

                    // Pulls the current stream volume into the slider each second, which also
                    // reflects changes made outside this screen; setProgress fires the slider
                    // listener only when the value really changes.
                    seekBarSound.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));



                }

                //Update status every second
                mHandler.postDelayed(this, 1000);
            }
        });

        // Picks one of three restore paths from the status string; if isPlaying and the status
        // disagree (for example, playing but status not "playing"), none runs and the views keep
        // their layout defaults until the loop updates them.
        if (PlayerManager.getInstance(getApplicationContext()).mediaPlayer.isPlaying() && PlayerManager.getInstance(getApplicationContext()).mediaPlayerStatus.equals("playing")){
            // set correct positions
            getSongTitle();
            getAvatar();
            setSeekBarStatus();
            getCurrentTimeText();
            getDurationText();
            playButton.setBackgroundResource(R.drawable.pause_icon);
        }else if(!PlayerManager.getInstance(getApplicationContext()).mediaPlayer.isPlaying() && PlayerManager.getInstance(getApplicationContext()).mediaPlayerStatus.equals("paused")){
            // set correct positions
            seekBar.setMax(PlayerManager.getInstance(getApplicationContext()).mediaPlayer.getDuration());
            // Restores the slider position and time labels saved by the play button's pause
            // branch, because the player's own values are not read here while paused.
            seekBar.setProgress(PlayerManager.getInstance(getApplicationContext()).pauseSeekPosition);
            currentTime.setText(PlayerManager.getInstance(getApplicationContext()).pauseCurrentPosition);
            totalTime.setText(PlayerManager.getInstance(getApplicationContext()).pausetotalTime);
            playButton.setBackgroundResource(R.drawable.play_song_icon);
            getAvatar();
            getSongTitle();
        }else if (!PlayerManager.getInstance(getApplicationContext()).mediaPlayer.isPlaying() && PlayerManager.getInstance(getApplicationContext()).mediaPlayerStatus.equals("finish")){
            //set correct positions

            getSongTitle();
            getAvatar();
            // A finished track is shown from its start, with the total time taken from the song
            // list entry.
            currentTime.setText("00:00");
            getDurationTextFromTrack();
        }



        // Toggles playback; the branch order matters because "paused" and "finish" resume in
        // different ways.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PlayerManager.getInstance(getApplicationContext()).mediaPlayer.isPlaying()) {
                    // The displayed times and the player position are stored before pause(), so
                    // that reopening this screen in the paused state can show them again.
                    PlayerManager.getInstance(getApplicationContext()).pauseCurrentPosition = currentTime.getText().toString();
                    PlayerManager.getInstance(getApplicationContext()).pauseSeekPosition = PlayerManager.getInstance(getApplicationContext()).mediaPlayer.getCurrentPosition();
                    PlayerManager.getInstance(getApplicationContext()).pausetotalTime = totalTime.getText().toString();

                    PlayerManager.getInstance(getApplicationContext()).pause();
                    playButton.setBackgroundResource(R.drawable.play_song_icon);
                }else if (!PlayerManager.getInstance(getApplicationContext()).mediaPlayer.isPlaying() && PlayerManager.getInstance(getApplicationContext()).mediaPlayerStatus.equals("paused")){
                    playButton.setBackgroundResource(R.drawable.pause_icon);
                    // Resumes the paused player in place with start(), keeping its position.
                    PlayerManager.getInstance(getApplicationContext()).start();
                }
            else if (!PlayerManager.getInstance(getApplicationContext()).mediaPlayer.isPlaying() && PlayerManager.getInstance(getApplicationContext()).mediaPlayerStatus.equals("finish")){
                playButton.setBackgroundResource(R.drawable.pause_icon);
                // A finished track goes through play() instead of start(), and the icon switches
                // to pause at once.
                PlayerManager.getInstance(getApplicationContext()).play();
            }

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // isPlaying is read before playNext, so the decision below depends on the
                    // state before the switch; if nothing was playing, the player is stopped and
                    // marked "finish", and the next press of play therefore takes the play()
                    // branch.
                    mpStatus = PlayerManager.getInstance(getApplicationContext()).mediaPlayer.isPlaying();
                    PlayerManager.getInstance(getApplicationContext()).playNext();
                    if(mpStatus==false){
                        PlayerManager.getInstance(getApplicationContext()).mediaPlayer.stop();
                        PlayerManager.getInstance(getApplicationContext()).mediaPlayerStatus="finish";
                    }

                    // The refresh loop skips these views when not playing, so the new track's
                    // title, art and times are written here directly.
                    getAvatar();
                    getSongTitle();
                    getDurationTextFromTrack();
                    getCurrentTimeText();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the next button: a switch made while stopped leaves the player
                // stopped and marked "finish".
                mpStatus = PlayerManager.getInstance(getApplicationContext()).mediaPlayer.isPlaying();
                PlayerManager.getInstance(getApplicationContext()).playPrevious();
                if(mpStatus==false){
                    PlayerManager.getInstance(getApplicationContext()).mediaPlayer.stop();
                    PlayerManager.getInstance(getApplicationContext()).mediaPlayerStatus="finish";
                }
                getAvatar();
                getSongTitle();
                getDurationTextFromTrack();
                getCurrentTimeText();
            }
        });

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replay and shuffle exclude each other: switching replay on clears shuffle and
                // its highlight, while switching it off leaves shuffle as it is.
                PlayerManager.getInstance(getApplicationContext()).isReplay=!PlayerManager.getInstance(getApplicationContext()).isReplay;
                if(PlayerManager.getInstance(getApplicationContext()).isReplay ==true){
                    replayButton.setColorFilter(ContextCompat.getColor(PlayerActivity.this, R.color.blood_dark));
                    shuffleButton.setColorFilter(ContextCompat.getColor(PlayerActivity.this, R.color.dark_darker));
                    PlayerManager.getInstance(getApplicationContext()).isShuffle=false;
                }else{
                    replayButton.setColorFilter(ContextCompat.getColor(PlayerActivity.this, R.color.dark_darker));
                }
            }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the replay toggle: switching shuffle on clears replay, and switching
                // it off changes nothing else.
                PlayerManager.getInstance(getApplicationContext()).isShuffle=!PlayerManager.getInstance(getApplicationContext()).isShuffle;
                if(PlayerManager.getInstance(getApplicationContext()).isShuffle==true){
                    shuffleButton.setColorFilter(ContextCompat.getColor(PlayerActivity.this, R.color.blood_dark));
                    replayButton.setColorFilter(ContextCompat.getColor(PlayerActivity.this, R.color.dark_darker));
                    PlayerManager.getInstance(getApplicationContext()).isReplay=false;
                }else{
                    shuffleButton.setColorFilter(ContextCompat.getColor(PlayerActivity.this, R.color.dark_darker));
                }
            }
        });

        //seek bar of track
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the refresh loop's setProgress calls arrive with
                // fromUser false, and without this check each tick would seek the player to where
                // it already is.
                if (fromUser)
                    PlayerManager.getInstance(getApplicationContext()).mediaPlayer.seekTo(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBarSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any change, from the user or from code, is written straight to the music stream
                // volume; a user's change, or a level above 0, is kept in volumValue, which soundOn
                // later restores, so the refresh loop's 0 after a mute does not replace it;
                // progress 0 also highlights the mute icon.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                // For example, after a mute the loop sets progress 0 (not from the user), which
                // keeps the earlier level here for soundOn to restore.
                if (fromUser || progress > 0)
                    volumValue=progress;
                if(progress==0){
                    soundOff.setColorFilter(ContextCompat.getColor(PlayerActivity.this, R.color.blood_darker));
                }else{
                    soundOff.setColorFilter(ContextCompat.getColor(PlayerActivity.this, R.color.dark_dark));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Mutes by setting the stream to 0 without moving the slider; the refresh loop later moves
        // the slider to 0 while audio plays.
        soundOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundOff.setColorFilter(ContextCompat.getColor(PlayerActivity.this, R.color.blood_dark));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0,0);
            }
        });
        // Restores volumValue, which may be 0 if no level has yet been recorded.
        soundOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundOff.setColorFilter(ContextCompat.getColor(PlayerActivity.this, R.color.dark_dark));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volumValue,0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Ends the once-a-second refresh, so it does not keep running for a closed screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    ///------------------------------------------------------- My Functions
    public void setSeekBarStatus(){
        // While playing, the slider range and position come from the player in milliseconds;
        // otherwise the range comes from the song list entry at currentPlayingIndex and the
        // position resets to 0.
        if (PlayerManager.getInstance(getApplicationContext()).mediaPlayer.isPlaying()) {
            seekBar.setMax(PlayerManager.getInstance(getApplicationContext()).mediaPlayer.getDuration());
            seekBar.setProgress(PlayerManager.getInstance(getApplicationContext()).mediaPlayer.getCurrentPosition());

        }else{
            // The stored duration is a string parsed as milliseconds; Integer.parseInt throws
            // NumberFormatException if it is null or not a plain integer.
            seekBar.setMax(Integer.parseInt(FileOperations.getInstance(getApplicationContext()).getSongsList().trackOfList.get(PlayerManager.getInstance(getApplicationContext()).currentPlayingIndex).duration));
            seekBar.setProgress(0);
        }

    }

    public void getAvatar(){
        // Both image addresses come from activePlayList at currentPlayingIndex, which is assumed
        // to be a valid index into that list.
        String avatarAddress=PlayerManager.getInstance(getApplicationContext()).activePlayList.trackOfList.get(PlayerManager.getInstance(getApplicationContext()).currentPlayingIndex).user.avatar_url;
        String coverAddress=PlayerManager.getInstance(getApplicationContext()).activePlayList.trackOfList.get(PlayerManager.getInstance(getApplicationContext()).currentPlayingIndex).artwork_url;
        // The uploader's avatar is preferred and the track artwork is the fallback; if both are
        // null the image view keeps its previous picture.
        if(avatarAddress == null && coverAddress != null){
            avatarAddress=coverAddress;
        }
        if(avatarAddress != null){
            ImageLoader imageLoader= ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            imageLoader.displayImage(avatarAddress,avatar);
        }
    }

    public void getSongTitle(){
        // An empty playlist leaves the title unchanged; a non-empty list still relies on
        // currentPlayingIndex being in range.
        if(PlayerManager.getInstance(getApplicationContext()).activePlayList.trackOfList.size()>0){
            String artist= PlayerManager.getInstance(getApplicationContext()).activePlayList.trackOfList.get(PlayerManager.getInstance(getApplicationContext()).currentPlayingIndex).label_name;
            String songTitleText = PlayerManager.getInstance(getApplicationContext()).activePlayList.trackOfList.get(PlayerManager.getInstance(getApplicationContext()).currentPlayingIndex).title;
            // The track title is preferred over label_name; if both are null the previous title
            // stays. Text over 25 characters is cut, so a 30-character title shows its first 25
            // upper-cased characters plus "..." (28 in all).
            if (songTitleText != null){
                if (songTitleText.length() > 25) {
                    title.setText(songTitleText.substring(0, 25).toUpperCase() + "...");
                } else {
                    title.setText(songTitleText.toUpperCase());
                }
            }else if (artist != null){
                if (artist.length() > 25) {
                    title.setText(artist.substring(0, 25).toUpperCase() + "...");
                } else {
                    title.setText(artist.toUpperCase());
                }
            }

        }
    }

    public void getCurrentTimeText(){
        // Splits the player position in milliseconds into whole minutes and leftover seconds:
        // 754321 ms gives 12 minutes and (754321 - 720000) / 1000 = 34 seconds, shown as "12:34".
        long currentMin= PlayerManager.getInstance(getApplicationContext()).mediaPlayer.getCurrentPosition()/(60*1000);
        long currentSec=(PlayerManager.getInstance(getApplicationContext()).mediaPlayer.getCurrentPosition()-(currentMin*60*1000))/1000;
        String  minutesCurrent;
        String secondsCurrent;
        // Single digits get a leading zero, so 65000 ms shows "01:05"; minutes of three or more
        // digits are kept whole.
        if(String.valueOf(currentMin).length()==1){
            minutesCurrent="0"+String.valueOf(currentMin);
        }else{
            minutesCurrent=String.valueOf(currentMin);
        }

        if(String.valueOf(currentSec).length()==1){
            secondsCurrent="0"+String.valueOf(currentSec);
        }else{
            secondsCurrent=String.valueOf(currentSec);
        }

        currentTime .setText(minutesCurrent+":"+secondsCurrent);

    }

    public void getDurationText(){
        // Same minutes-and-seconds split as getCurrentTimeText, but for the player's total
        // duration; 185000 ms shows "03:05".
        long totalMin= PlayerManager.getInstance(getApplicationContext()).mediaPlayer.getDuration()/(60*1000);
        long totalSec=(PlayerManager.getInstance(getApplicationContext()).mediaPlayer.getDuration()-(totalMin*60*1000))/1000;
        String  minutesTotal;
        String secondsTotal;
        if(String.valueOf(totalMin).length()==1){
            minutesTotal="0"+String.valueOf(totalMin);
        }else{
            minutesTotal=String.valueOf(totalMin);
        }

        if(String.valueOf(totalSec).length()==1){
            secondsTotal="0"+String.valueOf(totalSec);
        }else{
            secondsTotal=String.valueOf(totalSec);
        }
        totalTime.setText(minutesTotal+":"+secondsTotal);
    }

    public void getDurationTextFromTrack(){
        // Reads the duration from the FileOperations song list rather than from the player, so it
        // works when the player is stopped or finished.
        long totalMin=Integer.parseInt(FileOperations.getInstance(getApplicationContext()).getSongsList().trackOfList.get(PlayerManager.getInstance(getApplicationContext()).currentPlayingIndex).duration)/(60*1000);
        long totalSec=(Integer.parseInt(FileOperations.getInstance(getApplicationContext()).getSongsList().trackOfList.get(PlayerManager.getInstance(getApplicationContext()).currentPlayingIndex).duration)-(totalMin*60*1000))/1000;
        // No zero padding is added here, so 185000 ms shows "3:5" and 600000 ms shows "10:0".
        totalTime.setText(String.valueOf(totalMin)+":"+String.valueOf(totalSec));
    }

    //------------------------------------------------------- end of my functions






}
