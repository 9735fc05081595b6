package com.quavoto.inhaler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.perm.kate.api.User;

class OnlineUsersCollector implements Runnable {
    final DrawerMenu menu;
    final Handler handler;

    OnlineUsersCollector(DrawerMenu menu, Handler handler) {
        this.menu = menu;
        this.handler=handler;
    }

    @Override
    public void run() {
        // Runs on its own thread and reads Session2.users in place. It sends one message for each
        // user whose online is true.
        for(int i=0;i<Session2.users.size();i++){
            User user=Session2.users.get(i);
            if(user.online){
                Bundle bundle=new Bundle();
                android.os.Message m=new Message();
                bundle.putParcelable("user",user);
                m.setData(bundle);
                handler.sendMessage(m);
            }
        }
    }
}
