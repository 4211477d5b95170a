/*
 * Plays looping background music for each content of a channel. init opens one stream for each
 * content from its BGM resource path. play loads and starts the stream at a given index, or
 * resumes the last one. pause stops playback, and release frees the player and the streams.
 * Because an id is a list index, init must run before play, and each id must lie within the list.
 */
package jp.lorvevo.app.carkcho.android.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.metaio.sdk.MetaioDebug;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelSetting;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.BGM;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Content;

public class BgmPlayer {

    private Context mContext;
    private MediaPlayer mMediaPlayer;
    /**
     * Entry i belongs to content i; it is null when that content has no BGM or its file could not
     * be opened.
     */
    private List<FileInputStream> mFileInputStreams = new ArrayList<FileInputStream>();
    /**
     * Index of the stream now loaded into the player; -1 means none, so the first play after init
     * always loads.
     */
    private int mLastId = -1;
    private boolean mIsPlaying;

    public BgmPlayer(Context context) {
        mContext = context;
        mMediaPlayer = new MediaPlayer();
    }

    public void init(String key, ChannelSetting channelSetting) {
        mFileInputStreams = new ArrayList<FileInputStream>();
        mLastId = -1;

        // Example: three contents where only the first and third have BGM, and both files exist,
        // give [fs, null, fs].
        List<Content> contents = channelSetting.getData().getSetting().getContents();
        int s = contents.size();
        for (int i = 0; i < s; i++) {

            BGM bgm = contents.get(i).getMaterial().getBgm();
            if (bgm == null) {
                mFileInputStreams.add(null);
                continue;
            }

            try {
                FileInputStream fs = new FileInputStream(new File(Utils.getChannelFilePath(mContext, bgm.getResourceUrl(), key)));
                mFileInputStreams.add(fs);
            } catch (FileNotFoundException e) {
                mFileInputStreams.add(null);
            }
        }
    }

    /**
     * Closes the streams and releases the player, putting a new one in its place for the next
     * init, but leaves the list and mLastId as they are.
     */
    public void release() {
        mMediaPlayer.release();
        mMediaPlayer = new MediaPlayer();
        int s = mFileInputStreams.size();
        for (int i = 0; i < s; i++) {
            FileInputStream fs = mFileInputStreams.get(i);
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void play(int id) {
        // The same id resumes the prepared player without reloading, so pause followed by play(id)
        // continues the track.
        if (mLastId == id) {
            MetaioDebug.log("lastId == id");
            mMediaPlayer.start();
            mIsPlaying = true;
        } else {
            FileInputStream fs = mFileInputStreams.get(id);
            if (fs == null) {
                MetaioDebug.log("fs == null");
                mIsPlaying = false;
            } else {
                try {
                    // reset returns the player to its idle state, so a new data source can be set
                    // after an earlier track.
                    mMediaPlayer.reset();
                    FileDescriptor fd = fs.getFD();
                    mMediaPlayer.setDataSource(fd);
                    // prepare is synchronous, so start can follow at once. Any failure here leaves
                    // mLastId unchanged and reports not playing.
                    mMediaPlayer.prepare();
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.start();
                    mLastId = id;
                    mIsPlaying = true;
                    MetaioDebug.log("BGM loaded");
                } catch (Exception e) {
                    e.printStackTrace();
                    mIsPlaying = false;
                }
            }
        }
    }

    public void pause() {
        mIsPlaying = false;
        mMediaPlayer.pause();
    }

    /**
     * Returns this class's own flag, set by play and pause, not the MediaPlayer's state.
     */
    public boolean isPlaying() {
        return mIsPlaying;
    }


}
