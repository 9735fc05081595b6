/*
 * Shows a report form for one item and holds the values that SendReportTask later sends. show
 * inflates the layout and wires a spinner listener, a text watcher and the OK and Cancel buttons,
 * each given this object. The spinner listener writes selectedReason here. OK calls sendReport,
 * which starts a background task that reads ownerId, itemId, type, selectedReason and comment from
 * these fields.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

public class ReportDialog {
    /**
     * TYPE_NONE makes show do nothing, and TYPE_OTHER is the one type that makes the free-text
     * field visible.
     */
    public static int TYPE_NONE = 0;
    public static int TYPE_SPAM=1;
    public static int TYPE_ABUSE=2;
    public static int TYPE_OTHER=3;
    public static int TYPE_ADULT=4;
    public static int TYPE_COPYRIGHT=5;
    public static int TYPE_VIOLENCE=6;
    /**
     * The constructor overwrites this value, and it is sent to the API as the report type.
     */
    int type=-1;
    /**
     * Spinner position of the chosen reason; it stays 0 until the spinner reports a selection.
     */
    int selectedReason=0;
    long ownerId;
    long itemId;
    /**
     * Starts as null and is passed to the API unchanged, whatever value it holds at send time.
     */
    String comment=null;
    Context context;

    public ReportDialog(Context context, int type,long ownerId,long itemId){
        this.type=type;
        this.ownerId=ownerId;
        this.itemId=itemId;
        this.context=context;
    }

    final void sendReport(){
        // Runs on the shared thread pool, so the task doesn't queue behind other AsyncTasks on the
        // default serial executor.
        new SendReportTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void show(){
        if(type!=TYPE_NONE){
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.report_layout, null, false);
            final Spinner spinner= (Spinner)layout.findViewById(R.id.spinner);
            final EditText edit=(EditText)layout.findViewById(R.id.edit_text);
            spinner.setOnItemSelectedListener(new ReportSpinnerListener(this));
            edit.addTextChangedListener(new ReportTextWatcher(this));
            // The edit field is made visible only for TYPE_OTHER; for other types its visibility
            // stays as the layout defines it.
            if(type==TYPE_OTHER)
                edit.setVisibility(View.VISIBLE);
            alert.setPositiveButton("OK", new ReportOkListener(this));
            alert.setNegativeButton(context.getString(R.string.cancel), new ReportCancelListener(this));

            alert.setTitle(context.getString(R.string.report));
            alert.setView(layout);
            alert.show();

        }
    }
}
