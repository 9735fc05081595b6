/*
 * Holds the title, note, image and member-count views of one group row, so a recycled row can be
 * filled without looking them up again.
 */
package com.quavoto.inhaler;

import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder{
    protected TextView title;
    protected TextView note;
    protected ImageView image;    
    protected TextView membersCount;
}
