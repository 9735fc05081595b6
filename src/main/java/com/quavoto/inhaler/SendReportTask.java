/*
 * Sends one report in the background using the dialog's owner, item, type, reason and comment. If
 * the call succeeded, it shows a short toast on the UI thread.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

class SendReportTask extends AsyncTask<Void,Void,Void> {
    final ReportDialog dialog;
    /**
     * Starts as true; it is set to the API result, or to false when the call throws.
     */
    boolean success=true;

    SendReportTask(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Void doInBackground(Void... p) {
        try {
            com.perm.kate.api.Api api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
            // The dialog's fields are read here on the worker thread, when the task runs, not when
            // OK was pressed.
            success=api.report(dialog.ownerId, dialog.itemId, dialog.type, dialog.selectedReason, dialog.comment);
        } catch (Exception ex) {
            success=false;
            helper.WriteError("Can't get wall messages. " +ex.getMessage());
        }
        return null;
    }

    protected void onPostExecute(Void r) {
        super.onPostExecute(r);
        try {
            // A false result shows no toast, and it logs nothing unless an exception was thrown.
            if(success){
                Toast.makeText(dialog.context.getApplicationContext(), R.string.report_sent, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            helper.WriteError("Can't set wall messages. " +ex.getMessage());
        }
    }
}
