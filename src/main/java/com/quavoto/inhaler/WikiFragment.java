/*
 * Fragment that shows either a group wiki page or an external URL in a WebView. onCreate reads the
 * arguments and switches to URL mode when a "url" is given. onCreateView then either renders at
 * once or starts GetWiki, which fetches the page in the background and calls setWiki when it
 * succeeds. MyWebViewClient shows the progress bar while a page loads and hides it when the page
 * finishes.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.perm.kate.api.Api;
import com.perm.kate.api.WikiPage;

public class WikiFragment extends Fragment {
	
	Api api;
	ProgressBar progressBar;
	Long group_id;
	String title;
	String mUrl;
	WebView webView;
	WikiPage wikiPage;
	boolean mSideWikiPage = false;

	/**
	 * The arguments bundle is read in onCreate under the keys "group_id", "title" and "url".
	 */
	public static WikiFragment newInstance(Bundle args) {
		WikiFragment fragment = new WikiFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.wiki_page, null);
		progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
		webView = (WebView)v.findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

        // The title was set in onCreate, which runs before onCreateView.
        getActivity().getActionBar().setTitle(title);

		// URL mode renders right away; wiki mode reuses an already fetched wikiPage when the view
		// is rebuilt and fetches only when none is held.
		if (!mSideWikiPage){
			if (wikiPage == null){
				GetWiki getWiki = new GetWiki();
				// The thread-pool executor lets this fetch run alongside other AsyncTasks instead
				// of queuing behind them.
				getWiki.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			}else
				setWiki();
		}else
			setWiki();
		
		return v;
	}
	
	/**
	 * Needs webView already inflated and, in wiki mode, a non-null wikiPage.
	 */
	public void setWiki(){
		webView.setWebViewClient(new MyWebViewClient());
		if (!mSideWikiPage){
			String stylesheetStr = "<link rel=\"stylesheet\" type=\"text/css\" href=\"http://st0.vk.me/css/al/common.css?434\" />";
			// The stylesheet link is prepended to the page's HTML, and the result is loaded with
			// an empty base URL.
			String a =stylesheetStr + wikiPage.html;
			webView.loadDataWithBaseURL("", a, "text/html","UTF-8", "");
		}else{
			webView.setPadding(0, 0, 0, 0);
			webView.loadUrl(mUrl);
			
		}
	}

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		
		Bundle args = this.getArguments();
		if (args != null){
			// group_id defaults to 0 when the key is absent.
			group_id = args.getLong("group_id", 0);
			title = args.getString("title");
			mUrl = args.getString("url");
			// an external url is shown directly instead of a wiki page
			if (mUrl != null)
				mSideWikiPage = true;
		}

		api = new Api(Account.access_token, Const.API_ID, getActivity()); 
	}
	
	class GetWiki extends AsyncTask<Object, Void, Void>{
		boolean success=true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Object... args) {
			
			try {
				// The field is written on the background thread and is read by setWiki only after
				// onPostExecute runs on the UI thread.
				wikiPage = api.getWikiPage(group_id, null, false, false, title, true);
			} catch (Exception e) {
				// On failure setWiki is skipped in onPostExecute, but the progress bar is still
				// hidden.
				success= false;
				helper.WriteError("Can't get audios. " + e.getMessage());
			} 

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Errors while rendering are logged, not rethrown.
			try{
				if (success)
					setWiki();

				progressBar.setVisibility(View.GONE);
			}catch(Exception ex){
				helper.WriteError("Can't set audios. " + ex.getMessage());
			}
		}
	}
	
	class MyWebViewClient extends WebViewClient{
		
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);
	        progressBar.setVisibility(View.VISIBLE);
	    }
	    @Override
	    public void onPageFinished(WebView view, String url) {
	        super.onPageFinished(view, url);
	        progressBar.setVisibility(View.GONE);
	    }
	}
}
