/*
 * Builds a non-cancelable dialog for changing one user's management role in a group and,
 * optionally, listing that user as a group contact with a note. Each of the three role radio
 * buttons has a listener that writes a role string into the shared role field, and the checkbox
 * shows or hides the contact fields. Pressing OK hands the note, checkbox and two extra text
 * fields to SaveAdminClickListener, which saves on a worker thread. After a successful save,
 * AdminSaveHandler updates group.contacts from note and isContact and calls listener. Call
 * setListener before the user presses OK so the change is reported.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;

public class AdminRightsDialog {
    /**
     * SaveAdminTask sends this as the first argument of api.editManager, ahead of userId, which
     * the constructor takes from user.uid.
     */
    long targetUserId = 0;
    long userId = 0;
    /**
     * Starts as the user's current role. The radio listeners overwrite it, and SaveAdminTask sends
     * whatever value it holds when OK is pressed.
     */
    String role = "moderator";
    User user;
    com.perm.kate.api.Api api;
    boolean isShowing;
    String note;
    Activity activity;
    OnUserChangedListener listener;
    /**
     * Written by SaveAdminTask from the checkbox and read by AdminSaveHandler to decide whether to
     * keep, add or remove the contact entry.
     */
    boolean isContact = false;
    Group group;

    public AdminRightsDialog(Activity activity, User user, Long targetUserId, Group group)
    {
        this.activity=activity;
        userId = user.uid;
        this.targetUserId = targetUserId;
        this.user = user;
        this.group = group;
        api=new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        role = user.role;
    }
    boolean pendingFlag=false;
    public void showDialog()
    {
        isShowing=true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View settingsView = View.inflate(activity, R.layout.promoter, null);
        ImageView imageView = (ImageView)settingsView.findViewById(R.id.image);
        TextView textView = (TextView)settingsView.findViewById(R.id.text);
        textView.setText(user.first_name + " " + user.last_name);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(user.photo_100, imageView, Lounge.roundedOptions);

        final RadioButton button1 = (RadioButton) settingsView.findViewById(R.id.radioButton1);
        RadioButton button2 = (RadioButton) settingsView.findViewById(R.id.radioButton2);
        RadioButton button3 = (RadioButton) settingsView.findViewById(R.id.radioButton3);
        CheckBox checkBox = (CheckBox) settingsView.findViewById(R.id.checkBox);
        final EditText note = (EditText) settingsView.findViewById(R.id.editText1);
        final EditText extra1 = (EditText) settingsView.findViewById(R.id.editText2);
        final EditText extra2 = (EditText) settingsView.findViewById(R.id.editText3);
        final ViewGroup contactOptions = (ViewGroup) settingsView.findViewById(R.id.contacts);
        RadioGroup roleSelector = (RadioGroup)settingsView.findViewById(R.id.radioGroup);
        // With the selector hidden, no radio can fire, so a creator's role stays "creator" when
        // saved.
        if (role.equals("creator"))
            roleSelector.setVisibility(View.GONE);
        checkBox.setOnCheckedChangeListener(new ContactsVisibilityListener(this, contactOptions));
        
        // Pre-fills the checkbox and note when group.contacts already holds an entry for userId. If
        // several match, the last one's text wins.
        if (group != null && group.contacts != null)
        {
            for (int i=0; i<group.contacts.size(); i++){
                com.perm.kate.api.GroupContact item = group.contacts.get(i);
                if (item.uid == userId)
                {
                    checkBox.setChecked(true);
                    note.setText(item.desc);
                }
            }
        }
        
        // The buttons are checked before their listeners are attached, so this pre-selection does
        // not rewrite role. A role matching none of the three leaves every button unchecked.
        if (role.equals("moderator")) button1.setChecked(true);
        else if (role.equals("editor")) button2.setChecked(true);
        else if (role.equals("administrator")) button3.setChecked(true);
        
        button1.setOnCheckedChangeListener(new ModeratorRoleListener(this));
       
        button2.setOnCheckedChangeListener(new EditorRoleListener(this));
        
        button3.setOnCheckedChangeListener(new AdministratorRoleListener(this));
        
        // Back presses and outside taps do not close the dialog. The negative button calls
        // cancel(), which fires DismissListener and clears isShowing.
        builder
        .setView(settingsView)
        .setTitle(activity.getString(R.string.make_admin))
        .setCancelable(false)
        .setPositiveButton("OK", new SaveAdminClickListener(this, note, checkBox,
                extra1, extra2))
                .setNegativeButton(activity.getString(R.string.cancel), new CancelClickListener(this))
                .setOnCancelListener(new DismissListener(this))
                .show();


    }


    /**
     * AdminSaveHandler reads this field only when a save succeeds. If it is still null at that
     * point, nothing is notified.
     */
    public void setListener(OnUserChangedListener listener) {
        this.listener = listener;

    }

}
