/*
 * Saves the edited group settings in the background. sendEvent packs the fragment's fields into a
 * Bundle and calls session.editGroup, passing an optional captcha sid and answer. applyResult then
 * closes the progress dialog and re-enables the done button. It next takes one of four paths: show
 * a captcha, finish on success, open validation for error code 17, or show the error text.
 * onPreExecute sets up the progress dialog and disables the done button, and applyResult is the
 * only place that undoes this.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.IOException;

import org.json.JSONException;

import com.perm.kate.api.KException;

class SendEventTask extends AsyncTask {
    /**
     * Kept so applyResult can read the captcha sid, error code and URL from the API's reply.
     */
    KException error;
	String errorMessage;
    final GroupEditorFragment fragment;
    /**
     * True only when the API error carried a captcha sid; it takes priority over every other
     * outcome in applyResult.
     */
    boolean retryRequired;
    /**
     * Stays false unless editGroup returns true, so any exception leaves it false.
     */
    boolean success = false;
    
    SendEventTask(final GroupEditorFragment fragment) {
        super();
        this.retryRequired = false;
        this.fragment = fragment;
    }
 	
    // params: captcha sid and captcha answer, both may be null
    protected Void sendEvent(Object[] params) {
		String sid = (String) params[0];
        String key = (String) params[1];
        try {
            Bundle bundle = new Bundle();
            bundle.putString("title", fragment.name);
            bundle.putString("description", fragment.description);
            // The address is included only when it differs from the value recorded at load time,
            // so an untouched address is never resent.
            if (!fragment.initAddress.equals(fragment.shortAddress)) {
                bundle.putString("address", fragment.shortAddress);
            }
            bundle.putString("website", fragment.website);
            // The access key takes the groupType value copied from the loaded data.
            bundle.putInt("access", fragment.groupType);
            bundle.putInt("subject", fragment.groupSubject);
            bundle.putString("email", fragment.email);
            bundle.putString("phone", fragment.phone);
            bundle.putInt("wall", fragment.wall);
            bundle.putInt("topics", fragment.topics);
            bundle.putInt("photos", fragment.photos);
            bundle.putInt("video", fragment.videos);
            bundle.putInt("audio", fragment.audios);
            bundle.putInt("links", fragment.links);
            bundle.putInt("events", fragment.events);
            bundle.putInt("places", fragment.places);
            bundle.putInt("contacts", fragment.contacts);
            bundle.putInt("docs", fragment.docs);
            bundle.putInt("wiki", fragment.wiki);
            // Category keys are sent only for public groups, which matches how EventLoadHandler
            // stored the y list.
            if (fragment.isPublic) {
                bundle.putInt("public_category", fragment.publicCategoryId);
                bundle.putInt("public_subcategory", fragment.publicSubcategoryId);
            }
            // For events, each timestamp is built from its five parts and left out when the result
            // is 0 or less, so an unset time is never sent.
            if (fragment.isEvent) {
                long startDate = helper.componentTimeToTimestamp(fragment.startYear, fragment.startMonth, fragment.startDay, fragment.startHour, fragment.startMinute);
                if (startDate > 0L) {
                    bundle.putLong("event_start_date", startDate);
                }
                long finishDate = helper.componentTimeToTimestamp(fragment.finishYear, fragment.finishMonth, fragment.finishDay, fragment.finishHour, fragment.finishMinute);
                if (finishDate > 0L) {
                    bundle.putLong("event_finish_date", finishDate);
                }
            }
            // sid and key are both null on a first attempt and both set when the captcha dialog
            // resends.
            success = fragment.session.editGroup(fragment.groupId.longValue(), bundle, sid, key);
        } catch (NullPointerException exc2) {
            success = false;
            errorMessage = exc2.getMessage();
            helper.WriteError("Can't send message. " + exc2.getMessage());
        } catch (IOException exc) {
            errorMessage = exc.getMessage();
            success = false;
            exc.printStackTrace();
        } catch (JSONException exc) {
            success = false;
            errorMessage = exc.getMessage();
            exc.printStackTrace();
        } catch (KException apiError) {
            error = apiError;
            errorMessage = apiError.getMessage();
            // A captcha sid means the request can be repeated with a captcha answer
            if (apiError.captcha_sid != null) {
                success = false;
                retryRequired = true;
            }
            apiError.printStackTrace();
        }
        return null;
    }
    
    protected void applyResult(Void result) {
        super.onPostExecute(result);
        // Cleared before the UI work so the flag resets even if something below throws.
        fragment.loading = false;
        try {
            // The dialog is cancelled and the button re-enabled before branching, so every
            // outcome, including the captcha path, leaves the form usable.
            fragment.progressDialog.cancel();
            fragment.doneButton.setEnabled(true);
            if (retryRequired) {
                fragment.showCaptcha(error);
            } else if (success) {
                // The creator flow moves on to the group's screen; otherwise the caller gets
                // RESULT_OK, and in both cases the editor activity closes.
                if (fragment.fromCreator) {
                    helper.launchGroupActivity(Lounge.context, fragment.groupId.longValue());
                } else {
                    fragment.getActivity().setResult(Activity.RESULT_OK);
                }
                fragment.getActivity().finish();
            } else if (error != null && error.error_code == 17) {
                // The redirect URL comes from error.url. The result returns to the fragment with
                // request code 111.
                Intent intent = new Intent(fragment.activity, ValidationActivity.class);
                intent.putExtra("redirect_url", error.url);
                // Called on the fragment, so the result comes back to the fragment's
                // onActivityResult.
                fragment.startActivityForResult(intent, 111);

            } else {
                // Any other failure shows the error's message with an OK button; the message may
                // be null when the exception had none.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                builder.setMessage(errorMessage);
                builder.setPositiveButton("OK", new AlertOkListener(this));
                builder.show();
            }
        } catch (Exception exc) {
        }
    }
    
    @Override
    protected Object doInBackground(Object[] params) {
        // The raw AsyncTask signature hands the varargs through unchanged; sendEvent reads index 0
        // and 1, so callers must always pass two values.
        return sendEvent((Object[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((Void)result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before the background work; loading stays true until applyResult
        // clears it.
        fragment.loading = true;
        fragment.progressDialog = new ProgressDialog(fragment.getActivity());
        // Style 0 is the spinner style, with no progress number.
        fragment.progressDialog.setProgressStyle(0);
        fragment.progressDialog.setMessage(fragment.getActivity().getResources().getString(R.string.plasewait));
        fragment.progressDialog.setCancelable(true);
        fragment.progressDialog.show();
        // Disabled so the form cannot be sent twice while a request is running; applyResult
        // enables it again.
        fragment.doneButton.setEnabled(false);
    }

}
