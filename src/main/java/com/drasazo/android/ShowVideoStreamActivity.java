/*
 * Starts playing the stream at URL_VIDEO in the VideoView as soon as the views are bound.
 */
package com.drasazo.android;

import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.acativity_video_stream)
public class ShowVideoStreamActivity extends AppCompatActivity {

    /**
     * Public and not final, so other code can point it at another stream. It is read only in
     * afterViews, when playback starts.
     */
    public static  String URL_VIDEO = "rtsp://stream.example:1935/channel/live";


    @ViewById
    VideoView videoView;

    @AfterViews
    void afterViews(){
        videoView.setVideoURI(Uri.parse(URL_VIDEO));
        videoView.requestFocus();
        videoView.start();
    }
}
