/*
 * Reacts to the image loader's callbacks for one grid cell. A finished load stores the cell's URL
 * as the image view's tag, which PhotoAdapter.getView checks so it skips loading the same URL
 * again. A failed load logs a short reason.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

class PhotoLoadListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener
{
    final PhotoAdapter adapter;
    final PhotoViewHolder2 holder;
    final String imageUrl;

    PhotoLoadListener(PhotoAdapter adapter, PhotoViewHolder2 holder, String imageUrl)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap)
    {
        // Stores the URL captured at bind time, not the loader's s argument.
        holder.photoView.setTag(imageUrl);
    }

    @Override
    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failreason)
    {
        String message = null;
        // Reasons not listed leave message null, and null is what gets logged.
        switch (failreason.getType())
        {
            case IO_ERROR:
                message = "Input/Output error";
                break;
            case DECODING_ERROR:
                message = "Image can't be decoded";
                break;
            case NETWORK_DENIED:
                message = "Downloads are denied";
                break;
            case OUT_OF_MEMORY:
                message = "Out Of Memory error";
                break;
            case UNKNOWN:
                message = "Unknown error";
                break;
            default:
                break;
        }
        // A failure leaves the tag unchanged, so the next getView for this cell requests the image
        // again.
        helper.WriteDebug(message);
    }

    @Override
    public void onLoadingStarted(String s, View view)
    {
    }
}
