/*
 * An ImageView inflated from layout attributes that loads its picture from a URL with Picasso,
 * which fetches and sets the image asynchronously.
 */
package com.dratavia.xq.library.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageDraweeView extends ImageView {

    public ImageDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURL(String url) {
        Picasso.with(getContext()).load(url).into(this);
    }
}
