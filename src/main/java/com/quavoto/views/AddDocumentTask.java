/*
 * Runs the document-add request on a background thread and reports it on the UI thread, in
 * AsyncTask order: onPreExecute creates the Api client from Account.access_token, doInBackground
 * hands params to addDocument, and onPostExecute hands the result to showResult. The added field
 * carries the outcome between the two threads, because the background step always returns null.
 */
package com.quavoto.views;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Account;

/**
 * Calls api.addDoc with owner id, document id and access key, then toasts the outcome.
 */
class AddDocumentTask extends AsyncTask
{
	final ForwardedMessageView view;
	Boolean added = false;
	com.perm.kate.api.Api api;

    Long ownerId;
	Long docId;
	String accessKey;

	AddDocumentTask(ForwardedMessageView view)
	{
		this.view = view;
	}

	/**
	 * params must hold a Long owner id, a Long document id and a String access key in that order,
	 * as DocumentActionListener builds them.
	 */
	protected Void addDocument(Object[] params)
	{
        ownerId = (Long)params[0];
        docId = (Long)params[1];
        accessKey = (String)params[2];
        try
        {
          api.addDoc(ownerId, docId, accessKey);
          // added is set only if addDoc returns without throwing.
          added = true;
        }
        catch (Exception e)
        {
        }
		return null;
	}

	protected void showResult(Void result)
	{
		super.onPostExecute(result);
        if (added)
        {
          try
          {
            Toast.makeText(view.context, R.string.docAdded, Toast.LENGTH_SHORT).show();
          }
          catch (Exception e)
          {
          }
        }
        else
          Toast.makeText(view.context, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
	}

	protected Object doInBackground(Object[] params)
	{
		return addDocument(params);
	}

	protected void onPostExecute(Object result)
	{
		showResult((Void)result);
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		this.api = new com.perm.kate.api.Api(Account.access_token, com.quavoto.inhaler.Const.API_ID);
	}
}
