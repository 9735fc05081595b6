/*
 * Runs on the handler's thread once the background load of the group has finished. It copies every
 * loaded value from fragment.api into the editor fragment's own fields, turns epoch-second start
 * and finish times into calendar parts, and builds the views. It then records the loaded address
 * as the baseline for later change checks. The progress dialog passed in is cancelled whether the
 * load succeeded, found nothing, or threw.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.util.Calendar;

class EventLoadHandler extends Handler {
    final GroupEditorFragment fragment;
    /**
     * The dialog shown while the load runs; handleMessage owns closing it.
     */
    final ProgressDialog progressDialog;

    EventLoadHandler(GroupEditorFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        progressDialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // A null api means no data was stored, for example when the fetch failed; the
            // fragment's fields then keep their current values and only the dialog closes.
            if (fragment.api != null) {
                fragment.dataGet = true;
                // Each loaded value maps to the fragment field written here; SendEventTask later
                // sends these same fragment fields back, so a field missed here would be sent with
                // whatever value it held before.
                fragment.name = fragment.api.a;
                fragment.description = fragment.api.b;
                fragment.shortAddress = fragment.api.c;
                fragment.website = fragment.api.n;
                fragment.email = fragment.api.o;
                fragment.phone = fragment.api.p;
                fragment.groupSubject = fragment.api.m;
                fragment.wall = fragment.api.e;
                fragment.topics = fragment.api.j;
                fragment.photos = fragment.api.f;
                fragment.videos = fragment.api.g;
                fragment.audios = fragment.api.h;
                fragment.links = fragment.api.t;
                fragment.events = fragment.api.v;
                fragment.places = fragment.api.u;
                fragment.contacts = fragment.api.s;
                fragment.docs = fragment.api.i;
                fragment.wiki = fragment.api.k;
                fragment.groupType = fragment.api.l;
                fragment.publicCategoryId = fragment.api.w;
                fragment.publicSubcategoryId = fragment.api.x;
                // The same loaded list y means categories for a public group and subjects
                // otherwise, so isPublic must already hold the right value when this message
                // arrives.
                if (fragment.isPublic) {
                    fragment.publicCategories = fragment.api.y;
                } else {
                    fragment.subjectList = fragment.api.y;
                }
                Calendar calendar = Calendar.getInstance();
                // Event times come in seconds
                if (fragment.api.q > 0L) {
                    // Seconds times 1000 gives milliseconds, so q = 1000 becomes 1,000,000 ms
                    // after the epoch; a q of 0 or less leaves the start fields untouched.
                    calendar.setTimeInMillis(1000L * fragment.api.q);
                    fragment.startHour = calendar.get(Calendar.HOUR_OF_DAY);
                    fragment.startMinute = calendar.get(Calendar.MINUTE);
                    fragment.startYear = calendar.get(Calendar.YEAR);
                    fragment.startMonth = calendar.get(Calendar.MONTH);
                    fragment.startDay = calendar.get(Calendar.DATE);
                }
                // The same Calendar is reused for the finish time, which works because
                // setTimeInMillis replaces its whole previous state.
                if (fragment.api.r > 0L) {
                    calendar.setTimeInMillis(1000L * fragment.api.r);
                    fragment.finishHour = calendar.get(Calendar.HOUR_OF_DAY);
                    fragment.finishMinute = calendar.get(Calendar.MINUTE);
                    fragment.finishYear = calendar.get(Calendar.YEAR);
                    fragment.finishMonth = calendar.get(Calendar.MONTH);
                    fragment.finishDay = calendar.get(Calendar.DATE);
                }
                // The views are built only after every field is copied, so they show the loaded
                // values rather than defaults.
                fragment.initViews();
                // addressChanged is cleared after initViews, and initAddress becomes the baseline
                // that SendEventTask compares against; the address is then sent only if the user
                // changes it from this value.
                fragment.addressChanged = false;
                fragment.initAddress = fragment.shortAddress;
            }
            // Reached on both the loaded and the null path; the catch closes it if anything above throws.
            progressDialog.cancel();
        }
        catch (Exception exc) {
            // Any failure while copying or building the views is logged, and the dialog is still
            // cancelled so it does not stay on screen.
            helper.WriteError("Error: " + exc.getMessage());
            progressDialog.cancel();
        }
    }
}
