/*
 * Plays short sounds through one MediaPlayer at a time: a single raw resource, a list of resources
 * one after another, or audio streamed from a URL built from a text. Every method that creates a
 * player calls stop first, which releases the current player and clears mMediaPlayer, so a new
 * request cuts off whatever was playing. The shared state is mMediaPlayer (null means idle), index
 * and mData for list playback, and voice, a resource id that playWait defers until a playUri sound
 * completes. Completion listeners either start the next player or call stop, so all sequencing
 * happens in callbacks.
 */
package com.ll.yunjian.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.List;

/**
 * @Description: 音频播放类
 */


public class AudioPlayer {

    /**
     * The current player. Null means idle, and playWait reads that as free to play at once.
     */
    private MediaPlayer mMediaPlayer;
    private List<Integer> mData;
    private int index;
    /**
     * Resource id queued by playWait, where 0 means nothing is queued. Only playUri's completion
     * listener reads it, and play clears it.
     */
    private int voice=0;

    /**
     * Uri.encode keeps letters, digits and its default unreserved marks, and also keeps every
     * character in chars, so separators such as : / ? & = and existing %XX escapes pass through
     * while spaces and other characters are percent-encoded; for example "a b" becomes "a%20b".
     */
    public static String encodeUrl(final String url) {
        final String chars = "-![.:/,%?&=]";
        return Uri.encode(url, chars);
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Setting the field to null after release makes a repeated stop do nothing and tells
        // playWait that no player is active.
        if(null != mMediaPlayer) {
            /* Release the player */
            mMediaPlayer.release();
            mMediaPlayer=null;
        }
    }

    /**
     * 播放提醒声，延迟播放

     */
    public void playWait(Context context,int id) {
        // While a player is active, the id is only remembered. It plays when a playUri sound
        // finishes; the completion listeners of play, playList and nextPlay just stop.
        if (mMediaPlayer != null) {
            voice=id;
        } else {
            voice=0;
            stop();
            /**
             * 创建一个要播放的资源
             */
            mMediaPlayer = MediaPlayer.create(context, id);
            /**
             * 播放完成监听器
             */
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mMediaPlayer) {
                    stop();
                }
            });
            /**
             * 开始播放
             */
            mMediaPlayer.start();
        }
    }

    /**
     * 播放指定资源
     */
    public void play(final Context context, final int id) {
        // Clearing voice first matters when playUri's completion listener calls this with the
        // queued id: the queued sound plays once, and this player's own completion only stops.
        voice=0;
        stop();
        /**
         * 创建一个要播放的资源
         */
        mMediaPlayer = MediaPlayer.create(context, id);
        /**
         * 播放完成监听器
         */
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mMediaPlayer) {
                stop();
            }
        });

        /**
         * 开始播放
         */
        mMediaPlayer.start();

    }

    /**
     * 播放名字
     */
    public void playUri(final Context context, final String text) {
        // The text is placed into a network URL as a query value, and MediaPlayer.create streams
        // the audio from that URL.
        stop();
        /**
         * 创建一个要播放的资源
         */
        String url="https://fanyi.sogou.com/reventondc/synthesis?text="+Uri.encode(text)+"&speed=1&lang=zh-CHS&from=translateweb&speaker=3";
        // The text is percent-encoded as one query value; encodeUrl leaves its escapes as they are.
        mMediaPlayer = MediaPlayer.create(context, Uri.parse(encodeUrl(url)));
        // MediaPlayer.create returns null when the source cannot be prepared, for example when the
        // URL cannot be reached; nothing plays then, and any queued voice stays set.
        if(mMediaPlayer==null) return;
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mMediaPlayer) {
                // If playWait queued an id while this sound was playing, for example voice = 5,
                // play(context, 5) replaces this player and resets voice to 0.
                if(voice != 0){
                    play(context,voice);
                }
                else{
                    stop();
                }
            }
        });

        mMediaPlayer.start();
    }

    /**
     * 播放一组指定资源
     */
    public void playList(final Context context, final List<Integer> rIdList) {
        this.mData = rIdList;
        // index is shared with nextPlay and advanced by each completion listener. An empty list
        // throws at get(0).
        index = 0;
        stop();
        /**
         * 创建一个要播放的资源
         */
        mMediaPlayer = MediaPlayer.create(context, rIdList.get(index));
        /**
         * 播放完成监听器
         */
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mMediaPlayer) {
                // Trace for a list of three ids: completions move index to 1 and 2, and each plays
                // that item through nextPlay; the third completion makes index 3, which equals
                // size, so playback stops.
                index++;
                if (index == rIdList.size()) {
                    stop();
                } else {
                    //播放下一个
                    if (index < rIdList.size()) {
                        nextPlay(context, rIdList.get(index));
                    }
                }
            }
        });

        /**
         * 开始播放
         */
        mMediaPlayer.start();

    }

    /**
     * 递归函数播放音频
     */
    private void nextPlay(final Context context, final int rId) {
        // Called from a completion listener rather than from itself, so the chain grows through
        // callbacks and not through nested calls; each call releases the finished player before it
        // creates the next one.
        stop();
        /**
         * 创建一个要播放的资源
         */
        mMediaPlayer = MediaPlayer.create(context, rId);
        /**
         * 播放完成监听器
         */
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mMediaPlayer) {
                index++;

                // Reads mData, which is the list playList stored, because nextPlay gets only the
                // current id and not the list.
                if (index == mData.size()) {
                    stop();
                } else {
                    //播放下一个
                    if (index < mData.size()) {
                        nextPlay(context, mData.get(index));
                    }
                }

            }
        });

        /**
         * 开始播放
         */
        mMediaPlayer.start();

    }
}
