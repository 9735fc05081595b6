/*
 * Holds the row sub-views found once in GroupListAdapter.getView, stored as the row's tag so
 * recycled rows skip findViewById.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class ViewHolder{
             protected TextView name;
             protected TextView counter;
             protected ViewGroup mainLayout;
             protected TextView title;
             protected View firstRound;
             protected View secondRound;
        }
