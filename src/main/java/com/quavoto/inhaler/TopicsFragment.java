/*
 * Lists a group's discussion topics, with pull-to-refresh, a load-more footer and a menu action to
 * create a topic. onCreate reads the group id and permission flags from the arguments;
 * onCreateView wires the list, swipe layout, footer and header scrolling. onViewCreated schedules
 * the first load after layout when there is no adapter, or reattaches the existing one. Listeners
 * and tasks reach into its package-private fields, e.g. topicsList, isAdmin, context and
 * swipeRefresh.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class TopicsFragment extends Fragment
{
	/**
	 * Its visibility changes only once topicsInfo has been loaded.
	 */
	MenuItem addMenuItem;

	/**
	 * Null until the first load; if it is non-null when the view is created again, the loaded rows
	 * are reattached instead of refetched.
	 */
	TopicListAdapter adapter;
	ListView topicsList;
    com.perm.kate.api.Api api;
    Context context;
    /**
     * Last loaded topics response; its topicsCount decides whether the load-more button shows.
     */
    com.perm.kate.api.TopicObject topicsInfo;
    Boolean loading = false;
    Boolean refreshing = false;
    View footerView;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    boolean isAdmin, canCreateTopic;
    SwipeRefreshLayout swipeRefresh;
    int offset = 0;
    int loadedPages=0;
    /**
     * Set from the "gid" argument and stays null when the fragment has no arguments.
     */
    Long groupId;
    Button loadMoreButton;
    ProgressBar loadMoreProgress;
    Animation fadeOutAnim, fadeInAnim;

    private TextWatcher searchWatcher = new SearchWatcher(this);
	
	 /**
	  * Starts a RefreshWallTask on the thread pool; called after the first layout and on
	  * pull-to-refresh.
	  */
	 void loadTopics() {
	        new RefreshWallTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Long[]) null);
	    }
	
	/**
	 * Both long-press menus end here; only the Yes button passes itemId and position on to
	 * DeleteCommentClickListener.
	 */
	void confirmDelete(final long itemId, final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.delete_topic);
        builder.setPositiveButton(R.string.yes, new DeleteCommentClickListener(this, itemId, position));
        builder.setNegativeButton(R.string.cancel, new CancelButtonListener2(this));
        builder.show();
    }
	
	/**
	 * Builds title, message and from-group fields in a vertical layout and hands all three views
	 * to CreateTopicClickListener2 on OK.
	 */
	public void showAddTopicDialog()
	{
		
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
  
        alertDialogBuilder.setTitle(context.getResources().getString(R.string.addTopic));
        
        // Needs context, which is set in onCreateView, so this runs only after the view exists.
        LinearLayout l = new LinearLayout(context);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setPadding(10, 10, 10, 10);
        
        final EditText input = new EditText(context);
        input.setHint(context.getResources().getString(R.string.title));
        l.addView(input);
        
        final EditText inputMsg = new EditText(context);
        inputMsg.setMinLines(4);
        inputMsg.setGravity(Gravity.TOP);
        inputMsg.setHint(context.getResources().getString(R.string.message));
        l.addView(inputMsg);
        
        final CheckBox fromGroupCheckBox = new CheckBox(context);
        fromGroupCheckBox.setText(context.getResources().getString(R.string.from_group));
        l.addView(fromGroupCheckBox);
        
        // Non-admins never see the checkbox, so it stays unchecked for them.
        if (!isAdmin) {
        	fromGroupCheckBox.setVisibility(View.GONE);
        }
        
        alertDialogBuilder.setView(l);  
        
	  	alertDialogBuilder.setPositiveButton("OK",new CreateTopicClickListener2(this, input,inputMsg,fromGroupCheckBox));
	  	alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel),new CancelDialogListener13(this));
			    
				// Not cancelable, so only OK or Cancel closes the dialog.
				alertDialogBuilder.setCancelable(false);
				
				// create and show the dialog
				alertDialogBuilder.show();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
        	// Bundle.getLong returns 0 when "gid" is missing but other arguments exist.
        	groupId = args.getLong("gid");
        	isAdmin = args.getBoolean("is_admin", false);
            canCreateTopic = args.getBoolean("can_create_topic", false);
		}

        // Without an access token, api stays null.
        if (Account.access_token != null)
            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) 
	{
        inflater.inflate(R.menu.vk_topics, menu);
        super.onCreateOptionsMenu(menu, inflater);
        
        addMenuItem = menu.findItem(R.id.vkTopicsAdd);

        // Until topics have loaded, the add item keeps its visibility from the menu resource;
        // afterwards canCreateTopic alone decides it.
        if(topicsInfo != null)
        {
	        if(canCreateTopic){
	        	addMenuItem.setVisible(true);
	        }
	
	        else
	        	addMenuItem.setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, 	ViewGroup container, Bundle savedInstanceState) 
    {
        View v = inflater.inflate(R.layout.vk_topics_fragment, null);
        // Stored for dialogs and the long-press listener, which read it later.
        context = getActivity();
        topicsList = (ListView) v.findViewById(R.id.topicsFragmentListView);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new RefreshListener8(this));
        swipeRefresh.setColorSchemeResources(AppConfig.loadingColors);

        // Inflated here but added to the list in onViewCreated.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.loadmore_view, null);
        loadMoreButton = (Button) footerView.findViewById(R.id.loadMoreViewButton);
        loadMoreProgress = (ProgressBar) footerView.findViewById(R.id.loadMoreViewProgressBar);
        loadMoreButton.setOnClickListener(new LoadMoreClickListener6(this));

        setHasOptionsMenu(true);

        topicsList.setOnItemClickListener(new TopicClickListener(this));
        topicsList.setOnItemLongClickListener(new TopicLongClickListener(this));

        fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

        // The refresh spinner settles at the action bar height plus 22dp in pixels, so it appears
        // below the overlaid bar.
        final int abHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        int extraMargin = helper.dipToPixels(Lounge.context, 22.0F);
        swipeRefresh.setProgressViewOffset(false, 0, abHeight+extraMargin);

        HeaderScrollController scrollController = new HeaderScrollController(null, abHeight);
        scrollController.addHeader(((AwesomeActivity)getActivity()).getHeaderView(), false,null);
        ((AwesomeActivity)getActivity()).setActionBarOverlay(true);
        // Top padding equal to the bar height, with clipping off, starts the first row below the
        // overlaid bar while letting rows scroll beneath it.
        topicsList.setPadding(0, abHeight, 0, 0);
        topicsList.setClipToPadding(false);

        scrollController.attachList(topicsList, swipeRefresh, true, abHeight);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
        // The add item opens the create dialog; any other item goes to the default handling.
        switch (item.getItemId()) 
		{
		case  R.id.vkTopicsAdd:

			showAddTopicDialog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
       	 
        }
    }

	@Override
	public void onViewCreated (View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		// With no adapter yet, the first load waits for a layout pass through
		// LayoutReadyListener4.
		if (adapter ==null)
			swipeRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener4(this));
		// Added before setAdapter, which older Android versions require; non-selectable so taps on
		// it don't reach onItemClick.
		topicsList.addFooterView(footerView, null, false);
        // E.g. topicsCount 40 with 20 rows in the adapter shows the load-more button again.
        if(topicsInfo!=null && adapter !=null)
        	{
            	topicsList.setAdapter(adapter);
            	// Load more stays visible only while topicsInfo.topicsCount exceeds the rows in the adapter.
            	if (topicsInfo.topicsCount > adapter.getCount())
            		loadMoreButton.setVisibility(View.VISIBLE);
            	else
            		loadMoreButton.setVisibility(View.GONE);
        	}
	}
}
