/*
 * Keeps process-wide state the screens share: audio entries listed from the asset folder, and one
 * reused press animation for the cards. mediaFiles stays empty until loadMediaFiles runs, so code
 * that indexes it must come after that call.
 */
package com.ixbetro.for_Omar_and_zain.quran_firest_app;

import android.content.Context;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What the screens share: the bundled audio entries and the press animation of the cards.
 */
public class Globals
{
    public static final List<MediaFile> mediaFiles = new ArrayList<>();
    public static final Interpolator clickInterpolator = new OvershootInterpolator();
    private static Animation clickAnimation;

    /**
     * Fills mediaFiles once from the file names under assets/the_media_files.
     */
    static void loadMediaFiles(Context context)
    {
        // A filled list makes this a no-op, so later calls add no duplicates. An empty listing
        // lets the next call list the folder again.
        if (!mediaFiles.isEmpty())
        {
            return;
        }
        try
        {
            for (String name : context.getAssets().list("the_media_files"))
            {
                mediaFiles.add(new MediaFile(name));
            }
        }
        catch (IOException e)
        {
            Log.e("mediaFiles", e.toString());
        }
    }

    /**
     * The short press animation of a card. Every call hands back the same Animation.
     */
    public static Animation getClickAnimation(Context context)
    {
        if (clickAnimation == null)
        {
            // Scales to 95% about the view's centre. The single reverse repeat plays the 100 ms
            // shrink back, so a press takes 200 ms and ends at full size.
            clickAnimation = new ScaleAnimation(1f, 0.95f, 1f, 0.95f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            clickAnimation.setDuration(100);
            clickAnimation.setRepeatCount(1);
            clickAnimation.setRepeatMode(Animation.REVERSE);
        }
        return clickAnimation;
    }
}
