/*
 * TextureView listener sharing the activity's retryCount with SurfaceCountListener. Each available
 * surface adds one and each destroyed surface removes one. Reaching exactly 2 starts playback and
 * dropping to 0 stops the player, so a third surface never restarts playback. Size and frame
 * updates are ignored.
 */
package com.norvitra.aktmvm;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class SurfaceStateListener
    implements TextureView.SurfaceTextureListener
{

    final MediaExtractorPlayerCollaboWithControllerActivity activity;

    SurfaceStateListener(MediaExtractorPlayerCollaboWithControllerActivity activity)
    {
        this.activity = activity;
    }

    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
    {
        activity.retryCount = Integer.valueOf(activity.retryCount.intValue() + 1);
        if (activity.retryCount.intValue() == 2)
        {
            activity.startPlayback();
        }
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
    {
        activity.retryCount = Integer.valueOf(activity.retryCount.intValue() - 1);
        if (activity.retryCount.intValue() == 0)
        {
            activity.stopPlayer();
        }
        // True hands release of the SurfaceTexture to the TextureView.
        return true;
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height)
    {
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
    {
    }
}
